/*
 * Decodes one encoded frame per request into a Bitmap with an AVC MediaCodec fixed at 1280x720.
 * start must come first: it creates the single-thread executor and configures the codec.
 * submitRequest then queues decodeImage on that thread, which feeds the packet, waits for the
 * first output buffer, converts it through YuvBitmapHelper and reports to the request's listener.
 * All requests share the codec and the format, so decodes run one after another. shutdown drains
 * the executor and releases the codec.
 */
package com.obdavio.multimedia.capture.image;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Decodes H.264 frames to Bitmap with MediaCodec.
 */
class ImageDecoder {
    /**
     * Set only in configureCodec. It stays null if createDecoderByType throws, and is released
     * unstarted if configure throws.
     */
    private MediaCodec codec;
    /**
     * Also gives YuvBitmapHelper its width and height, so output is always read as 1280x720.
     */
    private MediaFormat format;
    private ExecutorService executor;

    /**
     * Runs on the executor thread. It feeds input and polls output until one output buffer is
     * converted, end of stream is flagged or the thread is interrupted.
     */
    private void decodeImage(ImageDecodeRequest request) {
        MediaCodec.BufferInfo info = new
                MediaCodec.BufferInfo();
        boolean isEOS = false;
        boolean isError = false;
        ByteBuffer[] inputBuffers = null;
        try {
            // Uses the array-based buffer API. Any failure here, including a null or released
            // codec after failed setup, skips decoding and reports failure.
            inputBuffers = codec.getInputBuffers();
        } catch (Exception e) {
            e.printStackTrace();
            isError = true;
        }

        Bitmap bitmap = null;
        if (!isError) {
            while (!isEOS) {
                long timeBegin = System.currentTimeMillis();
                int inputBufferId = -1;
                try {
                    // Timeout -1 blocks until an input buffer is free; an exception leaves the id
                    // at -1.
                    inputBufferId = codec.dequeueInputBuffer(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every pass that gets a buffer queues the whole packet again, so the same frame
                // may be fed several times before output appears.
                if (inputBufferId >= 0) {

                    ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                    inputBuffer.clear();
                    inputBuffer.put(request.getPacket().getImgData(), 0, request.getPacket().getImgSize());

                    // Presentation time 0 and no flags for each queued copy.
                    codec.queueInputBuffer(inputBufferId, 0, request.getPacket().getImgSize(), 0, 0);

                } else {
                    Log.d("ImageCaptureModule", "Return Invalid (" + inputBufferId + ") InputBuffer");
                }
                try {
                    // Waits up to 10000 microseconds (10 ms) per pass for output.
                    int outputBufferId = codec.dequeueOutputBuffer(info, 10000);
                    switch (outputBufferId) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: //-2
                            Log.d("ImageCaptureModule", "INFO_OUTPUT_FORMAT_CHANGED format : " +
                                    codec.getOutputFormat());
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER: //-1
                            break;
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: //-3
                            Log.d("ImageCaptureModule", "INFO_OUTPUT_BUFFERS_CHANGED");
                            codec.getOutputBuffers();
                            break;
                        default:
                            // Any non-negative id is a filled output buffer, and the first one
                            // ends the loop.
                            ByteBuffer buffer = codec.getOutputBuffer(outputBufferId);
                            bitmap = YuvBitmapHelper.toBitmap(buffer, format);
                            codec.releaseOutputBuffer(outputBufferId, true);
                            isEOS = true;
                            break;
                    }
                    // Stop once the end of stream is reached
                    if ((info.flags &
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d("ImageCaptureModule", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        isEOS = true;
                    }
                } catch (Exception e) {
                    Log.d("ImageCaptureModule", "Got Exception: " + e.getMessage());
                    e.printStackTrace();
                    // Waits one second after any codec exception, then retries. The loop ends only
                    // on output, end of stream or interruption.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        isEOS = true;
                    }
                }
            }
            if (request.getDecodeListener() != null) {
                if (bitmap != null) {
                    request.getDecodeListener().onImageDecodeSuccess(bitmap);
                } else {
                    request.getDecodeListener().onImageDecodeFail();
                }
            }
        } else {
            if (request.getDecodeListener() != null) {
                request.getDecodeListener().onImageDecodeFail();
            }
        }
    }

    /**
     * Exceptions are only logged, so shutdown still completes.
     */
    private void releaseCodec() {
        try {
            Log.d("ImageCaptureModule", "Destroy image decoder");
            codec.stop();
            codec.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fixed 1280x720 AVC format with embedded codec-specific data, then creates,
     * configures and starts a decoder with no output surface, so output comes back in ByteBuffers.
     * KEY_MAX_INPUT_SIZE is 1280*720 = 921600 bytes.
     */
    private void configureCodec() {
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1280 * 720);

        byte[] spspps = new byte[]{0, 0, 0, 1, 39, 100, -112, 32, -44, 26, -80, 20, 5, 127, 44, 32, 0,
                0, 3, 0, 32, 0, 0, 5, 1, -98, -4, 84, 0, 0, 0, 1, 40, -110, 9, 36, -9};

        format.setByteBuffer("csd-0", ByteBuffer.wrap(spspps));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 6);
        format.setInteger(MediaFormat.KEY_PROFILE, 8);
        format.setInteger(MediaFormat.KEY_LEVEL, 16);
        format.setInteger(MediaFormat.KEY_TRACK_ID, 1);
        format.setInteger(MediaFormat.KEY_DURATION, 63446722);

        String mime = format.getString(MediaFormat.KEY_MIME);
        Log.d("ImageCaptureModule", "format : " + format + " mime: " + mime);

        try {
            codec = MediaCodec.createDecoderByType(mime);
            Log.d("ImageCaptureModule", "Decoder name: " + codec.getName());
            try {
                codec.configure(format, null, null /* MediaCrypto */, 0 /* Decoder */);
            } catch (IllegalStateException e) {
                Log.e("ImageCaptureModule", "codec '" + mime + "' failed configuration. " + e);
                e.printStackTrace();
                codec.release();
                return;
            } catch (IllegalArgumentException e) {
                Log.e("ImageCaptureModule", "codec '" + mime + "' failed configuration. " + e);
                e.printStackTrace();
                codec.release();
                return;
            }

            // Reached only after configure succeeds; a codec must be configured before it is
            // started.
            codec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits up to 5 seconds for queued decodes before forcing shutdown, then releases the codec.
     */
    public synchronized void shutdown() {
        try {
            Log.d("ImageCaptureModule", "Shutdown capture session");
            // Stops new submissions; queued requests may still run during the wait.
            executor.shutdown();
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            Log.d("ImageCaptureModule", "Capture session interrupted");
        } finally {
            if (!executor.isTerminated()) {
                Log.d("ImageCaptureModule", "Cancel non-finished tasks");
            }
            // Interrupts a decode that is still running; if it is in the retry sleep, that sets
            // isEOS and ends its loop.
            executor.shutdownNow();
            releaseCodec();
            Log.d("ImageCaptureModule", "Capture session destroyed");
        }

    }

    /**
     * Before start the executor is null, and the request is dropped without calling its listener.
     */
    public void submitRequest(final ImageDecodeRequest request) {
        if (executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    decodeImage(request);
                }
            });
        }
    }

    /**
     * Configures the codec on the caller's thread. If configuration fails, decodes still run and
     * report failure.
     */
    public synchronized void start() {
        executor = Executors.newSingleThreadExecutor();
        configureCodec();
    }
}
