/*
 * Returns the result of a social network connection request as three strings: an authentication
 * URL, an access token and a social name, each with a plain getter and setter. Nothing is
 * validated, and any of the three stays null until it is set.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Defines the data structure for a response to a request for ask social network connection
 *
 */
@JsonTypeName("AskSocialNetworkConnectionResponse")
public class MUMSAskSocialNetworkConnectionResponse extends MUMSSocialResponse {

    private static final long serialVersionUID = 2047099116112582131L;

    private String authenticationUrl;
    private String accessToken;
    private String socialname;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public String getSocialname() {
        return socialname;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
    }

    public void setSocialname(String socialname) {
        this.socialname = socialname;
    }

    /**
     * Prints all three fields as stored, with unset values shown as null.
     */
    @Override
    public String toString() {
        return "MUMSAskSocialNetworkConnectionResponse{" +
                "authenticationUrl='" + authenticationUrl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", socialname='" + socialname + '\'' +
                '}';
    }
}
