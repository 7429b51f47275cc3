/*
 * Plain static fields shared across modules with no locking. logout nulls account and token, and
 * login success sets uid.
 */
package com.lorlenix.wygamesdk.config;

/**
 * SDK 全局配置：初始化与登录结果写在这里，各模块直接读取
 */
public class SdkConfig {
    // 当前会话
    public static String account;
    public static String token;
    public static String uid;
    // 初始化下发的配置
    public static String packages;
    public static String h5GameUrl;
    public static String redirectUrl;
    public static String mqttUrl;
    public static String wxAppId;
    public static String wxShareAppId;
    public static String floatImageUrl;
    public static String floatHideLeftImageUrl;
    public static String floatHideRightImageUrl;
    public static String redDotImageUrl;
    // 红点偏移（dp）
    public static int redDotOffsetX;
    public static int redDotOffsetY;
    public static boolean initCallbackEnabled = false;
    /**
     * Gates the MQTT connect on login success in SdkCallbacks; both flags start false.
     */
    public static boolean subscribeAction = false;
    // 渠道参数
    public static String channel1AppId;
    public static String channel1AppKey;
    public static String channel2AppId;
    public static String channel2AppKey;
}
