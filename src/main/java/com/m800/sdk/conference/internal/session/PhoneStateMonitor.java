/*
 * Watches device telephony and posts a SimpleEvent to the event bus when the phone rings or goes
 * off-hook. Registering and unregistering the listener both run on the executor, and that is the
 * only place the field is written. A null listener means monitoring is off; non-null means a
 * listener is registered with TelephonyManager.
 */
package com.m800.sdk.conference.internal.session;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.m800.sdk.conference.internal.event.EventBus;
import com.m800.sdk.conference.internal.event.SimpleEvent;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.executor.MainThreadExecutor;

public class PhoneStateMonitor {

    private static final String TAG = "e";

    private PhoneStateListener phoneStateListener;

    private Logger2 logger;
    private MainThreadExecutor executor;
    private EventBus eventBus;
    private Context context;

    public PhoneStateMonitor(Context context, MainThreadExecutor executor, Logger2 logger, EventBus eventBus) {
        this.executor = executor;
        this.logger = logger;
        this.eventBus = eventBus;
        this.context = context;
    }

    public void startMonitoring() {
        // The outer check skips posting when monitoring is already on. The inner check, run on the
        // executor, covers two starts queued before either ran, so only one listener is
        // registered.
        if (phoneStateListener == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (phoneStateListener == null) {
                        phoneStateListener = new CallStateListener();
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Subscribes to both call state and data activity. Only the call-state
                        // callback is overridden, so data activity posts nothing.
                        telephonyManager.listen(phoneStateListener,
                                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
                    }
                }
            });
        }
    }

    public void stopMonitoring() {
        // Always posts, even when monitoring is off; the inner null check then makes it do
        // nothing. The listener is unregistered with LISTEN_NONE before the field is cleared, so a
        // later start registers a fresh one.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (phoneStateListener != null) {
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = null;
            }
        });
    }

    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            logger.debug(TAG, "<onCallStateChanged> state: " + state
                    + " incomingNumber: " + incomingNumber);
            // Ringing or off-hook posts an event and idle is ignored. An incoming call that rings
            // and is then picked up posts two events, one for each change.
            if (state == TelephonyManager.CALL_STATE_RINGING
                    || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                eventBus.post(new SimpleEvent());
            }
        }

    }
}
