/*
 * Runs as a WorkManager job that fetches the SessionManager for the application context and calls
 * connect on it, failing only when no manager is returned.
 */
package com.session;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.orhanobut.logger.Logger;

public class ConnectMqttWorker extends Worker {
    public ConnectMqttWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SessionManager manager = SessionManager.getInstance(getApplicationContext());
        if (manager != null) {
            Logger.d("On MQTT worker running, start connect to MQTT server now...");
            manager.connect();
            // Success is returned as soon as connect() returns, so it reflects only that the call
            // returned without throwing.
            return Result.success();
        } else {
            Logger.d("On MQTT worker running, session manager is null...");
            return Result.failure();
        }
    }
}
