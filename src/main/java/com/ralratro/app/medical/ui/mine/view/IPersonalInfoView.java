/*
 * Joins the profile, modify-success and upload callbacks with avatar and city success callbacks,
 * for PersonalInfoPresenter.
 */
package com.ralratro.app.medical.ui.mine.view;

public interface IPersonalInfoView extends IMineView, IModifySuccessView, IUploadImgView {

    void setAvatorSuccess();

    void setCitySuccess();
}
