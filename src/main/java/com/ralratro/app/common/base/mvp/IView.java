package com.ralratro.app.common.base.mvp;

/**
 * The view side of a presenter. BaseObserver reports the end of a request to a view given as its
 * tag through these two calls.
 */
public interface IView {

    void onError(Throwable e);

    void onComplete();
}
