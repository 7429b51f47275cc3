package com.lorlenix.wygamesdk.login.first;

// SKELETON: to be written
public class FirstLoginPresenter {
    public FirstLoginPresenter(FirstLoginFragment fragment, FirstLoginModel model) {
    }
}
