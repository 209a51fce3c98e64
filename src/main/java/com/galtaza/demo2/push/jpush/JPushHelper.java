/*
 * Turns JPush notification broadcasts into the app's push handling by extending PushNotifHandler
 * and overriding its protected hooks. parsePushData reads the bundle's EXTRA JSON, descends into
 * jsonExtra and then notification.extra, and maps that object to a PushContent whose description
 * is the ALERT text. Of the per-type handlers, only handleMissedCallNotif acts: it replaces the
 * notification JPush posted with a missed-call one under the same id. The class is meant to be
 * used as one shared instance obtained through getInstance.
 */
package com.galtaza.demo2.push.jpush;

import android.content.Context;
import android.os.Bundle;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.firebase.message.LucyNotifMessage;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.push.PushNotifHandler;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class JPushHelper extends PushNotifHandler {

    /**
     * Null until the first getInstance call; it is public and non-final, so other code can also
     * read or replace it directly.
     */
    public static JPushHelper sInstance;

    /**
     * Private so that instances come only from getInstance.
     */
    private JPushHelper() {

    }

    public static JPushHelper getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the class lock stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (JPushHelper.class) {
                if (sInstance == null) {
                    sInstance = new JPushHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Empty: no notification is built or changed here for ringing pushes.
     */
    @Override
    protected void handleRingingNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleMissedCallNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        // Bundle.getInt yields 0 when the key is absent, so a missing id cancels and reuses id 0.
        int notifId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        // The notification JPush posted is removed before a replacement is shown with the same id,
        // so only one entry for this push remains.
        NotifUtils.cancelNotification(context, notifId);

        // Notif title for missing call
        LucyNotifMessage notifMessage = new LucyNotifMessage();
        // The camera name becomes the title, and the text below comes from a string resource.
        notifMessage.setNotifTitle(pushContent.getCameraname());

        // Missing call
        notifMessage.setNotifContent(AppApplication.getStringResource(R.string.push_notif_missing_call));

        // These fields are copied unchanged from the parsed PushContent onto the message that is
        // shown.
        notifMessage.setUuid(pushContent.getUuid());
        notifMessage.setTime(pushContent.getTime());
        notifMessage.setVal(pushContent.getVal());
        notifMessage.setStd(pushContent.getStd());
        notifMessage.setAlert(pushContent.getAlert());

        NotifUtils.showMissCallNotif(context, notifMessage, notifId, notifTime, pushContent);
    }

    @Override
    protected void handleMotionNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleHighTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleStatusChangeNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleSoundNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleLowBatteryNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleLowTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    // JPush itself shows the notifications of these types, as for the alerts above.

    @Override
    protected void handleSDCardFullNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleServerInfoNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleSharedDeviceRemovedNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleCleanNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleHighTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleLowTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleHighHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleLowHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleHighAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected void handleLowAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
    }

    @Override
    protected PushContent parsePushData(Bundle bundle) throws Exception {
        PushContent pushContent = null;
        // Failures from here through the getJSONObject calls are not caught in this method and
        // reach the caller, as declared by throws Exception; a missing EXTRA string makes the
        // replace call below fail the same way.
        String extraData =  bundle.getString("cn.jpush.android.EXTRA");
        // Escaped quotes become single quotes. For example, {"jsonExtra":"{\"a\":1}"} becomes
        // {"jsonExtra":"{'a':1}"}. org.json accepts single-quoted names and values, so the inner
        // parse on the next lines still succeeds. Apostrophes are escaped first so that they stay
        // inside those single-quoted values.
        extraData = extraData.replace("'", "\\\\\\'").replace("\\\"", "'");

        JSONObject extraDataJsonObj = new JSONObject(extraData);
        // jsonExtra holds a second JSON document as a string, so it is parsed again after it is
        // read.
        String jsonStringExtra = extraDataJsonObj.getString("jsonExtra");
        JSONObject jsonObject = new JSONObject(jsonStringExtra);

        // getJSONObject throws when notification or its extra object is absent, so both levels
        // must exist.
        JSONObject extra = jsonObject.getJSONObject("notification").getJSONObject("extra");

        // Content of push message
        String pushMessage = bundle.getString("cn.jpush.android.ALERT");

        // The extra object is serialised back to text so Gson can bind its fields onto PushContent
        // by name.
        String extrasJsonString = extra.toString();

        // On a parse error the error is logged and null is returned
        try {
            Gson gson = new Gson();
            pushContent = gson.fromJson(extrasJsonString, PushContent.class);
            // The notification's alert text is kept as the description, apart from the extra
            // fields.
            pushContent.setDescription(pushMessage);
        } catch (Exception e) {
            Logger.e("JPushHelper - parse push data error. " + e.toString());
        }

        // Null when Gson mapping or setDescription failed; otherwise the filled PushContent.
        return pushContent;
    }
}
