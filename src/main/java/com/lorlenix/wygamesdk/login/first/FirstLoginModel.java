/*
 * Builds the first-login request body and sends it through RetrofitUtils.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 首次登录的请求：账号密码或微信授权码
 */
public class FirstLoginModel {

    /**
     * Fields unused by the chosen type are sent empty: an account login passes an empty wxCode, a
     * WeChat login passes empty account and password.
     */
    void login(String account, String pwd, String wxCode, String type, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().login(RequestBodyFactory.getInstance().createLoginBody("", account, pwd, type, "", "",
                wxCode, null), type, callback);
    }
}
