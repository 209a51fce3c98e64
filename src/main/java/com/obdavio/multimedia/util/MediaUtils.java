/*
 * Decides whether the device has a hardware H.264 decoder by asking MediaCodecList for a decoder
 * matching a 1280x720 AVC format and treating platform software codec names as no match.
 */
package com.obdavio.multimedia.util;

import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

public class MediaUtils {
    /**
     * Simply find whether supports H264/AVC hardware video decoder.
     *
     * @return true if hardware video decoder is supported on this platform, or false.
     */
    public static boolean doesSupportAvcHardwareDecoder() {
        final String MIME_TYPE = "video/avc";
        final String DECODER_NAME_START = "OMX.google.";
        final int VIDEO_WIDTH = 1280;
        final int VIDEO_HEIGHT = 720;

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, VIDEO_WIDTH, VIDEO_HEIGHT);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        // REGULAR_CODECS restricts the list to codecs suited to normal playback.
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);

        // On API 21, findDecoderForFormat fails if the format carries a frame rate, so the key is
        // cleared there first.
        if (Build.VERSION.SDK_INT == 21) { // Android L
            Logger.d("Lollipop device, clear frame rate in media format");
            mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
        }

        String codecName = mediaCodecList.findDecoderForFormat(mediaFormat);

        // findDecoderForFormat returns null when nothing matches, so an empty or null name means
        // false; a name starting with OMX.google. is a platform software decoder and also gives
        // false.
        boolean hardwareDecoderExisted = !TextUtils.isEmpty(codecName) && !codecName.startsWith(DECODER_NAME_START);
        Logger.d("Found AVC decoder in media codec list: " + codecName + ", isHwDecoder? " + hardwareDecoderExisted);
        return hardwareDecoderExisted;
    }
}
