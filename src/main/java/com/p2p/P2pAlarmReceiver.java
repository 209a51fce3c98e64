/*
 * Broadcast receiver that stops the p2p service through P2pUtils whenever any broadcast arrives,
 * whatever the intent contains, and passes the application context rather than the receiver's
 * context.
 */
package com.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class P2pAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = P2pAlarmReceiver.class.getSimpleName();

    public P2pAlarmReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "<<<<< P2pAlarmReceiver on received >>>>>");
        P2pUtils.stopP2pService(context.getApplicationContext());
    }
}
