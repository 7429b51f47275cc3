/*
 * Shows the phone binding form and passes the phone number, code, account and action to
 * BindPhonePresenter. The account and action are read from the arguments that AskBindPhoneFragment
 * passed on, so the step after binding is decided the same way.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 绑定手机页：手机号、发送验证码、验证码、绑定
 */
public class BindPhoneFragment extends Fragment {

    /**
     * Set by the BindPhonePresenter constructor before this fragment is committed.
     */
    BindPhonePresenter presenter;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_bind_phone", "layout"), container, false);
        // Both values come from the Bundle passed on by AskBindPhoneFragment.
        AccountInfo accountInfo = getArguments().getParcelable(getString(ResIdUtils.getResId("key_account_info", "string")));
        String action = getArguments().getString(getString(ResIdUtils.getResId("wy_real_name_action", "string")));
        TextView phone = view.findViewById(ResIdUtils.getResId("wy_et_phone", "id"));
        TextView code = view.findViewById(ResIdUtils.getResId("wy_et_code", "id"));
        // Sending a code needs only the trimmed phone number.
        view.findViewById(ResIdUtils.getResId("wy_btn_send_code", "id")).setOnClickListener(
                v -> presenter.sendCode(phone.getText().toString().trim()));
        // Account and action are passed through so a successful bind can pick the next step.
        view.findViewById(ResIdUtils.getResId("wy_btn_bind", "id")).setOnClickListener(v -> presenter.bind(
                phone.getText().toString().trim(), code.getText().toString().trim(), accountInfo, action));
        return view;
    }
}
