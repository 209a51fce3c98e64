/*
 * Holds one camera's feature support rules as one config object per feature, mapped to JSON keys
 * through Gson SerializedName. buildDeviceConfigure builds a local default set. Models for which
 * DeviceCap.isDoorBellCamera is true get buildCiaoConfigure; all others get buildCherishConfigure,
 * where battery, temperature and humidity follow further DeviceCap checks. The strings handed to
 * the config constructors are the DatabaseConstants markers any and none, or in one case a version
 * string. DatabaseUtils.doesSupportFeature treats a null config as unsupported, which is what
 * every feature a builder leaves unset becomes.
 */
package com.galtaza.demo2.database;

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
import com.galtaza.demo2.database.configure.TemperatureConfig;
import com.galtaza.demo2.database.configure.VideoBitRateConfig;
import com.galtaza.demo2.database.configure.VideoFrameRateConfig;
import com.galtaza.demo2.database.configure.VideoGopConfig;
import com.galtaza.demo2.database.configure.VideoResolutionConfig;
import com.google.gson.annotations.SerializedName;
import com.utils.DeviceCap;

import java.util.Locale;

public class CameraFeature {

    /**
     * Speaker and mic configs take two strings each, and both builders pass any then none.
     */
    @SerializedName("speaker") private SpeakerConfig speaker;
    @SerializedName("mic")     private MicConfig mic;
    @SerializedName("ceiling_mount") private CeilingMountConfig ceiling_mount;
    /**
     * Stored in the JSON under ir_led although the field, getter and setter say night vision.
     */
    @SerializedName("ir_led")        private NightVisionConfig night_vision;
    @SerializedName("motion_detection") private MotionDetectionConfig motion_detection;
    @SerializedName("video_bitrate") private VideoBitRateConfig video_bitrate;
    /**
     * A primitive long, so it is 0 when absent from the JSON or never set; the doorbell builder
     * sets 120 and the other builder sets 0.
     */
    @SerializedName("stream_duration") private long stream_duration;
    /**
     * A primitive boolean, so a missing key reads as false, the same value the non-doorbell
     * builder sets explicitly.
     */
    @SerializedName("video_rotation") private boolean video_rotation;
    @SerializedName("video_frame_rate") private VideoFrameRateConfig video_frame_rate;
    @SerializedName("video_gop") private VideoGopConfig video_gop;
    @SerializedName("video_resolution") private VideoResolutionConfig video_resolution;
    @SerializedName("battery") private BatteryConfig battery;
    @SerializedName("bit_rate") private BitRateConfig bit_rate;
    @SerializedName("call_wait") private CallWaitConfig call_wait;
    @SerializedName("temperature") private TemperatureConfig temperature;
    @SerializedName("sound_detection") private SoundDetectionConfig sound_detection;
    @SerializedName("humidity") private HumidityConfig humidity;

    /**
     * Used by both builders and by Gson when deserializing; every field starts as null, 0 or
     * false.
     */
    public CameraFeature() {}

    /**
     * Assigns all seventeen fields. Arguments must follow the declaration order, from speaker and
     * mic first to temperature, sound detection and humidity last.
     */
    public CameraFeature(SpeakerConfig speaker, MicConfig mic, CeilingMountConfig ceiling_mount, NightVisionConfig night_vision, MotionDetectionConfig motion_detection, VideoBitRateConfig video_bitrate, long stream_duration, boolean video_rotation, VideoFrameRateConfig video_frame_rate, VideoGopConfig video_gop, VideoResolutionConfig video_resolution, BatteryConfig battery, BitRateConfig bit_rate, CallWaitConfig call_wait, TemperatureConfig temperature, SoundDetectionConfig sound_detection, HumidityConfig humidity) {
        this.speaker = speaker;
        this.mic = mic;
        this.ceiling_mount = ceiling_mount;
        this.night_vision = night_vision;
        this.motion_detection = motion_detection;
        this.video_bitrate = video_bitrate;
        this.stream_duration = stream_duration;
        this.video_rotation = video_rotation;
        this.video_frame_rate = video_frame_rate;
        this.video_gop = video_gop;
        this.video_resolution = video_resolution;
        this.battery = battery;
        this.bit_rate = bit_rate;
        this.call_wait = call_wait;
        this.temperature = temperature;
        this.sound_detection = sound_detection;
        this.humidity = humidity;
    }

    /**
     * Non-doorbell set: rotation off and stream duration 0. Bitrate, ceiling mount, night vision
     * and motion and sound detection are marked any. Speaker and mic get any/none, and resolution
     * gets a version string. bit_rate, video_frame_rate, video_gop and call_wait stay null.
     */
    private static CameraFeature buildCherishConfigure(String cameraModel) {
        CameraFeature newCameraFeature = new CameraFeature();
        newCameraFeature.setVideo_rotation(false);
        newCameraFeature.setStream_duration(0);
        newCameraFeature.setVideo_bitrate(new VideoBitRateConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        newCameraFeature.setCeiling_mount(new CeilingMountConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        newCameraFeature.setNight_vision(new NightVisionConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        newCameraFeature.setMotion_detection(new MotionDetectionConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        newCameraFeature.setSound_detection(new SoundDetectionConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        newCameraFeature.setSpeaker(new SpeakerConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL, DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        newCameraFeature.setMic(new MicConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL, DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        // The only version string in either builder. Support passes when
        // CameraUtils.isFwVerGreaterThanOrEqual finds the camera firmware at least this version.
        newCameraFeature.setVideo_resolution(new VideoResolutionConfig("01.03.00"));

        // Battery, temperature and humidity are set on both branches: any when DeviceCap reports
        // support, none otherwise. So these three are never null in this set.
        if (DeviceCap.doesSupportBattery(cameraModel)) {
            newCameraFeature.setBattery(new BatteryConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        } else {
            newCameraFeature.setBattery(new BatteryConfig(DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        }

        if (DeviceCap.doesSupportTemperature(cameraModel)) {
            newCameraFeature.setTemperature(new TemperatureConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        } else {
            newCameraFeature.setTemperature(new TemperatureConfig(DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        }

        if (DeviceCap.doesSupportHumidity(cameraModel)) {
            newCameraFeature.setHumidity(new HumidityConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        } else {
            newCameraFeature.setHumidity(new HumidityConfig(DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        }

        return newCameraFeature;
    }

    /**
     * Doorbell set: rotation on and stream duration 120. Bitrate, bit rate, frame rate, GOP,
     * resolution, call wait, ceiling mount and battery are any, and speaker and mic get any/none.
     * Motion detection, sound detection, temperature and humidity stay null.
     */
    private static CameraFeature buildCiaoConfigure(String cameraModel) {
        CameraFeature ciaoFeature = new CameraFeature();
        ciaoFeature.setVideo_rotation(true);
        ciaoFeature.setStream_duration(120L);
        ciaoFeature.setVideo_bitrate(new VideoBitRateConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setBit_rate(new BitRateConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setVideo_frame_rate(new VideoFrameRateConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setVideo_gop(new VideoGopConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setVideo_resolution(new VideoResolutionConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setCall_wait(new CallWaitConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        ciaoFeature.setCeiling_mount(new CeilingMountConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        // Unlike the features left unset, night vision gets an explicit none marker.
        ciaoFeature.setNight_vision(new NightVisionConfig(DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        ciaoFeature.setSpeaker(new SpeakerConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL, DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        ciaoFeature.setMic(new MicConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL, DatabaseConstants.DB_VALUE_SUPPORT_NONE));
        ciaoFeature.setBattery(new BatteryConfig(DatabaseConstants.DB_VALUE_SUPPORT_ALL));
        return ciaoFeature;
    }

    /**
     * Only isDoorBellCamera chooses the builder, so every model for which it returns false gets
     * the non-doorbell set.
     */
    public static CameraFeature buildDeviceConfigure(String cameraModel) {
        if (DeviceCap.isDoorBellCamera(cameraModel)) {
            return buildCiaoConfigure(cameraModel);
        }
        return buildCherishConfigure(cameraModel);
    }

    /**
     * Getters return the stored references, null for any feature never set or absent from the
     * JSON.
     */
    public BatteryConfig getBattery() {
        return battery;
    }

    public BitRateConfig getBit_rate() {
        return bit_rate;
    }

    public CallWaitConfig getCall_wait() {
        return call_wait;
    }

    public CeilingMountConfig getCeiling_mount() {
        return ceiling_mount;
    }

    public HumidityConfig getHumidity() {
        return humidity;
    }

    public MicConfig getMic() {
        return mic;
    }

    public MotionDetectionConfig getMotion_detection() {
        return motion_detection;
    }

    public NightVisionConfig getNight_vision() {
        return night_vision;
    }

    public SoundDetectionConfig getSound_detection() {
        return sound_detection;
    }

    public SpeakerConfig getSpeaker() {
        return speaker;
    }

    public long getStream_duration() {
        return stream_duration;
    }

    public TemperatureConfig getTemperature() {
        return temperature;
    }

    public VideoBitRateConfig getVideo_bitrate() {
        return video_bitrate;
    }

    public VideoFrameRateConfig getVideo_frame_rate() {
        return video_frame_rate;
    }

    public VideoGopConfig getVideo_gop() {
        return video_gop;
    }

    public VideoResolutionConfig getVideo_resolution() {
        return video_resolution;
    }

    /**
     * Named getVideo_rotation rather than isVideo_rotation; returns false unless set.
     */
    public boolean getVideo_rotation() {
        return video_rotation;
    }

    /**
     * Setters replace the reference without checks; a null here reads as unsupported in
     * DatabaseUtils.doesSupportFeature.
     */
    public void setBattery(BatteryConfig battery) {
        this.battery = battery;
    }

    public void setBit_rate(BitRateConfig bit_rate) {
        this.bit_rate = bit_rate;
    }

    public void setCall_wait(CallWaitConfig call_wait) {
        this.call_wait = call_wait;
    }

    public void setCeiling_mount(CeilingMountConfig ceiling_mount) {
        this.ceiling_mount = ceiling_mount;
    }

    public void setHumidity(HumidityConfig humidity) {
        this.humidity = humidity;
    }

    public void setMic(MicConfig mic) {
        this.mic = mic;
    }

    public void setMotion_detection(MotionDetectionConfig motion_detection) {
        this.motion_detection = motion_detection;
    }

    public void setNight_vision(NightVisionConfig night_vision) {
        this.night_vision = night_vision;
    }

    public void setSound_detection(SoundDetectionConfig sound_detection) {
        this.sound_detection = sound_detection;
    }

    public void setSpeaker(SpeakerConfig speaker) {
        this.speaker = speaker;
    }

    public void setStream_duration(long stream_duration) {
        this.stream_duration = stream_duration;
    }

    public void setTemperature(TemperatureConfig temperature) {
        this.temperature = temperature;
    }

    public void setVideo_bitrate(VideoBitRateConfig video_bitrate) {
        this.video_bitrate = video_bitrate;
    }

    public void setVideo_frame_rate(VideoFrameRateConfig video_frame_rate) {
        this.video_frame_rate = video_frame_rate;
    }

    public void setVideo_gop(VideoGopConfig video_gop) {
        this.video_gop = video_gop;
    }

    public void setVideo_resolution(VideoResolutionConfig video_resolution) {
        this.video_resolution = video_resolution;
    }

    public void setVideo_rotation(boolean video_rotation) {
        this.video_rotation = video_rotation;
    }

    @Override
    public String toString() {
        // Locale.US fixes how stream_duration is formatted, and null configs print as null. The
        // text covers fifteen fields; battery and bit_rate are not included.
        return String.format(Locale.US, "speaker {%s}, mic {%s}, ceiling_mount {%s}, ir_led {%s}, motion {%s}, video_bitrate {%s}, stream_duration %d, video_rotation %s, video_frame_rate {%s}, video_gop {%s}, video_resolution {%s}, call_wait {%s}, temperature {%s}, sound_detection {%s}, humidity {%s}",
                speaker, mic, ceiling_mount, night_vision, motion_detection, video_bitrate, stream_duration, String.valueOf(video_rotation), video_frame_rate, video_gop, video_resolution, call_wait, temperature, sound_detection, humidity);
    }

}
