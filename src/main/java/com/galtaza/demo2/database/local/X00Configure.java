/*
 * Fixes one device model's feature profile: the constructor fills sixteen inherited
 * DeviceConfigure fields with new config objects. They are built from "any"/"none" strings, a
 * streaming number and flag, and a resolution string. The arguments are those of X05Configure,
 * X20Configure and X25Configure with one change: battery is "none" rather than "any". That is the
 * single difference to keep when those classes are edited together.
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

public class X00Configure extends DeviceConfigure {

    /**
     * Because the implicit super() runs first, these assignments replace anything
     * DeviceConfigure's constructor set.
     */
    public X00Configure(){
        // Only this class and GenericDeviceConfigure pass "none" for battery; unlike
        // GenericDeviceConfigure, humidity and temperature below stay "any".
        mBatteryConfig = new BatteryConfig("none");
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
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
