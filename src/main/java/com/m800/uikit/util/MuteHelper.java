package com.m800.uikit.util;

import com.m800.sdk.chat.muc.M800RoomNotificationStatus;

/**
 * Translates between a room's notification status and the mute and alert-sound switches:
 * OFF is muted, SILENT notifies without sound, ON notifies with sound.
 */
public class MuteHelper {

    private MuteHelper() {
    }

    public static boolean getMuteStatus(M800RoomNotificationStatus status) {
        return status == M800RoomNotificationStatus.OFF;
    }

    public static boolean getAlertSoundStatus(M800RoomNotificationStatus status) {
        return status == M800RoomNotificationStatus.ON;
    }

    public static M800RoomNotificationStatus getNotificationStatusForMute(boolean muted) {
        return muted ? M800RoomNotificationStatus.OFF : M800RoomNotificationStatus.ON;
    }

    public static M800RoomNotificationStatus getNotificationStatusForAlertSound(boolean soundOn) {
        return soundOn ? M800RoomNotificationStatus.ON : M800RoomNotificationStatus.SILENT;
    }
}
