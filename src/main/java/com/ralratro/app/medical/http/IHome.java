/*
 * Retrofit declarations for the home screen: a paged GET of home data, a form POST that fetches a
 * task's details by order, source and student ids, and a form POST that submits the expert
 * authentication profile. Each method returns an RxJava Observable that runs the request when
 * subscribed. The fields are sent as form key-value pairs named by their @Field annotations.
 */
package com.ralratro.app.medical.http;

import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.HomeBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：IHome
 */
public interface IHome {

    /**
     * page travels as a URL query parameter instead of a form field, because a GET request carries
     * no form body.
     */
    @GET("api/index/index")
    Observable<HomeBean> getHomeInfo(@Query("page") int page);

    /** 任务详情 */
    @FormUrlEncoded
    @POST("api/order/studentOrderDetail")
    Observable<HomeTaskDetailsBean> getTaskDetails(@Field("orderId") int orderId,
                                                   @Field("orderFrom") int orderFrom,
                                                   @Field("studentId") int studentId);

    /** 专家认证开始审核 */
    @FormUrlEncoded
    @POST("api/expertAuth/index")
    Observable<BaseBean<BaseBean.DataIntStatusBean>> submitAuthExamine(@Field("name") String name,
                                                           @Field("province") String province,
                                                           @Field("city") String city,
                                                           @Field("county") String county,
                                                           @Field("identityCard") String identityCard,
                                                           @Field("handIdentityCard") String handIdentityCard,
                                                           @Field("hospital") String hospital,
                                                           @Field("roomId") int roomId,
                                                           @Field("jobId") int jobId,
                                                           @Field("telephone") String telephone,
                                                           @Field("license") String license,
                                                           @Field("certificate") String certificate);


}
