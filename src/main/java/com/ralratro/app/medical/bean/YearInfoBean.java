/*
 * Carries the annual card settings: a status code, a message and a data object with an on/off
 * state, a price, a use count, a remark and a record id.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 年卡信息bean
 */
public class YearInfoBean {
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
     * 年卡信息
     */
    public static class DataBean {
        /**
         * 是否开启
         */
        private String status;
        /**
         * 价格
         */
        private String price;
        /**
         * 次数
         */
        private String useCount;
        /**
         * 说明
         */
        private String remark;
        /**
         * 记录id
         */
        private String recordId;

        /**
         * Every field here, including the on/off state and the count, is a string, so callers
         * parse or compare text rather than numbers.
         */
        public String getStatus() {
            return status;
        }

        public String getPrice() {
            return price;
        }

        public String getUseCount() {
            return useCount;
        }

        public String getRemark() {
            return remark;
        }

        public String getRecordId() {
            return recordId;
        }
    }
}
