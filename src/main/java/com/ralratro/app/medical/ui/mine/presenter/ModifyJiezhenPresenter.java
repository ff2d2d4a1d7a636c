package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IModifyJiezhenView;

public class ModifyJiezhenPresenter extends BasePresenter<MineModel, IModifyJiezhenView> {

    //排班
    public void setSchedule(String date, String date_week_day, String morning_start_time, String morning_end_time, String afternoon_start_time,
                            String afternoon_end_time, String night_start_time, String night_end_time, String max_num) {
        // All times and max_num are passed as strings exactly as entered.
        model.setSchedule(date, date_week_day, morning_start_time, morning_end_time, afternoon_start_time, afternoon_end_time, night_start_time, night_end_time, max_num)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataStatusBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataStatusBean> result) {
                        // The server message is shown for every response, so failures are reported
                        // too. Only code 200 tells the view the schedule was saved.
                        ToastUtils.show(result.getMsg());
                        if (result.getCode() == 200) {
                            if (getView() != null){
                                getView().modifySuccess();
                            }
                        }
                    }
                });

    }
}
