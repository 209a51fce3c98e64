/*
 * Turns an incoming push Bundle into app actions. Each public entry point parses the Bundle with
 * the subclass's parsePushData. It then opens an activity, reports to a PushNotifPresenter, or
 * calls one of the abstract per-alert hooks a subclass implements. handleNotificationReceive is
 * the main path: it publishes a live notification, picks one hook from the alert type, and posts a
 * NewEventPushedEvent when the push has an event id. The public instance methods are synchronized
 * on the handler, so it processes one push at a time. Exceptions from parsing or hooks are caught
 * and printed, never rethrown.
 */
package com.galtaza.demo2.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.activities.push.PushActivity;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.models.LiveNotification;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.PushData;
import com.galtaza.demo2.push.mqtt.PushNotifPresenter;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.WakeLockUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public abstract class PushNotifHandler {
    public static final String JPUSH_PNS = "and_jpush";
    public static final String MIPUSH_PNS = "and_mipush";
    /**
     * Same value as FIREBASE_PNS; this is the provider name RegisterPushUtils sends with an FCM
     * token, while JPUSH_PNS is sent on the non-Firebase path.
     */
    public static final String TY_PUSH_PROVIDER_FCM = "fcm";
    public static final String FIREBASE_PNS = "fcm";

    public static final String ANDROID_EXTRA = "android";
    public static final String SERVER_EXTRA = "extra";
    public static final String SERVER_JSON_EXTRA = "jsonExtra";
    public static final String SERVER_NOTIFICATION = "notification";
    /**
     * Sixty seconds: a ringing push whose time is older than this is handled as a missed call
     * instead of a live ring.
     */
    public static final long CALL_NOTIFICATION_TIMEOUT = 60 * 1000L;

    /**
     * Every entry point starts here; a null result makes the caller log and stop, and a thrown
     * exception is caught by the caller.
     */
    protected abstract PushContent parsePushData(Bundle bundle) throws Exception;

    /**
     * For every hook, notifTime is the push time in epoch milliseconds, or 0 when the time was
     * missing or unparseable; the ringing hook is only called with a parsed time.
     */
    protected abstract void handleRingingNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleMissedCallNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleMotionNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleLowBatteryNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleSDCardFullNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleStatusChangeNotif(Context cpntext, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleSoundNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleHighTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleLowTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleHighTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleLowTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleCleanNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleHighHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleLowHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleHighAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleLowAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleServerInfoNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;

    protected abstract void handleSharedDeviceRemovedNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception;


    /**
     * RegisterPushUtils.shouldSaveThisUserChannel switches on these values and returns true for
     * each of them.
     */
    public enum PushService {
        MQTT, JPUSH, MIPUSH
    }


    public PushNotifHandler() {
    }

    private static void startMainActivity(Context context, PushContent pushContent) {
        Intent mainActivityIntent = NotifUtils.createMainActivityIntent(context, pushContent);
        context.getApplicationContext().startActivity(mainActivityIntent);
    }

    private static void startPushActivity(Context context, PushContent pushContent) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), PushActivity.class);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opened by the ring, not by the user: the screen it covers is not told the user left it (onUserLeaveHint).
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The CPU is kept awake so the call screen can come up while the device is asleep.
        WakeLockUtils.acquireCpuWakeLock(context);

        intent.putExtra("extra_string_push_notification_content", pushContent);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Returns true when the device-inner screen is showing the camera with this uuid. Example:
     * tracker on DeviceInnerFragment with data "abc" and newUuid "abc" gives true; any other
     * screen gives false. An empty uuid also returns true, so callers suppress their UI for it.
     */
    public static boolean isDisplayCurrentCamStream(String newUuid) {
        if (TextUtils.isEmpty(newUuid)) {
            Logger.e("Push notification cam uuid is empty.");
            return true;
        }

        CurrentScreenTracker tracker = CurrentScreenTracker.getInstance();
        if (tracker.isDisplayingScreen(DeviceInnerFragment.class)) {
            // Assumes the tracker's data for this screen is the camera uuid as a String; anything
            // else throws ClassCastException.
            String currentUuid = (String) tracker.getData();
            Logger.d("isDisplayCurrentCamStream - currentUuid=" + currentUuid + " - newUuid=" + newUuid);
            return newUuid.equals(currentUuid);
        } else {
            return false;
        }
    }

    /**
     * Handle app kick event
     *
     * @param bundle - receive push notification bundle
     */
    public synchronized void handleAppKickEvent(Context context, Bundle bundle) {
        // Reached directly and from handleNotificationReceive; in both cases the Bundle is parsed
        // again here, and a null result does nothing.
        Log.d("PushNotifHandler", "Handle app kick event");

        try {
            PushContent pushContent = parsePushData(bundle);
            Log.d("PushNotifHandler", "Handle app kick event, push content: " + pushContent);

            if (pushContent != null) {
                PushNotifPresenter presenter = new PushNotifPresenter();
                presenter.notifyAppKickOut(pushContent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle user opened push event like View and Decline on notif panel
     *
     * @param bundle  - receive push notification bundle
     */
    public synchronized void handleNotificationOpened(Context context, Bundle bundle) {
        try {
            PushContent pushContent = parsePushData(bundle);
            if (pushContent != null) {
                Log.d("PushNotifHandler", "handleNotificationOpened, regId: " + pushContent.getUuid() + ", alert: " + pushContent.getAlert());
                // Alerts that can start a stream skip the main screen when that camera is already
                // streaming; other alerts always open it.
                if (PushConstant.canStartStreamingOnNotifClick(pushContent.getAlert())) {
                    if (!isDisplayCurrentCamStream(pushContent.getUuid())) {
                        startMainActivity(context, pushContent);
                    } else {
                        Log.d("PushNotifHandler", "handleNotificationOpened, this camera is streaming now. Do not display push.");
                    }
                } else {
                    startMainActivity(context, pushContent);
                }
            } else {
                Log.e("PushNotifHandler", "On notification opened, pushContent is null. Invalid push data.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle user receiving push notification
     *
     * @param bundle  - receive push notification bundle
     */
    public synchronized void handleNotificationReceive(Context context, Bundle bundle) {
        try {
            // A subclass's hooks and the other entry points parse the same Bundle again, so
            // parsePushData must give the same result for repeated calls.
            PushContent pushContent = parsePushData(bundle);

            if (pushContent != null) {
                // Runs before type dispatch, so every parsed push, including unknown alert types,
                // reaches the live notification feed.
                notifyLiveNotificationEvent(pushContent);
                String strCallTime = pushContent.getTime();
                // May be null; the branches below then pass 0 as the notification time.
                Calendar callTimeCalendar = CalendarUtils.safeParseTime(strCallTime);

                if (PushConstant.isRingingNotif(pushContent.getAlert())) {
                    if (callTimeCalendar == null) {
                        Log.d("PushNotifHandler", "Parse time is null. Will show missed call notif: " + strCallTime);
                    }

                    long MISS_LATENCY_CALL_INTERVAL = CALL_NOTIFICATION_TIMEOUT;
                    // Example: a push stamped 45 s ago gives 45,000 ≤ 60,000 and rings; one 75 s
                    // old becomes a missed call. A time in the future gives a negative difference
                    // and also rings.
                    if (callTimeCalendar != null && (System.currentTimeMillis() - callTimeCalendar.getTimeInMillis() <= MISS_LATENCY_CALL_INTERVAL)) {
                        // The hook runs even when the full-screen activity is suppressed below
                        // because the camera is already on screen.
                        handleRingingNotif(context, bundle, pushContent, callTimeCalendar.getTimeInMillis());
                        if (!isDisplayCurrentCamStream(pushContent.getUuid())) {
                            startPushActivity(context, pushContent);
                        } else {
                            Log.d("PushNotifHandler", "This camera is streaming now. Do not display push.");
                        }
                    } else {
                        Log.d("PushNotifHandler", "Show missed call from: " + pushContent.getCameraname());
                        if (callTimeCalendar != null) {
                            Log.d("PushNotifHandler", "Latency=" + (System.currentTimeMillis() - callTimeCalendar.getTimeInMillis()) / 1000);
                        }

                        // An unparsed time also lands here, passing 0.
                        handleMissedCallNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                    }
                } else if (PushConstant.isMotionDetectNotif(pushContent.getAlert())) {
                    handleMotionNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isHighTempNotif(pushContent.getAlert())) {
                    handleHighTempNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isLowBatteryNotif(pushContent.getAlert())) {
                    handleLowBatteryNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isSoundDetectNotif(pushContent.getAlert())) {
                    handleSoundNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isStatusChangeNotif(pushContent.getAlert())) {
                    handleStatusChangeNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isLowTempNotif(pushContent.getAlert())) {
                    handleLowTempNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isSdcardFullNotif(pushContent.getAlert())) {
                    handleSDCardFullNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isAppKickNotif(pushContent.getAlert())) {
                    // No abstract hook for app kick; the kick-out is reported through the
                    // presenter only.
                    handleAppKickEvent(context, bundle);
                } else if (PushConstant.isHighTempApNotif(pushContent.getAlert())) {
                    handleHighTempApNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isLowTempApNotif(pushContent.getAlert())) {
                    handleLowTempApNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isCleanDetectNotif(pushContent.getAlert())) {
                    handleCleanNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isHighHumidityNotif(pushContent.getAlert())) {
                    handleHighHumidityNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isLowHumidityNotif(pushContent.getAlert())) {
                    handleLowHumidityNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isHighAqiNotif(pushContent.getAlert())) {
                    handleHighAQINotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isLowAqiNotif(pushContent.getAlert())) {
                    handleLowAQINotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                } else if (PushConstant.isShareDevRemovedNotif(pushContent.getAlert())) {
                    // The hook and the presenter only run when a non-empty removed-device list is
                    // present.
                    if (pushContent.getData() != null && !TextUtils.isEmpty(pushContent.getData().getListDeviceRemoved())) {
                        handleSharedDeviceRemovedNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                        notifySharedDevRemovedEvent(context, pushContent);
                    } else {
                        Log.d("PushNotifHandler", "Could not detect and handle this share device removed event with no data");
                    }
                } else if (PushConstant.isServerInfoNotif(pushContent.getAlert())) {
                    handleServerInfoNotif(context, bundle, pushContent, (callTimeCalendar != null ? callTimeCalendar.getTimeInMillis() : 0));
                    // The hook runs first, then the title and description go to the presenter
                    // after a second parse.
                    handleServerInfoEvent(context, bundle);
                } else {
                    Log.e("PushNotifHandler", "Could not detect and handle this type of push content: " + pushContent);
                }

                // Checked for every alert type, even unrecognised ones; the flag tells listeners
                // whether it was a motion event.
                if (!TextUtils.isEmpty(pushContent.getEventId())) {
                    boolean isMotionDetectNotif = PushConstant.isMotionDetectNotif(pushContent.getAlert());
                    AndroidApplication.getEvenBusController().postEvent(new NewEventPushedEvent(pushContent.getUuid(), pushContent.getEventId(), isMotionDetectNotif));
                }

            } else {
                Log.e("PushNotifHandler", "PushContent is null. Invalid push data.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the push title and description to the presenter; a null parse result does nothing.
     */
    public synchronized void handleServerInfoEvent(Context context, Bundle bundle) {
        Log.d("PushNotifHandler", "Handle info server event");

        try {
            PushContent pushContent = parsePushData(bundle);
            if (pushContent != null) {
                PushNotifPresenter presenter = new PushNotifPresenter();
                presenter.notifyInfoServer(pushContent.getTitle(), pushContent.getDescription());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pushContent must be non-null since it is read at once. The time is left unset when missing
     * or unparseable.
     */
    public synchronized void notifyLiveNotificationEvent(PushContent pushContent) {
        LiveNotification liveNotification = new LiveNotification();
        liveNotification.setCameraName(pushContent.getCameraname());
        liveNotification.setDeviceId(pushContent.getUuid());
        liveNotification.setDescription(pushContent.getDescription());
        liveNotification.setAlertType(pushContent.getAlert());

        String strCallTime = pushContent.getTime();
        if (strCallTime != null) {
            Calendar callTimeCalendar = CalendarUtils.safeParseTime(strCallTime);

            if (callTimeCalendar != null) {
                long pushNotifTime = callTimeCalendar.getTimeInMillis();
                liveNotification.setTime(pushNotifTime);
            }
        }

        PushNotifPresenter presenter = new PushNotifPresenter();
        presenter.notifyLiveNotification(liveNotification);
    }

    /**
     * Turns the comma-separated removed-device list into a list for the presenter; null content,
     * data or list only log.
     */
    public synchronized void notifySharedDevRemovedEvent(Context context, PushContent pushContent) {
        try {
            if (pushContent != null) {
                PushData pushData = pushContent.getData();

                if (pushData != null) {
                    String removedList = pushData.getListDeviceRemoved();
                    Log.d("PushNotifHandler", "Handle shared device removed event, list device removed: " + removedList);
                    if (removedList != null) {
                        // No trimming, and trailing empty parts are dropped: "a, b," gives "a" and
                        // " b".
                        String[] listRemoved = removedList.split(",");

                        // Copied into a resizable ArrayList because Arrays.asList returns a
                        // fixed-size view of the array.
                        ArrayList<String> listRemovedDevices = new ArrayList<>(Arrays.asList(listRemoved));
                        PushNotifPresenter presenter = new PushNotifPresenter();
                        presenter.notifySharedDevRemoved(listRemovedDevices);
                    }
                } else {
                    Log.d("PushNotifHandler", "Handle shared device removed event, null push data");
                }
            } else {
                Log.d("PushNotifHandler", "Handle shared device removed event, null push content");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
