/*
 * Saves the year settings and loads the current ones for IModifyYearSuccessView, both through
 * MineModel.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.SaveYearBean;
import com.ralratro.app.medical.bean.YearInfoBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IModifyYearSuccessView;

public class ModifyYearPresenter extends BasePresenter<MineModel, IModifyYearSuccessView> {
    public void saveSetting(String price, String use_count, String remark, String status, String record_id) {
        model.saveSetting(price, use_count, remark, status, record_id).subscribe(new BaseTokenObserver<SaveYearBean>(getView()) {
            @Override
            public void next(SaveYearBean result) {
                // Every save response shows its message, but modifySuccess runs only on code 200.
                ToastUtils.show(result.getMsg());
                if (result.getCode() == 200) {
                    if (getView() != null){
                        getView().modifySuccess();
                    }
                }
            }
        });
    }


    //获取预约
    public void getInfo() {
        model.getInfo().subscribe(new BaseTokenObserver<YearInfoBean>(getView()) {
            @Override
            public void next(YearInfoBean result) {
                // The reverse of saveSetting: a 200 response goes to getInfoSuccess without a
                // message, and any other code only shows its message.
                if (result.getCode() == 200) {
                    if (getView() != null){
                        getView().getInfoSuccess(result);
                    }
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        });
    }
}
