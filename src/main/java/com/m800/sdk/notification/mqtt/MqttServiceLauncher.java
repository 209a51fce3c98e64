/*
 * Starts the MQTT push service, but only when the MQTT library class can be found at runtime.
 * startMqtt copies each connection setting from MqttConfiguration into an MqttConfig builder and
 * builds it against the context. It then starts the service.
 */
package com.m800.sdk.notification.mqtt;

import android.content.Context;

import com.m800.mqtt.model.MqttConfig;
import com.m800.mqtt.service.connection.MqttClient;
import com.m800.sdk.MqttConfiguration;
import com.m800.sdk.common.ClassUtils;
import com.elvavo.Log;

public class MqttServiceLauncher {
    /**
     * Looks up the client class by name, so the SDK runs without the MQTT library and reports
     * false in that case.
     */
    public static boolean isMqttLibraryAvailable() {
        return ClassUtils.isClassAvailable("com.m800.mqtt.service.connection.MqttClient");
    }

    public void startMqtt(Context context, MqttConfiguration mqttConfiguration) {
        // Without the library, the method only logs and returns; no config is built and no service
        // is started.
        if (!isMqttLibraryAvailable()) {
            Log.d("M800MqttManager", "Failed to connect MQTT service because MQTT library is not imported");
            return;
        }

        // Load items to MQTT config
        new MqttConfig.Builder()
            .httpHost(mqttConfiguration.getHttpHost())
            .httpPort(mqttConfiguration.getHttpPort())
            .mqttHost(mqttConfiguration.getMqttHost())
            .mqttPort(mqttConfiguration.getMqttPort())
            .protocol(mqttConfiguration.getProtocol())
            .devKey(mqttConfiguration.getDevKey())
            .appIdentifier(mqttConfiguration.getAppIdentifier())
            .devSecret(mqttConfiguration.getDevSecret())
            .build(context);

        // Runs after build(context), so the config is built before the service is started.
        MqttClient.startMqttService(context);
    }
}
