/*
 * Shows the first-login page, sending account and password or a WeChat login to
 * FirstLoginPresenter. When the page resumes after the WeChat app returns, an auth code found in
 * prefs is used once for a code login. The presenter field is filled by FirstLoginPresenter's
 * constructor and must be set before the page is shown.
 */
package com.lorlenix.wygamesdk.login.first;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;
import com.rallator.mnswd.mi.wxapi.WXEntryActivity;

/**
 * 首次登录页：账号、密码、登录、微信登录
 */
public class FirstLoginFragment extends Fragment {

    /**
     * Set by the FirstLoginPresenter constructor; both click handlers and onResume use it without
     * a null check.
     */
    FirstLoginPresenter presenter;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_first_login", "layout"), container, false);
        TextView account = view.findViewById(ResIdUtils.getResId("wy_et_account", "id"));
        TextView pwd = view.findViewById(ResIdUtils.getResId("wy_et_pwd", "id"));
        // The account is trimmed but the password is not, so spaces typed into the password are
        // sent as they are.
        view.findViewById(ResIdUtils.getResId("wy_btn_login", "id")).setOnClickListener(
                v -> presenter.login(account.getText().toString().trim(), pwd.getText().toString()));
        view.findViewById(ResIdUtils.getResId("wy_btn_wx_login", "id")).setOnClickListener(v -> presenter.wxLogin());
        return view;
    }

    /**
     * 从微信授权返回时，用保存的授权码登录（只用一次）
     */
    @Override
    public void onResume() {
        super.onResume();
        String code = PrefsStore.getInstance().getString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME);
        if (!TextUtils.isEmpty(code)) {
            // Cleared before the login starts, so a later resume does not reuse the code even if
            // this login fails.
            PrefsStore.getInstance().putString(WXEntryActivity.WX_SHAREDPRE_FILE_NAME, "");
            presenter.wxCodeLogin(code);
        }
    }
}
