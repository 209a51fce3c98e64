/*
 * Builds and posts the app's local notifications for device alerts, calls and account events. Most
 * public show methods log the title and pass the message to showContentNotif, which calls
 * postNotification. That method registers the default channel on Oreo and later, builds a
 * notification with custom collapsed and expanded views, and sets its tap target to MainActivity
 * through createMainActivityIntent or to an intent the caller supplies. It then posts the
 * notification under an id from generateNotifId. One static counter backs every generateNotifId
 * call, including those from postNotification and showRingingNotif, and cycles from 0 to 39.
 * Missed-call notifications join group "3", and updateGroupSummary keeps a summary for that group
 * under a fixed id.
 */
package com.galtaza.demo2.firebase.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.firebase.message.LucyNotifMessage;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.Std;
import com.galtaza.demo2.push.PushConstant;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.orhanobut.logger.Logger;

import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifUtils {

    //device alert
    public static final String HIGH_TEMP_AP = "14";
    public static final String LOW_TEMP_AP = "15";
    public static final String HIGH_HUMIDITY = "16";
    public static final String LOW_HUMIDITY = "17";
    public static final String HIGH_AQI = "18";
    public static final String LOW_AQI = "19";

    private static String logTag = "NotifUtils";
    /**
     * Read from resources once, when the class loads. Every builder here uses this id, and
     * postNotification creates the channel under it on Oreo and later.
     */
    private static final String defaultChannelId = AndroidApplication.getStringResource(R.string.default_notification_channel_id);
    /**
     * The rotating source for notification ids and PendingIntent request codes; generateNotifId
     * keeps it between 0 and 40.
     */
    private static int notifIdCounter = 0; //int max = 2147483647
    private static final AtomicInteger notifIdSequence = new AtomicInteger(new Random().nextInt());
    /**
     * Vibration timings in milliseconds for the ringing notification, alternating wait and vibrate
     * and starting with a wait: 500 off, 500 on, 500 off, 500 on, 500 off.
     */
    private static final long[] vibratePattern = {500, 500, 500, 500, 500};

    /**
     * Takes the title and text from the message and passes a null navigation intent, so the tap
     * target can come only from pushContent.
     */
    private static void showContentNotif(Context context, LucyNotifMessage notifMessage, long time,
            int iconResId, String code, int notifId, PushContent pushContent) {
        postNotification(context, notifMessage.getNotifTitle(), notifMessage.getNotifContent(),
                time, iconResId, code, notifId, pushContent, null);
    }

    private static void postNotification(Context context, String title, String message, long when,
            int iconResId, String code, int notifId,
            PushContent pushContent, Intent navigationIntent) {
        // Channels exist only from Oreo on; before that, sound, vibration and priority are set on
        // the builder further down.
        boolean isNewOreo = SystemUtils.isOreoOrLater();
        if (isNewOreo) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Looking up by the shared id lets repeated posts reuse one channel instead of
            // creating another each time.
            NotificationChannel channel = notificationManager.getNotificationChannel(defaultChannelId);

            // getNotificationChannel returns null until the channel is first registered, so only
            // the first post builds a new channel at high importance.
            if (channel == null) {
                Log.d(logTag, "Create new notification channel");
                channel = new NotificationChannel(defaultChannelId, "App Event", NotificationManager.IMPORTANCE_HIGH);
            }

            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.BLUE);
            channel.setVibrationPattern(new long[]{500, 1000});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            // For a channel that already exists, createNotificationChannel updates little more
            // than its name and description, so the light, vibration, badge and lockscreen
            // settings above take effect when the channel is first created.
            notificationManager.createNotificationChannel(channel);
        }

        // Notification build
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId)
                .setContentTitle(title)
                .setShowWhen(true) //display time in system notification bar
                .setWhen(when) //notification time
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, R.color.brand_color))
                .setSmallIcon(iconResId)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_ALARM)
                .setLocalOnly(false);

        // Devices before Oreo take alert behaviour from the notification itself, so this block
        // repeats the channel's vibration pattern and high importance on the builder.
        if (!isNewOreo) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(new long[]{500, 1000})
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // Custom view
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_custom_notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.text, message);

        RemoteViews expandedRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_custom_notification_expanded);
        expandedRemoteViews.setTextViewText(R.id.title, title);
        expandedRemoteViews.setTextViewText(R.id.text, message);

        // DecoratedCustomViewStyle keeps the system header and actions around the custom layouts;
        // the collapsed and expanded views show the same title and text.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(remoteViews)
                .setCustomBigContentView(expandedRemoteViews);

        // Intent
        int requestCode = generateNotifId();
        // The rotating id from generateNotifId serves as both the PendingIntent request code and
        // the posted notification id, so the posted id comes from this counter and not from the
        // notifId argument. With pushContent, the tap opens MainActivity with push extras; without
        // it, the caller's navigationIntent is used as given.
        Intent intent = pushContent != null ? createMainActivityIntent(context, pushContent) : navigationIntent;
        PendingIntent result = PendingIntent.getActivity(context, requestCode, intent, AndroidFrameworkUtils.getPendingIntentFlags());
        builder.setContentIntent(result);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // On N and later, any notification already under this reused id is cancelled first, so the
        // new one is posted fresh rather than updating the old entry in place.
        if (SystemUtils.isNOrLater()) {
            Notification notification = builder.build();
            notificationManagerCompat.cancel(requestCode);
            notificationManagerCompat.notify(requestCode, notification);
        } else {
            notificationManagerCompat.notify(requestCode, builder.build());
        }
    }

    /**
     * Cancels by id through the platform NotificationManager; any exception is printed and
     * swallowed, so a failed cancel never reaches the caller.
     */
    public static void cancelNotification(Context context, int notifId) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each alert method from here through showLowAQINotif logs the title and calls
     * showContentNotif with its own icon, code string and fixed id. Only this one uses the battery
     * icon; the others share the monitoring icon.
     */
    public static void showLowBatteryNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying low battery notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_battery_alert_white, "2", 2147473654,
                pushContent);
    }

    public static void showLowTempNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying low temp notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "8",
                2147473651, pushContent);
    }

    public static void showHighTempNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying high temp notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "5",
                2147473650, pushContent);
    }

    public static void showMotionNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying motion notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "4",
                2147473648, pushContent);
    }

    public static void showSoundNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying sound notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "7",
                2147473649, pushContent);
    }

    public static void showStatusChangeNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying status change notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "6",
                2147473652, pushContent);
    }

    public static void showCleanNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "13",
                2147473666, pushContent);
    }

    public static void showSDCardFullNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying low temp notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "9",
                2147473656, pushContent);
    }

    public static void showServerInfoNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying server info notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications, "12",
                2147473659, pushContent);
    }

    public static void showSharedDeviceRemovedNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                "11", 2147473658, pushContent);
    }

    /**
     * The environment alerts from here on pass the code constants declared at the top instead of
     * string literals.
     */
    public static void showHighTempApNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                HIGH_TEMP_AP, 2147473660, pushContent);
    }

    public static void showLowTempApNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                LOW_TEMP_AP, 2147473661, pushContent);
    }

    public static void showHighHumidityNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                HIGH_HUMIDITY, 2147473662, pushContent);
    }

    public static void showLowHumidityNotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                LOW_HUMIDITY, 2147473663, pushContent);
    }

    public static void showHighAQINotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                HIGH_AQI, 2147473664, pushContent);
    }

    public static void showLowAQINotif(Context context, LucyNotifMessage notifMessage, long time,
            PushContent pushContent) {
        Logger.v("Displaying shared device removed notification: " + notifMessage.getNotifTitle());
        showContentNotif(context, notifMessage, time, R.drawable.ic_activite_monitoring_notifications,
                LOW_AQI, 2147473665, pushContent);
    }

    /**
     * Keeps a summary entry for missed-call group "3" under a fixed id. If findGroupChild finds no
     * child, the summary is cancelled. Otherwise a summary is posted when none is showing, or when
     * the current summary's tap target differs from the child's, so the summary opens what that
     * child opens.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void updateGroupSummary(Context context, int excludedNotifId, Notification notificationBuilder) {
        // The annotation does not stop a call at run time, so callers on older releases return
        // here without touching groups.
        if (!SystemUtils.isNOrLater()) {
            return;
        }

        // This must match the group key that showMissCallNotif sets, because both lookups below
        // filter by this string.
        String groupKey = "3";
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        Notification notification = findGroupChild(context, groupKey, excludedNotifId, notificationBuilder);
        if (notification == null) {
            // The summary lives under a fixed id, so cancelling that id removes it no matter which
            // post created it.
            notificationManagerCompat.cancel(2147473655);
        } else {
            Notification summary = findGroupSummary(context, groupKey);
            // Objects.equals allows a null content intent on either side. PendingIntent equality
            // compares the underlying target, so an unchanged tap target skips reposting the
            // summary.
            if (summary == null || !Objects.equals(summary.contentIntent, notification.contentIntent)) {
                NotificationCompat.Builder groupSummaryBuilder =
                        new NotificationCompat.Builder(context, defaultChannelId)
                                .setShowWhen(false)
                                .setContentIntent(notification.contentIntent)
                                .setColor(ContextCompat.getColor(context, R.color.notif_default_color))
                                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                                .setGroup(groupKey)
                                .setGroupSummary(true)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setCategory(Notification.CATEGORY_CALL)
                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                .setLocalOnly(false);
                // Posting under the same fixed id replaces a stale summary rather than adding a
                // second one.
                notificationManagerCompat.notify(2147473655, groupSummaryBuilder.build());
            }
        }
    }

    /**
     * Scans this app's active notifications and returns the first group summary whose group key
     * matches, or null if none does.
     */
    private static Notification findGroupSummary(Context context, @NonNull String groupKey) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //noinspection ConstantConditions
        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            Notification notification = statusBarNotification.getNotification();
            if (isGroupSummary(notification) && groupKey.equals(notification.getGroup())) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Returns initialNotif whenever the caller passes one. Otherwise it returns the first active
     * notification in the group that is not a summary and whose id differs from excludedNotifId,
     * or null. For example, with children under ids 5 and 9, excludedNotifId 5 and a null
     * initialNotif, it returns the notification with id 9.
     */
    private static Notification findGroupChild(Context context, @NonNull String groupKey,
            int excludedNotifId, Notification initialNotif) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //noinspection ConstantConditions
        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            Notification notification = statusBarNotification.getNotification();
            if (isGroupSummary(notification) || !groupKey.equals(notification.getGroup())) {
                continue;
            }
            if (statusBarNotification.getId() == excludedNotifId) {
                continue;
            }
            if (initialNotif == null) {
                initialNotif = notification;
            }
        }

        return initialNotif;
    }

    /**
     * Builds the tap intent. NEW_TASK lets it start from a context that is not an activity, and
     * CLEAR_TOP clears activities above an existing MainActivity instead of stacking another copy.
     */
    public static Intent createMainActivityIntent(Context context, PushContent pushContent) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("push_notification_opened");

        Bundle callData = new Bundle();
        callData.putString("extra_cam_name", pushContent.getCameraname());
        // The camera name is always included. When canStartStreamingOnNotifClick accepts the
        // alert, a P2P configuration is added; when isServerInfoNotif accepts it, the whole push
        // content is added; any other alert carries only the name.
        if (PushConstant.canStartStreamingOnNotifClick(pushContent.getAlert())) {
            callData.putSerializable("extra_p2p_config", buildP2pConfiguration(pushContent));
        } else if (PushConstant.isServerInfoNotif(pushContent.getAlert())) { //server info
            callData.putSerializable("extra_push_content", pushContent);
        }

        // The extras are nested in one Bundle, so the receiving side must read the "callData"
        // bundle before it can reach the keys above.
        intent.putExtra("callData", callData);

        return intent;
    }

    /**
     * The udid is always copied. Version, sip, sp, rn and key are set only when pushContent has an
     * Std block, so without one these fields keep whatever defaults P2pConfiguration has.
     */
    private static P2pConfiguration buildP2pConfiguration(PushContent pushContent) {
        P2pConfiguration p2PConfiguration = new P2pConfiguration();

        p2PConfiguration.setUdid(pushContent.getUuid());
        Std std = pushContent.getStd();

        if (std != null) {
            p2PConfiguration.setSip(std.getSip());
            int sp = -1;
            // A missing or non-numeric sp falls back to -1. For example, "8080" gives 8080, while
            // "abc" or null makes parseInt throw NumberFormatException, which is ignored.
            try {
                sp = Integer.parseInt(std.getSp());
            } catch (NumberFormatException ignore) {
            }
            p2PConfiguration.setVersion(pushContent.getVersion());

            p2PConfiguration.setSp(sp);
            p2PConfiguration.setRn(std.getRn());
            p2PConfiguration.setKey(std.getKey());
        }

        return p2PConfiguration;
    }

    /**
     * Ids are not unique: calls return 0 through 39 in turn. With the counter at 39, a call
     * returns 39 and moves the counter to 40; the next call resets it to 0, returns 0 and leaves
     * 1. The 41st notification therefore reuses id 0 and replaces whatever is still shown there.
     */
    public static int generateNotifId() {
        if (notifIdCounter >= 40) {
            notifIdCounter = 0; //reset notif id
        }

        return notifIdCounter++;
    }

    /**
     * FLAG_GROUP_SUMMARY is one bit in flags, so the masked value is compared with the flag itself
     * rather than the whole field being tested.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static boolean isGroupSummary(Notification notification) {
        return (notification.flags & Notification.FLAG_GROUP_SUMMARY)
                == Notification.FLAG_GROUP_SUMMARY;
    }

    /**
     * Posts a call-style notification with sound, the vibration pattern above, and a white light
     * that is on for 500 ms and off for 5000 ms. Auto-cancel is off and no content intent is set,
     * so tapping it does not dismiss it.
     */
    public static void showRingingNotif(Context context, LucyNotifMessage notifMessage, long time) {
        Logger.v("Displaying ringing notification: " + notifMessage.getNotifTitle());
        String title = notifMessage.getNotifTitle();
        String message = notifMessage.getNotifContent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId)
                .setShowWhen(false)
                .setContentTitle(title)
                .setShowWhen(true) //display time in system notification bar
                .setWhen(time) //notification time
                .setVibrate(vibratePattern)
                .setLights(Color.WHITE, 500, 5000)
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLocalOnly(false);

        builder.setColor(ContextCompat.getColor(context, R.color.notif_default_color))
                .setSmallIcon(R.drawable.ic_activite_monitoring_notifications);

        // Grouping is applied only on N and later, matching the guard in updateGroupSummary.
        if (SystemUtils.isNOrLater()) {
            builder.setGroup("1");
        }

        int notifId = generateNotifId();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        // Cancelling first removes any notification still under this reused id, so the new one is
        // posted fresh.
        notificationManagerCompat.cancel(notifId);
        notificationManagerCompat.notify(notifId, notification);
    }

    /**
     * Missed-call notifications join group "3" on N and later and then refresh the group summary
     * through updateGroupSummary.
     */
    public static void showMissCallNotif(Context context, LucyNotifMessage notifMessage, int notifId,
            long time, PushContent pushContent) {
        Logger.v("Displaying miss call notification: " + notifMessage.getNotifTitle());

        String title = notifMessage.getNotifTitle();
        String message = notifMessage.getNotifContent();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId)
                .setShowWhen(true) //display time in system notification bar
                .setWhen(time) //notification time
                .setContentTitle(title)
                .setContentText(message)
                .setColor(ContextCompat.getColor(context, R.color.notif_default_color))
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_CALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLocalOnly(false);

        if (null != pushContent) {
            // With a fixed request code, every missed-call PendingIntent matches the same system
            // record, because the component and action are also the same. Whether its extras are
            // replaced depends on the flags from getPendingIntentFlags.
            int requestCode = 2147473653;
            Intent intent = createMainActivityIntent(context, pushContent);
            PendingIntent result = PendingIntent.getActivity(context, requestCode, intent,
                    AndroidFrameworkUtils.getPendingIntentFlags());
            builder.setContentIntent(result);
        }

        if (SystemUtils.isNOrLater()) {
            builder.setGroup("3");
        }

        // A non-zero notifId is used as given; 0 falls back to the device id hash. Repeated missed
        // calls from one device then replace each other, while calls from different devices stack.
        // For example, notifId 0 with hash 12345 posts under 12345.
        int id = notifId != 0 ? notifId : notifMessage.getDeviceIdHashCode();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        Notification notification = builder.build();
        notificationManagerCompat.notify(id, notification);

        // Passes -1 as the excluded id and the notification just built as the initial child, so
        // findGroupChild returns that notification and the summary is checked against its tap
        // target.
        updateGroupSummary(context, -1, notification);
    }

    /**
     * Goes through postNotification with no pushContent, so the caller's intent becomes the tap
     * target. It passes 0 as the when time and uses the application context.
     */
    public static void showEmailVerifiedNotif(Intent intent) {
        Logger.v("Displaying user email verified notification");
        Context context = AppApplication.getAppContext();
        int notifId = 2147473657;
        String title = AndroidApplication.getStringResource(R.string.app_name);
        String message = AndroidApplication.getStringResource(R.string.email_verified_msg);
        postNotification(context, title, message, 0l, R.drawable.ic_activite_monitoring_notifications, "10",
                notifId, null, intent);
    }

    /**
     * The message resource is formatted with the app name as its argument. Like the email notice,
     * it goes through postNotification with the caller's intent as the tap target.
     */
    public static void showAuthAppInstalledNotif(Intent intent) {
        Logger.v("Displaying auth app installed notification");
        Context context = AppApplication.getAppContext();
        String title = AndroidApplication.getStringResource(R.string.auth_app_installed_notification_title);
        String appName = AndroidApplication.getStringResource(R.string.app_name);
        String message = AndroidApplication.getStringResource(R.string.auth_app_installed_notification_message, appName);
        postNotification(context, title, message, 0, R.drawable.ic_activite_monitoring_notifications, "20",
                2147473667, null, intent);
    }
}
