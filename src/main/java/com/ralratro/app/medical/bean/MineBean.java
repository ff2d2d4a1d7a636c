/*
 * Carries the profile reply for the logged-in user: a status code, a message and one data object.
 * The data object holds the name, avatar, workplace, fee, job title, department, two certificate
 * flags with their image addresses, sex, a count of specialties, province, city, district and an
 * introduction. The fee is a string here, so any arithmetic on it needs parsing first.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 个人信息bean
 */
public class MineBean {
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
     * 个人信息
     */
    public static class DataBean {
        /**
         * 姓名
         */
        private String name;
        /**
         * 头像
         */
        private String avatorUrl;
        /**
         * 医院
         */
        private String place;
        /**
         * 接诊费用
         */
        private String charge;
        /**
         * 职称
         */
        private String jobName;
        /**
         * 科室
         */
        private String roomName;
        /**
         * 科室id
         */
        private int roomId;
        /**
         * 是否上传资格证
         */
        private int isCertificate;
        /**
         * 资格证
         */
        private String certificateUrl;
        /**
         * 是否上传执业证
         */
        private int isLicense;
        /**
         * 执业证
         */
        private String licenseUrl;
        /**
         * 性别
         */
        private String sex;
        /**
         * 擅长数量
         */
        private int adeptCount;
        /**
         * 省
         */
        private String province;
        /**
         * 市
         */
        private String city;
        /**
         * 区
         */
        private String county;
        /**
         * 简介
         */
        private String introduce;

        public String getName() {
            return name;
        }

        public String getAvatorUrl() {
            return avatorUrl;
        }

        public String getPlace() {
            return place;
        }

        public String getCharge() {
            return charge;
        }

        public String getJobName() {
            return jobName;
        }

        public String getRoomName() {
            return roomName;
        }

        /**
         * Department id kept next to the department name. The id is an int, so an unset value
         * reads as 0 rather than null.
         */
        public int getRoomId() {
            return roomId;
        }

        /**
         * Int flag for whether a qualification certificate was uploaded; getCertificateUrl holds
         * the matching image address. The two are separate fields, so nothing here keeps them in
         * step, and the same holds for the license pair.
         */
        public int getIsCertificate() {
            return isCertificate;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public int getIsLicense() {
            return isLicense;
        }

        public String getLicenseUrl() {
            return licenseUrl;
        }

        public String getSex() {
            return sex;
        }

        /**
         * A count only; no list of specialties is carried here.
         */
        public int getAdeptCount() {
            return adeptCount;
        }

        /**
         * Province, city and district are three separate strings, so a caller that shows an
         * address joins them itself.
         */
        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getIntroduce() {
            return introduce;
        }
    }
}
