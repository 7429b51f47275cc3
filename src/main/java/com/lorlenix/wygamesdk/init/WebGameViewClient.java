/*
 * Watches navigation inside the game WebView. The close link ends the activity and, when init
 * callbacks are enabled and one is registered, reports init success to the game.
 */
package com.lorlenix.wygamesdk.init;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

//Closes the activity on the splash close link and only lets http/https links load in the WebView.
class WebGameViewClient extends WebViewClient {

    final WebGameActivity activity;

    WebGameViewClient(WebGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from loading the URL, so neither the close link nor any
        // non-web scheme is ever loaded.
        if (url.startsWith(ResIdUtils.getString(ResIdUtils.getResId("wy_close_splash", "string")))) {
            //关闭Activity
            LogUtils.i("wy_eg");
            // finish runs before the init callback, so the game learns of success as the activity
            // closes.
            activity.finish();
            if (SdkConfig.initCallbackEnabled && SdkCallbacks.initCallback != null) {
                SdkCallbacks.initCallback.onSuccess(ResIdUtils.getString(ResIdUtils.getResId("wy_init_success", "string")));
            }
            return true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return true;
        }
    }
}
