/*
 * Supplies the MQTT connection settings and whether a session is alive.
 */
package com.session;

public interface MqttConfigProvider {

    MqttConfiguration getMqttConfiguration();

    boolean isSessionAlive();

}
