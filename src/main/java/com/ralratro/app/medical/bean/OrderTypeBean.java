/*
 * Pairs an order id with a service type. It has only setters, so nothing in this class reads the
 * values back.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 订单类型bean
 */
public class OrderTypeBean {
    /**
     * 订单id
     */
    private int orderId;
    /**
     * 服务类型
     */
    private String serviceType;

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
