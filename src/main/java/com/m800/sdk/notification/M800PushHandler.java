/*
 * Holds a push Intent until the SDK is initialized and then passes it to the subclass callback. If
 * the SDK is ready, handle() calls onHandlePushNotification at once and clears the stored Intent.
 * Otherwise it registers a listener that makes the same call once initialization finishes.
 */
package com.m800.sdk.notification;

import android.content.Context;
import android.content.Intent;

import com.m800.sdk.M800SDK;
import com.m800.sdk.OnM800SDKInitializedListener;
import com.elvavo.Log;

public abstract class M800PushHandler {
    private static final String logTag = "M800PushHandler";

    private Context context;
    private Intent pushIntent;

    private OnM800SDKInitializedListener sdkInitializedListener = new OnM800SDKInitializedListener() {
        @Override
        public void onM800SDKInitialized() {
            onHandlePushNotification(context, pushIntent);
            // The listener removes itself after one delivery, so a later initialization event does
            // not replay the same Intent.
            M800SDK.removeOnM800SDKInitializedListener(this);
        }
    };

    public abstract void onHandlePushNotification(Context context, Intent intent);

    public M800PushHandler(Context context, Intent intent) {
        this.context = context;
        this.pushIntent = intent;
    }

    public void handle() {
        if (M800SDK.isInitialized()) {
            Log.d(logTag, "SDK initialized, can handle push");
            if (pushIntent != null) {
                onHandlePushNotification(context, pushIntent);
                // Clearing the Intent turns a second handle() call on the same object into a no-op
                // once the Intent has been delivered.
                pushIntent = null;
            }
        } else {
            Log.d(logTag, "SDK not initialized, cannot handle push");
            M800SDK.addOnM800SDKInitializedListener(sdkInitializedListener);
        }
    }
}
