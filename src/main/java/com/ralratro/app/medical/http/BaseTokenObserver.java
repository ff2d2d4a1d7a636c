/*
 * Checks each value reaching onNext by a status code read through reflection before passing it on
 * to BaseObserver. String results skip the check. Code 200 is forwarded. Code 20001 logs out,
 * shows a toast and opens LoginActivity. Any other code becomes an error carrying getMsg, sent to
 * the tag when the tag is an IView and to onError otherwise.
 */
package com.ralratro.app.medical.http;

import com.ralratro.app.common.App;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.http.BaseObserver;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.ui.home.activity.LoginActivity;
import com.ralratro.app.medical.utils.LoginUtils;

import java.lang.reflect.Method;

public abstract class BaseTokenObserver<T> extends BaseObserver<T> {

    public BaseTokenObserver(Object tag) {
        super(tag);
    }

    @Override
    public void onNext(T t) {
        Class tClass = t.getClass();
        if (tClass == String.class) {
            super.onNext(t);
            return;
        }
        int code = -1;
        try {
            // getDeclaredMethod finds only methods declared on the runtime class itself. An
            // inherited getCode, a missing one or a null result leaves code at -1, which leads to
            // the error branch.
            Method codeMethod = tClass.getDeclaredMethod("getCode");
            code = (Integer) codeMethod.invoke(t);
        } catch (Exception e) {

        }
        if (code == 200) {
            super.onNext(t);
        } else if (code == 20001) {
            LoginUtils.logout();
            ToastUtils.show(R.string.login_status_be_overdue);
            LoginActivity.open(App.getInstance());
        } else {
            // If getMsg cannot be read, the catch branch substitutes a fixed message and shows no
            // toast.
            String msg = "";
            try {
                Method msgMethod = tClass.getDeclaredMethod("getMsg");
                msg = (String) msgMethod.invoke(t);
                if (getTag() != null && getTag() instanceof IView) {
                    ToastUtils.show(msg);
                    ((IView) getTag()).onError(new Throwable(msg));
                } else {
                    onError(new Throwable(msg));
                }
            } catch (Exception e) {
                if (getTag() != null && getTag() instanceof IView) {
                    ((IView) getTag()).onError(new Throwable("暂无数据"));
                } else {
                    onError(new Throwable("暂无数据"));
                }
            }
        }
    }
}
