package com.elvavo.management.messages.dto;

import proguard.annotation.KeepPublicClassMembers;

/**
 * A user found near a position, with the distance to it.
 */
@KeepPublicClassMembers
public class UserDetailsWithLocation extends UserDetails {
    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "UserDetailsWithLocation{" +
                "distance=" + distance +
                '}';
    }
}
