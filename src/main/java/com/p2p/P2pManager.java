/*
 * Process-wide singleton that keeps two concurrent maps keyed by registration id: one of P2pDevice
 * settings and one of P2pClient connection objects. setDeviceList replaces the whole device map,
 * and updateDeviceStatus changes stored devices in place. Clients are added one at a time. They
 * are torn down either singly, or in bulk by queuing an async session close and then destroying
 * each one; only clearP2pClients also empties the map. Every mode-switch entry point ends in
 * switchToMode, which logs and returns false.
 */
package com.p2p;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;

import com.melretro.P2pClient;
import com.p2p.handler.P2pAnalyticsListener;
import com.p2p.task.SwitchP2pModeTask;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class P2pManager {
    private static final String TAG = "P2pManager";

    /** p2p session type unknown */
    public static final int P2P_SESSION_TYPE_UNKNOWN = -1;

    /** p2p session type local */
    public static final int P2P_SESSION_TYPE_LOCAL = 0;

    /** p2p session type remote */
    public static final int P2P_SESSION_TYPE_REMOTE = 1;

    /** p2p session type relay */
    public static final int P2P_SESSION_TYPE_RELAY = 2;

    /** p2p session combine */
    public static final int P2P_SESSION_TYPE_COMBINE = 3;

    /** p2p NAT type unsupported */
    public static final int P2P_NAT_TYPE_UNSUPPORTED = 0;

    /** p2p NAT type supported */
    public static final int P2P_NAT_TYPE_SUPPORTED = 1;

    /** p2p NAT type unknown */
    public static final int P2P_NAT_TYPE_UNKNOWN = -1;

    /** time out for p2p session initialization */
    public static final long MAX_P2P_WAITING_TIME = 10 * 1000;

    public static final int P2P_MAX_TRY = 5;

    public static final int P2P_LOCAl_TRIES_MAX = 1;

    /**
     * Evaluates to 43,200,000 ms, which is 12 hours.
     */
    public static final long P2P_RETRY_TIMEOUT = 12 * 60 * 60 * 1000;

    /** p2p key frame minimum */
    public static final int P2P_KEY_FRAME_MIN = 3;

    /**
     * The task that cancelSwitchP2pModeTask cancels; null until assigned.
     */
    private SwitchP2pModeTask switchP2pModeTask = null;

    /**
     * The timer that cancelSwitchP2pModeTask cancels; null until assigned.
     */
    private CountDownTimer countDownTimer = null;

    /** this allow reader read simultaneously*/
    private ReentrantReadWriteLock lock;

    /**
     * Raw map from registration id to P2pClient, so entries are cast on read and getP2pClientMap
     * exposes it through an unchecked conversion.
     */
    private ConcurrentMap p2pClientMap;

    private ConcurrentMap deviceMap;

    private static P2pManager instance;

    private P2pAnalyticsListener analyticsListener;

    /**
     * synchronized ensures that concurrent first calls create only one instance. The context
     * argument reaches the constructor only on the first call; later calls ignore it.
     */
    public static synchronized P2pManager getInstance(Context context) {
        if (instance == null) {
            instance = new P2pManager(context);
        }
        return instance;
    }

    private P2pManager(Context context) {
        P2pUtils.getKeepAliveModeValue();

        lock = new ReentrantReadWriteLock();

        lock.readLock();

        lock.writeLock();

        deviceMap = new ConcurrentHashMap();

        p2pClientMap = new ConcurrentHashMap();

        /* store wifi mac */
        P2pUtils.getWifiMacAddressFromHardware();
    }

    /**
     * A null client is ignored silently, and a client with a null registration id is logged but
     * not stored. An existing client with the same id is replaced without being destroyed.
     */
    public void addP2pClient(P2pClient p2pClient) {
        if (p2pClient != null) {
            if (p2pClient.getRegistrationId() != null) {
                p2pClientMap.put(p2pClient.getRegistrationId(), p2pClient);
            } else {
                Log.d(TAG, "Add p2p client failed, reg Id is null");
            }
        }
    }

    /**
     * Cancels the running count down timer and switch mode task
     */
    public void cancelSwitchP2pModeTask() {
        // Cancels the timer first, then the task. cancel(true) may interrupt a running task, and a
        // finished task is left alone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (switchP2pModeTask != null && switchP2pModeTask.getStatus() != AsyncTask.Status.FINISHED) {
            switchP2pModeTask.cancel(true);
        }
    }

    /**
     * Drops only device settings; the clients in p2pClientMap stay.
     */
    public void clearDeviceList() {
        deviceMap.clear();
    }

    /**
     * For each client, queues an async session close before destroying it, then empties the map
     * once all clients are handled.
     */
    public void clearP2pClients() {
        if (!p2pClientMap.isEmpty()) {
            Iterator iterator = p2pClientMap.values().iterator();
            while (iterator.hasNext()) {
                P2pClient p2pClient = (P2pClient) iterator.next();
                if (p2pClient != null) {
                    P2pUtils.closeP2pSessionAsync(p2pClient);
                    p2pClient.destroy();
                }
            }
            p2pClientMap.clear();
        }
    }

    /**
     * Does the same close-and-destroy as clearP2pClients but keeps the entries, so getP2pClient
     * still returns the destroyed clients.
     */
    public void destroyP2pClients() {
        if (!p2pClientMap.isEmpty()) {
            Iterator iterator = p2pClientMap.values().iterator();
            while (iterator.hasNext()) {
                P2pClient p2pClient = (P2pClient) iterator.next();
                if (p2pClient != null) {
                    P2pUtils.closeP2pSessionAsync(p2pClient);
                    p2pClient.destroy();
                }
            }
        }
    }

    public P2pAnalyticsListener getAnalyticsListener() {
        return analyticsListener;
    }

    /**
     * Returns null when no client is stored for the id. deviceId must not be null, because
     * ConcurrentHashMap rejects null keys.
     */
    public P2pClient getP2pClient(String deviceId) {
        return (P2pClient) p2pClientMap.get(deviceId);
    }

    /**
     * Returns the live map rather than a copy, so changes made through it change this manager's
     * state.
     */
    public ConcurrentMap<String, P2pClient> getP2pClientMap() {
        return this.p2pClientMap;
    }

    /**
     * Returns null for a null id without touching the map, which rejects null keys.
     */
    public P2pDevice getP2pDevice(String deviceId) {
        P2pDevice device = null;
        if (deviceId != null) {
            device = (P2pDevice) deviceMap.get(deviceId);
        }

        return device;
    }

    public int getP2pDeviceListSize() {
        return deviceMap.size();
    }

    public ConcurrentMap<String, P2pDevice> getP2pDeviceMap() {
        return deviceMap;
    }

    /**
     * Destroys the client without the async session close that clearP2pClients issues, then
     * removes the entry.
     */
    public void removeP2pClient(String deviceId) {
        if (deviceId != null) {
            P2pClient p2pClient = getP2pClient(deviceId);
            if (p2pClient != null) {
                p2pClient.destroy();
            }
            p2pClientMap.remove(deviceId);
        } else {
            Log.d(TAG, "Remove p2p client failed, deviceId is null");
        }
    }

    public void setAnalyticsListener(P2pAnalyticsListener analyticsListener) {
        this.analyticsListener = analyticsListener;
    }

    /**
     * The map is cleared first, so a null or empty list leaves it empty. Devices with a null id
     * are skipped, and when two devices share an id the later one wins.
     */
    public void setDeviceList(List<P2pDevice> deviceList) {
        Log.d(TAG, "Set p2p device list, device size: " + ((deviceList != null)? deviceList.size() : 0));
        deviceMap.clear();

        if(deviceList != null && !deviceList.isEmpty()){

            for (P2pDevice device: deviceList) {
                if (device.getRegistrationId() != null) {
                    deviceMap.put(device.getRegistrationId(), device);
                }
            }
        }
    }

    public boolean switchToFullMode() {
        return switchToMode(P2pUtils.getFullModeValue());
    }

    /**
     * Every mode switch ends here; it logs and returns false for any mode, so switchToFullMode and
     * switchToPreviewMode also return false.
     */
    public boolean switchToMode(int mode) {
        Log.d(TAG, "Switch to mode is not implemented yet");
        return false;
    }

    public void switchToModeAsync(final int mode, boolean background) {
        // Runs on AsyncTask's default serial executor and returns at once, discarding the switch
        // result.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                switchToMode(mode);
            }
        });
    }

    public boolean switchToPreviewMode(boolean background) {
        // Preview mode is passed as mode 0.
        return switchToMode(0);
    }

    public void switchToPreviewModeAsync() {
        switchToModeAsync(0, false);
    }

    /**
     * Updates the shared P2pDevice object in place, so any caller holding a reference sees the new
     * status. An unknown or null id is only logged.
     */
    public void updateDeviceStatus(String deviceId, int status) {
        if (deviceId != null) {
            P2pDevice p2pDevice = (P2pDevice) deviceMap.get(deviceId);
            if (p2pDevice != null) {
                Log.d(TAG, "Update P2P device: " + deviceId + ", status: " + status);
                p2pDevice.setStatus(status);
                return;
            }
        }
        Log.d(TAG, "Update P2P device: " + deviceId + ", device not found");
    }

    /**
     * Any value not matched here, including P2P_SESSION_TYPE_UNKNOWN (-1), yields "unknown".
     */
    public static String getP2pSessionTypeName(int p2pSessionType) {
        String sessName = "unknown";

        switch (p2pSessionType) {
            case P2P_SESSION_TYPE_LOCAL:
                sessName = "p2p local";
                break;
            case P2P_SESSION_TYPE_REMOTE:
                sessName = "p2p remote";
                break;
            case P2P_SESSION_TYPE_RELAY:
                sessName = "p2p relay";
                break;
            case P2P_SESSION_TYPE_COMBINE:
                sessName = "p2p combine";
                break;
        }

        return sessName;
    }
}
