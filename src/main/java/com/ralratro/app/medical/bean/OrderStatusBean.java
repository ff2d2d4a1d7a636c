/*
 * Carries the reply's status code and message together with a list of order states, each pairing
 * an order id with a status code.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 订单状态bean
 */
public class OrderStatusBean {
    /**
     * 状态码
     */
    private int code;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 订单状态列表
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
     * 订单状态
     */
    public static class DataBean {
        /**
         * 订单id
         */
        private int orderId;
        /**
         * 订单状态
         */
        private int useStatus;

        public int getOrderId() {
            return orderId;
        }

        /**
         * A bare int. This class assigns its values no meaning, and it reads 0 when unset.
         */
        public int getUseStatus() {
            return useStatus;
        }
    }
}
