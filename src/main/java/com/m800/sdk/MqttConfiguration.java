/*
 * Holds, unchanged, the eight strings used to reach the MQTT push service over HTTP and MQTT and
 * to identify the app. Each value is handed back through its own getter.
 */
package com.m800.sdk;

/**
 * Where the MQTT push service is reached and how the app identifies itself to it. Every value is
 * required once MQTT is enabled in {@link M800SDKConfiguration}.
 */
public class MqttConfiguration {
    private final String httpHost;
    private final String httpPort;
    private final String mqttHost;
    private final String mqttPort;
    private final String protocol;
    private final String devKey;
    private final String appIdentifier;
    /**
     * Like the other fields, it is final and set only in the constructor, so an instance does not
     * change after it is built.
     */
    private final String devSecret;

    /**
     * Stores each argument as given, with no check. Nulls stay in the object, and the ports are
     * kept as strings, so nothing here checks that they are numbers.
     */
    public MqttConfiguration(String httpHost, String httpPort, String mqttHost, String mqttPort,
                             String protocol, String devKey, String appIdentifier, String devSecret) {
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        this.mqttHost = mqttHost;
        this.mqttPort = mqttPort;
        this.protocol = protocol;
        this.devKey = devKey;
        this.appIdentifier = appIdentifier;
        this.devSecret = devSecret;
    }

    public String getHttpHost() {
        return httpHost;
    }

    public String getHttpPort() {
        return httpPort;
    }

    public String getMqttHost() {
        return mqttHost;
    }

    public String getMqttPort() {
        return mqttPort;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getDevSecret() {
        return devSecret;
    }
}
