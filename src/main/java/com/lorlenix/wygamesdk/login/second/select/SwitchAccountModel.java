package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.login.LoginModelImpl;

/**
 * 已登录账号的请求：与自动登录相同的登录请求（LoginModelImpl.login）
 */
public class SwitchAccountModel extends LoginModelImpl {
}
