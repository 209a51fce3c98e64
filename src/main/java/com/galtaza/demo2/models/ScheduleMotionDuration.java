/*
 * Wraps a list of duration strings that Gson reads and writes under the key durations.
 * ScheduleMotionEventDTO holds one of these for each day of the week.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleMotionDuration {
    @SerializedName("durations") private java.util.List<java.lang.String> durations;


    /**
     * Keeps the caller's list reference itself, so later changes to that list show up here and in
     * equals and hashCode.
     */
    public ScheduleMotionDuration(List<String> durations) {
        this.durations = durations;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ScheduleMotionDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScheduleMotionDuration)) return false;
        ScheduleMotionDuration other = (ScheduleMotionDuration) o;
        if (!other.canEqual((Object)this)) return false;
        java.util.List<java.lang.String> this$durations = this.getDurations();
        java.util.List<java.lang.String> other$durations = other.getDurations();
        // Equality follows List.equals, which requires the same strings in the same order, so the
        // same durations listed in a different order count as unequal.
        if (this$durations == null ? other$durations != null : !((Object)this$durations).equals((Object)other$durations)) return false;
        return true;
    }

    public java.util.List<java.lang.String> getDurations() {
        return this.durations;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        java.util.List<java.lang.String> $durations = this.getDurations();
        result = result * PRIME + ($durations == null ? 43 : ((Object)$durations).hashCode());
        return result;
    }

    public void setDurations(java.util.List<java.lang.String> durations) {
        this.durations = durations;
    }

    @Override
    public String toString() {
        return "ScheduleMotionDuration(durations=" + this.getDurations() + ")";
    }
}
