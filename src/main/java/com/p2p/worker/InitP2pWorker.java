/*
 * Runs as a WorkManager job that starts a P2P session for one device. It reads the device id from
 * input data and gives up at once if the job is already stopped. Otherwise it calls
 * P2pServiceHelper.initP2pSession. When that throws, it asks P2pUtils to enqueue a new init
 * attempt with a 10000 ms argument and reports failure.
 */
package com.p2p.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.p2p.P2pServiceHelper;
import com.p2p.P2pUtils;

public class InitP2pWorker extends Worker {

    /**
     * Input-data key for the device id; if it is absent, getString yields null and that null is
     * passed on to the session helper.
     */
    public static final String KEY_DEVICE_ID = "InitP2pWorker_device_id";
    public static final String KEY_RESULT = "result";

    public static final String WORK_TAG = "WORK_TAG_INIT_P2P_SESSION";

    public InitP2pWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String deviceId = getInputData().getString(KEY_DEVICE_ID);
        if (isStopped()) {
            Log.d("p2p", "<<< Init P2P worker interrupted, deviceId: " + deviceId + ", workerId: " + getId());
            return Result.failure();
        }
        Log.d("p2p", "<<< Init P2P worker start, deviceId: " + deviceId + ", workerId: " + getId());

        try {
            P2pServiceHelper.initP2pSession(getApplicationContext(), deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("p2p", "<<< Init P2P worker start, deviceId: " + deviceId + ", workerId: " + getId() + ", failed");

            // just enqueue it again
            P2pUtils.enqueueInitP2pWorker(deviceId, 10000L);
            // Failure ends this request; the further attempt comes only from the separate enqueue
            // above.
            return Result.failure();
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.d("p2p", "InitP2pWorker stopped, id: " + getId());
    }

}
