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

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatorUrl() {
            return avatorUrl;
        }

        public void setAvatorUrl(String avatorUrl) {
            this.avatorUrl = avatorUrl;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getCharge() {
            return charge;
        }

        public void setCharge(String charge) {
            this.charge = charge;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getIsCertificate() {
            return isCertificate;
        }

        public void setIsCertificate(int isCertificate) {
            this.isCertificate = isCertificate;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }

        public int getIsLicense() {
            return isLicense;
        }

        public void setIsLicense(int isLicense) {
            this.isLicense = isLicense;
        }

        public String getLicenseUrl() {
            return licenseUrl;
        }

        public void setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getAdeptCount() {
            return adeptCount;
        }

        public void setAdeptCount(int adeptCount) {
            this.adeptCount = adeptCount;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }
    }
}
