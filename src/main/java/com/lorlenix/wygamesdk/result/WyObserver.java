/*
 * Base observer for SDK network requests: onNext turns the value into text and keeps it, getBody
 * parses that text as JSON into a class, and onError logs with the request's name.
 */
package com.lorlenix.wygamesdk.result;

import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 网络请求观察者：onNext 读出并保存返回文本，getBody 解析它
 */
public abstract class WyObserver<T> implements Observer<T> {

    /**
     * Request name used only to prefix error logs; it is empty when the no-argument constructor is
     * used.
     */
    private final String method;
    /**
     * Holds the text of the last value; getBody parses it, so it is only meaningful after onNext.
     */
    private String body;

    public WyObserver() {
        this("");
    }

    public WyObserver(String method) {
        this.method = method;
    }

    @Override
    public void onNext(T value) {
        // A ResponseBody is read to text with ResponseUtils; any other value is turned into text
        // with String.valueOf.
        body = value instanceof ResponseBody ? ResponseUtils.readBody((ResponseBody) value) : String.valueOf(value);
    }

    /**
     * Parses the last stored text each time it is called; before onNext it has only null to parse.
     */
    public <B> B getBody(Class<B> clazz) {
        return JsonUtils.fromJson(body, clazz);
    }

    @Override
    public void onError(Throwable e) {
        // Only logs; subclasses add what the user sees.
        LogUtils.e(method + " onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
