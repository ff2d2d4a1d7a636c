/*
 * Presenter for the personal-info screen. Each public method starts one request and passes the
 * outcome to the IPersonalInfoView. Profile, avatar, city and sex requests go through the
 * MineModel. The picture upload goes through the UploadUtils singleton instead. Every view call
 * made inside a result handler first checks getView() for null, since it may return null by the
 * time a response arrives. Uploading a picture and setting the avatar are separate calls:
 * uploadPic reports an UploadBean to the view, and setAvator sends a URL string to the model.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.google.gson.Gson;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.http.UploadUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.MineBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IPersonalInfoView;

public class PersonalInfoPresenter extends BasePresenter<MineModel, IPersonalInfoView> {

    /**
     * Passes the MineBean from the model straight to the view, with no response-code check here.
     */
    public void getMineInfo(int userId) {
        model.getMineInfo(userId)
                .subscribe(new BaseTokenObserver<MineBean>(getView()) {
                    @Override
                    public void next(MineBean mineBean) {
                        if (getView() != null) {
                            getView().getMineInfo(mineBean);
                        }
                    }
                });
    }

    /**
     * The listener is set on the shared UploadUtils instance before upload() runs, so this call's
     * results come back through it.
     */
    public void uploadPic(final String url) {
        UploadUtils.getInstance().setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {

            @Override
            public void onNext(String result) {
                // The raw result string is parsed as JSON into an UploadBean. Only code 200 counts
                // as success. Any other code shows the server's message as a toast and also
                // reports failure to the view with the parsed bean.
                UploadBean uploadBean = new Gson().fromJson(result, UploadBean.class);
                if (uploadBean.getCode() == 200) {
                    if (getView() != null) {
                        getView().uploadImgSuccess(uploadBean);
                    }
                } else {
                    ToastUtils.show(uploadBean.getMsg());
                    if (getView() != null) {
                        getView().uploadImgFail(uploadBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error produces no bean, so uploadImgFail must accept null.
                if (getView() != null) {
                    getView().uploadImgFail(null);
                }
            }

        }).upload(getView(), url, 1);
    }

    /**
     * Unlike uploadPic, the response code is not inspected: any response that reaches next() shows
     * its message and is reported as success.
     */
    public void setAvator(String avatorUrl) {
        model.setAvator(avatorUrl)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataBean> baseBean) {
                        ToastUtils.show(baseBean.getMsg());
                        if (getView() != null) {
                            getView().setAvatorSuccess();
                        }
                    }
                });
    }

    /**
     * The three region ids are sent as the strings given; success is reported through
     * setCitySuccess.
     */
    public void setCity(String provinceIdStr, String cityIdStr, String areaIdStr) {
        model.setCity(provinceIdStr, cityIdStr, areaIdStr)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataBean> baseBean) {
                        ToastUtils.show(baseBean.getMsg());
                        if (getView() != null) {
                            getView().setCitySuccess();
                        }
                    }
                });
    }

    /**
     * Success goes through modifySuccess, inherited from IModifySuccessView, rather than a
     * callback of its own.
     */
    public void setSex(int sex) {
        model.setSex(sex)
                .subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
                    @Override
                    public void next(BaseBean<BaseBean.DataBean> baseBean) {
                        ToastUtils.show(baseBean.getMsg());
                        if (getView() != null) {
                            getView().modifySuccess();
                        }
                    }
                });
    }
}
