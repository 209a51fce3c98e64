/*
 * A management request asking for user profiles. It holds a list of profile queries, and Jackson
 * knows it as GetUserProfileRequest.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSProfileQuery;
import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.List;

/**
 * Asks for the profiles of the users named by the queries.
 */
@JsonTypeName("GetUserProfileRequest")
public class MUMSGetUserProfileRequest extends MUMSRequest {
    /**
     * Each query is answered by an entry in the queryResponses of MUMSGetUserProfileResponse.
     */
    private List<MUMSProfileQuery> targetProfileQuery;

    public List<MUMSProfileQuery> getTargetProfileQuery() {
        return targetProfileQuery;
    }

    public void setTargetProfileQuery(List<MUMSProfileQuery> targetProfileQuery) {
        this.targetProfileQuery = targetProfileQuery;
    }

    /**
     * Prints only the query list and leaves out the base request fields.
     */
    @Override
    public String toString() {
        return "MUMSGetUserProfileRequest{" +
                "targetProfileQuery=" + targetProfileQuery +
                '}';
    }
}
