package com.ralratro.app.common.http;

import com.google.gson.JsonParseException;
import com.ralratro.app.common.App;
import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;

import java.io.IOException;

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
        ToastUtils.show(errorMessage(e));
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
     * A failed request (network, HTTP status or unreadable body) gets one text; a refused one
     * keeps its own message (the server's msg).
     */
    private static String errorMessage(Throwable e) {
        if (e instanceof IOException || e instanceof HttpException || e instanceof JsonParseException) {
            return App.getInstance().getString(R.string.request_data_error);
        }
        return e.getMessage();
    }
}
