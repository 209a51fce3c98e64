package com.p2p;

/**
 * Task to switch streaming mode to LOCAL or not when in the same network.
 */
class ForceLocalSameNetworkTask implements Runnable {
    /**
     * The flag and timeout are fixed at construction and passed unchanged to
     * forceLocalModeInSameNetwork. A different setting needs a new task.
     */
    final P2pService service;
    final String deviceId;
    final boolean forceLocal;
    final long timeout;

    ForceLocalSameNetworkTask(P2pService service, String deviceId, boolean forceLocal, long timeout) {
        this.service = service;
        this.deviceId = deviceId;
        this.forceLocal = forceLocal;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        service.forceLocalModeInSameNetwork(deviceId, forceLocal, timeout);
    }
}
