/*
 * Responds to network state broadcasts by scheduling a Wi-Fi info capture two seconds later. For a
 * session with auto-login, a refresh token and valid MQTT settings on a device that does not use
 * MiPush, it also schedules the MQTT push service to start, or to restart if it is already
 * running, after two seconds.
 */
package com.galtaza.demo2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.orhanobut.logger.Logger;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    private static final String logTag = NetworkStateChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "Network state change. Get current wifi info.");
        try {
            // Each broadcast reschedules the same alarm, so a quick run of network changes leads
            // to a single capture.
            GetCurrentConnectionWifiInfo.scheduleNexRunAfterMillisecond(context, 2 * 1000);
            SettingPreferences settingPreferences = new SettingPreferences();
            MqttPreferences mqttPreferences = new MqttPreferences();

            if (settingPreferences.isAutoLogin() && !TextUtils.isEmpty(settingPreferences.getRefreshToken()) && mqttPreferences.isMqttsInfoValid()) {
                // On MiPush devices, pushes arrive through the Xiaomi receiver, so MQTT is left
                // alone.
                if (DeviceSpecificTracker.getInstance(context).isUseMiPush()) {
                    Logger.d("Xiaomi device, do not use mqtt push");
                } else {
                    if (!MqttPushService.isRunning(context)) {
                        MqttPushService.scheduleStartAfterMillisecond(context, 2 * 1000);
                    } else {
                        MqttPushService.scheduleNextRestartAfterMillisecond(context, 2 * 1000);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here does not crash the receiver.
            e.printStackTrace();
        }
    }
}
