/*
 * Holds a reply with a status code, a message and a list of jobs, each an id and a name. Nothing
 * here assigns the fields, so an unset field reads as 0 or null.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 职务bean
 */
public class JobBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 职务列表
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 职务
     */
    public static class DataBean {
        /**
         * 职务id
         */
        private int id;
        /**
         * 职务名称
         */
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
