/*
 * Sets a fixed feature profile for one device model: its no-argument constructor assigns each of
 * sixteen fields inherited from DeviceConfigure a newly built config object. Most configs take a
 * single "any" or "none" string, the mic and speaker take two such strings, and streaming takes a
 * string, a number and a boolean. Every argument here is identical to those in F685Configure,
 * X05Configure, X20Configure and X25Configure, so a change meant for all of them has to be made in
 * each file.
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

public class F680Configure extends DeviceConfigure {

    /**
     * Java runs the implicit super() before this body, so any value DeviceConfigure's own
     * constructor left in these fields is overwritten.
     */
    public F680Configure(){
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
        mStreamingConfigure = new StreamingConfigure("any", 0, false);
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
