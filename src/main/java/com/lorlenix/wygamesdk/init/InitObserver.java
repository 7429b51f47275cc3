/*
 * Handles the reply to the first init request and runs its retry and fallback across base URLs. On
 * a reply, onNext saves the current URL index, then hands the parsed body to InitUtil as a
 * success, a redirect to follow, or a failure. On a network error, onError retries the same URL
 * after one second through RetryRunnable until currentRetryCount passes retryCount. After that it
 * moves to the next entry of RetrofitUtils.BaseUrlLists and calls prepareInit again. The counters
 * and the index all live on the shared InitUtil, so this observer, RetryRunnable and
 * RedirectInitObserver read and change the same values.
 */
package com.lorlenix.wygamesdk.init;

import android.os.Handler;
import android.text.TextUtils;

import com.lorlenix.network.http.url.BaseUrlSwitcher;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

class InitObserver extends WyObserver<ResponseBody> {

    final InitUtil initUtil;

    InitObserver(InitUtil initUtil, String method) {
        super(method);
        this.initUtil = initUtil;
    }

    /**
     * The empty body means WyObserver's own onSubscribe does not run.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody nextbody) {
        // getBody takes no response argument, so it reads what super.onNext kept; this call has to
        // come first.
        super.onNext(nextbody);
        try {
            // Any reply at all, even one with an error status, saves the index of the URL that
            // answered.
            PrefsStore.getInstance().putString("base_url_index", String.valueOf(initUtil.baseUrlIndex));
            ResultInitBody initBody = getBody(ResultInitBody.class);
            if (initBody != null) {
                // A null status throws here and ends in the catch below, which reports the
                // exception text as the failure.
                if (initBody.getStatus().equals("ok")) {
                    //初始化成功
                    initUtil.onInitSucess(initBody);
                } else if (initBody.getStatus().equals("redirect")) {
                    //跳转服务器
                    if (initBody.getUrl() != null) {
                        SdkConfig.redirectUrl = initBody.getUrl();
                        initUtil.saveString("wyRedirectUrl", SdkConfig.redirectUrl);
                        // The retry counter is cleared so that RedirectInitObserver starts its own
                        // count of three tries from zero.
                        initUtil.currentRetryCount = 0;
                        initUtil.redirectInit();
                    } else {
                        LogUtils.e(ResIdUtils.getString(ResIdUtils.getResId("wy_init_fail", "string")));
                        initUtil.onInitFailure(ResIdUtils.getString(ResIdUtils.getResId("wy_init_fail", "string")));
                    }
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
        // Example with retryCount 2: errors one and two each schedule a retry a second later. The
        // third error makes currentRetryCount 3, which passes 2, so the next URL is tried.
        if (initUtil.currentRetryCount > initUtil.retryCount) {
            initUtil.baseUrlIndex += 1;
            // Past the last URL the whole list has failed, so init fails with the server error
            // text and the index wraps to 0 for the next attempt.
            if (initUtil.baseUrlIndex > RetrofitUtils.BaseUrlLists.size() - 1) {
                super.onError(e);
                initUtil.onInitFailure(ResIdUtils.getString(ResIdUtils.getResId("wy_client_server_error", "string")));
                LogUtils.e("Init onError: 回调初始化失败:" + e);
                initUtil.baseUrlIndex = 0;
            } else {
                // If a saved index other than "0" exists, the index is set back to 0 and the saved
                // value is rewritten as "0". The request then goes to the first URL rather than
                // the next one.
                if (!TextUtils.isEmpty(PrefsStore.getInstance().getString("base_url_index")) && !PrefsStore.getInstance().getString("base_url_index").equals("0")) {
                    initUtil.baseUrlIndex = 0;
                    PrefsStore.getInstance().putString("base_url_index", "0");
                }
                BaseUrlSwitcher.getInstance().setBaseUrl(RetrofitUtils.BaseUrlLists.get(initUtil.baseUrlIndex));
                // From the fourth URL on (index 3 and up), each URL gets a single retry before the
                // next switch.
                if (initUtil.baseUrlIndex > 2) {
                    initUtil.retryCount = 1;
                }
                initUtil.currentRetryCount = 0;
                initUtil.prepareInit();
            }
        } else {
            // 延迟一秒重试
            new Handler().postDelayed(new RetryRunnable(this, e), 1000);
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
