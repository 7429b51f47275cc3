package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

// SKELETON: to be written
public class ChangePwdModel {
}
