/*
 * Returns one page of social contacts with its place in the paging (the current page number and
 * the total page count), plus a second collection of contacts under allFriends. Both collections
 * hold the same contact type. They are stored and returned by reference without copying or null
 * checks, so callers share the very collection that was set.
 */
package com.elvavo.management.messages.social;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.elvavo.management.messages.dto.MUMSSocialContact;

import java.util.Collection;

/**
 * Defines the data structure for a response to a get social contacts request
 *
 */
@JsonTypeName("GetSocialContactsResponse")
public class MUMSGetSocialContactsResponse extends MUMSSocialResponse {

    private static final long serialVersionUID = -8287053901655973140L;

    /**
     * Both page counters are primitive ints and read 0 when unset. Nothing here keeps
     * currentPageNumber within totalPagesNumber.
     */
    private int totalPagesNumber;
    private int currentPageNumber;
    private Collection<MUMSSocialContact> socialContacts;
    /**
     * Filled independently of socialContacts; this class neither merges nor compares the two
     * collections.
     */
    private Collection<MUMSSocialContact> allFriends;

    public Collection<MUMSSocialContact> getAllFriends() {
        return allFriends;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public Collection<MUMSSocialContact> getSocialContacts() {
        return socialContacts;
    }

    public int getTotalPagesNumber() {
        return totalPagesNumber;
    }

    public void setAllFriends(Collection<MUMSSocialContact> allFriends) {
        this.allFriends = allFriends;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public void setSocialContacts(Collection<MUMSSocialContact> socialContacts) {
        this.socialContacts = socialContacts;
    }

    public void setTotalPagesNumber(int totalPagesNumber) {
        this.totalPagesNumber = totalPagesNumber;
    }

    @Override
    public String toString() {
        return "MUMSGetSocialContactsResponse{" +
                "totalPagesNumber=" + totalPagesNumber +
                ", currentPageNumber=" + currentPageNumber +
                ", socialContacts=" + socialContacts +
                ", allFriends=" + allFriends +
                '}';
    }
}
