/*
 * Receives JPush broadcasts and dispatches on the intent action. A registration broadcast stores
 * the new registration id as the user channel and asks for a server update, but only when
 * RegisterPushUtils allows it for JPUSH. Received and opened notifications are passed, with the
 * application context, to the shared JPushHelper; other actions are only logged. The extras are
 * dumped to the debug log before dispatch, and every exception is caught and printed, so onReceive
 * never throws.
 */
package com.galtaza.demo2.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.push.PushNotifHandler;
import com.galtaza.demo2.push.RegisterPushUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LucyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // extrasToString runs before the action checks, so an intent with no extras fails here
            // and the outer catch ends handling with nothing dispatched.
            Log.d("LucyJPushReceiver", "[LucyJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String channelId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] Registration Id : " + channelId);

                // When this check refuses JPUSH, the id is only logged and is neither saved nor
                // sent.
                if (RegisterPushUtils.shouldSaveThisUserChannel(PushNotifHandler.PushService.JPUSH)) {
                    RegisterPushUtils.saveCurrentUserChannelId(channelId);
                    RegisterPushUtils.checkToUpdateUserChannelToServer();
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] ACTION_MESSAGE_RECEIVED: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] - ACTION_NOTIFICATION_RECEIVED");

                int notifId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] NotifId: " + notifId);

                // The application context is passed because the receiver's own context is valid
                // only during onReceive.
                JPushHelper.getInstance().handleNotificationReceive(context.getApplicationContext(), bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] - ACTION_NOTIFICATION_OPENED");

                // Read here only for the log line; the whole bundle is handed on below.
                int notifId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] NotifId: " + notifId);
                JPushHelper.getInstance().handleNotificationOpened(context.getApplicationContext(), bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] ACTION_RICHPUSH_CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The state is read from the intent, with false as the default when the extra is
                // missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("LucyJPushReceiver", "[LucyJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d("LucyJPushReceiver", "[LucyJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // Exceptions are printed to standard error rather than through the Log tag used above.
            e.printStackTrace();
        }
    }

    // print all the data in the Intent Extras bundle sent from JPush server, just for debugging by developers
    private static String extrasToString(Bundle bundle) {
        // Each key gets one line of the form key:<key>, value:<value>, read with the getter for
        // its stored type; Bundle.getString returns null for a non-string value, so such keys
        // print "null".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA string adds no line, only an info log entry.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("LucyJPushReceiver", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level key of the EXTRA JSON gets its own line; for example,
                    // {"a":1,"b":"x"} adds "value: [a - 1]" and "value: [b - x]", and nested
                    // objects print as JSON text through optString.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so malformed EXTRA adds no
                    // lines while the other keys are still listed.
                    Log.e("LucyJPushReceiver", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
