package com.ralratro.app.common.model;

import com.ralratro.app.common.base.mvp.IModel;
import com.ralratro.app.common.http.DownloadUploadService;
import com.ralratro.app.common.http.HttpRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Image upload and file download.
 */
public class DownloadUploadModel implements IModel {

    /**
     * Downloads have their own client without the API client's interceptors, so the login token is
     * not sent to other hosts and no body is copied for the log.
     */
    private static final OkHttpClient DOWNLOAD_CLIENT = new OkHttpClient();

    /**
     * Uploads on an io thread; the result arrives on the main thread.
     */
    public Observable<String> uploadFile(RequestBody params, MultipartBody.Part file) {
        return HttpRequest.getInstance().create(DownloadUploadService.class)
                .uploadFile(params, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the url (absolute, or relative to the API address) on an io thread. The body
     * arrives on that thread, so the caller can read the stream there.
     */
    public Observable<ResponseBody> download(String url) {
        return new Retrofit.Builder()
                .baseUrl(HttpRequest.getUrl())
                .client(DOWNLOAD_CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadUploadService.class)
                .download(url)
                .subscribeOn(Schedulers.io());
    }
}
