package com.elvavo.management.messages;

/**
 * A user's display data and address.
 * The address getters return an empty string "" when no address is set.
 */
public class UserLocation {
    private String displayName;
    private String avatarUrl;
    /**
     * The address may be null. The getters below fall back to "" in that case.
     */
    private AddressDetails address;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * "" is returned only when the address is missing. If an address exists with a null region,
     * the result is null.
     */
    public String getRegion() {
        if (address != null) {
            return address.getRegion();
        } else {
            return "";
        }
    }

    public String getCity() {
        if (address != null) {
            return address.getCity();
        } else {
            return "";
        }
    }

    public String getPostalCode() {
        if (address != null) {
            return address.getPostalCode();
        } else {
            return "";
        }
    }

    /**
     * Keeps track of an individual address detail.
     */
    public static class AddressDetails {
        public String city;
        public String region;
        public String postalCode;

        public String getCity() {
            return city;
        }

        public String getRegion() {
            return region;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }
}
