/*
 * Carries the latest app version reply: a status code, a message and a data object with the
 * version number, a force-update flag and a download address.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 版本信息bean
 */
public class VersionInfoBean {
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
     * 版本信息
     */
    public static class DataBean {
        /**
         * 版本号
         */
        private String versionNumber;
        /**
         * 是否强制更新
         */
        private int isMust;
        /**
         * 下载地址
         */
        private String appUrl;

        public String getVersionNumber() {
            return versionNumber;
        }

        /**
         * The force flag is an int. This class gives its values no meaning, and it reads 0 when
         * unset.
         */
        public int getIsMust() {
            return isMust;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
