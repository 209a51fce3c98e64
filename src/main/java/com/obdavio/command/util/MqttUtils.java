/*
 * Checks whether this app's MQTT client service is running, and starts it.
 */
package com.obdavio.command.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;

import info.mqtt.android.service.MqttService;

public class MqttUtils {

    /**
     * Matches both the service class and this app's package, and counts the service only when it
     * was started, not merely bound.
     */
    public static boolean isMqttServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            boolean isMqttServiceClassName = MqttService.class.getCanonicalName().equals(service.service.getClassName());
            boolean isMqttServicePackageName = context.getPackageName().equals(service.service.getPackageName());
            if (isMqttServiceClassName && isMqttServicePackageName) {
                if (service.started) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null context is ignored; an IllegalStateException from startService is not caught and
     * reaches the caller.
     */
    public static void startMqttService(Context context) throws IllegalStateException {
        if (context == null) {
            return;
        }
        Logger.d("Start MQTT service");
        context.startService(new Intent(context, MqttService.class));
    }
}
