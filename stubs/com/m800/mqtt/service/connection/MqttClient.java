// Stand-in for com.m800.mqtt.service.connection.MqttClient of the M800 MQTT push library (not
// served): connects to the broker of the current MqttConfig through Paho
// (protocol://mqttHost:mqttPort, client id appIdentifier, user devKey, password devSecret).
package com.m800.mqtt.service.connection;

import android.content.Context;
import android.util.Log;

import com.m800.mqtt.model.MqttConfig;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {
    private static final String TAG = "M800MqttClient";
    private static MqttAsyncClient client;

    /** Connects once; later calls while a client exists do nothing. */
    public static synchronized void startMqttService(Context context) {
        MqttConfig config = MqttConfig.getCurrent();
        if (config == null || client != null) {
            return;
        }
        String serverUri = config.getProtocol() + "://" + config.getMqttHost() + ":" + config.getMqttPort();
        try {
            MqttAsyncClient newClient = new MqttAsyncClient(serverUri, config.getAppIdentifier(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(config.getDevKey());
            options.setPassword(config.getDevSecret().toCharArray());
            options.setAutomaticReconnect(true);
            newClient.connect(options);
            client = newClient;
        } catch (MqttException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot connect to " + serverUri, e);
        }
    }
}
