// Stand-in for com.xiaomi.mipush.sdk.MiPushClient of the MiPush SDK (a jar download, not on
// Maven). There is no MiPush service here: registering answers the app's receiver at once with a
// failed "register" result, so the app keeps its other push channels.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    /** Result code of a command the service could not run. */
    static final long RESULT_SERVICE_UNAVAILABLE = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.<String>emptyList(), RESULT_SERVICE_UNAVAILABLE,
                "No MiPush service for app " + appId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }
}
