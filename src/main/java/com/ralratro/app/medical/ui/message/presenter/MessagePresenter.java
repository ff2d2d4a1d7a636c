/*
 * Connects the message screen to the network. Each public method starts one request and subscribes
 * a BaseTokenObserver bound to the current view. On success it forwards the result to
 * IMessageView. Order details come from a new HomeModel, while guidance and status go through the
 * MessageModel held in model. Results arrive on the main thread, and each success callback checks
 * getView() again because the view may have been detached before the response lands.
 */
package com.ralratro.app.medical.ui.message.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.message.model.MessageModel;
import com.ralratro.app.medical.ui.message.view.IMessageView;

public class MessagePresenter extends BasePresenter<MessageModel, IMessageView> {

    public void getOrderDetails(int orderId, int orderFrom, int studentId) {
        // A new HomeModel is made for each call because the presenter's own model is a
        // MessageModel, which has no task-details request.
        new HomeModel().getTaskDetails(orderId, orderFrom, studentId)
                .subscribe(new BaseTokenObserver<HomeTaskDetailsBean>(getView()) {
                    @Override
                    public void next(HomeTaskDetailsBean bean) {
                        if (MessagePresenter.this.getView() != null) {
                            MessagePresenter.this.getView().getStudentDetails(bean);
                        }
                    }
                });
    }

    public void submitGuidance(int orderId, int orderFrom, int studentId, String mainQuestion, String diagnosis, String disposeOpinion, String date) {
        model.submitGuidance(orderId, orderFrom, studentId, mainQuestion, diagnosis, disposeOpinion, date)
                .subscribe(new BaseTokenObserver<BaseBean<Object>>(getView()) {
                    @Override
                    public void next(BaseBean<Object> bean) {
                        // The server message is toasted before the view check, so it still shows
                        // if the view is already gone.
                        ToastUtils.show(bean.getMsg());
                        if (MessagePresenter.this.getView() != null) {
                            MessagePresenter.this.getView().modifySuccess();
                        }
                    }
                });
    }

    public void getOrderStatus(String orderIds) {
        model.getOrderStatus(orderIds)
                .subscribe(new BaseTokenObserver<OrderStatusBean>(getView()) {
                    @Override
                    public void next(OrderStatusBean orderStatusBean) {
                        if (MessagePresenter.this.getView() != null) {
                            MessagePresenter.this.getView().getOrderStatus(orderStatusBean);
                        }
                    }
                });
    }
}
