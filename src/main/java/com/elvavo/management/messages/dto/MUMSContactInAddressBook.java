/*
 * Serializable contact record holding a uid, a first name, a list of MUMSPhoneInAddressBook
 * entries and a list of email strings. The lists are stored and returned by reference, so the code
 * that builds the contact keeps sharing them.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.List;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A contact of the native address book as it is sent for a sync; uid is the native contact id.
 */
@KeepPublicClassMembers
public class MUMSContactInAddressBook implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Same kind of value that a MUMSABContactInAddressBook carries back, which links a match to
     * this contact.
     */
    private String uid;
    private String firstName;
    /**
     * A contact may have many numbers. Null and an empty list stay distinct, since nothing here
     * replaces null with an empty list.
     */
    private List<MUMSPhoneInAddressBook> phoneNumbers;
    private List<String> emailAddresses;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public List<MUMSPhoneInAddressBook> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<MUMSPhoneInAddressBook> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<String> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    @Override
    public String toString() {
        // Prints each list through its own toString, so every phone entry appears as
        // MUMSPhoneInAddressBook renders itself.
        return "MUMSContactInAddressBook{" +
                "uid=" + uid +
                ", firstName=" + firstName +
                ", phoneNumbers=" + phoneNumbers +
                ", emailAddresses=" + emailAddresses +
                '}';
    }
}
