/*
 * Loads pages of the home list and checks for an app update, passing each response to IHomeView
 * only while a view is still attached.
 */
package com.ralratro.app.medical.ui.home.presenter;

import com.ralratro.app.common.App;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.AppUtils;
import com.ralratro.app.medical.bean.HomeBean;
import com.ralratro.app.medical.bean.VersionInfoBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.home.view.IHomeView;

public class HomePresenter extends BasePresenter<HomeModel, IHomeView> {

    /**
     * 获取首页信息
     * @param pgNo
     */
    public void getHomeInfo(int pgNo) {
        // pgNo is forwarded unchanged, so the caller chooses which page to request and how to
        // merge it.
        model.getHomeInfo(pgNo).subscribe(new BaseTokenObserver<HomeBean>(getView()) {
            @Override
            public void next(HomeBean bean) {
                if (getView()!=null){
                    getView().getHomeInfo(bean);
                }
            }
        });
    }

    /**
     * 版本更新检测
     */
    public void getVersionInfo() {
        // The installed version name from AppUtils is sent with the request. Only the data part of
        // the response reaches the view through onCheckSuccess.
        model.getVersionInfo(AppUtils.getVersionName(App.getInstance())).subscribe(new BaseTokenObserver<VersionInfoBean>(getView()) {
            @Override
            public void next(VersionInfoBean bean) {
                if (getView()!=null){
                    getView().onCheckSuccess(bean.getData());
                }
            }
        });
    }
}
