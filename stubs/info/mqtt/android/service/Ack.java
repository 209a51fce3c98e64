/*
 * Stand-in for info.mqtt.android.service.Ack of the Android MQTT service library (hannesa2
 * paho.mqtt.android), which is not served: how received messages are acknowledged.
 */
package info.mqtt.android.service;

public enum Ack {
    /** Messages are acknowledged as soon as they are delivered to the callback. */
    AUTO_ACK,
    /** The application acknowledges each message itself. */
    MANUAL_ACK
}
