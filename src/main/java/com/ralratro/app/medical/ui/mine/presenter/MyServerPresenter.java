package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.GetImGroupIdBean;
import com.ralratro.app.medical.bean.MyServiceBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMyServerView;

public class MyServerPresenter extends BasePresenter<MineModel, IMyServerView> {
    /**
     * page, status and order_id are forwarded unchanged. The bean goes to the view without a code
     * check.
     */
    public void getMyService(int page, int status, int order_id) {
        model.getMyService(page, status, order_id).subscribe(new BaseTokenObserver<MyServiceBean>(getView()) {
            @Override
            public void next(MyServiceBean result) {
                if (getView() != null) {
                    getView().getMyService(result);
                }
            }
        });
    }

    public void getImGroupId(int order_id, int status) {
        model.getImGroupId(order_id, status).subscribe(new BaseTokenObserver<GetImGroupIdBean>(getView()) {
            @Override
            public void next(GetImGroupIdBean result) {
                if (getView() != null) {
                    // Only the group id from the data object reaches the view, not the rest of the
                    // bean.
                    getView().getImGroupId(result.getData().getGroupId());
                }
            }
        });
    }

    public void saveGroupId(long group_id, int service_id, int identity) {
        // This presenter always sends chat_group_name "group" and broker "user". The String
        // response is ignored, and saveGroupIdSuccess follows any response.
        model.saveGroupId(group_id, service_id, identity, "group", "user").subscribe(new BaseTokenObserver<String>(getView()) {
            @Override
            public void next(String result) {
                if (getView() != null) {
                    getView().saveGroupIdSuccess();
                }
            }
        });
    }
}
