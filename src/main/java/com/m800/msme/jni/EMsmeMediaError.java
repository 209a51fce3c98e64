/*
 * Defines media error codes as fixed instances. Every int except the last comes from MSMEJNI
 * during class initialization, so the Java side takes on whatever numbering native code uses. Each
 * explicit value also moves the shared counter one past it, which gives eMSME_MEDIA_ERROR_LAST the
 * value after eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID. swigToEnum maps an int reported by native
 * code back to its instance.
 */
package com.m800.msme.jni;

public final class EMsmeMediaError {
    public final static EMsmeMediaError eMSME_CALL_IS_HELD_BY_REMOTE = new EMsmeMediaError("eMSME_CALL_IS_HELD_BY_REMOTE", MSMEJNI.eMSME_CALL_IS_HELD_BY_REMOTE_get());
    public final static EMsmeMediaError eMSME_MEDIA_CALL_IS_ON_HOLD = new EMsmeMediaError("eMSME_MEDIA_CALL_IS_ON_HOLD", MSMEJNI.eMSME_MEDIA_CALL_IS_ON_HOLD_get());
    public final static EMsmeMediaError eMSME_MEDIA_NEGOTIATION_FAILED = new EMsmeMediaError("eMSME_MEDIA_NEGOTIATION_FAILED", MSMEJNI.eMSME_MEDIA_NEGOTIATION_FAILED_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_DEACTIVATING = new EMsmeMediaError("eMSME_MEDIA_ERROR_DEACTIVATING", MSMEJNI.eMSME_MEDIA_ERROR_DEACTIVATING_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_NOT_READY = new EMsmeMediaError("eMSME_MEDIA_ERROR_NOT_READY", MSMEJNI.eMSME_MEDIA_ERROR_NOT_READY_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_NONE = new EMsmeMediaError("eMSME_MEDIA_ERROR_NONE", MSMEJNI.eMSME_MEDIA_ERROR_NONE_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_MEDIA_ALREADY_ENABLED = new EMsmeMediaError("eMSME_MEDIA_ERROR_MEDIA_ALREADY_ENABLED", MSMEJNI.eMSME_MEDIA_ERROR_MEDIA_ALREADY_ENABLED_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_MEDIA_ALREADY_DISABLED = new EMsmeMediaError("eMSME_MEDIA_ERROR_MEDIA_ALREADY_DISABLED", MSMEJNI.eMSME_MEDIA_ERROR_MEDIA_ALREADY_DISABLED_get());
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID = new EMsmeMediaError("eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID", MSMEJNI.eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID_get());
    /**
     * Gets no native value: it takes swigNext as left by the constant just above, e.g. 9 if that
     * one is 8, whatever the ints of the earlier errors are.
     */
    public final static EMsmeMediaError eMSME_MEDIA_ERROR_LAST = new EMsmeMediaError("eMSME_MEDIA_ERROR_LAST");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    /**
     * The index shortcut only hits when the native ints happen to equal array positions. Otherwise
     * the loop scans all ten instances in array order, so if two native values are equal the
     * earlier instance is returned. An int that no instance holds throws IllegalArgumentException.
     */
    public static EMsmeMediaError swigToEnum(int value) {
        EMsmeMediaError[] values = EMsmeMediaError.swigValues;
        if (value < values.length && value >= 0 && values[value].swigValue == value) {
            return values[value];
        } else {
            for(int index = 0; index < values.length; ++index) {
                if (values[index].swigValue == value) {
                    return values[index];
                }
            }

            throw new IllegalArgumentException("No enum " + EMsmeMediaError.class + " with value " + value);
        }
    }

    private EMsmeMediaError(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private EMsmeMediaError(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private EMsmeMediaError(String swigName, EMsmeMediaError other) {
        this.swigName = swigName;
        this.swigValue = other.swigValue;
        swigNext = this.swigValue + 1;
    }

    private static EMsmeMediaError[] swigValues = new EMsmeMediaError[]{eMSME_CALL_IS_HELD_BY_REMOTE, eMSME_MEDIA_CALL_IS_ON_HOLD, eMSME_MEDIA_NEGOTIATION_FAILED, eMSME_MEDIA_ERROR_DEACTIVATING, eMSME_MEDIA_ERROR_NOT_READY, eMSME_MEDIA_ERROR_NONE, eMSME_MEDIA_ERROR_MEDIA_ALREADY_ENABLED, eMSME_MEDIA_ERROR_MEDIA_ALREADY_DISABLED, eMSME_MEDIA_ERROR_MEDIA_DISABLE_INVALID, eMSME_MEDIA_ERROR_LAST};
    /**
     * Its initializer runs only after all constants are built, so it has no effect on their
     * values, since every constructor call before the last here sets an explicit value.
     */
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
