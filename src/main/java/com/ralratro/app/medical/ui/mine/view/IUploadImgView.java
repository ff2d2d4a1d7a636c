/*
 * Image upload result callbacks, not tied to IView; uploadImgFail receives null when the upload
 * itself errors.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.medical.bean.UploadBean;

public interface IUploadImgView {

    void uploadImgSuccess(UploadBean uploadBean);

    void uploadImgFail(UploadBean uploadBean);
}
