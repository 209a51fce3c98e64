// Stand-in for com.m800.mqtt.service.connection.MqttClient of the M800 MQTT push library (not
// served). Through Paho it connects to the broker of the current MqttConfig
// (protocol://mqttHost:mqttPort, user devKey, password devSecret), with a client id kept per
// install. The client id is the push token: once connected it subscribes to the topic of that
// name and broadcasts it as com.m800.mqtt.REGISTRATION ("registration_message"); each message of
// the topic is broadcast as com.m800.mqtt.PUSH ("new_message", the payload as text); failures as
// com.m800.mqtt.ERROR. The broadcasts go to the app's own package.
package com.m800.mqtt.service.connection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.m800.mqtt.model.MqttConfig;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

public class MqttClient {
    private static final String TAG = "M800MqttClient";
    private static MqttAsyncClient client;

    /** Connects once; later calls while a client exists do nothing. */
    public static synchronized void startMqttService(Context context) {
        MqttConfig config = MqttConfig.getCurrent();
        if (config == null || client != null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String clientId = clientId(appContext);
        String serverUri = config.getProtocol() + "://" + config.getMqttHost() + ":" + config.getMqttPort();
        try {
            final MqttAsyncClient newClient = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
            newClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    try {
                        newClient.subscribe(clientId, 1);
                        broadcast(appContext, new Intent("com.m800.mqtt.REGISTRATION").putExtra("registration_message", clientId));
                    } catch (MqttException e) {
                        Log.e(TAG, "Cannot subscribe to " + clientId, e);
                        broadcast(appContext, new Intent("com.m800.mqtt.ERROR"));
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    broadcast(appContext, new Intent("com.m800.mqtt.ERROR"));
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    broadcast(appContext, new Intent("com.m800.mqtt.PUSH")
                            .putExtra("new_message", new String(message.getPayload(), StandardCharsets.UTF_8)));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName(config.getDevKey());
            options.setPassword(config.getDevSecret().toCharArray());
            options.setAutomaticReconnect(true);
            newClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "Cannot connect", exception);
                    broadcast(appContext, new Intent("com.m800.mqtt.ERROR"));
                }
            });
            client = newClient;
        } catch (MqttException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot connect to " + serverUri, e);
        }
    }

    private static String clientId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("m800_mqtt", Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = MqttAsyncClient.generateClientId();
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
