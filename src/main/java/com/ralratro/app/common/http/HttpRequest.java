/*
 * Builds one shared Retrofit client, hands out service proxies from it, and joins page names to
 * the H5 web address. The client is configured once, in the private constructor, so every service
 * made by create shares the same base URL, interceptors and converters.
 */
package com.ralratro.app.common.http;

import com.ralratro.app.common.http.interceptor.HeadersInterceptor;
import com.ralratro.app.common.http.interceptor.RequestLogInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class HttpRequest {

    private static final String DEBUGURL = "http://med-api.example/";

    private static final String H5_URL = "http://app-h5.example/";

    private static final String WEBURL = H5_URL + "#/";

    public static final String LOGIN_PRIVACY = H5_URL + "medicalPrivacy.html";

    public static final String LOGIN_AGREEMENT = H5_URL + "medicalAgreement.html";

    private static final String BASEURL = DEBUGURL;

    private static final String DEBUG = "DEBUG";

    private static volatile HttpRequest instance;

    private Retrofit retrofit;

    private HttpRequest() {
        init();
    }

    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Always true as written, since the constant equals the text it is compared with. This keeps
     * request logging on and lets a system property pick the base URL.
     */
    public static boolean isDebug() {
        return DEBUG.equals("DEBUG");
    }

    public static String getUrl() {
        if (isDebug()) {
            // Setting the system property medical.api.url before the first getInstance call
            // redirects every service. Later changes do not reach the already built client.
            return System.getProperty("medical.api.url", DEBUGURL);
        }
        return BASEURL;
    }

    public static String getWebUrl(String url) {
        // Prefixes the hash route, so getWebUrl("x") yields the H5 address followed by #/x.
        return WEBURL + url;
    }

    public static String getH5Url(String url) {
        return H5_URL + url;
    }

    private void init() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeadersInterceptor());

        if (isDebug()) {
            builder.addInterceptor(new RequestLogInterceptor());
        }

        // Retrofit tries converters in the order they were added, so String replies such as the
        // upload result are read by the scalars converter before Gson sees them.
        retrofit = new Retrofit.Builder()
                .baseUrl(getUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
}
