/*
 * Singleton that fans audio events out to registered M800AudioDelegate listeners. Delegates are
 * kept in a ConcurrentHashMap keyed by the string form of their hashCode and held through
 * WeakReferences, so registration does not keep a delegate alive. Each notify method walks the map
 * and skips references that have been cleared.
 */
package com.m800.msme.call;

import com.m800.msme.api.Log;
import com.m800.msme.api.M800AudioDelegate;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioEventCenter {

    private static AudioEventCenter instance = new AudioEventCenter();
    /**
     * Two delegates with equal hash codes share one slot. Entries whose delegate was collected are
     * not pruned; they are only skipped.
     */
    private Map delegates = new ConcurrentHashMap<String, WeakReference<M800AudioDelegate>>();

    private AudioEventCenter() {
    }

    public static AudioEventCenter getInstance() {
        return instance;
    }

    public void removeDelegate(M800AudioDelegate iAudioDelegate) {
        if (iAudioDelegate == null) {
            Log.w("M800AudioEventCenter", "Warning: cannot remove null delegate");
            return;
        }
        // Removes by hash code, so any delegate with the same hashCode removes the entry.
        String callInfoHash = String.valueOf(iAudioDelegate.hashCode());
        delegates.remove(callInfoHash);
    }

    public void addDelegate(M800AudioDelegate iAudioDelegate) {

        if (iAudioDelegate == null) {
            Log.e("M800AudioEventCenter", "Error: cannot add null delegate.");
            return;
        }

        String callInfoHash = String.valueOf(iAudioDelegate.hashCode());

        // A second add with the same hash is ignored, and the first registration is kept.
        if (delegates.containsKey(callInfoHash)) {
            Log.w("M800AudioEventCenter", "Warning: already had this delegate:" + iAudioDelegate);
            return;
        }
        delegates.put(callInfoHash, new WeakReference<M800AudioDelegate>(iAudioDelegate));
    }

    public void notifyWiredHeadsetChanged(boolean enable) {
        // Iterating the concurrent map tolerates adds and removes from other threads during
        // delivery. Callbacks run on the caller's thread.
        for (Object audioDelegateWeakReference : delegates.values()) {
            M800AudioDelegate delegate = ((WeakReference<M800AudioDelegate>) audioDelegateWeakReference).get();
            if (delegate != null) {
                delegate.onWiredHeadsetConnectionChanged(enable);
            }
        }

    }

    public void notifyAudioFocusChange(int focusChange) {
        for (Object audioDelegateWeakReference : delegates.values()) {
            M800AudioDelegate delegate = ((WeakReference<M800AudioDelegate>) audioDelegateWeakReference).get();
            if (delegate != null) {
                delegate.onAudioFocusChange(focusChange);
            }
        }

    }

    public void notifyBluetoothHeadsetChanged(boolean enable) {
        for (Object audioDelegateWeakReference : delegates.values()) {
            M800AudioDelegate delegate = ((WeakReference<M800AudioDelegate>) audioDelegateWeakReference).get();
            if (delegate != null) {
                delegate.onBluetoothHeadsetConnectionChanged(enable);
            }
        }

    }

}
