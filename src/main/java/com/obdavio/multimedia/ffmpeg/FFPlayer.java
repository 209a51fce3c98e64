package com.obdavio.multimedia.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obdavio.multimedia.audio.AudioClockCallback;
import com.obdavio.multimedia.audio.PCMPlayer;
import com.melretro.P2pClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Java interface for ffmpeg media player
 */
public class FFPlayer implements AudioClockCallback {
    
    /**
     * Log tag for most messages here; the static initializer and startRecording log under a
     * different tag.
     */
    private final static String TAG = "FFMpegMediaPlayer-java";
    // Handle to the native player, managed by native code
    private long mNativeContext;
    /**
     * Current zoom factor, where 1.0 means no zoom; applyTransform snaps any value within 0.015 of
     * 1.0 back to exactly 1 and clears the pan.
     */
    private double scaled = 1.0;
    /**
     * Accumulated pan offset in view pixels, increased by addTranslated and reset to (0, 0) when
     * zoom returns to 1; getTranslated hands out this same instance.
     */
    private PointF translated = new PointF(0, 0);
    /**
     * Translation bounds from updateTranslationBounds: max is 0 and min is negative, so with scale
     * 2 and a view 1000 wide the x range is [-1000, 0] and the 2000-wide scaled frame keeps
     * covering the view.
     */
    private float minTranslateX = 0;
    private float maxTranslateX = 0;
    private float minTranslateY = 0;
    private float maxTranslateY = 0;
    /**
     * Size of the last drawn destination area, set in drawFrame; while it is still 0 the bounds
     * stay 0 and applyTransform clamps every translation to 0.
     */
    private float viewWidth = 0;
    private float viewHeight = 0;
    /**
     * Canvas transform used by drawFrame; applyTransform replaces it with a fresh identity matrix
     * each time, so a scale of 1 draws untransformed.
     */
    private Matrix matrix = new Matrix();
    /**
     * Clamped translation that is actually posted to the matrix, as opposed to the raw accumulated
     * pan in translated.
     */
    private float translateX = 0;
    private float translateY = 0;
    /**
     * Zoom focus, stored already multiplied by the scale that was current when setFocus was
     * called.
     */
    private float focusX;
    private float focusY;
    private SurfaceHolder surfaceHolder;
    /**
     * Audio settings are cached here so native_startPCMPlayer can apply them to a PCM player
     * created later; each setter also pushes the value to a player that already exists.
     */
    private boolean audioStreamEnabled = true;
    private int audioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Default sample rate until setAudioSampleRate or native_startPCMPlayer overwrites it.
     */
    private int audioSampleRate = 8000;
    private boolean amplifyEnabled = false;
    private boolean writeAudioToFile = false;
    /**
     * Raw list whose elements getNextUrl and getCurrentUrl cast to String.
     */
    private ArrayList playlist;
    /**
     * Index of the current URL; it starts at 0, so the first entry is current and getNextUrl
     * advances before reading.
     */
    private int playlistIndex = 0;
    /**
     * Set through finishLoadingPlaylist; decides whether getNextUrl answers "in_progress" or
     * "complete" when there is no next entry.
     */
    private boolean playlistFinished;
    /**
     * Passed to the PCM player constructor in native_startPCMPlayer.
     */
    private boolean audioRequested;
    /**
     * When true, finalize skips native_finalize and only logs.
     */
    private boolean decryptionMode = false;

    public interface IFFMpegPlayer {
        void onRelease();
        void onStop();
        void onPlay();
        void onError(String what, Exception e);
    }

    /**
     * Pixel source for drawFrame; it must hold enough bytes for frameBitmap, and it is rewound
     * after each copy.
     */
    private ByteBuffer pixelBuffer;
    /**
     * Single audio array shared with native code through get_audio_buff and read back by the audio
     * callbacks.
     */
    private byte []audioBuffer;
    private Bitmap frameBitmap;
    /**
     * Weak, so this player does not keep the handler alive; once it is collected,
     * postEventFromNative drops every event.
     */
    private WeakReference handlerRef;

    private boolean screenOnWhilePlaying;
    
    /**
     * Sets the x and y ranges to [-(size * (scale - 1)), 0]; it is skipped while the view size is
     * unknown, leaving the previous bounds in place.
     */
    private void updateTranslationBounds() {
        if (viewWidth > 0 && viewHeight > 0) {
            minTranslateX = 0 - (float)(viewWidth * (scaled - 1.0));
            maxTranslateX = 0;
            minTranslateY = 0 - (float)(viewHeight * (scaled - 1.0));
            maxTranslateY = 0;
        }
    }
    
    /**
     * Zooms about the focus point: translate = focus * (1 - scale) + pan. With focusX 200, scale 2
     * and no pan, translateX is 200 * (1 - 2) = -200, which lies inside [-1000, 0] for a 1000-wide
     * view, so it is kept.
     */
    private void applyTransform() {
        matrix = new Matrix();
        updateTranslationBounds();
        // Scales this close to 1 count as no zoom, so the matrix stays identity and the pan is
        // reset.
        if (Math.abs(scaled - 1.0) > 0.015) {
            translateX = (float) (focusX * (1.0 - scaled) + this.translated.x);
            translateY = (float) (focusY * (1.0 - scaled) + this.translated.y);
            // Clamping keeps the scaled frame covering the whole view, with no gap at any edge.
            if (translateX < minTranslateX) {
                translateX = minTranslateX;
            }
            if (translateX > maxTranslateX) {
                translateX = maxTranslateX;
            }
            if (translateY < minTranslateY) {
                translateY = minTranslateY;
            }
            if (translateY > maxTranslateY) {
                translateY = maxTranslateY;
            }
            // Scale first and translate second, so the translation is applied in view pixels and
            // is not itself scaled.
            matrix.postScale((float) scaled, (float) scaled);
            matrix.postTranslate(translateX, translateY);
        } else {
            // Snapping to exactly 1 makes getScaled report 1, and the next zoom starts from a
            // clean pan.
            scaled = 1;
            translated.x = 0;
            translated.y = 0;
        }
        // Redraws immediately from pixelBuffer, so the new transform shows without waiting for a
        // new frame.
        drawFrame();
    }
    
    /**
     * Returns early when no bitmap or pixel data exists; otherwise the copy, the rewind and the
     * drawing all run while holding this object's lock, so two calls cannot interleave on the
     * buffer position.
     */
    private void drawFrame() {
        if (this.frameBitmap == null || this.pixelBuffer == null) {
            return;
        }
        synchronized (this) {
            this.frameBitmap.copyPixelsFromBuffer(this.pixelBuffer);
            // copyPixelsFromBuffer advances the buffer position; rewinding lets the next copy read
            // from the start again.
            pixelBuffer.rewind();
            
            int frameWidth = frameBitmap.getWidth();
            int frameHeight = frameBitmap.getHeight();
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface cannot be locked, and the frame is then
                // skipped.
                canvas = surfaceHolder.lockCanvas(null);
                if (canvas == null) {
                    return;
                }
                // The height the frame would have at full canvas width, width * h / w: a 640x480
                // frame on a 1080-wide canvas gives 810.
                float scaleY = (float) canvas.getWidth() / ((float) frameWidth / (float) frameHeight);
                int destY = 0;
                int destHeight = canvas.getHeight();
                // Only when that height exceeds the canvas is the destination stretched beyond it
                // and shifted up; otherwise dst spans exactly the canvas height.
                if ((int) scaleY > canvas.getHeight()) {
                    destHeight = (int) scaleY;
                    destY = -(destHeight - canvas.getHeight()) / 2;
                    destHeight = (int) scaleY - (destHeight - canvas.getHeight()) / 2;
                }
                Rect src = new Rect(0, 0, frameWidth, frameHeight);
                Rect dst = new Rect(0, destY, canvas.getWidth(), destHeight);
                // Records the canvas width and the bottom edge of dst as the view size used by
                // updateTranslationBounds.
                viewWidth = canvas.getWidth();
                viewHeight = destHeight;
                synchronized (surfaceHolder) {
                    // Clearing to black first keeps old content from showing where the transformed
                    // bitmap does not reach.
                    canvas.drawColor(Color.BLACK);
                    // Applies the zoom and pan from applyTransform to the bitmap draw that
                    // follows.
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(this.frameBitmap, src, dst, null);
                }
            } finally {
                if (canvas != null) {
                    // Unlocking in finally posts the canvas even if drawing throws; a null canvas
                    // means the lock failed and there is nothing to unlock.
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    /**
     * Called from native code to get a bitmap for decoded frames.
     */
    private Bitmap native_getNewBitMap() {
        // Always 640x480 in RGB_565, regardless of the stream's own size.
        return Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
    }
    
    /**
     * Called from native code to draw a frame, scaled to the canvas width and centred vertically.
     */
    private void native_updateVideoSurface(Bitmap bitmap) {
        int frameWidth = bitmap.getWidth();
        int frameHeight = bitmap.getHeight();
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas(null);
            if (canvas == null) {
                return;
            }
            // Fits the frame to canvas width, then centres any vertical overflow. A 480x640 frame
            // on a 1080x1200 canvas gives scaleY 1440 and an overflow of 240, so dst runs from
            // -120 to 1320; a shorter result instead stretches to the full canvas height. Unlike
            // drawFrame, it uses no matrix and no black fill, and it leaves the view size
            // unchanged.
            float scaleY = canvas.getWidth() / ((float) frameWidth / frameHeight);
            int destY = 0;
            int destHeight = canvas.getHeight();
            if ((int) scaleY > canvas.getHeight()) {
                int overflow = (int) scaleY - canvas.getHeight();
                destY = -overflow / 2;
                destHeight = (int) scaleY - overflow / 2;
            }
            Rect src = new Rect(0, 0, frameWidth, frameHeight);
            Rect dst = new Rect(0, destY, canvas.getWidth(), destHeight);
            synchronized (surfaceHolder) {
                canvas.drawBitmap(bitmap, src, dst, null);
            }
        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
    
    /**
     * Creates the player. Call {@link #release()} when done with it to free the native resources.
     * 
     * @param eventHandler
     *            handler that receives the player's events
     * @param audioRequested
     *            whether the PCM player is created for playback
     * @param videoRequested
     *            passed on to the native setup
     */
    public FFPlayer(Handler eventHandler, boolean audioRequested, boolean videoRequested) {

        // Native setup takes a weak reference to this object.
        native_setup(new WeakReference<FFPlayer>(this), audioRequested, videoRequested);
        
        // 3 * 16 * 1024 = 49152 bytes.
        audioBuffer = new byte[3 * 16 * 1024];
        // Only a weak reference is kept; see postEventFromNative.
        handlerRef = new WeakReference(eventHandler);
        
        // An empty list lets getNextUrl and getCurrentUrl run before setPlaylist is called.
        playlist = new ArrayList();
        playlistFinished = false;
        
        // Kept for native_startPCMPlayer, which may run long after construction.
        this.audioRequested = audioRequested;
    }


    private native final void native_setup(Object weakThis, boolean audioRequested, boolean videoRequested);
    
    private final native void native_finalize();
    
    public native boolean isPlaying();
    
    /**
     * Starts or resumes playback.
     * 
     * @throws IllegalStateException
     *             if it is called in an invalid state
     */
    public void start() throws IllegalStateException {
        _start();
    }
    
    private native void _start() throws IllegalStateException;
    
    /**
     * Stops playback and the PCM player.
     * 
     * @throws IllegalStateException
     */
    public void stop() throws IllegalStateException {
        // Stops the native player first, then the PCM playback thread.
        _stop();
        stopPCMPlayer();
    }
    
    private native void _stop() throws IllegalStateException;
    
    /**
     * Pauses playback.
     * 
     * @throws IllegalStateException
     */
    public void pause() throws IllegalStateException {
        _pause();
    }
    
    private native void _pause() throws IllegalStateException;
    
    /**
     * Releases the native player and drops the display and the playlist.
     */
    public void release() {
        // After the native release and the audio thread stop, the display references are dropped
        // and the playlist emptied, so getCurrentUrl returns null and getNextUrl answers only
        // "in_progress" or "complete".
        _release();
        stopPCMPlayer();
        surface = null;
        surfaceHolder = null;
        if (playlist != null) {
            playlist.clear();
        }
    }
    
    private native void _release();
    
    public void reset() {
        _reset();
    }
    
    private native void _reset();
    
    /**
     * Set the data source for the player
     * 
     * @param path
     *            the path of the file or the URL of the stream
     */
    public native void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException;
    
    public native void setDuration(int msec);
    
    public native int getDuration();
    
    /**
     * Prepares the player for playback.
     * 
     * @throws IllegalStateException
     *             if it is called in an invalid state
     * @throws IOException
     *             if media stream cannot be opened
     */
    public void prepare() throws IllegalStateException, IOException {
        _prepare();
    }
    
    private native void _prepare() throws IOException, IllegalStateException;
    
    public native int getVideoWidth();
    
    public native int getVideoHeight();
    
    public native int getCurrentPosition() throws IllegalStateException;
    
    public native boolean canRecord();
    
    public native int getCurrentStreamPosition() throws IllegalStateException;

    public native void seekTo(int msec) throws IllegalStateException;

    public native void setAudioEnabled(boolean audioEnabled) throws IllegalArgumentException;
    
    /**
     * Returns true in every case; the flag is also cached for any PCM player created later.
     */
    public boolean setAudioStreamEnabled(boolean audioStreamEnabled) {
        Log.d(TAG, "Set audio stream enabled? " + audioStreamEnabled);
        this.audioStreamEnabled = audioStreamEnabled;
        if (pcmPlayer != null) {
            pcmPlayer.setAudioEnabled(audioStreamEnabled);
        }
        return true;
    }
    
    private native void native_setVideoEnabled(boolean videoEnabled) throws IllegalStateException;
    
    private native boolean native_isRecording() throws IllegalStateException;
    
    private native void native_startRecord(String fileName) throws IllegalStateException;
    
    private native void native_stopRecord();
    
    private native void native_setAudioSampleRate(int sampleRate) throws IllegalStateException;
    
    /**
     * Updates the cached rate, any existing PCM player and the native side in that order; an
     * IllegalStateException from the native side is printed and swallowed, so the Java side keeps
     * the new rate.
     */
    public void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
        if (pcmPlayer != null) {
            pcmPlayer.setSampleRate(audioSampleRate);
        }
        try {
            native_setAudioSampleRate(sampleRate);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * An IllegalStateException from the native side is printed and not rethrown.
     */
    public void setVideoEnabled(boolean videoEnabled) {
        try {
            native_setVideoEnabled(videoEnabled);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Called once from the static initializer, after the library loading loop.
     */
    private static final native void native_init() throws RuntimeException;
    
    public native void setUIDs(String[] host, int len) throws RuntimeException;
    
    public native void setP2PInfo(P2pClient[] p2pClients) throws RuntimeException;
    
    public void setVideoRotationDeg(double rotationDeg) {
        native_setVideoRotationDeg(rotationDeg);
    }

    private native void native_setVideoRotationDeg(double rotationDeg);

    public void setDefaultVfps(int defaultVfps) {
        native_setDefaultVfps(defaultVfps);
    }

    private native void native_setDefaultVfps(int defaultVfps);

    /**
     * Copies the list, so later changes by the caller have no effect; playlistIndex keeps its
     * value and now points into the new list.
     */
    public void setPlaylist(ArrayList<String> playlist) {
        this.playlist = new ArrayList(playlist);
    }
    
    /**
     * Called from native code. Returns the next playlist URL, or "in_progress" / "complete"
     * when there is none, depending on whether the playlist has finished loading.
     */
    private String getNextUrl(){
        // Advances only when a further entry exists. With [a, b] and index 0 it returns b and
        // moves to index 1; the next call finds 2 < 2 false and answers "in_progress" until
        // finishLoadingPlaylist(true), then "complete".
        if (playlist.size() > 0) {
            String url = null;
            if (playlistIndex + 1 < playlist.size()) {
                // Pre-increment: the index moves to the next entry before it is read.
                url = (String) playlist.get(++playlistIndex);
            }
            if (url != null) {
                return url;
            } else {
                if (!playlistFinished) {
                    return "in_progress";
                }
            }
        } else {
            if (!playlistFinished) {
                return "in_progress";
            }
        }
        // Reached only when the playlist has finished loading and no further entry exists.
        return "complete";
    }

    /**
     * Returns null for an empty list or an index past the end.
     */
    public String getCurrentUrl(){
        String url = null;
        if (playlist.size() > 0 && playlistIndex < playlist.size()) {
            url = (String) playlist.get(playlistIndex);
        }
        return url;
    }
    
    public void finishLoadingPlaylist(boolean finished) {
        this.playlistFinished = finished;
    }
    
    /**
     * Codes native code passes as what to postEventFromNative; codes the switch does not list are
     * dropped.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_VIDEO_STREAM_HAS_STARTED = 6;
    private static final int MEDIA_SEND_KEEP_ALIVE = 7;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    
    /**
     * Several of these values, such as 101 and 900 to 912, also arrive as event codes in
     * postEventFromNative.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMEOUT_WHILE_STREAMING = 101;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_PLAYBACK_NEXT = 300;
    public static final int MEDIA_INFO_FRAMERATE_VIDEO = 900;
    public static final int MEDIA_INFO_FRAMERATE_AUDIO = 901;
    public static final int MEDIA_INFO_VIDEO_SIZE = 902;
    public static final int MEDIA_INFO_BITRATE_BPS = 903;
    public static final int MEDIA_INFO_CORRUPT_FRAME_TIMEOUT = 904;
    public static final int MEDIA_INFO_RECEIVED_VIDEO_FRAME = 905;
    public static final int MEDIA_INFO_RECORDING_TIME = 906;
    public static final int MEDIA_INFO_START_BUFFERING = 907;
    public static final int MEDIA_INFO_STOP_BUFFERING = 908;
    public static final int MEDIA_INFO_CLIP_URL = 909;
    public static final int MEDIA_INFO_HANDSHAKE_RESULT = 910;
    public static final int MEDIA_INFO_P2P_SESSION_INDEX = 911;
    public static final int MEDIA_INFO_HANDSHAKE_FAILED = 912;
    
    /**
     * what values of messages posted to the event handler.
     */
    public static final int MSG_MEDIA_STREAM_RECORDING_TIME = 1002;
    public static final int MSG_MEDIA_STREAM_START_BUFFERING = 1003;
    public static final int MSG_MEDIA_STREAM_STOP_BUFFERING = 1004;
    public static final int MSG_MEDIA_STREAM_CLIP_URL = 1007;

    private static final int MEDIA_PLAYBACK_STATUS_STARTED = 0;
    private static final int MEDIA_PLAYBACK_STATUS_IN_PROGRESS = 1;
    private static final int MEDIA_PLAYBACK_STATUS_COMPLETE = 2;

    /**
     * Same text as the literals getNextUrl returns.
     */
    private static final String STR_MEDIA_PLAYBACK_IN_PROGRESS = "in_progress";
    private static final String STR_MEDIA_PLAYBACK_COMPLETE = "complete";

    /**
     * Called from native code; forwards player events to the event handler.
     */
    @SuppressWarnings("unchecked")
    private void postEventFromNative(Object ffmpeg_ref, int what, int arg1, int arg2, Object obj) {
        // get() is checked and read separately; if the referent is cleared between the two calls,
        // handler stays null and the event is dropped.
        Handler handler = null;
        if (handlerRef != null && handlerRef.get() != null) {
            handler = (Handler) handlerRef.get();
        }
        if (handler == null) {
            return;
        }
        // Maps native event codes to handler message codes, passing arg1 and arg2 through unless a
        // case says otherwise.
        switch (what) {
            case MEDIA_PLAYBACK_COMPLETE: {
                Log.d(TAG, "Received MEDIA_PLAYBACK_COMPLETE..." );
                // Posted with a fixed what code and no arguments.
                handler.sendMessage(Message.obtain(handler, -905969649));
                break;
            }
            case MEDIA_SEEK_COMPLETE: {
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_SEEK_COMPLETE, arg1, arg2));
                break;
            }
            // Both error codes become the same message, with obj attached.
            case MEDIA_ERROR:
            case MEDIA_ERROR_TIMEOUT_WHILE_STREAMING: {
                handler.sendMessage(Message.obtain(handler, -905969661, arg1, arg2, obj));
                break;
            }
            case MEDIA_SEND_KEEP_ALIVE: {
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_SEND_KEEP_ALIVE));
                break;
            }
            case MEDIA_INFO_FRAMERATE_VIDEO: {
                handler.sendMessage(Message.obtain(handler, -905969651, arg1, arg2));
                break;
            }
            case MEDIA_INFO_BITRATE_BPS: {
                // Only arg1 is forwarded; arg2 is replaced by -1.
                handler.sendMessage(Message.obtain(handler, -905969653, arg1, -1));
                break;
            }
            case MEDIA_INFO_CORRUPT_FRAME_TIMEOUT: {
                Log.d(TAG, "Received MEDIA_INFO_CORRUPT_FRAME_TIMEOUT...");
                // A corrupt-frame timeout raises the loading message, and a received frame in the
                // next case cancels it.
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_LOADING_VIDEO));
                break;
            }
            case MEDIA_INFO_RECEIVED_VIDEO_FRAME: {
                Log.d(TAG, "Received MEDIA_INFO_RECEIVED_VIDEO_FRAME...");
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_LOADING_VIDEO_CANCEL));
                break;
            }
            case MEDIA_INFO_RECORDING_TIME: {
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_RECORDING_TIME, arg1, arg2));
                break;
            }
            case MEDIA_INFO_START_BUFFERING: {
                Log.d(TAG, "Received MEDIA_INFO_START_BUFFERING...");
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_START_BUFFERING, arg1, arg2));
                break;
            }
            case MEDIA_INFO_STOP_BUFFERING: {
                Log.d(TAG, "Received MEDIA_INFO_STOP_BUFFERING...");
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_STOP_BUFFERING, arg1, arg2));
                break;
            }
            case MEDIA_INFO_CLIP_URL: {
                // obj carries the URL at playlistIndex, or null if the index is out of range.
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_STREAM_CLIP_URL, getCurrentUrl()));
                break;
            }
            case MEDIA_VIDEO_STREAM_HAS_STARTED: {
                Log.d(TAG, "Received MEDIA_VIDEO_STREAM_HAS_STARTED...");
                handler.sendMessage(Message.obtain(handler, -905969660));
                break;
            }
            // Recording failures reuse the native code as the message's what value.
            case RECORDING_AVIO_OPEN_FAILED: {
                Log.d(TAG, "Receive RECORDING_AVIO_OPEN_FAILED");
                handler.sendMessage(Message.obtain(handler, RECORDING_AVIO_OPEN_FAILED, arg1, arg2));
                break;
            }
            case RECORDING_WRITE_HEADER_FAILED: {
                Log.d(TAG, "Receive RECORDING_WRITE_HEADER_FAILED");
                handler.sendMessage(Message.obtain(handler, RECORDING_WRITE_HEADER_FAILED, arg1, arg2));
                break;
            }
            case MEDIA_INFO_HANDSHAKE_RESULT: {
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_INFO_HANDSHAKE_RESULT, arg1, arg2));
                break;
            }
            case MEDIA_INFO_P2P_SESSION_INDEX: {
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_INFO_P2P_SESSION_INDEX, arg1, arg2));
                break;
            }
            case MEDIA_INFO_HANDSHAKE_FAILED: {
                Log.d(TAG, "Received MEDIA_INFO_HANDSHAKE_FAILED...");
                handler.sendMessage(Message.obtain(handler, MSG_MEDIA_INFO_P2P_HANDSHAKE_FAILED, arg1, arg2));
                break;
            }
            case MEDIA_INFO_VIDEO_SIZE: {
                Log.d(TAG, "Received MEDIA_INFO_VIDEO_SIZE...");
                handler.sendMessage(Message.obtain(handler, -905969652, arg1, arg2));
                break;
            }
            // Other codes, including MEDIA_PREPARED and MEDIA_BUFFERING_UPDATE, are ignored.
            default:
                break;
        }
    }
    
    /**
     * Result codes for starting a recording.
     */
    public static final int START_RECORDING_OK = 0;
    public static final int START_RECORDING_INVALID_OPERATION = -38;
    public static final int START_RECORDING_FILENAME_IS_NULL = -133;
    public static final int START_RECORDING_OTHER_ERROR = -132;
    public static final int START_RECORDING_OUT_OF_MEMORY = -135;
    public static final int START_RECORDING_PLAYER_IS_NULL = -134;
    public static final int START_RECORDING_INVALID_FILE_PATH = -136;
    
    public static final int STOP_RECORDING_OK = 0;
    
    /**
     * Also used as event codes in postEventFromNative and as the matching message what values.
     */
    public static final int RECORDING_AVIO_OPEN_FAILED = 8;
    public static final int RECORDING_WRITE_HEADER_FAILED = 9;
    
    /**
     * what values for loading, keep-alive and seek messages posted to the handler.
     */
    public static final int MSG_MEDIA_STREAM_LOADING_VIDEO = 1000;
    public static final int MSG_MEDIA_STREAM_LOADING_VIDEO_CANCEL = 1001;
    public static final int MSG_MEDIA_STREAM_SEND_KEEP_ALIVE = 1006;
    public static final int MSG_MEDIA_STREAM_SEEK_COMPLETE = 1005;
    
    // Called from native code with decoded audio written into audioBuffer
    private int process_audio_buff_callback(int writeByte) {
        // By now native code has filled audioBuffer; the first writeByte bytes go to the PCM
        // player, or are discarded when none exists, and the count is returned either way.
        byte[] buff =audioBuffer;
        if(pcmPlayer != null) {
            pcmPlayer.writePCM(buff, writeByte);
        }
        return writeByte;
    }
    
    /**
     * Same as process_audio_buff_callback, but also passes the presentation timestamp so the PCM
     * player can track timing.
     */
    public int process_audio_buff_callback_with_pts(int writeByte, double audioPTS) {
        byte[] buff =audioBuffer;
        if(pcmPlayer != null) {
            pcmPlayer.writePCMWithPTS(buff, writeByte, audioPTS);
        }
        return writeByte;
    }
    
    /**
     * The requested size is ignored; the shared 49152-byte array is returned.
     */
    private byte[] get_audio_buff(int bytes) {        
        return audioBuffer;
    }
    
    /**
     * Passes on the PCM player's full flag.
     */
    private int is_audio_buff_full(){
        return  pcmPlayer.isBuffFull();
    }
    
    /**
     * Reports 0 unread bytes when no PCM player exists.
     */
    private long get_unread_buff_len() {
        if (pcmPlayer != null) {            
            return pcmPlayer.unReadData();            
        }
        return 0;
    }
    
    /**
     * Sets the {@link SurfaceHolder} to use for displaying the video portion of the media. A null surface holder
     * removes the surface from the media player.
     * 
     * @param sh
     *            the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder sh) throws IOException, IllegalArgumentException, IllegalStateException {
        // A null holder clears both the stored holder and the surface, and null is then passed to
        // the native side.
        surfaceHolder = sh;
        if (sh != null) {
            surface = sh.getSurface();
        } else {
            surface = null;
        }
        _setVideoSurface(surface);
    }
    
    private native void _setVideoSurface(Surface surface) throws IOException, IllegalArgumentException, IllegalStateException;
    
    public native void setEncryptionEnable(boolean encryptionEnabled) throws IllegalArgumentException;
    
    public native void setEncryptionKey(String keyString) throws IllegalArgumentException, RuntimeException;
    
    public native void setEncryptionIv(String ivString) throws IllegalArgumentException, RuntimeException;
    
    /**
     * Sets the minimum size of the stream buffer.
     */
    public native void setMinBufferSize(float bufferSizeMB);
    
    /**
     * Sets the maximum size of the stream buffer.
     */
    public native void setMaxBufferSize(float bufferSizeMB);
    
    /**
     * Sets the buffer size of the stream buffer.
     * @throws IllegalArgumentException throws exception if parameter is invalid
     */
    public native void setBufferSize(int bufferSizeInP) throws IllegalArgumentException;

    // Native libraries loaded when the class is initialized
    public static final String[] LIBS = { 
        "yuv", "rmc", "mediaplayer", "ffmpeg_jni"
    };
    
    /**
     * An IllegalArgumentException from the native side is printed and not rethrown.
     */
    public void setNoTsRecordingEnabled(boolean enableNoTsRecording) {
        try {
            native_setNoTsRecordingEnabled(enableNoTsRecording);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    private native void native_setNoTsRecordingEnabled(boolean enableNoTsRecording) throws IllegalArgumentException;
    
    public native void setPlayOption(int playOption) throws IllegalStateException;
    
    public native void setBackgroundModeEnabled(boolean enable, Surface surface) throws IllegalStateException;
    
    public native void checkAndFlushAllBuffers();
    
    public native void flushAllBuffers();
    
    public native int decryptFile(String srcFilePath, String descFilePath, String key);
    
    public enum RTSP_PROTOCOL {
        UDP, TCP        
    }
    
    public native byte[] native_getSnapShot();
    
    /**
     * what values for the handshake and session messages posted by postEventFromNative.
     */
    public static final int MSG_MEDIA_INFO_HANDSHAKE_RESULT = 1008;
    public static final int MSG_MEDIA_INFO_P2P_SESSION_INDEX = 1009;
    public static final int MSG_MEDIA_INFO_P2P_HANDSHAKE_FAILED = 1010;
    public static final int MEDIA_STREAM_ALL_FRAME = 0;
    public static final int MEDIA_STREAM_IFRAME_ONLY = 1;
    public static final int MEDIA_STREAM_RTSP_WITH_TCP = 2;
    public static final int MEDIA_STREAM_VIDEO_SKIP_TO_KEYFRAME = 3;
    public static final int MEDIA_STREAM_DISABLE_SYNC = 4;
    public static final int MEDIA_STREAM_ENABLE_SYNC = 5;
    public static final int MEDIA_STREAM_ADJUST_BITRATE = 6;
    public static final int MEDIA_STREAM_SHOW_DURATION = 7;
    public static final int MEDIA_STREAM_TURN_ON_DEBUG_LOG = 8;
    public static final int MEDIA_STREAM_TURN_OFF_DEBUG_LOG = 9;
    public native void setP2pPlayByTimestampEnabled(boolean isPlayByTimestamp) throws IllegalStateException;
    
    public native void setRecordModeEnabled(boolean enableRecordMode) throws IllegalArgumentException;
    
    public native void setP2pSessionCount(int sessionCount);
    
    @Override
    protected void finalize() {
        // native_finalize runs on collection unless decryptionMode is set.
        if (!decryptionMode) {
            native_finalize();
        } else {
            Log.i(TAG, "Decryption mode finished, do not release media player.");
        }
    }
    
    /**
     * Set by setDisplay and cleared by release.
     */
    private Surface surface;
    /**
     * Null until native code calls native_startPCMPlayer, so every setter that uses it checks for
     * null first.
     */
    private PCMPlayer pcmPlayer = null;
    private Thread pcmPlayerThread = null;

    static {
        // Each library is loaded on its own; a failure is only logged and the loop continues, and
        // native_init is called afterwards in any case.
        for (int libIndex = 0; libIndex < LIBS.length; ++libIndex) {
            try {
                System.loadLibrary(LIBS[libIndex]);
            } catch (UnsatisfiedLinkError e) {
                Log.d("mbp", "Couldn't load lib: " + LIBS[libIndex] + " - " + e.getMessage());
            }
        }
        native_init();
    }
    
    /**
     * Reports false when the native side throws IllegalStateException.
     */
    public boolean isRecording(){
        boolean isRecording = false;
        try {
            isRecording = native_isRecording();
        } catch (IllegalStateException ex) {
            return false;
        }
        return isRecording;
    }

    /**
     * Calls the native stop only when isRecording reports true; otherwise it just logs.
     */
    public void stopRecord () {
        if (isRecording()) {
            native_stopRecord();
        } else {
            Log.d(TAG, "Stop recording fail, recording not started yet");
        }
    };

    /**
     * An IllegalStateException from the native start is printed, and the caller gets no result.
     */
    public void startRecording(String filename) {
        Log.d("mbp", "recording to file: " + filename);
        try {
            native_startRecord(filename);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    public void setWriteAudioToFile(boolean writeAudioToFile) {
        this.writeAudioToFile = writeAudioToFile;
        if (pcmPlayer != null) {
            pcmPlayer.setWriteAudioToFile(writeAudioToFile);
        }
    }

    public void setAmplifyEnabled(boolean amplifyEnabled) {
        this.amplifyEnabled = amplifyEnabled;
        if (pcmPlayer != null) {
            pcmPlayer.setAmplifyEnabled(amplifyEnabled);
        }
    }

    public boolean isWriteAudioToFile() {
        return writeAudioToFile;
    }

    public boolean isAmplifyEnabled() {
        return amplifyEnabled;
    }
    
    /**
     * Builds a new PCM player from the cached settings, with sampleRate first overwriting the
     * cached rate, and applies every setting before the thread named PCMPlayer starts.
     */
    public void native_startPCMPlayer(int sampleRate, int channel) {
        this.audioSampleRate = sampleRate;
        Log.d(TAG, "Start pcm player with: sample: " + audioSampleRate + " channel:" + channel + " for playback? " + audioRequested + ", audioStreamType: " + audioStreamType + ", audioStreamEnabled? " + (audioStreamEnabled));
        pcmPlayer = new PCMPlayer(this.audioSampleRate, channel, audioRequested);
        pcmPlayer.setStreamType(audioStreamType);
        pcmPlayer.setSampleRate(audioSampleRate);
        pcmPlayer.setAudioEnabled(audioStreamEnabled);
        pcmPlayer.setAmplifyEnabled(amplifyEnabled);
        pcmPlayer.setWriteAudioToFile(writeAudioToFile);
        // This object is the clock callback; its native_updateAudioClk is implemented in native
        // code.
        pcmPlayer.setAudioClockCallback(this);
        pcmPlayerThread = new Thread(pcmPlayer, "PCMPlayer");
        pcmPlayerThread.start();
    }
    
    public void setAudioStreamType(int audioStream) {
        audioStreamType = audioStream;
        if (pcmPlayer != null) {
            pcmPlayer.setStreamType(audioStream);
        }
    }
    
    public int getAudioSampleRate() {
        return audioSampleRate;
    }
    
    public int getAudioStreamType() {
        return audioStreamType;
    }

    /**
     * Stops the player, interrupts its thread and waits at most one second for it to end; an
     * interruption of the waiting thread is swallowed. pcmPlayer itself is left in place.
     */
    public void stopPCMPlayer() {
        if (pcmPlayerThread != null) {
            pcmPlayer.stop();
            try {
                pcmPlayerThread.interrupt();
                pcmPlayerThread.join(1000);
            } catch (InterruptedException ex) {

            }
        }
    }
    
    public void pausePCMPlayer () {
        if (pcmPlayer != null) {
            pcmPlayer.pause();
        }
    }
    
    public void resumePCMPlayer () {
        if (pcmPlayer != null) {
            pcmPlayer.resume();
        }
    }
    
    public void flushPCMBuffer () {
        if (pcmPlayer != null) {
            pcmPlayer.flush();
        }
    }
    
    /**
     * The new scale is applied and drawn at once.
     */
    public void setScaled(double scale) {
        scaled = scale;
        applyTransform();
    }
    
    public double getScaled() {
        return scaled;
    }
    
    /**
     * Pan deltas accumulate; applyTransform then clamps the result to the bounds.
     */
    public void addTranslated(float translatedX, float translatedY) {
        this.translated.x += translatedX;
        this.translated.y += translatedY;
        applyTransform();
    }
    
    /**
     * Stored multiplied by the current scale: a focus of 100 at scale 2 is kept as 200, so the
     * result depends on whether setScaled was called before this.
     */
    public void setFocus(float focusX, float focusY) {
        this.focusX = (float) (focusX * scaled);
        this.focusY = (float) (focusY * scaled);
        applyTransform();
    }
    
    /**
     * Returns the live point, which later pans and resets change in place.
     */
    public PointF getTranslated() {
        return this.translated;
    }
    
    private native int native_suspend_resume(boolean isSuspend) throws IllegalStateException;
    
    /**
     * True when the native result is zero or more; an IllegalStateException gives false.
     */
    public boolean suspend() {
        try {
            int suspendResult = native_suspend_resume(true);
            return suspendResult >= 0;
        } catch (IllegalStateException ex) {
            return false;
        }
    }
    
    /**
     * Unlike suspend, an IllegalStateException from the native side propagates to the caller.
     */
    public boolean resume() {
        int resumeResult = native_suspend_resume(false);
        return resumeResult >= 0;
    }
    
    /**
     * Only the flag is stored.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (this.screenOnWhilePlaying != screenOn) {
            this.screenOnWhilePlaying = screenOn;
        }
    }

    /**
     * Implements AudioClockCallback in native code, so audio clock updates go straight to the
     * native player.
     */
    @Override
    public native void native_updateAudioClk(double pts);
}
