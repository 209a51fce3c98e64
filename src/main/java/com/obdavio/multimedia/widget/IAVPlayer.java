package com.obdavio.multimedia.widget;

/**
 * Basic interface defined common methods for AV player.
 */
public interface IAVPlayer {
    /**
     * Gets duration of media file.
     */
    int getDuration();

    /**
     * Gets current position of playing media file.
     *
     * @throws IllegalStateException
     */
    int getCurrentPosition() throws IllegalStateException;

    /**
     * Returns should the player be allowed to record played content.
     */
    boolean canRecord();

    /**
     * Returns is player recording
     *
     * @return true for recording or false
     */
    boolean isRecording();

    /**
     * Gives command to player to mute audio.
     *
     * @param mute Mutes or un-mutes audio stream
     */
    void setAudioStreamMuted(boolean mute);
}
