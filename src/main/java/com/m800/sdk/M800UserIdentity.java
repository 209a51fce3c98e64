package com.m800.sdk;

import java.io.Serializable;

public class M800UserIdentity implements Serializable {

    public enum Type {
        PhoneNumber,
        SourceNetwork
    }

    private final String identifier;
    private final String countryCode;
    private final Type type;
    /**
     * Unlike the other fields, the display name can change after construction and is null until
     * set.
     */
    private String displayName;

    /**
     * Identifier, country code and type are fixed at construction and are not checked for null.
     */
    public M800UserIdentity(String identifier, String countryCode, Type type) {
        this.identifier = identifier;
        this.countryCode = countryCode;
        this.type = type;
    }

    /**
     * Get country code identified by the identity
     * @return countrycode
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getDisplayName() { return displayName; }

    /**
     * Get identity string
     * @return identity string
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Get {@link Type type} of the identity
     * @return identity type
     */
    public Type getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
