/*
 * Callback that receives a response string along with the topic it arrived on.
 */
package com.obdavio.command;

public interface CommandResponseCallback {
    void onReceiveCommandResponse(final String topic, final String response);
}
