/*
 * Logs each request and its response through LogUtils: method, URL, request headers and body, then
 * either the response body text or the status code and message. One StringBuffer is reused across
 * calls, so intercept is synchronized and clears the buffer at the start. Requests whose URL
 * contains upload are not logged.
 */
package com.ralratro.app.common.http.interceptor;

import com.ralratro.app.common.http.HttpRequest;
import com.ralratro.app.common.utils.LogUtils;
import com.ralratro.app.common.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RequestLogInterceptor implements Interceptor {
    private StringBuffer sBuffer = new StringBuffer();

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        if (sBuffer.length() > 0) {
            sBuffer.delete(0, sBuffer.length());
        }
        Request request = chain.request();
        // The request goes on down the chain first; logging happens afterward, and the original
        // response is returned unchanged.
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        // Only a text or JSON body is copied for the log; the body itself is left unread, so a
        // file streams on unchanged.
        boolean text = mediaType != null && ("text".equals(mediaType.type()) || "json".equals(mediaType.subtype()));
        // Long.MAX_VALUE sets no size cap, so the whole text body is copied into memory.
        String bodyString = text ? response.peekBody(Long.MAX_VALUE).string() : "";
        String url = request.url().toString();
        // Upload requests are skipped, which keeps multipart file bytes out of bodyLog.
        if (HttpRequest.isDebug() && !url.contains("upload")) {
            sBuffer.append(request.method());
            sBuffer.append(" ");
            sBuffer.append(request.url().toString());
            sBuffer.append("\n");
            headersLog(request);
            bodyLog(request);
            // Only status 200 logs the body; any other code logs the code and reason instead.
            if (response.code() == 200) {
                if (response.body() != null) {
                    sBuffer.append("请求体返回 : ");
                    sBuffer.append(StringUtils.decode(bodyString));
                }
            } else {
                sBuffer.append("请求体异常 : ");
                sBuffer.append(String.valueOf(response.code()));
                sBuffer.append(response.message());
            }
            LogUtils.d(sBuffer.toString());
        }
        return response;
    }


    private void headersLog(Request request) {
        Headers headers = request.headers();
        if (headers != null) {
            sBuffer.append("请求头 : \n");
            for (String name : headers.names()) {
                sBuffer.append(name);
                sBuffer.append(" : ");
                sBuffer.append(headers.get(name));
                sBuffer.append("\n");
            }
        }
    }

    private void bodyLog(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            sBuffer.append("请求体 : \n");
            Buffer buffer = new Buffer();
            // Serialises the request body a second time into a memory buffer, just for the log.
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            if (requestBody.contentType() != null) {
                // A charset in the content type overrides the UTF-8 default.
                charset = requestBody.contentType().charset(charset);
            }
            if (charset != null) {
                sBuffer.append(buffer.readString(charset));
                sBuffer.append("\n");
            }
        }
    }

}
