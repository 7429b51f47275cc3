/*
 * A personal-center panel laid over an Activity's content. Each getInstance call inflates a new
 * panel; show attaches it and sets the static isOpen, and dismiss detaches it and clears the flag.
 * Most buttons close the panel through FloatingMagnetView.removeSidebar, then switch account or
 * open the login dialog in a given mode. The wx button instead sends an auth request and leaves
 * the panel open.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 个人中心：切换账号、修改密码、绑定手机、绑定微信、关闭
 */
public class FloatBallSidebarFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Read by SdkCallbacks.onFloatBallShown, which keeps the ball hidden while this is true.
     */
    public static boolean isOpen = false;
    public static boolean isWxResponded = false;
    public static String targetPage = "";

    private final TextView accountView;
    private Activity activity;

    private FloatBallSidebarFrameLayout(Context context) {
        super(context);
        inflate(context, ResIdUtils.getResId("wy_float_sidebar", "layout"), this);
        accountView = findViewById(ResIdUtils.getResId("wy_sidebar_account_tv", "id"));
        for (String name : new String[]{"wy_sidebar_switch_btn", "wy_sidebar_pwd_btn", "wy_sidebar_phone_btn",
                "wy_sidebar_wx_btn", "wy_sidebar_close_btn"}) {
            // All five buttons share this listener; onClick tells them apart by id.
            findViewById(ResIdUtils.getResId(name, "id")).setOnClickListener(this);
        }
    }

    /**
     * 为当前 Activity 新建个人中心，没有 Activity 时为 null
     */
    public static FloatBallSidebarFrameLayout getInstance() {
        // Not a singleton: callers get a fresh panel on each call, or null before any Activity is
        // recorded.
        if (SdkCallbacks.currentActivity == null) {
            return null;
        }
        return new FloatBallSidebarFrameLayout(SdkCallbacks.currentActivity);
    }

    /**
     * 显示在 activity 的内容之上
     */
    public void show(Activity activity) {
        this.activity = activity;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
        isOpen = true;
        refresh();
    }

    public void refresh() {
        accountView.setText(SdkConfig.account);
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? GONE : VISIBLE);
    }

    public void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        isOpen = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResIdUtils.getResId("wy_sidebar_wx_btn", "id")) {
            bindWx();
            return;
        }
        // Every button except wx closes the panel first; the close button does nothing more.
        FloatingMagnetView.removeSidebar();
        if (id == ResIdUtils.getResId("wy_sidebar_switch_btn", "id")) {
            SdkCallbacks.switchAccount();
        } else if (id == ResIdUtils.getResId("wy_sidebar_pwd_btn", "id")) {
            // showDialog gets mode 2 from the password button and mode 3 from the phone button.
            // SdkCallbacks passes mode 0 at login and mode 1 on switch account.
            LoginViewDialogFrame.getInstance().showDialog(activity, "2");
        } else if (id == ResIdUtils.getResId("wy_sidebar_phone_btn", "id")) {
            LoginViewDialogFrame.getInstance().showDialog(activity, "3");
        }
    }

    /**
     * 微信授权，结果由 WXEntryActivity.wxBind 绑定
     */
    private void bindWx() {
        if (TextUtils.isEmpty(SdkConfig.wxAppId)) {
            ToastUtils.show(ResIdUtils.getString(ResIdUtils.getResId("wy_wx_login_parameter_error", "string")));
            return;
        }
        // Both flags are reset before the request is sent, so values left by an earlier request do
        // not carry over.
        WXEntryActivity.isWxLogin = false;
        isWxResponded = false;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        WyGame.getWyApi().sendReq(req);
    }
}
