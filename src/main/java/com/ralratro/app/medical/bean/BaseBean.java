/*
 * Generic response wrapper whose data field takes the type given as T; the three nested classes
 * have no members.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 通用返回bean
 */
public class BaseBean<T> {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 数据
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null whenever data was never set, whatever T is.
     */
    public T getData() {
        return data;
    }

    /**
     * 无内容数据
     */
    public static class DataBean {
    }

    /**
     * 排班保存结果
     */
    public static class DataStatusBean {
    }

    /**
     * 认证提交结果
     */
    public static class DataIntStatusBean {
    }
}
