package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.utils.ImageBinder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * 绑定手机的请求：发送验证码、绑定
 */
public class BindPhoneModel {

    void sendCode(String phone, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().sendPhoneCode(ImageBinder.getInstance().createPhoneCodeBody(phone), callback);
    }

    void bind(String phone, String code, Observer<ResponseBody> callback) {
        RetrofitUtils.getInstance().bindPhone(ImageBinder.getInstance().createBindPhoneBody(phone, code), callback);
    }
}
