/*
 * Callbacks the message screen implements to receive student details, order status and, through
 * IModifySuccessView, guidance success.
 */
package com.ralratro.app.medical.ui.message.view;

import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

public interface IMessageView extends IModifySuccessView {

    void getStudentDetails(HomeTaskDetailsBean bean);

    /**
     * 获取订单状态
     * @param bean
     */
    void getOrderStatus(OrderStatusBean bean);
}
