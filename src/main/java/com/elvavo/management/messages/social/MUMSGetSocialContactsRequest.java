/*
 * Asks for one page of social contacts, given a page size, a page number and a user type, on top
 * of the inherited network fields. The class only stores these values, so this code does not
 * settle whether page numbers start at 0 or 1.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.enums.SocialUserType;

/**
 * Defines the data structure for a request to get social contacts
 *
 */
@JsonTypeName("GetSocialContactsRequest")
public class MUMSGetSocialContactsRequest extends MUMSSocialRequest {

    private static final long serialVersionUID = 3712086774980953727L;

    /**
     * Primitive ints default to 0, so a request built without its setters asks for page 0 with
     * size 0. No range check rejects zero or negative values.
     */
    private int requestedPageSize;
    private int requestedPageNumber;
    private SocialUserType socialUserType;

    public int getRequestedPageNumber() {
        return requestedPageNumber;
    }

    public int getRequestedPageSize() {
        return requestedPageSize;
    }

    public SocialUserType getSocialUserType() {
        return socialUserType;
    }

    public void setRequestedPageNumber(int requestedPageNumber) {
        this.requestedPageNumber = requestedPageNumber;
    }

    public void setRequestedPageSize(int requestedPageSize) {
        this.requestedPageSize = requestedPageSize;
    }

    public void setSocialUserType(SocialUserType socialUserType) {
        this.socialUserType = socialUserType;
    }

    @Override
    public String toString() {
        return "MUMSGetSocialContactsRequest{" +
                "requestedPageNumber=" + requestedPageNumber +
                ", requestedPageSize=" + requestedPageSize +
                ", socialUserType=" + socialUserType +
                '}';
    }
}
