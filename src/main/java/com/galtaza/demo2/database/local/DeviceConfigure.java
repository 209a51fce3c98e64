package com.galtaza.demo2.database.local;

import com.galtaza.demo2.database.DatabaseUtils;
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

/**
 * Each field holds the version rule for one feature, and DatabaseUtils decides support from it.
 * Nothing here assigns them, so every subclass constructor must set all sixteen fields. A missing
 * mic or speaker config throws NullPointerException in the volume checks, and any other missing
 * field is passed on to DatabaseUtils as null.
 */
public abstract class DeviceConfigure {
    protected BatteryConfig mBatteryConfig;
    protected BitRateConfig mBitRateConfig;
    protected CallWaitConfig mCallWaitConfig;
    protected CeilingMountConfig mCeilingMountConfig;
    protected HumidityConfig mHumidityConfig;
    protected NightVisionConfig mNightVisionConfig;
    protected MotionDetectionConfig mMotionDetectionConfig;
    protected SoundDetectionConfig mSoundDetectionConfig;
    protected TemperatureConfig mTemperatureConfig;
    protected MicConfig mMicConfig;
    protected SpeakerConfig mSpeakerConfig;
    protected StreamingConfigure mStreamingConfigure;
    protected VideoBitRateConfig mVideoBitRateConfig;
    protected VideoFrameRateConfig mVideoFrameRateConfig;
    protected VideoGopConfig mVideoGopConfig;
    protected VideoResolutionConfig mVideoResolutionConfig;


    /**
     * If it returns false, which means this app doesn't support this feature
     */
    public boolean doesSupportBattery(String version){
        // The same version string goes to every check, and each method here only delegates to
        // DatabaseUtils with one field.
        return DatabaseUtils.doesSupportFeature(mBatteryConfig, version);

    }

    /**
     * If it returns false, which means this app doesn't support this feature
     */
    public boolean doesSupportBitRate(String version) {
        return DatabaseUtils.doesSupportFeature(mBitRateConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportCallWait(String version) {
        return DatabaseUtils.doesSupportFeature(mCallWaitConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportCeilingMount(String version) {
        return DatabaseUtils.doesSupportFeature(mCeilingMountConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportHumidity(String version) {
        return DatabaseUtils.doesSupportFeature(mHumidityConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportMicVolumeControl(String version) {
        // Both rules must pass. Because of the short-circuit &&, getVolume_control is read only
        // when the mic feature itself is supported for this version.
        return DatabaseUtils.doesSupportFeature(mMicConfig, version)
                && DatabaseUtils.doesVersionSupport(mMicConfig.getVolume_control(), version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportMotionDetection(String version) {
        return DatabaseUtils.doesSupportFeature(mMotionDetectionConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportNightVision(String version) {
        return DatabaseUtils.doesSupportFeature(mNightVisionConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportSoundDetection(String version) {
        return DatabaseUtils.doesSupportFeature(mSoundDetectionConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportSpeakerVolumeControl(String version) {
        // Both rules must pass. Because of the short-circuit &&, getVolume_control is read only
        // when the speaker feature itself is supported for this version.
        return DatabaseUtils.doesSupportFeature(mSpeakerConfig, version)
                && DatabaseUtils.doesVersionSupport(mSpeakerConfig.getVolume_control(), version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportStreaming(String version) {
        return DatabaseUtils.doesSupportFeature(mStreamingConfigure, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportTemperature(String version) {
        return DatabaseUtils.doesSupportFeature(mTemperatureConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportVideoBitRate(String version) {
        return DatabaseUtils.doesSupportFeature(mVideoBitRateConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportVideoFrameRate(String version) {
        return DatabaseUtils.doesSupportFeature(mVideoFrameRateConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportVideoGop(String version) {
        return DatabaseUtils.doesSupportFeature(mVideoGopConfig, version);
    }
    /**
     * If it returns false, which means this app doesn't support this feature
     */

    public boolean doesSupportVideoResolution(String version) {
        return DatabaseUtils.doesSupportFeature(mVideoResolutionConfig, version);
    }

    /**
     * Returns the held instance, not a copy, so its duration and rotation are the values the
     * subclass constructor set.
     */
    public StreamingConfigure getStreamingConfigure() {
        return mStreamingConfigure;
    }
}
