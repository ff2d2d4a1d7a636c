/*
 * Settings screen that sends each row tap to another screen, a web page or a confirmation dialog.
 * init wires up the rows and fills the cache-size label. It also hides the phone row for accounts
 * whose stored id starts with "helper". Confirmations go through showTipDialog, whose action code
 * decides what confirm does: clear the cache and recompute the label, or show a loading dialog and
 * ask SettingPresenter to log out. That loading dialog is closed again in logout() or onError().
 */
package com.ralratro.app.medical.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralratro.app.common.base.BaseActivity;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.common.utils.DataCleanManager;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ViewUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.dialog.TipDialog;
import com.ralratro.app.medical.ui.home.activity.WebViewActivity;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.mine.presenter.SettingPresenter;
import com.ralratro.app.medical.ui.mine.view.ISettingView;
import com.ralratro.app.medical.utils.WebViewUtils;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity<LoginModel, ISettingView, SettingPresenter> implements ISettingView, View.OnClickListener {

    /**
     * The dialog most recently built by showTipDialog; the confirm callback reads this field to
     * dismiss it, so it is assigned before the dialog is shown.
     */
    private TipDialog tipDialog;
    //缓存大小文本
    private TextView cacheTv;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        setMidTitle("设置");

        cacheTv = findViewById(R.id.tv_setting_cache);

        ViewUtils.setOnClickListener(findViewById(R.id.ll_setting_phone), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_setting_modify_pwd), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_setting_remove_cache), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_setting_about), this);
        ViewUtils.setOnClickListener(findViewById(R.id.tv_setting_logout), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_zhuxiao), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_yonghu), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_yinsi), this);
        ViewUtils.setOnClickListener(findViewById(R.id.ll_chehui), this);

        getCacheSize();

        // When no account is stored the default is used, and the phone rows stay visible.
        String account = SpUtils.getInstance().getString("SELFIMACCOUNT", "");

        if (account.startsWith("helper")) {
            // The phone row and its divider are hidden together so that no lone line is left
            // behind.
            ViewUtils.setVisible(findViewById(R.id.ll_setting_phone), false);
            ViewUtils.setVisible(findViewById(R.id.line_setting_phone), false);
        }

    }

    /**
     * Fills the cache label from DataCleanManager; any exception while measuring shows "0KB"
     * instead of leaving the old value.
     */
    private void getCacheSize() {
        try {
            cacheTv.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            cacheTv.setText("0KB");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_phone:
                BindPhoneActivity.open(this);
                break;
            case R.id.ll_setting_modify_pwd:
                ModifyPwdActivity.open(this);
                break;
            case R.id.ll_setting_remove_cache:
                showTipDialog("确定要消除缓存吗？", 0);
                break;
            case R.id.ll_setting_about:
                // The about page's address is built by HttpRequest.getH5Url from the page name,
                // unlike the two rows below, which pass fixed addresses.
                WebViewActivity.open(this, "关于我们", HttpRequest.getH5Url("medicalAbout.html"), true, WebViewUtils.LOADTYPE_URL);
                break;
            case R.id.tv_setting_logout:
                showTipDialog("确定要退出吗？", 1);
                break;
            case R.id.ll_zhuxiao:
                showTipDialog("注销后您的个人信息将被永远删除，详细操作请联系客服：400-0000-000", 2);
                break;
            case R.id.ll_yonghu:
                WebViewActivity.open(mContext, AppUtils.getIdString(R.string.agreement_sign_key), "http://app-h5.medical.example/medicalAgreement.html", true, WebViewUtils.LOADTYPE_URL);
                break;
            case R.id.ll_yinsi:
                WebViewActivity.open(mContext, "隐私政策", "http://app-h5.medical.example/medicalPrivacy.html", true, WebViewUtils.LOADTYPE_URL);
                break;
            case R.id.ll_chehui:
                showTipDialog("您可通过“设置”-“应用”-“管理权限”-示例医生版 从而改变或撤回相应授权）等方式改变您授权同意的范围或撤回您的授权。", 2);
                break;
        }
    }


    /**
     * 显示对话框
     *
     * @param message
     * @param action  0-消除缓存 1-退出
     */
    private void showTipDialog(String message, final int action) {
        tipDialog = TipDialog.create(this, message, null, new TipDialog.OnConfirmClickListener() {
            @Override
            public void confirm() {
                tipDialog.dismiss();
                // Codes other than 0 and 1, such as the 2 used by two rows, match no case, so
                // confirming only closes the dialog.
                switch (action) {
                    case 0:
                        // The cache is cleared first so that getCacheSize then reports the size
                        // left afterwards.
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        getCacheSize();
                        break;
                    case 1:
                        // The loading dialog stays up until the presenter answers through logout()
                        // or onError(), and each of them closes it.
                        showLoadingDialog();
                        presenter.logout();
                        break;
                }
            }
        });

        tipDialog.setCancelTextColor(R.color.color999999);
        tipDialog.setConfirmTextColor(R.color.color1FA62B);
        tipDialog.show();
    }


    @Override
    public void onError(Throwable e) {
        // Any failed request, logout included, ends here; it only closes the loading dialog and
        // shows nothing to the user.
        closeLoadingDialog();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void modifyPwdSuccess() {

    }

    @Override
    public void modifyPhoneSuccess() {

    }

    @Override
    public void logout() {
        closeLoadingDialog();
    }

    @Override
    public ISettingView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

}
