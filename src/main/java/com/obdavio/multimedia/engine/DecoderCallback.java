package com.obdavio.multimedia.engine;

/**
 * The callback provides events of the video decoder
 *
 */

interface DecoderCallback {

    /**
     * Called when the first video frame has been decoded
     */
    void onFirstFrame();

    /**
     * Called when playback is reset
     */
    void onPlaybackReset();
}
