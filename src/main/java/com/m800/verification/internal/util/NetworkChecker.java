/*
 * Reports whether the device currently has a connected network, using ConnectivityManager's active
 * network info.
 */
package com.m800.verification.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker implements com.m800.verification.internal.VerificationTask.NetworkChecker {
    private ConnectivityManager connectivityManager;

    public NetworkChecker(Context context) {
        // The system service is fetched once here and reused by every later check.
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isNetworkAvailable() {
        // When there is no active network this returns null, which makes the check return false
        // instead of failing.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }
}
