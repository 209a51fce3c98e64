/*
 * Represents audio categories as fixed instances, each pairing a name with an int; swigToEnum
 * turns an int from native code back into its instance, and swigValue and toString give the int
 * and the name. Every constant here uses the name-only constructor, so values come from the
 * swigNext counter: AMBIENT_SOUND is 0, up to UNKNOWN at 6.
 */
package com.m800.msme.jni;

public final class AudioCategories {
    public final static AudioCategories AMBIENT_SOUND = new AudioCategories("AMBIENT_SOUND");
    public final static AudioCategories SOLO_AMBIENT_SOUND = new AudioCategories("SOLO_AMBIENT_SOUND");
    public final static AudioCategories MEDIA_PLAYBACK = new AudioCategories("MEDIA_PLAYBACK");
    public final static AudioCategories RECORD_AUDIO = new AudioCategories("RECORD_AUDIO");
    public final static AudioCategories PLAY_AND_RECORD = new AudioCategories("PLAY_AND_RECORD");
    public final static AudioCategories AUDIO_PROCESSING = new AudioCategories("AUDIO_PROCESSING");
    public final static AudioCategories UNKNOWN = new AudioCategories("UNKNOWN");

    public final int swigValue() {
        return this.swigValue;
    }

    public String toString() {
        return this.swigName;
    }

    /**
     * Tries the array slot at the same index first, which hits whenever values are 0..n-1 in
     * order, as here: 4 returns PLAY_AND_RECORD at once. Otherwise it scans every instance, and a
     * value no instance holds, such as -1 or 7, throws IllegalArgumentException.
     */
    public static AudioCategories swigToEnum(int value) {
        AudioCategories[] values = AudioCategories.swigValues;
        if (value < values.length && value >= 0 && values[value].swigValue == value) {
            return values[value];
        } else {
            for(int index = 0; index < values.length; ++index) {
                if (values[index].swigValue == value) {
                    return values[index];
                }
            }

            throw new IllegalArgumentException("No enum " + AudioCategories.class + " with value " + value);
        }
    }

    private AudioCategories(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    private AudioCategories(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    private AudioCategories(String swigName, AudioCategories other) {
        this.swigName = swigName;
        this.swigValue = other.swigValue;
        swigNext = this.swigValue + 1;
    }

    private static AudioCategories[] swigValues = new AudioCategories[]{AMBIENT_SOUND,  SOLO_AMBIENT_SOUND, MEDIA_PLAYBACK, RECORD_AUDIO, PLAY_AND_RECORD, AUDIO_PROCESSING, UNKNOWN};
    /**
     * Its initializer runs only after every constant above is built, so the constants count up
     * from the default 0 and the counter is then reset to 0.
     */
    private static int swigNext = 0;
    private final String swigName;
    private final int swigValue;
}
