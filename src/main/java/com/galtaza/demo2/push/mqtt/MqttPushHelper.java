/*
 * Turns MQTT push payloads into notifications for the shared PushNotifHandler flow.
 * MqttPushService puts the received MqttPushInfo in a Bundle and passes it to the inherited
 * handleNotificationReceive or handleAppKickEvent. The overrides here turn that Bundle into a
 * PushContent and give one display method per notification kind. Each display method copies the
 * PushContent into a fresh LucyNotifMessage and hands it to the matching NotifUtils show method.
 * One shared instance is created lazily through getInstance.
 */
package com.galtaza.demo2.push.mqtt;

import android.content.Context;
import android.os.Bundle;

import com.android.appkit.AndroidApplication;
import com.obdavio.push.data.MqttPushInfo;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.firebase.message.LucyNotifMessage;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.push.PushNotifHandler;
import com.orhanobut.logger.Logger;

public class MqttPushHelper extends PushNotifHandler {
    /**
     * Bundle key under which MqttPushService stores the MqttPushInfo; parsePushData reads the same
     * key, so both sides must keep it in step.
     */
    public static final String EXTRA_MQTT_DATA = "mqtt_message_extra_push_data";
    /**
     * Set only by getInstance; stays null until the first call.
     */
    public static MqttPushHelper sInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private MqttPushHelper() {
        super();
    }

    /**
     * Copies alert, uuid, std, val, time and camera name from the parsed push, using the
     * description as notification content and the title as notification title. Every handler
     * starts from this message, so a field added here reaches all notification kinds.
     */
    private LucyNotifMessage buildNotifMessage(PushContent pushContent) {
        LucyNotifMessage lucyNotifMessage = new LucyNotifMessage();
        lucyNotifMessage.setAlert(pushContent.getAlert());
        lucyNotifMessage.setUuid(pushContent.getUuid());
        lucyNotifMessage.setStd(pushContent.getStd());
        lucyNotifMessage.setVal(pushContent.getVal());
        lucyNotifMessage.setTime(pushContent.getTime());
        lucyNotifMessage.setCameraname(pushContent.getCameraname());
        lucyNotifMessage.setNotifContent(pushContent.getDescription());
        lucyNotifMessage.setNotifTitle(pushContent.getTitle());
        return lucyNotifMessage;
    }

    /**
     * Double-checked creation: the unlocked check skips locking once the instance exists. The
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static MqttPushHelper getInstance() {
        if (sInstance == null) {
            synchronized (MqttPushHelper.class) {
                if (sInstance == null) {
                    sInstance = new MqttPushHelper();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected PushContent parsePushData(Bundle bundle) throws Exception {
        try {
            // The cast expects the value MqttPushService stored under EXTRA_MQTT_DATA. A value of
            // another type throws ClassCastException, which the catch below turns into a logged
            // error and a null result.
            MqttPushInfo mqttPushInfo = (MqttPushInfo) bundle.getSerializable(EXTRA_MQTT_DATA);
            return PushContent.convertFromMqttPushInfo(mqttPushInfo);
        } catch (Exception e) {
            Logger.e("MqttPushHelper - parse push data error. " + e.toString());
        }

        // Parse failures reach callers as null rather than as an exception, despite the throws
        // clause.
        return null;
    }

    @Override
    protected void handleMissedCallNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage notifMessage = buildNotifMessage(pushContent);
        // Replaces the description copied by buildNotifMessage with the fixed missed-call text
        // from resources, so the server's description is not shown for this kind.
        notifMessage.setNotifContent(AndroidApplication.getStringResource(R.string.push_notif_missing_call));

        // Only this handler generates and passes an explicit notification id to NotifUtils.
        int notifId = NotifUtils.generateNotifId();

        NotifUtils.showMissCallNotif(context, notifMessage, notifId, notifTime, pushContent);
    }

    @Override
    protected void handleRingingNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage notifMessage = buildNotifMessage(pushContent);

        // Uses the application context from AppApplication instead of the context argument, and
        // does not pass pushContent, unlike the other handlers.
        NotifUtils.showRingingNotif(AppApplication.getAppContext(), notifMessage, notifTime);
    }

    @Override
    protected void handleMotionNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage notifMessage = buildNotifMessage(pushContent);
        // This handler and all those below follow one pattern: build the message, then pass it
        // with notifTime and the PushContent to the NotifUtils show method named for the same
        // kind.
        NotifUtils.showMotionNotif(context, notifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleSoundNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showSoundNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleLowBatteryNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showLowBatteryNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleSDCardFullNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showSDCardFullNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleStatusChangeNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showStatusChangeNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleServerInfoNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showServerInfoNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleSharedDeviceRemovedNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showSharedDeviceRemovedNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleCleanNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showCleanNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleLowTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showLowTempApNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleHighTempApNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showHighTempApNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleLowHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showLowHumidityNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleHighHumidityNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showHighHumidityNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleLowAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showLowAQINotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleHighAQINotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showHighAQINotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleLowTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showLowTempNotif(context, lucyNotifMessage, notifTime, pushContent);
    }

    @Override
    protected void handleHighTempNotif(Context context, Bundle bundle, PushContent pushContent, long notifTime) throws Exception {
        LucyNotifMessage lucyNotifMessage = buildNotifMessage(pushContent);
        NotifUtils.showHighTempNotif(context, lucyNotifMessage, notifTime, pushContent);
    }
}
