/*
 * Holds the fixed feature profile for one device model, set in the constructor by assigning a new
 * config object to each of sixteen fields inherited from DeviceConfigure. Its arguments duplicate
 * X05Configure and X20Configure exactly, and match X00Configure except for battery, so a change
 * intended across the X-series must be repeated in every file. The implicit super() call runs
 * before these assignments, so they replace whatever DeviceConfigure's constructor set.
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

public class X25Configure extends DeviceConfigure {

    public X25Configure(){
        mBatteryConfig = new BatteryConfig("any");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("any");
        // Humidity and temperature are "any" here, as in every shown class except
        // GenericDeviceConfigure and LhDoorbellConfigure.
        mHumidityConfig = new HumidityConfig("any");
        mNightVisionConfig = new NightVisionConfig("any");
        mMotionDetectionConfig = new MotionDetectionConfig("any");
        mSoundDetectionConfig = new SoundDetectionConfig("any");
        mTemperatureConfig = new TemperatureConfig("any");
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        mStreamingConfigure = new StreamingConfigure("any", 0L, false);
        // Video bit rate, frame rate and GOP configs are all "none"; LhDoorbellConfigure switches
        // the first two to "any".
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
