/*
 * An OkHttp interceptor, shared through one instance, that moves any request whose URL begins with
 * PLACEHOLDER onto the current base URL. Every other request passes through unchanged.
 */
package com.lorlenix.network.http.url;

import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 切换服务器地址：把发往占位地址的请求改发到当前地址
 */
public class BaseUrlSwitcher implements Interceptor {

    public static final String PLACEHOLDER = "http://wy.base.url/";

    private static final BaseUrlSwitcher sInstance = new BaseUrlSwitcher();

    private volatile String baseUrl;

    public static BaseUrlSwitcher getInstance() {
        return sInstance;
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (url.startsWith(PLACEHOLDER)) {
            // With no base set, the first entry of RetrofitUtils.BaseUrlLists is used. The
            // remainder after PLACEHOLDER is appended as is, so a path such as user/login lands
            // right after the base.
            String base = baseUrl != null ? baseUrl : RetrofitUtils.BaseUrlLists.get(0);
            request = request.newBuilder().url(base + url.substring(PLACEHOLDER.length())).build();
        }
        return chain.proceed(request);
    }
}
