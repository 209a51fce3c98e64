/*
 * Serializable user record whose identity is the username and carrier name pair: equals and
 * hashCode use only those two fields, while the verified flag and attributes ride along.
 * UserDetailsWithLocation extends it. Because equals uses instanceof, a base instance and a
 * subclass instance with the same pair compare equal.
 */
package com.elvavo.management.messages.dto;

import java.io.Serializable;
import java.util.Collection;
import proguard.annotation.KeepPublicClassMembers;

/**
 * A user the sourcing service returns: username and carrier, verification state and profile attributes.
 */
@KeepPublicClassMembers
public class UserDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String carrierName;
    /**
     * Defaults to false, so an unset flag reads as not verified.
     */
    private boolean verified;
    /**
     * Ignored by equals and hashCode, so two records of the same user with different attributes
     * are equal.
     */
    private Collection<MUMSAttribute> attributes;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Collection<MUMSAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<MUMSAttribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Two details are equal when they name the same user (username and carrier).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, not getClass, so a subclass such as UserDetailsWithLocation matches on
        // username and carrier alone, and its distance is not compared.
        if (!(o instanceof UserDetails)) {
            return false;
        }
        UserDetails other = (UserDetails) o;
        // Null-safe: two records with null username and null carrier are equal.
        return java.util.Objects.equals(username, other.username)
                && java.util.Objects.equals(carrierName, other.carrierName);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike. Changing username
        // or carrier after adding the record to a HashSet leaves it in the wrong bucket.
        return java.util.Objects.hash(username, carrierName);
    }

    @Override
    public String toString() {
        return "UserDetails{" +
                "username=" + username +
                ", carrierName=" + carrierName +
                ", verified=" + verified +
                ", attributes=" + attributes +
                '}';
    }
}
