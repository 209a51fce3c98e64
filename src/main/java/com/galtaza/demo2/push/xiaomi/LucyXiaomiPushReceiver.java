/*
 * Handles Xiaomi MiPush callbacks. Pass-through messages are parsed from JSON into MqttPushInfo;
 * those that are push commands go to the same MqttPushHelper handler used for MQTT pushes, and an
 * acknowledgement is started through MqttResponseService when one is requested. A successful
 * registration result stores the returned regId as the user's channel and asks for a server
 * update, but only when RegisterPushUtils allows this channel to be saved.
 */
package com.galtaza.demo2.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.push.data.MqttPushInfo;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.push.PushNotifHandler;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.mqtt.MqttPushHelper;
import com.galtaza.demo2.push.mqtt.MqttResponseService;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class LucyXiaomiPushReceiver extends PushMessageReceiver {
    private static final String logTag = LucyXiaomiPushReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Log.d(logTag, "onReceivePassThroughMessage");

        String messageContent = message.getContent();
        Log.d(logTag, "Content: " + messageContent);

        // Empty or null content is ignored, so Gson only sees non-empty text.
        if (!TextUtils.isEmpty(messageContent)) {
            MqttPushInfo pushInfo = new Gson().fromJson(messageContent, MqttPushInfo.class);
            if (pushInfo != null && pushInfo.isPushCommand()) {
                // The info is wrapped in a Bundle so that MiPush commands reach MqttPushHelper in
                // the same form that handleNotificationReceive takes.
                Bundle data = new Bundle();
                data.putSerializable("mqtt_message_extra_push_data", pushInfo);
                MqttPushHelper.getInstance().handleNotificationReceive(AppApplication.getAppContext(), data);

                // The response is sent after the notification has been handed off, and only for
                // commands that ask for it.
                if (pushInfo.isNeedToSendResponse()) {
                    sendResponseToServer(context, pushInfo);
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base class; registration is handled in onReceiveRegisterResult.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.d(logTag, "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        String regId = null;

        // The regId is taken as the first command argument and stays null if no arguments came
        // back.
        List<String> args = message.getCommandArguments();

        if (args != null && args.size() > 0) {
            regId = args.get(0);
        }

        // Results for other commands are only logged with their reason.
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; any other code only logs a failure, and
            // nothing is saved.
            if (message.getResultCode() == 0L) {
                Log.d(logTag, "Register Mi push success, regId=" + regId);
                if (RegisterPushUtils.shouldSaveThisUserChannel(PushNotifHandler.PushService.MIPUSH)) {
                    // regId is saved as it is, even when it is null because no arguments came
                    // back.
                    RegisterPushUtils.saveCurrentUserChannelId(regId);
                    RegisterPushUtils.checkToUpdateUserChannelToServer();
                }
            } else {
                Log.d(logTag, "Register Mi push fail");
            }
        } else {
            Log.d(logTag, "Reason: " + message.getReason());
        }
    }

    /**
     * The service is given the application context in its intent and started with the receiver's
     * context. Any exception is printed and the response is dropped, so the receiver itself keeps
     * running.
     */
    private void sendResponseToServer(Context context, MqttPushInfo pushInfo) {
        try {
            Log.d(logTag, "Send response to server " + pushInfo.getCommandId());
            Intent mqttIntent = new Intent(AppApplication.getAppContext(), MqttResponseService.class);
            MqttResponseService.addDataToIntent(mqttIntent, pushInfo);
            context.startService(mqttIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
