/*
 * Lists the audio output routes as four fixed instances numbered 0 to 3 in declaration order;
 * swigToEnum maps an int back to its instance and toString gives the name.
 */
package com.m800.msme.jni;

public final class AudioRoutes {
    public final static AudioRoutes EARPIECE = new AudioRoutes("EARPIECE");
    public final static AudioRoutes SPEAKER = new AudioRoutes("SPEAKER");
    public final static AudioRoutes BLUETOOTHSPEAKER = new AudioRoutes("BLUETOOTHSPEAKER");
    public final static AudioRoutes UNKNOWN = new AudioRoutes("UNKNOWN");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    /**
     * Index lookup comes first, so 1 returns SPEAKER directly; any int outside 0..3 matches
     * nothing in the scan and throws IllegalArgumentException.
     */
    public static AudioRoutes swigToEnum(int value) {
        AudioRoutes[] values = AudioRoutes.swigValues;
        if (value < values.length && value >= 0 && values[value].swigValue == value) {
            return values[value];
        } else {
            for(int index = 0; index < values.length; ++index) {
                if (values[index].swigValue == value) {
                    return values[index];
                }
            }

            throw new IllegalArgumentException("No enum " + AudioRoutes.class + " with value " + value);
        }
    }

    private AudioRoutes(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private AudioRoutes(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private AudioRoutes(String swigName, AudioRoutes other) {
        this.swigName = swigName;
        this.swigValue = other.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * Must stay below the constants: static fields initialize in textual order, so declared above
     * them this array would be filled with nulls.
     */
    private static AudioRoutes[] swigValues = new AudioRoutes[]{EARPIECE, SPEAKER, BLUETOOTHSPEAKER, UNKNOWN};
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
