/*
 * Account-settings presenter built on LoginModel: logout, sending a verification code, and
 * changing the phone number or password. The three account-changing calls end the same way. They
 * clear the local session with LoginUtils.logout(), tell the view, then open LoginActivity from
 * the application context, so the user has to sign in again. Toasts show the response's own
 * message text, and none of these handlers checks a response code before acting.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.App;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.activity.LoginActivity;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.mine.view.ISettingView;
import com.ralratro.app.medical.utils.LoginUtils;

public class SettingPresenter extends BasePresenter<LoginModel, ISettingView> {

    public void logout() {
        model.logout()
                .subscribe(new BaseTokenObserver<BaseBean>(getView()) {
                    @Override
                    public void next(BaseBean baseBean) {
                        // Local state is cleared before the view is told and before the login
                        // screen opens, so that screen starts with no stored token or login flag.
                        LoginUtils.logout();
                        if (getView() != null) {
                            getView().logout();
                        }
                        // Uses the application instance rather than the view, so the login screen
                        // opens even when getView() is null.
                        LoginActivity.open(App.getInstance());
                    }
                });
    }

    public void sendCode(String phone) {
        // Always passes the fixed value 2 alongside the phone. The response only produces a toast;
        // nothing reaches the view.
        model.sendCode(phone, 2)
                .subscribe(new BaseTokenObserver<BaseBean<String>>(getView()) {
                    @Override
                    public void next(BaseBean<String> baseBean) {
                        ToastUtils.show(baseBean.getMsg());
                    }
                });
    }

    public void modifyPhone(String newPhone, String verifyCode) {
        model.modifyPhone(newPhone, verifyCode)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataBean> baseBean) {
                        // Shown with the success drawable without checking the code. Then comes
                        // the same sequence as logout(): session cleared, view told, login screen
                        // opened.
                        ToastUtils.show(baseBean.getMsg(), R.drawable.feed_back_success);
                        LoginUtils.logout();
                        if (getView() != null) {
                            getView().modifyPhoneSuccess();
                        }
                        LoginActivity.open(App.getInstance());
                    }
                });
    }

    public void modifyPwd(String oldPwd, String newPwd, String newPwd2) {
        model.modifyPwd(oldPwd, newPwd, newPwd2)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataBean> baseBean) {
                        // Same ending as modifyPhone. The two new-password strings are passed to
                        // the model as given, with no match check here.
                        ToastUtils.show(baseBean.getMsg(), R.drawable.feed_back_success);
                        LoginUtils.logout();
                        if (getView() != null) {
                            getView().modifyPwdSuccess();
                        }
                        LoginActivity.open(App.getInstance());
                    }
                });
    }
}
