/*
 * Sends a doctor's certification form to the IHome service in a single request, which subscribes
 * on the IO scheduler and delivers on the Android main thread. Because it extends CommonModel, it
 * also offers the department and job lookups.
 */
package com.ralratro.app.medical.ui.home.model;

import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.IHome;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthModel extends CommonModel {

    public Observable<BaseBean<BaseBean.DataIntStatusBean>> submitAuthExamine(String name, String province, String city,
                                                         String county, String identityCard, String handIdentityCard, String hospital,
                                                         int roomId, int jobId, String telephone, String license,
                                                         String certificate) {

        // The twelve arguments go to the service in the same order as the parameters.
        return HttpRequest.getInstance().create(IHome.class)
                .submitAuthExamine(name, province, city, county, identityCard, handIdentityCard, hospital, roomId, jobId,
                        telephone, license, certificate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
