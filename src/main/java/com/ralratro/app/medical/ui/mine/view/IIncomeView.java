/*
 * View contract that receives loaded income data as a MyIncomeBean.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MyIncomeBean;

public interface IIncomeView extends IView {

    void onIncomeSuccess(MyIncomeBean bean);
}
