/*
 * Describes one server connection point (address, protocol and port) as read by Jackson;
 * SessionInfoIq holds a list of them.
 */
package com.m800.sdk.conference.internal.service.iq.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ServerEndpoint implements Serializable {
    private String address;
    private String protocol;
    /**
     * This is a primitive int, so a reply without a "port" key leaves it at 0.
     */
    private int port;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    @JsonProperty("address")
    public void setAddress(String address) {
        this.address = address;
    }

    @JsonProperty("protocol")
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @JsonProperty("port")
    public void setPort(int port) {
        this.port = port;
    }
}
