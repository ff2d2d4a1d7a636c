/*
 * View contract with one success callback; PersonalInfoPresenter.setSex reports through it.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;

public interface IModifySuccessView extends IView {

    void modifySuccess();
}
