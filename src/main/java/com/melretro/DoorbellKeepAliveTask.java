package com.melretro;

import java.util.TimerTask;

/**
 * Periodic keep alive of a doorbell camera on the relay channel: queues a keep-alive request on
 * the client's worker, which sends "req=connect" on the relay channel.
 */
class DoorbellKeepAliveTask extends TimerTask {
    private final P2pClient client;

    DoorbellKeepAliveTask(P2pClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.isDestroyed()) {
            cancel();
            return;
        }
        if (client.handlerThread != null) {
            client.handlerThread.requestKeepAlive();
        }
    }
}
