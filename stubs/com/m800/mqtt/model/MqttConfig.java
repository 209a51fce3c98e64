// Stand-in for com.m800.mqtt.model.MqttConfig of the M800 MQTT push library (not served): the
// settings the MQTT service connects with. build(context) makes them the current settings.
package com.m800.mqtt.model;

import android.content.Context;

public class MqttConfig {
    private static volatile MqttConfig current;

    private final String httpHost;
    private final String httpPort;
    private final String mqttHost;
    private final String mqttPort;
    private final String protocol;
    private final String devKey;
    private final String appIdentifier;
    private final String devSecret;

    private MqttConfig(Builder builder) {
        httpHost = builder.httpHost;
        httpPort = builder.httpPort;
        mqttHost = builder.mqttHost;
        mqttPort = builder.mqttPort;
        protocol = builder.protocol;
        devKey = builder.devKey;
        appIdentifier = builder.appIdentifier;
        devSecret = builder.devSecret;
    }

    /** The settings last built, or null. */
    public static MqttConfig getCurrent() {
        return current;
    }

    public String getHttpHost() { return httpHost; }
    public String getHttpPort() { return httpPort; }
    public String getMqttHost() { return mqttHost; }
    public String getMqttPort() { return mqttPort; }
    public String getProtocol() { return protocol; }
    public String getDevKey() { return devKey; }
    public String getAppIdentifier() { return appIdentifier; }
    public String getDevSecret() { return devSecret; }

    public static class Builder {
        private String httpHost;
        private String httpPort;
        private String mqttHost;
        private String mqttPort;
        private String protocol;
        private String devKey;
        private String appIdentifier;
        private String devSecret;

        public Builder httpHost(String httpHost) { this.httpHost = httpHost; return this; }
        public Builder httpPort(String httpPort) { this.httpPort = httpPort; return this; }
        public Builder mqttHost(String mqttHost) { this.mqttHost = mqttHost; return this; }
        public Builder mqttPort(String mqttPort) { this.mqttPort = mqttPort; return this; }
        public Builder protocol(String protocol) { this.protocol = protocol; return this; }
        public Builder devKey(String devKey) { this.devKey = devKey; return this; }
        public Builder appIdentifier(String appIdentifier) { this.appIdentifier = appIdentifier; return this; }
        public Builder devSecret(String devSecret) { this.devSecret = devSecret; return this; }

        public MqttConfig build(Context context) {
            MqttConfig config = new MqttConfig(this);
            current = config;
            return config;
        }
    }
}
