/*
 * Backs IMyServerView. getMyService loads a page of service orders, getImGroupId asks for an
 * order's IM group id, and saveGroupId stores a group id against an order. The view receives the
 * id from getImGroupId, and this class does not chain that call to saveGroupId.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.GetImGroupIdBean;
import com.ralratro.app.medical.bean.MyServiceBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMyServerView;

public class MyServerPresenter extends BasePresenter<MineModel, IMyServerView> {
    /**
     * order_type, page and page_size are forwarded unchanged. The bean goes to the view without a code
     * check.
     */
    public void getMyService(int order_type, int page, int page_size) {
        model.getMyService(order_type, page, page_size).subscribe(new BaseTokenObserver<MyServiceBean>(getView()) {
            @Override
            public void next(MyServiceBean result) {
                if (getView() != null) {
                    getView().getMyService(result);
                }
            }
        });
    }

    public void getImGroupId(int order_id, int order_from) {
        model.getImGroupId(order_id, order_from).subscribe(new BaseTokenObserver<GetImGroupIdBean>(getView()) {
            @Override
            public void next(GetImGroupIdBean result) {
                if (getView() != null) {
                    // Only the group id from the response data is handed to the view; the response
                    // code is not consulted.
                    getView().getImGroupId(result.getData().getGroupId());
                }
            }
        });
    }

    /**
     * order_from and order_id are the same pair that getImGroupId takes, so a caller can store a
     * group id for an order it looked up.
     */
    public void saveGroupId(long group_id, int order_from, int order_id) {
        // This presenter always sends target_type "group" and msg_from_type "user". The String
        // response is ignored, and saveGroupIdSuccess follows any response.
        model.saveGroupId(group_id, order_from, order_id, "group", "user").subscribe(new BaseTokenObserver<String>(getView()) {
            @Override
            public void next(String result) {
                if (getView() != null) {
                    getView().saveGroupIdSuccess();
                }
            }
        });
    }
}
