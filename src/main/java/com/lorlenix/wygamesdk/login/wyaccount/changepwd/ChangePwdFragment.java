package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.app.Fragment;

// SKELETON: to be written
public class ChangePwdFragment extends Fragment {
    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }
}
