/*
 * Converts encoded image packets to files through native code, one at a time. A process-wide
 * native instance is created and initialized on the first decodeImageToFile call. A one-thread
 * executor runs each conversion and picks the plain or the rotating native routine by the packet's
 * angle. The result reaches the caller only through ImageConverterCallback: at once when init
 * fails, or later from the worker thread.
 */
package com.obdavio.multimedia.capture.image;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageConverter {
    private static final String TAG = ImageConverter.class.getSimpleName() + "-java";
    private static ImageConverter sConverter = null;

    private static ExecutorService sExecutor = null;
    private static final int POOL_SIZE_MAX = 1;
    private static double mVideoRotateDeg = 0.0;

    public static final String[] LIBS = {"ffmpeg", "image_converter"};

    // Load the native libraries in the listed order
    static {
        // A library that fails to load is only logged; native methods whose code did not load
        // throw UnsatisfiedLinkError when called.
        for (int i = 0; i < LIBS.length; i++){
            try {
                Log.d(TAG, "Load library: " + LIBS[i]);
                System.loadLibrary(LIBS[i]);
            } catch (UnsatisfiedLinkError e) {
                Log.d(TAG, "Couldn't load lib: " + LIBS[i] + " - " + e.getMessage());
            }
        }
    }

    // Native context pointers, used by the native implementation only.
    @SuppressWarnings("unused")
    private long mNativeContext = 0;
    private long mNativeRotateContext = 0;

    public static synchronized void decodeImageToFile(final ImagePacket packet, final String path, final ImageConverterCallback listener) {
        boolean ret = false;
        // On init failure the partial context is destroyed and the singleton is reset to null, so
        // the next call retries init from scratch.
        if (sConverter == null ) {
            sConverter = new ImageConverter();
            if(!sConverter.native_init()) {
                sConverter.native_destroy();
                sConverter = null;
                Log.d(TAG, "Image converter context init failed");
                if (listener != null) {
                    listener.onConvertCompleted(ret);
                }
                return;
            }
        }

        if (sExecutor == null) {
            // One worker thread, so conversions never overlap on the shared native context.
            sExecutor = Executors.newScheduledThreadPool(POOL_SIZE_MAX);
        }
        if (sConverter != null) {
            sExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    boolean ret = false;
                    // Exact comparison: only 0.0 takes the plain path, while 90.0 or even 0.0001
                    // takes the rotating path. The angle itself is not passed; only the bytes, the
                    // size and the path are.
                    if (packet.getRotationDeg() == 0.0) {
                        ret = sConverter.native_decodeImageToFile(packet.getImgData(), packet.getImgSize(), path);
                    } else {
                        ret = sConverter.native_decodeRotateImageToFile(packet.getImgData(), packet.getImgSize(), path);
                    }
                    // Runs on the worker thread, not the caller's.
                    if (listener != null) {
                        listener.onConvertCompleted(ret);
                    }
                }
            });
        } else {
            Log.d(TAG, "Image converter context is not init yet");
            if (listener != null) {
                listener.onConvertCompleted(ret);
            }
        }
    }

    /**
     * Null until a decodeImageToFile call has initialized the native context.
     */
    public static synchronized ImageConverter getInstance() {
        return sConverter;
    }

    /**
     * Calls the native setter on this instance; the shared instance from getInstance is null
     * before the first conversion.
     */
    public void setVideoRotationDeg(double deg) {
        native_setVideoRotationDeg(deg);
    }
    private native boolean native_decodeImageToFile(final byte[] data, int size, final String path);
    private native boolean native_decodeRotateImageToFile(final byte[] data, int size, final String path);
    /*
     * $note: Initialize native context.
     */
    private native boolean native_init();
    /*
     * $note: destroy native context.
     */
    private native void native_destroy();
    private native void native_setVideoRotationDeg(double rotate);
}
