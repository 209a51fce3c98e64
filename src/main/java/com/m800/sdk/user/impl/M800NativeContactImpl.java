/*
 * Adapts a NativeContact2 record to IM800NativeContact. At construction it copies the id, display
 * name, pinyin name, emails and M800 flag, and wraps each phone entry. Package-private setters let
 * code in this package change the fields afterwards.
 */
package com.m800.sdk.user.impl;

import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;
import com.elvavo.database.NativeContact2;

import java.util.ArrayList;
import java.util.List;

class M800NativeContactImpl implements IM800NativeContact {
    private long contactID;
    private List<String> emailAddressList;
    private boolean isM800User;
    private String name;
    private List<IM800NativeContactPhoneNumber> phoneNumberList;
    private String pinYinName;

    M800NativeContactImpl(NativeContact2 contact) {
        setContactID(contact.getContactId());
        setName(contact.getDisplayName());
        setPinYinName(contact.getPinYinName());
        // The email set is copied into a new list, so the list's order follows the set's iteration
        // order, and later changes to the record's set are not seen here.
        setEmailAddressList(new ArrayList<>(contact.getEmailSet()));
        setM800User(contact.isElvavoUser());
        phoneNumberList = new ArrayList<>();

        // Makes one wrapper per phone entry, so the list has exactly as many items as the record's
        // phone set.
        for (NativeContact2.PhoneEntry entry : contact.getPhoneNumberSet()) {
            phoneNumberList.add(new M800NativeContactPhoneNumberImpl(entry));
        }
    }

    public long getContactID() {
        return contactID;
    }

    void setContactID(long contactID) {
        this.contactID = contactID;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this contact.
     */
    public List<String> getEmailAddressList() {
        return emailAddressList;
    }

    /**
     * The parameter is a raw List, so elements of any type are accepted without a check.
     */
    void setEmailAddressList(List emailAddressList) {
        this.emailAddressList = emailAddressList;
    }

    public boolean isM800User() {
        return isM800User;
    }

    void setM800User(boolean true800User) {
        isM800User = true800User;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getPinYinName() {
        return pinYinName;
    }

    void setPinYinName(String pinYinName) {
        this.pinYinName = pinYinName;
    }

    public List<IM800NativeContactPhoneNumber> getPhoneNumberList() {
        return phoneNumberList;
    }
}
