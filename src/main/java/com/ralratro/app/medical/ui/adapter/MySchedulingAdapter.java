/*
 * Shows each scheduling service as a row with its image, a consultation-type title, a per-use
 * price and an indicator that is visible only when the service is open.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.utils.StringUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MySchedulingBean;

public class MySchedulingAdapter extends BaseQuickAdapter<MySchedulingBean.DataBean> {

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_my_scheduling;
    }

    @Override
    protected void covert(BaseQuickViewHolder helper, MySchedulingBean.DataBean item, int position) {
        // Type 1 gives the picture-and-text consultation title and every other value the phone
        // one. The charge is rounded to two decimals before it fills the price template. The open
        // indicator needs isOpen to be exactly 1.
        helper.loadImg(R.id.iv_adapter_my_scheduling_thumb, item.getServiceImage())
                .setText(R.id.tv_adapter_my_scheduling_title, item.getType() == 1 ? "图文咨询" : "电话咨询")
                .setText(R.id.tv_adapter_my_scheduling_price, String.format("￥%s元/次", StringUtils.doubleSave2Decimal(item.getCharge())))
                .setVisible(R.id.iv_adapter_my_scheduling_open, item.getIsOpen() == 1);
    }

}
