/*
 * Loads MyAdeptBean and saves a symptom text for IMyAdeptView through MineModel.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.MyAdeptBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMyAdeptView;

public class MyAdeptPresenter extends BasePresenter<MineModel, IMyAdeptView> {

    public void getMyAdept() {
        model.getMyAdept().subscribe(new BaseTokenObserver<MyAdeptBean>(getView()) {
            @Override
            public void next(MyAdeptBean result) {
                // The bean is passed on without a code check once the view is non-null.
                if (getView()!= null){
                    getView().getMyAdept(result);
                }
            }
        });
    }

    public void setSymptom(String symptom) {
        // The response is a raw BaseBean, so only its message is read, and setSymptomSuccess
        // follows every response after the toast.
        model.setSymptom(symptom).subscribe(new BaseTokenObserver<BaseBean>(getView()) {
            @Override
            public void next(BaseBean result) {
                ToastUtils.show(result.getMsg());
                if (getView() != null){
                    getView().setSymptomSuccess();
                }
            }
        });
    }
}
