/*
 * Location search request carrying a point as two doubles and a radius as a float. The setters
 * store values as given, with no range checks on latitude, longitude or radius.
 */
package com.elvavo.management.messages;

import com.fasterxml.jackson.annotation.JsonTypeName;

/**
 * Finds users around a position, within requiredRadius miles.
 */
@JsonTypeName("FindUsersByLocationRequest")
public class MUSSFindUsersByLocationRequest extends MUSSRequest {
    /**
     * Primitive fields default to 0, so an unset latitude and longitude reads as the point 0,0
     * rather than as missing.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Held as a float, unlike the double coordinates; an unset radius reads as 0.0 rather than as
     * missing.
     */
    private float requiredRadius;

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public float getRequiredRadius() {
        return requiredRadius;
    }

    public void setRequiredRadius(float requiredRadius) {
        this.requiredRadius = requiredRadius;
    }

    @Override
    public String toString() {
        // Leaves out super.toString(), so base MUSSRequest fields are not part of the printed
        // form.
        return "MUSSFindUsersByLocationRequest{" +
                "currentLatitude=" + currentLatitude +
                ", currentLongitude=" + currentLongitude +
                ", requiredRadius=" + requiredRadius +
                '}';
    }
}
