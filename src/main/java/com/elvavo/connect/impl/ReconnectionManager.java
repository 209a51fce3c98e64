/*
 * Drives automatic reconnection of the channel held by a connection object. An automatic or forced
 * request submits a task to a single-thread executor, and an atomic flag lets only one task be
 * pending or running at a time. The task repeatedly checks whether reconnection is allowed and
 * starts a connection attempt. It then waits with a growing delay, telling connection listeners
 * each second how many seconds remain. When attempts are no longer allowed, it turns keep-alive
 * off and asks the application daemon to schedule a disconnect. Cancelling makes a waiting task
 * stop at its next one-second tick.
 */
package com.elvavo.connect.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.channel.ConnectionListener;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.XmppChannel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReconnectionManager {
    private static final String TAG = "h";
    /**
     * Delays are in seconds. The wait starts at the foreground value and grows toward the
     * background value, which serves as its ceiling.
     */
    private static final int INITIAL_RECONNECT_WAIT_TIME_BACKGROUND = 15;
    private static final int INITIAL_RECONNECT_WAIT_TIME_FOREGROUND = 1;
    private static final int INCREASE_WAIT_TIME = 5;
    private static final int INCREASE_WAIT_TIME_ON_INITIAL = 4;

    private final ElvavoConnectImpl connection;
    private final ExecutorService executor;
    /**
     * Nothing in this class clears cancelled once it is set, so after cancelReconnection every
     * later check refuses. reconnecting stays true from submission until the task's run ends.
     */
    private final AtomicBoolean cancelled;
    private final AtomicBoolean reconnecting;

    ReconnectionManager(ElvavoConnectImpl connection) {
        this.connection = connection;
        this.executor = Executors.newSingleThreadExecutor();
        this.cancelled = new AtomicBoolean(false);
        this.reconnecting = new AtomicBoolean(false);
    }

    /**
     * Each listener runs in its own try block, so one that throws does not keep the others from
     * being told.
     */
    private void notifyReconnecting(int delayInSeconds) {
        Log.d(TAG, "Channel is going to reconnect in " + delayInSeconds + " seconds.");
        if (connection.getChannel() != null) {
            for (ConnectionListener listener : connection.getChannel().getConnectionListeners()) {
                try {
                    listener.onReconnectingIn(delayInSeconds);
                } catch (Exception e) {
                    Log.e(TAG, "notify Attempt To Reconnect In" + delayInSeconds, e);
                }
            }
        }
    }

    private void notifyReconnectionFailed(final Exception e) {
        final ElvavoChannel channel = connection.getChannel();
        if (channel != null) {
            for (ConnectionListener listener : channel.getConnectionListeners()) {
                try {
                    listener.onReconnectionFailed(e);
                } catch (Exception ex) {
                    Log.e(TAG, "notifyReconnectionFailed:", ex);
                }
            }
        }
    }

    /**
     * Treats the device as online only when an active network exists and its state is CONNECTED;
     * any other state counts as offline.
     */
    private boolean isNetworkAvailable(final Context applicationContext) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && NetworkInfo.State.CONNECTED == activeNetworkInfo.getState();
    }

    /**
     * The checks run in order, and the first one that fails decides: cancelled, no channel, no
     * network, already connected, no application key. allowedAnyways bypasses only the last test,
     * on foreground or keep-connected. Any exception returns false, which ends the retry loop.
     */
    private boolean isReconnectionAllowed(XmppChannel channel, final boolean allowedAnyways) {
        boolean reconnectionAllowed = false;
        try {
            if (cancelled.get()) {
                Log.w(TAG, "NOT ALLOWED! RECONNECTION MANAGER IS CANCELLED");
            }
            else if (connection.getChannel() == null) {
                Log.w(TAG, "NOT ALLOWED! CHANNEL IS NULL");
            }
            else if (!isNetworkAvailable(connection.getAppContext())) {
                Log.w(TAG, "NOT ALLOWED! NETWORK IS NOT AVAILABLE");
            }
            else if (channel.isConnected2()) {
                Log.i(TAG, "NOT ALLOWED! ALREADY CONNECTED");
            }
            else if (TextUtils.isEmpty(channel.getConfig().getApplicationKey())) {
                Log.d(TAG, "NOT ALLOWED! USERNAME IS NULL OR EMPTY");
            }
            else if (allowedAnyways || connection.getApplicationDaemon().isForeground() || connection.getApplicationDaemon().shouldKeepConnected()) {
                reconnectionAllowed = true;
                Log.d(TAG, "ALLOWED TO RECONNECT...is Channel connected: " + channel.isConnected2());
            }
            else {
                Log.w(TAG, "NOT ALLOWED! APPLICATION IS IN BACKGROUND AND GCM ENABLED");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "isAllowedReconnection failed:", e);
        }

        return reconnectionAllowed;
    }

    private void scheduleReconnect(final boolean allowedAnyways) {
        // The check and the set happen as one atomic step, so concurrent requests submit only one
        // task. A request made while a task is active is dropped, not queued.
        if (reconnecting.compareAndSet(false, true)) {
            executor.submit(new ReconnectionTask(allowedAnyways));
        }
    }

    private void reconnectAutomatically() {
        scheduleReconnect(false);
    }

    void reconnect2() {
        reconnectAutomatically();
    }

    void forceReconnection2() {
        Log.d(TAG, "forceReconnection()");
        scheduleReconnect(true);
    }

    /**
     * Once shut down, the executor accepts no new tasks. A task that is already running keeps
     * going until it next sees the flag.
     */
    void cancelReconnection() {
        Log.d(TAG, "Cancel reconnection..");
        cancelled.set(true);
        executor.shutdown();
    }

    private class ReconnectionTask implements Runnable {

        private final boolean forced;

        ReconnectionTask(boolean forced) {
            this.forced = forced;
        }

        /**
         * Retries until isReconnectionAllowed says no. Attempts one to four are each followed by a
         * one-second wait. The fifth attempt raises the wait to 5 seconds, the tenth to 10 and the
         * fifteenth to 15. From then on it stays at 15, and retries are no longer counted.
         */
        private void runReconnectionLoop() throws InterruptedException {
            XmppChannel channel = connection.getChannel();

            int firstStep = INITIAL_RECONNECT_WAIT_TIME_FOREGROUND;
            Log.d(TAG, "Initial reconnection wait in secs: " + firstStep);

            int reconnectingWaitTime = firstStep;
            int retryCount = 0;

            while (isReconnectionAllowed(channel, this.forced)) {
                // Read again on each pass because the connection may now hold a different channel.
                // The allowed check on the next pass uses this newer reference.
                channel = connection.getChannel();

                if (channel != null) {
                    if (channel.isConnected2()) {
                        Log.d(TAG, "Already has channel connection, stop reconnection task now!");
                        break;
                    }
                    Log.w(TAG, "Attempt to reconnect now by " + this);
                    try {
                        // A failed attempt only notifies listeners; the loop still waits and then
                        // tries again.
                        channel.startConnecting();
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to reconnect", e);
                        notifyReconnectionFailed(e);
                    }
                }

                // Increase wait time after 5 retries
                if (reconnectingWaitTime < INITIAL_RECONNECT_WAIT_TIME_BACKGROUND) {
                    retryCount++;
                    if (retryCount >= 5) {
                        reconnectingWaitTime +=
                                (reconnectingWaitTime == INITIAL_RECONNECT_WAIT_TIME_FOREGROUND ?
                                        INCREASE_WAIT_TIME_ON_INITIAL : INCREASE_WAIT_TIME);
                        if (reconnectingWaitTime > INITIAL_RECONNECT_WAIT_TIME_BACKGROUND) {
                            reconnectingWaitTime = INITIAL_RECONNECT_WAIT_TIME_BACKGROUND;
                        }
                        retryCount = 0;
                    }
                }

                Log.d(TAG, "Reconnect wait in secs: " + reconnectingWaitTime);
                // Counts down one second at a time so that cancellation or a new connection is
                // noticed within a second. Listeners receive the seconds left, for example 5, 4,
                // 3, 2, 1.
                for (int i = reconnectingWaitTime; i > 0; i--) {
                    if (cancelled.get()) {
                        // Throwing skips the closing keep-alive and disconnect steps below. run
                        // logs the exception and then clears the reconnecting flag.
                        throw new InterruptedException("Reconnection task is cancelled");
                    }

                    if (channel != null && channel.isConnected2()) {
                        // Setting i to 0 reports 0 seconds left and sleeps once more before the
                        // countdown ends. The outer check then stops the loop because the channel
                        // is connected.
                        i = 0;
                    }

                    notifyReconnecting(i);
                    Thread.sleep(1000);
                }
            }

            Log.w(TAG, "Reconnection finished! result:" + (channel == null ? null : channel.isConnected2()) + ", reconnection task will stop now");
            // Reached once reconnection is refused or the channel is found connected; both cases
            // turn keep-alive off and ask the daemon to schedule a disconnect.
            connection.setKeepAlive(false);
            connection.getApplicationDaemon().scheduleDisconnect();
        }

        @Override
        public void run() {
            try {
                runReconnectionLoop();
            } catch (Exception e) {
                Log.e(TAG, "ReconnectionRunnable reconnect() failed due to exception:", e);
            }
            // Cleared after normal completion or a caught exception, so a later request can submit
            // a new task.
            reconnecting.set(false);
        }
    }
}
