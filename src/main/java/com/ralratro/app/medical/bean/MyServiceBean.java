/*
 * Carries one page of service orders: a status code, a message and a data object with the total
 * page count and the orders on this page. Each order holds ids, source and status codes, a chat
 * group id, a conversation type, the patient's name, age, sex and avatar, a service type and an
 * order number. It also holds three small objects with chat account details for the parent, the
 * doctor and the assistant. The three inner types share nothing: the doctor object has only an
 * avatar and the assistant object has only a username.
 */
package com.ralratro.app.medical.bean;

import java.util.List;

/**
 * @Description: 我的服务bean
 */
public class MyServiceBean {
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
     * 服务列表
     */
    public static class DataBean {
        /**
         * 总页数
         */
        private int totalPage;
        /**
         * 订单列表
         */
        private List<ListBean> list;

        /**
         * Total number of pages. Nothing here records which page this list is, so the caller
         * tracks the current page itself.
         */
        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 订单
         */
        public static class ListBean {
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
             * 订单状态
             */
            private int orderStatus;
            /**
             * 极光群组id
             */
            private long groupId;
            /**
             * 会话类型
             */
            private String messageFromType;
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
            /**
             * 头像
             */
            private String avatorUrl;
            /**
             * 服务类型
             */
            private String orderServiceType;
            /**
             * 订单编号
             */
            private String orderSn;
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

            public int getId() {
                return id;
            }

            public int getStudentId() {
                return studentId;
            }

            public int getOrderFrom() {
                return orderFrom;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            /**
             * The group id is a long, so it can hold values beyond the int range used by the other
             * ids; when unset it reads as 0.
             */
            public long getGroupId() {
                return groupId;
            }

            /**
             * The only setter on an order, so a caller can store a group id into an order after
             * loading it; the change stays on this object.
             */
            public void setGroupId(long groupId) {
                this.groupId = groupId;
            }

            public String getMessageFromType() {
                return messageFromType;
            }

            public String getName() {
                return name;
            }

            /**
             * Age is a string, so it is shown as received and is not checked as a number.
             */
            public String getAge() {
                return age;
            }

            public String getSex() {
                return sex;
            }

            public String getAvatorUrl() {
                return avatorUrl;
            }

            public String getOrderServiceType() {
                return orderServiceType;
            }

            public String getOrderSn() {
                return orderSn;
            }

            /**
             * Each of the three chat objects stays null unless filled in, so reading through them
             * needs a null check.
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

            /**
             * 家长极光信息
             */
            public static class JiguangParentBean {
                /**
                 * 极光用户名
                 */
                private String username;
                /**
                 * 昵称
                 */
                private String name;
                /**
                 * 头像
                 */
                private String avator;

                /**
                 * The username is the chat account name, separate from name, which is the display
                 * name.
                 */
                public String getUsername() {
                    return username;
                }

                public String getName() {
                    return name;
                }

                public String getAvator() {
                    return avator;
                }
            }

            /**
             * 医生极光信息
             */
            public static class JiguangBean {
                /**
                 * 头像
                 */
                private String avator;

                /**
                 * The doctor's object carries only an avatar, with no username.
                 */
                public String getAvator() {
                    return avator;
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

                /**
                 * The assistant's object carries only a username, with no name or avatar.
                 */
                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
