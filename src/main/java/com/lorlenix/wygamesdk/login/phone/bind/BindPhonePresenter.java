package com.lorlenix.wygamesdk.login.phone.bind;

// SKELETON: to be written
public class BindPhonePresenter {
    public BindPhonePresenter(BindPhoneFragment fragment, BindPhoneModel model) {
    }
}
