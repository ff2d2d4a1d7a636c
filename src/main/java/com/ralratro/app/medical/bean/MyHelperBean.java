/*
 * Carries the reply describing the user's assistant: a status code, a message and one data object
 * with the assistant's id, name, phone, sex and avatar.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 我的助手bean
 */
public class MyHelperBean {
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
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * 助手信息
     */
    public static class DataBean {
        /**
         * 助手id
         */
        private int helperId;
        /**
         * 姓名
         */
        private String name;
        /**
         * 手机号
         */
        private String phone;
        /**
         * 性别
         */
        private int sex;
        /**
         * 头像
         */
        private String avator;

        public int getHelperId() {
            return helperId;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Sex is an int here, while MineBean keeps sex as a string, so the two cannot be compared
         * or shown the same way without conversion.
         */
        public int getSex() {
            return sex;
        }

        public String getAvator() {
            return avator;
        }
    }
}
