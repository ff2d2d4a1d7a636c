package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 我的排班bean
 */
public class MySchedulingBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 排班列表
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 排班
     */
    public static class DataBean {
        /**
         * 排班id
         */
        private int appointId;
        /**
         * 日期
         */
        private String workDate;
        /**
         * 费用
         */
        private double charge;
        /**
         * 服务时间类型
         */
        private String serviceTimeType;
        /**
         * 开始时间
         */
        private String startTimePart;
        /**
         * 结束时间
         */
        private String endTimePart;
        /**
         * 回复时间
         */
        private String replyTime;
        /**
         * 备注
         */
        private String remark;
        /**
         * 服务图标
         */
        private String serviceImage;
        /**
         * 服务类型
         */
        private int type;
        /**
         * 是否开启
         */
        private int isOpen;

        public int getAppointId() {
            return appointId;
        }

        public void setAppointId(int appointId) {
            this.appointId = appointId;
        }

        public String getWorkDate() {
            return workDate;
        }

        public void setWorkDate(String workDate) {
            this.workDate = workDate;
        }

        public double getCharge() {
            return charge;
        }

        public void setCharge(double charge) {
            this.charge = charge;
        }

        public String getServiceTimeType() {
            return serviceTimeType;
        }

        public void setServiceTimeType(String serviceTimeType) {
            this.serviceTimeType = serviceTimeType;
        }

        public String getStartTimePart() {
            return startTimePart;
        }

        public void setStartTimePart(String startTimePart) {
            this.startTimePart = startTimePart;
        }

        public String getEndTimePart() {
            return endTimePart;
        }

        public void setEndTimePart(String endTimePart) {
            this.endTimePart = endTimePart;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getServiceImage() {
            return serviceImage;
        }

        public void setServiceImage(String serviceImage) {
            this.serviceImage = serviceImage;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }
    }
}
