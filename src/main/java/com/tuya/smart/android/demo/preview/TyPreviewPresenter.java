/*
 * Drives a live camera preview for one device. startPreview checks three things: the stored
 * preview setting, the device's keep-alive rule and a parent override. It then builds a device
 * handle and a P2P camera object, binds the camera to the view's video surface and starts
 * connecting. Connect and preview results go through a main-looper Handler, which either starts
 * the stream or enters a disconnect-and-retry loop with a 5 s pause. mIsConnecting is shared
 * state: it is set when a connect cycle starts, cleared by stopPreview and checked by late
 * callbacks, so once a cycle has begun, stopPreview must run before another startPreview can
 * rebuild the objects.
 */
package com.tuya.smart.android.demo.preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.utils.SettingUtils;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.android.demo.base.utils.MessageUtil;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.utils.CaptureUtils;
import com.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyPreviewPresenter extends EventListeningPresenter<TyPreviewView> {
    private static final String TAG = "TyPreviewPresenter";

    //Store passing devId
    private String mDevId;

    /**
     * Created on each accepted startPreview (device handle here, camera object in initData) and
     * released in stopPreview.
     */
    private ITuyaDevice mTyDevice;
    private ITuyaSmartCameraP2P mCameraP2P;

    //P2p type
    private int mP2pType = -1;

    //Dev bean
    private DeviceBean mDevBean;

    //Preview settings
    private boolean mPreviewSettingEnabled;

    //Has all conditions for preview
    private boolean mPreviewEnabled;

    //Allow preview control by parent
    private boolean mPreviewEnabledOverride = true;

    //P2p connecting state
    private boolean mIsConnecting = false;

    public TyPreviewPresenter(String devId) {
        mDevId = devId;
        // The setting is read once, so a later change only affects a new presenter.
        mPreviewSettingEnabled = SettingUtils.isPreviewOutdoorSecurityEnabled(AppApplication.getAppContext());
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    public void setPreviewEnabled(boolean enabled) {
        // Only read by the next startPreview; it neither starts nor stops a preview already
        // running.
        mPreviewEnabledOverride = enabled;
    }

    /**
     * Only logs device events; it is registered in startPreview and unregistered in stopPreview.
     */
    private IDevListener mDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            Log.d(TAG, "onDpUpdate, devId: " + devId + ", dpStr: " + dpStr);
        }

        @Override
        public void onRemoved(String devId) {
            Log.d(TAG, "onRemoved, devId: " + devId);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Log.d(TAG, "onStatusChanged, devId: " + devId + ", online: " + online);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            Log.d(TAG, "onNetworkStatusChanged, devId: " + devId + ", status: " + status);
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            Log.d(TAG, "onDevInfoUpdate, devId: " + devId);
        }
    };

    public void startPreview() {
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mPreviewEnabled = TuyaDeviceUtils.allowKeepAliveSession(mDevBean);
        if(mDevBean != null) {
            Log.d(TAG, "TY camera context start, devId: " + mDevId + ", name: " + mDevBean.getName()
                    + ", previewSettingEnabled? " + mPreviewSettingEnabled
                    + ", previewEnabled? " + mPreviewEnabled
                    + ", previewOverride? " + mPreviewEnabledOverride);
            // All three must hold. Example: setting on, keep-alive allowed, override false gives
            // false, so nothing is created or connected.
            boolean previewEnabled = mPreviewSettingEnabled && mPreviewEnabled && mPreviewEnabledOverride;
            // A start already in progress keeps its device and P2P objects until stopPreview.
            if(previewEnabled && !mIsConnecting) {
                mTyDevice = TuyaHomeSdk.newDeviceInstance(mDevBean.getDevId());
                mTyDevice.registerDevListener(mDevListener);
                // initData creates mCameraP2P, so it must run before startP2pPreview. If it yields
                // no camera object, the preview is hidden and startP2pPreview only sets the
                // connecting flag.
                initData();
                if(view != null) {
                    view.getVideoView().onResume();
                    view.getVideoView().setMonitorFullScale();
                    view.getVideoView().setEnabled(false);
                }
                Log.d(TAG, "Start TY camera context, is connecting? " + mIsConnecting);
                if(!mIsConnecting) {
                    startP2pPreview();
                }
            }
        } else {
            Log.d(TAG, "Start TY preview, dev bean not exist, devId: " + mDevId);
        }
    }

    public void stopPreview() {
        // Drops queued connect results, pending reconnects and the delayed snapshot, which all run
        // on this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mTyDevice != null) {
            mTyDevice.unRegisterDevListener();
            mTyDevice.onDestroy();
        }

        if (view != null && view.getVideoView() != null) {
            view.getVideoView().onPause();
            view.getVideoView().setViewCallback(null);
        }

        if (view != null) {
            view.showPreviewLoading(false);
        }
        // Clearing mIsConnecting before the disconnect means a connect or preview result still in
        // flight is ignored by handleConnect or the preview failure path instead of restarting the
        // cycle.
        stopP2pPreview();
        if (mCameraP2P != null) {
            mCameraP2P.removeOnP2PCameraListener();
            disconnect();
            mCameraP2P.destroyP2P();
        }
    }

    /**
     * Sets the flag before the null check, so even without a camera object a second startPreview
     * is refused until stopPreview. An object already reporting a connection in progress goes
     * straight to preview; otherwise a new connection is opened.
     */
    private void startP2pPreview() {
        Log.d(TAG, "Start TY preview, devId: " + mDevId);
        mIsConnecting = true;
        if(mCameraP2P != null) {
            mCameraP2P.registorOnP2PCameraListener(mP2pCameraListener);
            if(mCameraP2P.isConnecting()) {
                preview();
            }
            if(!mCameraP2P.isConnecting()) {
                connect();
            }
        }
    }

    private void stopP2pPreview() {
        // Called only from stopPreview; the stop result is only logged.
        mIsConnecting = false;
        if(mCameraP2P != null) {
            Log.d(TAG, "Stop TY preview, devId: " + mDevId);
            mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Stop preview success, data: " + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Stop preview failed, error code: " + errCode);
                }
            });
        }
    }

    /**
     * Gets the P2P type and the camera object from the IPC core, then wires the view. When the
     * rendering surface is created it is handed to the P2P object, and clicks are passed back to
     * the screen.
     */
    private void initData() {
        ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
        if(ipcCore != null) {
            mP2pType = ipcCore.getP2PType(mDevBean.getDevId());
            mCameraP2P = ipcCore.createCameraP2P(mDevBean.getDevId());
        }

        // Without a camera object, the preview area is hidden and no video callback is installed.
        if(mCameraP2P == null) {
            if(view != null) {
                view.setPreviewVisible(false);
            }
            return;
        }

        Log.d(TAG, "Camera P2P object: " + mCameraP2P.getClass());
        Log.d(TAG, "init data, devId: " + mDevBean.getDevId()
                + ", isIPC? " + ipcCore.isIPCDevice(mDevBean.getDevId())
                + ", p2pType: " + mP2pType
                + ", cameraP2P null? " + (mCameraP2P == null));
        if (view != null) {
            view.setPreviewVisible(true);
            view.getVideoView().setViewCallback(new AbsVideoViewCallback() {
                @Override
                public void onCreated(Object view) {
                    super.onCreated(view);
                    if(mCameraP2P != null) {
                        // Here view is the callback's parameter, the created surface, which
                        // shadows the presenter's view field.
                        mCameraP2P.generateCameraView(view);
                    }
                }

                @Override
                public void videoViewClick() {
                    super.videoViewClick();
                    if(view != null) {
                        // Here view is the presenter's field, since this method has no parameter
                        // of that name.
                        view.onVideoViewClick();
                    }
                }
            });
            view.getVideoView().createVideoView(mP2pType);
        }
    }

    /**
     * Both outcomes are sent to mHandler as MSG_PREVIEW_FINISHED. handleConnect takes arg1 0 as
     * success and any other value as failure.
     */
    private OperationDelegateCallBack mConnectCallback = new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            Log.d(TAG, "connect onSuccess, data: " + data);
            mHandler.sendMessage(MessageUtil.getMessage(MSG_PREVIEW_FINISHED, 0));
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            Log.d(TAG, "connect onFailure, errCode: " + errCode);
            mHandler.sendMessage(MessageUtil.getMessage(MSG_PREVIEW_FINISHED, 1, errCode));
        }
    };

    /**
     * Used for the first connect and every retry. It resets the view to the loading state and
     * wakes low-power devices by a doorbell wake call plus a device command. The result then
     * arrives through mConnectCallback.
     */
    private void connect() {
        Log.d(TAG, "Start connect p2p, devId: " + mDevBean.getDevId());
        if(view != null) {
            view.setCachingVisible(true);
            view.setPreviewVisible(true);
            view.setPreviewSuccess(false);
            view.showPreviewLoading(true);
        }
        ITuyaIPCCore ipcCore = TuyaIPCSdk.getCameraInstance();
        if(ipcCore != null) {
            boolean isLowPower = ipcCore.isLowPowerDevice(mDevBean.getDevId());
            Log.d(TAG, "Connect P2P, isLowPower? " + isLowPower);
            if(isLowPower) {
                //Do wireless wake up here
                ITuyaIPCDoorbell ipcDoorbell = TuyaIPCSdk.getDoorbell();
                if(ipcDoorbell != null) {
                    Log.d(TAG, "Connect p2p, doorbell wireless wake");
                    ipcDoorbell.wirelessWake(mDevBean.getDevId());
                }

                //Dev command to wake up dev - DPId 149
                Log.d(TAG, "Connect p2p, wake up dev");
                // Needs mTyDevice, which startPreview creates before any connect.
                wakeUpDevice();
            }
        }
        // Runs whether or not the wake calls succeed, since their results are only logged.
        mCameraP2P.connect(mDevBean.getDevId(), mConnectCallback);
    }

    /**
     * Shared by the retry loop and stopPreview; the result is only logged.
     */
    private void disconnect() {
        Log.d(TAG, "Disconnect camera P2P device...");
        if(mCameraP2P != null) {
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Disconnect onSuccess, data: " + data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Disconnect onFailure, errCode: " + errCode);
                }
            });
        }
    }

    /**
     * Starts the stream on an established connection. Success updates the view on the main thread
     * and schedules a snapshot 2000 ms later; failure leads into the reconnect cycle.
     */
    private void preview() {
        Log.d(TAG, "Start preview, devId: " + mDevId);
        if(mCameraP2P != null) {
            mCameraP2P.startPreview(2, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "Start preview onSuccess, data: " + data);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(view != null) {
                                view.setCachingVisible(false);
                                view.setPreviewSuccess(true);
                                view.showPreviewLoading(false);
                                view.setCachingStatusVisible(true);
                            }
                        }
                    });
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mCameraP2P and mDevBean are read when this runs, two seconds after
                            // success. stopPreview removes the task if it comes first.
                            saveLiveSnapshot(mCameraP2P, mDevBean);
                        }
                    }, 2000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "Start preview onFailure, errorCode: " + errCode);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any preview failure goes into the reconnect cycle, unless stopPreview ran.
                            if(mIsConnecting) {
                                handleReconnect();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Drops the session and queues connect after 5000 ms. Example: a connect failure reported at 0
     * s retries at 5 s; if that also fails when reported at 7 s, the next try is at 12 s. This
     * repeats until a connect succeeds or stopPreview clears the queue.
     */
    private void handleReconnect() {
        Log.d(TAG, "Handle reconnect...");
        disconnect();
        mHandler.sendEmptyMessageDelayed(MSG_PREVIEW_RECONNECT, 5000);
    }

    private void handleConnect(Message data) {
        Log.d(TAG, "Handle preview connect, success? " + (data.arg1 == 0));
        // A result arriving after stopPreview is ignored.
        if(!mIsConnecting) {
            return;
        }
        // Success moves on to preview; failure enters the retry loop.
        if(data.arg1 == 0) {
            preview();
        } else {
            handleReconnect();
        }
    }

    /**
     * On every decoded YUV frame it reapplies full-scale to the video view. The frame data only
     * goes to the base class.
     */
    private AbsP2pCameraListener mP2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onReceiveFrameYUVData(int i, ByteBuffer yByteBuffer, ByteBuffer uByteBuffer,
                                          ByteBuffer vByteBuffer, int pixelStride, int rawStride,
                                          int width, int height, long timestamp,
                                          long ntpTimestamp, long userCallBack, Object other) {
            super.onReceiveFrameYUVData(i, yByteBuffer, uByteBuffer, vByteBuffer, pixelStride,
                    rawStride, width, height, timestamp, ntpTimestamp, userCallBack, other);
            if (view != null && view.getVideoView() != null) {
                view.getVideoView().setMonitorFullScale();
            }
        }
    };

    /**
     * Message codes handled only by mHandler.
     */
    private static final int MSG_PREVIEW_FINISHED = 2033;
    private static final int MSG_PREVIEW_RECONNECT = 2034;

    /**
     * Bound to the main looper, so SDK results, retries and view updates run on the UI thread in
     * posting order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_PREVIEW_RECONNECT:
                    connect();
                    break;
                case MSG_PREVIEW_FINISHED:
                    handleConnect(msg);
                    break;
            }
        }
    };

    /**
     * The SDK writes the picture into the cache directory and reports its path as data. That file
     * is then renamed to the per-device cache image path.
     */
    public void saveLiveSnapshot(ITuyaSmartCameraP2P cameraP2P, DeviceBean devBean) {
        if(cameraP2P == null) {
            Log.d(TAG, "Save live snapshot, cameraP2P object null");
            return;
        } else if(devBean == null) {
            Log.d(TAG, "Save live snapshot, devBean object null");
            return;
        }
        final String snapshotPath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), devBean.getDevId());
        final String picDir = CaptureUtils.getCacheDir(AppApplication.getAppContext()).getAbsolutePath() + File.separator;
        Log.d(TAG, "Save live snapshot, pic dir: " + picDir);
        cameraP2P.snapshot(picDir, AppApplication.getAppContext(), new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The rename runs while this log message is built, so it happens on every success.
                Log.d(TAG, "Save live snapshot success: " + data + ", renamed to: " + FileUtils.renameFile(data, snapshotPath).getAbsolutePath());
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "Save live snapshot failed, error: " + errCode);
            }
        });
    }

    /**
     * Wake up dev used for some IPC sleep dev by sending dps
     */
    public void wakeUpDevice() {
        // Before startPreview has created mTyDevice, nothing is sent.
        if(mTyDevice != null) {
            Map<String, Object> dps = new HashMap<>();
            dps.put("149", Boolean.TRUE);
            Log.d(TAG, "Wake up dev command: " + JSON.toJSONString(dps));
            // The map serializes to a JSON object keyed by the DP id string with value true; the
            // result is only logged.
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
