package com.obdavio.push;

import com.obdavio.push.data.MqttPushInfo;

/**
 * Defines interface to receive MQTT push messages.
 */
public interface PushReceiverCallback {
    void onReceivePushMessage(MqttPushInfo pushInfo);
}
