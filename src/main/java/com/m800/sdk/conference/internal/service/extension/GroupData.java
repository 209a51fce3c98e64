/*
 * Serializable bean that Jackson fills with a group's id, version, channel set and member set from
 * the "groupId", "version", "channels" and "members" keys. It carries the same fields as
 * ConferenceStateIq but has no IQ type string and no conversion to an event.
 */
package com.m800.sdk.conference.internal.service.extension;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.m800.sdk.conference.internal.service.data.Channels;
import com.m800.sdk.conference.internal.service.data.Members;

import java.io.Serializable;

public class GroupData implements Serializable {
    private String groupId;
    /**
     * This is a primitive, so a payload without a "version" key leaves it at 0.
     */
    private int version;
    private Channels channels;
    private Members members;

    public String getGroupId() {
        return groupId;
    }

    public int getVersion() {
        return version;
    }

    public Channels getChannels() {
        return channels;
    }

    public Members getMembers() {
        return members;
    }

    @JsonProperty("groupId")
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @JsonProperty("version")
    public void setVersion(int version) {
        this.version = version;
    }

    @JsonProperty("channels")
    public void setChannels(Channels channels) {
        this.channels = channels;
    }

    @JsonProperty("members")
    public void setMembers(Members members) {
        this.members = members;
    }

}
