/*
 * Handles login, registration, password reset and verification codes. Login and registration share
 * loginRegisterSuccess. That method first signs into the JMessage IM account returned by the
 * server, and only once that sign-in succeeds stores session values in SpUtils and notifies the
 * view. As a result, a successful server login followed by a failed IM login stores nothing and
 * reports an error to the view.
 */
package com.ralratro.app.medical.ui.home.presenter;

import cn.jpush.im.api.BasicCallback;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.SpUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.LoginBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.LoginModel;
import com.ralratro.app.medical.ui.home.view.ILoginView;
import com.ralratro.app.medical.utils.JMessageUtils;

public class LoginPresenter extends BasePresenter<LoginModel, ILoginView> {

    /**
     * @param phone
     * @param pwd
     */
    public void login(String phone, String pwd) {
        // Login is not finished when the server answers. The shared handler still has to complete
        // the IM sign-in.
        model.login(phone, pwd).subscribe(new BaseTokenObserver<LoginBean>(getView()) {
            @Override
            public void next(LoginBean bean) {
                loginRegisterSuccess(bean);
            }
        });
    }

    /**
     * 注册操作
     *
     * @param phone
     * @param pwd
     * @param code
     */
    public void register(String phone, String pwd, String code) {
        // Registration returns the same LoginBean as login, so a new user is signed in through the
        // same path.
        model.register(phone, pwd, code).subscribe(new BaseTokenObserver<LoginBean>(getView()) {
            @Override
            public void next(LoginBean bean) {
                loginRegisterSuccess(bean);
            }
        });
    }

    /**
     * 登录注册成功
     *
     * @param bean
     */
    private void loginRegisterSuccess(LoginBean bean) {
        // The IM username and password come from the jiguang part of the response. gotResult
        // treats code 0 as success, and any other code as failure with desc as the reason.
        JMessageUtils.login(bean.getData().getJiguang().getUsername(), bean.getData().getJiguang().getPassword(), new BasicCallback() {
            @Override
            public void gotResult(int code, String desc) {
                if (code == 0) {
                    // The IM profile gets the server-side name and avatar before any local state
                    // is written.
                    JMessageUtils.updateUserInfo(bean.getData().getUserInfo().getName(), bean.getData().getUserInfo().getAvator());
                    // The session is written only here, after the IM sign-in has succeeded. The
                    // keys are the login flag, USERID, PHONE, USERNAME, access_token, token_type
                    // and SELFIMACCOUNT, where SELFIMACCOUNT is the IM username.
                    SpUtils.getInstance().putLoginStatus(true);
                    SpUtils.getInstance().putInt("USERID", bean.getData().getUserInfo().getId());
                    SpUtils.getInstance().putString("PHONE", bean.getData().getUserInfo().getPhone());
                    SpUtils.getInstance().putString("USERNAME", bean.getData().getUserInfo().getName());
                    SpUtils.getInstance().putString("access_token", bean.getData().getAccess_token());
                    SpUtils.getInstance().putString("token_type", bean.getData().getToken_type());
                    SpUtils.getInstance().putString("SELFIMACCOUNT", bean.getData().getJiguang().getUsername());
                    ToastUtils.show(bean.getMsg());
                    if (getView() != null) {
                        // isAuth and failureCause come from the user info, so the view can react
                        // to the account's certification state and to any failure reason.
                        getView().loginSuccess(bean.getData().getUserInfo().getIsAuth(), bean.getData().getUserInfo().getFailureCause());
                    }
                } else {
                    if (getView() != null) {
                        // The IM failure text is wrapped in a Throwable for the view's onError.
                        // The toast after it shows even when no view is attached.
                        getView().onError(new Throwable(desc));
                    }
                    ToastUtils.show(desc);
                }
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param phone
     * @param code
     * @param pwd
     */
    public void forgetPwd(String phone, String code, String pwd) {
        // The parameter order here is phone, code, pwd, which differs from register's phone, pwd,
        // code. Callers must pass the values in the right positions.
        model.forgetPwd(phone, code, pwd).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataBean> bean) {
                ToastUtils.show(bean.getMsg());
                if (getView() != null) {
                    getView().modifyPwdSuccess();
                }
            }
        });
    }

    /**
     * 发送验证码
     * @param phone
     * @param type
     */
    public void sendCode(String phone,int type) {
        // type is forwarded to the model as-is. The server message is shown before sendCodeSuccess
        // is called.
        model.sendCode(phone,type).subscribe(new BaseTokenObserver<BaseBean<String>>(getView()) {
            @Override
            public void next(BaseBean<String> bean) {
                ToastUtils.show(bean.getMsg());
                if (getView() != null) {
                    getView().sendCodeSuccess();
                }
            }
        });
    }
}
