/*
 * Declares two Retrofit endpoints, each returned as an RxJava Observable: a multipart image upload
 * that answers with a string, and a download from any absolute URL.
 */
package com.ralratro.app.common.http;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadUploadService {

    @Multipart
    @POST("api/upload/image")
    Observable<String> uploadFile(@Part("type") RequestBody params,@Part MultipartBody.Part file);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
