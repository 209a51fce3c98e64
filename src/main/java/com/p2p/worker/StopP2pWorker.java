/*
 * Runs as a WorkManager job that stops the P2P service through P2pUtils.stopP2pService and reports
 * success unless that call throws.
 */
package com.p2p.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.p2p.P2pUtils;

public class StopP2pWorker extends Worker {

    public static final String KEY_RESULT = "result";
    public static final String WORK_TAG = "WORK_TAG_STOP_P2P_SERVICE";

    public StopP2pWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("p2p", "<<<<< StopP2pWorker on running >>>>>");
        try {
            P2pUtils.stopP2pService(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes a plain failure; unlike the init worker, nothing is enqueued
            // again, so the stop is tried once per request.
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.d("p2p", "StopP2pWorker stopped, id: " + getId());
    }

}
