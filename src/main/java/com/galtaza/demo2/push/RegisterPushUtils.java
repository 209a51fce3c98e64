/*
 * Keeps push registration state in the "DEMO_APP_SETTINGS" preferences and asks the server to
 * register or unregister by posting events on the app event bus. When Google Play services are
 * available the saved FCM id is sent with provider "fcm"; otherwise the saved channel id, or a
 * placeholder, is sent with the JPush provider name. saveFcmRegId and saveCurrentUserChannelId
 * store the tokens that the send and check methods later read. Also holds permission helpers: a
 * battery whitelist check, a one-time device-specific permission dialog and a default notification
 * channel.
 */
package com.galtaza.demo2.push;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.dialogs.batterypermission.BatteryOptimizeDialogFragment;
import com.galtaza.demo2.events.UserSendRegisterPushServiceInfoEvent;
import com.galtaza.demo2.events.UserUnregisterPushServiceEvent;
import com.galtaza.demo2.push.permission.DeviceSpecificTracker;
import com.galtaza.demo2.utils.KeyStoreUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.utils.AppUtils;
import com.utils.GoogleServiceUtils;

public class RegisterPushUtils {

    private static final String TAG = RegisterPushUtils.class.getSimpleName();

    /**
     * Every PushService value, and any value not listed, returns true.
     */
    public static boolean shouldSaveThisUserChannel(PushNotifHandler.PushService pushService) {
        switch (pushService) {
            case MIPUSH:
            case JPUSH:
            case MQTT:
            default:
                return true;
        }
    }

    /**
     * unregisterChannelIdToServer reads this key, so it must run before the removal; afterwards it
     * would send 0.
     */
    public static void removeUserPushChannelId() {
        try {
            Context appContext = AppApplication.getAppContext();
            SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            prefs.edit().remove("user_app_id").apply();

            Log.d(TAG, "removeUserPushChannelId: removed.");
        } catch (Exception ex) {
            Log.d(TAG, "Could not remove user's register channel id. Exception:" + ex.toString());
        }
    }

    public static void unregisterChannelIdToServer() {
        try {
            Context appContext = AppApplication.getAppContext();
            SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            // 0 when no id was ever stored.
            long registerId = prefs.getLong("user_app_id", 0L);

            AndroidApplication.getEvenBusController().postEvent(new UserUnregisterPushServiceEvent("", registerId));
        } catch (Exception ex) {
            Log.d(TAG, "Could not remove user's register channel id. Exception:" + ex.toString());
        }
    }

    public static void sendChannelIdToServer() {
        sendChannelIdToServer(0L);
    }

    /**
     * The delay is passed to postEventDelayed; the no-argument overload uses 0.
     */
    public static void sendChannelIdToServer(long delayMillis) {
        boolean firebaseAvailable = isFirebaseAvailable();
        Log.d(TAG, "Send channel ID to server, use Firebase? " + firebaseAvailable +
                ", delayMillis: " + delayMillis);
        doSendChannelIdToServer(firebaseAvailable, delayMillis);
    }

    public static void checkToUpdateUserChannelToServer() {
        // Only sends when an access token is present, so nothing is sent before login.
        if (ServiceGenerator.hasAccessToken()) {
            boolean firebaseAvailable = isFirebaseAvailable();
            Log.d(TAG, "Check to update user channel to server, use Firebase? " + firebaseAvailable);

            doCheckToUpdateUserChannelToServer(firebaseAvailable);
        }
    }

    public static void doCheckToUpdateUserChannelToServer(boolean forUseFirebase) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        // Defaults to true, so the first check on the non-Firebase path sends, and later checks
        // are skipped once the flag is cleared below.
        boolean needUpdate = prefs.getBoolean("update_chanel_id", true);

        if (forUseFirebase) {
            String userChannelId = prefs.getString("user_channel_id", "");
            String fcmId = getFcmRegId(AppApplication.getAppContext());
            needUpdate = fcmId != null && !userChannelId.equals(fcmId);
        }

        // With Firebase, forUseFirebase alone satisfies this, so the token is sent on every call;
        // the comparison above only changes needUpdate.
        if (needUpdate || forUseFirebase) {
            Log.d(TAG, "Update push token to server");

            sendChannelIdToServer(0L);

            // Cleared after the send event is queued, not after the server accepts it.
            prefs.edit().putBoolean("update_chanel_id", false).apply();
        }
    }

    static boolean isFirebaseAvailable() {
        return GoogleServiceUtils.isGooglePlayServicesAvailable(AppApplication.getAppContext());
    }

    public static void doSendChannelIdToServer(boolean useFirebase, long delayMillis) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String userChannelId = prefs.getString("user_channel_id", "");

        String pushToken;
        String fcmProvider;
        String appCode = getAppCode();
        if (useFirebase) {
            pushToken = getFcmRegId(AppApplication.getAppContext());
            fcmProvider = PushNotifHandler.TY_PUSH_PROVIDER_FCM;
        } else {
            // The placeholder is used when no channel id has been saved yet.
            pushToken = TextUtils.isEmpty(userChannelId) ? "dummy_push_token" : userChannelId;
            fcmProvider = PushNotifHandler.JPUSH_PNS;
        }

        // An empty token is only logged; the event is still posted. On the Firebase path this
        // happens when no FCM id has been saved.
        if (TextUtils.isEmpty(pushToken)) {
            Log.e(TAG, "pnsToken is EMPTY");
        }

        AndroidApplication.getEvenBusController().postEventDelayed(new UserSendRegisterPushServiceInfoEvent("",
                AppApplication.getRegisterPushAppName(),
                appCode,
                fcmProvider, pushToken, "", AppApplication.getBuildVersion()), delayMillis);
    }

    /**
     * context must be an Activity because of the cast below. The dialog cannot be dismissed by
     * back press, and it gets the preference key for its "do not show again" choice.
     */
    public static void showRequestBatteryPermissionDialog(Context context) {
        Resources resources = context.getResources();
        final String appName = AppUtils.getAppName();
        String message = resources.getString(R.string.request_whitelist_battery_optimization, appName, appName);
        String notShowAgainMessage = resources.getString(R.string.do_not_show_again);

        DialogFragment newFragment = BatteryOptimizeDialogFragment.newInstance(null, message, "battery_optimize_permission_show_again", notShowAgainMessage);
        newFragment.setCancelable(false);
        newFragment.show(((Activity) context).getFragmentManager(), "");
    }

    /**
     * Other permissions that we need to request when app active
     */
    public static boolean requestAdditionalPermissionIfNeeded(Context context) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean displayRequest = prefs.getBoolean("display_request_permission", true);
        if (displayRequest && DeviceSpecificTracker.getInstance(context).mustRequestMorePermission()) {
            DeviceSpecificTracker.getInstance(context).getRequestPermissionDialog(context).show();
            prefs.edit().putBoolean("display_request_permission", false).apply();
            return true;
        }

        return false;
    }

    /**
     * Below Android M this always returns false, and a failed whitelist check also returns false,
     * so an error never triggers a prompt.
     */
    public static boolean hasToRequestBatteryPermission(Context context, String appName) {
        if (SystemUtils.isMOrLater()) {
            boolean isInBatteryWhitelist;

            try {
                isInBatteryWhitelist = SystemUtils.isAppInBatteryWhitelist(context, appName);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return !isInBatteryWhitelist;
        }

        return false;
    }

    /**
     * Baidu posts its notifications itself. On Android 8 and later they need the app's default
     * channel, which is created here, with vibration, when it is missing.
     */
    public static void setDefaultBaiduPushNotification(Context context) {
        if (!SystemUtils.isOreoOrLater()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.default_notification_channel_id);
        // Created only when missing; an existing channel with this id keeps its settings. The
        // pattern waits 500 ms, then vibrates 1000 ms.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, "App Event", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{500, 1000});
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void saveCurrentUserChannelId(String channelId) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String userChannelId = prefs.getString("user_channel_id", "");

        // Empty ids and ids equal to the stored one are not written.
        if (!TextUtils.isEmpty(channelId) && !channelId.equals(userChannelId)) {
            prefs.edit().putString("user_channel_id", channelId).apply();
        }
    }

    public static String getFcmRegId(Context context) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        // Returns "" when saveFcmRegId has not been called.
        String firebaseRegId = prefs.getString("firebase_reg_id", "");

        return firebaseRegId;
    }

    public static void saveFcmRegId(Context context, String fcmId) {
        Context appContext = AppApplication.getAppContext();
        SharedPreferences prefs = appContext.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        prefs.edit().putString("firebase_reg_id", fcmId).apply();
    }

    public static String getAppCode() {
        // The code is KeyStoreUtils.md5 of the package name followed by the device's ANDROID_ID.
        String android_id = Settings.Secure.getString(AppApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return KeyStoreUtils.md5((AppApplication.getAppContext().getPackageName() + android_id).getBytes());
    }

    /**
     * Same value as getAppCode.
     */
    public static String getDeviceId() {
        return getAppCode();
    }
}
