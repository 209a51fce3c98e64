/*
 * Receives one command's outcome: a failure, or the response together with its command name.
 */
package com.obdavio.command;

public interface ICommandCommunicatorHandler {

    void onCommandFailed();

    void onCommandResponse(String command, String response);
}
