package com.lorlenix.wygamesdk.login.second.select;

// SKELETON: to be written
public class SwitchAccountPresenter {
    public SwitchAccountPresenter(SwitchLoggedinAccountFragment fragment, SwitchAccountModel model) {
    }
}
