/*
 * Schedules a new start of the MQTT push service 100 ms after MqttPushService broadcasts
 * KILLED_ACTION, unless DeviceSpecificTracker reports isUseMiPush; other actions are ignored and
 * exceptions are swallowed.
 */
package com.galtaza.demo2.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.orhanobut.logger.Logger;

public class RestartMqttPushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d("RestartMqttPushServiceReceiver - onReceive");
            String action = intent.getAction();

            if (MqttPushService.KILLED_ACTION.equals(action)) {
                if (DeviceSpecificTracker.getInstance(context).isUseMiPush()) {
                    Logger.d("Xiaomi device, do not use mqtt push");
                    return;
                }

                // Scheduling cancels any pending MqttPushWorker job first, so repeated kills leave
                // only one pending start.
                MqttPushService.scheduleStartAfterMillisecond(context, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
