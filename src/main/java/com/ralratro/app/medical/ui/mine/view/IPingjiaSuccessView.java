/*
 * View contract receiving the PingjiaData that PingjiaPresenter delivers when the response code is
 * 200.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.PingjiaData;

public interface IPingjiaSuccessView extends IView {

    void getInfoSuccess(PingjiaData data);
}
