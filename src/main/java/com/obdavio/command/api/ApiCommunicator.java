/*
 * A CommandCommunicator that reports non-blocking support only and defaults to a 10000 ms command
 * timeout. Its blocking send logs and returns null. Its timed asynchronous send has an empty body,
 * so the handler it is given receives no callback.
 */
package com.obdavio.command.api;

import android.util.Log;

import com.obdavio.command.CommandCommunicator;
import com.obdavio.command.ICommandCommunicatorHandler;

public class ApiCommunicator extends CommandCommunicator {

    public ApiCommunicator() {
        mCommandTimeout = 10000;
    }

    @Override
    public String sendCommandToCamera(String cmd, String param) {
        // Delegates using mCommandTimeout, so the result is null.
        return sendCommandToCamera(cmd, param, mCommandTimeout);
    }

    @Override
    public void sendCommandToCameraAsync(String cmd, String param, long timeout,
                                         ICommandCommunicatorHandler handler) {
    }

    @Override
    public String sendCommandToCamera(String cmd, String param, long timeout) {
        Log.d(TAG, "Oops not support");
        return null;
    }

    @Override
    public void sendCommandToCameraAsync(String cmd, String param,
                                         ICommandCommunicatorHandler handler) {
        // Supplies the 10000 ms default set in the constructor, then delegates to the timed
        // overload.
        sendCommandToCameraAsync(cmd, param, mCommandTimeout, handler);
    }

    @Override
    public boolean canSendBlockingCommand() {
        // Returning false sends SendCommandTask and SendCommandThread down their asynchronous
        // path.
        return false;
    }

    @Override
    public boolean canSendNonBlockingCommand() {
        return true;
    }
}
