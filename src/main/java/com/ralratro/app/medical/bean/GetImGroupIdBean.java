/*
 * Response whose data object holds one group id.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 获取极光群组id bean
 */
public class GetImGroupIdBean {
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
     * 群组信息
     */
    public static class DataBean {
        /**
         * 极光群组id
         */
        private long groupId;

        /**
         * The id is a long, and getData is null when never set, so a caller checks that before
         * reading it.
         */
        public long getGroupId() {
            return groupId;
        }
    }
}
