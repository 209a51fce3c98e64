/*
 * Starts the MQTT push service after the device finishes booting or this app's package is
 * replaced. It only does so when the saved settings allow automatic login, a refresh token is
 * stored and the stored MQTT info is valid. It skips the start when DeviceSpecificTracker reports
 * isUseMiPush, or when MqttPushService.isRunning already finds a started instance.
 */
package com.galtaza.demo2.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.orhanobut.logger.Logger;

/**
 * Start push service after boot, update, etc... to make mqtt push always running
 *
 */

public class AutoStartMqttPushServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure while reading preferences or scheduling is logged and swallowed, so the
        // broadcast cannot crash the app.
        try {
            Logger.d("Try to auto start mqtt push service");

            String action = intent.getAction();

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                    || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                SettingPreferences settingPreferences = new SettingPreferences();
                MqttPreferences mqttPreferences = new MqttPreferences();

                if (settingPreferences.isAutoLogin() && !TextUtils.isEmpty(settingPreferences.getRefreshToken())
                        && mqttPreferences.isMqttsInfoValid()) {

                    if (DeviceSpecificTracker.getInstance(context).isUseMiPush()) {
                        Logger.d("Xiaomi device, do not use mqtt push");
                        return;
                    }

                    if (!MqttPushService.isRunning(context)) {
                        // A zero delay still goes through WorkManager instead of a direct
                        // startService, and scheduling first cancels any pending MqttPushWorker
                        // job.
                        MqttPushService.scheduleStartAfterMillisecond(context, 0);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("Auto start push service fail");
            e.printStackTrace();
        }
    }
}
