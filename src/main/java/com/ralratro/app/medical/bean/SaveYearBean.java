/*
 * Carries only a status code and a message, which make up the whole reply to saving the annual
 * card settings.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 保存年卡bean
 */
public class SaveYearBean {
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
