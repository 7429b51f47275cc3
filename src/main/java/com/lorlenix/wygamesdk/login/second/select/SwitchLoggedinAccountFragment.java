/*
 * Shows the saved account with a token login button and a switch to the first-login page.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 已登录账号页：保存的账号、登录、其它账号
 */
public class SwitchLoggedinAccountFragment extends Fragment {

    /**
     * Set by the SwitchAccountPresenter constructor; the login button uses it without a null
     * check.
     */
    SwitchAccountPresenter presenter;

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_switch_account", "layout"), container, false);
        // The account must be in the arguments, since its fields are read below without a null
        // check.
        AccountInfo accountInfo = getArguments().getParcelable(getString(ResIdUtils.getResId("key_account_info", "string")));
        // 微信账号没有账号名，显示 uid
        ((TextView) view.findViewById(ResIdUtils.getResId("wy_tv_account", "id"))).setText(
                TextUtils.isEmpty(accountInfo.getAccount()) ? accountInfo.getUid() : accountInfo.getAccount());
        view.findViewById(ResIdUtils.getResId("wy_btn_token_login", "id")).setOnClickListener(v -> presenter.login(accountInfo));
        // Other account drops the saved one from view and shows the account-and-password page.
        view.findViewById(ResIdUtils.getResId("wy_btn_other_account", "id")).setOnClickListener(
                v -> LoginViewDialogFrame.getInstance().showFirstLogin());
        return view;
    }
}
