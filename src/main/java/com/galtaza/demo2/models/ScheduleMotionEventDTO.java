/*
 * Describes a weekly motion schedule: a boolean enable flag plus one ScheduleMotionDuration per
 * weekday, serialized by Gson under the keys mon through sun, isEnable and apiVersion. The
 * constructor takes the flag and all seven days. The version is not a constructor parameter; it
 * starts as "2" unless setVersion changes it. Every field has a setter, and equals, hashCode and
 * toString read the current values, so the nested duration lists take part in comparison too.
 */
package com.galtaza.demo2.models;

import com.google.gson.annotations.SerializedName;

public class ScheduleMotionEventDTO {
    /**
     * A day passed as null stays null, and Gson by default leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName("mon") private ScheduleMotionDuration mon;
    @SerializedName("tue") private ScheduleMotionDuration tue;
    @SerializedName("wed") private ScheduleMotionDuration wed;
    @SerializedName("thu") private ScheduleMotionDuration thu;
    @SerializedName("fri") private ScheduleMotionDuration fri;
    @SerializedName("sat") private ScheduleMotionDuration sat;
    @SerializedName("sun") private ScheduleMotionDuration sun;
    /**
     * Being primitive, this field can never be null; equals compares it with !=, and hashCode maps
     * it to 79 or 97.
     */
    @SerializedName("isEnable")
    private boolean enable;
    /**
     * Initialised at declaration, so every instance built through the constructor carries "2" and
     * sends it as apiVersion. The version also counts in equals, so two schedules with equal days
     * but different versions are unequal.
     */
    @SerializedName("apiVersion")
    private String version = "2";

    /**
     * The flag comes first, then the days from Monday to Sunday. All seven days share one type, so
     * only the argument order decides which day each duration list lands on.
     */
    public ScheduleMotionEventDTO(boolean enable, ScheduleMotionDuration mon,
                                  ScheduleMotionDuration tue, ScheduleMotionDuration wed,
                                  ScheduleMotionDuration thu, ScheduleMotionDuration fri,
                                  ScheduleMotionDuration sat, ScheduleMotionDuration sun) {
        this.enable = enable;
        this.mon = mon;
        this.tue = tue;
        this.wed = wed;
        this.thu = thu;
        this.fri = fri;
        this.sat = sat;
        this.sun = sun;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ScheduleMotionEventDTO;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ScheduleMotionEventDTO)) return false;
        ScheduleMotionEventDTO other = (ScheduleMotionEventDTO) o;
        if (!other.canEqual((Object)this)) return false;
        // The cheap primitive check runs before the seven nested equals calls, each of which
        // compares one day's duration list in order.
        if (this.isEnable() != other.isEnable()) return false;
        ScheduleMotionDuration this$mon = this.getMon();
        ScheduleMotionDuration other$mon = other.getMon();
        if (this$mon == null ? other$mon != null : !((Object)this$mon).equals((Object)other$mon)) return false;
        ScheduleMotionDuration this$tue = this.getTue();
        ScheduleMotionDuration other$tue = other.getTue();
        if (this$tue == null ? other$tue != null : !((Object)this$tue).equals((Object)other$tue)) return false;
        ScheduleMotionDuration this$wed = this.getWed();
        ScheduleMotionDuration other$wed = other.getWed();
        if (this$wed == null ? other$wed != null : !((Object)this$wed).equals((Object)other$wed)) return false;
        ScheduleMotionDuration this$thu = this.getThu();
        ScheduleMotionDuration other$thu = other.getThu();
        if (this$thu == null ? other$thu != null : !((Object)this$thu).equals((Object)other$thu)) return false;
        ScheduleMotionDuration this$fri = this.getFri();
        ScheduleMotionDuration other$fri = other.getFri();
        if (this$fri == null ? other$fri != null : !((Object)this$fri).equals((Object)other$fri)) return false;
        ScheduleMotionDuration this$sat = this.getSat();
        ScheduleMotionDuration other$sat = other.getSat();
        if (this$sat == null ? other$sat != null : !((Object)this$sat).equals((Object)other$sat)) return false;
        ScheduleMotionDuration this$sun = this.getSun();
        ScheduleMotionDuration other$sun = other.getSun();
        if (this$sun == null ? other$sun != null : !((Object)this$sun).equals((Object)other$sun)) return false;
        java.lang.String this$version = this.getVersion();
        java.lang.String other$version = other.getVersion();
        if (this$version == null ? other$version != null : !((Object)this$version).equals((Object)other$version)) return false;
        return true;
    }

    public ScheduleMotionDuration getFri() {
        return this.fri;
    }

    public ScheduleMotionDuration getMon() {
        return this.mon;
    }

    public ScheduleMotionDuration getSat() {
        return this.sat;
    }

    public ScheduleMotionDuration getSun() {
        return this.sun;
    }

    public ScheduleMotionDuration getThu() {
        return this.thu;
    }

    public ScheduleMotionDuration getTue() {
        return this.tue;
    }

    public java.lang.String getVersion() {
        return this.version;
    }

    public ScheduleMotionDuration getWed() {
        return this.wed;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // With enable true, the first step gives 1*59 + 79 = 138; with enable false, it gives 1*59
        // + 97 = 156. Each later field then multiplies by 59 and adds its own hash, or 43 when
        // null.
        result = result * PRIME + (this.isEnable() ? 79 : 97);
        ScheduleMotionDuration $mon = this.getMon();
        result = result * PRIME + ($mon == null ? 43 : ((Object)$mon).hashCode());
        ScheduleMotionDuration $tue = this.getTue();
        result = result * PRIME + ($tue == null ? 43 : ((Object)$tue).hashCode());
        ScheduleMotionDuration $wed = this.getWed();
        result = result * PRIME + ($wed == null ? 43 : ((Object)$wed).hashCode());
        ScheduleMotionDuration $thu = this.getThu();
        result = result * PRIME + ($thu == null ? 43 : ((Object)$thu).hashCode());
        ScheduleMotionDuration $fri = this.getFri();
        result = result * PRIME + ($fri == null ? 43 : ((Object)$fri).hashCode());
        ScheduleMotionDuration $sat = this.getSat();
        result = result * PRIME + ($sat == null ? 43 : ((Object)$sat).hashCode());
        ScheduleMotionDuration $sun = this.getSun();
        result = result * PRIME + ($sun == null ? 43 : ((Object)$sun).hashCode());
        java.lang.String $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : ((Object)$version).hashCode());
        return result;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFri(ScheduleMotionDuration fri) {
        this.fri = fri;
    }

    public void setMon(ScheduleMotionDuration mon) {
        this.mon = mon;
    }

    public void setSat(ScheduleMotionDuration sat) {
        this.sat = sat;
    }

    public void setSun(ScheduleMotionDuration sun) {
        this.sun = sun;
    }

    public void setThu(ScheduleMotionDuration thu) {
        this.thu = thu;
    }

    public void setTue(ScheduleMotionDuration tue) {
        this.tue = tue;
    }

    /**
     * Accepts null; equals and hashCode then treat the version as null, and toString prints null
     * for it.
     */
    public void setVersion(java.lang.String version) {
        this.version = version;
    }

    public void setWed(ScheduleMotionDuration wed) {
        this.wed = wed;
    }

    @Override
    public String toString() {
        // Labels the flag isEnable to match its JSON key, and prints each day through
        // ScheduleMotionDuration.toString, so the durations lists appear inline.
        return "ScheduleMotionEventDTO(isEnable=" + this.isEnable() + ", mon=" + this.getMon() + ", tue=" + this.getTue() + ", wed=" + this.getWed() + ", thu=" + this.getThu() + ", fri=" + this.getFri() + ", sat=" + this.getSat() + ", sun=" + this.getSun() + ", version=" + this.getVersion() + ")";
    }
}
