/*
 * Fixed feature table for the device model the factory maps from "081". It follows the same
 * pattern as the other device classes: every DeviceConfigure field gets a config, and the
 * doesSupport methods hand its strings to DatabaseUtils with the caller's version. Ceiling mount,
 * night vision, motion detection, mic, speaker, streaming and video bit rate use "any"; the rest,
 * including both volume-control strings, use "none".
 */
package com.galtaza.demo2.database.local;

import com.galtaza.demo2.database.configure.BatteryConfig;
import com.galtaza.demo2.database.configure.BitRateConfig;
import com.galtaza.demo2.database.configure.CallWaitConfig;
import com.galtaza.demo2.database.configure.CeilingMountConfig;
import com.galtaza.demo2.database.configure.HumidityConfig;
import com.galtaza.demo2.database.configure.MicConfig;
import com.galtaza.demo2.database.configure.MotionDetectionConfig;
import com.galtaza.demo2.database.configure.NightVisionConfig;
import com.galtaza.demo2.database.configure.SoundDetectionConfig;
import com.galtaza.demo2.database.configure.SpeakerConfig;
import com.galtaza.demo2.database.configure.StreamingConfigure;
import com.galtaza.demo2.database.configure.TemperatureConfig;
import com.galtaza.demo2.database.configure.VideoBitRateConfig;
import com.galtaza.demo2.database.configure.VideoFrameRateConfig;
import com.galtaza.demo2.database.configure.VideoGopConfig;
import com.galtaza.demo2.database.configure.VideoResolutionConfig;

public class CcamConfigure extends DeviceConfigure{

    /**
     * Each field must be assigned, because the volume-control checks call getVolume_control on the
     * mic and speaker configs.
     */
    public CcamConfigure() {
        mBatteryConfig = new BatteryConfig("none");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("any");
        mHumidityConfig = new HumidityConfig("none");
        mNightVisionConfig = new NightVisionConfig("any");
        mMotionDetectionConfig = new MotionDetectionConfig("any");
        mSoundDetectionConfig = new SoundDetectionConfig("none");
        mTemperatureConfig = new TemperatureConfig("none");
        // The feature string is "any" but the volume string is "none", so
        // doesSupportMicVolumeControl and the plain mic check can answer differently.
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        // Streaming uses "any" with duration 0 and rotation false, and these values come back
        // through getStreamingConfigure.
        mStreamingConfigure = new StreamingConfigure("any", 0, false);
        mVideoBitRateConfig = new VideoBitRateConfig("any");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("none");
    }
}
