/*
 * Serializable identity record: an identifier string, its type as text, a country code and a
 * collection of profile attributes. Each is set through setters, with no check that type and
 * identifier agree.
 */
package com.elvavo.management.messages.v2;

import com.elvavo.management.messages.dto.MUMSAttribute;
import java.io.Serializable;
import java.util.Collection;

/**
 * An identity a user signs up with or adds: its identifier (a phone number, an SDK id), the IdentityType name and, for phone numbers, the country code.
 */
public class MUMSUserIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String identifier;
    /**
     * A String, not the IdentityType enum, so a value such as PHONE_NUMBER or SDK must be written
     * as the constant's exact name; a misspelled type is stored without error.
     */
    private String identifierType;
    /**
     * Null unless set; nothing here ties it to the identifier type.
     */
    private String countryCode;
    /**
     * Attributes given with this identity, stored by reference; null and an empty collection stay
     * distinct.
     */
    private Collection<MUMSAttribute> profileAttributes;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Collection<MUMSAttribute> getProfileAttributes() {
        return profileAttributes;
    }

    public void setProfileAttributes(Collection<MUMSAttribute> profileAttributes) {
        this.profileAttributes = profileAttributes;
    }

    @Override
    public String toString() {
        return "MUMSUserIdentity{" +
                "identifier=" + identifier +
                ", identifierType=" + identifierType +
                ", countryCode=" + countryCode +
                ", profileAttributes=" + profileAttributes +
                '}';
    }
}
