/*
 * Callback the presenter uses to start connecting to a camera SSID.
 */
package com.galtaza.demo2.fragments.log.instruction;

public interface LogInstructionView {
    void startConnectingToCameraTask(String ssid);
}
