/*
 * Supplies the department and job lists from the ICommon service. Each is returned as an
 * Observable that does its network work on the IO scheduler and emits on the Android main thread.
 * AuthModel extends this class to reuse both lookups.
 */
package com.ralratro.app.medical.ui.home.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.http.ICommon;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommonModel implements IModel {

    public Observable<DepartmentBean> getDepartment() {
        return HttpRequest.getInstance().create(ICommon.class)
                .getDepartment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JobBean> getJob() {
        return HttpRequest.getInstance().create(ICommon.class)
                .getJob()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
