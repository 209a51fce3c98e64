/*
 * Wraps one Android MediaPlayer at a time. play(url, id) releases any current player, builds a new
 * one and prepares it asynchronously. onPrepared starts playback and posts positionUpdater, which
 * reports the position on the main-looper handler until the state leaves STATE_PLAYING. Most state
 * changes go through setState, which tells the listener. release sets the state silently, and
 * onCompletion sets it directly before notifying. A load failure or a player error releases the
 * player and moves to STATE_ERROR.
 */
package com.m800.uikit.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.m800.uikit.util.logger.Logger;

/**
 * Plays the audio of voice messages, one at a time, and reports the play position every
 * POSITION_INTERVAL_MS while playing. Listener calls arrive on the main thread.
 */
public class M800AudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_COMPLETED = 5;

    private static final String TAG = "M800AudioPlayer";
    /**
     * At 100 ms there are about ten position updates per second while playing.
     */
    private static final long POSITION_INTERVAL_MS = 100;

    public interface Listener {
        void onPlayPositionUpdated(long millis);

        void onLoadAudioError(Exception e);

        void onAudioPlayerError(int what, int extra);

        void onAudioStateChanged(int state);
    }

    private final Logger logger;
    /**
     * Bound to the main looper, so positionUpdater and the updates it sends run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private int state = STATE_IDLE;
    /**
     * This is -1 until the first play(url, id); it is used only in log messages.
     */
    private long messageId = -1;

    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops re-posting itself once the state is no longer PLAYING or the player is gone.
            // Pause, completion and errors therefore end the loop even if a run was already
            // queued.
            if (state == STATE_PLAYING && mediaPlayer != null) {
                notifyPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public M800AudioPlayer(Logger logger) {
        this.logger = logger;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Plays the audio at url from the start; the one playing before is stopped.
     */
    public void play(String url, long messageId) {
        // Releases first, so the old player and its queued position updates stop before the new
        // one is built.
        releasePlayer();
        this.messageId = messageId;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // The state becomes PREPARING before prepareAsync, so the listener sees PREPARING
            // before onPrepared reports PLAYING.
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            logger.e(TAG, "Cannot load audio " + url + " of message " + messageId, e);
            // Releasing the failed player leaves mediaPlayer null, so play() and pause() do
            // nothing in STATE_ERROR until play(url, id) is called again.
            releasePlayer();
            setState(STATE_ERROR);
            if (listener != null) {
                listener.onLoadAudioError(e);
            }
        }
    }

    /**
     * Resumes the paused audio; does nothing in any other state.
     */
    public void play() {
        // Only a PAUSED player resumes. After completion or an error, play(url, id) is needed to
        // hear the audio again.
        if (mediaPlayer != null && state == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            handler.post(positionUpdater);
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            // Removes the queued update so that no position is reported while paused.
            handler.removeCallbacks(positionUpdater);
            setState(STATE_PAUSED);
        }
    }

    public void release() {
        releasePlayer();
        // Sets IDLE without telling the listener, unlike setState.
        state = STATE_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
        handler.post(positionUpdater);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(positionUpdater);
        // The player is kept after completion, but as the state is not PAUSED, play() cannot
        // restart it.
        state = STATE_COMPLETED;
        // Reports the duration as the last position, e.g. 4200 for a 4.2-second clip, before
        // COMPLETED is announced. The position therefore ends at the full length even if the last
        // 100 ms tick fell short.
        notifyPosition(mp.getDuration());
        if (listener != null) {
            listener.onAudioStateChanged(STATE_COMPLETED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logger.e(TAG, "Player error " + what + "/" + extra + " for message " + messageId);
        releasePlayer();
        setState(STATE_ERROR);
        if (listener != null) {
            listener.onAudioPlayerError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onAudioStateChanged(newState);
        }
    }

    private void notifyPosition(long millis) {
        if (listener != null) {
            listener.onPlayPositionUpdated(millis);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(positionUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
