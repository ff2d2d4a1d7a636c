/*
 * Lists departments by name, with a check image marking the row whose id equals the selected id.
 * Setting a new id redraws the whole list. The starting value of -1 leaves every row unchecked
 * unless a department has id -1.
 */
package com.ralratro.app.medical.ui.adapter;

import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickViewHolder;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.DepartmentBean;

public class AuthDepartmentAdapter extends BaseQuickAdapter<DepartmentBean.DataBean> {

    private int selectedDepartmentId = -1;

    /**
     * notifyDataSetChanged rebinds every row, so the old and new checked rows both change their
     * image.
     */
    public void setCheckedDepartmentId(int checkedDepartmentId) {
        this.selectedDepartmentId = checkedDepartmentId;
        notifyDataSetChanged();
    }

    @Override
    protected int layoutId(int viewType) {
        return R.layout.adapter_auth_department;
    }

    @Override
    protected void covert(BaseQuickViewHolder holder, DepartmentBean.DataBean item, int position) {
        holder.setText(R.id.tv_adapter_auth_department, item.getDepartmentName())
                .loadImg(R.id.iv_adapter_auth_department_is_checked, selectedDepartmentId == item.getId()
                        ? R.drawable.auth_department_checked : R.drawable.auth_department_unchecked);
    }
}
