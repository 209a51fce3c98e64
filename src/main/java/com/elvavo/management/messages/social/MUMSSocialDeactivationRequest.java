/*
 * Asks to deactivate a social network link, carrying an OAuth token and a flag for whether the
 * request comes from the social provider, beside the inherited network fields.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Defines the data structure for a request for social network deactivation
 *
 */
@JsonTypeName("SocialDeactivationRequest")
public class MUMSSocialDeactivationRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = 6077789611919412370L;

    /**
     * Defaults to true, so a request built without calling setFromSocialProvider counts as coming
     * from the provider.
     */
    private boolean isFromSocialProvider = true;

    private String oauthToken;

    public String getOauthToken() {
        return oauthToken;
    }

    public boolean isFromSocialProvider() {
        return isFromSocialProvider;
    }

    public void setFromSocialProvider(boolean isFromSocialProvider) {
        this.isFromSocialProvider = isFromSocialProvider;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }
}
