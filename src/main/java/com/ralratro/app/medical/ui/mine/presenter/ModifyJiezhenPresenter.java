/*
 * Submits one schedule entry for the ModifyJiezhen view through MineModel.setSchedule and reports
 * back only when the server accepts it.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IModifyJiezhenView;

public class ModifyJiezhenPresenter extends BasePresenter<MineModel, IModifyJiezhenView> {

    //排班
    public void setSchedule(String user_id, String appoint_id, String work_date, String charge, String start_time_part,
                            String end_time_part, String service_time_type, String reply_time, String remark) {
        // All values are passed as strings exactly as entered.
        model.setSchedule(user_id, appoint_id, work_date, charge, start_time_part, end_time_part, service_time_type, reply_time, remark)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataStatusBean>>(getView()) {
                    // Runs on the main thread, because MineModel observes on it, so toasting and
                    // calling the view here need no thread switch.
                    @Override
                    public void next(BaseBean<BaseBean.DataStatusBean> result) {
                        // The server message is shown for every response, but modifySuccess runs
                        // only for code 200, so a rejected entry produces just the message.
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
