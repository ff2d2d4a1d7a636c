/*
 * Renders each symptom entry as one text chip whose look shows whether it is chosen: the name is
 * always set, and the chosen flag picks between one text colour with a checked background and
 * another with an unchecked background.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.MyAdeptBean;

public class MyAdeptAdapter extends BaseQuickAdapter<MyAdeptBean.DataBean> {

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_my_adept;
    }

    @Override
    protected void covert(BaseQuickViewHolder helper, MyAdeptBean.DataBean item, int position) {
        helper.setText(R.id.tv_adapter_my_adept_item, item.getSymptomName());
        // Only a flag of exactly 1 counts as chosen; any other value, 0 included, gets the
        // unchecked styling. Both branches set colour and background, because a recycled row may
        // still carry the other state.
        if (item.getIsChange() == 1) {
            helper.setTextColor(R.id.tv_adapter_my_adept_item, AppUtils.getIdColor(R.color.color1FA62B))
                    .setBackgroundResource(R.id.tv_adapter_my_adept_item, R.drawable.my_adept_checked);
        } else {
            helper.setTextColor(R.id.tv_adapter_my_adept_item, AppUtils.getIdColor(R.color.color333333))
                    .setBackgroundResource(R.id.tv_adapter_my_adept_item, R.drawable.my_adept_unchecked);
        }
    }

}
