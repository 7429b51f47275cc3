/*
 * Asks whether to bind a phone after login, with the account and server action read from the
 * fragment arguments. An action starting with "mobile_must" hides skip and no-remind, leaving only
 * bind now, which swaps in BindPhoneFragment with the same arguments. Skip, no-remind and a
 * finished bind all go through next, which opens the real-name page or closes the dialog.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.PrefsStore;
import com.lorlenix.wygamesdk.utils.ResIdUtils;

/**
 * 询问绑定手机：立即绑定 / 跳过 / 不再提醒（强制绑定时只能绑定）
 */
public class AskBindPhoneFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIdUtils.getResId("wy_fragment_ask_bind_phone", "layout"), container, false);
        Bundle args = getArguments();
        // The arguments must hold the account and a non-null action string, since action is used
        // below without a null check.
        AccountInfo accountInfo = args.getParcelable(getString(ResIdUtils.getResId("key_account_info", "string")));
        String action = args.getString(getString(ResIdUtils.getResId("wy_real_name_action", "string")));
        View skip = view.findViewById(ResIdUtils.getResId("wy_btn_ask_skip", "id"));
        View noRemind = view.findViewById(ResIdUtils.getResId("wy_btn_no_remind", "id"));
        // For example, an action starting with "mobile_must" leaves only the bind button.
        if (action.startsWith("mobile_must")) {
            skip.setVisibility(View.GONE);
            noRemind.setVisibility(View.GONE);
        }
        view.findViewById(ResIdUtils.getResId("wy_btn_bind_now", "id")).setOnClickListener(v -> {
            BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
            // The same Bundle is passed on, so BindPhoneFragment reads the account and action
            // under the same keys.
            bindPhoneFragment.setArguments(args);
            // Created before commit so the new fragment's presenter is set before its buttons can
            // be tapped.
            new BindPhonePresenter(bindPhoneFragment, new BindPhoneModel());
            getFragmentManager().beginTransaction()
                    .replace(ResIdUtils.getResId("content_fl", "id"), bindPhoneFragment).commit();
        });
        skip.setOnClickListener(v -> next(accountInfo, action));
        noRemind.setOnClickListener(v -> {
            // Saves the no-remind flag and the time it was set, then moves on just as skip does.
            PrefsStore.getInstance().putBoolean(getString(ResIdUtils.getResId("key_no_remind_again", "string")), true);
            PrefsStore.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis());
            next(accountInfo, action);
        });
        return view;
    }

    /**
     * 手机这一步之后：动作含实名则进入实名页（real_name_must 为强制），否则结束登录
     */
    static void next(AccountInfo accountInfo, String action) {
        if (action.contains("real_name")) {
            LoginViewDialogFrame.getInstance().showRealName(accountInfo, action.endsWith("real_name_must"));
        } else {
            LoginViewDialogFrame.getInstance().closeLogin();
        }
    }
}
