/*
 * Turns the alert code string of a push message into a PushType. From that it answers per-type
 * checks and whether tapping the notification may start streaming, and it also gives a label
 * string resource. detectPushType is the lookup behind canStartStreamingOnNotifClick and the
 * is...Notif checks, while getLabelEventId switches on the raw code string instead. Fixed
 * notification ids, one per notification group, sit alongside the codes. All members are static.
 */
package com.galtaza.demo2.push;

import android.text.TextUtils;

import com.galtaza.demo2.R;

/**
 * Holds only static constants and static helpers, so callers use it without creating an instance.
 */
public class PushConstant {

    // Alert type codes carried by push messages
    public static final String ALERT_MOTION = "1";
    public static final String ALERT_SOUND = "2";
    public static final String ALERT_HIGH_TEMP = "3";
    public static final String ALERT_LOW_TEMP = "4";
    public static final String ALERT_STATUS_CHANGE = "5";
    public static final String ALERT_RINGING = "6";
    public static final String ALERT_LOW_BATTERY = "7";
    public static final String ALERT_SDCARD_FULL = "9";
    public static final String ALERT_APP_KICK_LEGACY = "101";
    /**
     * Both kick codes, "101" and "111", count as a kick for isAppKickNotif.
     */
    public static final String ALERT_APP_KICK = "111";
    public static final String ALERT_SHARE_DEVICE_REMOVED = "102";
    public static final String ALERT_SERVER_INFO = "104";
    public static final String ALERT_HIGH_TEMP_AP = "202";
    public static final String ALERT_LOW_TEMP_AP = "203";
    public static final String ALERT_HIGH_HUMIDITY = "204";
    public static final String ALERT_LOW_HUMIDITY = "205";
    public static final String ALERT_HIGH_AQI = "206";
    public static final String ALERT_LOW_AQI = "207";
    public static final String ALERT_CLEAN_FILTER = "201";
    /**
     * Backs PushType.UNDEFINED, so an incoming "-1" resolves to the same type as an unknown or
     * empty code.
     */
    public static final String ALERT_UNDEFINED = "-1";

    // Fixed notification IDs, one per notification group
    public static final int MOTION_GROUP_NOTIFICATION_ID = 2147473648;
    /**
     * The group ids are one apart, starting at the motion id above. The last, 2147473667, is still
     * below Integer.MAX_VALUE (2147483647), so none overflows.
     */
    public static final int SOUND_GROUP_NOTIFICATION_ID = 2147473649;
    public static final int HIGH_TEMP_GROUP_NOTIFICATION_ID = 2147473650;
    public static final int LOW_TEMP_GROUP_NOTIFICATION_ID = 2147473651;
    public static final int STATUS_CHANGE_GROUP_NOTIFICATION_ID = 2147473652;
    public static final int RINGING_GROUP_NOTIFICATION_ID = 2147473653;
    public static final int LOW_BATTERY_GROUP_NOTIFICATION_ID = 2147473654;
    public static final int MISS_CALL_GROUP_NOTIFICATION_ID = 2147473655;
    public static final int SDCARD_FULL_GROUP_NOTIFICATION_ID = 2147473656;
    public static final int EMAIL_VERIFIED_GROUP_NOTIFICATION_ID = 2147473657;
    public static final int SHARED_DEVICE_REMOVED_GROUP_NOTIFICATION_ID = 2147473658;
    public static final int SERVER_INFO_NOTIFICATION_ID = 2147473659;
    public static final int HIGH_TEMP_AP_GROUP_NOTIFICATION_ID = 2147473660;
    public static final int LOW_TEMP_AP_GROUP_NOTIFICATION_ID = 2147473661;
    public static final int HIGH_HUMIDITY_GROUP_NOTIFICATION_ID = 2147473662;
    public static final int LOW_HUMIDITY_GROUP_NOTIFICATION_ID = 2147473663;
    public static final int HIGH_AQI_GROUP_NOTIFICATION_ID = 2147473664;
    public static final int LOW_AQI_GROUP_NOTIFICATION_ID = 2147473665;
    public static final int CLEAN_AIR_GROUP_NOTIFICATION_ID = 2147473666;
    public static final int AUTH_APP_INSTALLED_GROUP_NOTIFICATION_ID = 2147473667;

    /**
     * Each constant wraps one alert code. The codes are all distinct, so detectPushType finds at
     * most one match and declaration order does not change its result.
     */
    public enum PushType {
        UNDEFINED(ALERT_UNDEFINED),
        MOTION_DETECT(ALERT_MOTION),
        SOUND_DETECT(ALERT_SOUND),
        HIGH_TEMP(ALERT_HIGH_TEMP),
        LOW_TEMP(ALERT_LOW_TEMP),
        STATUS_CHANGE(ALERT_STATUS_CHANGE),
        RINGING(ALERT_RINGING),
        LOW_BATTERY(ALERT_LOW_BATTERY),
        SDCARD_FULL(ALERT_SDCARD_FULL),
        APP_KICK_LEGACY(ALERT_APP_KICK_LEGACY),
        APP_KICK(ALERT_APP_KICK),
        SHARE_DEVICE_REMOVED(ALERT_SHARE_DEVICE_REMOVED),
        SERVER_INFO(ALERT_SERVER_INFO),
        HIGH_TEMP_AP(ALERT_HIGH_TEMP_AP),
        LOW_TEMP_AP(ALERT_LOW_TEMP_AP),
        HIGH_HUMIDITY(ALERT_HIGH_HUMIDITY),
        LOW_HUMIDITY(ALERT_LOW_HUMIDITY),
        HIGH_AQI(ALERT_HIGH_AQI),
        LOW_AQI(ALERT_LOW_AQI),
        CLEAN_FILTER(ALERT_CLEAN_FILTER);

        /**
         * Compared with equals in detectPushType; it is the only link between a received code
         * string and its enum constant.
         */
        String val;

        PushType(String val) {
            this.val = val;
        }
    }

    /**
     * Rejects codes that resolve to UNDEFINED, STATUS_CHANGE or SERVER_INFO; every other known
     * type, kick and share removal included, allows streaming. For example "1" becomes
     * MOTION_DETECT and gives true, "5" gives false, and "999" becomes UNDEFINED and gives false.
     */
    public static boolean canStartStreamingOnNotifClick(String alert) {
        // Null or empty input gets false here, the same result the UNDEFINED branch below would
        // give.
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        PushType pushType = detectPushType(alert);

        switch (pushType) {
            case UNDEFINED:
            case STATUS_CHANGE:
            case SERVER_INFO:
                return false;
            default:
                return true;
        }
    }

    /**
     * Scans all enum values with exact string equality, so "01" or " 1" do not match "1" and come
     * back as UNDEFINED. Null and empty input return UNDEFINED before the scan.
     */
    public static PushType detectPushType(String unknownAlert) {
        if (TextUtils.isEmpty(unknownAlert)) {
            return PushType.UNDEFINED;
        }

        for (PushType knownAlertType : PushType.values()) {
            if (knownAlertType.val.equals(unknownAlert)) {
                return knownAlertType;
            }
        }

        return PushType.UNDEFINED;
    }

    public static int getLabelEventId(String alert) {

        // Needed before the switch, because a Java switch on a null String throws
        // NullPointerException. Null or empty gives R.string.undefine, which differs from the
        // R.string.undefined of the default branch.
        if (TextUtils.isEmpty(alert)) {
            return R.string.undefine;
        }

        // Matches the raw code rather than a PushType. Codes with no case here, such as "9",
        // "101", "111", "102", "104" and "-1", fall to the default label.
        switch (alert) {
            case PushConstant.ALERT_MOTION:
                return R.string.motion_detected_label;
            case PushConstant.ALERT_SOUND:
                return R.string.sound_label;
            case PushConstant.ALERT_HIGH_TEMP:
                return R.string.high_temp_label;
            case PushConstant.ALERT_LOW_TEMP:
                return R.string.low_temp_label;
            case PushConstant.ALERT_STATUS_CHANGE:
                return R.string.status_change_label;
            case PushConstant.ALERT_RINGING:
                return R.string.ringing_label;
            case PushConstant.ALERT_LOW_BATTERY:
                return R.string.low_battery_label;
            case PushConstant.ALERT_HIGH_TEMP_AP:
                return R.string.high_temp_ap_label;
            case PushConstant.ALERT_LOW_TEMP_AP:
                return R.string.low_temp_ap_label;
            case PushConstant.ALERT_HIGH_HUMIDITY:
                return R.string.high_humidity_label;
            case PushConstant.ALERT_LOW_HUMIDITY:
                return R.string.low_humidity_label;
            case PushConstant.ALERT_HIGH_AQI:
                return R.string.high_aqi_label;
            case PushConstant.ALERT_LOW_AQI:
                return R.string.low_aqi_label;
            case PushConstant.ALERT_CLEAN_FILTER:
                // The clean filter code "201" maps to the clean air label.
                return R.string.clean_air_label;
            default:
                return R.string.undefined;
        }
    }

    /**
     * Each is...Notif check follows the same pattern: false on null or empty, otherwise compare
     * detectPushType's result with one enum constant. Because enum constants are singletons, == is
     * enough.
     */
    public static boolean isStatusChangeNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.STATUS_CHANGE == detectPushType(alert);
    }

    public static boolean isMotionDetectNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.MOTION_DETECT == detectPushType(alert);
    }

    public static boolean isSoundDetectNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.SOUND_DETECT == detectPushType(alert);
    }

    public static boolean isHighTempNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.HIGH_TEMP == detectPushType(alert);
    }

    public static boolean isLowTempNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.LOW_TEMP == detectPushType(alert);
    }

    public static boolean isLowBatteryNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.LOW_BATTERY == detectPushType(alert);
    }

    public static boolean isRingingNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.RINGING == detectPushType(alert);
    }

    public static boolean isSdcardFullNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.SDCARD_FULL == detectPushType(alert);
    }

    public static boolean isHighTempApNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.HIGH_TEMP_AP == detectPushType(alert);
    }

    public static boolean isLowTempApNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.LOW_TEMP_AP == detectPushType(alert);
    }

    public static boolean isHighHumidityNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.HIGH_HUMIDITY == detectPushType(alert);
    }

    public static boolean isLowHumidityNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.LOW_HUMIDITY == detectPushType(alert);
    }

    public static boolean isHighAqiNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.HIGH_AQI == detectPushType(alert);
    }

    public static boolean isLowAqiNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.LOW_AQI == detectPushType(alert);
    }

    public static boolean isCleanDetectNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.CLEAN_FILTER == detectPushType(alert);
    }

    /**
     * True for either kick code, through the two checks below. Each of them repeats the empty
     * guard, so the guard here only skips that work.
     */
    public static boolean isAppKickNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return isLegacyAppKickNotif(alert) || isNewAppKickNotif(alert);
    }

    public static boolean isLegacyAppKickNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.APP_KICK_LEGACY == detectPushType(alert);
    }

    public static boolean isNewAppKickNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.APP_KICK == detectPushType(alert);
    }

    public static boolean isShareDevRemovedNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.SHARE_DEVICE_REMOVED == detectPushType(alert);
    }

    /**
     * SERVER_INFO is also one of the three types canStartStreamingOnNotifClick refuses.
     */
    public static boolean isServerInfoNotif(String alert) {
        if (TextUtils.isEmpty(alert)) {
            return false;
        }

        return PushType.SERVER_INFO == detectPushType(alert);
    }
}
