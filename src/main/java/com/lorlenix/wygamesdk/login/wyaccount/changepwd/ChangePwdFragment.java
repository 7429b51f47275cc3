/*
 * Shows the change-password form and hands both entries to ChangePwdPresenter.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 修改密码页：旧密码、新密码、提交
 */
public class ChangePwdFragment extends Fragment {

    /**
     * Set by the ChangePwdPresenter constructor before the button can be used.
     */
    ChangePwdPresenter presenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_change_pwd", "layout"), container, false);
        TextView oldPwd = view.findViewById(ResIdUtils.getResId("wy_et_old_pwd", "id"));
        TextView newPwd = view.findViewById(ResIdUtils.getResId("wy_et_new_pwd", "id"));
        // Neither password is trimmed, so spaces are sent as typed.
        view.findViewById(ResIdUtils.getResId("wy_btn_change_pwd", "id")).setOnClickListener(
                v -> presenter.changePwd(oldPwd.getText().toString(), newPwd.getText().toString()));
        return view;
    }
}
