/*
 * View contract that receives MyAdeptBean data and is told when setting the symptom succeeds.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MyAdeptBean;

public interface IMyAdeptView extends IView {

    void getMyAdept(MyAdeptBean data);

    void setSymptomSuccess();
}
