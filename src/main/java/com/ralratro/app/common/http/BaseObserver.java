package com.ralratro.app.common.http;

import com.google.gson.JsonParseException;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * Observer of one request. The tag is usually the presenter's view: when it is an IView, errors
 * and completion are passed on to it. The success value goes to next().
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final Object tag;

    public BaseObserver(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * The success value.
     */
    public abstract void next(T t);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        next(t);
    }

    /**
     * Shows a short message for the failure and tells an IView tag.
     */
    @Override
    public void onError(Throwable e) {
        String message = errorMessage(e);
        if (message != null && !message.isEmpty()) {
            ToastUtils.show(message);
        }
        if (tag instanceof IView) {
            ((IView) tag).onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (tag instanceof IView) {
            ((IView) tag).onComplete();
        }
    }

    /**
     * A network failure gets a user-facing text; any other error keeps its own message (a
     * business error carries the server's msg).
     */
    private static String errorMessage(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "网络连接失败，请检查您的网络连接";
        } else if (e instanceof HttpException) {
            return "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            return "数据解析错误";
        } else if (e instanceof IOException) {
            return "网络异常，请检查您的网络连接";
        }
        return e.getMessage();
    }
}
