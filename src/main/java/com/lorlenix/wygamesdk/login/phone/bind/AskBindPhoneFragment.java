package com.lorlenix.wygamesdk.login.phone.bind;

import android.app.Fragment;

// SKELETON: to be written
public class AskBindPhoneFragment extends Fragment {
    public static AskBindPhoneFragment newInstance() {
        return new AskBindPhoneFragment();
    }
}
