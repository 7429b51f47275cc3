package com.lorlenix.wygamesdk.subscribe;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

// SKELETON: to be written
public class WyMqttService {
    private static final WyMqttService sInstance = new WyMqttService();

    public static WyMqttService getInstance() {
        return sInstance;
    }

    public static void isSub(ResultLoginBody loginBody) {
    }

    public void connect(String topic) {
    }

    public void unsub() {
    }

    public void subUnTopic() {
    }

    public void disconnect() {
    }
}
