/*
 * Drives the feedback screen. upload sends an image file through the shared UploadUtils and
 * reports the parsed result to the view, and confirm posts the feedback through
 * MineModel.feedback. confirm takes img from its caller, so nothing in this class links it to an
 * earlier upload.
 */
package com.ralratro.app.medical.ui.mine.presenter;

import com.google.gson.Gson;
import com.ralratro.app.common.base.BasePresenter;
import com.ralratro.app.common.http.UploadUtils;
import com.ralratro.app.common.utils.ToastUtils;
import com.ralratro.app.medical.R;
import com.ralratro.app.medical.bean.BaseBean;
import com.ralratro.app.medical.bean.UploadBean;
import com.ralratro.app.medical.http.BaseTokenObserver;
import com.ralratro.app.medical.ui.mine.model.MineModel;
import com.ralratro.app.medical.ui.mine.view.IFeedbackView;

public class FeedbackPresenter extends BasePresenter<MineModel, IFeedbackView> {

    public void upload(String path) {
        // The listener is set on the shared UploadUtils instance before the upload starts, so this
        // upload's result reaches it.
        UploadUtils.getInstance().setOnUploadResultListener(new UploadUtils.OnUploadResultListener() {
            @Override
            public void onNext(String result) {
                // The upload result arrives as raw JSON text and is parsed with Gson into
                // UploadBean. Code 200 counts as success; any other code sends the parsed bean to
                // uploadImgFail.
                UploadBean uploadModel = new Gson().fromJson(result, UploadBean.class);
                if (uploadModel.getCode() == 200) {
                    if (getView() != null){
                        getView().uploadImgSuccess(uploadModel);
                    }
                } else{
                    if (getView() != null){
                        getView().uploadImgFail(uploadModel);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error leaves no parsed bean, so the view gets null and its
                // uploadImgFail must accept that.
                if (getView() != null){
                    getView().uploadImgFail(null);
                }
            }
        }).upload(getView(), path, 2);

    }

    public void confirm(int type,String content,String img) {
        model.feedback(type,content,img).subscribe(new BaseTokenObserver<BaseBean<BaseBean.DataBean>>(getView()) {
            @Override
            public void next(BaseBean<BaseBean.DataBean> result) {
                // The server message is shown with a fixed success icon, and confirmResult follows
                // without any check of the response code.
                ToastUtils.show(result.getMsg(), R.drawable.feed_back_success);
                if (getView() != null){
                    getView().confirmResult();
                }
            }
        });
    }
}
