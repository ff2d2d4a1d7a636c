/*
 * Task detail response: a status code, a message and one data object that gathers a group id, a
 * department name, three user records, child info, a questionnaire, a guidance table, order info
 * and a list of daily records. The nested classes are plain field holders. All of them except
 * ReportListBean expose getters only; ReportListBean also has setters for four of its six fields,
 * so a caller can rewrite those values in place after the response is read.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 任务详情bean
 */
public class HomeTaskDetailsBean {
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

    /**
     * data is null when the response had none, and every nested getter hangs off it.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * 任务详情
     */
    public static class DataBean {
        /**
         * 极光群组id
         */
        private long groupId;
        /**
         * 科室
         */
        private String departmentName;
        /**
         * 家长极光信息
         */
        private JiguangParentBean jiguangParent;
        /**
         * 医生极光信息
         */
        private JiguangBean jiguang;
        /**
         * 助手极光信息
         */
        private JiguangHelperBean jiguangHelper;
        /**
         * 儿童信息
         */
        private UserInfoBean userInfo;
        /**
         * 问卷
         */
        private OrderConsultBean orderConsult;
        /**
         * 发育指导表
         */
        private SummaryInfoBean summaryInfo;
        /**
         * 订单信息
         */
        private OrderInfoBean orderInfo;
        /**
         * 记录表
         */
        private List<ReportListBean> reportList;

        /**
         * groupId is a long and stays 0 when absent, so here 0 cannot be told apart from a missing
         * value.
         */
        public long getGroupId() {
            return groupId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        /**
         * The three user records differ in shape: the parent record has a username and an avatar,
         * the doctor record adds a name, and the helper record has only a username.
         */
        public JiguangParentBean getJiguangParent() {
            return jiguangParent;
        }

        public JiguangBean getJiguang() {
            return jiguang;
        }

        public JiguangHelperBean getJiguangHelper() {
            return jiguangHelper;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public OrderConsultBean getOrderConsult() {
            return orderConsult;
        }

        public SummaryInfoBean getSummaryInfo() {
            return summaryInfo;
        }

        /**
         * orderInfo is a nested object holding only orderStatus, and it is null when absent.
         */
        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        /**
         * The records list is returned as held and is null when the response had none.
         */
        public List<ReportListBean> getReportList() {
            return reportList;
        }

        /**
         * 家长极光信息
         */
        public static class JiguangParentBean {
            /**
             * 极光用户名
             */
            private String username;
            /**
             * 头像
             */
            private String avator;

            public String getUsername() {
                return username;
            }

            /**
             * avator is returned as given; nothing here checks that it is a URL.
             */
            public String getAvator() {
                return avator;
            }
        }

        /**
         * 医生极光信息
         */
        public static class JiguangBean {
            /**
             * 极光用户名
             */
            private String username;
            /**
             * 头像
             */
            private String avator;
            /**
             * 姓名
             */
            private String name;

            /**
             * The doctor record is the only one of the three with a name.
             */
            public String getUsername() {
                return username;
            }

            public String getAvator() {
                return avator;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * 助手极光信息
         */
        public static class JiguangHelperBean {
            /**
             * 极光用户名
             */
            private String username;

            public String getUsername() {
                return username;
            }
        }

        /**
         * 儿童信息
         */
        public static class UserInfoBean {
            /**
             * 姓名
             */
            private String name;
            /**
             * 头像
             */
            private String avatorUrl;
            /**
             * 性别
             */
            private String sex;
            /**
             * 出生日期（秒）
             */
            private int birthday;
            /**
             * 实足年龄
             */
            private String age;
            /**
             * 是否会如厕
             */
            private int isToilet;
            /**
             * 是否用尿布
             */
            private int isDiaper;
            /**
             * 是否自己吃饭
             */
            private int isEat;
            /**
             * 是否自己穿脱衣服
             */
            private int isUndress;
            /**
             * 是否挑食
             */
            private int isPickyEaters;
            /**
             * 喜欢吃
             */
            private String happyEating;
            /**
             * 厌食
             */
            private String apocleisis;
            /**
             * 食物过敏
             */
            private String foodAllergy;
            /**
             * 药物过敏
             */
            private String drugAllergy;

            public String getName() {
                return name;
            }

            public String getAvatorUrl() {
                return avatorUrl;
            }

            public String getSex() {
                return sex;
            }

            /**
             * birthday is an int count of seconds, while age is separate text, so neither is
             * derived from the other in this class.
             */
            public int getBirthday() {
                return birthday;
            }

            public String getAge() {
                return age;
            }

            /**
             * The five "is" flags are ints rather than booleans, and this class names none of
             * their values.
             */
            public int getIsToilet() {
                return isToilet;
            }

            public int getIsDiaper() {
                return isDiaper;
            }

            public int getIsEat() {
                return isEat;
            }

            public int getIsUndress() {
                return isUndress;
            }

            public int getIsPickyEaters() {
                return isPickyEaters;
            }

            /**
             * The four food and allergy fields are free text and may be null.
             */
            public String getHappyEating() {
                return happyEating;
            }

            public String getApocleisis() {
                return apocleisis;
            }

            public String getFoodAllergy() {
                return foodAllergy;
            }

            public String getDrugAllergy() {
                return drugAllergy;
            }
        }

        /**
         * 问卷
         */
        public static class OrderConsultBean {
            /**
             * 问题
             */
            private String question;
            /**
             * 描述
             */
            private String describe;

            /**
             * question and describe are returned as stored, and each is null when absent.
             */
            public String getQuestion() {
                return question;
            }

            public String getDescribe() {
                return describe;
            }
        }

        /**
         * 发育指导表
         */
        public static class SummaryInfoBean {
            /**
             * 指导表id
             */
            private int id;
            /**
             * 月龄
             */
            private int month;

            /**
             * month is an int; with no setter, it reads 0 when the response lacks it.
             */
            public int getId() {
                return id;
            }

            public int getMonth() {
                return month;
            }
        }

        /**
         * 订单信息
         */
        public static class OrderInfoBean {
            /**
             * 订单状态
             */
            private int orderStatus;

            /**
             * orderStatus is a bare int code; this class gives no meaning to its values.
             */
            public int getOrderStatus() {
                return orderStatus;
            }
        }

        /**
         * 记录
         */
        public static class ReportListBean {
            /**
             * 日期
             */
            private String reportDate;
            /**
             * 睡眠
             */
            private int sleep;
            /**
             * 饮水
             */
            private int water;
            /**
             * 大便
             */
            private String toiletDry;
            /**
             * 小便
             */
            private String toiletWet;
            /**
             * 室温
             */
            private String temperature;

            /**
             * reportDate is text, not a count of seconds like the other times in these beans, and
             * its setter lets a caller rewrite it.
             */
            public String getReportDate() {
                return reportDate;
            }

            public void setReportDate(String reportDate) {
                this.reportDate = reportDate;
            }

            /**
             * sleep and water are ints with no setter, unlike the four text fields around them, so
             * they keep the values they were read with.
             */
            public int getSleep() {
                return sleep;
            }

            public int getWater() {
                return water;
            }

            public String getToiletDry() {
                return toiletDry;
            }

            /**
             * toiletDry and toiletWet are text, and each can be replaced through its setter.
             */
            public void setToiletDry(String toiletDry) {
                this.toiletDry = toiletDry;
            }

            public String getToiletWet() {
                return toiletWet;
            }

            public void setToiletWet(String toiletWet) {
                this.toiletWet = toiletWet;
            }

            public String getTemperature() {
                return temperature;
            }

            /**
             * temperature is text as well, so its unit and format are whatever the string holds.
             */
            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }
        }
    }
}
