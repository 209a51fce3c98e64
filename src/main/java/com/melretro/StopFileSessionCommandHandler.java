package com.melretro;

import android.util.Log;

import com.obdavio.command.ICommandCommunicatorHandler;

/**
 * Outcome of the "p2p_file_xfer&act=stop" request sent by P2pClient.destroy(). The command session
 * was kept alive to carry that request, so it is destroyed here either way.
 */
class StopFileSessionCommandHandler implements ICommandCommunicatorHandler {
    private static final String TAG = "P2pClient";
    private final P2pClient client;

    StopFileSessionCommandHandler(P2pClient client) {
        this.client = client;
    }

    @Override
    public void onCommandFailed() {
        Log.d(TAG, "Stop P2P file session failed: " + client.getRegistrationId());
        client.destroyCommandSession();
    }

    @Override
    public void onCommandResponse(String command, String response) {
        Log.d(TAG, "Stop P2P file session res: " + response);
        client.destroyCommandSession();
    }
}
