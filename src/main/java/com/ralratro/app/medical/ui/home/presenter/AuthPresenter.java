/*
 * Fetches the job and department lists, submits the certification form and uploads images, passing
 * each result to IAuthView. Each request is subscribed with a BaseTokenObserver built from the
 * current view, and the result lands in next(). Every callback re-checks getView(), because the
 * screen may be gone by the time the response arrives. Image uploads go through the UploadUtils
 * instance instead of the model. A result listener is attached to it before upload is started, so
 * that upload's outcome reaches this presenter's view.
 */
package com.ralratro.app.medical.ui.home.presenter;

import com.google.gson.Gson;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.http.UploadUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.DepartmentBean;
import com.ralratro.app.medical.bean.JobBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.home.model.AuthModel;
import com.ralratro.app.medical.ui.home.view.IAuthView;

public class AuthPresenter extends BasePresenter<AuthModel, IAuthView> {

    /**
     * 获取职务信息
     */
    public void getJob() {
        // The job list is handed to the view unchanged. It is dropped if the view was detached
        // while the request was in flight.
        model.getJob().subscribe(new BaseTokenObserver<JobBean>(getView()) {
            @Override
            public void next(JobBean bean) {
                if (getView() != null) {
                    getView().getJob(bean);
                }
            }
        });
    }

    /**
     * 获取科室信息
     */
    public void getDepartment() {
        // The department list follows the same pattern: it goes straight to the view, or is
        // dropped when no view is attached.
        model.getDepartment().subscribe(new BaseTokenObserver<DepartmentBean>(getView()) {
            @Override
            public void next(DepartmentBean bean) {
                if (getView() != null) {
                    getView().getDepartment(bean);
                }
            }
        });
    }

    /**
     * 提交认证
     *
     * @param name
     * @param province
     * @param city
     * @param county
     * @param identityCard
     * @param handIdentityCard
     * @param hospital
     * @param roomId
     * @param jobId
     * @param telephone
     * @param license
     * @param certificate
     */
    public void submitAuthExamine(String name, String province, String city, String county,
                                  String identityCard, String handIdentityCard, String hospital, int roomId, int jobId, String telephone,
                                  String license, String certificate) {
        // The arguments are forwarded in the same order they are received. submitSuccess is
        // reached only through next(), so the view is told only after the server has answered.
        model.submitAuthExamine(name, province, city, county, identityCard, handIdentityCard, hospital, roomId, jobId, telephone,
                license, certificate).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataIntStatusBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataIntStatusBean> bean) {
                // The server message is shown before the view check, so the user sees it even if
                // the screen has already closed.
                ToastUtils.show(bean.getMsg());
                if (getView() != null) {
                    getView().submitSuccess();
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param imgUrl
     * @param type
     */
    public void uploadImg(String imgUrl, int type) {
        UploadUtils.getInstance().setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(String s) {
                // The uploader hands back raw JSON, which is parsed here. A code of 200 counts as
                // success, and any other code is treated as a server-side rejection.
                UploadBean uploadBean = new Gson().fromJson(s, UploadBean.class);
                if (uploadBean.getCode() == 200) {
                    if (getView() != null) {
                        getView().uploadImgSuccess(uploadBean);
                    }
                } else {
                    // On rejection, the server message is shown and the parsed bean is passed on,
                    // so the view can read its code or message.
                    ToastUtils.show(uploadBean.getMsg());
                    if (getView() != null) {
                        getView().uploadImgFail(uploadBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    // A transport error passes null to uploadImgFail. Implementers must handle a
                    // null bean, which marks a failure with no server reply, as opposed to a
                    // rejected one.
                    getView().uploadImgFail(null);
                }
            }
        }).upload(getView(), imgUrl, type);
    }

}
