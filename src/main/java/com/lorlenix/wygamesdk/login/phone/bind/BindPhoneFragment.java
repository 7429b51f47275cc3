package com.lorlenix.wygamesdk.login.phone.bind;

import android.app.Fragment;

// SKELETON: to be written
public class BindPhoneFragment extends Fragment {
    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }
}
