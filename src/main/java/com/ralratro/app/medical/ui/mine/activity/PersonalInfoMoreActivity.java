/*
 * Shows a doctor's technical title, department and hospital, and opens an editor for each one when
 * its row is tapped. Changes to the title and hospital come back as RefreshPersonalInfoEvent on
 * the EventBus, which init registers for and onDestroy unregisters from. The department comes back
 * through onActivityResult instead. The picked Intent is kept in departmentResult and sent to the
 * server through ModifyPresenter. It reaches the label and the bus only when modifySuccess fires.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.RefreshPersonalInfoEvent;
import com.ralratro.app.medical.ui.home.activity.DoctorAuthDepartmentActivity;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoMoreActivity extends BaseActivity<MineModel, IModifySuccessView, ModifyPresenter> implements IModifySuccessView, View.OnClickListener {

    private TextView technicalTitleTv;
    private TextView departmentTv;
    private TextView hospitalNameTv;

    /**
     * Current department id, read from the launch extra in init, or -1 when none was passed; it is
     * handed to the department picker and replaced in modifySuccess.
     */
    private int departmentId = -1;

    /**
     * The result of the department picker while its save is pending; modifySuccess applies it.
     */
    private Intent departmentResult;

    /**
     * Starts the screen with the four values it shows at first; the extra keys must match the ones
     * init reads back.
     */
    public static void open(Context context, String technicalTitle, String department, int departmentId, String hospitalName) {
        Intent intent = new Intent(context, PersonalInfoMoreActivity.class);
        intent.putExtra("technicalTitle", technicalTitle);
        intent.putExtra("department", department);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("hospitalName", hospitalName);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init; without it the bus would keep this finished
        // activity registered and go on delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it writes to TextViews. Type 4 sets the title label and type
     * 6 the hospital label; every other type, including the 5 that modifySuccess posts, is ignored
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshPersonalInfoEvent event) {
        if (event.getRefreshType() == 4) {//刷新用户职称
            technicalTitleTv.setText(event.getData());
        } else if (event.getRefreshType() == 6) {//刷新用户所属医院
            hospitalNameTv.setText(event.getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 272 starts a save; any other result, including
        // a cancelled pick, changes nothing.
        if (resultCode == RESULT_OK && requestCode == 272) {
            departmentResult = data;

            // The id is sent as a string under action "setRoom" and field "room". The screen and
            // listeners change in modifySuccess, once the server has stored it.
            presenter.modifyPersonalMoreInfo("setRoom", "room", String.valueOf(data.getIntExtra("departmentId", -1)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info_more;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);

        departmentId = getIntent().getIntExtra("departmentId", -1);

        technicalTitleTv = findViewById(R.id.tv_personal_info_more_technical_title);
        technicalTitleTv.setText(getIntent().getStringExtra("technicalTitle"));

        departmentTv = findViewById(R.id.tv_personal_info_more_department);
        departmentTv.setText(getIntent().getStringExtra("department"));

        hospitalNameTv = findViewById(R.id.tv_personal_info_more_hospital_name);
        hospitalNameTv.setText(getIntent().getStringExtra("hospitalName"));

        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_more_technical_title), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_more_department), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_personal_info_more_hospital_name), this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_personal_info_more_department://所属科室
                // Opens the department picker with the current id (-1 when unknown) and 0; its
                // result arrives in onActivityResult.
                DoctorAuthDepartmentActivity.open(PersonalInfoMoreActivity.this, departmentId, 0);
                break;
            case R.id.ll_personal_info_more_hospital_name://所属医院
                // Opens the shared editor in mode 2 for the hospital (the title row uses 0), with
                // the label's current text as the starting value.
                ModifyPersonalMoreInfoActivity.open(PersonalInfoMoreActivity.this, 2, hospitalNameTv.getText().toString());
                break;
            case R.id.ll_personal_info_more_technical_title://技术职称
                ModifyPersonalMoreInfoActivity.open(PersonalInfoMoreActivity.this, 0, technicalTitleTv.getText().toString());
                break;
        }
    }

    /**
     * On failure departmentResult and the label are left as they were, so the screen keeps showing
     * the old department.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void modifySuccess() {
        // Relies on onActivityResult having stored departmentResult before the save request went
        // out.
        departmentId = departmentResult.getIntExtra("departmentId", -1);
        // The payload is "name,id", for example "Surgery,12".
        EventBus.getDefault().post(new RefreshPersonalInfoEvent(5, departmentResult.getStringExtra("department") + "," + departmentId));
        departmentTv.setText(departmentResult.getStringExtra("department"));
    }

    @Override
    public IModifySuccessView createView() {
        return this;
    }

}
