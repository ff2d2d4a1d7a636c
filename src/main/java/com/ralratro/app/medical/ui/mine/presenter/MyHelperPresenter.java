/*
 * Manages helper records for IMyHelperView. It loads the list, adds or edits a helper, and uploads
 * a picture through the shared UploadUtils. Adding and editing share addModifyHelperSuccess, so
 * that callback alone does not tell the view which one finished. The upload result reaches the
 * view through separate success and failure callbacks.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.google.gson.Gson;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.http.UploadUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.bean.AddHelperBean;
import com.ralratro.app.medical.bean.MyHelperBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IMyHelperView;

public class MyHelperPresenter extends BasePresenter<MineModel, IMyHelperView> {

    public void getMyHelper() {
        model.getMyHelper().subscribe(new BaseTokenObserver<MyHelperBean>(getView()) {
            @Override
            public void next(MyHelperBean result) {
                if (getView() != null){
                    getView().getMyHelper(result);
                }
            }
        });
    }

    public void modifyMyHelper(int id, String name, String phone, int sex, String avator) {
        // id selects the record, and every other field is sent again with it, since the model call
        // requires all of them.
        model.modifyMyHelper(id, name, phone, sex, avator).subscribe(new BaseTokenObserver<AddHelperBean>(getView()) {
            @Override
            public void next(AddHelperBean result) {
                // The message is shown and the shared callback fires whatever the response code.
                ToastUtils.show(result.getMsg());
                if (getView() != null){
                    getView().addModifyHelperSuccess();
                }
            }
        });
    }

    public void addHelper(String name, String phone, int sex, String avator) {
        model.addMyHelper(name, phone, sex, avator).subscribe(new BaseTokenObserver<AddHelperBean>(getView()) {
            @Override
            public void next(AddHelperBean result) {
                // Same handling as modifyMyHelper: the toast, then addModifyHelperSuccess, with no
                // code check.
                ToastUtils.show(result.getMsg());
                if (getView() != null){
                    getView().addModifyHelperSuccess();
                }
            }
        });
    }

    /**
     * This passes 1 as the third upload argument, where FeedbackPresenter passes 2; the rest of
     * the flow matches that class.
     */
    public void uploadPic(String path){
        // The listener is registered on the shared UploadUtils instance before the upload starts.
        UploadUtils.getInstance().setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(String result) {
                // The JSON is parsed as in FeedbackPresenter.upload, except that a non-200 code
                // here also shows the server message before uploadImgFail.
                UploadBean uploadModel = new Gson().fromJson(result, UploadBean.class);
                if (uploadModel.getCode() == 200) {
                    if (getView() != null){
                        getView().uploadImgSuccess(uploadModel);
                    }
                } else{
                    ToastUtils.show(uploadModel.getMsg());
                    if (getView() != null){
                        getView().uploadImgFail(uploadModel);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // No bean was parsed, so null is passed to uploadImgFail.
                if (getView() != null){
                    getView().uploadImgFail(null);
                }
            }
        }).upload(getView(), path, 1);

    }
}
