/*
 * Assigns one device model's feature settings: its constructor gives each of sixteen fields
 * inherited from DeviceConfigure a new config object. The arguments are identical to X20Configure,
 * X25Configure, F680Configure and F685Configure, and differ from X00Configure only in the battery
 * config. Since nothing here is shared, two X05Configure instances hold separate config objects
 * even though their values are equal.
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

public class X05Configure extends DeviceConfigure {

    public X05Configure(){
        // Battery is "any" here; X00Configure passes "none", and that is the only argument
        // separating the two classes.
        mBatteryConfig = new BatteryConfig("any");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("any");
        mHumidityConfig = new HumidityConfig("any");
        mNightVisionConfig = new NightVisionConfig("any");
        mMotionDetectionConfig = new MotionDetectionConfig("any");
        mSoundDetectionConfig = new SoundDetectionConfig("any");
        mTemperatureConfig = new TemperatureConfig("any");
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        mStreamingConfigure = new StreamingConfigure("any", 0L, false);
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        // Resolution takes the "01.03.00" string used by all shown classes except
        // LhDoorbellConfigure, which passes "none".
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
