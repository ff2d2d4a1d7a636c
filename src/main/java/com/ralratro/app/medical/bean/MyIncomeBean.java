/*
 * Carries the income summary: a status code, a message and a data object with the number of orders
 * taken, the total income and a list of single income entries. Each entry holds an order number,
 * an amount, an order type and a creation time. Totals and amounts are strings, so summing them
 * needs parsing.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 我的收入bean
 */
public class MyIncomeBean {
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
     * 收入统计
     */
    public static class DataBean {
        /**
         * 接单数量
         */
        private String totalCount;
        /**
         * 累计收入
         */
        private String totalPrice;
        /**
         * 收入列表
         */
        private List<ListBean> list;

        public String getTotalCount() {
            return totalCount;
        }

        /**
         * The running total arrives as one string; nothing here derives it from the list entries.
         */
        public String getTotalPrice() {
            return totalPrice;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 收入
         */
        public static class ListBean {
            /**
             * 订单编号
             */
            private String orderSn;
            /**
             * 订单金额
             */
            private String totalPrice;
            /**
             * 订单类型
             */
            private String payName;
            /**
             * 下单时间
             */
            private String createTime;

            public String getOrderSn() {
                return orderSn;
            }

            /**
             * Has the same name as the summary's getTotalPrice but holds one order's amount.
             */
            public String getTotalPrice() {
                return totalPrice;
            }

            public String getPayName() {
                return payName;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
