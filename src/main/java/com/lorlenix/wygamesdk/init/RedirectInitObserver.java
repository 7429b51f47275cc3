/*
 * Handles the reply to a request sent to the redirect address, following further redirects and
 * retrying on network errors. Success and failure go to InitUtil as in the first init. This path
 * saves no URL index, does not write the redirect address to storage and switches no base URL. A
 * network error calls redirectInit again at once, with no delay, for up to three tries in all.
 */
package com.lorlenix.wygamesdk.init;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

import okhttp3.ResponseBody;

class RedirectInitObserver extends WyObserver<ResponseBody> {

    final InitUtil initUtil;

    RedirectInitObserver(InitUtil initUtil, String methodName) {
        super(methodName);
        this.initUtil = initUtil;
    }

    /**
     * As in InitObserver, the empty body keeps WyObserver's onSubscribe from running.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody nextbody) {
        super.onNext(nextbody);
        try {
            ResultInitBody initBody = getBody(ResultInitBody.class);
            if (initBody != null) {
                if (initBody.getStatus().equals("ok")) {
                    //初始化成功
                    initUtil.onInitSucess(initBody);
                } else if (initBody.getStatus().equals("redirect")) {
                    //跳转服务器
                    SdkConfig.redirectUrl = initBody.getUrl();
                    // Each new redirect starts a fresh count of three tries.
                    initUtil.currentRetryCount = 0;
                    initUtil.redirectInit();
                } else {
                    LogUtils.e(initBody.getErrmsg());
                    initUtil.onInitFailure(initBody.getErrmsg());
                }
            } else {
                initUtil.onInitFailure(ResIdUtils.getString(ResIdUtils.getResId("wy_init_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Exception: 回调初始化失败:" + e);
            initUtil.onInitFailure(e + "");
        }
    }


    @Override
    public void onError(Throwable e) {
        initUtil.currentRetryCount += 1;
        LogUtils.e("redirectInit onError:重试" + initUtil.currentRetryCount + "次，" + e);
        // currentRetryCount is the same field InitObserver uses. It is zeroed when this branch
        // gives up, when InitObserver switches URL, and when a redirect answer arrives.
        if (initUtil.currentRetryCount >= 3) {
            super.onError(e);
            initUtil.onInitFailure(ResIdUtils.getString(ResIdUtils.getResId("wy_client_server_error", "string")));
            LogUtils.e("redirectInit onError: 回调初始化失败:" + e);
            initUtil.currentRetryCount = 0;
        } else {
            initUtil.redirectInit();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
