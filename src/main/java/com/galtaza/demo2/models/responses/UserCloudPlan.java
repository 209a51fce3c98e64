/*
 * Holds one cloud plan as Gson reads it: id, name, device and storage limits, renewal period,
 * price and a daily clip cap. The class is Serializable with a fixed serialVersionUID. equals
 * checks the five numeric fields first and then the two strings, and hashCode folds the same seven
 * fields in the same order, so plans that are equal hash alike.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCloudPlan implements Serializable {
    /**
     * A fixed UID keeps serialized plans readable after recompiling; editing it makes older
     * serialized plans fail to deserialize.
     */
    private static final long serialVersionUID = 1549419860773592675L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * Stays 0 when max_devices is absent, because Gson leaves missing keys at their default.
     * Nothing here validates the range or rejects negative values.
     */
    @SerializedName("max_devices")
    private int maxDevices;

    @SerializedName("max_storage_days")
    private int maxStorageDays;

    @SerializedName("renew_days")
    private int renewDays;

    @SerializedName("price")
    private double price;

    /**
     * Same default rule as the other limits: 0 when the key is absent, stored unchecked otherwise.
     */
    @SerializedName("max_daily_clips")
    private int maxDailyClips;

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof UserCloudPlan;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCloudPlan)) return false;
        final UserCloudPlan other = (UserCloudPlan) o;
        // Both objects must accept each other through canEqual before fields are compared, so
        // equality stays symmetric when subclasses exist.
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (this.getMaxDevices() != other.getMaxDevices()) return false;
        if (this.getMaxStorageDays() != other.getMaxStorageDays()) return false;
        if (this.getRenewDays() != other.getRenewDays()) return false;
        // Double.compare is used instead of ==, so NaN prices count as equal and 0.0 differs from
        // -0.0, in line with the bit-based hash.
        if (java.lang.Double.compare(this.getPrice(), other.getPrice()) != 0) return false;
        if (this.getMaxDailyClips() != other.getMaxDailyClips()) return false;
        final java.lang.Object this$id = this.getId();
        final java.lang.Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final java.lang.Object this$name = this.getName();
        final java.lang.Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        return true;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getId() {
        return this.id;
    }

    @java.lang.SuppressWarnings("all")
    public int getMaxDailyClips() {
        return this.maxDailyClips;
    }

    @java.lang.SuppressWarnings("all")
    public int getMaxDevices() {
        return this.maxDevices;
    }

    @java.lang.SuppressWarnings("all")
    public int getMaxStorageDays() {
        return this.maxStorageDays;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getName() {
        return this.name;
    }

    @java.lang.SuppressWarnings("all")
    public double getPrice() {
        return this.price;
    }

    @java.lang.SuppressWarnings("all")
    public int getRenewDays() {
        return this.renewDays;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Example: maxDevices 2 gives 1*59+2 = 61 after the first step. Each later field
        // multiplies by 59 again, and int overflow wraps silently without error.
        result = result * PRIME + this.getMaxDevices();
        result = result * PRIME + this.getMaxStorageDays();
        result = result * PRIME + this.getRenewDays();
        final long $price = java.lang.Double.doubleToLongBits(this.getPrice());
        // XORs the high 32 bits of the price's bit pattern into the low 32 bits, then keeps the
        // low 32, so both halves of the double affect the hash.
        result = result * PRIME + (int) ($price >>> 32 ^ $price);
        result = result * PRIME + this.getMaxDailyClips();
        final java.lang.Object $id = this.getId();
        // A null string adds 43 in place of a hashCode, so a null id never throws here.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final java.lang.Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        return result;
    }

    @java.lang.SuppressWarnings("all")
    public void setId(final java.lang.String id) {
        this.id = id;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaxDailyClips(final int maxDailyClips) {
        this.maxDailyClips = maxDailyClips;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaxDevices(final int maxDevices) {
        this.maxDevices = maxDevices;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaxStorageDays(final int maxStorageDays) {
        this.maxStorageDays = maxStorageDays;
    }

    @java.lang.SuppressWarnings("all")
    public void setName(final java.lang.String name) {
        this.name = name;
    }

    @java.lang.SuppressWarnings("all")
    public void setPrice(final double price) {
        this.price = price;
    }

    @java.lang.SuppressWarnings("all")
    public void setRenewDays(final int renewDays) {
        this.renewDays = renewDays;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // Prints all seven fields; the price uses Java's double format, so a whole-number price
        // shows a trailing ".0".
        return "UserCloudPlan(id=" + this.getId() + ", name=" + this.getName() + ", maxDevices=" + this.getMaxDevices() + ", maxStorageDays=" + this.getMaxStorageDays() + ", renewDays=" + this.getRenewDays() + ", price=" + this.getPrice() + ", maxDailyClips=" + this.getMaxDailyClips() + ")";
    }
}
