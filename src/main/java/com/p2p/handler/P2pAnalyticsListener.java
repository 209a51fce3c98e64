package com.p2p.handler;

import com.melretro.P2pClient;

/**
 * 
 * Defines a handler.  The purpose of this class is to allow App Developers to
 * track analytics provided here.
 *
 */
public interface P2pAnalyticsListener {
    /**
     * Provides information from local discovery attempts.
     * 
     * @param client
     *            The P2P client used for discovery attempts.
     * @param discoveryResult
     *            True if a local connection was made successfully.
     * @param totalTime
     *            Number of milliseconds it took to attempt the discovery.
     */
    public void trackLocalDiscovery(P2pClient client, boolean discoveryResult,
            long totalTime);
}
