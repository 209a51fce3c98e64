/*
 * Runnable that fixes a service, device id and force-local flag when built and, on run, calls
 * forceLocalMode on that same service with them.
 */
package com.p2p;

/**
 * Task to switch streaming mode to LOCAL or not.
 */
class ForceLocalModeTask implements Runnable{
    final P2pService service;
    final String deviceId;
    final boolean forceLocal;

    ForceLocalModeTask(P2pService service, String deviceId, boolean forceLocal) {
        this.service = service;
        this.deviceId = deviceId;
        this.forceLocal = forceLocal;
    }

    @Override
    public void run() {
        service.forceLocalMode(deviceId, forceLocal);
    }
}
