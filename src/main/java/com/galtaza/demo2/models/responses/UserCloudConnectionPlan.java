/*
 * Represents one connection plan as Gson reads it: a string id and a name, two day counts, a
 * price, and trial data. The class is Serializable with a fixed serialVersionUID, so instances can
 * pass through Java serialization. equals and hashCode cover all seven fields in the same order,
 * and the double price is compared by Double.compare rather than ==.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCloudConnectionPlan implements Serializable {
    /**
     * Pinning this value lets a serialized instance still deserialize after the class is
     * recompiled, as long as the fields stay compatible. Changing it makes older serialized forms
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7615778260384913054L;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("max_valid_days")
    private int maxValidDays;

    @SerializedName("renew_days")
    private int renewDays;

    @SerializedName("price")
    private double price;

    /**
     * The JSON key is_trial fills the boolean trial, whose accessor is isTrial; toString labels
     * the field isTrial too.
     */
    @SerializedName("is_trial")
    private boolean trial;

    /**
     * Nothing in this class ties this day count to the trial flag, so it can be nonzero while
     * trial is false.
     */
    @SerializedName("trial_day")
    private int trialDay;

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof UserCloudConnectionPlan;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCloudConnectionPlan)) return false;
        final UserCloudConnectionPlan other = (UserCloudConnectionPlan) o;
        // Lets a subclass refuse to equal this class, which keeps the comparison symmetric before
        // any field is checked.
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (this.getMaxValidDays() != other.getMaxValidDays()) return false;
        if (this.getRenewDays() != other.getRenewDays()) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==. This
        // keeps equals consistent with the bit-based hash below.
        if (java.lang.Double.compare(this.getPrice(), other.getPrice()) != 0) return false;
        if (this.isTrial() != other.isTrial()) return false;
        if (this.getTrialDay() != other.getTrialDay()) return false;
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
    public int getMaxValidDays() {
        return this.maxValidDays;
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

    @java.lang.SuppressWarnings("all")
    public int getTrialDay() {
        return this.trialDay;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getMaxValidDays();
        result = result * PRIME + this.getRenewDays();
        // The price is hashed through its 64-bit IEEE pattern, so values that Double.compare
        // treats as equal also produce equal bits here.
        final long $price = java.lang.Double.doubleToLongBits(this.getPrice());
        // Folds the 64 bits down to 32 by XORing the high half into the low half. Example: 1.0 has
        // bits 0x3FF0000000000000; its high half 0x3FF00000 XOR a zero low half gives 1072693248,
        // which is added at this step.
        result = result * PRIME + (int) ($price >>> 32 ^ $price);
        // Booleans add 79 for true and 97 for false, the same scheme used for every flag in these
        // models.
        result = result * PRIME + (this.isTrial() ? 79 : 97);
        result = result * PRIME + this.getTrialDay();
        final java.lang.Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final java.lang.Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        return result;
    }

    @java.lang.SuppressWarnings("all")
    public boolean isTrial() {
        return this.trial;
    }

    @java.lang.SuppressWarnings("all")
    public void setId(final java.lang.String id) {
        this.id = id;
    }

    @java.lang.SuppressWarnings("all")
    public void setMaxValidDays(final int maxValidDays) {
        this.maxValidDays = maxValidDays;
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

    @java.lang.SuppressWarnings("all")
    public void setTrial(final boolean trial) {
        this.trial = trial;
    }

    @java.lang.SuppressWarnings("all")
    public void setTrialDay(final int trialDay) {
        this.trialDay = trialDay;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // The price prints in Java's double format, so 5 shows as "5.0"; null id or name prints as
        // "null".
        return "UserCloudConnectionPlan(id=" + this.getId() + ", name=" + this.getName() + ", maxValidDays=" + this.getMaxValidDays() + ", renewDays=" + this.getRenewDays() + ", price=" + this.getPrice() + ", isTrial=" + this.isTrial() + ", trialDay=" + this.getTrialDay() + ")";
    }
}
