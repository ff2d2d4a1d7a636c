/*
 * Loads a task's details through HomeModel, and reads or stores the IM group id linked to an
 * order. The group calls create a new MineModel each time instead of using the presenter's model.
 * Each result reaches ITaskDetailsView only while the view is attached.
 */
package com.ralratro.app.medical.ui.home.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.GetImGroupIdBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.home.view.ITaskDetailsView;
import com.ralratro.app.medical.ui.mine.model.MineModel;

public class TaskDetailsPresenter extends BasePresenter<HomeModel, ITaskDetailsView> {

    /**
     * 获取任务详情
     *
     * @param orderId
     * @param orderFrom
     * @param studentId
     */
    public void getTaskDetails(int orderId, int orderFrom, int studentId) {
        // The three ids are forwarded unchanged, and the full details bean goes to the view.
        model.getTaskDetails(orderId, orderFrom, studentId).subscribe(new BaseTokenObserver<HomeTaskDetailsBean>(getView()) {
            @Override
            public void next(HomeTaskDetailsBean bean) {
                if (getView() != null) {
                    getView().getTaskDetailsResult(bean);
                }
            }
        });
    }

    /**
     * 保存groupId
     *
     * @param groupId
     * @param orderId
     */
    public void saveGroupId(long groupId, int orderId, int orderFrom) {
        // MineModel receives orderFrom before orderId, the reverse of this method's parameter
        // order, followed by the fixed strings "group" and "user". The returned string is ignored,
        // and only success is signalled.
        new MineModel().saveGroupId(groupId, orderFrom, orderId, "group", "user").subscribe(new BaseTokenObserver<String>(getView()) {
            @Override
            public void next(String s) {
                if (getView() != null) {
                    getView().saveGroupIdSuccess();
                }
            }
        });
    }

    /**
     * 获取IM群组groupId
     *
     * @param orderId
     * @param orderFrom
     */
    public void getImGroupId(int orderId, int orderFrom) {
        // Only the groupId field inside data is passed on, as a long.
        new MineModel().getImGroupId(orderId, orderFrom).subscribe(new BaseTokenObserver<GetImGroupIdBean>(getView()) {
            @Override
            public void next(GetImGroupIdBean bean) {
                if (getView() != null) {
                    getView().getImGroupId(bean.getData().getGroupId());
                }
            }
        });
    }
}
