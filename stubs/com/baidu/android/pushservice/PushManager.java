// Stand-in for com.baidu.android.pushservice.PushManager of the Baidu push SDK (never on Maven).
// There is no Baidu push service here: startWork records the request and stopWork ends it; no
// channel is bound, so no push arrives through Baidu.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "BaiduPushManager";

    private static String apiKey;

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        Log.d(TAG, "startWork for " + context.getPackageName() + ", login type " + loginType
                + ": no Baidu push service available");
    }

    public static synchronized void stopWork(Context context) {
        if (apiKey != null) {
            Log.d(TAG, "stopWork for " + context.getPackageName());
        }
        apiKey = null;
    }
}
