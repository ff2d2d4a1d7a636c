/*
 * Retrofit declarations for looking up order status and for posting a guidance record against an
 * order; both post form-encoded fields.
 */
package com.ralratro.app.medical.http;

import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.OrderStatusBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IMessage {

    /**
     * All of the requested order ids travel in one string field, orderIds.
     */
    @FormUrlEncoded
    @POST("api/order/orderStatus")
    Observable<OrderStatusBean> getOrderStatus(@Field("orderIds") String orderIds);

    /**
     * Sends the order, source and student ids together with the three text fields and the date to
     * api/caseFile/setCase.
     */
    @FormUrlEncoded
    @POST("api/caseFile/setCase")
    Observable<BaseBean<Object>> submitGuidance(@Field("orderId") int orderId,
                                               @Field("orderFrom") int orderFrom,
                                               @Field("studentId") int studentId,
                                               @Field("mainQuestion") String mainQuestion,
                                               @Field("diagnosis") String diagnosis,
                                               @Field("disposeOpinion") String disposeOpinion,
                                               @Field("date") String date);
}
