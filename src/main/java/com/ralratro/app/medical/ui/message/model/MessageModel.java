/*
 * Wraps the two network calls of the message page, submitting guidance for an order and fetching
 * order status, as Observables from an IMessage service made by the shared HttpRequest instance.
 * Each call runs its work on the io scheduler and hands results to the Android main thread, so the
 * presenter's observers can update views directly.
 */
package com.ralratro.app.medical.ui.message.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.http.IMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 消息页面
 */
public class MessageModel implements IModel {

    /**
     * 提交辅导
     *
     * @param orderId
     * @param orderFrom
     * @param studentId
     * @param mainQuestion
     * @param diagnosis
     * @param disposeOpinion
     * @param date
     * @return
     */
    public Observable<BaseBean<Object>> submitGuidance(int orderId, int orderFrom, int studentId, String mainQuestion, String diagnosis, String disposeOpinion, String date) {
        // subscribeOn moves the request off the main thread and observeOn brings the result back
        // to it, so callers only subscribe and never block.
        return HttpRequest.getInstance()
                .create(IMessage.class)
                .submitGuidance(orderId, orderFrom, studentId, mainQuestion, diagnosis, disposeOpinion, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取订单状态
     *
     * @param orderIds
     * @return
     */
    public Observable<OrderStatusBean> getOrderStatus(String orderIds) {
        // orderIds is passed on as a single string, so joining several ids is left to the caller.
        return HttpRequest.getInstance()
                .create(IMessage.class)
                .getOrderStatus(orderIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
