/*
 * Response carrying a status code, a message and a list of departments, each an id with a name.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 科室bean
 */
public class DepartmentBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 科室列表
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The list itself is returned, not a copy, and is null when never filled, so callers check it
     * before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * 科室
     */
    public static class DataBean {
        /**
         * 科室id
         */
        private int id;
        /**
         * 科室名称
         */
        private String departmentName;

        public int getId() {
            return id;
        }

        public String getDepartmentName() {
            return departmentName;
        }
    }
}
