/*
 * Mutable holder for one command to run: the target registration id, the command name, the
 * parameter string, a timeout, and the handler that receives the outcome. CommandSession reads it
 * later on its worker thread.
 */
package com.obdavio.command;

import java.util.Locale;

public class CommandRequest {
    public String mRegistrationId;
    public String mCommand;
    public String mCommandParams;
    /**
     * Zero or negative means no per-request timeout. CommandSession then uses the communicator's
     * timeout, or COMMAND_TIMEOUT_DEFAULT if there is no communicator.
     */
    public long mCommandTimeout = 0;
    public ICommandCommunicatorHandler mCommandCommunicatorHandler;

    public String getCommand() {
        return mCommand;
    }

    public ICommandCommunicatorHandler getCommandCommunicatorHandler() {
        return mCommandCommunicatorHandler;
    }

    public String getCommandParams() {
        return mCommandParams;
    }

    public long getCommandTimeout() {
        return mCommandTimeout;
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public void setCommandCommunicatorHandler(ICommandCommunicatorHandler commandCommunicatorHandler) {
        mCommandCommunicatorHandler = commandCommunicatorHandler;
    }

    public void setCommandParams(String commandParams) {
        mCommandParams = commandParams;
    }

    public void setCommandTimeout(long commandTimeout) {
        mCommandTimeout = commandTimeout;
    }

    public void setRegistrationId(String registrationId) {
        mRegistrationId = registrationId;
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d timeout formatting the same on every device locale.
        return String.format(Locale.US, "RegId %s, command %s, params %s, timeout %d",mRegistrationId ,mCommand, mCommandParams, mCommandTimeout);
    }
}
