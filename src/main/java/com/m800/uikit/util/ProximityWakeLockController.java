/*
 * Holds a proximity screen-off wake lock, created once in the constructor and only when the power
 * service exists and supports that level; acquire and release then act on it, and do nothing when
 * it was not created.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen off while the proximity sensor is covered (the phone at the ear during a
 * voice call).
 */
public class ProximityWakeLockController {

    private static final String TAG = "m800uikit:proximity";

    private final PowerManager.WakeLock wakeLock;

    public ProximityWakeLockController(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null
                && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            // Not reference counted, so one release undoes any number of acquires; the isHeld
            // checks also make repeated calls harmless.
            wakeLock.setReferenceCounted(false);
        } else {
            wakeLock = null;
        }
    }

    public void acquireProximityWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseProximityWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
