/*
 * Plain holder of order and student values for a chat group, with a getter and a setter for each
 * field except serviceType, which only has a getter.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 群组描述bean
 */
public class ChatGroupDescBean {
    /**
     * 订单id
     */
    private int orderId;
    /**
     * 订单来源
     */
    private int orderFrom;
    /**
     * 订单状态
     */
    private int orderStatus;
    /**
     * 学生id
     */
    private int studentId;
    /**
     * 服务类型
     */
    private String serviceType;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    /**
     * With no setter, serviceType stays null unless something outside this class fills the field.
     */
    public String getServiceType() {
        return serviceType;
    }
}
