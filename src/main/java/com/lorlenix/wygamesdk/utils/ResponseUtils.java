/*
 * Turns an OkHttp response body into text, logging and returning null when reading fails.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;

import okhttp3.ResponseBody;

public class ResponseUtils {

    /**
     * 读出返回文本，读取失败返回 null
     */
    public static String readBody(ResponseBody body) {
        try {
            // string reads the whole body and closes it, so it can be called only once per body.
            return body.string();
        } catch (IOException e) {
            LogUtils.e("readBody: " + e);
            return null;
        }
    }
}
