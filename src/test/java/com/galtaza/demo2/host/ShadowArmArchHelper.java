package com.galtaza.demo2.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the ffmpeg library's CPU check (libARM_ARCH, built for Android devices only),
 * which FFmpegWrapper runs through FFmpeg.loadBinary when the chat's account screen opens: the
 * library loads without a file, and the check reports the ARMv7 CPU that the host's
 * Build.CPU_ABI (armeabi-v7a) names, so the wrapper goes on to install the matching ffmpeg binary.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ArmArchHelper", isInAndroidSdk = false)
public class ShadowArmArchHelper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String cpuArchFromJNI() {
        return "ARM v7";
    }
}
