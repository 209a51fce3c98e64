package com.elvavo.connect.impl;

import com.elvavo.Log;
import com.elvavo.channel.XmppChannel;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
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
    private final AtomicBoolean viewActive = new AtomicBoolean(false);
    private final Set<String> keepAliveRequesters = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService scheduler;
    private ScheduledFuture<?> pendingDisconnect;

    public ApplicationDaemon(ElvavoConnectImpl connection) {
        this.connection = connection;
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ElvavoApplicationDaemon");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public boolean isForeground() {
        return viewActive.get();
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
        viewActive.set(true);
        cancelDisconnect();
        connection.setCompressed(false);
    }

    /**
     * The application went to the background.
     */
    public void onPause() {
        viewActive.set(false);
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
            if (!viewActive.get()) {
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
        if (scheduler.isShutdown()) {
            return;
        }
        long delay = connection.getConnectionManager().getKeepAliveSec();
        pendingDisconnect = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (viewActive.get() || shouldKeepConnected()) {
                    return;
                }
                XmppChannel channel = connection.getChannel();
                if (channel != null) {
                    Log.i(TAG, "Application in background, disconnect channel");
                    channel.disconnect();
                }
            }
        }, delay, TimeUnit.SECONDS);
    }

    private synchronized void cancelDisconnect() {
        if (pendingDisconnect != null) {
            pendingDisconnect.cancel(false);
            pendingDisconnect = null;
        }
    }

    public synchronized void dispose() {
        cancelDisconnect();
        scheduler.shutdownNow();
    }
}
