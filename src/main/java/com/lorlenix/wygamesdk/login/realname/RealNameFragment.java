package com.lorlenix.wygamesdk.login.realname;

import android.app.Fragment;

// SKELETON: to be written
public class RealNameFragment extends Fragment {
    public static RealNameFragment newInstance() {
        return new RealNameFragment();
    }
}
