/*
 * Callbacks for login with certification state, password reset and verification code sending.
 */
package com.ralratro.app.medical.ui.home.view;

import com.ralratro.app.common.base.mvp.IView;

public interface ILoginView extends IView {
    void loginSuccess(int isAuth, String failureCause); //登录成功
    void modifyPwdSuccess();  //修改密码成功
    void sendCodeSuccess();  //发送验证码成功
}
