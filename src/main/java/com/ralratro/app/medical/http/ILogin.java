/*
 * Retrofit declarations for login, registration, SMS code sending, logout, password reset, phone
 * change and password change. All methods except logout post form-encoded fields named by their
 * @Field annotations. The logout path begins with a slash, so Retrofit resolves it from the host
 * root instead of appending it to the base URL's path as it does for the others.
 */
package com.ralratro.app.medical.http;

import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.LoginBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：ILogin
 */
public interface ILogin {

    /** 登录 */
    @FormUrlEncoded
    @POST("api/auth/login")
    Observable<LoginBean> login(@Field("phone") String phone,
                                @Field("password") String password);

    /**
     * Registration posts the same phone and password fields as login plus a code field, and its
     * reply also parses into LoginBean.
     */
    @FormUrlEncoded
    @POST("api/auth/register")
    Observable<LoginBean> register(@Field("phone") String phone,
                                   @Field("password") String password,
                                   @Field("code") String code);
    /**
     * smsType is sent as a plain int, and the reply wraps a String payload in BaseBean.
     */
    @FormUrlEncoded
    @POST("api/sendSms/send")
    Observable<BaseBean<String>> sendCode(@Field("phone") String phone,
                                          @Field("smsType") int smsType);

    /** 退出登录 */
    @POST("/api/auth/logout")
    Observable<BaseBean> logout();

    /** 忘记密码 */
    @FormUrlEncoded
    @POST("api/member/forgetPassword")
    Observable<BaseBean<BaseBean.DataBean>> forgetPwd(@Field("phone") String phone,
                                              @Field("code") String code,
                                              @Field("newPassword") String newPwd);

    /** 修改手机号 */
    @FormUrlEncoded
    @POST("api/member/setPhone")
    Observable<BaseBean<BaseBean.DataBean>> modifyPhone(@Field("phone") String newPhone,
                                                        @Field("code") String code);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("api/member/updatePassword")
    Observable<BaseBean<BaseBean.DataBean>> modifyPwd(@Field("newpwd") String newPwd,
                                          @Field("newpwd_t") String newPwdConfirm,
                                          @Field("oldpwd") String oldPwd);
}
