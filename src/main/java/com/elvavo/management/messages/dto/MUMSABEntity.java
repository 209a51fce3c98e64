/*
 * Holds a phone number together with the address-book contacts stored under it, as a plain
 * serializable value. Jackson tags it with a "@type" name property. The ProGuard keep annotation
 * stops its public getters and setters from being renamed or removed, which reflection-based
 * mapping relies on.
 */
package com.elvavo.management.messages.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.Collection;

import proguard.annotation.KeepPublicClassMembers;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@KeepPublicClassMembers
public class MUMSABEntity implements Serializable {
    private static final long serialVersionUID = -3215719593824890440L;

    protected String phoneNumber;
    /**
     * Stored by reference as given, and null until set.
     */
    private Collection<MUMSABContactInAddressBook> contactsInAddressBook;

    public Collection<MUMSABContactInAddressBook> getContactsInAddressBook() {
        return contactsInAddressBook;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setContactsInAddressBook(Collection<MUMSABContactInAddressBook> contactsInAddressBook) {
        this.contactsInAddressBook = contactsInAddressBook;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "MUMSABEntity{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", contactsInAddressBook=" + contactsInAddressBook +
                '}';
    }
}
