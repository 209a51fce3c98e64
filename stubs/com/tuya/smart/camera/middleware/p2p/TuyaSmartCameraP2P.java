// Stand-in for the device vendor's camera SDK, which is not served: a camera session. No camera is reachable here, so connecting fails and every request that needs the link fails with NOT_CONNECTED; the session's own settings (mute, keys) are kept.
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;

import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.home.sdk.CloudReplies;

import java.util.Locale;

public class TuyaSmartCameraP2P implements ITuyaSmartCameraP2P {
    public static final int NOT_CONNECTED = -3;

    private final String devId;
    private OnP2PCameraListener listener;
    private int mute = 1;
    private String monthKey;
    private String dayKey;

    public TuyaSmartCameraP2P(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public void connect(String devId, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void disconnect(final OperationDelegateCallBack callBack) {
        if (callBack != null) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(0, 0, null);
                }
            });
        }
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void destroyP2P() {
        listener = null;
    }

    @Override
    public void registorOnP2PCameraListener(OnP2PCameraListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    /**
     * The render view is ignored in this stub, so nothing is ever drawn into it, unlike the vendor
     * SDK, which binds the session's video output to that view.
     */
    @Override
    public void generateCameraView(Object view) {
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void getVideoClarity(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void setMute(final int mute, final OperationDelegateCallBack callBack) {
        this.mute = mute;
        if (callBack != null) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(0, 0, String.valueOf(mute));
                }
            });
        }
    }

    @Override
    public int getMute() {
        return mute;
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    /**
     * Talk audio is dropped in this stub, unlike the vendor SDK, which sends the samples to the
     * camera.
     */
    @Override
    public void sendAudioTalkData(byte[] pcm, int length) {
    }

    @Override
    public void snapshot(String dir, Context context, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void startRecordLocalMp4(String dir, Context context, OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        monthKey = String.format(Locale.US, "%04d%02d", year, month);
        fail(callBack);
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        dayKey = String.format(Locale.US, "%04d%02d%02d", year, month, day);
        fail(callBack);
    }

    @Override
    public String getMonthKey() {
        return monthKey;
    }

    @Override
    public String getDayKey() {
        return dayKey;
    }

    @Override
    public void startPlayBack(int startTime, int endTime, int playTime, OperationDelegateCallBack callBack,
                              OperationDelegateCallBack finishCallBack) {
        fail(callBack);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack callBack) {
        fail(callBack);
    }

    private static void fail(final OperationDelegateCallBack callBack) {
        if (callBack != null) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(0, 0, NOT_CONNECTED);
                }
            });
        }
    }
}
