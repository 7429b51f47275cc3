/*
 * Builds the phone code and phone binding request bodies and sends them through RetrofitUtils.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.utils.RequestBodyFactory;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 绑定手机的请求：发送验证码、绑定
 */
public class BindPhoneModel {

    /**
     * The code request carries only the phone number.
     */
    void sendCode(String phone, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().sendPhoneCode(RequestBodyFactory.getInstance().createPhoneCodeBody(phone), callback);
    }

    /**
     * Binding sends the phone number with the code the user received.
     */
    void bind(String phone, String code, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().bindPhone(RequestBodyFactory.getInstance().createBindPhoneBody(phone, code), callback);
    }
}
