/*
 * Exposes the ILogin service's account calls: login, registration, password reset, sending a code,
 * logout, and changing the phone number or password. Each call returns an Observable that runs on
 * the IO scheduler and emits on the Android main thread. The class keeps no state between calls.
 */
package com.ralratro.app.medical.ui.home.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.LoginBean;
import com.ralratro.app.medical.http.ILogin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginModel implements IModel {

    public Observable<LoginBean> login (String account, String password) {
        return HttpRequest.getInstance().create(ILogin.class)
                .login(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoginBean> register (String account, String pwd, String code) {
        return HttpRequest.getInstance().create(ILogin.class)
                .register(account, pwd, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a BaseBean wrapping a DataBean, the same shape as modifyPhone and modifyPwd.
     */
    public Observable<BaseBean<BaseBean.DataBean>> forgetPwd (String mobile, String code, String password) {
        return HttpRequest.getInstance().create(ILogin.class)
                .forgetPwd(mobile, code, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<String>> sendCode (String mobile, int type) {
        return HttpRequest.getInstance().create(ILogin.class)
                .sendCode(mobile, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a raw BaseBean with no data type argument.
     */
    public Observable<BaseBean> logout () {
        return HttpRequest.getInstance().create(ILogin.class)
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean<BaseBean.DataBean>> modifyPhone (String mobile, String code) {
        // subscribeOn takes effect wherever it appears in the chain, so this request still runs on
        // IO despite following observeOn.
        return HttpRequest.getInstance().create(ILogin.class)
                .modifyPhone(mobile, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Observable<BaseBean<BaseBean.DataBean>> modifyPwd (String oldPassword, String newPassword, String newPasswordConfirm) {
        // The service receives newPassword, newPasswordConfirm and oldPassword in that order.
        // Callers therefore pass the old password first here, while the interface takes it last.
        return HttpRequest.getInstance().create(ILogin.class)
                .modifyPwd(newPassword, newPasswordConfirm, oldPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
