/*
 * Handles push broadcasts from JPush. A registration broadcast logs the current registration id. A
 * notification or message broadcast logs every extra in the intent, then copies the JSON object in
 * EXTRA_EXTRA into a Bundle of string values.
 */
package com.m800.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class JPushBroadcastReceiver extends BroadcastReceiver{

    private final static String TAG = JPushBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "<onReceive> " + intent.toString());

        // The action is matched against literal JPush action strings; any other action is ignored.
        if (intent.getAction().equals("cn.jpush.android.intent.REGISTRATION")) {
            String regId = JPushInterface.getRegistrationID(context);
            Log.d(TAG, "regID = " + regId);
        }
        else if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED") || intent.getAction().equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            // Handle push notification received by the cloud
            handleNotification(context, intent);
        }
    }

    /**
     * Logs the received push notification and parses its extra JSON into a bundle.
     * @param intent
     */
    private void handleNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.e(TAG, "<handleNotification> Received push without bundle!");
            return;
        }

        Log.d(TAG, "<handleNotification> Received push with bundle");
        // Dump out the bundle info
        Set<String> entrySet = bundle.keySet();
        // bundle.get returns each value untyped, so the log shows its toString form.
        for (String key : entrySet) {
            Log.i(TAG, key + " = " + bundle.get(key));
        }
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // A push whose extras have no EXTRA_EXTRA string ends here.
        if (extra == null) {
            Log.w(TAG, "<handleNotification> Not a call push!");
            return;
        }

        // Store the extra map as bundle data
        Bundle data = new Bundle();
        try {
            // getString coerces each value, so {"a":1,"b":{"c":2}} stores "1" and the JSON text of
            // the nested object.
            JSONObject extraJson = new JSONObject(extra);
            Iterator i = extraJson.keys();
            while (i.hasNext()) {
                String key = (String)i.next();
                data.putString(key, extraJson.getString(key));
            }
        } catch (Exception e) {
            // On a parse or value error, the keys copied before the failure stay in data.
            Log.e(TAG, "<handleNotification> Not a call push!", e);
        }
    }
}
