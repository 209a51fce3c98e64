package com.galtaza.demo2.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a push is handled and its call screen comes up. One lock for the app;
 * it times out by itself if nobody releases it.
 */
public class WakeLockUtils {
    private static final long CPU_WAKE_LOCK_TIMEOUT_MILLIS = 60 * 1000;

    private static PowerManager.WakeLock cpuWakeLock;

    public static synchronized void acquireCpuWakeLock(Context context) {
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "demo2:push_cpu");
        cpuWakeLock.acquire(CPU_WAKE_LOCK_TIMEOUT_MILLIS);
    }

    public static synchronized void releaseCpuLock() {
        if (cpuWakeLock != null) {
            if (cpuWakeLock.isHeld()) {
                cpuWakeLock.release();
            }
            cpuWakeLock = null;
        }
    }
}
