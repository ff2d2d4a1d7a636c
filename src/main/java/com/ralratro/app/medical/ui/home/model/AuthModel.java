package com.ralratro.app.medical.ui.home.model;

import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.IHome;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Extends CommonModel so the auth screen also gets the department and job lookups.
 */
public class AuthModel extends CommonModel {

    public Observable<BaseBean<BaseBean.DataIntStatusBean>> submitAuthExamine(String userName, String jobNumber, String phone,
                                                         String idCard, String hospital, String title, String code,
                                                         int departmentId, int jobId, String photo1, String photo2,
                                                         String photo3) {

        // Runs the request on the io scheduler and delivers the result on the main thread.
        return HttpRequest.getInstance().create(IHome.class)
                .submitAuthExamine(userName, jobNumber, phone, idCard, hospital, title, code, departmentId, jobId,
                        photo1, photo2, photo3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
