// Stand-in for the device vendor's cloud SDK, which is not served: answers reach callers on the main thread, later, as the cloud's would.
package com.tuya.smart.home.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.sdk.TuyaSdk;

public final class CloudReplies {
    public static final String DEVICE_NOT_FOUND = "DEVICE_NOT_FOUND";
    public static final String HOME_NOT_FOUND = "HOME_NOT_FOUND";
    public static final String NOT_CONNECTED = "NOT_CONNECTED";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    private static Handler handler;

    private CloudReplies() {
    }

    public static synchronized void post(Runnable reply) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(reply);
    }

    /** Whether the phone has no network connection now, so a request to the cloud cannot reach it. */
    public static boolean phoneOffline() {
        NetworkInfo network = ((ConnectivityManager) TuyaSdk.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }
}
