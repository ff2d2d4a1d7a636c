/*
 * View contract for feedback: a confirm callback plus the image upload callbacks from
 * IUploadImgView.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;

public interface IFeedbackView extends IView, IUploadImgView {

    void confirmResult();
}
