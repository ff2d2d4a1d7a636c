/*
 * View contract that receives MyServiceBean data and an IM group id as a long, and is told once
 * the group id has been saved.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MyServiceBean;

public interface IMyServerView extends IView {

    void getMyService(MyServiceBean myServiceBean);

    void getImGroupId(long imGroupId);

    void saveGroupIdSuccess();
}
