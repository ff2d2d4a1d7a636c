/*
 * Uploads an image. The path is first compressed through GlideUtils, then the resulting file is
 * posted as multipart data with a numeric type field. The server's string reply, or any error,
 * goes to the listener.
 */
package com.ralratro.app.common.http;

import com.ralratro.app.common.model.DownloadUploadModel;
import com.ralratro.app.common.utils.GlideUtils;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadUtils {
    private OnUploadResultListener onUploadResultListener;
    private DownloadUploadModel downloadUploadModel = new DownloadUploadModel();

    /**
     * Returns a new object on each call, so every upload keeps its own listener.
     */
    public static UploadUtils getInstance() {
        return new UploadUtils();
    }

    public UploadUtils setOnUploadResultListener(OnUploadResultListener onUploadResultListener) {
        this.onUploadResultListener = onUploadResultListener;
        return this;
    }

    /**
     * Compresses the image at the given path and uploads it.
     */
    public void upload(final Object tag, String filePath, final int type) {
        // The upload starts only from the compression callback. A compression failure reaches the
        // listener without any request being made.
        GlideUtils.compress(filePath, new GlideUtils.DataCallBack() {
            @Override
            public void onSuccess(File file) {
                UploadUtils.this.upload(tag, file, type);
            }

            @Override
            public void onError(Throwable e) {
                if (onUploadResultListener != null) {
                    onUploadResultListener.onError(e);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void upload(Object tag, File file, int type) {
        MultipartBody.Part body = buildPart(file);
        downloadUploadModel.uploadFile(buildParams(type), body)
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    public void next(String s) {
                        if (onUploadResultListener != null) {
                            onUploadResultListener.onNext(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the listener is told.
                        super.onError(e);
                        if (onUploadResultListener != null) {
                            onUploadResultListener.onError(e);
                        }
                    }
                });
    }

    private RequestBody buildParams(int type) {
        // The type goes as its decimal text, for example 3 becomes "3", with no media type set.
        return RequestBody.create(null, String.valueOf(type));
    }

    private MultipartBody.Part buildPart(File file) {
        RequestBody requestBody = RequestBody.create(null, file);
        // Sent under the form field name file, keeping the compressed file's own name.
        return MultipartBody.Part.createFormData("file", file.getName(), requestBody);
    }

    public interface OnUploadResultListener {
        void onNext(String url);

        void onError(Throwable e);
    }

}
