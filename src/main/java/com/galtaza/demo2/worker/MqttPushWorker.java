/*
 * Background job that passes an optional action string from its input data to MqttPushService, by
 * starting that service with an intent built from it. Success is returned as soon as the start
 * request is made, whatever the service later does.
 */
package com.galtaza.demo2.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galtaza.demo2.push.mqtt.MqttPushService;

public class MqttPushWorker extends Worker {

    public static final String WORKER_NAME = "MqttPushWorker";
    public static final String KEY_ACTION = "action";

    public MqttPushWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Null when the work request carried no value under KEY_ACTION; it is passed on unchanged.
        String action = getInputData().getString(KEY_ACTION);
        Log.d("Nora", "MqttPushWorker running, action: " + action);
        Context context = getApplicationContext();
        context.startService(MqttPushService.createIntent(context, action));
        return Result.success();
    }
}
