/*
 * Sets up the feature profile for one device model by assigning sixteen config objects to fields
 * inherited from DeviceConfigure in the constructor. It departs most from the other shown
 * configure classes. Call wait, video bit rate and video frame rate are "any" where they pass
 * "none". Ceiling mount, humidity, night vision, motion and sound detection, temperature and video
 * resolution are "none" here.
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

public class LhDoorbellConfigure extends DeviceConfigure {

    public LhDoorbellConfigure() {
        mBatteryConfig = new BatteryConfig("any");
        mBitRateConfig = new BitRateConfig("none");
        mCallWaitConfig = new CallWaitConfig("any");
        mCeilingMountConfig = new CeilingMountConfig("none");
        mHumidityConfig = new HumidityConfig("none");
        mNightVisionConfig = new NightVisionConfig("none");
        mMotionDetectionConfig = new MotionDetectionConfig("none");
        mSoundDetectionConfig = new SoundDetectionConfig("none");
        mTemperatureConfig = new TemperatureConfig("none");
        // The second mic and speaker argument is "any" here and "none" in every other shown class.
        mMicConfig = new MicConfig("any", "any");
        mSpeakerConfig = new SpeakerConfig("any", "any");
        // The streaming number 120L is the only non-zero one among the shown classes; the others
        // all pass zero.
        mStreamingConfigure = new StreamingConfigure("any", 120L, false);
        mVideoBitRateConfig = new VideoBitRateConfig("any");
        mVideoFrameRateConfig = new VideoFrameRateConfig("any");
        mVideoGopConfig = new VideoGopConfig("none");
        mVideoResolutionConfig = new VideoResolutionConfig("none");
    }
}
