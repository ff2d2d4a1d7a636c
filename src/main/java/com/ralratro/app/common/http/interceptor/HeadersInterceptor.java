package com.ralratro.app.common.http.interceptor;

import android.text.TextUtils;

import com.ralratro.app.common.utils.SpUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored login token with every API request as "Authorization: {token_type}
 * {access_token}" (for example "Bearer eyJ..."). The values are read per request, so a login or a
 * logout takes effect at once. Without a stored token no Authorization header is sent.
 */
public class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = SpUtils.getInstance().getString("access_token", "");
        if (TextUtils.isEmpty(accessToken)) {
            return chain.proceed(request);
        }
        String tokenType = SpUtils.getInstance().getString("token_type", "");
        if (TextUtils.isEmpty(tokenType)) {
            tokenType = "Bearer";
        }
        return chain.proceed(request.newBuilder()
                .header("Authorization", tokenType + " " + accessToken)
                .build());
    }
}
