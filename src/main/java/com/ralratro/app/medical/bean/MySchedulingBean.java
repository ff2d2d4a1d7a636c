/*
 * Carries the doctor's schedule: a status code, a message and a list of slots. Each slot holds an
 * id, a date, a fee, a time type, start and end times, a reply time, a remark, a service icon, a
 * service type and an on/off flag. Dates and times are strings, so any ordering or comparison
 * needs parsing.
 */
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

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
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

        public String getWorkDate() {
            return workDate;
        }

        /**
         * The fee is a double here, unlike MineBean's fee string, so an unset value reads as 0.0.
         */
        public double getCharge() {
            return charge;
        }

        public String getServiceTimeType() {
            return serviceTimeType;
        }

        public String getStartTimePart() {
            return startTimePart;
        }

        public String getEndTimePart() {
            return endTimePart;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getServiceImage() {
            return serviceImage;
        }

        /**
         * The service type and the open flag are bare ints. This class gives none of their values
         * a meaning, and both read 0 when unset.
         */
        public int getType() {
            return type;
        }

        public int getIsOpen() {
            return isOpen;
        }
    }
}
