/*
 * Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK, not served). Only what
 * JPushBroadcastReceiver reads: the extra key of a push's JSON payload and the registration id,
 * which is empty since this stand-in never registers with the push cloud.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Intent extra holding the custom JSON of a push. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
