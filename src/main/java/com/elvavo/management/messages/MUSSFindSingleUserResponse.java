/*
 * Wraps one MUMSProfileQueryResponse as the whole answer body; Jackson writes it through the
 * setter and callers read it back through the getter.
 */
package com.elvavo.management.messages;

import com.elvavo.management.messages.dto.MUMSProfileQueryResponse;
import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Answer to MUSSFindSingleUserRequest: the profile of the user found, null when none.
 */
@JsonTypeName("FindSingleUserResponse")
public class MUSSFindSingleUserResponse extends MUSSResponse {
    private MUMSProfileQueryResponse result;

    public MUMSProfileQueryResponse getResult() {
        return result;
    }

    public void setResult(MUMSProfileQueryResponse result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Leaves out super.toString(), unlike the request, so only the result is printed.
        return "MUSSFindSingleUserResponse{" +
                "result=" + result +
                '}';
    }
}
