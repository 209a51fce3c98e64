/*
 * Mutable playback record holding a state constant and the current position; it starts in the
 * playing state at position zero.
 */
package com.m800.uikit.model.chatmessage;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MediaPlaybackState {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_FINISHED = 2;

    private int state = STATE_PLAYING;
    private long currentPlayPosition;

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    // In the paused state both this and isPlaying return false.
    public boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public void setState(int state) {
        this.state = state;
    }
}
