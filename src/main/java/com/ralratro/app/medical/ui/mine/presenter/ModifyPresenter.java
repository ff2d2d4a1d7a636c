/*
 * Handles edits that all end in the same modifySuccess callback: the introduction text, a single
 * extra profile field sent with its uri, and adding or editing a schedule slot. Each method shows
 * the server message first and then calls modifySuccess, without checking the response code.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IModifySuccessView;

import java.util.HashMap;
import java.util.Map;

public class ModifyPresenter extends BasePresenter<MineModel, IModifySuccessView> {
    /**
     * The introduction text is sent as typed, and the response code is not read.
     */
    public void modifyIntroduction(String introduction) {
        model.modifyIntroduction(introduction).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataBean> result) {
                ToastUtils.show(result.getMsg());
                if (getView() != null){
                    getView().modifySuccess();
                }
            }
        });
    }

    public  void modifyPersonalMoreInfo(String uri,String key,String value){
        // Each call updates a single field: key "x" with value "y" becomes the map {x=y}, which is
        // sent with uri.
        Map<String,String> maps = new HashMap<>();
        // A fresh map is built for each call, so no field from an earlier call is sent again.
        maps.put(key,value);
        model.modifyPersonalMoreInfo(uri,maps).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataBean> result) {
                ToastUtils.show(result.getMsg());
                if (getView() != null){
                    getView().modifySuccess();
                }
            }
        });
    }

    //添加/编辑排班...
    public void addEditScheduling(String path, String work_time, int is_morning, int total, int every_time, double charge, int is_open,  Integer appoint_id) {
        // appoint_id may be null and is forwarded as is. As with the other methods here,
        // modifySuccess follows any parsed response.
        model.scheduleAdd(path, work_time,  is_morning,  total,  every_time,  charge,  is_open,  appoint_id).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataStatusBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataStatusBean> data) {
                // The toast comes before modifySuccess, so the message is shown even if the view
                // reacts by closing.
                ToastUtils.show(data.getMsg());
                if (getView() != null){
                    getView().modifySuccess();
                }
            }
        });

    }
}
