/*
 * Base bean for conference IQ replies. It gives each reply the group id and the type string that
 * Jackson reads from the "@type" key.
 */
package com.m800.sdk.conference.internal.service.iq.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class GroupIqBase implements Serializable {
    private String type;
    private String groupId;

    @JsonProperty("@type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("groupId")
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }
}
