package com.obdavio.multimedia.audio;

/**
 * Told by {@link PCMPlayer} the presentation time of the audio it has just handed to the output,
 * so that video can be kept in step with it.
 */
public interface AudioClockCallback {

    /**
     * @param pts presentation time stamp of the audio being played, in the stream's unit
     */
    void native_updateAudioClk(double pts);
}
