/*
 * Receives a sent command's response, or a notice that its timeout elapsed.
 */
package com.session;

public interface ICommandResponseCallback {
    void onCommandResponse(String commandType, String action, String responseTopic, String responseContent);

    void onCommandTimeout(long timeoutDuration, String responseTopic, String command);
}
