/*
 * Binds home-page order rows: avatar, service type, name, age, sex and remaining service time. The
 * remaining time is the item's end time minus its current time, formatted as a duration. Once the
 * current time reaches the end time, the row says the service time has ended.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.HomeBean;

public class HomeTaskAdapter extends BaseQuickAdapter<HomeBean.DataBean.OrderListBean> {
    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_home_task;
    }

    @Override
    protected void covert(BaseQuickViewHolder holder, HomeBean.DataBean.OrderListBean item, int position) {
        String surplusTime;
        // Equal times count as ended, so the difference computed below is always positive.
        if (item.getCurrTime() >= item.getEndTime()) {
            surplusTime = "服务时间已结束";
        } else {
            // The difference is multiplied by 1000 before formatting; for example, a gap of 5400
            // becomes 5400000.
            long surplusSeconds = item.getEndTime() - item.getCurrTime();
            String time = DateUtils.getDurationInString(surplusSeconds * 1000, false);
            // replace changes every occurrence, so each hour and minute unit in the duration
            // string is widened.
            time = time.replace("时", "小时");
            time = time.replace("分", "分钟");
            surplusTime = AppUtils.getIdString(R.string.home_task_surplus_time, time);
        }
        holder.loadImg(R.id.iv_adapter_home_task_thumb, item.getAvatorUrl())
                .setText(R.id.tv_adapter_home_task_title, item.getOrderServiceType())
                .setText(R.id.tv_adapter_home_task_name, item.getName())
                .setText(R.id.tv_adapter_home_task_time, item.getAge())
                .setText(R.id.tv_adapter_home_task_sex, item.getSex())
                .setText(R.id.tv_adapter_home_task_surplus_time, surplusTime);
    }
}
