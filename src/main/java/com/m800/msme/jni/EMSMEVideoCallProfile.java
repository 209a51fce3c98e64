/*
 * Names the video call profiles, from QCIF at 15 fps up to 1024x768 at 30 fps, as fixed instances
 * that each carry an int used by native code. Only the first constant takes its int from MSMEJNI,
 * read during class initialization. The explicit-value constructor sets the counter one past that
 * int, so the ten name-only constants after it follow consecutively. swigToEnum converts an int
 * back to its instance, and swigValue gives the int.
 */
package com.m800.msme.jni;

public final class EMSMEVideoCallProfile {
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS", MSMEJNI.eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS_get());
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_QCIF_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_QCIF_30FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_CIF_15FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_CIF_15FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_CIF_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_CIF_30FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_480P_15FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_480P_15FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_480P_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_480P_30FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_VGA_15FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_VGA_15FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_VGA_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_VGA_30FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_720HD_15FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_720HD_15FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_720HD_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_720HD_30FPS");
    public final static EMSMEVideoCallProfile eMSME_VIDEO_CALL_PROFILE_1024_768_30FPS = new EMSMEVideoCallProfile("eMSME_VIDEO_CALL_PROFILE_1024_768_30FPS");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    /**
     * If MSMEJNI reports 0, the profiles hold 0 to 10 and every lookup hits the index shortcut,
     * e.g. 7 gives VGA_30FPS. If it reported 5, values would run 5 to 15: swigToEnum(5) checks
     * slot 5, finds 10 there, then scans and returns QCIF_15FPS; 2 matches nothing and throws
     * IllegalArgumentException.
     */
    public static EMSMEVideoCallProfile swigToEnum(int value) {
        EMSMEVideoCallProfile[] values = EMSMEVideoCallProfile.swigValues;
        if (value < values.length && value >= 0 && values[value].swigValue == value) {
            return values[value];
        } else {
            for(int index = 0; index < values.length; ++index) {
                if (values[index].swigValue == value) {
                    return values[index];
                }
            }

            throw new IllegalArgumentException("No enum " + EMSMEVideoCallProfile.class + " with value " + value);
        }
    }

    private EMSMEVideoCallProfile(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    /**
     * Used by the first constant. Resetting swigNext here makes the following profiles count on
     * from the native value rather than from 0.
     */
    private EMSMEVideoCallProfile(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private EMSMEVideoCallProfile(String swigName, EMSMEVideoCallProfile other) {
        this.swigName = swigName;
        this.swigValue = other.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * Order must match declaration so that slot i holds the i-th value; swigToEnum relies on this
     * for its index shortcut.
     */
    private static EMSMEVideoCallProfile[] swigValues = new EMSMEVideoCallProfile[]{eMSME_VIDEO_CALL_PROFILE_QCIF_15FPS, eMSME_VIDEO_CALL_PROFILE_QCIF_30FPS, eMSME_VIDEO_CALL_PROFILE_CIF_15FPS, eMSME_VIDEO_CALL_PROFILE_CIF_30FPS, eMSME_VIDEO_CALL_PROFILE_480P_15FPS, eMSME_VIDEO_CALL_PROFILE_480P_30FPS, eMSME_VIDEO_CALL_PROFILE_VGA_15FPS, eMSME_VIDEO_CALL_PROFILE_VGA_30FPS, eMSME_VIDEO_CALL_PROFILE_720HD_15FPS, eMSME_VIDEO_CALL_PROFILE_720HD_30FPS, eMSME_VIDEO_CALL_PROFILE_1024_768_30FPS};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
