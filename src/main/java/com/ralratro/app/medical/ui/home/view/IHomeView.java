/*
 * Callbacks for home list pages and for update details. The update callback receives only the data
 * part of the version response.
 */
package com.ralratro.app.medical.ui.home.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.HomeBean;
import com.ralratro.app.medical.bean.VersionInfoBean;

public interface IHomeView extends IView {
    void getHomeInfo(HomeBean bean);   //首页列表
    void onCheckSuccess(VersionInfoBean.DataBean bean);   //版本更新信息
}
