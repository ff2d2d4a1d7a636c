/*
 * Carries the login or registration reply: a status code, a message, and a payload with an access
 * token, its type, the user's profile, and an account name and password under the jiguang key. The
 * nesting follows the reply's shape: the top level wraps one data object, which wraps the two
 * inner objects. There are no setters, so every field keeps its Java default (0 or null) unless
 * something fills the private fields directly.
 */
package com.ralratro.app.medical.bean;

/**
 * @Description: 登录注册bean
 */
public class LoginBean {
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
     * Null when no data object was filled in, so each getter below can be reached only after a
     * null check.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * 登录信息
     */
    public static class DataBean {
        /**
         * 访问令牌
         */
        private String access_token;
        /**
         * 令牌类型
         */
        private String token_type;
        /**
         * 用户信息
         */
        private UserInfoBean userInfo;
        /**
         * 极光账号
         */
        private JiguangBean jiguang;

        public String getAccess_token() {
            return access_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public JiguangBean getJiguang() {
            return jiguang;
        }

        /**
         * 用户信息
         */
        public static class UserInfoBean {
            /**
             * 用户id
             */
            private int id;
            /**
             * 姓名
             */
            private String name;
            /**
             * 头像
             */
            private String avator;
            /**
             * 手机号
             */
            private String phone;
            /**
             * 认证状态
             */
            private int isAuth;
            /**
             * 认证失败原因
             */
            private String failureCause;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvator() {
                return avator;
            }

            public String getPhone() {
                return phone;
            }

            /**
             * Certification state as a bare int. This class gives its values no meaning, and an
             * unset field reads as 0.
             */
            public int getIsAuth() {
                return isAuth;
            }

            public String getFailureCause() {
                return failureCause;
            }
        }

        /**
         * 极光账号
         */
        public static class JiguangBean {
            /**
             * 极光用户名
             */
            private String username;
            /**
             * 极光密码
             */
            private String password;

            public String getUsername() {
                return username;
            }

            /**
             * Comes back exactly as stored; no hashing or decoding happens here.
             */
            public String getPassword() {
                return password;
            }
        }
    }
}
