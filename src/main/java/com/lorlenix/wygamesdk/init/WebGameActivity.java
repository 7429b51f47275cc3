/*
 * Shows the H5 game page that InitUtil opens when init returns an H5 URL: a full-screen WebView
 * with JavaScript on, whose page is loaded by a task posted from onCreate.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.config.SdkConfig;

/**
 * 初始化配置了 H5 地址时打开的页面
 */
public class WebGameActivity extends Activity {

    private WebView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new WebView(this);
        // JavaScript is turned on before any page loads.
        gameView.getSettings().setJavaScriptEnabled(true);
        gameView.setWebViewClient(new WebGameViewClient(this));
        setContentView(gameView);
        // Posted to the main-thread queue, so the load runs after onCreate has returned and the
        // WebView is the content view.
        new Handler().post(new WebGameLoadTask(this));
    }

    static WebView getGameView(WebGameActivity activity) {
        return activity.gameView;
    }

    /**
     * Reads SdkConfig.h5GameUrl when called, so it loads whatever URL the last init success
     * stored.
     */
    static void loadGame(WebView view) {
        view.loadUrl(SdkConfig.h5GameUrl);
    }
}
