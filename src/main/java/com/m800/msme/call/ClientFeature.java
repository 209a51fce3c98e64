/*
 * Supplies the native engine with the device's network type, IP address and foreground/background
 * state, answering as a lazily created, synchronized singleton that MSMEClientWrapper attaches to
 * the native client it wraps. Network data comes from NetworkUtils2. App state comes from
 * Android's ActivityManager, using the Context stored on the shared client wrapper.
 */
package com.m800.msme.call;

import android.app.ActivityManager;
import android.content.Context;

import com.m800.msme.api.Log;
import com.m800.msme.jni.MSMEClientFeature;

import java.util.Iterator;
import java.util.List;

public class ClientFeature extends MSMEClientFeature {
    private static final String TAG = "M800ClientFeature";
    private static ClientFeature instance;

    public static synchronized ClientFeature getInstance() {
        if(instance == null) {
            instance = new ClientFeature();
        }

        return instance;
    }

    /**
     * Maps the connection type to a code: None or AirplaneMode give 0, Wifi or Ethernet give 1,
     * Mobile gives 2, and any other type keeps the initial -1. The byte is widened to int on
     * return.
     */
    public int getNetworkState() {
        NetworkUtils2.ConnectionType connectionType = NetworkUtils2.getConnectionType();
        Log.d(TAG, "getIPAddress - NetworkState:" + connectionType);
        byte networkState = -1;
        switch(connectionType) {
        case None:
        case AirplaneMode:
            networkState = 0;
            break;
        case Wifi:
        case Ethernet:
            networkState = 1;
            break;
        case Mobile:
            networkState = 2;
        }

        Log.d(TAG, "getIPAddress - getNetworkState - Exit:" + networkState);
        return networkState;
    }

    public String getIPAddress() {
        String currentIP = NetworkUtils2.getCurrentIpAddress();
        Log.d(TAG, "getIPAddress - currentIP:" + currentIP);
        return currentIP;
    }

    /**
     * Uses the Context held by the shared client wrapper. It is set only through
     * createWithContext, so before that has run this returns false. The first running process
     * whose name matches the package name, ignoring case, decides the answer. Any other
     * importance, or no matching process, gives false.
     */
    protected boolean isAppOnForeground() {
        MSMEClientWrapper clientWrapper = MSMEClientWrapper.createDefault();
        Context context = clientWrapper.getContext();
        if(context == null) {
            Log.e(TAG, "isAppOnForeground - No Context set to the MSME");
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            String packageName = context.getPackageName();
            if(appProcesses != null) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();

                while(iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                    if(appProcess.processName.equalsIgnoreCase(packageName)) {
                        // Foreground (100) or visible (200) importance
                        if(appProcess.importance == 100 || appProcess.importance == 200) {
                            return true;
                        }

                        return false;
                    }
                }
            } else {
                Log.d(TAG, "App " + packageName + " NOT running");
            }

            return false;
        }
    }

    /**
     * Returns 0 when the app is foreground or visible and 2 otherwise, which includes the case
     * where no Context is available.
     */
    public int getAppState() {
        if(this.isAppOnForeground()) {
            Log.d(TAG, "getAppState - Application state: Foreground");
            return 0;
        } else {
            Log.d(TAG, "getAppState - Application state: Background");
            return 2;
        }
    }
}
