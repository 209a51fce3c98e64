/*
 * Contract for sending a command to a device at a local IP and reading its reply, optionally bound
 * to a given Network, with overloads that add a read timeout.
 */
package com.galtaza.demo2.utils;

import android.net.Network;

/**
 * Sends commands to a device on the local network and reads its response.
 */
public interface CommandSender {
    /**
     * Timeouts are in milliseconds; implementers use both values when callers give no timeout.
     */
    int COMMAND_CONNECT_TIMEOUT_DEFAULT = 5000; // 5s
    int COMMAND_READ_TIMEOUT_DEFAULT = 5000;

    boolean sendLocalCommandGetSuccess(Network network, String cameraLocalIp, String command, String requestParams);

    boolean sendLocalCommandGetSuccess(Network network, String cameraLocalIp, String command, String requestParams, int timeout);

    String sendLocalCommandGetStringResponse(Network network, String cameraIp, String command, String params);

    String sendLocalCommandGetStringResponse(Network network, String serverUrl, String command, String params, int timeout);

    String sendLocalCommandGetFullResponse(Network network, String cameraLocalIp, String command, String params);

    String sendLocalCommandGetFullResponse(Network network, String cameraLocalIp, String command, String params, int timeout);
}
