package com.lorlenix.wygamesdk.login.second.select;

import android.app.Fragment;

// SKELETON: to be written
public class SwitchLoggedinAccountFragment extends Fragment {
    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }
}
