package com.elvavo.management.messages.dto;

import java.io.Serializable;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A contact of the synced address book that the server matched to an application user, by the contact's uid and the matching number.
 */
@KeepPublicClassMembers
public class MUMSABContactInAddressBook implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String phoneNumber;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "MUMSABContactInAddressBook{" +
                "uid=" + uid +
                ", phoneNumber=" + phoneNumber +
                '}';
    }
}
