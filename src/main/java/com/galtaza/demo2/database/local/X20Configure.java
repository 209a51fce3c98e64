/*
 * Defines a device model's feature profile entirely in its constructor, which overwrites sixteen
 * fields inherited from DeviceConfigure with new config objects. The values are the same as
 * X05Configure and X25Configure. They also match F680Configure and F685Configure, apart from the
 * streaming number being written 0L instead of 0. None of the assignments reads another, so their
 * order carries no meaning.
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

public class X20Configure extends DeviceConfigure {

    public X20Configure(){
        mBatteryConfig = new BatteryConfig("any");
        mBitRateConfig = new BitRateConfig("none");
        // Call wait is "none" here; among the shown classes only LhDoorbellConfigure passes "any".
        mCallWaitConfig = new CallWaitConfig("none");
        mCeilingMountConfig = new CeilingMountConfig("any");
        mHumidityConfig = new HumidityConfig("any");
        mNightVisionConfig = new NightVisionConfig("any");
        mMotionDetectionConfig = new MotionDetectionConfig("any");
        mSoundDetectionConfig = new SoundDetectionConfig("any");
        mTemperatureConfig = new TemperatureConfig("any");
        mMicConfig = new MicConfig("any", "none");
        mSpeakerConfig = new SpeakerConfig("any", "none");
        // Streaming gets "any", 0L and false; LhDoorbellConfigure alone passes a non-zero number,
        // 120L.
        mStreamingConfigure = new StreamingConfigure("any", 0L, false);
        mVideoBitRateConfig = new VideoBitRateConfig("none");
        mVideoFrameRateConfig = new VideoFrameRateConfig("none");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("01.03.00");
    }
}
