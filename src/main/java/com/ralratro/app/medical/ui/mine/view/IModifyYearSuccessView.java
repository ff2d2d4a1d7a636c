/*
 * View contract that receives loaded YearInfoBean data and is told when a modification succeeds.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.YearInfoBean;

public interface IModifyYearSuccessView extends IView {

    void modifySuccess();

    void getInfoSuccess(YearInfoBean data);
}
