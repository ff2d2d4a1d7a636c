/*
 * Runs one screen for both sign-up and password reset: the "type" extra picks which, with 0
 * meaning sign-up and any other value, including a missing extra, meaning reset. Listeners on the
 * phone, code and password fields keep the get-code and confirm buttons enabled only while their
 * inputs are valid. Tapping get-code locks the button for a 60-step countdown and asks the
 * presenter to send a code. Confirm then calls either register or forgetPwd on the presenter. The
 * presenter reports back through the ILoginView callbacks at the end of the class, which close the
 * loading dialog and leave the screen.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.GlideUtils;
import com.ralratro.app.common.utils.TimeCountDownUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.common.widget.ClearEditText;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.home.presenter.LoginPresenter;
import com.ralratro.app.medical.ui.home.view.ILoginView;

public class ForgetPwdActivity extends BaseActivity<LoginModel, ILoginView, LoginPresenter> implements ILoginView {
    //忘记密码
    private ClearEditText phoneEt;
    private EditText codeEt,pwdEt;
    private TextView getCodeTv,confirmTv;
    private ImageView showHidePwdIv;

    /**
     * Starts false, so the first tap on the eye icon makes the password readable in plain text.
     */
    private boolean isHidePwd = false;

    /**
     * Created in init; the get-code button reads its finished state so the button cannot come back
     * while a countdown runs.
     */
    private TimeCountDownUtils timeCountDownUtils;

    private int type;

    /**
     * With no type given, the screen opens in password-reset mode.
     */
    public static void open(Context context) {
        open(context, 1);
    }

    public static void open(Context context, int type) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContainerBgColor() {
        return AppUtils.getIdColor(R.color.colorFFFFFF);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown created in init before the base class tears down. This assumes init
        // has run, because the field is only set there.
        timeCountDownUtils.stopCountDown();
        super.onDestroy();
    }

    @Override
    protected void init() {
        // The default of 1 matches the no-argument open, so any caller that leaves out the extra
        // gets reset mode.
        type = getIntent().getIntExtra("type", 1);
        if (type == 0) {
            setMidTitle("注册");
        } else {
            setMidTitle("密码重置");
        }

        phoneEt = findViewById(R.id.et_forget_pwd_phone);
        codeEt = findViewById(R.id.et_forget_pwd_code);
        getCodeTv = findViewById(R.id.tv_forget_pwd_get_code);
        pwdEt = findViewById(R.id.et_forget_pwd_pwd);
        showHidePwdIv = findViewById(R.id.iv_forget_pwd_hide_show_pwd);
        confirmTv = findViewById(R.id.tv_forget_pwd_confirm);

        timeCountDownUtils = TimeCountDownUtils.newInstance(60)
                .setOnCountDownListener(new TimeCountDownUtils.OnCountDownListener() {
                    @Override
                    public void countDown(long time) {
                        // Called on each tick with the remaining time, which is shown in the
                        // resend label.
                        getCodeTv.setText(AppUtils.getIdString(R.string.resend_code, time));
                    }

                    @Override
                    public void finish() {
                        getCodeTv.setText("重新发送");
                        //发送验证码按钮的可操作
                        if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().length() != 11) {
                            getCodeTv.setEnabled(false);
                            getCodeTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
                        } else {
                            getCodeTv.setEnabled(true);
                            getCodeTv.setTextColor(AppUtils.getIdColor(R.color.color1FA62B));
                        }
                    }
                });

        phoneEt.setOnTextChangedListener(new ClearEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code and password fields are read from the views here, because this listener
                // only receives the phone text.
                boolean codeIsEmpty = TextUtils.isEmpty(codeEt.getText());
                boolean pwdIsEmpty = TextUtils.isEmpty(pwdEt.getText());

                // An empty phone number, or one that is not 11 characters long, disables both
                // buttons at once.
                if (TextUtils.isEmpty(s) || s.length() != 11) {
                    //禁用确认按钮
                    confirmTv.setBackgroundResource(R.drawable.shape_dp2_d2edd5);
                    confirmTv.setEnabled(false);

                    //禁用发送验证码按钮
                    getCodeTv.setEnabled(false);
                    getCodeTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
                } else {
                    //发送验证码按钮的可操作（倒计时中仍不可用）
                    if (!getCodeTv.isEnabled() && timeCountDownUtils.isCountDownFinish()) {
                        getCodeTv.setEnabled(true);
                        getCodeTv.setTextColor(AppUtils.getIdColor(R.color.color1FA62B));
                    }

                    //确认按钮可点击
                    if (!codeIsEmpty && !pwdIsEmpty) {
                        confirmTv.setBackgroundResource(R.drawable.shape_dp2_1fa62b);
                        confirmTv.setEnabled(true);
                    }
                }
            }
        });
        ViewUtils.setOnClickListener(getCodeTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is locked and greyed before the request goes out, so repeated taps
                // cannot start a second countdown or send a second request.
                getCodeTv.setEnabled(false);
                getCodeTv.setTextColor(AppUtils.getIdColor(R.color.colorCCCCCC));
                timeCountDownUtils.startCountDown();
                showLoadingDialog();
                // The presenter receives 3 for sign-up and 1 for reset, taken straight from type.
                presenter.sendCode(phoneEt.getText().toString(), type == 0 ? 3 : 1);
            }
        });

        // One watcher is shared by the code and password fields. It re-checks all three inputs on
        // every change, and it shows the eye icon only while the password is non-empty.
        TextWatcher confirmEffect = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().length() != 11 ||
                        TextUtils.isEmpty(codeEt.getText()) || TextUtils.isEmpty(pwdEt.getText())) {
                    confirmTv.setBackgroundResource(R.drawable.shape_dp2_d2edd5);
                    confirmTv.setEnabled(false);
                } else {
                    confirmTv.setBackgroundResource(R.drawable.shape_dp2_1fa62b);
                    confirmTv.setEnabled(true);
                }

                //设置密码是否展示的按钮
                ViewUtils.setVisible(showHidePwdIv, !TextUtils.isEmpty(pwdEt.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        codeEt.addTextChangedListener(confirmEffect);
        pwdEt.addTextChangedListener(confirmEffect);

        ViewUtils.setOnClickListener(showHidePwdIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is true, HideReturnsTransformationMethod shows the password text
                // and the hide icon. When it is false, the password is masked again.
                isHidePwd = !isHidePwd;

                if (isHidePwd) {
                    GlideUtils.loadWithActivity(R.drawable.edittext_hide_pwd, ForgetPwdActivity.this, showHidePwdIv);
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    GlideUtils.loadWithActivity(R.drawable.edittext_show_pwd, ForgetPwdActivity.this, showHidePwdIv);
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor back to the end of the password after the display method
                // changes.
                pwdEt.setSelection(pwdEt.getText().length());
            }
        });

        ViewUtils.setOnClickListener(confirmTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // For sign-up the presenter takes phone, password, code. For reset it takes phone,
                // code, password, so keep the argument order of each call.
                if (type == 0) {//注册
                    presenter.register(phoneEt.getText().toString(),
                            pwdEt.getText().toString(),
                            codeEt.getText().toString());
                } else {//忘记密码
                    presenter.forgetPwd(phoneEt.getText().toString(),
                            codeEt.getText().toString(),
                            pwdEt.getText().toString());
                }
            }
        });
    }

    @Override
    protected int setStatusBarBgStyle() {
        return 1;
    }

    @Override
    public void onError(Throwable e) {
        // On failure, get-code is re-enabled only if the countdown has already finished. Otherwise
        // the finish callback re-enables it later.
        closeLoadingDialog();
        if (timeCountDownUtils.isCountDownFinish()) {
            getCodeTv.setEnabled(true);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void loginSuccess(int isAuth, String failureCause) {
        // A successful sign-up goes straight to the home screen and removes this screen from the
        // back stack.
        closeLoadingDialog();
        //直接登录成功
        HomeActivity.open(this);
        finish();
    }

    @Override
    public void modifyPwdSuccess() {
        // A successful reset simply closes the screen, returning to whatever opened it.
        closeLoadingDialog();
        finish();
    }

    @Override
    public void sendCodeSuccess() {
        closeLoadingDialog();
    }

    @Override
    public ILoginView createView() {
        return this;
    }
}
