/*
 * Background job that sends an explicit broadcast to StopCurrentStreamReceiver and reports success
 * at once; it reads no input data.
 */
package com.galtaza.demo2.worker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galtaza.demo2.streaming.StopCurrentStreamReceiver;

public class StopStreamWorker extends Worker {

    public static final String WORKER_NAME = "StopStreamWorker";

    public StopStreamWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("Nora", "StopStreamWorker running");
        Context context = getApplicationContext();
        // The intent names the receiver class, so only that component is targeted, and the result
        // returned does not depend on what the receiver does.
        context.sendBroadcast(new Intent(context, StopCurrentStreamReceiver.class));
        return Result.success();
    }
}
