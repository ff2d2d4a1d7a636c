/*
 * View contract receiving the user's profile as a MineBean; IPersonalInfoView extends it.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MineBean;

public interface IMineView extends IView {

    void getMineInfo(MineBean mineBean);
}
