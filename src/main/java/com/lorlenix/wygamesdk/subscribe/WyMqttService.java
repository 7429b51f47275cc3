/*
 * Keeps a single MQTT client that subscribes to a topic at SdkConfig.mqttUrl and posts each
 * message, as UTF-8 text, to SdkCallbacks.onPushMessage on the main thread. Every client operation
 * is queued on one background thread in call order, so connect, unsubscribe, resubscribe and
 * disconnect never overlap. isSub separately records in SdkConfig whether the login reply asked
 * for a subscription.
 */
package com.lorlenix.wygamesdk.subscribe;

import android.os.Handler;
import android.os.Looper;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCallbacks;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息推送（MQTT）：订阅用户 id 主题，消息在主线程交给悬浮球红点
 */
public class WyMqttService {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final WyMqttService sInstance = new WyMqttService();

    /**
     * 连接操作依次在这一个后台线程执行，client 与 topic 只在这里读写
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runs on the MQTT client's thread; the text is decoded there and the callback is posted to
     * the main looper.
     */
    private final IMqttMessageListener listener = (t, message) -> {
        final String text = new String(message.getPayload(), "UTF-8");
        new Handler(Looper.getMainLooper()).post(() -> SdkCallbacks.onPushMessage(text));
    };
    /**
     * Replaced by connect and set to null by disconnect, both only on the executor thread.
     */
    private MqttClient client;
    private String topic;

    private interface Action {
        void run() throws Exception;
    }

    public static WyMqttService getInstance() {
        return sInstance;
    }

    /**
     * True when any login action has type "subscribe"; null actions give false, and each call
     * overwrites the previous value.
     */
    public static void isSub(ResultLoginBody loginBody) {
        boolean subscribe = false;
        if (loginBody.getActions() != null) {
            for (ResulLoginActions action : loginBody.getActions()) {
                subscribe |= "subscribe".equals(action.getType());
            }
        }
        SdkConfig.subscribeAction = subscribe;
    }

    /**
     * Exceptions are logged and dropped, so one failed step does not stop later queued tasks from
     * running.
     */
    private void run(final Action action) {
        executor.execute(() -> {
            try {
                action.run();
            } catch (Exception e) {
                LogUtils.e("mqtt: " + e);
            }
        });
    }

    /**
     * 连接 SdkConfig.mqttUrl 并订阅 topic（用户 id），先断开上一次的连接
     */
    public void connect(final String topic) {
        // The URL is read when connect is called, not later on the background thread.
        final String url = SdkConfig.mqttUrl;
        // Queued before the connect task on the same thread, so the old client is closed before
        // the new one is created.
        disconnect();
        run(() -> {
            this.topic = topic;
            client = new MqttClient(url, MqttClient.generateClientId(), new MemoryPersistence());
            client.connect();
            client.subscribe(topic, listener);
        });
    }

    /**
     * 切到后台：取消订阅
     */
    public void unsub() {
        // Does nothing when no client exists; the topic is kept so subUnTopic can subscribe again.
        run(() -> {
            if (client != null) {
                client.unsubscribe(topic);
            }
        });
    }

    /**
     * 回到前台：重新订阅
     */
    public void subUnTopic() {
        // Subscribes again to the saved topic with the same listener; does nothing without a
        // client.
        run(() -> {
            if (client != null) {
                client.subscribe(topic, listener);
            }
        });
    }

    public void disconnect() {
        run(() -> {
            // Client is cleared before closing, so later tasks see null even if disconnect or
            // close throws.
            MqttClient c = client;
            client = null;
            if (c != null) {
                // disconnect is called only on a connected client; close runs either way.
                if (c.isConnected()) {
                    c.disconnect();
                }
                c.close();
            }
        });
    }
}
