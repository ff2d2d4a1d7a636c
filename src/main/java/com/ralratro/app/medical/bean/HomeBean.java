/*
 * Home screen response: a status code, a message and a data object that groups the certification
 * info, the banner list and the task list. Each nested class exposes only getters, so all values
 * come in through the fields themselves and keep Java defaults (0, 0L, null) when absent.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 首页bean
 */
public class HomeBean {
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
     * 首页数据
     */
    public static class DataBean {
        /**
         * 专家认证信息
         */
        private ExpertInfoBean expertInfo;
        /**
         * 轮播图
         */
        private List<BannerListBean> bannerList;
        /**
         * 今日任务
         */
        private List<OrderListBean> orderList;

        /**
         * Null when the response had no expertInfo; nothing here substitutes a default object.
         */
        public ExpertInfoBean getExpertInfo() {
            return expertInfo;
        }

        /**
         * Both lists are returned as held, so edits by a caller change this bean's own list.
         */
        public List<BannerListBean> getBannerList() {
            return bannerList;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        /**
         * 专家认证信息
         */
        public static class ExpertInfoBean {
            /**
             * 认证状态
             */
            private int isAuth;
            /**
             * 认证失败原因
             */
            private String failureCause;

            /**
             * isAuth is a plain int code; this class gives no names for its values.
             */
            public int getIsAuth() {
                return isAuth;
            }

            public String getFailureCause() {
                return failureCause;
            }
        }

        /**
         * 轮播图
         */
        public static class BannerListBean {
            /**
             * 图片地址
             */
            private String bannerUrl;

            /**
             * The URL string is returned unchecked and may be null or empty.
             */
            public String getBannerUrl() {
                return bannerUrl;
            }
        }

        /**
         * 任务
         */
        public static class OrderListBean {
            /**
             * 订单id
             */
            private int id;
            /**
             * 学生id
             */
            private int studentId;
            /**
             * 订单来源
             */
            private int orderFrom;
            /**
             * 当前时间（秒）
             */
            private long currTime;
            /**
             * 结束时间（秒）
             */
            private long endTime;
            /**
             * 头像
             */
            private String avatorUrl;
            /**
             * 服务类型
             */
            private String orderServiceType;
            /**
             * 姓名
             */
            private String name;
            /**
             * 年龄
             */
            private String age;
            /**
             * 性别
             */
            private String sex;

            public int getId() {
                return id;
            }

            public int getStudentId() {
                return studentId;
            }

            /**
             * orderFrom is an int code with no named values in this class.
             */
            public int getOrderFrom() {
                return orderFrom;
            }

            /**
             * currTime and endTime share one unit, so their difference is a span in seconds:
             * currTime 400 and endTime 1000 give 600.
             */
            public long getCurrTime() {
                return currTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getAvatorUrl() {
                return avatorUrl;
            }

            public String getOrderServiceType() {
                return orderServiceType;
            }

            public String getName() {
                return name;
            }

            /**
             * Age, like sex, is kept as text rather than a number, so no arithmetic is done on it
             * here.
             */
            public String getAge() {
                return age;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}
