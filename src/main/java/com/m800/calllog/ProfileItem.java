/*
 * Holds a fixed display name and image location for one call log row, as built by profile loaders.
 */
package com.m800.calllog;

public class ProfileItem {
    private final String imageUrl;
    private final String name;

    public ProfileItem(String name, String imageUrl) {
        this.imageUrl = imageUrl;
        this.name = name;
    }

    public String getProfileImageUrl() {
        return this.imageUrl;
    }

    public String getProfileName() {
        return this.name;
    }
}
