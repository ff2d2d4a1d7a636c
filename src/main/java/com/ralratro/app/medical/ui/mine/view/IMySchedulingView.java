/*
 * View contract receiving MySchedulingBean data through two callbacks, one for a single day's
 * scheduling and one for the general scheduling request.
 */
package com.ralratro.app.medical.ui.mine.view;

import com.ralratro.app.common.base.mvp.IView;
import com.ralratro.app.medical.bean.MySchedulingBean;

public interface IMySchedulingView extends IView {

    void getMySchedulingOneDay(MySchedulingBean mySchedulingBean);

    void getMyScheduling(MySchedulingBean mySchedulingBean);
}
