/*
 * Tracks a view's lifecycle state and tells its owner when UIKit is ready. onCreate either calls
 * onUIKitReady at once, when M800UIKitManager is already initialized, or registers a local
 * broadcast receiver for the initialized action and calls back when that broadcast arrives. Each
 * state change is pushed to the registered listeners. onDestroy unregisters the receiver and, once
 * ready, calls onM800DestroyView.
 */
package com.m800.uikit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Helper class for handling both view life cycle changes and {@link M800UIKitManager} initialization.
 */
public class M800ViewLifeCycleHelper {

    /**
     * Called when components are created.
     */
    public static final int STATE_CREATED = 0;

    /**
     * Called when components are resumed from paused state.
     */
    public static final int STATE_RESUMED = 1;

    /**
     * Called when components are paused.
     */
    public static final int STATE_PAUSED = 2;

    /**
     * Called when components are destroyed.
     */
    public static final int STATE_DESTROYED = 3;

    /**
     * The lint check limits State values to these constants; their order matters because isPaused
     * compares with >=.
     */
    @IntDef({
        STATE_CREATED,
        STATE_RESUMED,
        STATE_PAUSED,
        STATE_DESTROYED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * Defaults to 0, which is STATE_CREATED, before onCreate runs.
     */
    private int state;

    private boolean uiKitReady = false;

    /**
     * Copy-on-write, so a listener may add or remove listeners inside onStateChanged without a
     * ConcurrentModificationException; each loop sees a snapshot.
     */
    private Set lifeCycleListeners = new CopyOnWriteArraySet();

    private UIKitReadyReceiver uiKitReadyReceiver;

    private LocalBroadcastManager localBroadcastManager;

    private Callback callback;

    private class UIKitReadyReceiver extends BroadcastReceiver {
        /**
         * Captured so a late broadcast still passes the bundle given to onCreate.
         */
        private Bundle savedState;
        public UIKitReadyReceiver(Bundle savedState) {
            this.savedState = savedState;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before the callback so that isUIKitReady already returns true inside
            // onUIKitReady.
            uiKitReady = true;

            if (callback != null) {
                callback.onUIKitReady(savedState);
            }
        }
    }

    public M800ViewLifeCycleHelper(Context context, Callback callback) {
        this.callback = callback;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    private void notifyStateChanged() {
        for (Object listener : lifeCycleListeners) {
            ((LifeCycleListener)listener).onStateChanged(state);
        }
    }

    public void addLifeCycleListener(LifeCycleListener lifeCycleListener) {
        lifeCycleListeners.add(lifeCycleListener);
    }

    public boolean isPaused() {
        // True for PAUSED (2) and DESTROYED (3); after onResume the state is 1, so this returns
        // false.
        return state >= STATE_PAUSED;
    }

    public boolean isUIKitReady() {
        return uiKitReady;
    }

    public void onCreate(final Bundle savedInstance) {
        if (M800UIKitManager.isInitialized()) {
            uiKitReady = true;
            if (callback != null) {
                callback.onUIKitReady(savedInstance);
            }
        } else {
            uiKitReadyReceiver = new UIKitReadyReceiver(savedInstance);
            localBroadcastManager.registerReceiver(uiKitReadyReceiver, new IntentFilter(M800UIKitManager.ACTION_UIKIT_INITIALIZED));
        }

        // State is set after the ready callback, so listeners added inside onUIKitReady still
        // receive this CREATED notification.
        state = STATE_CREATED;

        notifyStateChanged();
    }

    public void onDestroy() {
        state = STATE_DESTROYED;
        localBroadcastManager.unregisterReceiver(uiKitReadyReceiver);

        notifyStateChanged();

        // Teardown runs only for owners that received onUIKitReady, so onM800DestroyView always
        // follows a ready call.
        if (uiKitReady) {
            if (callback != null) {
                callback.onM800DestroyView();
            }
        }
    }

    public void onPause() {
        state = STATE_PAUSED;
        notifyStateChanged();
    }

    public void onResume() {
        state = STATE_RESUMED;
        notifyStateChanged();
    }

    public void removeLifeCycleListener(LifeCycleListener lifeCycleListener) {
        lifeCycleListeners.remove(lifeCycleListener);
    }

    public interface LifeCycleListener {
        void onStateChanged(int state);
    }

    public interface Callback {

        void onUIKitReady(@Nullable Bundle savedInstanceState);

        void onM800DestroyView();

    }
}
