/*
 * Shows a department list for the doctor authentication flow and returns the tapped department to
 * the page that opened it. open starts this page for a result and passes the current department id
 * and a status bar style. init builds the adapter and asks the presenter for departments;
 * getDepartment fills the list and marks the passed id as checked. A tap returns the department id
 * and name, then finishes. The other IAuthView callbacks do nothing here.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.widget.recyclerview.BaseQuickAdapter;
import com.ralratro.app.common.widget.recyclerview.BaseQuickRecyclerView;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.ui.adapter.AuthDepartmentAdapter;
import com.ralratro.app.medical.ui.home.model.AuthModel;
import com.ralratro.app.medical.ui.home.presenter.AuthPresenter;
import com.ralratro.app.medical.ui.home.view.IAuthView;

public class DoctorAuthDepartmentActivity extends BaseActivity<AuthModel, IAuthView, AuthPresenter> implements IAuthView {

    private AuthDepartmentAdapter departmentAdapter;

    public static void open(BaseActivity activity, int departmentId, int origin) {
        Intent intent = new Intent(activity, DoctorAuthDepartmentActivity.class);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("origin", origin);
        // Request code 272 is the value DoctorAuthHospitalInfoActivity checks in onActivityResult
        // to read the chosen department.
        activity.startActivityForResult(intent, 272);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_auth_department;
    }

    @Override
    protected int setStatusBarBgStyle() {
        // The caller's origin extra is used directly as the status bar style, defaulting to 1 when
        // absent; the hospital page passes 1.
        return getIntent().getIntExtra("origin", 1);
    }

    @Override
    protected void init() {
        setMidTitle("所属科室");
        BaseQuickRecyclerView recyclerView = findViewById(R.id.rv_doctor_auth_department);
        departmentAdapter = new AuthDepartmentAdapter();
        recyclerView.setAdapter(departmentAdapter);

        // The presenter answers through getDepartment, which needs departmentAdapter, so the
        // adapter is created before this request.
        presenter.getDepartment();

        departmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<DepartmentBean.DataBean>() {
            @Override
            public void onItemClick(View view, DepartmentBean.DataBean bean, int position) {
                // Marks the tapped row before the result is set and the page closes.
                departmentAdapter.setCheckedDepartmentId(bean.getId());
                Intent intent = new Intent();
                intent.putExtra("departmentId", bean.getId());
                intent.putExtra("department", bean.getDepartmentName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public IAuthView createView() {
        return this;
    }

    @Override
    public void getDepartment(DepartmentBean bean) {
        departmentAdapter.update(bean.getData());
        // The check mark is set after update so it applies to the newly loaded list; without an
        // incoming id the value is -1, which is also what the hospital page sends before any
        // department has been picked.
        departmentAdapter.setCheckedDepartmentId(getIntent().getIntExtra("departmentId", -1));
    }

    @Override
    public void getJob(JobBean bean) {

    }

    @Override
    public void submitSuccess() {

    }

    @Override
    public void uploadImgSuccess(UploadBean bean) {

    }

    @Override
    public void uploadImgFail(UploadBean bean) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
