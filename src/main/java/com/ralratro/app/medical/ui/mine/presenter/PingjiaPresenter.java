/*
 * Requests pingjia data for the given type and hands only its data part to the
 * IPingjiaSuccessView. The view is called only when the response code is 200; other codes just
 * show the server's message as a toast.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.PingjiaData;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IPingjiaSuccessView;

/**
 * Loads the pingjia data for one period type.
 */
public class PingjiaPresenter extends BasePresenter<MineModel, IPingjiaSuccessView> {

    public void getInfo(String type) {
        model.getPingjiaInfo(type)
                .subscribe(new BaseTokenObserver<BaseBean<PingjiaData>>(getView()) {
                    @Override
                    public void next(BaseBean<PingjiaData> baseBean) {
                        // On any code other than 200 the view is not called at all, so it gets no
                        // failure callback.
                        if (baseBean.getCode() == 200) {
                            if (getView() != null) {
                                getView().getInfoSuccess(baseBean.getData());
                            }
                        } else {
                            ToastUtils.show(baseBean.getMsg());
                        }
                    }
                });
    }
}
