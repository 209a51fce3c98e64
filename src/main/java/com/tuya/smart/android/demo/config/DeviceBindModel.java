package com.tuya.smart.android.demo.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * Runs one pairing through the SDK activator and reports to the presenter's handler, each message
 * with a Result: 2 EZ/QR/gateway pairing failed, 3 EZ/QR/gateway device active (DeviceBean),
 * 4 AP pairing failed, 5 AP device active (DeviceBean), 6 no pairing token, 7 device found
 * (device id), 8 device bound (GwDevResp), 9 QR code made (its text).
 */
public class DeviceBindModel {
    public static final int WHAT_EC_ACTIVE_ERROR = 2;
    public static final int WHAT_EC_ACTIVE_SUCCESS = 3;
    public static final int WHAT_AP_ACTIVE_ERROR = 4;
    public static final int WHAT_AP_ACTIVE_SUCCESS = 5;
    public static final int WHAT_EC_GET_TOKEN_ERROR = 6;
    public static final int WHAT_DEVICE_FIND = 7;
    public static final int WHAT_BIND_DEVICE_SUCCESS = 8;
    public static final int WHAT_QR_CODE_SUCCESS = 9;

    /** Seconds the activator may run; the presenters stop it on their own two-minute timeout. */
    private static final long CONFIG_TIME_OUT = 120;

    private final Context mContext;
    private final Handler mHandler;
    private ActivatorBuilder mBuilder;
    private ITuyaActivator mActivator;

    public DeviceBindModel(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void setEC(String ssid, String password, String token) {
        prepare(ActivatorModelEnum.EZ, token).setSsid(ssid).setPassword(password);
    }

    public void setAP(String ssid, String password, String token) {
        prepare(ActivatorModelEnum.AP, token).setSsid(ssid).setPassword(password);
    }

    /**
     * Makes the QR code at once (message 9); start() then waits for the device that reads it.
     */
    public void setQr(String ssid, String password, String token) {
        prepare(ActivatorModelEnum.QR, token).setSsid(ssid).setPassword(password);
        newActivator().createQRCode();
    }

    public void setHgw(HgwBean hgwBean, String token) {
        prepare(ActivatorModelEnum.GW, token).setHgwBean(hgwBean);
    }

    /**
     * Sub-devices join through their gateway, which needs no token.
     */
    public void setSubDevGwId(String gwId) {
        prepare(ActivatorModelEnum.SUB_DEV, null).setGwId(gwId);
    }

    public void start() {
        if (mBuilder == null) {
            send(WHAT_EC_GET_TOKEN_ERROR, new Result<>("NO_CONFIG", "Nothing to pair"));
            return;
        }
        if (mActivator == null) {
            newActivator();
        }
        mActivator.start();
    }

    public void cancel() {
        if (mActivator != null) {
            mActivator.stop();
        }
    }

    /**
     * The pairing timed out: reported as the failure of its mode.
     */
    public void configFailure() {
        cancel();
        send(isApMode() ? WHAT_AP_ACTIVE_ERROR : WHAT_EC_ACTIVE_ERROR, new Result<>("TIMEOUT", "Pairing timed out"));
    }

    public void onDestroy() {
        if (mActivator != null) {
            mActivator.onDestroy();
            mActivator = null;
        }
    }

    private ActivatorBuilder prepare(ActivatorModelEnum mode, String token) {
        onDestroy();
        mBuilder = new ActivatorBuilder()
                .setContext(mContext)
                .setMode(mode)
                .setToken(token)
                .setTimeOut(CONFIG_TIME_OUT)
                .setListener(mListener);
        return mBuilder;
    }

    private ITuyaActivator newActivator() {
        mActivator = TuyaHomeSdk.getActivatorInstance().newActivator(mBuilder);
        return mActivator;
    }

    private boolean isApMode() {
        return mBuilder != null && mBuilder.getMode() == ActivatorModelEnum.AP;
    }

    private void send(int what, Result<?> result) {
        mHandler.sendMessage(Message.obtain(mHandler, what, result));
    }

    private final ITuyaSmartActivatorListener mListener = new ITuyaSmartActivatorListener() {
        @Override
        public void onError(String errorCode, String errorMsg) {
            send(isApMode() ? WHAT_AP_ACTIVE_ERROR : WHAT_EC_ACTIVE_ERROR, new Result<>(errorCode, errorMsg));
        }

        @Override
        public void onActiveSuccess(DeviceBean devResp) {
            send(isApMode() ? WHAT_AP_ACTIVE_SUCCESS : WHAT_EC_ACTIVE_SUCCESS, new Result<>(devResp));
        }

        @Override
        public void onStep(String step, Object data) {
            if (STEP_DEVICE_FIND.equals(step)) {
                send(WHAT_DEVICE_FIND, new Result<>(data));
            } else if (STEP_DEVICE_BIND_SUCCESS.equals(step)) {
                send(WHAT_BIND_DEVICE_SUCCESS, new Result<>(data));
            }
        }

        @Override
        public void onQRCodeSuccess(String qrCode) {
            send(WHAT_QR_CODE_SUCCESS, new Result<>(qrCode));
        }
    };
}
