/*
 * Holds one MQTT broker setup, filled field by field through setters and read back through
 * getters. isValid checks that every setting is present and that the port is in range. equals
 * compares two setups with case-insensitive server, username and topic. toString renders all six
 * values.
 */
package com.session;

import android.text.TextUtils;

import java.util.Locale;

/**
 * MQTT connection configuration
 */
public class MqttConfiguration {

    /**
     * All fields start as null or 0 until set; equals dereferences this instance's strings, so
     * they must be set before it is called.
     */
    private String mqttServer;
    private int mqttPort;
    private String clientId;
    private String userName;
    private String password;
    private String appTopic;

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is MqttConfiguration; hash-based collections call equals(Object), which this class does
     * not override.
     */
    public boolean equals(MqttConfiguration configuration) {
        // Server, username and topic match ignoring case, so "Broker" and "broker" count as equal,
        // while the port, client id and password must match exactly.
        return configuration != null
                && mqttServer.equalsIgnoreCase(configuration.getMqttServer())
                && mqttPort == configuration.getMqttPort()
                && clientId.equals(configuration.getClientId())
                && userName.equalsIgnoreCase(configuration.getUserName())
                && password.equals(configuration.getPassword())
                && appTopic.equalsIgnoreCase(configuration.getAppTopic());
    }

    public String getAppTopic() {
        return appTopic;
    }

    public String getClientId() {
        return clientId;
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public String getMqttServer() {
        return mqttServer;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * TextUtils.isEmpty rejects both null and empty strings; ports 0 and 65536 fail the range
     * check, while 1 and 65535 pass.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mqttServer)
                && mqttPort > 0 && mqttPort <= 65535
                && !TextUtils.isEmpty(clientId)
                && !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(appTopic);
    }

    public void setAppTopic(String appTopic) {
        this.appTopic = appTopic;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMqttPort(int mqttPort) {
        this.mqttPort = mqttPort;
    }

    public void setMqttServer(String mqttServer) {
        this.mqttServer = mqttServer;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d port in ASCII digits whatever the device locale.
        return String.format(Locale.US,"server: %s, port: %d, client id: %s, username: %s, pass: %s, app topic: %s",
                mqttServer, mqttPort, clientId, userName, password, appTopic);
    }
}
