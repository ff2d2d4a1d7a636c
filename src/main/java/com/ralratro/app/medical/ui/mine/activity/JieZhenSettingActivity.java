/*
 * Lets the user fill in one consultation schedule entry and sends it through the presenter's
 * setSchedule: a price, the work date, whether the service is always online or booked in a start
 * and end window, a reply time, and a remark of at most 200 characters. The launch intent sets the
 * mode. With type 2 every field is prefilled from the extras and the appointId is kept; any other
 * type starts blank with only the work date. The pickers write straight into the views, and submit
 * reads price, date, times, reply time and remark back from those views; only serviceTimeType and
 * appointId come from fields. On success a SchedulingEvent is posted and the screen closes.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.EditTextUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.dialog.ExpertScreenDialog;
import com.ralratro.app.medical.dialog.SelectTimeDialog;
import com.ralratro.app.medical.event.SchedulingEvent;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.presenter.ModifyJiezhenPresenter;
import com.ralratro.app.medical.ui.mine.view.IModifyJiezhenView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 接诊设置
 */
public class JieZhenSettingActivity extends BaseActivity<MineModel, IModifyJiezhenView, ModifyJiezhenPresenter> implements IModifyJiezhenView, View.OnClickListener{
    private EditText et_price;
    private TextView tv_tuijian_price;
    private TextView tv_date;
    private TextView tv_week;
    private RadioGroup rg_type;
    private RadioButton rb_type1;
    private TextView tv_time1;
    private TextView tv_time2;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private TextView tv_reply_time;
    private EditText et_content;
    private TextView tv_commit;
    private TextView contentLengthTv;
    /**
     * Dropdown offering the fixed prices 50, 100, 150 and 200; a tap copies the chosen text into
     * et_price, where it can still be edited by hand.
     */
    private ExpertScreenDialog sortDialog;

    /**
     * Dropdown of reply time labels; the chosen label is shown in tv_reply_time and is only turned
     * into a number in submit.
     */
    private ExpertScreenDialog chooseTimeDialog;

    /**
     * Sent as is to setSchedule. The radio group's change listener keeps it in step with the
     * buttons; in type 2 mode it is loaded from the intent before that listener exists.
     */
    private String serviceTimeType = "1"; // 在线问诊视频问诊类型（1-全时在线，2-按时预约）
    /**
     * Only the value 2 changes behaviour, by making initData prefill from the intent; any other
     * value leaves the form blank.
     */
    private int actionType = 1;// 1:  add    2:  modify
    private String workDate = "";// 工作日期
    private String charge = ""; // 收费
    private String startTimePart = "";
    private String endTimePart = "";
    private String replyTime = "";
    private String remark = "";

    /**
     * Stays 0 unless type is 2; in type 2 it becomes -1 when the extra is absent. It is sent as a
     * string with every submit.
     */
    private int appointId;//预约id

    /**
     * Request code used both to start MySchedulingActivity and to recognise its reply in
     * onActivityResult.
     */
    public static final int ACTION_DATE_RESULT = 0x114;

    /**
     * Opens a blank form for the given date. With type 2, initData would also read appointId and
     * the other extras, which this overload does not put.
     */
    public static void open(Context context, int type, String workDate) {
        Intent intent = new Intent(context, JieZhenSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("workDate", workDate);
        context.startActivity(intent);
    }

    /**
     * Puts every value that initData reads in type 2 mode; a replyTime of 5 is shown as 实时回复, and
     * any other value is treated as minutes.
     */
    public static void open(Context context, int type, int appointId, String charge, String workDate, String serviceTimeType, String startTimePart,
                            String endTimePart, String replyTime, String remark) {
        Intent intent = new Intent(context, JieZhenSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("appointId", appointId);
        intent.putExtra("charge", charge);
        intent.putExtra("workDate", workDate);
        intent.putExtra("serviceTimeType", serviceTimeType);
        intent.putExtra("startTimePart", startTimePart);
        intent.putExtra("endTimePart", endTimePart);
        intent.putExtra("replyTime", replyTime);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }
    /**
     * initView must run before initData, because initData writes into the bound views and reads
     * the checked state of rb_type1.
     */
    @Override
    protected void init() {
        setMidTitle("接诊设置");
        initView();

        initData();
        // Caps the remark at 200 characters, matching the counter below, and adds an emoji filter
        // built with the given message.
        et_content.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(200), EditTextUtils.getEmojiFilter("暂不支持Emoji表情")});
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence content, int i, int i1, int i2) {
                // Keeps the counter as length/200, e.g. 37 characters shows 37/200; empty text is
                // written as 0/200 directly.
                if (!TextUtils.isEmpty(content)) {
                    contentLengthTv.setText(String.format("%d/200", content.length()));
                } else {
                    contentLengthTv.setText("0/200");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Reads the mode and date from the intent, prefills the form in type 2 mode, then builds the
     * radio listener and the three pickers. The pickers only write to views, so nothing is sent
     * until submit.
     */
    private void initData() {
        actionType = getIntent().getIntExtra("type", 1);
        workDate = getIntent().getStringExtra("workDate");

        if(actionType == 2) {
            appointId = getIntent().getIntExtra("appointId", -1);
            charge = getIntent().getStringExtra("charge");
            serviceTimeType = getIntent().getStringExtra("serviceTimeType");
            startTimePart = getIntent().getStringExtra("startTimePart");
            endTimePart = getIntent().getStringExtra("endTimePart");
            replyTime = getIntent().getStringExtra("replyTime");
            remark = getIntent().getStringExtra("remark");

            et_price.setText(charge);
            tv_starttime.setText(startTimePart);
            tv_endtime.setText(endTimePart);
            // Reply time 5 is shown as 实时回复, the reverse of the mapping in submit; any other value
            // gets the minute suffix, e.g. 30 becomes 30分钟.
            if("5".equals(replyTime)) {
                tv_reply_time.setText("实时回复");
            } else {
                tv_reply_time.setText(replyTime+"分钟");
            }
            et_content.setText(remark);
            // Any serviceTimeType other than 2 selects rb_type1. The check runs before the change
            // listener is attached, so serviceTimeType keeps the intent value and the
            // setCheckedStatus call below applies the enabled state.
            rg_type.check("2".equals(serviceTimeType) ? R.id.rb_type2 : R.id.rb_type1);
        }

        tv_date.setText(workDate);
        tv_week.setText(DateUtils.changeWeekday(workDate));

        // Runs once for the initial check state, since the listener below only reacts to later
        // changes.
        setCheckedStatus();
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice updates serviceTimeType, which submit sends, and re-runs
                // setCheckedStatus to enable or grey out the time pickers.
                switch (checkedId) {
                    case R.id.rb_type1:
                        serviceTimeType = "1";
                        setCheckedStatus();
                        break;
                    case R.id.rb_type2:
                        serviceTimeType = "2";
                        setCheckedStatus();
                        break;

                }
            }
        });

        //价格弹框
        List<String> list = new ArrayList<>();
        list.add("50");
        list.add("100");
        list.add("150");
        list.add("200");
        sortDialog = new ExpertScreenDialog(this)
                .setSelectedColor(AppUtils.getIdColor(R.color.color146CCDF))
                .setBgColor(AppUtils.getIdColor(R.color.colorEAF7EB))
                .setOnExpertScreenListClickListener(new ExpertScreenDialog.OnExpertScreenListClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        et_price.setText(text);
                    }
                }).setData(list);

        List<String> list1 = new ArrayList<>();
        list1.add("实时回复");
        list1.add("10分钟");
        list1.add("30分钟");
        list1.add("60分钟");
        list1.add("120分钟");
        chooseTimeDialog = new ExpertScreenDialog(this)
                .setSelectedColor(AppUtils.getIdColor(R.color.color146CCDF))
                .setBgColor(AppUtils.getIdColor(R.color.colorEAF7EB))
                .setOnExpertScreenListClickListener(new ExpertScreenDialog.OnExpertScreenListClickListener() {
                    @Override
                    public void onItemClick(String text) {
                        tv_reply_time.setText(text);
                    }
                }).setData(list1);

        //开始、结束时间选择器
        mSelectTimeDialog = new SelectTimeDialog(mContext);
        // One time dialog serves both fields. isChooseStartTime, set in onClick just before show,
        // decides whether the picked value goes to the start view or the end view.
        mSelectTimeDialog.setOnSelectTimeListener(new SelectTimeDialog.OnSelectTimeListener() {
            @Override
            public void onSelect(String date) {
                if(isChooseStartTime){
                    tv_starttime.setText(date);
                }else{
                    tv_endtime.setText(date);
                }
            }
        });
    }

    /**
     * Written by onClick before the time dialog opens and read when the dialog returns a value.
     */
    private boolean isChooseStartTime;
    private SelectTimeDialog mSelectTimeDialog;

    private void initView() {
        et_price = findViewById(R.id.et_price);
        tv_tuijian_price = findViewById(R.id.tv_tuijian_price);
        tv_date = findViewById(R.id.tv_date);
        tv_week = findViewById(R.id.tv_week);
        rg_type = findViewById(R.id.rg_type);
        rb_type1 = findViewById(R.id.rb_type1);
        tv_time1 = findViewById(R.id.tv_time1);
        tv_time2 = findViewById(R.id.tv_time2);
        tv_starttime = findViewById(R.id.tv_starttime);
        tv_endtime = findViewById(R.id.tv_endtime);
        tv_reply_time = findViewById(R.id.tv_reply_time);
        et_content = findViewById(R.id.et_content);
        tv_commit = findViewById(R.id.tv_commit);
        contentLengthTv = findViewById(R.id.tv_feedback_content_length);

        tv_tuijian_price.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_starttime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        tv_reply_time.setOnClickListener(this);
    }

    /**
     * Only a checked rb_type1 disables the start and end times and greys them and their labels;
     * otherwise they are enabled in dark text. Their texts are sent by submit in either state.
     */
    private void setCheckedStatus() {
        if(rb_type1.isChecked()) {
            tv_starttime.setEnabled(false);
            tv_endtime.setEnabled(false);
            tv_starttime.setTextColor(AppUtils.getIdColor(R.color.color999999));
            tv_endtime.setTextColor(AppUtils.getIdColor(R.color.color999999));
            tv_time1.setTextColor(AppUtils.getIdColor(R.color.color999999));
            tv_time2.setTextColor(AppUtils.getIdColor(R.color.color999999));
        } else {
            tv_starttime.setEnabled(true);
            tv_endtime.setEnabled(true);
            tv_starttime.setTextColor(AppUtils.getIdColor(R.color.color333333));
            tv_endtime.setTextColor(AppUtils.getIdColor(R.color.color333333));
            tv_time1.setTextColor(AppUtils.getIdColor(R.color.color333333));
            tv_time2.setTextColor(AppUtils.getIdColor(R.color.color333333));
        }
    }

    @Override
    public IModifyJiezhenView createView() {
        return this;
    }

    /**
     * Only hides the loading dialog; the form stays open with its input, so it can be sent again.
     */
    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiezhen_setting;
    }

    /**
     * Closes the loading dialog opened in submit, posts a SchedulingEvent on the default EventBus,
     * and finishes.
     */
    @Override
    public void modifySuccess() {
        closeLoadingDialog();

        EventBus.getDefault().post(new SchedulingEvent());
        finish();
    }

    /**
     * Price is the only field checked; an empty price shows a toast and nothing is sent. The date
     * is taken from tv_date, so a date picked through onActivityResult is the one sent.
     */
    private void submit() {
        String price = et_price.getText().toString(); // 收费
        if(TextUtils.isEmpty(price)) {
            ToastUtils.show("请选择或者输入价格");
            return;
        }

        // User id is read from SpUtils under the key USERID and defaults to 0.
        int userId = SpUtils.getInstance().getInt("USERID", 0);
        showLoadingDialog();
        String replyTime= "";
        // Turns the label back into a number: 实时回复 becomes 5 and 60分钟 becomes 60.
        if("实时回复".equals(tv_reply_time.getText().toString())) {
            replyTime= "5";
        } else{
            replyTime = tv_reply_time.getText().toString().replace("分钟", "");
        }

        // Argument order is user id, appointment id, date, price, start, end, service type, reply
        // time, remark; appointId is 0 for a blank form.
        presenter.setSchedule(String.valueOf(userId), String.valueOf(appointId), tv_date.getText().toString(), price, tv_starttime.getText().toString(),
                tv_endtime.getText().toString(), serviceTimeType, replyTime, et_content.getText().toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens MySchedulingActivity with action 1 to pick a date; the choice comes back
            // through onActivityResult.
            case R.id.tv_week:
                Intent intent = new Intent(this, MySchedulingActivity.class);
                intent.putExtra("action", "1");
                startActivityForResult(intent, ACTION_DATE_RESULT);
                break;
            // A tap toggles the dropdown: it closes if open, otherwise it opens under the price
            // label at that label's measured width.
            case R.id.tv_tuijian_price:
                sortDialog.setFocusable(true);
                if(sortDialog.isShowing()){
                    sortDialog.dismiss();
                } else{
                    sortDialog.setDialogWidth(tv_tuijian_price.getMeasuredWidth());
                    sortDialog.showAsDropDown(tv_tuijian_price, 0, 0, Gravity.START);
                }
                break;
            // The reply time dropdown toggles the same way under its own label.
            case R.id.tv_reply_time:
                chooseTimeDialog.setFocusable(true);
                if(chooseTimeDialog.isShowing()){
                    chooseTimeDialog.dismiss();
                } else{
                    chooseTimeDialog.setDialogWidth(tv_reply_time.getMeasuredWidth());
                    chooseTimeDialog.showAsDropDown(tv_reply_time, 0, 0, Gravity.START);
                }
                break;
            case R.id.tv_starttime:
                isChooseStartTime = true;
                mSelectTimeDialog.show();
                break;
            case R.id.tv_endtime:
                isChooseStartTime = false;
                mSelectTimeDialog.show();
                break;
            case R.id.tv_commit:
                submit();
                break;
            default:
                break;

        }
    }

    /**
     * Only a RESULT_OK reply to ACTION_DATE_RESULT is handled. The picked date replaces tv_date
     * and the weekday, while the workDate field keeps its launch value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == ACTION_DATE_RESULT) {
                String selectedDate = data.getStringExtra("workDate");
                tv_date.setText(selectedDate);
                tv_week.setText(DateUtils.changeWeekday(selectedDate));
            }
        }
    }

}
