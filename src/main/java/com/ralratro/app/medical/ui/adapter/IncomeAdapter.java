/*
 * Binds each income record to one list row, filling four text views with the order number, total
 * price, payment name and creation time, each after a fixed label.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyIncomeBean;

public class IncomeAdapter extends BaseQuickAdapter<MyIncomeBean.DataBean.ListBean> {

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_income_item;
    }

    @Override
    protected void covert(BaseQuickViewHolder helper, MyIncomeBean.DataBean.ListBean item, int position) {
        // Each label is joined to the raw getter value with no formatting, so the price appears
        // exactly as its getter returns it.
        helper.setText(R.id.tv_order, "订单编号：" + item.getOrderSn())
                .setText(R.id.tv_money, "订单金额：" + item.getTotalPrice())
                .setText(R.id.tv_type, "订单类型：" + item.getPayName())
                .setText(R.id.tv_time, "下单时间：" + item.getCreateTime());
    }

}
