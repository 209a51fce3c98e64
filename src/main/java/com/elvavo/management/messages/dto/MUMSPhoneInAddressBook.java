/*
 * Pairs a phone number with a normalized form of it. The two are set independently and nothing
 * here derives one from the other, so they agree only if the caller sets both.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class MUMSPhoneInAddressBook implements Serializable {
    /**
     * Fixed Java serialization version, kept so stored instances still read back.
     */
    private static final long serialVersionUID = 716269145217271431L;

    private String normalizedNumber;
    private String phoneNumber;

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "MUMSPhoneInAddressBook{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", normalizedNumber='" + normalizedNumber + '\'' +
                '}';
    }
}
