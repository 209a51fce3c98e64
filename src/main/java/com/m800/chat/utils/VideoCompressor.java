/*
 * Re-encodes a video file into an MP4 with H.264 video and AAC audio, scaling frames so the longer
 * side is at most 480 pixels and setting the video bit rate to 900,000 bits per second. compress
 * reads width, height, rotation and bit rate with MediaMetadataRetriever and hands them to
 * compressWithMediaCodec. That method picks encoders, rejects inputs with an mp4v-es track or an
 * already low bit rate, builds the codecs and the muxer, runs transcode, and releases everything
 * in its finally block. Video frames travel decoder, OutputSurface, InputSurface, encoder, while
 * audio is copied buffer by buffer. The caller gets false on any failure or when no compression is
 * done.
 */
package com.m800.chat.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Compresses a video file with MediaCodec:
 * - refuses input that has an unsupported media track (ex: mp4v-es) that
 *   will not work with MediaMuxer.
 * - scales the video down if needed
 * - writes the result to the given output file
 */
@TargetApi(18)
public class VideoCompressor {

    private static final String tag = VideoCompressor.class.getSimpleName();

    /**
     * Cap in pixels on the longer side of the output frame; a larger input is scaled so that side
     * becomes 480 and the other side keeps the aspect ratio.
     */
    private static final int MAX_VIDEO_MAX_DIMENSION = 480;

    /**
     * Target video bit rate in bits per second, also used in compressWithMediaCodec as the
     * threshold below which the input is left alone.
     */
    private static final int PREFERRED_BIT_RATE = 900 * 1000;

    /**
     * Passed as KEY_I_FRAME_INTERVAL, which MediaCodec reads in seconds, so the encoder is asked
     * for a key frame every 20 seconds.
     */
    private static final int FRAME_INTERVAL = 20;
    /**
     * Timeout in microseconds (10 ms) used by every dequeueInputBuffer and dequeueOutputBuffer
     * call in transcode.
     */
    private static final int TIME_OUT = 10000;

    // Add unsupported mime types here
    private static final List unsupportedMimeTypes;
    static {
        unsupportedMimeTypes = new ArrayList();
        // Entries are matched as substrings of each track's MIME type, so "mp4v-es" also catches
        // "video/mp4v-es"; the list is raw, so entries are cast to String when read.
        unsupportedMimeTypes.add("mp4v-es");
    }

    /**
     * Scans every track of the extractor and reports true if any track's MIME type contains an
     * entry of unsupportedMimeTypes; the scan does not stop at the first hit, but the result is
     * the same.
     */
    private boolean hasUnsupportedTrack(MediaExtractor extractor) {
        boolean hasUnsupportedType = false;
        String mime;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // Tracks with a null or empty MIME type are skipped instead of being matched.
            if (!TextUtils.isEmpty(mime)) {
                for (Object unsupportedMimeType: unsupportedMimeTypes) {
                    if (mime.contains((String)unsupportedMimeType)) {
                        hasUnsupportedType = true;
                    }
                }
            }
        }
        return hasUnsupportedType;
    }

    /**
     * The extractor is returned unreleased; the caller owns it and releases it in its finally
     * block.
     */
    private MediaExtractor createExtractor(String videoFile) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoFile);
        return extractor;
    }

    /**
     * Selects the first track whose MIME type starts with "video/" so later readSampleData calls
     * on this extractor only return that track's samples; returns -1 and selects nothing when
     * there is none.
     */
    private int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same as selectVideoTrack but for the first "audio/" track; used on a second extractor so
     * audio and video keep separate read positions in the same file.
     */
    private int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first encoder in MediaCodecList that lists the MIME type, compared
     * case-insensitively, or null when no encoder supports it; decoders are ignored.
     */
    private MediaCodecInfo findCodecInfo(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Configured with no surface, so decoded audio comes back in ByteBuffers that transcode copies
     * into the audio encoder.
     */
    private MediaCodec createDecoder(MediaFormat inputFormat) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * Creates the encoder by the exact name found by findCodecInfo and starts it with ByteBuffer
     * input, as used for audio.
     */
    private MediaCodec createEncoder(MediaCodecInfo codecInfo, MediaFormat outputFormat) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        return encoder;
    }

    /**
     * Decoded frames are rendered to the given surface instead of being returned in buffers, which
     * is why transcode only passes a render flag to releaseOutputBuffer.
     */
    private MediaCodec createSurfaceDecoder(MediaFormat format, Surface surface) throws IOException {
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, surface, null, 0);
        decoder.start();
        return decoder;
    }

    /**
     * MediaCodec requires createInputSurface after configure and before start, hence this order;
     * the AtomicReference acts as an out-parameter for the surface the caller must wrap.
     */
    private MediaCodec createEncoderWithInputSurface(MediaCodecInfo codecInfo, MediaFormat outputFormat, AtomicReference inputSurfaceReference) throws IOException {
        MediaCodec encoder = MediaCodec.createByCodecName(codecInfo.getName());
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurfaceReference.set(encoder.createInputSurface());
        encoder.start();
        return encoder;
    }

    /**
     * Transcodes video.
     */
    private void transcode(MediaExtractor videoExtractor, MediaExtractor audioExtractor,
                          MediaCodec videoDecoder, MediaCodec videoEncoder,
                          MediaCodec audioDecoder, MediaCodec audioEncoder,
                          MediaMuxer muxer, InputSurface inputSurface, OutputSurface outputSurface) {
        // Runs until both the video and the audio encoder have produced end of stream.
        // The muxer is started once the output formats of both encoders are known.

        boolean inputDone = false;
        // Each flag marks one stage as finished; the loop keeps polling stages that are not done
        // until both encoders have emitted end of stream.
        boolean audioInputDone = false;
        boolean videoDecoderDone = false;
        boolean videoEncoderDone = false;
        boolean muxing = false;

        ByteBuffer[] videoDecoderInputBuffers = videoDecoder.getInputBuffers();
        ByteBuffer[] videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
        MediaCodec.BufferInfo videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();

        ByteBuffer[] audioDecoderInputBuffers = audioDecoder.getInputBuffers();
        ByteBuffer[] audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
        ByteBuffer[] audioEncoderInputBuffers = audioEncoder.getInputBuffers();
        ByteBuffer[] audioEncoderOutputBuffers = audioEncoder.getOutputBuffers();
        MediaCodec.BufferInfo audioDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo audioEncoderOutputBufferInfo = new MediaCodec.BufferInfo();

        // The two encoder output formats start null and are set only on
        // INFO_OUTPUT_FORMAT_CHANGED; the track indices stay -1 until the muxer is started.
        MediaFormat encoderOutputVideoFormat = null;
        MediaFormat encoderOutputAudioFormat = null;
        int outputVideoTrack = -1;
        int outputAudioTrack = -1;
        // Despite its name this holds the index of an audio decoder output buffer that is waiting
        // to be copied into the audio encoder, or -1 when none is pending.
        int encoderOutputAudioFormatIndex = -1;
        boolean audioEncoderDone = false;
        boolean audioDecoderDone = false;

        while (!videoEncoderDone || !audioEncoderDone) {
            // Feed input to video decoder
            if (!inputDone) {
                // A stream is fed while its encoder format is unknown or once muxing has started;
                // after its format is known but before the other stream's format arrives, this
                // stream pauses so no sample is written before the muxer has both tracks.
                boolean condition = (encoderOutputVideoFormat == null || muxing);
                if (condition) {
                    int decoderInputBufferIndex = videoDecoder.dequeueInputBuffer(TIME_OUT);
                    // No free input buffer within the timeout; nothing is done this pass and the
                    // step is retried on the next loop.
                    if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else {
                        ByteBuffer decoderInputBuffer = videoDecoderInputBuffers[decoderInputBufferIndex];
                        // readSampleData returns a negative size when the extractor has no more
                        // samples, in which case nothing is queued here.
                        int size = videoExtractor.readSampleData(decoderInputBuffer, 0);
                        long presentationTime = videoExtractor.getSampleTime();
                        if (size >= 0) {
                            videoDecoder.queueInputBuffer(decoderInputBufferIndex,
                                    0,
                                    size,
                                    presentationTime,
                                    videoExtractor.getSampleFlags());
                        }

                        // End of input is declared only after a read fails; for example the last
                        // real sample is queued with size 1200 while advance returns false, and on
                        // the next pass read returns -1, so this buffer, still unused, carries the
                        // end-of-stream flag.
                        inputDone = !videoExtractor.advance() && size < 0;
                        if (inputDone) {
                            videoDecoder.queueInputBuffer(decoderInputBufferIndex,
                                    0,
                                    0,
                                    0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }
            }

            // Feed input to audio decoder
            if (!audioInputDone) {
                // Same pausing rule as for video, driven by the audio encoder's format.
                boolean condition = (encoderOutputAudioFormat == null || muxing);
                if (condition) {
                    int decoderInputBufferIndex = audioDecoder.dequeueInputBuffer(TIME_OUT);
                    if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else {
                        ByteBuffer decoderInputBuffer = audioDecoderInputBuffers[decoderInputBufferIndex];
                        int size = audioExtractor.readSampleData(decoderInputBuffer, 0);
                        long presentationTime = audioExtractor.getSampleTime(); // microseconds
                        if (size >= 0) {
                            audioDecoder.queueInputBuffer(decoderInputBufferIndex,
                                    0,
                                    size,
                                    presentationTime,
                                    audioExtractor.getSampleFlags());
                        }

                        // Uses the same read-fail-then-signal order as the video input above.
                        audioInputDone = !audioExtractor.advance() && size < 0;
                        if (audioInputDone) {
                            audioDecoder.queueInputBuffer(decoderInputBufferIndex,
                                    0,
                                    0,
                                    0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }
            }

            if (!videoDecoderDone) {
                boolean condition = (encoderOutputVideoFormat == null || muxing);
                if (condition) {
                    // Format and buffer-change notices from the video decoder need no action
                    // because its output goes to a surface, not to buffers read here.
                    int decoderOutputBufferIndex = videoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, TIME_OUT);
                    if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    } else if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data from the decoder carries no frame, so it is released
                        // without rendering.
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {
                        // Only buffers with data are rendered; an empty buffer, such as one that
                        // only carries end of stream, is released without drawing.
                        boolean doRender = (videoDecoderOutputBufferInfo.size != 0);

                        // Surface is not null, pass true to render this output buffer to the surface
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, doRender);
                        if (doRender) {
                            // The buffer must be released with render=true first so the frame
                            // reaches the output surface; then it is drawn onto the encoder's
                            // input surface with the matching timestamp and submitted by
                            // swapBuffers.
                            outputSurface.awaitNewImage();
                            outputSurface.drawImage();
                            // Decoder timestamps are in microseconds and the surface expects
                            // nanoseconds, so 33,366 µs becomes 33,366,000 ns.
                            inputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                            inputSurface.swapBuffers();
                        }

                        // Notify encoder EOS
                        if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // The video encoder takes input from a surface, so end of stream must
                            // be signalled with signalEndOfInputStream rather than a queued
                            // buffer.
                            videoEncoder.signalEndOfInputStream();
                            videoDecoderDone = true;
                        }
                    }
                }
            }

            // Take an audio decoder output unless one is still waiting for the audio encoder
            if (!audioDecoderDone && encoderOutputAudioFormatIndex == -1) {
                boolean condition = (encoderOutputAudioFormat == null || muxing);
                if (condition) {
                    // A new decoder output is dequeued only when no earlier one is still pending,
                    // so at most one audio buffer is held between decoder and encoder.
                    int decoderOutputBufferIndex = audioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, TIME_OUT);
                    if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // The cached array is refreshed so the copy step below indexes the
                        // decoder's current output buffers.
                        audioDecoderOutputBuffers = audioDecoder.getOutputBuffers();
                    } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    } else if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        audioDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {
                        // The buffer is kept, not released, until an encoder input buffer is free;
                        // audioDecoderOutputBufferInfo must not be overwritten meanwhile, which
                        // the pending check above ensures.
                        encoderOutputAudioFormatIndex = decoderOutputBufferIndex;
                    }
                }
            }

            if (encoderOutputAudioFormatIndex != -1) {
                // Copy the pending audio decoder output into an audio encoder input buffer
                int encoderInputIndex = audioEncoder.dequeueInputBuffer(TIME_OUT);
                // If no encoder input is free, the pending buffer stays held and the copy is
                // retried on the next pass.
                if (encoderInputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    ByteBuffer encoderInputBuffer = audioEncoderInputBuffers[encoderInputIndex];
                    int size = audioDecoderOutputBufferInfo.size;
                    long presentationTime = audioDecoderOutputBufferInfo.presentationTimeUs;

                    if (size >= 0) {
                        // duplicate gives an independent position and limit, so narrowing it to
                        // offset..offset+size leaves the decoder's own buffer state untouched.
                        ByteBuffer encoderOutputBuffer = audioDecoderOutputBuffers[encoderOutputAudioFormatIndex].duplicate();
                        encoderOutputBuffer.position(audioDecoderOutputBufferInfo.offset);
                        encoderOutputBuffer.limit(audioDecoderOutputBufferInfo.offset + size);
                        // The encoder buffer is rewound to 0 because data is queued at offset 0
                        // with the copied size.
                        encoderInputBuffer.position(0);
                        encoderInputBuffer.put(encoderOutputBuffer);

                        // The decoder's flags are passed through, so an end-of-stream flag on the
                        // last decoded buffer reaches the encoder with it.
                        audioEncoder.queueInputBuffer(encoderInputIndex,
                                0,
                                size,
                                presentationTime,
                                audioDecoderOutputBufferInfo.flags);
                    }
                    // Only now is the decoder buffer returned and the pending slot cleared,
                    // letting the next decoder output be taken.
                    audioDecoder.releaseOutputBuffer(encoderOutputAudioFormatIndex, false);
                    encoderOutputAudioFormatIndex = -1;

                    // Audio decoding ends once its end-of-stream buffer has been handed to the
                    // encoder.
                    if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        audioDecoderDone = true;
                    }
                }
            }

            if (!videoEncoderDone) {
                // Same gate as the other stages; the repeated !videoEncoderDone check is already
                // guaranteed by the enclosing if.
                boolean condition = (!videoEncoderDone && (encoderOutputVideoFormat == null || muxing));
                if (condition) {
                    int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(videoEncoderOutputBufferInfo, TIME_OUT);
                    if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        videoEncoderOutputBuffers = videoEncoder.getOutputBuffers();
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // This format, not the one passed to configure, is what the muxer needs,
                        // since it carries the codec-specific data produced by the encoder.
                        encoderOutputVideoFormat = videoEncoder.getOutputFormat();
                    } else {
                        ByteBuffer encoderOutputBuffer = videoEncoderOutputBuffers[encoderOutputBufferIndex];
                        // Codec config buffers are dropped because the same data is already in the
                        // output format given to addTrack.
                        boolean ignore = (videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                        if (ignore) {
                            videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        } else {
                            // Buffers of size zero, such as a bare end-of-stream marker, are not
                            // written but still inspected for the end flag.
                            boolean doMux = (videoEncoderOutputBufferInfo.size != 0);
                            if (doMux) {
                                muxer.writeSampleData(outputVideoTrack, encoderOutputBuffer, videoEncoderOutputBufferInfo);
                            }
                            // End of stream
                            if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                // Setting this flag is one of the two conditions that end the main
                                // loop.
                                videoEncoderDone = true;
                            }
                            videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        }
                    }
                }
            }

            if (!audioEncoderDone) {
                boolean condition = (encoderOutputAudioFormat == null || muxing);
                if (condition) {
                    int encoderOutputBufferIndex = audioEncoder.dequeueOutputBuffer(audioEncoderOutputBufferInfo, TIME_OUT);

                    if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        audioEncoderOutputBuffers = audioEncoder.getOutputBuffers();
                    } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Captured for the muxer in the same way as the video encoder format.
                        encoderOutputAudioFormat = audioEncoder.getOutputFormat();
                    } else {
                        ByteBuffer encoderOutputBuffer = audioEncoderOutputBuffers[encoderOutputBufferIndex];
                        boolean ignore = (audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                        if (ignore) {
                            audioEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        } else {
                            boolean doMux = (audioEncoderOutputBufferInfo.size != 0);
                            if (doMux) {
                                // Written to the audio track index assigned when the muxer was
                                // started.
                                muxer.writeSampleData(outputAudioTrack, encoderOutputBuffer, audioEncoderOutputBufferInfo);
                            }
                            // End of stream
                            if ((audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                audioEncoderDone = true;
                            }
                            audioEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                        }
                    }
                }
            }

            // Ensures both audio and video has their output format ready
            if (!muxing && encoderOutputAudioFormat != null && encoderOutputVideoFormat != null) {
                // The muxer can only be started after every track is added, so this waits for both
                // formats; video becomes the first track, audio the second, and muxing then
                // unblocks both paused streams.
                outputVideoTrack = muxer.addTrack(encoderOutputVideoFormat);
                outputAudioTrack = muxer.addTrack(encoderOutputAudioFormat);
                muxer.start();
                muxing = true;
            }
        }
    }

    /**
     * Returns true only when transcode completes without an exception; each early return and every
     * exception yields false, and the finally block releases whatever was created, in each case.
     */
    private boolean compressWithMediaCodec(File inputFile, File outputFile, int originalVideoWidth, int originalVideoHeight, int rotationInDegrees, int originalVideoBitRate) {
        int resizedVideoWidth = originalVideoWidth;
        int resizedVideoHeight = originalVideoHeight;

        Log.d(tag, "start to compress with MediaCodec");

        MediaFormat outputVideoFormat;
        MediaFormat outputAudioFormat;
        MediaCodec videoDecoder = null;
        MediaCodec videoEncoder = null;
        MediaCodec audioDecoder = null;
        MediaCodec audioEncoder = null;
        MediaMuxer muxer = null;
        InputSurface inputSurface = null;
        OutputSurface outputSurface = null;

        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        int videoIndex = -1;
        int audioIndex = -1;

        // Both encoders are looked up before any file is opened, so a device without an H.264 or
        // AAC encoder fails fast with nothing to release.
        MediaCodecInfo videoCodecInfo = findCodecInfo("video/avc");
        if (videoCodecInfo == null) {
            Log.e(tag, "videoCodecInfo is null");
            return false;
        }

        MediaCodecInfo audioCodecInfo = findCodecInfo(MediaFormat.MIMETYPE_AUDIO_AAC);
        if (audioCodecInfo == null) {
            Log.e(tag, "audioCodecInfo is null");
            return false;
        }

        try {
            videoExtractor = createExtractor(inputFile.getAbsolutePath());
            // Returning from inside try still runs the finally block, which releases this
            // extractor.
            if (hasUnsupportedTrack(videoExtractor)) {
                Log.e(tag, "Unsupported type, stop compression!");
                return false;
            }

            // Decide if video needs to resize
            if (originalVideoWidth > MAX_VIDEO_MAX_DIMENSION || originalVideoHeight > MAX_VIDEO_MAX_DIMENSION) {
                // Example: 1920x1080 is landscape, so width becomes 480 and height round(480 /
                // 1920 * 1080) = 270; a portrait 720x1280 gives height 480 and width 270.
                if (originalVideoWidth > originalVideoHeight) {
                    resizedVideoWidth = MAX_VIDEO_MAX_DIMENSION;
                    resizedVideoHeight = Math.round(((float)MAX_VIDEO_MAX_DIMENSION / originalVideoWidth) * originalVideoHeight);
                } else {
                    resizedVideoHeight = MAX_VIDEO_MAX_DIMENSION;
                    resizedVideoWidth = Math.round(((float)MAX_VIDEO_MAX_DIMENSION / originalVideoHeight) * originalVideoWidth);
                }
            }

            // Swap dimension to scale properly if needed
            if (rotationInDegrees == 90 || rotationInDegrees == -90 || rotationInDegrees == 270 || rotationInDegrees == -270) {
                // Example: a 1920x1080 clip with rotation 90 is scaled to 480x270 above and then
                // swapped to 270x480 here.
                int temp = resizedVideoWidth;
                resizedVideoWidth = resizedVideoHeight;
                resizedVideoHeight = temp;
            }

            Log.d(tag, "<compressWithMediaCodec> width: " + resizedVideoWidth);
            Log.d(tag, "<compressWithMediaCodec> height: " + resizedVideoHeight);

            // The video track is chosen after the unsupported-type check, and its format drives
            // both the decoder and the frame rate.
            videoIndex = selectVideoTrack(videoExtractor);
            MediaFormat inputVideoFormat = videoExtractor.getTrackFormat(videoIndex);
            outputVideoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, resizedVideoWidth, resizedVideoHeight);

            // Default used when the input format has no frame rate; getInteger throws for an
            // absent key and the catch keeps this value.
            int frameRate = 18; // hard coded
            try {
                frameRate = inputVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception e) {
                Log.w(tag, "Can't read frame rate from original video");
            }
            Log.d(tag, "<compressWithMediaCodec> frame rate: " + frameRate);
            outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);

            // Already below the preferred bit rate: no compression is done
            if (originalVideoBitRate > 0 && originalVideoBitRate < PREFERRED_BIT_RATE) {
                return false;
            }
            Log.d(tag, "<compressWithMediaCodec> bit rate: " + PREFERRED_BIT_RATE);

            outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, PREFERRED_BIT_RATE);

            int colorFormat;

            try {
                // Falls back to COLOR_FormatSurface when the input format has no color format
                // entry.
                colorFormat = inputVideoFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            } catch (Exception e) {
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
                Log.w(tag, "Couldn't read color format from video");
            }
            Log.d(tag, "<compressWithMediaCodec> color format: " + colorFormat);
            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

            Log.d(tag, "<compressWithMediaCodec> frame interval: " + FRAME_INTERVAL);
            outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, FRAME_INTERVAL);

            AtomicReference inputSurfaceReference = new AtomicReference<Surface>();
            // The encoder is created and its input surface obtained before the decoder, because
            // the decoder renders into the OutputSurface while the encoder reads from the
            // InputSurface wrapping this surface.
            videoEncoder = createEncoderWithInputSurface(videoCodecInfo, outputVideoFormat, inputSurfaceReference);

            inputSurface = new InputSurface((Surface) inputSurfaceReference.get());
            // makeCurrent is called before OutputSurface is built and before transcode draws.
            inputSurface.makeCurrent();
            outputSurface = new OutputSurface();
            videoDecoder = createSurfaceDecoder(inputVideoFormat, outputSurface.getSurface());

            // A second extractor on the same file lets audio samples be read independently of the
            // video extractor's position.
            audioExtractor = createExtractor(inputFile.getAbsolutePath());
            audioIndex = selectAudioTrack(audioExtractor);
            MediaFormat inputAudioFormat = audioExtractor.getTrackFormat(audioIndex);

            // Fallback that takes the first track's format when no audio format was returned.
            if (inputAudioFormat == null) {
                inputAudioFormat = audioExtractor.getTrackFormat(0);
            }

            // Default audio bit rate of 131,072 bits per second when the input format does not
            // state one; the input's own value is kept otherwise.
            int bitRate = 128 * 1024;
            try {
                bitRate = inputAudioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            } catch (Exception e) {
                Log.w(tag, "Can't read audio bit rate");
            }

            Log.d(tag, "<compressWithMediaCodec> audio bit rate: " + bitRate);
            // Default sample rate and, below, channel count, used only when the input format lacks
            // them.
            int sampleRate = 44100;
            try {
                sampleRate = inputAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            } catch (Exception e) {
                Log.w(tag, "Can't read audio sample rate");
            }
            Log.d(tag, "<compressWithMediaCodec> audio sample rate: " + sampleRate);

            int channelCount = 2;
            try {
                channelCount = inputAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } catch (Exception e) {
                Log.d(tag, "Can't read audio channel count");
            }
            Log.d(tag, "<compressWithMediaCodec> audio channel count: " + channelCount);

            outputAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // Requests the HE-AAC profile for the output audio at the input's sample rate, channel
            // count and bit rate.
            outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
            audioEncoder = createEncoder(audioCodecInfo, outputAudioFormat);
            audioDecoder = createDecoder(inputAudioFormat);

            // The muxer is created last, so an earlier failure leaves it null and its cleanup is
            // skipped.
            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Handles all the transcoding work
            transcode(videoExtractor, audioExtractor, videoDecoder, videoEncoder, audioDecoder, audioEncoder, muxer, inputSurface, outputSurface);
        } catch (Exception e) {
            // Any failure while building codecs or during transcode lands here; the output file
            // may already exist but the caller gets false.
            Log.e(tag, "Failed to compress video", e);
            return false;
        } finally {
            // Each resource is released in its own try so one failing release does not stop the
            // others.
            if (videoExtractor != null) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    Log.w(tag, "Exception releasing videoExtractor: " + e.toString());
                }
            }

            if (audioExtractor != null) {
                try {
                    audioExtractor.release();
                } catch (Exception e) {
                    Log.w(tag, "Exception releasing audioExtractor: " + e.toString());
                }
            }

            if (videoDecoder != null) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                } catch (Exception e) {
                    Log.w(tag, "Exception stopping or releasing videoDecoder");
                }
            }

            if (outputSurface != null) {
                try {
                    outputSurface.release();
                } catch (Exception e) {
                    Log.w(tag, "Exception releasing outputsurface");
                }
            }

            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e) {
                    Log.w(tag, "Exception stopping or releasing videoEncoder");
                }
            }

            if (audioDecoder != null) {
                try {
                    audioDecoder.stop();
                    audioDecoder.release();
                } catch (Exception e){
                    Log.w(tag, "Exception stopping or releasing audioDecoder");
                }
            }

            if (audioEncoder != null) {
                try {
                    audioEncoder.stop();
                    audioEncoder.release();
                } catch (Exception e){
                    Log.w(tag, "Exception stopping or releasing audioEncoder");
                }
            }

            // stop has its own try so release still runs when stop throws, for example when the
            // muxer was never started because a track format never arrived.
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e){
                    Log.w(tag, "Exception stopping muxer");
                }
                try {
                    muxer.release();
                } catch (Exception e){
                    Log.w(tag, "Exception stopping or releasing muxer");
                }
            }

            // The input surface is released last, after the encoder that fed from it has been
            // stopped.
            if (inputSurface != null) {
                try {
                    inputSurface.release();
                } catch (Exception e){
                    Log.w(tag, "Exception releasing inputSurface");
                }
            }
        }

        // Reached only when no early return or exception happened above.
        return true;
    }

    // Returns "true" if compression is successful, "false" otherwise
    public boolean compress(@NonNull Context context, @NonNull File inputFile, @NonNull File outputFile) {
        // Stays false unless compressWithMediaCodec runs and returns true.
        boolean result = false;

        // A missing input file is rejected before any media object is created.
        if (!inputFile.exists()) {
            Log.e(tag, "Invalid file input");
            return false;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Metadata is read from the file through a file Uri using the given context.
            retriever.setDataSource(context, Uri.fromFile(inputFile));

            // Integer.valueOf throws NumberFormatException when a key is absent and
            // extractMetadata yields null; the catch below then leaves the result false.
            int videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int videoRotation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int videoBitRate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            Log.d(tag, "videoWidth = " + videoWidth + "\n" +
                    "videoHeight = " + videoHeight + "\n" +
                    "videoRotation = " + videoRotation + "\n" +
                    "videoBitRate = " + videoBitRate);

            // Rotation and bit rate come from container metadata, not from the track formats the
            // codecs use later.
            result = compressWithMediaCodec(inputFile, outputFile, videoWidth, videoHeight, videoRotation, videoBitRate);
        } catch (Exception e) {
            Log.e(tag, "Failed to compress video", e);
        } finally {
            try {
                // release is wrapped because it can throw IOException, and it runs whether or not
                // compression succeeded.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
