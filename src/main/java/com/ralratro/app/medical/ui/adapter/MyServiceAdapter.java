/*
 * Lists service orders, showing the patient's avatar, service type, name, age, sex and order
 * number, plus an action button whose text depends on the order status. Taps on that button go to
 * the single listener set through setOnActionClickListener, which receives only the row position.
 * The click handler reads the field at tap time, so the listener can be set or replaced after rows
 * are bound.
 */
package com.ralratro.app.medical.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyServiceBean;

public class MyServiceAdapter extends BaseQuickAdapter<MyServiceBean.DataBean.ListBean> {

    private OnActionClickListener onActionClickListener;

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_my_service;
    }

    @Override
    protected void covert(BaseQuickViewHolder helper, MyServiceBean.DataBean.ListBean item, int position) {
        helper.loadImg(R.id.iv_adapter_my_service_thumb, item.getAvatorUrl(), R.drawable.default_parent)
                .setText(R.id.tv_adapter_my_service_title, item.getOrderServiceType())
                .setText(R.id.tv_adapter_my_service_name, item.getName())
                .setText(R.id.tv_adapter_my_service_time, item.getAge())
                .setText(R.id.tv_adapter_my_service_sex, item.getSex())
                .setText(R.id.tv_adapter_my_service_order_no, item.getOrderSn());
        // Status 1 gives a chat label, 3 a continue-chat label and 4 a write-case label. Any other
        // status leaves the text empty, and the empty text hides the button below.
        String actionStr = "";
        switch (item.getOrderStatus()) {
            case 1:
                actionStr = "沟通";
                break;
            case 3:
                actionStr = "继续沟通";
                break;
            case 4:
                actionStr = "写病例";
                break;
            default:
                break;
        }
        // The handler captures the position passed to this bind call, so it reports the row's
        // position as of its last bind.
        helper.setText(R.id.tv_adapter_my_service_action, actionStr)
                .setOnClickListener(R.id.tv_adapter_my_service_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onActionClickListener != null) {
                            onActionClickListener.onAction(position);
                        }
                    }
                })
                .setVisible(R.id.tv_adapter_my_service_action, !TextUtils.isEmpty(actionStr));
    }

    /**
     * Receives the position of the row whose action button was tapped; nothing is called while no
     * listener is set.
     */
    public interface OnActionClickListener {

        void onAction(int position);

    }
}
