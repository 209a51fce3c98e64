/*
 * Supplies platform helpers to the call code. These include values read from SDK singletons,
 * session construction and wrapping, target-name checks and encoding, telephony and microphone
 * probes, runtime permission checks and receiver registration. The methods share no state beyond
 * the logger and can be called in any order.
 */
package com.m800.sdk.call.internal.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.m800.msme.api.M800Call;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.call.internal.CallEnvironment;
import com.m800.sdk.call.internal.CallSessionWrapper;
import com.m800.sdk.call.internal.InternalCallSession;
import com.m800.sdk.call.internal.media.AudioCallController;
import com.m800.sdk.call.internal.media.VideoSurfaceManager;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

class CallPlatformImpl implements CallEnvironment {
    /**
     * The whole string must be a plus sign followed by 1 to 50 digits: +85212345678 matches, while
     * 85212345678 and +852 1234 do not.
     */
    private static final Pattern phoneNumberPattern = Pattern.compile("^\\+[0-9]{1,50}$");

    private AbstractLogger logger;

    public CallPlatformImpl(AbstractLogger logger) {
        this.logger = logger;
    }

    @Override
    public String getDeviceId() {
        return M800SDK.getInstance().getDisplayName();
    }


    @Override
    public String getAppVersion() {
        return M800CallSessionManager.getInstance()
                .getCallEngineConfiguration()
                .getUserCallCode();
    }

    @Override
    public Bundle getMetaData() {
        // A new empty bundle on each call, so callers may fill it freely.
        return new Bundle();
    }

    @Override
    public InternalCallSession createCallSession(M800Call call, String callId, Set<IM800CallSession.Media> medias, VideoSurfaceManager videoSurfaceManager, AudioCallController audioCallController, Executor executor, AbstractLogger logger) {
        // Uses the logger argument, not this object's own logger.
        return new CallSessionImpl(call, callId, medias, videoSurfaceManager, audioCallController, executor, logger);
    }

    @Override
    public String getMetaDataString(String targetName) {
        // Base64 of the string's bytes in the platform default charset, on one line; ab gives
        // YWI=.
        return Base64.encodeToString(targetName.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public boolean isValidCallId(String targetName) {
        // A null argument throws from Pattern.matcher.
        return phoneNumberPattern.matcher(targetName).matches();
    }

    // True while the phone is ringing or in a call.
    @Override
    public boolean isNetworkAvailable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Idle gives false; ringing or off hook gives true.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    // True when a recorder for the microphone cannot be prepared.
    @Override
    public boolean isAirplaneModeOn(Context context) {
        boolean isError = false;
        String fileSavePath = "/elvavoDownload.3gp";
        // The probe file sits in the app's internal files directory.
        String mAudioFile = context.getFilesDir().getAbsolutePath();
        mAudioFile += fileSavePath;

        MediaRecorder mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mAudioFile);
            // Any IOException or RuntimeException while setting up or preparing counts as a
            // failure; the recorder is never started.
            mRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            isError = true;
        } finally {
            // Release runs on both paths, so no recorder is left holding the microphone.
            mRecorder.release();
        }

        return isError;
    }

    @Override
    public boolean hasPermission(Context context, String targetName) {
        boolean hasPermission = true;
        // Before API 23, permissions are granted at install, so true is returned without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionResult = context.checkSelfPermission(targetName);
            logger.logDebug("CallHelper", "permission:"+targetName+ " result:" + permissionResult);
            hasPermission = permissionResult == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    @Override
    public CallSessionWrapper wrapSession(InternalCallSession session) {
        return new CallSessionWrapper(session);
    }

    @Override
    public void listenPhoneState(Context context, PhoneStateListener listener) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The same listener receives both call-state and data-activity changes.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
    }

    @Override
    public void registerReceiver(Context context, BroadcastReceiver listener) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The receiver gets airplane-mode and connectivity-change broadcasts and must later be
        // unregistered by the caller with the same context.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(listener, intentFilter);
    }
}
