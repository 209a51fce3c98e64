/*
 * Jackson reads and writes the conference's "member" JSON list through the getter and setter
 * below, both bound to the same key.
 */
package com.m800.sdk.conference.internal.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wraps the "member" JSON list of a conference.
 */
public class Members {
    private List<Member> mMembers;

    @JsonProperty("member")
    public List<Member> getMembers() {
        return mMembers;
    }

    @JsonProperty("member")
    public void setMembers(List<Member> members) {
        mMembers = members;
    }
}
