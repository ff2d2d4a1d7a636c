/*
 * Fetches the profile for a user id through MineModel and hands the MineBean to the view's
 * getMineInfo, whatever its code.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.MineBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMineView;

public class MinePresenter extends BasePresenter<MineModel, IMineView> {

    public void getMineInfo(int userId) {
        model.getMineInfo(userId).subscribe(new BaseTokenObserver<MineBean>(getView()) {
            @Override
            public void next(MineBean result) {
                // The check covers getView returning null by the time the response arrives.
                if (getView() != null){
                    getView().getMineInfo(result);
                }
            }
        });
    }
}
