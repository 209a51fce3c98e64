/*
 * Holds one conference member's JID and its Channels, filled by Jackson from the "jid" and
 * "channels" keys; ConferenceStateIq turns each into a per-member channel list.
 */
package com.m800.sdk.conference.internal.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Member {
    private Channels mChannels;
    private String mJid;

    public Channels getChannels() {
        return mChannels;
    }

    public String getJid() {
        return mJid;
    }

    @JsonProperty("channels")
    public void setChannels(Channels channels) {
        mChannels = channels;
    }

    @JsonProperty("jid")
    public void setJid(String jid) {
        mJid = jid;
    }

}
