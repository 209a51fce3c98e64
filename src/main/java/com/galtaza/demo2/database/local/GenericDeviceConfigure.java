/*
 * Assigns a fixed set of sixteen config objects to the fields it inherits from DeviceConfigure,
 * all inside the no-argument constructor. Its arguments equal those of X00Configure except that
 * humidity and temperature are "none" here. They equal those of F680Configure except that battery,
 * humidity and temperature are "none". Video resolution carries the "01.03.00" string shared by
 * seven of the eight shown configure classes.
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

public class GenericDeviceConfigure extends DeviceConfigure {

    public GenericDeviceConfigure(){
        // Battery is "none" here as in X00Configure; the other six shown classes pass "any".
        mBatteryConfig = new BatteryConfig("none");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("any");
        mHumidityConfig = new HumidityConfig("none");
        mNightVisionConfig = new NightVisionConfig("any");
        mMotionDetectionConfig = new MotionDetectionConfig("any");
        mSoundDetectionConfig = new SoundDetectionConfig("any");
        mTemperatureConfig = new TemperatureConfig("none");
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        // Streaming gets "any", 0 and false, the same as every shown class except
        // LhDoorbellConfigure, which passes 120L as the number.
        mStreamingConfigure = new StreamingConfigure("any", 0, false);
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
