/*
 * A started service driven by intents from its own two factory methods: the accept intent carries
 * the push content, the decline intent carries nothing. onStartCommand logs the choice, cancels
 * any vibration and, from Android 6 on, cancels each active call-category notification in the
 * ringing group. It then stops itself for that start id. Binding is refused.
 */
package com.galtaza.demo2.push.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galtaza.demo2.models.PushContent;

/**
 * Ends the ringing of a camera call once the user answers or declines it on the call screen: the
 * vibration stops and the ringing call notifications (NotifUtils.showRingingNotif) are removed.
 */
public class RingingService extends Service {
    private static final String TAG = "RingingService";

    public static final String ACTION_ACCEPT = "com.galtaza.demo2.push.audio.ACTION_ACCEPT";
    public static final String ACTION_DECLINE = "com.galtaza.demo2.push.audio.ACTION_DECLINE";
    /**
     * Key of the Serializable PushContent on the accept intent; onStartCommand reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_PUSH_CONTENT = "extra_push_content";

    /** Group NotifUtils gives the ringing notifications. */
    private static final String RINGING_NOTIF_GROUP = "1";

    public static Intent createAcceptActionIntent(Context context, PushContent pushContent) {
        return new Intent(context, RingingService.class)
                .setAction(ACTION_ACCEPT)
                .putExtra(EXTRA_PUSH_CONTENT, pushContent);
    }

    public static Intent createDeclineActionIntent(Context context) {
        return new Intent(context, RingingService.class).setAction(ACTION_DECLINE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they start the service with the factory
        // intents instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action matches neither branch, so the service only stops
        // itself.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_ACCEPT.equals(action)) {
            PushContent pushContent = (PushContent) intent.getSerializableExtra(EXTRA_PUSH_CONTENT);
            Log.d(TAG, "Call accepted" + (pushContent != null ? " from " + pushContent.getCameraname() : ""));
            stopRinging();
        } else if (ACTION_DECLINE.equals(action)) {
            Log.d(TAG, "Call declined");
            stopRinging();
        }
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void stopRinging() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }

        // Active notifications can be listed from Android 6 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both conditions must hold: a call notification in another group, or a ringing-group
        // notification of another category, stays.
        for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
            Notification notification = statusBarNotification.getNotification();
            if (Notification.CATEGORY_CALL.equals(notification.category)
                    && RINGING_NOTIF_GROUP.equals(notification.getGroup())) {
                // The cancel uses tag and id together, because a notification posted with a tag is
                // matched only by that same tag.
                notificationManager.cancel(statusBarNotification.getTag(), statusBarNotification.getId());
            }
        }
    }
}
