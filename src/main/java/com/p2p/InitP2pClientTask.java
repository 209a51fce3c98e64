package com.p2p;

/**
 * Task that initializes the P2P client for a device.
 */
class InitP2pClientTask implements Runnable{
    /**
     * The device id is fixed at construction and is used on every run.
     */
    final P2pService service;
    final String deviceId;

    InitP2pClientTask(P2pService service, String deviceId) {
        this.service = service;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        service.initP2pClient(deviceId);
    }
}
