/*
 * Keeps a single call notification up to date as a call moves through its states. Every post goes
 * to the "call_notification" channel under id 1000. Shared fields hold the header title, large
 * icon, last status text and last call state, and each post rebuilds the notification from them.
 * For on-net calls the remote user's profile loads asynchronously: its name updates the title and
 * then, if an image URL exists, the loaded icon updates the large icon, with a repost each time.
 * When built with a Service, posts go through startForeground so the notification keeps that
 * service in the foreground; otherwise they go through NotificationManager.notify.
 */
package com.m800.uikit.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.m800.sdk.call.IM800CallSession;
import com.m800.uikit.R;
import com.m800.uikit.call.interactor.LoadUserIconInteractor;
import com.m800.uikit.call.view.M800CallScreenActivity;
import com.m800.uikit.interactor.GetUserProfileInteractor;
import com.m800.uikit.interactor.InteractorCallback;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.recent.M800RecentActivity;

/**
 * Default call notification manager
 */
public class M800CallNotificationManager {

    /**
     * Set only when the constructor's context is a Service; postNotification uses it to choose
     * between startForeground and a plain notify.
     */
    private Service service;
    private Context context;
    private NotificationManager notificationManager;

    /**
     * Last stored status text. The profile and icon callbacks and dismissVideoCallRequest repost
     * it.
     */
    private String currentStatus;
    private String title;
    private Bitmap largeIcon;

    /**
     * Previous call state, compared so that the talking status posts only once per entry into
     * Talking; null before the first state update.
     */
    private IM800CallSession.State state;

    private LoadUserIconInteractor userIconLoader;
    private GetUserProfileInteractor userProfileLoader;

    public M800CallNotificationManager(Context context, ModuleManager moduleManager) {
        if (context instanceof Service) {
            this.service = (Service) context;
        }
        this.context = context;
        // Default header until a profile name or an offnet jid replaces it.
        this.title = context.getString(R.string.uikit_call);
        userIconLoader = new LoadUserIconInteractor(context, moduleManager);
        userProfileLoader = new GetUserProfileInteractor(moduleManager);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before the first post on Android O and later; one resource serves
        // as both its name and its description.
        ChannelHelper.createChannel(this.context, "call_notification", R.string.uikit_call_notification, R.string.uikit_call_notification);
    }

    private Intent createCallScreenIntent() {
        return new Intent(context, M800CallScreenActivity.class);
    }

    private Notification buildNotification(String statusText, boolean autoCancel, Intent intentToOpen) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentToOpen, 0);
        Notification notification = new NotificationCompat.Builder(context, "call_notification")
                .setContentTitle(title)
                .setContentText(statusText)
                .setContentIntent(pendingIntent)
                .setLargeIcon(largeIcon)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(autoCancel)
                .setTicker(statusText)
                .build();
        return notification;
    }

    private Intent createRecentIntent() {
        return new Intent(context, M800RecentActivity.class);
    }

    private void updateWithProfile(UserProfile profile, final boolean autoCancel, final Intent intentToOpen) {
        // The title is set and posted before the icon request, so the name shows without waiting
        // for the image.
        title = profile.getName();
        postNotification(currentStatus, autoCancel, intentToOpen);

        // The icon load starts only for a non-empty image URL; otherwise the current large icon is
        // kept.
        if (!TextUtils.isEmpty(profile.getProfileImageURL())) {
            userIconLoader.execute(profile.getProfileImageURL(), new InteractorCallback<String, Bitmap>() {
                @Override
                public void onSuccess(String profileImageURL, Bitmap icon) {
                    largeIcon = icon;
                    // currentStatus is read when the icon arrives, so a status that changed during
                    // the load is what gets shown.
                    postNotification(currentStatus, autoCancel, intentToOpen);
                }
            });
        }
    }

    private void showCallNotification(int statusResId, IM800CallSession.CallType callType, String remoteUserJid) {
        currentStatus = context.getString(statusResId);
        // Onnet calls resolve a display name from the profile and Offnet calls show the raw jid as
        // the title. Any other call type posts nothing, although currentStatus has already been
        // replaced.
        if (callType == IM800CallSession.CallType.Onnet) {
            setRemoteUserJidAndShowNotification(remoteUserJid, true, createRecentIntent());
        } else if (callType == IM800CallSession.CallType.Offnet) {
            title = remoteUserJid;
            postNotification(currentStatus, true, createRecentIntent());
        }
    }

    private void postNotification(String statusText, boolean autoCancel, Intent intentToOpen) {
        Notification notification = buildNotification(statusText, autoCancel, intentToOpen);
        if (service != null) {
            // The fixed id 1000 makes each post replace the previous call notification instead of
            // adding a new one.
            service.startForeground(1000, notification);
        } else {
            notificationManager.notify(1000, notification);
        }
    }

    /**
     * Reposts the stored status. showVideoCallRequest never changes currentStatus, so
     * this brings back the status shown before the invite.
     */
    public void dismissVideoCallRequest() {
        postNotification(currentStatus, false, createCallScreenIntent());
    }

    /**
     * Loads the remote user's profile, sets it in the header and shows the notification with the status.
     */
    public void setRemoteUserJidAndShowNotification(String remoteUserJid, final boolean autoCancel, final Intent intentToOpen) {
        // Posting happens inside the success callback, so nothing shows until the profile loads.
        // The autoCancel and intent given here are reused for both the name post and the icon
        // post.
        userProfileLoader.execute(remoteUserJid, new InteractorCallback<String, UserProfile>() {
            @Override
            public void onSuccess(String remoteUserJid, UserProfile userProfile) {
                updateWithProfile(userProfile, autoCancel, intentToOpen);
            }
        });
    }

    /**
     * Shows the status on the notification.
     */
    public void showCallStatusAndShowNotification(String statusText, IM800CallSession.State state) {
        IM800CallSession.State prevState = this.state;
        this.state = state;

        switch (state) {
            case Talking:
                // Entering Talking posts the localized talking text once, and repeated Talking
                // updates are ignored along with their statusText. Example: Ringing, Talking,
                // Talking gives two posts.
                if (prevState != IM800CallSession.State.Talking) {
                    currentStatus = context.getString(R.string.uikit_talking);
                    postNotification(currentStatus, false, createCallScreenIntent());
                }
                break;

            default:
                // Other states store the caller's text before posting it, so later reposts show
                // it.
                currentStatus = statusText;
                postNotification(statusText, false, createCallScreenIntent());
                break;
        }
    }

    public void showIncomingCallNotification(IM800CallSession.CallType callType, String remoteUserJid) {
        showCallNotification(R.string.uikit_incoming_call, callType, remoteUserJid);
    }

    public void showMissedCallNotification(IM800CallSession.CallType callType, String remoteUserJid) {
        showCallNotification(R.string.uikit_missed_call, callType, remoteUserJid);
    }

    public void showVideoCallRequest(String remoteUserJid) {
        String statusText = context.getString(R.string.uikit_param_invites_you_to_join_a_video_call_join, remoteUserJid);
        // autoCancel is false, so the invite stays after a tap on it, which opens the call screen.
        postNotification(statusText, false, createCallScreenIntent());
    }
}
