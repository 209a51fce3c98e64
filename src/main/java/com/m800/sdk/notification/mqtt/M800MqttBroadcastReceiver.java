/*
 * Receives MQTT broadcasts and routes them by action, but only once the SDK is initialized.
 * onReceive wraps each Intent in an M800PushHandler whose callback calls dispatchPushIntent.
 * Registration broadcasts upload the carried token for the MQTT push type unless it equals the
 * token already uploaded. Push broadcasts have their "new_message" JSON flattened into a Bundle
 * and given to the management layer's handlePushNotification. Error broadcasts and unknown actions
 * are dropped.
 */
package com.m800.sdk.notification.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.notification.M800PushHandler;
import com.elvavo.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class M800MqttBroadcastReceiver extends BroadcastReceiver {
    private static final String logTag = "M800MqttBroadcastReceiver";

    /**
     * Empty tokens and tokens equal to the stored MQTT token are skipped, so a repeated
     * registration broadcast makes no update call. The callback's outcome is only logged.
     */
    private void uploadPushToken(String pushToken) {
        if (!TextUtils.isEmpty(pushToken) && !isPushTokenUploaded(pushToken)) {
            M800SDK.getInstance().getManagement().updatePushToken(pushToken, IM800Management.PushType.MQTT, new IM800Management.M800ManagementCallback() {
                @Override
                public void complete(boolean success, M800Error elvavoError, Bundle result) {
                    if (success) {
                        Log.i(logTag, "UpdatePushToken Successfully");
                    } else {
                        Log.e(logTag, "UpdatePushToken Error code=" + elvavoError.getCode() + " message:" + elvavoError.getMessage());
                    }
                }
            });
        }
    }

    private void dispatchPushIntent(Intent pushIntent) {
        final String action = pushIntent.getAction();

        // The Intent must carry an action, because switching on a null String throws
        // NullPointerException.
        switch (action) {
            case "com.m800.mqtt.REGISTRATION":
                String pushToken = pushIntent.getStringExtra("registration_message");

                uploadPushToken(pushToken);
                break;
            case "com.m800.mqtt.PUSH":
                handlePushMessage(pushIntent);
                break;
            case "com.m800.mqtt.ERROR":
                // Errors are not handled
                break;
            default:
                break;
        }
    }

    private void handlePushMessage(Intent pushIntent) {
        BaseBundle extras = pushIntent.getExtras();

        if (extras == null) {
            Log.e(logTag, "<handleNotification> Received push without bundle!");
            return;
        }

        // Every extra is logged before filtering, including those of pushes that are rejected
        // below.
        for (String key : extras.keySet()) {
            Log.i(logTag, key + " = " + extras.get(key));
        }

        // Only Intents with a "new_message" string extra are forwarded; any other push returns
        // here.
        String newMessage = extras.getString("new_message");

        if (newMessage == null) {
            Log.w(logTag, "<handleNotification> Not a call push!");
            return;
        }

        Bundle bundle = new Bundle();

        try {
            // Each top-level JSON key becomes a string entry. For example, {"a":1,"b":"x"} gives a
            // Bundle with a="1" and b="x", because getString turns non-string values into text.
            JSONObject jsonObject = new JSONObject(newMessage);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();

                bundle.putString(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            Log.e(logTag, "<handleNotification> Not a call push!", e);
            return;
        } catch (Exception e) {
            // Other errors are ignored; whatever was parsed is still handled
        }

        M800SDK.getInstance().getManagement().handlePushNotification(bundle);
    }

    /**
     * TextUtils.equals treats two nulls as equal. Callers only reach this with a non-empty token.
     */
    private boolean isPushTokenUploaded(String pushToken) {
        return TextUtils.equals(pushToken, M800SDK.getInstance().getManagement().getUploadedPushToken(IM800Management.PushType.MQTT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new handler is built for each broadcast, so each one keeps its own Intent until the
        // SDK is ready.
        new M800PushHandler(context, intent) {
            @Override
            public void onHandlePushNotification(Context context1, Intent intent1) {
                Log.d(logTag, "<handleNotification> handlePushIntent : " + intent1.getAction());
                dispatchPushIntent(intent1);
            }
        }.handle();
    }

}
