/*
 * Sends every SDK server call as a JSON POST through one Retrofit service. The HTTP call runs on
 * RxJava's io scheduler, and results reach the caller's Observer on the Android main thread. Each
 * public method only chooses a path relative to the placeholder base URL, and every request passes
 * through the BaseUrlSwitcher interceptor on the OkHttp client. The singleton is built on the
 * first getInstance call.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.network.http.url.BaseUrlSwitcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * SDK 服务器接口，结果在主线程回调
 */
public class RetrofitUtils {

    /**
     * Filled from the string-array resource wy_base_urls when the class loads, so
     * ResIdUtils.setContext must run before RetrofitUtils is first used; the list is public and
     * mutable, and tests replace its entries.
     */
    public static List<String> BaseUrlLists = new ArrayList<>(Arrays.asList(ResIdUtils.getContext().getResources()
            .getStringArray(ResIdUtils.getResId("wy_base_urls", "array"))));

    /**
     * A Scheduler that posts each task to the main looper, so observeOn(MAIN) runs onNext, onError
     * and onComplete on the main thread, where views may be changed.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private static volatile RetrofitUtils sInstance;

    private final Service service;

    interface Service {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    private RetrofitUtils() {
        // Connect and read each time out after 10 seconds; a timeout reaches the observer's
        // onError on the main thread.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(BaseUrlSwitcher.getInstance())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(BaseUrlSwitcher.PLACEHOLDER)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    private void post(String url, RequestBody body, Observer<ResponseBody> observer) {
        // Nothing is sent until subscribe; subscribeOn(io) keeps the blocking HTTP call off the
        // calling thread.
        service.post(url, body).subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(observer);
    }

    public void init(RequestBody body, Observer<ResponseBody> observer) {
        post("init", body, observer);
    }

    /**
     * 发往跳转地址（完整地址）
     */
    public void redirectInit(String url, RequestBody body, Observer<ResponseBody> observer) {
        post(url, body, observer);
    }

    public void sendApl(RequestBody body, Observer<ResponseBody> observer) {
        post("apl", body, observer);
    }

    public void adView(RequestBody body, Observer<ResponseBody> observer) {
        post("ad/view", body, observer);
    }

    public void login(RequestBody body, String type, Observer<ResponseBody> observer) {
        // type is appended to the query string as given, in addition to the "type" field that
        // createLoginBody already puts in the body.
        post("login?type=" + type, body, observer);
    }

    public void sendPhoneCode(RequestBody body, Observer<ResponseBody> observer) {
        post("phone/code", body, observer);
    }

    public void bindPhone(RequestBody body, Observer<ResponseBody> observer) {
        post("phone/bind", body, observer);
    }

    public void realName(RequestBody body, Observer<ResponseBody> observer) {
        post("realname", body, observer);
    }

    public void changePwd(RequestBody body, Observer<ResponseBody> observer) {
        post("password", body, observer);
    }

    public void wxBind(String params, Observer<ResponseBody> observer) {
        // params is already JSON text from RequestBodyFactory.createWxBindBody, so it gets the
        // same media type as the other bodies.
        post("wx/bind", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params), observer);
    }

    public void createOrder(RequestBody body, Observer<ResponseBody> observer) {
        post("order/create", body, observer);
    }

    public void checkOrderState(RequestBody body, Observer<ResponseBody> observer) {
        post("order/check", body, observer);
    }
}
