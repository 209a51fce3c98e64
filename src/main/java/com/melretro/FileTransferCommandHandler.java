package com.melretro;

import com.obdavio.command.ICommandCommunicatorHandler;

/**
 * Outcome of the "p2p_file_xfer&act=start" request: the reply carries the session parameters of
 * the RMC channel.
 */
class FileTransferCommandHandler implements ICommandCommunicatorHandler {
    private final P2pClient client;

    FileTransferCommandHandler(P2pClient client) {
        this.client = client;
    }

    @Override
    public void onCommandFailed() {
        P2pClient.handleFileSessionStartResponse(client, "p2p_file_xfer", null);
    }

    @Override
    public void onCommandResponse(String command, String response) {
        P2pClient.handleFileSessionStartResponse(client, command, response);
    }
}
