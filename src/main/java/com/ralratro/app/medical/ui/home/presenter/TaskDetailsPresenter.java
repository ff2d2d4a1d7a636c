package com.ralratro.app.medical.ui.home.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.GetImGroupIdBean;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.HomeModel;
import com.ralratro.app.medical.ui.home.view.ITaskDetailsView;
import com.ralratro.app.medical.ui.mine.model.MineModel;

/**
 * Task details come from HomeModel, while the IM group calls use a new MineModel each time.
 */
public class TaskDetailsPresenter extends BasePresenter<HomeModel, ITaskDetailsView> {

    /**
     * 获取任务详情
     *
     * @param taskId
     * @param userId
     * @param type
     */
    public void getTaskDetails(int taskId, int userId, int type) {
        model.getTaskDetails(taskId, userId, type).subscribe(new BaseTokenObserver<HomeTaskDetailsBean>(getView()) {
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
     * @param taskId
     */
    public void saveGroupId(long groupId, int taskId, int userId) {
        // MineModel.saveGroupId takes userId before taskId, which is the reverse of this method's
        // parameters. For example, saveGroupId(9, 5, 3) sends userId 3 and taskId 5.
        new MineModel().saveGroupId(groupId, userId, taskId, "group", "user").subscribe(new BaseTokenObserver<String>(getView()) {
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
     * @param taskId
     * @param type
     */
    public void getImGroupId(int taskId, int type) {
        new MineModel().getImGroupId(taskId, type).subscribe(new BaseTokenObserver<GetImGroupIdBean>(getView()) {
            @Override
            public void next(GetImGroupIdBean bean) {
                if (getView() != null) {
                    // Only the group id is taken from the response data and passed to the view.
                    getView().getImGroupId(bean.getData().getGroupId());
                }
            }
        });
    }
}
