/*
 * The answer to the get user preferences request. It holds the stored preferences as a map of name
 * to string value, and Jackson knows it as GetUserPreferencesResponse.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;
import java.util.Map;

/**
 * Answer to MUMSGetUserPreferencesRequest: the user's stored preferences by name.
 */
@JsonTypeName("GetUserPreferencesResponse")
public class MUMSGetUserPreferencesResponse extends MUMSResponse {
    /**
     * Null when the answer has no preferences field. All values are strings, whatever they hold.
     */
    private Map<String, String> preferences;

    public Map<String, String> getPreferences() {
        return preferences;
    }

    public void setPreferences(Map<String, String> preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        return "MUMSGetUserPreferencesResponse{" +
                "preferences=" + preferences +
                '}';
    }
}
