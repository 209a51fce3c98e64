/*
 * Runnable that captures a service, device id, force-local flag and timeout when built and, on
 * run, passes all four unchanged to the static P2pService.forceInitP2pClient.
 */
package com.p2p;

/**
 * Task that forces initialization of a P2P client for a device.
 */
class ForceInitSessionTask implements Runnable{
    final P2pService service;
    final String deviceId;
    final boolean forceLocal;
    final long timeout;

    ForceInitSessionTask(P2pService service, String deviceId, boolean forceLocal, long timeout) {
        this.service = service;
        this.deviceId = deviceId;
        this.forceLocal = forceLocal;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        P2pService.forceInitP2pClient(service, deviceId, forceLocal, timeout);
    }
}
