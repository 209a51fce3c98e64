/*
 * Holds the reasons an audio route can change as fixed instances, each pairing a name with an int
 * that swigToEnum maps back from and swigValue returns. All seven constants number themselves in
 * declaration order from the shared counter, NEW_DEVICE_AVAILABLE as 0 through UNKNOWN as 6.
 */
package com.m800.msme.jni;

public final class AudioRouteChangeReasons {
    public final static AudioRouteChangeReasons NEW_DEVICE_AVAILABLE = new AudioRouteChangeReasons("NEW_DEVICE_AVAILABLE");
    public final static AudioRouteChangeReasons OLD_DEVICE_UNAVAILABLE = new AudioRouteChangeReasons("OLD_DEVICE_UNAVAILABLE");
    public final static AudioRouteChangeReasons CATEGORY_CHANGE = new AudioRouteChangeReasons("CATEGORY_CHANGE");
    public final static AudioRouteChangeReasons APPLICATION_OVERRIDE = new AudioRouteChangeReasons("APPLICATION_OVERRIDE");
    public final static AudioRouteChangeReasons WAKE_FROM_SLEEP = new AudioRouteChangeReasons("WAKE_FROM_SLEEP");
    public final static AudioRouteChangeReasons NO_SUITABLE_ROUTE = new AudioRouteChangeReasons("NO_SUITABLE_ROUTE");
    public final static AudioRouteChangeReasons UNKNOWN = new AudioRouteChangeReasons("UNKNOWN");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    /**
     * A value equal to an array index whose instance carries it is returned directly, e.g. 2 gives
     * CATEGORY_CHANGE. Other values fall through to a full scan, and if none matches, such as 9,
     * IllegalArgumentException is thrown instead of returning null.
     */
    public static AudioRouteChangeReasons swigToEnum(int value) {
        AudioRouteChangeReasons[] values = AudioRouteChangeReasons.swigValues;
        if (value < values.length && value >= 0 && values[value].swigValue == value) {
            return values[value];
        } else {
            for(int index = 0; index < values.length; ++index) {
                if (values[index].swigValue == value) {
                    return values[index];
                }
            }

            throw new IllegalArgumentException("No enum " + AudioRouteChangeReasons.class + " with value " + value);
        }
    }

    private AudioRouteChangeReasons(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    /**
     * Pins an explicit value and moves the counter to one past it, so a name-only constant
     * declared after it would continue from there, e.g. 10 then 11.
     */
    private AudioRouteChangeReasons(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private AudioRouteChangeReasons(String swigName, AudioRouteChangeReasons other) {
        this.swigName = swigName;
        this.swigValue = other.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * swigToEnum's index shortcut needs slot i to carry value i, which holds here because the
     * array follows declaration order.
     */
    private static AudioRouteChangeReasons[] swigValues = new AudioRouteChangeReasons[]{NEW_DEVICE_AVAILABLE,  OLD_DEVICE_UNAVAILABLE, CATEGORY_CHANGE, APPLICATION_OVERRIDE, WAKE_FROM_SLEEP, NO_SUITABLE_ROUTE, UNKNOWN};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
