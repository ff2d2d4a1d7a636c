/*
 * Callbacks for task details, confirmation that a group id was saved, and a fetched IM group id.
 */
package com.ralratro.app.medical.ui.home.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.HomeTaskDetailsBean;

public interface ITaskDetailsView extends IView {
    void getTaskDetailsResult(HomeTaskDetailsBean bean);  //任务详情信息
    void saveGroupIdSuccess();
    void getImGroupId(long imGroupId);
}
