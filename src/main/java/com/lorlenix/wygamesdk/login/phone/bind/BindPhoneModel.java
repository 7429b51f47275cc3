package com.lorlenix.wygamesdk.login.phone.bind;

// SKELETON: to be written
public class BindPhoneModel {
}
