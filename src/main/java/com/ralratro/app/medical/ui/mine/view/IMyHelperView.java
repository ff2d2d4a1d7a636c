/*
 * View contract for helper data: receives a MyHelperBean, a success callback for adding or
 * modifying a helper, and the image upload callbacks.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MyHelperBean;

public interface IMyHelperView extends IView, IUploadImgView {

    void addModifyHelperSuccess();

    void getMyHelper(MyHelperBean data);
}
