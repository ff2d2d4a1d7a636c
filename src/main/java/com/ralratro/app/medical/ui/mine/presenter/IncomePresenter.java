/*
 * Loads one page of income records of the given type through MineModel and passes them to the
 * income view.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.MyIncomeBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IIncomeView;

public class IncomePresenter extends BasePresenter<MineModel, IIncomeView> {
    public void getIncomeList(int type, int page) {
        model.getIncomeList(type, page).subscribe(new BaseTokenObserver<MyIncomeBean>(getView()) {
            @Override
            public void next(MyIncomeBean result) {
                // Only a response with code 200 reaches onIncomeSuccess; any other code is dropped
                // here with no toast or view call.
                if (result.getCode() == 200) {
                    if (getView() != null){
                        getView().onIncomeSuccess(result);
                    }
                }
            }
        });
    }

}
