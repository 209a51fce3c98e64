/*
 * Receives JPush broadcasts and dispatches on the intent action, like the other JPush receiver but
 * with different steps. A registration broadcast always stores the new id as the user channel. It
 * then may send the id to the server, but only with an access token and only while a flag in
 * shared preferences allows it. Received notifications go to the shared JPushHelper with the
 * application context; opened notifications and the remaining actions are only logged.
 */
package com.galtaza.demo2.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.push.RegisterPushUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OwlybellJPushReceiver extends BroadcastReceiver {

    /**
     * Evaluates to the simple class name, OwlybellJPushReceiver, which serves as the log tag.
     */
    private static final String logTag = OwlybellJPushReceiver.class.getSimpleName();

    public static final String SERVICE_PNS = "and_jpush";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A bad bundle or parse error is logged and ends handling.
        try {
            Bundle bundle = intent.getExtras();
            // This runs before dispatch, so an intent without extras throws here and handling
            // stops in the catch below.
            Log.d(logTag, "[OwlybellJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(logTag, "[OwlybellJPushReceiver] Registration Id : " + regId);

                // Unlike the other receiver, the id is saved with no check on which push service
                // is active.
                RegisterPushUtils.saveCurrentUserChannelId(regId);

                //send the Registration Id to your server...
                updateChannelIdOnServer();
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(logTag, "[OwlybellJPushReceiver] ACTION_MESSAGE_RECEIVED: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(logTag, "[OwlybellJPushReceiver]  - ACTION_NOTIFICATION_RECEIVED");

                int notifId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(logTag, "[OwlybellJPushReceiver] NotifId: " + notifId);

                JPushHelper.getInstance().handleNotificationReceive(context.getApplicationContext(), bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Only logged; no handler is called for an opened notification.
                Log.d(logTag, "[OwlybellJPushReceiver] ACTION_NOTIFICATION_OPENED");

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(logTag, "[OwlybellJPushReceiver] ACTION_RICHPUSH_CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(logTag, "[OwlybellJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(logTag, "[OwlybellJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // Both the action and the exception's stack trace go to the error log.
            Log.e(logTag, "[OwlybellJPushReceiver] onReceive failed for " + intent.getAction(), e);
        }
    }

    // print all the data in the Intent Extras bundle sent from JPush server, just for debugging by developers
    private static String extrasToString(Bundle bundle) {
        // Same format as the other receiver: one key:<key>, value:<value> line per key. The two
        // keys stored as int and boolean use those getters; the rest use getString, which gives
        // null for non-string values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(logTag, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level EXTRA key is listed as [name - value]; if parsing fails, no
                    // EXTRA lines are added and the loop moves on to the remaining keys.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    Log.e(logTag, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void updateChannelIdOnServer() {
        // Without an access token nothing is sent and the preference flag stays unchanged, so a
        // later registration can still send.
        if (ServiceGenerator.hasAccessToken()) {
            SharedPreferences sharedPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            // Defaults to true, so the first registration made with a token sends the id.
            boolean needToUpdate = sharedPreferences.getBoolean("update_chanel_id", true);
            if (needToUpdate) {
                Log.d("[OwlybellJPushReceiver]", "Update push token to server");

                // If this call throws, the flag below is not written and the exception reaches the
                // catch in onReceive.
                RegisterPushUtils.sendChannelIdToServer();
                // This method never sets the flag back to true, so after one send, later
                // registration ids are saved locally but not sent from here.
                sharedPreferences.edit().putBoolean("update_chanel_id", false).apply();
            }
        }
    }
}
