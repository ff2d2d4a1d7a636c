/*
 * Renders daily life-record reports as fixed-width cells showing date, sleep, water, toilet and
 * indoor temperature, with "--" for missing values and no divider after the last item. The width
 * comes from setItemWidth. Until that is called, the stored width is 0, and every bind writes the
 * stored width into the row.
 */
package com.ralratro.app.medical.ui.adapter;

import android.view.ViewGroup;

import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;

public class TaskDetailsLifeRecordAdapter extends BaseQuickAdapter<HomeTaskDetailsBean.DataBean.ReportListBean> {

    /**
     * Row width in pixels, applied to every item view on each bind.
     */
    private int itemWidth;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_task_details_life_record;
    }

    @Override
    protected void covert(BaseQuickViewHolder helper, HomeTaskDetailsBean.DataBean.ReportListBean item, int position) {
        // A sleep or water value of 0 shows as "--". Toilet shows "--" only when both dry and wet
        // are "--"; otherwise the two are joined by a space, so dry "2" and wet "--" gives "2 --".
        // With 5 items, only position 4 hides its divider.
        helper.setText(R.id.tv_adapter_task_details_life_record_date, item.getReportDate())
                .setText(R.id.tv_adapter_task_details_life_record_sleep, item.getSleep() == 0 ? "--" : String.valueOf(item.getSleep()))
                .setText(R.id.tv_adapter_task_details_life_record_water, item.getWater() == 0 ? "--" : String.valueOf(item.getWater()))
                .setText(R.id.tv_adapter_task_details_life_record_toilet, "--".equals(item.getToiletDry()) && "--".equals(item.getToiletWet()) ? "--" : String.format("%s %s", item.getToiletDry(), item.getToiletWet()))
                .setText(R.id.tv_adapter_task_details_life_indoor_temperature, "--".equals(item.getTemperature()) ? "--" : String.format("%s℃", item.getTemperature()))
                .setVisible(R.id.line_adapter_task_details_life_record, position != getItemCount() - 1);
        // The existing params are changed and set again so that the new width triggers a layout
        // pass.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        helper.itemView.setLayoutParams(layoutParams);
    }

}
