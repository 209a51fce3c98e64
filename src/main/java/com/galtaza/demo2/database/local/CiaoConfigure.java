/*
 * Fixed feature table that the factory uses for two model numbers, "003" and "013", so any change
 * here applies to both. Each DeviceConfigure field gets a config whose strings the doesSupport
 * methods pass to DatabaseUtils with the caller's version. It is the only table shown with a
 * dotted version for bit rate, and the only one with a non-zero streaming duration and rotation
 * turned on.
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

public class CiaoConfigure extends DeviceConfigure{
    /**
     * Every field is set because the base class leaves them null and the mic and speaker checks
     * dereference theirs.
     */
    public CiaoConfigure(){
        mBatteryConfig = new BatteryConfig("any");
        // A dotted version is given instead of "any" or "none"; doesSupportBitRate passes it as
        // min_ver to DatabaseUtils.doesSupportFeature with the caller's version.
        mBitRateConfig = new BitRateConfig("02.04.00");
        mCallWaitConfig = new CallWaitConfig("any");
        mCeilingMountConfig = new CeilingMountConfig("any");
        mHumidityConfig = new HumidityConfig("none");
        mNightVisionConfig = new NightVisionConfig("none");
        mMotionDetectionConfig = new MotionDetectionConfig("none");
        mSoundDetectionConfig = new SoundDetectionConfig("none");
        mTemperatureConfig = new TemperatureConfig("none");
        // "any" is the feature string and "none" the volume string; doesSupportMicVolumeControl
        // checks both in that order.
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        // Duration 120 and rotation true come back to callers through getStreamingConfigure;
        // min_ver "any" feeds doesSupportStreaming.
        mStreamingConfigure = new StreamingConfigure("any", 120, true);
        mVideoBitRateConfig = new VideoBitRateConfig("any");
        mVideoFrameRateConfig = new VideoFrameRateConfig("any");
        mVideoGopConfig = new VideoGopConfig("any");
        mVideoResolutionConfig = new VideoResolutionConfig("none");
    }
}
