package com.elvavo.connect.impl;

import android.os.Handler;
import android.os.Looper;

import com.elvavo.Log;
import com.elvavo.channel.XmppChannel;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of whether the application is in front and who asked to stay connected in the
 * background, and drops the channel a while (the configured keep-alive time) after the
 * application went to the background when nobody needs it.
 */
public class ApplicationDaemon {
    private static final String TAG = "ApplicationDaemon";

    private final ElvavoConnectImpl connection;
    /**
     * The application counts as in front from its start, as its activity callbacks count it: they
     * tell only of its trips to the background (onPause) and back (onResume).
     */
    private final AtomicBoolean inFront = new AtomicBoolean(true);
    /** Set by the setKeepAlive calls made around work on the connection (a push, a sync). */
    private final AtomicBoolean viewActive = new AtomicBoolean(false);
    private final Set<String> keepAliveRequesters = ConcurrentHashMap.newKeySet();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    public ApplicationDaemon(ElvavoConnectImpl connection) {
        this.connection = connection;
    }

    public boolean isForeground() {
        return inFront.get() || viewActive.get();
    }

    /**
     * True while some part of the application asked to stay connected in the background.
     */
    public boolean shouldKeepConnected() {
        return !keepAliveRequesters.isEmpty();
    }

    /**
     * The application came to the front: the channel is kept and reconnected if needed.
     */
    public void onResume() {
        inFront.set(true);
        cancelDisconnect();
        connection.reconnect(false);
    }

    /**
     * The application went to the background.
     */
    public void onPause() {
        inFront.set(false);
        scheduleDisconnect();
    }

    /**
     * Marks a view of the application as active (or not) without a lifecycle change, for
     * instance while a push is handled in the background.
     */
    public void setKeepAlive(boolean isViewActive) {
        viewActive.set(isViewActive);
        if (isViewActive) {
            cancelDisconnect();
        } else if (!isForeground()) {
            scheduleDisconnect();
        }
    }

    /**
     * who asks (keepConnected true) or no longer asks to stay connected in the background.
     */
    public void updateKeepAlive(boolean keepConnected, String who) {
        if (keepConnected) {
            keepAliveRequesters.add(who);
            cancelDisconnect();
        } else {
            keepAliveRequesters.remove(who);
            if (!isForeground()) {
                scheduleDisconnect();
            }
        }
        Log.d(TAG, "Keep connected requested by: " + keepAliveRequesters);
    }

    /**
     * After the keep-alive time, disconnects the channel unless the application is in front or
     * someone asked to stay connected.
     */
    public synchronized void scheduleDisconnect() {
        cancelDisconnect();
        if (disposed) {
            return;
        }
        long delay = connection.getConnectionConfig().getKeepAliveSec();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isForeground() || shouldKeepConnected()) {
                    return;
                }
                final XmppChannel channel = connection.getChannel();
                if (channel != null) {
                    Log.i(TAG, "Application in background, disconnect channel");
                    ElvavoServiceExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            channel.disconnect();
                        }
                    });
                }
            }
        }, TimeUnit.SECONDS.toMillis(delay));
    }

    private synchronized void cancelDisconnect() {
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void dispose() {
        disposed = true;
        cancelDisconnect();
    }
}
