// Stand-in for the device vendor's cloud SDK, which is not served: the cloud connection's settings. The app id and secret are set by the SDK's start-up, which the stand-in has not, so they stay null.
package com.tuya.smart.android.network;

public final class TuyaSmartNetWork {
    public static String mAppId;
    public static String mAppSecret;

    private TuyaSmartNetWork() {
    }
}
