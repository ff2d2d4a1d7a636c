/*
 * Lists job titles fetched through the presenter, marks the caller's current choice, and returns
 * the row the user taps. open() passes the current id in the "jobId" extra. init() creates the
 * adapter before it asks the presenter for jobs, because the getJob callback writes into that
 * adapter. getJob() fills the rows and then marks the id from the launching intent. The
 * department, submit, upload, error and complete callbacks have empty bodies, so a failed request
 * leaves the list empty and shows nothing.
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
import com.ralratro.app.medical.ui.adapter.AuthJobAdapter;
import com.ralratro.app.medical.ui.home.model.AuthModel;
import com.ralratro.app.medical.ui.home.presenter.AuthPresenter;
import com.ralratro.app.medical.ui.home.view.IAuthView;

/**
 * Picks the doctor's job title. Starts for result with request code 288; a tap returns the
 * "jobId" and "job" extras.
 */
public class RealJobActivity extends BaseActivity<AuthModel, IAuthView, AuthPresenter> implements IAuthView {

    /**
     * Created in init() and filled by getJob(), so getJob() must not run before init().
     */
    private AuthJobAdapter jobAdapter;

    public static void open(Activity activity, int jobId) {
        Intent intent = new Intent(activity, RealJobActivity.class);
        intent.putExtra("jobId", jobId);
        // The caller gets the choice back in onActivityResult under this request code.
        activity.startActivityForResult(intent, 288);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_job;
    }

    @Override
    protected int setStatusBarBgStyle() {
        return 1;
    }

    @Override
    protected void init() {
        setMidTitle("职业信息");
        BaseQuickRecyclerView recyclerView = findViewById(R.id.rv_real_job);
        // The adapter is set on the list before the request starts, so the getJob callback always
        // has an adapter to update.
        jobAdapter = new AuthJobAdapter();
        recyclerView.setAdapter(jobAdapter);

        presenter.getJob();

        jobAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<JobBean.DataBean>() {
            @Override
            public void onItemClick(View view, JobBean.DataBean bean, int position) {
                // Marks the tapped row even though the screen closes right after; the marked row
                // only shows while the activity is finishing.
                jobAdapter.setSelectedId(bean.getId());
                Intent intent = new Intent();
                // The id and the display name go back together, so the caller can show the name
                // and store the id without a second lookup.
                intent.putExtra("jobId", bean.getId());
                intent.putExtra("job", bean.getName());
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
    public void getJob(JobBean bean) {
        // Replaces the rows with the server's list before the selection is applied, so the marked
        // id is looked up among the new rows.
        jobAdapter.update(bean.getData());
        // Uses the id that open() passed in, or -1 when the intent has no "jobId" extra.
        jobAdapter.setSelectedId(getIntent().getIntExtra("jobId", -1));
    }

    @Override
    public void getDepartment(DepartmentBean bean) {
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
