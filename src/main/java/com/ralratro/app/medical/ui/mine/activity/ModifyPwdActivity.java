/*
 * Lets the user change their password. One listener on all three fields enables confirm only when
 * every field is filled and the two new entries match, and confirm sends the three values to the
 * presenter. On success the loading dialog closes and the activity finishes; on error only the
 * dialog closes, so the user can try again.
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.common.widget.ClearEditText;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.mine.presenter.SettingPresenter;
import com.ralratro.app.medical.ui.mine.view.ISettingView;

public class ModifyPwdActivity extends BaseActivity<LoginModel, ISettingView, SettingPresenter> implements ISettingView {

    /**
     * Current password, new password and its repeat. All three are read on every text change and
     * again on confirm.
     */
    private ClearEditText originalPwdEt, newPwdEt, newPwdAgainEt;

    public static void open(Context context) {
        context.startActivity(new Intent(context, ModifyPwdActivity.class));
    }

    @Override
    protected void init() {

        setMidTitle("修改密码");
        setRightText(R.string.sure);
        // Confirm starts disabled because all three fields are empty at launch.
        setConfirmDisable();
        showRightText(true);

        originalPwdEt = findViewById(R.id.et_modify_pwd_original_pwd);
        newPwdEt = findViewById(R.id.et_modify_pwd_new_pwd);
        newPwdAgainEt = findViewById(R.id.et_modify_pwd_new_pwd_again);

        originalPwdEt.setOnTextChangedListener(onTextChangedListener);
        newPwdEt.setOnTextChangedListener(onTextChangedListener);
        newPwdAgainEt.setOnTextChangedListener(onTextChangedListener);

        setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newPwd = newPwdEt.getText().toString();
                // Only a lower bound on length is checked here; the match between the two new
                // entries is already enforced by the enabled state of confirm. For example,
                // "abc12" (5 characters) shows the toast and nothing is sent.
                if (newPwd.length() < 6) {
                    ToastUtils.show("密码必须为6-12位数字或字母");
                    return;
                }

                // The dialog is shown only after validation passes, so the early return above
                // leaves no dialog open; modifyPwdSuccess or onError closes it.
                showLoadingDialog();
                String againPwd = newPwdAgainEt.getText().toString();
                String originalPwd = originalPwdEt.getText().toString();
                presenter.modifyPwd(originalPwd, newPwd, againPwd);
            }
        });
    }

    /**
     * One instance is shared by all three fields, so an edit in any of them re-evaluates the
     * confirm state.
     */
    private ClearEditText.OnTextChangedListener onTextChangedListener = new ClearEditText.OnTextChangedListener() {
        @Override
        public void onTextChanged(CharSequence text, int i, int i1, int i2) {
            setConfirmStatus();
        }
    };

    private void setConfirmStatus() {
        String originalPwd = originalPwdEt.getText().toString();
        String newPwd = newPwdEt.getText().toString();
        String newPwdAgain = newPwdAgainEt.getText().toString();
        // Example: "old", "123456", "123457" disables confirm because the new entries differ;
        // "old", "123456", "123456" enables it.
        if (TextUtils.isEmpty(originalPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain) || !newPwd.equals(newPwdAgain)) {
            setConfirmDisable();
        } else {
            setConfirmEnable();
        }
    }

    @Override
    public void modifyPwdSuccess() {
        closeLoadingDialog();
        finish();
    }

    @Override
    public void modifyPhoneSuccess() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        closeLoadingDialog();
    }

    @Override
    public ISettingView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }
}
