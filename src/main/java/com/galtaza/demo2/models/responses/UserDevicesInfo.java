/*
 * Describes a user's device allowance as read from JSON: the maximum count, the owned and shared
 * Device lists, and a Maintenance entry. getAllDevices merges the two lists into a fresh list, and
 * deviceLimitReached compares the size of that merged list against the maximum. Accessors,
 * setters, equals and hashCode cover the four fields.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserDevicesInfo {
    /**
     * Stays 0 when max_devices is missing from the JSON. In that case deviceLimitReached returns
     * true even with no devices, since 0 >= 0.
     */
    @SerializedName("max_devices")
    private int maxDeviceNo;

    @SerializedName("own_devices")
    private List<Device> ownDevices;

    @SerializedName("shared_devices")
    private List<Device> shareDevices;

    @SerializedName("maintenance")
    private Maintenance maintenance;

    /**
     * True once owned plus shared devices reach or pass the maximum. Example: a maximum of 3 with
     * 2 owned and 1 shared gives 3 >= 3, so true; with a maximum of 4 it is false. Each call
     * builds the merged list just to count it.
     */
    public boolean deviceLimitReached() {
        return getAllDevices().size() >= maxDeviceNo;
    }

    /**
     * Returns a new ArrayList on each call, with owned devices first and then shared ones, each in
     * their stored order. A device present in both lists appears twice and is counted twice.
     * Changing the returned list does not alter the stored lists, but the Device objects are the
     * same instances.
     */
    public List<Device> getAllDevices() {
        List<Device> devices = new ArrayList<>();

        // The null checks let either key be absent from the JSON; when both are missing the result
        // is an empty list.
        if (ownDevices != null) {
            devices.addAll(ownDevices);
        }

        if (shareDevices != null) {
            devices.addAll(shareDevices);
        }

        return devices;
    }

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof UserDevicesInfo;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof UserDevicesInfo)) return false;
        final UserDevicesInfo other = (UserDevicesInfo) o;
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (this.getMaxDeviceNo() != other.getMaxDeviceNo()) return false;
        final java.lang.Object this$ownDevices = this.getOwnDevices();
        final java.lang.Object other$ownDevices = other.getOwnDevices();
        if (this$ownDevices == null ? other$ownDevices != null : !this$ownDevices.equals(other$ownDevices))
            return false;
        final java.lang.Object this$shareDevices = this.getShareDevices();
        final java.lang.Object other$shareDevices = other.getShareDevices();
        // List equality is order-sensitive, so the same shared devices in a different order make
        // two instances unequal.
        if (this$shareDevices == null ? other$shareDevices != null : !this$shareDevices.equals(other$shareDevices))
            return false;
        final java.lang.Object this$maintenance = this.getMaintenance();
        final java.lang.Object other$maintenance = other.getMaintenance();
        if (this$maintenance == null ? other$maintenance != null : !this$maintenance.equals(other$maintenance))
            return false;
        return true;
    }

    @java.lang.SuppressWarnings("all")
    public Maintenance getMaintenance() {
        return this.maintenance;
    }

    @java.lang.SuppressWarnings("all")
    public int getMaxDeviceNo() {
        return this.maxDeviceNo;
    }

    @java.lang.SuppressWarnings("all")
    public List<Device> getOwnDevices() {
        return this.ownDevices;
    }

    @java.lang.SuppressWarnings("all")
    public List<Device> getShareDevices() {
        return this.shareDevices;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getMaxDeviceNo();
        final java.lang.Object $ownDevices = this.getOwnDevices();
        result = result * PRIME + ($ownDevices == null ? 43 : $ownDevices.hashCode());
        final java.lang.Object $shareDevices = this.getShareDevices();
        result = result * PRIME + ($shareDevices == null ? 43 : $shareDevices.hashCode());
        final java.lang.Object $maintenance = this.getMaintenance();
        // Uses Maintenance's own hashCode, or 43 when the entry is null, so the hash only follows
        // Maintenance content as far as that class defines it.
        result = result * PRIME + ($maintenance == null ? 43 : $maintenance.hashCode());
        return result;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaintenance(final Maintenance maintenance) {
        this.maintenance = maintenance;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaxDeviceNo(final int maxDeviceNo) {
        this.maxDeviceNo = maxDeviceNo;
    }

    @java.lang.SuppressWarnings("all")
    public void setOwnDevices(final List<Device> ownDevices) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getOwnDevices, getAllDevices and deviceLimitReached.
        this.ownDevices = ownDevices;
    }

    @java.lang.SuppressWarnings("all")
    public void setShareDevices(final List<Device> shareDevices) {
        this.shareDevices = shareDevices;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // Prints the lists and maintenance entry through their own toString methods; absent values
        // print as "null".
        return "UserDevicesInfo(maxDeviceNo=" + this.getMaxDeviceNo() + ", ownDevices=" + this.getOwnDevices() + ", shareDevices=" + this.getShareDevices() + ", maintenance=" + this.getMaintenance() + ")";
    }
}
