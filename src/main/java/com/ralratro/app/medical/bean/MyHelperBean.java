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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

        public void setHelperId(int helperId) {
            this.helperId = helperId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }
    }
}
