package com.lorlenix.wygamesdk.login.first;

import android.app.Fragment;

// SKELETON: to be written
public class FirstLoginFragment extends Fragment {
    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }
}
