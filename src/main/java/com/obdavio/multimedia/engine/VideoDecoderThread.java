/*
 * Runs a MediaCodec decode loop on its own thread. It pulls encoded samples from a CVideoSource,
 * feeds them to the codec and renders the decoded frames to a Surface, pacing output either by
 * frame timestamps or by a fixed default frame rate. The caller runs init before starting the
 * thread, because init stores the source and surface and creates, configures and starts the codec
 * that run() uses. Codec errors inside the loop lead to a reconfigure or a reset, followed by a
 * retry after a delay. The first decoded frame is reported through a Handler to the
 * DecoderCallback on a looper thread. Surface changes and close() only set flags, which the loop
 * acts on between iterations.
 */
package com.obdavio.multimedia.engine;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.obdavio.multimedia.source.CVideoSource;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

public class VideoDecoderThread extends Thread {

    /**
     * Supplies the media format at codec creation and the samples and PTS values in the loop; it
     * is set only by init, so run() needs init to have happened first.
     */
    private CVideoSource videoSource;

    // current PTS
    private long currentPts;
    // reference PTS relative to current PTS
    private long referencePts;
    /**
     * Checked at the top of each loop iteration, so the codec is released by run() itself after
     * close() returns.
     */
    private boolean closed = false;
    // synchronize by timestamp on not
    private boolean syncByTimestamp = false;
    /**
     * Controls whether decoded frames are rendered and whether isStreamAlive applies its timeout;
     * the frames are still decoded when it is false.
     */
    private boolean videoEnabled = true;
    /**
     * Bound to the codec only at configure time, so replacing it needs a full codec rebuild.
     */
    private Surface surface;
    // video FPS default
    private int videoFpsDefault = 15;
    /**
     * When true, frames are decoded but not rendered, the source is told to stop video, and
     * isStreamAlive always reports alive.
     */
    private boolean backgroundMonitoring = false;

    // last time when video data received
    // used to filter problem when there is no video data in the stream
    private long lastDataTimeMs = -1;
    // maximum time before detecting the end of stream
    private long streamTimeoutMs = 40000L;

    /**
     * Only invoked from DecoderHandler, so callbacks arrive on the handler's looper thread, not on
     * the decode thread.
     */
    private DecoderCallback decoderCallback;
    private DecoderHandler handler;

    /**
     * Replaced by createCodec on each startDecoder call, including the rebuild run() does after
     * resetSurface.
     */
    private MediaCodec codec;
    /**
     * Guards the one-time first-frame work: seeding referencePts and posting the FIRST_FRAME
     * message.
     */
    private boolean firstFrameSeen = false;
    // Set by resetSurface. run() rebuilds the codec between iterations, as it releases the codec
    // that close() leaves to it.
    private volatile boolean surfaceReset = false;


    /**
     * When true, the scaling mode is set after each output format change, because the codec
     * applies scaling per format.
     */
    private boolean videoOutCropEnabled = false;


    /**
     * Binds the handler to the creating thread's looper, or else to the main looper, which decides
     * the thread that receives DecoderCallback events; with no looper at all, no events are
     * delivered.
     */
    public VideoDecoderThread() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            handler = new DecoderHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new DecoderHandler(looper);
        } else {
            // we don't have a looper at the moment, keep the handler null
            handler = null;
        }
    }

     /**
      * Looks up a decoder for the source's format among the regular codecs and creates it by name;
      * the result reflects whether the codec field ends up non-null.
      */
     private boolean createCodec() {

        MediaFormat mediaFormat = videoSource.getMediaFormat();
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        Logger.d( "Create media codec, format: " + mediaFormat +
                ", mime: " + mime);

        try {
            // Create a media codec list with REGULAR_CODECS
            MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);

			/*
             * On Lollipop, remove the MediaFormat#KEY_FRAME_RATE key from
             * the format before looking up a decoder.
			 */
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Logger.d( "Lollipop device, clear frame rate in " +
                        "media format");
                // On this API level the lookup is done without a frame-rate key, so the key is
                // cleared in the shared format object before findDecoderForFormat runs.
                mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
            }

            String codecName = mcl.findDecoderForFormat(mediaFormat);
            Logger.d( "Found decoder in media codec list: " +
                    codecName);
            codec = MediaCodec.createByCodecName(codecName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return codec != null;
    }
    /**
     * Configures the existing codec with the source format and the current surface. It returns
     * false, without throwing, if the codec is null or configure rejects the format or the state.
     */
    private boolean configureCodec() {

        if (codec != null) {
            MediaFormat mediaFormat = videoSource.getMediaFormat();
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            Logger.d( "Configure media codec, format: " + mediaFormat +
                    ", mime: " + mime);
            try {
                codec.configure(mediaFormat, surface, null, 0);
                return true;
            } catch (IllegalStateException e) {
                Logger.e( "codec '" + mime + "' failed configuration. "
                        + e);
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Logger.e( "codec '" + mime + "' failed configuration. "
                        + e);
                e.printStackTrace();
            }
        } else {
            Logger.e( "Configure media codec failed, media codec null");
        }
        return false;
    }

     /**
      * Chooses recovery from the exception's flags. A recoverable error is handled by stop,
      * configure and start on the same instance. A non-recoverable, non-transient error is handled
      * by reset, configure and start. A transient error gets no action and returns true, so the
      * caller just retries. A null error also returns true.
      */
     private boolean handleCodecError(MediaCodec.CodecException e) {

        boolean result = true;
        if (e != null) {
            Logger.d( "Handle media codec error while decoding," +
                    " isRecoverable? " + e.isRecoverable() + ", isTransient? " +
                    e.isTransient());

            // isRecoverable: Returns true if the exception is a recoverable codec error.
            if (e.isRecoverable()) {
                result = reconfigureCodec();
            } else if (!e.isTransient()) {
                result = restartCodec();
            }
        } else {
            Logger.d( "Handle media codec error while decoding, null" +
                    " codec error");
        }

        return result;
    }

    /**
     * Stop returns the codec to the uninitialized state, so configure can run again with the same
     * format and surface.
     */
    private boolean reconfigureCodec() {
        stopCodec();

        boolean result = false;
        try {
            result = configureCodec();
            if (result)
                startCodec();
        } catch (MediaCodec.CodecException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reset also clears the error state that stop cannot leave, which is why restartCodec uses it
     * for non-recoverable errors.
     */
    private void resetCodec() {

        if (codec != null) {
            Logger.d( "Reset media codec");
            try {
                codec.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same configure-then-start sequence as reconfigureCodec, but preceded by reset instead of
     * stop.
     */
    private boolean restartCodec() {

        resetCodec();

        boolean result = false;
        try {
            result = configureCodec();
            if (result)
                startCodec();
        } catch (MediaCodec.CodecException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a delay between 1000 and 1500 ms inclusive; for example, nextInt giving 237 yields
     * 1237 ms.
     */
    private long nextRetryDelay() {

        Random random = new Random();
        int randomTime = random.nextInt(501);
        return 1000 + randomTime;
    }

    /**
     * An interrupt only shortens the wait; the retry still proceeds.
     */
    private void sleepBeforeRetry() {

        long sleepTimeMillis = nextRetryDelay();
        try {
            Thread.sleep(sleepTimeMillis);
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    /**
     * Exceptions from start are swallowed, so callers cannot tell from this call whether the codec
     * is running.
     */
    private void startCodec() {

        if (codec != null) {
            try {
                codec.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopCodec() {

        if (codec != null) {
            Logger.d( "Stop media codec");
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing all pending handler messages drops any queued first-frame notification for a codec
     * that is being discarded.
     */
    private void releaseCodec() {

        Logger.d( "Stop and release video decoder");
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Close the decoder thread
     */
    public void close() {

        // Only flags the loop; the codec is stopped and released by run() after its current
        // iteration finishes.
        closed = true;
        surface = null;
    }

    /**
     * Initialize decoder thread to use the specified surface
     *
     * @param surface output surface for video renderer
     * @return true if decoder start successfully or false otherwise
     */
    public boolean init(Surface surface, CVideoSource videoSource) {

        // The source is enabled from the flag values held before this call, and only after that is
        // videoEnabled forced back to true.
        this.videoSource = videoSource;

        // Stop video source if we are getting video for background monitoring
        this.videoSource.setVideoEnabled(!backgroundMonitoring && videoEnabled);
        this.surface = surface;

        // don't stop video
        this.videoEnabled = true;
        // The result is the configure outcome of startDecoder, so false means no usable codec was
        // configured.
        return startDecoder();
    }

    /**
     * Reports the stream dead only while video is enabled and not in background monitoring, and
     * only once data has been seen. For example, with the default 40000 ms timeout and the last
     * sample 45000 ms ago, it returns false.
     */
    public boolean isStreamAlive() {

        if (!videoEnabled || backgroundMonitoring) {
            return true;
        }

        long now = System.currentTimeMillis();
        // The value -1 means no data time has been recorded yet; run() and setVideoEnabled both
        // store the current time, which starts a fresh timeout window.
        return lastDataTimeMs == -1 || now - lastDataTimeMs <= streamTimeoutMs;
    }

    /**
     * Reset surface during decoding
     *
     * @param surface new rendering surface
     */
    public void resetSurface(Surface surface) {

        Logger.d( "Reset video surface");
        // The codec is rebuilt because the surface is bound at configure time. run() does it
        // between iterations, so the codec is never released while the loop is using it.
        this.surface = surface;
        // Set last, after the new surface is stored, so the loop sees the new surface when it acts
        // on the flag.
        surfaceReset = true;
    }

    /**
     * Each iteration feeds one input buffer and then polls once for output, so input and output
     * stay roughly one-for-one. The loop ends on close() or on an end-of-stream output flag, and
     * the codec is released either way.
     */
    @Override
    public void run() {
        // Reused across iterations; the codec fills it with the offset, size, timestamp and flags
        // of each dequeued output buffer.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        firstFrameSeen = false;
        Logger.d( "Video decoder running: mSyncByTimestamp? " + syncByTimestamp +
                ", mVideoFpsDefault: " + videoFpsDefault + ", video crop: " + videoOutCropEnabled);


        // Starts the isStreamAlive window when decoding begins rather than leaving it at -1.
        lastDataTimeMs = System.currentTimeMillis();

        while (!closed) {
            long beginInTs = System.currentTimeMillis();
            // The rebuild happens here, before the codec is used again, so the codec is never
            // released in the middle of a dequeue or queue call.
            if (surfaceReset) {
                // firstFrameSeen is cleared so the first-frame callback fires again for the new
                // surface.
                surfaceReset = false;
                firstFrameSeen = false;
                releaseCodec();
                startDecoder();
            }
            try {
                // With nothing queued, the loop sleeps 100 ms instead of taking an input buffer,
                // so the codec is never held waiting on an empty source.
                if (!videoSource.hasVideoData()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                    continue;
                }

                // A timeout of -1 blocks until an input buffer becomes free.
                int inIndex = codec.dequeueInputBuffer(-1);
                if (inIndex >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(inIndex);
                    // fill inputBuffer with valid data
                    int sampleSize = videoSource.readSampleData(buffer, 0);
                    // Only a positive size counts as real data; it updates the liveness time and
                    // uses the source PTS read from the packet just consumed.
                    if (sampleSize > 0) {
                        lastDataTimeMs = System.currentTimeMillis();

                        long pts = videoSource.getPts();
                        codec.queueInputBuffer(inIndex, 0, sampleSize, pts, 0);
                    } else {
                        // An empty read still queues the buffer with zero size, which hands it
                        // back to the codec so it is not lost.
                        codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                    }

                    // Waits up to 10000 microseconds (10 ms) for one decoded frame before moving
                    // on to the next input.
                    int outIndex = codec.dequeueOutputBuffer(info, 10000);
                    switch (outIndex) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;

                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            Logger.d(
                                    "INFO_OUTPUT_FORMAT_CHANGED format : " +
                                            codec.getOutputFormat());
                            // Scaling mode has to be set again after a format change, so the crop
                            // setting is applied here.
                            if (videoOutCropEnabled) {
                                codec.setVideoScalingMode(
                                        MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                            }
                            break;

                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;

                        default:
                            if (outIndex < 0) {
                                Logger.d(
                                        "Dequeue output buffer, invalid buffer index: " +
                                                outIndex);
                            } else {
                                // On the first frame, referencePts equals currentPts, so the first
                                // timestamp-based sleep interval is zero.
                                if (!firstFrameSeen) {
                                    long pts = info.presentationTimeUs / 1000;
                                    firstFrameSeen = true;
                                    referencePts = pts;
                                    Logger.d( "First PTS: " + info.presentationTimeUs / 1000);
                                    if (handler != null) {
                                        handler.notifyFirstFrame();
                                    }
                                }
                                // presentationTimeUs / 1000 gives the timestamp in the packet
                                // source's own unit, because P2PAVSource.getPts multiplied it by
                                // 1000.
                                currentPts = info.presentationTimeUs / 1000;
                                long endInTs = System.currentTimeMillis();
                                try {
                                    // The target gap is either the PTS difference from the
                                    // previous frame or 1000 / videoFpsDefault; with the default
                                    // of 15 frames per second, that gives 66 ms.
                                    long sleepInterval =
                                            syncByTimestamp ? currentPts - referencePts : 1000 /
                                                    videoFpsDefault;
                                    // The time already spent in this iteration is subtracted. For
                                    // example, a 66 ms target with 20 ms elapsed leaves a 46 ms
                                    // sleep.
                                    sleepInterval -= (endInTs - beginInTs);
                                    // Gaps of 10 ms or less are skipped, and longer ones are
                                    // capped at 100 ms, so a large PTS jump such as 300 ms stalls
                                    // output for only 100 ms.
                                    if (sleepInterval > 10) {
                                        if (sleepInterval > 100) {
                                            sleepInterval = 100L;
                                        }
                                        Thread.sleep(sleepInterval);
                                    }
                                } catch (InterruptedException e) {
                                    // do nothing
                                }
                                // The next frame's gap is measured from this frame's PTS.
                                referencePts = currentPts;

                                // We use a very simple clock to keep the video FPS,
                                // or the video playback will be too fast
                                codec.releaseOutputBuffer(outIndex,
                                        videoEnabled && !backgroundMonitoring);
                            }
                            break;
                    }

                    // End of stream reached, we can stop playing now
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Logger.d( "OutputBuffer " +
                                "BUFFER_FLAG_END_OF_STREAM");
                        // Leaves the while loop, so run() ends at releaseCodec without waiting for
                        // close().
                        break;
                    }
                } else {
                    // Sleeps 100 ms before trying for an input buffer again.
                    Logger.e( "Dequeue input buffer, invalid buffer index: " +
                            inIndex);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }




            } catch (MediaCodec.CodecException e) {
                // MediaCodec.CodecException extends IllegalStateException, so this catch must come
                // before the IllegalStateException one to get flag-based recovery.
                e.printStackTrace();
                Logger.e( "Got codec error while decoding");
                // Recovery is skipped once close() has been called, so a closing thread does not
                // rebuild a codec.
                if (!closed) {
                    handleCodecError(e);
                    sleepBeforeRetry();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.e( "Got illegal codec state, need to restart" +
                        " media codec");
                if (!closed) {
                    // An illegal state is treated like a non-recoverable error: reset, configure
                    // and start, then wait 1 to 1.5 s.
                    restartCodec();
                    sleepBeforeRetry();
                }
            } catch (Exception e) {
                // Any other failure gets only a 100 ms pause and the loop retries with the same
                // codec.
                e.printStackTrace();
                Logger.e( "Got unknown error while decoding, retry after" +
                        " a while");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    // do nothing
                }
            }
        }

        // Runs after any loop exit, which is close() or end of stream.
        releaseCodec();
    }

    /**
     * Passes the combined rule (video on and not monitoring) to the source, which stops queuing
     * video when it is told to disable.
     */
    public void setBackgroundMonitoringEnabled(boolean backgroundMonitoring) {

        this.backgroundMonitoring = backgroundMonitoring;
        if (videoSource != null) {
            // Skipped before init, when no source has been set; init applies the same rule when it
            // stores the source.
            videoSource.setVideoEnabled(!backgroundMonitoring && videoEnabled);
        }
    }

    /**
     * Read by DecoderHandler when a message is delivered, so a callback set after the first frame
     * has been posted but before it is handled still receives it.
     */
    public void setDecoderCallback(DecoderCallback callback) {

        decoderCallback = callback;
    }

    /**
     * Set timeout before determining the video stream is dead
     *
     * @param streamTimeoutMs time before determining the video stream is dead
     */
    public void setStreamTimeout(long streamTimeoutMs) {

        // Used only by isStreamAlive, in milliseconds.
        this.streamTimeoutMs = streamTimeoutMs;
    }

    /**
     * Set true if synchronizing decoding rate by PTS
     *
     * @param syncByTimestamp true if synchronizing decoding rate by PTS
     */
    public void setSyncByTimestamp(boolean syncByTimestamp) {

        // Read on every decoded frame, so a change takes effect on the next frame.
        this.syncByTimestamp = syncByTimestamp;
    }

    public void setVideoEnabled(boolean videoEnabled) {

        this.videoEnabled = videoEnabled;
        // Restarting the liveness window here keeps isStreamAlive from reporting a timeout right
        // after video is re-enabled following a pause.
        lastDataTimeMs = System.currentTimeMillis();
    }

    /**
     * Used as the divisor in 1000 / videoFpsDefault when timestamp sync is off.
     */
    public void setVideoFpsDefault(int videoFpsDefault) {

        this.videoFpsDefault = videoFpsDefault;
    }

    /**
     * set crop video
     * true 见MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
     **/
    public void setVideoOutCropEnabled(boolean videoOutCrop) {

        // Takes effect at the next INFO_OUTPUT_FORMAT_CHANGED, not immediately.
        this.videoOutCropEnabled = videoOutCrop;
    }

    /**
     * Used both by init and by run() when rebuilding for a new surface. The result is the
     * configure outcome, while start is attempted regardless.
     */
    public boolean startDecoder() {

        boolean result = false;

        if (createCodec()) {
            try {
                result = configureCodec();
                startCodec();
            } catch (MediaCodec.CodecException e) {
                // A codec error during configure or start is passed to the same recovery used in
                // the decode loop.
                e.printStackTrace();
                Logger.e( "Got error while configuring media codec:" +
                        " isRecoverable? " + e.isRecoverable() + ", isTransient?" +
                        " " + e.isTransient());

                // Intercept the error
                handleCodecError(e);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e( "Unknown media codec error, force start " +
                        "media codec");
                // Start is still attempted after an unexpected error, and the method returns
                // whatever configure had produced before that.
                startCodec();
            }
        } else {
            Logger.e( "Create media codec failed");
        }

        return result;
    }

    /**
     * Moves decoder events from the decode thread to the handler's looper thread before they reach
     * DecoderCallback.
     */
    private class DecoderHandler extends Handler {

        private static final int FIRST_FRAME = 0;
        private static final int PLAYBACK_RESET = 1;

        public DecoderHandler(Looper looper) {

            super(looper);
        }

        public void notifyFirstFrame() {

            // Sends an empty message; no frame data goes with it, and the callback takes no
            // arguments.
            sendEmptyMessage(FIRST_FRAME);
        }

        @Override
        public void handleMessage(Message msg) {

            // Unknown message codes are ignored.
            switch (msg.what) {
                case FIRST_FRAME:
                    if (decoderCallback != null) {
                        decoderCallback.onFirstFrame();
                    }
                    break;

                case PLAYBACK_RESET:
                    if (decoderCallback != null) {
                        decoderCallback.onPlaybackReset();
                    }
                    break;
            }
        }
    }
}
