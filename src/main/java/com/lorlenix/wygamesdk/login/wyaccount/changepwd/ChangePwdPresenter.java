package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

// SKELETON: to be written
public class ChangePwdPresenter {
    public ChangePwdPresenter(ChangePwdFragment fragment, ChangePwdModel model) {
    }
}
