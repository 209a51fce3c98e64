/*
 * Holds one timer action: a map of data-point values and a time string, which Gson reads and
 * writes under the names "dps" and "time". Equality and the hash code both look at these two
 * fields by value, and two null fields count as equal. The canEqual check lets a subclass refuse
 * to be equal to a plain instance.
 */
package com.tuya.smart.android.demo.schedule;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ScheduleTimerAction {
    @SerializedName("dps")
    private Map<String, Object> dps;
    @SerializedName("time")
    private String time;

    protected boolean canEqual(Object o) {
        return o instanceof ScheduleTimerAction;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ScheduleTimerAction)) {
            return false;
        }

        ScheduleTimerAction other = (ScheduleTimerAction) o;
        // Asking the other object whether it accepts this one keeps equals symmetric when a
        // subclass overrides canEqual to narrow the match.
        if (!other.canEqual(this)) {
            return false;
        }

        Map<String, Object> this$dps = this.getDps();
        Map<String, Object> other$dps = other.getDps();
        if (this$dps == null ? other$dps != null : !this$dps.equals(other$dps)) {
            return false;
        }

        String this$time = this.getTime();
        String other$time = other.getTime();
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) {
            return false;
        }

        return true;
    }

    public Map<String, Object> getDps() {
        return this.dps;
    }

    public String getTime() {
        return this.time;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Map<String, Object> $dps = this.getDps();
        // A null field adds the constant 43 in its place, so with both fields null the result is
        // (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($dps == null ? 43 : $dps.hashCode());
        String $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        return result;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String toString() {
        return "ScheduleTimerAction(dps=" + this.getDps() + ", time=" + this.getTime() + ")";
    }
}
