/*
 * Lists jobs by name in the department row layout and checks the row whose id matches the selected
 * id.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.JobBean;

public class AuthJobAdapter extends BaseQuickAdapter<JobBean.DataBean> {

    /**
     * -1 leaves every row unchecked until setSelectedId receives an id that some job has, unless a
     * job has id -1.
     */
    private int selectedId = -1;

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    protected int layoutId(int viewType) {
        // Reuses the department row layout, so the view ids in covert belong to that layout.
        return R.layout.adapter_auth_department;
    }

    @Override
    protected void covert(BaseQuickViewHolder holder, JobBean.DataBean item, int position) {
        holder.setText(R.id.tv_adapter_auth_department, item.getName())
                .loadImg(R.id.iv_adapter_auth_department_is_checked, selectedId == item.getId()
                        ? R.drawable.auth_department_checked : R.drawable.auth_department_unchecked);
    }
}
