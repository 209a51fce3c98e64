/*
 * Runnable bound to one service; each run calls that service's synchronizeChannels.
 */
package com.p2p;

/**
 * Runs the service's channel synchronization.
 */
class P2pServiceRunnable implements Runnable{
    final P2pService service;

    P2pServiceRunnable(P2pService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.synchronizeChannels();
    }
}
