package com.lorlenix.wygamesdk.login.second.select;

// SKELETON: to be written
public class SwitchAccountModel {
}
