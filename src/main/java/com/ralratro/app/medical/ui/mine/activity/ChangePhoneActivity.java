/*
 * Collects a new phone number and a code, asks the presenter to send the code to that number, and
 * submits both through modifyPhone. Two text listeners keep confirm enabled only while the phone
 * field holds exactly 11 characters and the code field is non-empty. A 60-second countdown keeps
 * the send button disabled between sends. The countdown is created in init and stopped in
 * onDestroy. A successful change closes the screen; errors and completion only dismiss the loading
 * dialog.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.TimeCountDownUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.ClearEditText;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.mine.presenter.SettingPresenter;
import com.ralratro.app.medical.ui.mine.view.ISettingView;

public class ChangePhoneActivity extends BaseActivity<LoginModel, ISettingView, SettingPresenter>
        implements ISettingView {


    private ClearEditText phoneEt;
    private EditText codeEt;
    private TextView sendCodeTv;
    /**
     * Created at the end of init, after the text listeners are attached; those listeners read it
     * only when they are called later.
     */
    private TimeCountDownUtils timeCountDownUtils;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so it stops driving the send button's text once the
        // screen is destroyed.
        timeCountDownUtils.stopCountDown();
        super.onDestroy();
    }

    @Override
    protected void init() {
        setMidTitle("更改手机号码");
        setRightText(R.string.sure);
        showRightText(true);
        setConfirmDisable();
        phoneEt = findViewById(R.id.et_change_phone);
        codeEt = findViewById(R.id.et_change_phone_code);
        sendCodeTv = findViewById(R.id.tv_change_phone_send_code);
        phoneEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 11 is the only accepted phone length; any other length disables both the send
                // button and confirm.
                if (TextUtils.isEmpty(charSequence) || charSequence.length() != 11) {
                    sendCodeTv.setEnabled(false);
                    setConfirmDisable();
                } else {
                    setConfirmEnable();
                    // An edit to a valid 11-character phone re-enables the send button, unless
                    // a countdown is running; its finish() re-enables it then.
                    sendCodeTv.setEnabled(timeCountDownUtils.isCountDownFinish());
                    // This overrides the setConfirmEnable just above. For example, an 11-character
                    // phone with an empty code field leaves confirm disabled.
                    if (!TextUtils.isEmpty(codeEt.getText())) {
                        setConfirmEnable();
                    } else {
                        setConfirmDisable();
                    }
                }
            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Applies the same rule from the code field's side, so confirm reflects whichever
                // field changed last.
                if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().length() != 11 || TextUtils.isEmpty(charSequence)) {
                    setConfirmDisable();
                } else {
                    setConfirmEnable();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // countDown receives the remaining seconds for the label, and finish restores the send
        // button once the 60 seconds have run out.
        timeCountDownUtils = TimeCountDownUtils.newInstance(60L)
                .setOnCountDownListener(new TimeCountDownUtils.OnCountDownListener() {
                    @Override
                    public void countDown(long seconds) {
                        sendCodeTv.setText(String.format("%d秒后重发", seconds));
                    }

                    @Override
                    public void finish() {
                        sendCodeTv.setText("重新发送");
                        // The phone may have been edited during the countdown, so finish checks
                        // the length again before enabling and recoloring the button.
                        if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().length() != 11) {
                            sendCodeTv.setEnabled(false);
                            sendCodeTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
                        } else {
                            sendCodeTv.setEnabled(true);
                            sendCodeTv.setTextColor(AppUtils.getIdColor(R.color.color1FA62B));
                        }
                    }
                });
        ViewUtils.setOnClickListener(sendCodeTv, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling and greying the button before the request stops repeated taps during
                // the countdown. The countdown starts whether or not the request succeeds.
                sendCodeTv.setEnabled(false);
                sendCodeTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
                timeCountDownUtils.startCountDown();
                showLoadingDialog();
                presenter.sendCode(phoneEt.getText().toString());
            }
        });

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog();
                presenter.modifyPhone(phoneEt.getText().toString(), codeEt.getText().toString());
            }
        });
    }

    @Override
    public void modifyPwdSuccess() {
    }

    @Override
    public void modifyPhoneSuccess() {
        closeLoadingDialog();
        finish();
    }


    @Override
    public void logout() {

    }

    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    /**
     * Completion also dismisses the dialog, not only an error.
     */
    @Override
    public void onComplete() {
        closeLoadingDialog();
    }

    @Override
    public ISettingView createView() {
        return this;
    }

}
