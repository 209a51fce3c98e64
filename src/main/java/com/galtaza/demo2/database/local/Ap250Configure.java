/*
 * Fixed feature table for the device model the factory maps from "019", built in code rather than
 * parsed from JSON. Each of the sixteen DeviceConfigure fields gets a config, and the doesSupport
 * methods pass its version strings to DatabaseUtils with the version the caller supplies. Field
 * for field it holds the same values as ApConfigure: humidity and temperature are "any", and every
 * other entry is "none".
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

public class Ap250Configure extends DeviceConfigure{
    /**
     * Every field has to be set here: the volume-control checks call getVolume_control on
     * mMicConfig and mSpeakerConfig, so leaving either unset throws NullPointerException.
     */
    public Ap250Configure() {
        mBatteryConfig = new BatteryConfig("none");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("none");
        mHumidityConfig = new HumidityConfig("any");
        mNightVisionConfig = new NightVisionConfig("none");
        mMotionDetectionConfig = new MotionDetectionConfig("none");
        mSoundDetectionConfig = new SoundDetectionConfig("none");
        mTemperatureConfig = new TemperatureConfig("any");
        // Both strings are used: doesSupportMicVolumeControl checks min_ver and then
        // volume_control against the same version.
        mMicConfig = new MicConfig("none", "none");
        mSpeakerConfig = new SpeakerConfig("none", "none");
        // Callers reading getStreamingConfigure for this model get duration 0 and rotation false.
        mStreamingConfigure = new StreamingConfigure("none", 0, false);
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("none");
    }
}
