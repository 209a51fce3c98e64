/*
 * Carries a user's cloud plan state: plan id, an integer status, a subscription web URL, an expiry
 * date string and a list of Device entries. The fields are final and set through the constructor
 * that the Lombok @AllArgsConstructor annotation supplies. The class has getters and no setters.
 * equals and hashCode cover all five fields in matching order.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@lombok.AllArgsConstructor
@lombok.Data
public class UserCloudPlanResponse {
    @SerializedName("plan_id")
    final String planId;

    /**
     * Integer code stored as received; this class does not map it to states.
     */
    @SerializedName("plan_status")
    final int status;

    @SerializedName("web_sub_url")
    final String webSubUrl;

    /**
     * The expiry is kept as the raw string; nothing in this class parses it or checks its format.
     */
    @SerializedName("plan_expiry_date")
    final String expiryDate;

    /**
     * Only the reference is final. Whoever holds the list can still add or remove entries, and
     * that changes later equals and hashCode results.
     */
    @SerializedName("devices")
    final List<Device> devices;

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof UserCloudPlanResponse;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof UserCloudPlanResponse)) return false;
        final UserCloudPlanResponse other = (UserCloudPlanResponse) o;
        if (!other.canEqual((java.lang.Object) this)) return false;
        // status is compared first, as the only primitive field, before the null-safe object
        // comparisons.
        if (this.getStatus() != other.getStatus()) return false;
        final java.lang.Object this$planId = this.getPlanId();
        final java.lang.Object other$planId = other.getPlanId();
        if (this$planId == null ? other$planId != null : !this$planId.equals(other$planId)) return false;
        final java.lang.Object this$webSubUrl = this.getWebSubUrl();
        final java.lang.Object other$webSubUrl = other.getWebSubUrl();
        if (this$webSubUrl == null ? other$webSubUrl != null : !this$webSubUrl.equals(other$webSubUrl))
            return false;
        final java.lang.Object this$expiryDate = this.getExpiryDate();
        final java.lang.Object other$expiryDate = other.getExpiryDate();
        if (this$expiryDate == null ? other$expiryDate != null : !this$expiryDate.equals(other$expiryDate))
            return false;
        final java.lang.Object this$devices = this.getDevices();
        final java.lang.Object other$devices = other.getDevices();
        // List.equals compares size, then elements pairwise in order using each Device's equals,
        // so the same devices in a different order make two responses unequal.
        if (this$devices == null ? other$devices != null : !this$devices.equals(other$devices)) return false;
        return true;
    }

    @java.lang.SuppressWarnings("all")
    public List<Device> getDevices() {
        return this.devices;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getExpiryDate() {
        return this.expiryDate;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getPlanId() {
        return this.planId;
    }

    @java.lang.SuppressWarnings("all")
    public int getStatus() {
        return this.status;
    }

    @java.lang.SuppressWarnings("all")
    public java.lang.String getWebSubUrl() {
        return this.webSubUrl;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getStatus();
        final java.lang.Object $planId = this.getPlanId();
        result = result * PRIME + ($planId == null ? 43 : $planId.hashCode());
        final java.lang.Object $webSubUrl = this.getWebSubUrl();
        result = result * PRIME + ($webSubUrl == null ? 43 : $webSubUrl.hashCode());
        final java.lang.Object $expiryDate = this.getExpiryDate();
        result = result * PRIME + ($expiryDate == null ? 43 : $expiryDate.hashCode());
        final java.lang.Object $devices = this.getDevices();
        // A list's hashCode combines its elements' hashCodes in order, so the result depends on
        // every Device; a null list adds 43.
        result = result * PRIME + ($devices == null ? 43 : $devices.hashCode());
        return result;
    }

    @Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // The devices part prints through the list's toString, which in turn calls each element's
        // toString.
        return "UserCloudPlanResponse(planId=" + this.getPlanId() + ", status=" + this.getStatus() + ", webSubUrl=" + this.getWebSubUrl() + ", expiryDate=" + this.getExpiryDate() + ", devices=" + this.getDevices() + ")";
    }
}
