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

        public long getGroupId() {
            return groupId;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public JiguangParentBean getJiguangParent() {
            return jiguangParent;
        }

        public void setJiguangParent(JiguangParentBean jiguangParent) {
            this.jiguangParent = jiguangParent;
        }

        public JiguangBean getJiguang() {
            return jiguang;
        }

        public void setJiguang(JiguangBean jiguang) {
            this.jiguang = jiguang;
        }

        public JiguangHelperBean getJiguangHelper() {
            return jiguangHelper;
        }

        public void setJiguangHelper(JiguangHelperBean jiguangHelper) {
            this.jiguangHelper = jiguangHelper;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public OrderConsultBean getOrderConsult() {
            return orderConsult;
        }

        public void setOrderConsult(OrderConsultBean orderConsult) {
            this.orderConsult = orderConsult;
        }

        public SummaryInfoBean getSummaryInfo() {
            return summaryInfo;
        }

        public void setSummaryInfo(SummaryInfoBean summaryInfo) {
            this.summaryInfo = summaryInfo;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }

        public List<ReportListBean> getReportList() {
            return reportList;
        }

        public void setReportList(List<ReportListBean> reportList) {
            this.reportList = reportList;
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

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvator() {
                return avator;
            }

            public void setAvator(String avator) {
                this.avator = avator;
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

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getAvator() {
                return avator;
            }

            public void setAvator(String avator) {
                this.avator = avator;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public void setUsername(String username) {
                this.username = username;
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

            public void setName(String name) {
                this.name = name;
            }

            public String getAvatorUrl() {
                return avatorUrl;
            }

            public void setAvatorUrl(String avatorUrl) {
                this.avatorUrl = avatorUrl;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getBirthday() {
                return birthday;
            }

            public void setBirthday(int birthday) {
                this.birthday = birthday;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public int getIsToilet() {
                return isToilet;
            }

            public void setIsToilet(int isToilet) {
                this.isToilet = isToilet;
            }

            public int getIsDiaper() {
                return isDiaper;
            }

            public void setIsDiaper(int isDiaper) {
                this.isDiaper = isDiaper;
            }

            public int getIsEat() {
                return isEat;
            }

            public void setIsEat(int isEat) {
                this.isEat = isEat;
            }

            public int getIsUndress() {
                return isUndress;
            }

            public void setIsUndress(int isUndress) {
                this.isUndress = isUndress;
            }

            public int getIsPickyEaters() {
                return isPickyEaters;
            }

            public void setIsPickyEaters(int isPickyEaters) {
                this.isPickyEaters = isPickyEaters;
            }

            public String getHappyEating() {
                return happyEating;
            }

            public void setHappyEating(String happyEating) {
                this.happyEating = happyEating;
            }

            public String getApocleisis() {
                return apocleisis;
            }

            public void setApocleisis(String apocleisis) {
                this.apocleisis = apocleisis;
            }

            public String getFoodAllergy() {
                return foodAllergy;
            }

            public void setFoodAllergy(String foodAllergy) {
                this.foodAllergy = foodAllergy;
            }

            public String getDrugAllergy() {
                return drugAllergy;
            }

            public void setDrugAllergy(String drugAllergy) {
                this.drugAllergy = drugAllergy;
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

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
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

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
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

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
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

            public String getReportDate() {
                return reportDate;
            }

            public void setReportDate(String reportDate) {
                this.reportDate = reportDate;
            }

            public int getSleep() {
                return sleep;
            }

            public void setSleep(int sleep) {
                this.sleep = sleep;
            }

            public int getWater() {
                return water;
            }

            public void setWater(int water) {
                this.water = water;
            }

            public String getToiletDry() {
                return toiletDry;
            }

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

            public void setTemperature(String temperature) {
                this.temperature = temperature;
            }
        }
    }
}
