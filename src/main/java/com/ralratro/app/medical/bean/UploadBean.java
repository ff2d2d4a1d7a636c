/*
 * Carries an image upload reply: a status code, a message and a data object with the stored
 * image's address and id, both strings.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 上传图片bean
 */
public class UploadBean {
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
     * 上传结果
     */
    public static class DataBean {
        /**
         * 图片地址
         */
        private String file;
        /**
         * 图片id
         */
        private String imageId;

        public String getFile() {
            return file;
        }

        /**
         * The image id is a string, not an int like most ids in these beans.
         */
        public String getImageId() {
            return imageId;
        }
    }
}
