/*
 * Presenter for a live camera view that ties one device id to a Tuya device instance, reads video
 * clarity over a camera P2P connection and publishes a wake-up data point. The constructor creates
 * the device and registers a listener whose callbacks only log, so onDestroy must be called once
 * the presenter is finished to unregister it and release the device. Requests for settings, full
 * screen and playback are not handled here; they are posted as events for another subscriber.
 * Results from SDK callbacks reach the view only through the main-thread handler.
 */
package com.tuya.smart.android.demo.live;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.events.show.ShowTyDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowTyVideoPlaybackEvent;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyMultiViewPresenter extends EventListeningPresenter<TyMultiView> {
    private static final String TAG = "Vera";

    private boolean isLoading;
    private String mDevId;
    private ITuyaDevice mTyDevice;
    /**
     * Bound to the main looper so that view updates posted from SDK callback threads run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private IDevListener mDevListener = new IDevListener() {
        @Override
        public void onDevInfoUpdate(String devId) {
            Log.d(TAG, "onDevInfoUpdate, devId: " + devId);
        }

        @Override
        public void onDpUpdate(String devId, String dpStr) {
            Log.d(TAG, "onDpUpdate, devId: " + devId + ", dpStr: " + dpStr);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onNetworkStatusChanged, devId: " + devId + ", status: " + online);
        }

        @Override
        public void onRemoved(String devId) {
            Log.d(TAG, "onRemoved, devId: " + devId);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
        }
    };

    /**
     * Creates the device instance at once, so the id must name a device the SDK knows; the
     * listener registered here stays attached until onDestroy.
     */
    public TyMultiViewPresenter(String devId) {
        mDevId = devId;
        mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mTyDevice.registerDevListener(mDevListener);
    }

    /**
     * Does nothing when cameraP2P is null. On success the clarity string is parsed as an int on
     * the callback thread and then handed to the view on the main thread; failures are only
     * logged.
     */
    public void getVideoClarity(ITuyaSmartCameraP2P cameraP2P) {
        if (cameraP2P != null) {
            Log.d(TAG, "Get video clarity");
            cameraP2P.getVideoClarity(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Get video clarity success, data: " + data);

                    final int videoClarity = Integer.parseInt(data);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been detached by the time the posted runnable
                            // runs.
                            if (view != null) {
                                view.updateVideoClarity(videoClarity);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Get video clarity error, code: " + errCode);
                }
            });
        }
    }

    public void onDestroy() {
        // Unregister first so that no listener callbacks fire on a device that has been released.
        mTyDevice.unRegisterDevListener();
        mTyDevice.onDestroy();
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    /**
     * These helpers only post events; whatever listens on the bus decides how to show them.
     */
    public void showDeviceSetting(String devId) {
        post(new ShowTyDeviceSettingEvent(devId));
    }

    public void showFullScreen(boolean toggle) {
        post(new ShowFullScreenEvent(toggle));
    }

    public void showPlayback(DeviceBean deviceBean, Calendar calendar) {
        post(new ShowTyVideoPlaybackEvent(deviceBean, calendar));
    }

    public void wakeUpDevice() {
        if (mTyDevice != null) {
            Map<String, Object> dps = new HashMap<>();
            // Serialized as {"149":true}, which is one data point sent to the device in a single
            // publish.
            dps.put("149", true);
            Log.d(TAG, "Wake up dev command: " + JSON.toJSONString(dps));

            mTyDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "Wake up dev failed, code: " + code + ", error: " + error);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Wake up dev success");
                }
            });
        } else {
            Log.d(TAG, "Wake up dev failed, TY device not exist");
        }
    }
}
