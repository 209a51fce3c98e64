/*
 * The answer to the get user profile request. It holds one query response per queried user, and
 * Jackson knows it as GetUserProfileResponse.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSProfileQueryResponse;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.List;

/**
 * Answer to MUMSGetUserProfileRequest: one profile per queried user.
 */
@JsonTypeName("GetUserProfileResponse")
public class MUMSGetUserProfileResponse extends MUMSResponse {
    /**
     * Null when the answer leaves the field out. Callers should check it before reading entries.
     */
    private List<MUMSProfileQueryResponse> queryResponses;

    public List<MUMSProfileQueryResponse> getQueryResponses() {
        return queryResponses;
    }

    public void setQueryResponses(List<MUMSProfileQueryResponse> queryResponses) {
        this.queryResponses = queryResponses;
    }

    @Override
    public String toString() {
        return "MUMSGetUserProfileResponse{" +
                "queryResponses=" + queryResponses +
                '}';
    }
}
