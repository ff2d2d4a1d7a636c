/*
 * Response holding only a status code and a message; nothing here sets them, so unfilled they stay
 * 0 and null.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 添加/编辑助手bean
 */
public class AddHelperBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
