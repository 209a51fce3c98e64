// Stand-in for the device vendor's cloud SDK, which is not served: answers reach callers on the main thread, later, as the cloud's would.
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

public final class CloudReplies {
    public static final String DEVICE_NOT_FOUND = "DEVICE_NOT_FOUND";
    public static final String HOME_NOT_FOUND = "HOME_NOT_FOUND";
    public static final String NOT_CONNECTED = "NOT_CONNECTED";

    private static Handler handler;

    private CloudReplies() {
    }

    public static synchronized void post(Runnable reply) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(reply);
    }
}
