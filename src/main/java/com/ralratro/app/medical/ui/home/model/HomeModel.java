/*
 * Wraps the service calls that the home flow needs: paged home data, a single task's details, and
 * the version check. Each is returned as an Observable that works on the IO scheduler and emits on
 * the main thread.
 */
package com.ralratro.app.medical.ui.home.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.HomeBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.bean.VersionInfoBean;
import com.ralratro.app.medical.http.IHome;
import com.ralratro.app.medical.http.IMine;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeModel implements IModel {

    /**
     * 获取首页信息
     */
    public Observable<HomeBean> getHomeInfo(int page) {
        return HttpRequest.getInstance().create(IHome.class)
                .getHomeInfo(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes orderId, orderFrom and studentId to the service in that order.
     */
    public Observable<HomeTaskDetailsBean> getTaskDetails(int orderId, int orderFrom, int studentId) {
        return HttpRequest.getInstance().create(IHome.class)
                .getTaskDetails(orderId, orderFrom, studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VersionInfoBean> getVersionInfo(String versionName) {
        // observeOn comes before subscribeOn here, but RxJava's subscribeOn applies to the source
        // wherever it sits. The request still runs on IO, and results still arrive on the main
        // thread.
        return HttpRequest.getInstance().create(IMine.class).getVersionInfo(1, versionName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

}
