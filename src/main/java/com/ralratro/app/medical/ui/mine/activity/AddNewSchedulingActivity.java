/*
 * Lets the user switch a scheduling slot's consultations on or off and set its patient count, then
 * sends an add or edit request through the presenter. Callers start it with one of the open
 * methods, which pack the slot's settings into Intent extras. init reads those extras to set the
 * switch, colors and count, and later compares against them to decide whether the confirm button
 * is enabled. The count is edited on another screen, and its result arrives in onActivityResult. A
 * successful save posts a SchedulingEvent and closes the screen, while an error only dismisses the
 * loading dialog.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.SwitchButton;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.event.SchedulingEvent;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

import org.greenrobot.eventbus.EventBus;

public class AddNewSchedulingActivity extends BaseActivity<MineModel, IModifySuccessView, ModifyPresenter> implements IModifySuccessView {

    private SwitchButton isOpenSb;
    private TextView countTv;
    /**
     * 1 means add and 0 means edit; it picks the request type in submit and how the confirm button
     * is enabled.
     */
    private int actionType = 1;
    /**
     * Current patient count: it starts from the extra and is replaced by each result from the
     * count screen.
     */
    private int total = 1;
    /**
     * Starting switch state from the extras, with 1 meaning on; it stays fixed so that later edits
     * can be compared against it.
     */
    private int isOpen;

    /**
     * Shortcut for adding: total 1, isOpen 2 and appointId -1, so the switch starts off and submit
     * sends a null appointment id.
     */
    public static void open(Context context, String workTime, String charge) {
        open(context, 1, workTime, 1, 2, -1, charge);
    }

    /**
     * @param actionType 1添加，0修改
     */
    public static void open(Context context, int actionType, String workTime, int total, int isOpen, int appointId, String charge) {
        // Every setting travels as an extra, so init and the later comparisons can re-read the
        // starting values from getIntent().
        Intent intent = new Intent(context, AddNewSchedulingActivity.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("workTime", workTime);
        intent.putExtra("total", total);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("appointId", appointId);
        intent.putExtra("charge", charge);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_new_scheduling;
    }

    @Override
    protected void init() {
        setMidTitle("接诊设置");
        setRightText(R.string.sure);
        showRightText(true);
        isOpenSb = findViewById(R.id.sb_add_new_scheduling_is_open);
        countTv = findViewById(R.id.tv_add_new_scheduling_count);
        TextView priceTv = findViewById(R.id.tv_add_new_scheduling_price);
        priceTv.setText(String.format("%s元", getIntent().getStringExtra("charge")));
        actionType = getIntent().getIntExtra("actionType", 1);
        isOpen = getIntent().getIntExtra("isOpen", 1);
        // Confirm starts disabled in both modes; only a change of the switch or of the count can
        // enable it.
        setConfirmDisable();
        if (isOpen == 1) { // colors follow the switch's starting state
            open();
        } else {
            close();
        }

        total = getIntent().getIntExtra("total", 1);
        countTv.setText(String.format("%d人", total));
        isOpenSb.setChecked(isOpen == 1);
        isOpenSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean isChecked) {
                if (isChecked) {
                    open();
                } else {
                    close();
                }

                if (actionType == 0) { // 修改才判断是否变更
                    // Example: an edit opened with isOpen 1 and total 3. Turning the switch off
                    // enables confirm, and turning it back on with the count still 3 disables it
                    // again.
                    setConfirmStatus(isChecked != (isOpen == 1) ||
                            total != getIntent().getIntExtra("total", 1));
                } else {
                    // In add mode confirm simply follows the switch, so a new slot can only be
                    // saved while it is switched on.
                    setConfirmStatus(isChecked);
                }
            }
        });
        ViewUtils.setOnClickListener((View) countTv.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count row opens the count screen only while the switch is on; when the
                // switch is off, close() shows the row greyed out.
                if (isOpenSb.isChecked()) {
                    ModifySchedulingInterrogationCountActivity.open(AddNewSchedulingActivity.this, total);
                }
            }
        });
        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed later by modifySuccess or onError.
                showLoadingDialog();
                submit();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code this screen matches for the count result; a cancel or any other
        // result leaves total unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            total = data.getIntExtra("count", 1);
            countTv.setText(String.format("%d人", total));
            if (actionType == 0) { // 修改才判断是否变更
                // In add mode confirm is not touched here and keeps following the switch.
                setConfirmStatus(!(isOpenSb.isChecked() == (isOpen == 1) &&
                        total == getIntent().getIntExtra("total", 1)));
            }
        }
    }

    /**
     * Enabled look: dark captions with grey values, on the same six views that close() turns light
     * grey.
     */
    private void open() {
        ((TextView) findViewById(R.id.tv_add_new_scheduling_price_tip)).setTextColor(AppUtils.getIdColor(R.color.color333333));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_price)).setTextColor(AppUtils.getIdColor(R.color.color999999));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_time_tip)).setTextColor(AppUtils.getIdColor(R.color.color333333));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_time)).setTextColor(AppUtils.getIdColor(R.color.color999999));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_count_tip)).setTextColor(AppUtils.getIdColor(R.color.color333333));
        countTv.setTextColor(AppUtils.getIdColor(R.color.color999999));
    }

    private void close() {
        ((TextView) findViewById(R.id.tv_add_new_scheduling_price_tip)).setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_price)).setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_time_tip)).setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_time)).setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        ((TextView) findViewById(R.id.tv_add_new_scheduling_count_tip)).setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
        countTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
    }

    /**
     * Routes a computed condition to the base class's enable or disable call.
     */
    private void setConfirmStatus(boolean enable) {
        if (enable) {
            setConfirmEnable();
        } else {
            setConfirmDisable();
        }
    }

    private void submit() {
        // Edit mode sends scheduleEdit; any other actionType, including the default 1, sends
        // scheduleAdd.
        String scheduleType = actionType == 0 ? "scheduleEdit" : "scheduleAdd";
        String workTime = getIntent().getStringExtra("workTime");
        int appointId = getIntent().getIntExtra("appointId", -1);
        // The switch is encoded as 1 for on and 2 for off, the same encoding as the isOpen extra.
        // An appointId of -1 from the add shortcut becomes null. The charge extra is parsed as a
        // double, so it must hold a number.
        presenter.addEditScheduling(scheduleType, workTime, 1,
                total, 48,
                Double.parseDouble(getIntent().getStringExtra("charge")), isOpenSb.isChecked() ? 1 : 2,
                appointId == -1 ? null : appointId);
    }

    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void modifySuccess() {
        closeLoadingDialog();
        // Posts on the default EventBus so any registered subscriber learns that a schedule
        // changed, then closes the screen.
        EventBus.getDefault().post(new SchedulingEvent());
        finish();
    }

    @Override
    public IModifySuccessView createView() {
        return this;
    }

}
