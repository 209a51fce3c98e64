/*
 * Session setup reply that adds a session id, a region and a list of ServerEndpoint connections to
 * the group id and type from GroupIqBase. Jackson sets each field through the annotated setters.
 */
package com.m800.sdk.conference.internal.service.iq.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class SessionInfoIq extends GroupIqBase implements Serializable {
    private String sessionId;
    private String region;
    /**
     * Stays null if the reply has no "connection" key, and getConnection returns it as is.
     */
    private List<ServerEndpoint> connection;

    public String getSessionId() {
        return sessionId;
    }

    public String getRegion() {
        return region;
    }

    @JsonProperty("sessionId")
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @JsonProperty("region")
    public void setRegion(String region) {
        this.region = region;
    }

    @JsonProperty("connection")
    public void setConnection(List<ServerEndpoint> connection) {
        this.connection = connection;
    }

    public List<ServerEndpoint> getConnection() {
        return connection;
    }
}
