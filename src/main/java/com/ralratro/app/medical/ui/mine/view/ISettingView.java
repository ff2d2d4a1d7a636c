/*
 * View contract for SettingPresenter, told after logout, after a phone change and after a password
 * change.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;

public interface ISettingView extends IView {

    void logout();

    void modifyPhoneSuccess();

    void modifyPwdSuccess();
}
