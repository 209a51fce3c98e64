// Stand-in for the device vendor's cloud SDK, which is not served: entry point to homes, devices, timers, messages, pairing and account; it keeps everything in memory, and the home and device lists start empty.
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.TuyaDevice;
import com.tuya.smart.sdk.TuyaGateway;
import com.tuya.smart.sdk.TuyaOta;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaOta;

public final class TuyaHomeSdk {
    private static final TuyaDataCache DATA = new TuyaDataCache();
    private static final TuyaHomeManager HOMES = new TuyaHomeManager(DATA);
    private static final TuyaActivatorManager ACTIVATOR = new TuyaActivatorManager();
    private static final TuyaTimerManager TIMERS = new TuyaTimerManager();
    private static final TuyaMessageManager MESSAGES = new TuyaMessageManager();
    private static final TuyaDeviceShareManager SHARES = new TuyaDeviceShareManager(DATA);
    private static final TuyaUserManager USERS = new TuyaUserManager();
    private static final TuyaPushManager PUSH = new TuyaPushManager();

    private TuyaHomeSdk() {
    }

    public static TuyaDataCache getDataInstance() {
        return DATA;
    }

    public static TuyaHomeManager getHomeManagerInstance() {
        return HOMES;
    }

    public static TuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(HOMES, homeId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new TuyaDevice(DATA, devId);
    }

    public static ITuyaGateway newGatewayInstance(String devId) {
        return new TuyaGateway(DATA, devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new TuyaOta(DATA, devId);
    }

    public static TuyaActivatorManager getActivatorInstance() {
        return ACTIVATOR;
    }

    public static TuyaTimerManager getTimerInstance() {
        return TIMERS;
    }

    public static TuyaMessageManager getMessageInstance() {
        return MESSAGES;
    }

    public static TuyaDeviceShareManager getDeviceShareInstance() {
        return SHARES;
    }

    public static TuyaUserManager getUserInstance() {
        return USERS;
    }

    public static TuyaPushManager getPushInstance() {
        return PUSH;
    }
}
