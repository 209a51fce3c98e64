/*
 * Forwards both outcomes of the file-session add request to
 * P2pClient.handleFileSessionCreateResponse for the client given at construction, which decides
 * what follows.
 */
package com.melretro;

import com.obdavio.command.ICommandCommunicatorHandler;

/**
 * Outcome of the "p2p_file_xfer&act=add" request: a file id starts the transfer session.
 */
class FileSessionAddCommandHandler implements ICommandCommunicatorHandler {
    private final P2pClient client;

    FileSessionAddCommandHandler(P2pClient client) {
        this.client = client;
    }

    @Override
    public void onCommandFailed() {
        // A failure goes down the same path as a reply, with the command name and a null response.
        P2pClient.handleFileSessionCreateResponse(client, "p2p_file_xfer", null);
    }

    @Override
    public void onCommandResponse(String command, String response) {
        P2pClient.handleFileSessionCreateResponse(client, command, response);
    }
}
