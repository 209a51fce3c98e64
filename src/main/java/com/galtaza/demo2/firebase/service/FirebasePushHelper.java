/*
 * Turns parsed push content into notifications, one per alert kind, by overriding the per-type
 * hooks of PushNotifHandler. The helper is a lazily created singleton. The messaging service
 * stores a PushContent in a Bundle under EXTRA_FIREBASE_DATA and calls handleNotificationReceive,
 * and parsePushData is the override that reads it back out. Every hook converts the content with
 * toNotifMessage, and all but the ringing hook also pass the raw PushContent and the arrival time
 * to the matching NotifUtils method.
 */
package com.galtaza.demo2.firebase.service;

import android.content.Context;
import android.os.Bundle;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.firebase.message.LucyNotifMessage;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.push.PushNotifHandler;
import com.orhanobut.logger.Logger;

public class FirebasePushHelper extends PushNotifHandler {
    /**
     * Holds the single instance once getInstance has run, and stays null until then.
     */
    public static FirebasePushHelper sInstance;
    /**
     * Bundle key shared with LucyFirebaseMessagingService, which stores the PushContent under it.
     * If the key changes on one side only, getSerializable finds nothing and parsePushData returns
     * null.
     */
    public static final String EXTRA_FIREBASE_DATA = "firebase_message_extra_push_data";

    private FirebasePushHelper() {
    }

    /**
     * Maps PushContent onto a fresh message field by field. The notification title comes from
     * getTitle and the body from getDescription, unlike LucyNotifMessage.createFrom, which uses
     * the camera name and the device id.
     */
    private LucyNotifMessage toNotifMessage(PushContent pushContent){
        LucyNotifMessage notifMessage = new LucyNotifMessage();

        notifMessage.setAlert(pushContent.getAlert());
        notifMessage.setUuid(pushContent.getUuid());
        notifMessage.setStd(pushContent.getStd());
        notifMessage.setVal(pushContent.getVal());
        notifMessage.setTime(pushContent.getTime());
        notifMessage.setCameraname(pushContent.getCameraname());
        notifMessage.setNotifContent(pushContent.getDescription());
        notifMessage.setNotifTitle(pushContent.getTitle());
        // Every message built here has hasSound set to true, whatever the incoming content says.
        notifMessage.setHasSound(true);

        return notifMessage;
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists.
     * The inner test stops two threads that both passed the first test from each making an
     * instance.
     */
    public static FirebasePushHelper getInstance() {
        if (sInstance == null) {
            synchronized (FirebasePushHelper.class) {
                if (sInstance == null) {
                    sInstance = new FirebasePushHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected PushContent parsePushData(Bundle pushBundle) throws Exception {
        // Returns null after logging when the stored value is not a PushContent, since the
        // ClassCastException is caught. A missing key also yields null.
        PushContent pushContent = null;
        try {
            pushContent = (PushContent) pushBundle.getSerializable(EXTRA_FIREBASE_DATA);
        } catch (Exception e) {
            Logger.e("FirebasePushHelper - parse push data error. " + e.toString());
        }

        return pushContent;
    }

    @Override
    protected void handleCleanNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        // Like most hooks below, this hands NotifUtils both the converted message and the original
        // PushContent, so the utility can read from either. The arrival timestamp is passed
        // through unchanged.
        NotifUtils.showCleanNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleHighAQINotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showHighAQINotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleHighHumidityNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showHighHumidityNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleHighTempApNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showHighTempApNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleHighTempNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showHighTempNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleLowAQINotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showLowAQINotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleLowBatteryNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showLowBatteryNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleLowHumidityNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showLowHumidityNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleLowTempApNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showLowTempApNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleLowTempNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showLowTempNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleMissedCallNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        LucyNotifMessage msg = toNotifMessage(pushContent);
        // The body text is replaced by a fixed string resource, dropping the description that
        // toNotifMessage copied in.
        msg.setNotifContent(AndroidApplication.getStringResource(R.string.push_notif_missing_call));
        // Unlike the other hooks, this one supplies a freshly generated notification id from
        // NotifUtils, placed before the timestamp.
        NotifUtils.showMissCallNotif(context, msg, NotifUtils.generateNotifId(), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleMotionNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showMotionNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleRingingNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        LucyNotifMessage msg = toNotifMessage(pushContent);
        // Uses the application context instead of the given one and passes no PushContent, so
        // NotifUtils gets only the converted message and the arrival time.
        NotifUtils.showRingingNotif(AppApplication.getAppContext(), msg, arriveTimestamp);
    }

    @Override
    protected void handleSDCardFullNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showSDCardFullNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleServerInfoNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showServerInfoNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleSharedDeviceRemovedNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showSharedDeviceRemovedNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleSoundNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showSoundNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }

    @Override
    protected void handleStatusChangeNotif(Context context, Bundle pushBundle, PushContent pushContent, long arriveTimestamp) throws Exception {
        NotifUtils.showStatusChangeNotif(context, toNotifMessage(pushContent), arriveTimestamp, pushContent);
    }
}
