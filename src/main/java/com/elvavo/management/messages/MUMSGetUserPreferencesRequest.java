package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Asks for the preferences stored for the user; id tells the request apart.
 */
@JsonTypeName("GetUserPreferencesRequest")
public class MUMSGetUserPreferencesRequest extends MUMSRequest {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "MUMSGetUserPreferencesRequest{" +
                "id=" + id +
                '}';
    }
}
