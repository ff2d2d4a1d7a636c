/*
 * Runs the login screen. It ties the phone and password fields to an enable rule for the login
 * button, sends both strings to the presenter on tap, and routes the register, forgot-password,
 * agreement and privacy links to other screens. Results come back through the ILoginView
 * callbacks: onError closes the loading dialog, while loginSuccess closes it, opens home and
 * finishes this screen. onComplete does nothing, so the dialog shown on tap is closed only by
 * those two callbacks.
 */
package com.ralratro.app.medical.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.home.presenter.LoginPresenter;
import com.ralratro.app.medical.ui.home.view.ILoginView;
import com.ralratro.app.medical.utils.WebViewUtils;

/**
 * Logs in with phone and password. Registration and password reset go to ForgetPwdActivity
 * (type 0 and 1). Login is enabled only when the phone holds 11 characters and a password is typed.
 */
public class LoginActivity extends BaseActivity<LoginModel, ILoginView, LoginPresenter> implements ILoginView {
    //登录
    private EditText phoneEt, pwdEt;
    private TextView loginTv;

    /**
     * Also called with the application context (logout, expired token), so the screen starts in a
     * new task that replaces the old screens.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContainerBgColor() {
        return AppUtils.getIdColor(R.color.colorFFFFFF);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        setMidTitle("登录");
        phoneEt = findViewById(R.id.et_login_phone);
        pwdEt = findViewById(R.id.et_login_pwd);
        loginTv = findViewById(R.id.btn_login);

        // One watcher serves both fields, so a change in either one re-evaluates the rule against
        // both.
        TextWatcher loginEffect = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is counted in characters and not checked as digits. For example,
                // 12345678901 (11 characters) enables the button, while 1234567890 (10) or a
                // 12-character paste does not; an empty password disables it regardless.
                boolean enable = phoneEt.getText().length() == 11 && !TextUtils.isEmpty(pwdEt.getText());
                // Background and enabled state change in the same branch, so the look always
                // matches whether a tap does anything.
                loginTv.setBackgroundResource(enable ? R.drawable.shape_dp2_1fa62b : R.drawable.shape_dp2_d2edd5);
                loginTv.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        phoneEt.addTextChangedListener(loginEffect);
        pwdEt.addTextChangedListener(loginEffect);

        ViewUtils.setOnClickListener(loginTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // Phone and password go to the presenter exactly as typed, with no trimming or
                // digit check here.
                presenter.login(phoneEt.getText().toString(), pwdEt.getText().toString());
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_login_register), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.open(mContext, 0);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_login_forget), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.open(mContext, 1);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_login_agreement), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both legal links open the same web screen with a URL load type. The title comes
                // from a string resource here but is written inline for the privacy link.
                WebViewActivity.open(mContext, AppUtils.getIdString(R.string.agreement_sign_key), HttpRequest.LOGIN_AGREEMENT, true, WebViewUtils.LOADTYPE_URL);
            }
        });
        ViewUtils.setOnClickListener(findViewById(R.id.tv_login_privacy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.open(mContext, "隐私政策", HttpRequest.LOGIN_PRIVACY, true, WebViewUtils.LOADTYPE_URL);
            }
        });
    }

    /**
     * A registration (ForgetPwdActivity) logs in and opens home above this screen; leaving home
     * then leaves the app instead of coming back here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (SpUtils.getInstance().isLogin()) {
            finish();
        }
    }

    @Override
    protected int setStatusBarBgStyle() {
        return 1;
    }

    @Override
    public void onError(Throwable e) {
        // Only the dialog is closed. No message is shown here, and the fields keep their text so
        // the user can retry.
        closeLoadingDialog();
    }

    /**
     * Left empty, so closing the loading dialog relies on onError or loginSuccess.
     */
    @Override
    public void onComplete() {
    }

    @Override
    public void loginSuccess(int isAuth, String failureCause) {
        // The home screen checks the certification state itself.
        closeLoadingDialog();
        HomeActivity.open(this);
        // Finishing removes the login screen, so going back from home does not return here.
        finish();
    }

    /**
     * This screen calls only presenter.login, so this callback and sendCodeSuccess are left empty.
     */
    @Override
    public void modifyPwdSuccess() {
    }

    @Override
    public void sendCodeSuccess() {
    }

    @Override
    public ILoginView createView() {
        return this;
    }
}
