/*
 * Fetches schedule data for IMySchedulingView through two MineModel queries keyed by a date
 * string.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.medical.bean.MySchedulingBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMySchedulingView;

public class MySchedulingPresenter extends BasePresenter<MineModel, IMySchedulingView> {
    /**
     * Both queries take a date string and return MySchedulingBean. Their results go to
     * separate view callbacks, getMyScheduling and getMySchedulingOneDay, and neither checks the
     * response code.
     */
    public void getMyScheduling(String date) {
        model.getMyScheduling(date).subscribe(new BaseTokenObserver<MySchedulingBean>(getView()) {
            @Override
            public void next(MySchedulingBean result) {

                // Only a null view stops the result; an error code still goes to getMyScheduling.
                if (getView() != null){
                    getView().getMyScheduling(result);
                }
            }
        });
    }

    /**
     * Each result lands in its own view callback, so a response from one query never reaches the
     * other's handler, even when both are in flight.
     */
    public void getMySchedulingOneDay(String date) {
        model.getMySchedulingOneDay(date).subscribe(new BaseTokenObserver<MySchedulingBean>(getView()) {
            @Override
            public void next(MySchedulingBean result) {

                if (getView() != null){
                    getView().getMySchedulingOneDay(result);
                }
            }
        });
    }
}
