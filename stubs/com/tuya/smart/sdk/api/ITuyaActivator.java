// Stand-in for the device vendor's cloud SDK, which is not served: one pairing.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    boolean isRunning();

    /** Answers through the listener's onQRCodeSuccess. */
    void createQRCode();

    void onDestroy();
}
