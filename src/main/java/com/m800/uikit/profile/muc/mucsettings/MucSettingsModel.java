/*
 * Holds one room's id and the last confirmed on/off state of each settings switch, keyed by the
 * switch id constants.
 */
package com.m800.uikit.profile.muc.mucsettings;

import android.util.SparseBooleanArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MucSettingsModel {

    public final static int MUTE_SWITCH = 2;

    public final static int ALERT_SWITCH = 1;

    public final static int NOTIFICATION_SWITCH = 3;

    private String roomId;

    /**
     * SparseBooleanArray.get returns false for a key that was never put, so every switch reads as
     * off until a state is stored.
     */
    private SparseBooleanArray switchStates;

    /**
     * Source-retention marker with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface M800MucSwitch {
    }

    public MucSettingsModel(String roomId) {
        switchStates = new SparseBooleanArray();
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean getSwitchState(int switchId) {
        return switchStates.get(switchId);
    }

    public void setSwitchState(int switchId, boolean state) {
        switchStates.put(switchId, state);
    }
}
