/*
 * Collects a three-part guidance opinion (main question, online diagnosis, handling opinion) for
 * one order and submits it through the message presenter. init reads the group, order, source and
 * student ids from the launch intent written by open, asks the presenter for order details, and
 * wires each input to a length counter and to the confirm button's enabled state.
 * getStudentDetails fills the read-only patient and doctor fields. The confirm button runs
 * submitGuidance, whose loading dialog is closed by onError or modifySuccess. On success the chat
 * group's order status is set to 5, refresh events are posted and the screen finishes.
 */
package com.ralratro.app.medical.ui.message.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.DateUtils;
import com.ralratro.app.common.utils.EditTextUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.OrderStatusBean;
import com.ralratro.app.medical.event.RefreshChatListEvent;
import com.ralratro.app.medical.event.RefreshOrderEvent;
import com.ralratro.app.medical.ui.message.model.MessageModel;
import com.ralratro.app.medical.ui.message.presenter.MessagePresenter;
import com.ralratro.app.medical.ui.message.view.IMessageView;
import com.ralratro.app.medical.utils.JMessageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 指导意见
 */
public class GuidanceOpinionsActivity extends BaseActivity<MessageModel, IMessageView, MessagePresenter> implements IMessageView {
    /**
     * Each of the three inputs is paired with a TextView that shows its current length out of 200.
     */
    private EditText mainQuestionEt;
    private TextView mainQuestionCountTv;
    private EditText onlineDiagnosisEt;
    private TextView onlineDiagnosisCountTv;
    private EditText handlingOpinionsEt;
    private TextView handlingOpinionsCountTv;
    /**
     * These ids are read from the launch intent in init and default to 0 when an extra is absent;
     * groupId is used only after a successful submission.
     */
    private long groupId;
    private int orderId;
    private int orderFrom;
    private int studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guidance_opinions;
    }

    @Override
    protected void init() {
        setMidTitle("指导意见");
        // Confirm starts disabled because all three inputs start empty; changeRightConfirmEnable
        // turns it on once each has text.
        setConfirmDisable();
        setRightText(R.string.sure);
        showRightText(true);
        groupId = getIntent().getLongExtra("groupId", 0L);
        orderId = getIntent().getIntExtra("orderId", 0);
        orderFrom = getIntent().getIntExtra("orderFrom", 0);
        studentId = getIntent().getIntExtra("studentId", 0);
        mainQuestionEt = findViewById(R.id.et_guidance_opinions_main_question);
        mainQuestionCountTv = findViewById(R.id.tv_guidance_opinions_main_question_count);
        onlineDiagnosisEt = findViewById(R.id.et_guidance_opinions_online_diagnosis);
        onlineDiagnosisCountTv = findViewById(R.id.tv_guidance_opinions_online_diagnosis_count);
        handlingOpinionsEt = findViewById(R.id.et_guidance_opinions_handling_opinions);
        handlingOpinionsCountTv = findViewById(R.id.tv_guidance_opinions_handling_opinions_count);
        // Each input is capped at 200 characters, the same limit its counter shows as n/200.
        mainQuestionEt.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(200)});
        onlineDiagnosisEt.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(200)});
        handlingOpinionsEt.setFilters(new InputFilter[]{EditTextUtils.getLengthFilter(200)});
        // The header date is the day the screen opens, formatted with the Chinese year, month and
        // day markers.
        setText(R.id.tv_guidance_opinions_date, DateUtils.convertToPatter(System.currentTimeMillis(), "yyyy年MM月dd日"));
        presenter.getOrderDetails(orderId, orderFrom,studentId);
        mainQuestionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the new length, e.g. 37 characters gives "37/200"; the length filter keeps
                // n at or below 200.
                mainQuestionCountTv.setText(String.format("%d/200", charSequence.length()));
                // Any edit in any of the three inputs re-checks whether confirm may be enabled.
                changeRightConfirmEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        onlineDiagnosisEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onlineDiagnosisCountTv.setText(String.format("%d/200", charSequence.length()));
                changeRightConfirmEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        handlingOpinionsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                handlingOpinionsCountTv.setText(String.format("%d/200", charSequence.length()));
                changeRightConfirmEnable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitGuidance();
            }
        });
    }

    /**
     * Confirm is enabled only when all three inputs are non-empty; TextUtils.isEmpty checks length
     * alone, so an input holding only spaces counts as filled.
     */
    private void changeRightConfirmEnable() {
        if (!TextUtils.isEmpty(mainQuestionEt.getText().toString())
                && !TextUtils.isEmpty(onlineDiagnosisEt.getText().toString())
                && !TextUtils.isEmpty(handlingOpinionsEt.getText().toString())) {

            setConfirmEnable();
        } else {
            setConfirmDisable();
        }
    }

    private void submitGuidance() {
        // The dialog opened here stays up until onError or modifySuccess closes it.
        showLoadingDialog();
        // studentId is read again from the intent under the same key init stored in the field; the
        // date sent is the day of submission.
        presenter.submitGuidance(orderId, orderFrom, getIntent().getIntExtra("studentId", 0),
                mainQuestionEt.getText().toString(),
                onlineDiagnosisEt.getText().toString(),
                handlingOpinionsEt.getText().toString(),
                DateUtils.covertToYYYYMMDD(System.currentTimeMillis()));
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        // Only the dialog is closed, so the typed text stays and the user can press confirm again.
        closeLoadingDialog();
    }

    @Override
    public void getStudentDetails(HomeTaskDetailsBean homeTaskDetailsBean) {
        // The birthday is scaled by 1000 from seconds to the milliseconds covertToYYYYMMDD takes,
        // as System.currentTimeMillis values are passed to it elsewhere.
        HomeTaskDetailsBean.DataBean.UserInfoBean userInfo = homeTaskDetailsBean.getData().getUserInfo();
        setText(R.id.tv_guidance_opinions_name, userInfo.getName());
        setText(R.id.tv_guidance_opinions_sex, userInfo.getSex());
        setText(R.id.tv_guidance_opinions_birthday, DateUtils.covertToYYYYMMDD(userInfo.getBirthday() * 1000L));
        setText(R.id.tv_guidance_opinions_age, userInfo.getAge());
        setText(R.id.tv_guidance_opinions_department, homeTaskDetailsBean.getData().getDepartmentName());
        setText(R.id.tv_guidance_opinions_doctor_name, homeTaskDetailsBean.getData().getJiguang().getName());
    }

    /**
     * The id must name a TextView in this layout, or the cast fails.
     */
    private void setText(int rId, String content) {
        ((TextView) findViewById(rId)).setText(content);
    }

    @Override
    public void modifySuccess() {
        closeLoadingDialog();
        // The group's stored order status is updated before RefreshChatListEvent is posted, so the
        // chat list that reloads on that event sees the new value.
        JMessageUtils.updateGroupOrderStatus(groupId, 5);
        EventBus.getDefault().post(new RefreshOrderEvent());
        EventBus.getDefault().post(new RefreshChatListEvent());
        finish();
    }

    @Override
    public IMessageView createView() {
        return this;
    }

    @Override
    public void getOrderStatus(OrderStatusBean orderStatusBean) {

    }

    /**
     * Starts the screen with the four ids init reads back; the extra keys here and in init must
     * match.
     */
    public static void open(Context context, long groupId, int orderId, int orderFrom, int studentId) {
        Intent intent = new Intent(context, GuidanceOpinionsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderFrom", orderFrom);
        intent.putExtra("studentId", studentId);
        context.startActivity(intent);
    }
}
