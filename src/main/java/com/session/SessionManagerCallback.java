package com.session;

/**
 * Session manager callback
 *
 */
public interface SessionManagerCallback {
    /**
     * After connect MQTT successes, this method will be triggered
     */
    void onMqttConnected();

    /**
     * Called when a disconnect succeeds or fails while the session is active.
     */
    void onMqttDisconnected();
    /**
     * After subscribe topics failed, this callback will be triggered
     */
    void onMqttSubscribeFailed();

    void onMqttSubscribeSuccess();
}
