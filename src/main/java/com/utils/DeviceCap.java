/*
 * Answers capability questions about a device from its udid, sometimes together with a firmware
 * version string. Each check first pulls the three-character model code out of the udid with
 * getModelFromUdid. It then compares that code with the MODEL_ constants, often through the
 * private isDoorbellModel and isApModel groupings. Firmware-gated features also ask CameraUtils
 * whether fwVer is at or above a threshold. Every member is static and no field changes, so calls
 * may come in any order. Checks differ on an unparseable udid: some treat the resulting null model
 * as unsupported, others as supported.
 */
package com.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.DebugUtils;

public class DeviceCap {

    /**
     * Model codes are the three-character strings found at indices 3 to 5 of a udid; every check
     * compares against these values with equals, so the exact digits matter.
     */
    public static final String MODEL_F670 = "010";
    public static final String MODEL_F680  = "007";
    public static final String  MODEL_F685  = "008";

    public static final String  MODEL_TINKLE  = "003";

    public static final String  MODEL_AP  = "015";
    public static final String  MODEL_AP250  = "019";
    public static final String MODEL_CCAM = "081";
    public static final String MODEL_DOORBELL = "002";
    public static final String MODEL_SNAPSHOT_DOORBELL = "013";
    public static final String MODEL_CX05 = "018";
    public static final String MODEL_CHERISH_X20 = "005";
    public static final String MODEL_CHERISH_X25 = "006";
    public static final String MODEL_CHERISH_X00 = "014";
    public static final String MODEL_PU_5_INCH = "011";
    public static final String MODEL_PU_2_8_INCH = "012";
    public static final String MODEL_REPEATER = "100";

    /**
     * Default audio sample rate in Hz, kept by getAudioSampleRate when no newer-firmware rule
     * applies and always returned by getAudioSampleRatePlaybackSdcard.
     */
    private static final int EXPECTED_AUDIO_SAMPLE_RATE_ON_OLD_FW = 8000;

    /**
     * Serves as both the start offset and the length of the model code, so the code spans indices
     * 3 to 5 of the udid.
     */
    public static final int MODEL_LENGTH = 3;

    /**
     * Groups MODEL_DOORBELL, MODEL_TINKLE and MODEL_SNAPSHOT_DOORBELL; many public checks reuse
     * it, so adding a model here changes all of them at once. A null model yields false.
     */
    private static boolean isDoorbellModel(String model) {
        if (model != null) {
            return model.equals(DeviceCap.MODEL_DOORBELL)
                    || model.equals(DeviceCap.MODEL_TINKLE)
                    || model.equals(DeviceCap.MODEL_SNAPSHOT_DOORBELL);
        } else {
            return false;
        }
    }

    /**
     * Groups MODEL_AP and MODEL_AP250; a null model yields false, so exclusion-based callers treat
     * an unparseable udid as not AP.
     */
    private static boolean isApModel(String model) {
        if (model != null) {
            return model.equals(DeviceCap.MODEL_AP) || model.equals(DeviceCap.MODEL_AP250);
        } else {
            return false;
        }
    }

    /**
     * Takes characters 3 through 5 of the udid, so "ABC008XYZ" gives "008", which matches
     * MODEL_F685. A null udid returns null without reaching substring. A udid shorter than six
     * characters makes substring throw, the catch swallows it, and the result is also null. A
     * successful result is always exactly three characters long.
     */
    public static String getModelFromUdid(String udid) {
        String model = null;
        try {
            if (udid != null) {
                model = udid.substring(MODEL_LENGTH, MODEL_LENGTH * 2);
            }
        } catch (Exception e) {
            // do nothing
        }

        return model;
    }

    public static boolean isF670Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_F670);
    }

    public static boolean isF680Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_F680);
    }

    public static boolean isF685Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_F685);
    }

    /**
     * Matches both MODEL_TINKLE and MODEL_SNAPSHOT_DOORBELL, unlike isCiaoDevice and
     * hasVideoRotation, which match MODEL_TINKLE alone.
     */
    public static boolean isTinkle(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && (model.equals(MODEL_TINKLE) || model.equals(MODEL_SNAPSHOT_DOORBELL));
    }

    public static boolean isSnapshotDoorbellDevice(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_SNAPSHOT_DOORBELL);
    }

    public static boolean isX20Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_CHERISH_X20);
    }

    public static boolean isX25Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_CHERISH_X25);
    }

    public static boolean isX00Device(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_CHERISH_X00);
    }

    public static boolean isLhDoorbellDevice(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_DOORBELL);
    }

    /**
     * Same three models as doesSupportResolution1080; changing the Frontier set does not update
     * that method.
     */
    public static boolean isFrontierDevice(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && (model.equals(MODEL_F670) || model.equals(MODEL_F680) || model.equals(MODEL_F685));
    }

    public static boolean isConnectedDevice(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_CX05);
    }

    /**
     * True for the three doorbell models; the same grouping drives doesSupportAudioModeOnly,
     * supportCombineMode, shouldKeepLiveStreamingSession and isDoorBellCamera.
     */
    public static boolean doesSupportDownloadLog(String udid) {
        return isDoorbellModel(getModelFromUdid(udid));
    }

    /**
     * Offline mode streams from the camera on the local network without the cloud. Doorbells
     * (which sleep between events), AP devices and the repeater have no local stream; a null model
     * has no offline mode either.
     */
    public static boolean doesSupportOfflineMode(String udid) {
        String model = getModelFromUdid(udid);
        // The null test must come first because model.equals(MODEL_REPEATER) would throw on a null
        // model.
        return model != null && !isDoorbellModel(model) && !isApModel(model) && !model.equals(MODEL_REPEATER);
    }

    public static boolean doesSupportAudioModeOnly(String udid) {
        return isDoorbellModel(getModelFromUdid(udid));
    }

    /**
     * Doorbell models get 13, and every other model, including a null model from an unparseable
     * udid, gets 16.
     */
    public static int getDefaultVfps(String udid) {
        String model = getModelFromUdid(udid);

        if (isDoorbellModel(model)) {
            return 13;
        } else {
            return 16;
        }
    }

    /**
     * Only MODEL_CCAM gets index 3; every other model and a null model get 1.
     */
    public static int getMotionSourceOnDefault(String udid) {
        String model = getModelFromUdid(udid);

        int motionSourceIndex;

        if (model != null && model.equals(MODEL_CCAM)) {
            motionSourceIndex = 3;
        } else {
            motionSourceIndex = 1;
        }

        return motionSourceIndex;
    }

    public static int getSoundDetectionOnDefault(String udid) {
        String model = getModelFromUdid(udid);

        // The result is 1 for every udid, because the MODEL_CHERISH_X20 branch assigns the same
        // value as this initializer.
        int soundDetectionIndex = 1;

        if (model != null && model.equals(MODEL_CHERISH_X20)) {
            soundDetectionIndex = 1;
        }

        return soundDetectionIndex;
    }

    public static boolean shouldUseGetCamInfoCommand(String udid) {
        String model = getModelFromUdid(udid);
        // A null model counts as needing the command; only MODEL_CCAM skips it.
        return model == null || !model.equals(DeviceCap.MODEL_CCAM);
    }

    /**
     * Includes MODEL_DOORBELL. doesSupportCombineMode goes through isTinkle and covers only
     * MODEL_TINKLE and MODEL_SNAPSHOT_DOORBELL, so the two give different answers for
     * MODEL_DOORBELL.
     */
    public static boolean supportCombineMode(String udid) {
        return isDoorbellModel(getModelFromUdid(udid));
    }

    public static boolean doesSupportCombineMode(String udid) {
        return isTinkle(udid);
    }

    public static boolean getTalkbackEnabledDefault(String udid) {
        return isTinkle(udid);
    }

    /**
     * Requires a Cherish or Frontier model and firmware at or above 03.03.18 as judged by
     * CameraUtils. For example, an F680 udid with fwVer "03.03.17" returns false.
     */
    public static boolean supportUtf8Ssid(String udid, String fwVer) {
        boolean isCherishDevice = isCherishDevice(udid);
        boolean isFrontierDevice = isFrontierDevice(udid);
        boolean isFwSupported = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.18");

        return (isCherishDevice || isFrontierDevice) && isFwSupported;
    }

    /**
     * Because isCameraDevice works by exclusion, a null model passes the device half and only the
     * firmware threshold 03.03.02 decides.
     */
    public static boolean supportMqttScan(String udid, String fwVer) {
        boolean isCameraDevice = isCameraDevice(udid);
        boolean isFwSupported = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.02");

        return isCameraDevice && isFwSupported;
    }

    /**
     * Defined by exclusion: anything that is neither a doorbell nor an AP counts as a camera,
     * including a null model, MODEL_REPEATER and MODEL_CCAM.
     */
    public static boolean isCameraDevice(String udid) {
        return !isDoorBellCamera(udid) && !isApDevice(udid);
    }

    public static boolean hasKeepAliveCapability(String udid) {
        String model = getModelFromUdid(udid);

        // A null model passes both model groupings, so an unparseable udid gets keep-alive unless
        // AppUtils.isOwlybellApp() is true.
        return !AppUtils.isOwlybellApp()
                && !isDoorbellModel(model)
                && !isApModel(model);
    }

    public static boolean hasVideoRotation(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_TINKLE);
    }

    /**
     * Starts from 8000 and rises to 16000 only when a firmware threshold is met. Doorbells need
     * 02.04.00 and other models except MODEL_CCAM need 01.01.20, while MODEL_CCAM and a null model
     * stay at 8000. For example, a MODEL_TINKLE udid with fwVer "02.04.00" gives 16000, but the
     * same fwVer on a MODEL_CCAM udid gives 8000.
     */
    public static int getAudioSampleRate(String udid, String fwVer) {
        String model = getModelFromUdid(udid);

        int sampleRate = EXPECTED_AUDIO_SAMPLE_RATE_ON_OLD_FW;
        if (model != null) {
            if (isDoorbellModel(model)) {
                boolean newerTinkleFw = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "02.04.00");
                if (newerTinkleFw) {
                    sampleRate = 16000;
                }
            } else if (!model.equals(DeviceCap.MODEL_CCAM)) {
                boolean newerFw = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "01.01.20");
                if (newerFw) {
                    sampleRate = 16000;
                }
            }
        }
        return sampleRate;
    }

    /**
     * Ignores udid and returns 8000 even for devices whose live audio runs at 16000.
     */
    public static int getAudioSampleRatePlaybackSdcard(String udid) {
        return EXPECTED_AUDIO_SAMPLE_RATE_ON_OLD_FW;
    }

    public static boolean useRawTalkback(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && model.equals(MODEL_SNAPSHOT_DOORBELL);
    }

    public static boolean shouldUseLargeAudioPacket(String udid) {
        String model = getModelFromUdid(udid);

        // A null model returns false here, unlike the exclusion-based checks such as
        // isCameraDevice.
        return model != null
                && !isDoorbellModel(model)
                && !model.equals(MODEL_CCAM);
    }

    public static boolean shouldKeepLiveStreamingSession(String udid) {
        String model = getModelFromUdid(udid);
        return isDoorbellModel(model);
    }

    public static boolean isCherishDevice(String udid) {
        String model = getModelFromUdid(udid);

        return model != null
                && (model.equals(DeviceCap.MODEL_CHERISH_X00)
                || model.equals(DeviceCap.MODEL_CHERISH_X20)
                || model.equals(DeviceCap.MODEL_CHERISH_X25));
    }

    /**
     * Same rule as isCameraDevice; fwVer is not consulted.
     */
    public static boolean supportGetLog(String udid, String fwVer) {
        return !isDoorBellCamera(udid) && !isApDevice(udid);
    }

    /**
     * Fixed answers that do not depend on any device.
     */
    public static boolean supportNotifyOnlineOffline() {
        return true;
    }

    public static boolean supportRepeaterOta() {
        return true;
    }

    public static boolean supportFairUsagePolicy(String udid) {
        return !isDoorBellCamera(udid);
    }

    public static boolean supportTwoFactorAuth() {
        return true;
    }

    /**
     * Fixed at false for every device.
     */
    public static boolean supportTls() {
        return false;
    }

    public static boolean doesSupportHumidity(String udid) {
        String model = getModelFromUdid(udid);
        // A null model is reported as supported; otherwise doorbells, MODEL_CCAM and MODEL_F670
        // lack it. doesSupportTemperature uses the identical rule, so the two stay aligned only if
        // edited together.
        return model == null || (!isDoorbellModel(model)
                && !model.equals(MODEL_CCAM)
                && !model.equals(DeviceCap.MODEL_F670) );
    }

    public static boolean doesSupportTemperature(String udid) {
        String model = getModelFromUdid(udid);
        return model == null || (!isDoorbellModel(model)
                && !model.equals(MODEL_CCAM)
                && !model.equals(DeviceCap.MODEL_F670));
    }

    public static boolean doesSupportBattery(String udid) {
        String model = getModelFromUdid(udid);
        // Only MODEL_F670 and MODEL_CHERISH_X00 are excluded; a null model and every doorbell
        // report battery support.
        return model == null || (!model.equals(DeviceCap.MODEL_F670)
                && !model.equals(DeviceCap.MODEL_CHERISH_X00));
    }

    /**
     * supportLedIndicator, supportDnsConfig, supportRangeExtender and supportHomeMode share one
     * shape: a Cherish model plus a per-feature firmware threshold.
     */
    public static boolean supportLedIndicator(String udid, String fwVer) {
        return isCherishDevice(udid) && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.22");
    }

    public static boolean supportDnsConfig(String udid, String fwVer) {
        return isCherishDevice(udid) && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.30");
    }

    public static boolean supportRangeExtender(String udid, String fwVer) {
        boolean isCherishDevice = isCherishDevice(udid);
        boolean isFwSupported = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.36");

        return isCherishDevice && isFwSupported;
    }

    /**
     * Takes no udid and uses a strict comparison, so fwVer exactly "04.02.24" returns false.
     */
    public static boolean doesPuSupportRangeExtender(String fwVer) {
        return CameraUtils.isFwVerGreaterThan(fwVer, "04.02.24");
    }

    public static boolean supportHomeMode(String udid, String fwVer) {
        return isCherishDevice(udid) && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.78");
    }

    public static boolean supportMotionSnapUpload(String udid, String fwVer) {
        // Gated on firmware only; udid is not consulted, so doorbells and AP devices also pass if
        // their version meets 03.03.92.
        return CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.03.92");
    }

    public static boolean supportGetSetupLog(String udid, String fwVer) {
        // AP devices qualify regardless of fwVer and doorbells never do. All other models,
        // including a null model, need 03.02.08 or later.
        return isApDevice(udid)
                || (!isDoorBellCamera(udid)
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.08"));

    }

    public static boolean supportUpdateWifi(String fwVer) {
        return CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.24");
    }

    public static boolean isCheckPu5Inch(Device device) {
        boolean isPu5Inch;
        // hasPuInfo is checked first so that getPuFirmware().getModel() runs only for devices that
        // report PU info; a null PU model counts as not 5-inch.
        if (CameraUtils.hasPuInfo(device)) {
            String puModel = device.getPuFirmware().getModel();
            isPu5Inch =  puModel != null && puModel.equals(DeviceCap.MODEL_PU_5_INCH);
        } else {
            isPu5Inch = false;
        }

        return isPu5Inch;
    }

    public static boolean isCheckPu5InchOffline(OfflineDevice offlineDevice) {
        boolean isPu5Inch;
        // Mirrors isCheckPu5Inch for OfflineDevice, guarding with hasPuInfoOffline before reading
        // the PU firmware.
        if (CameraUtils.hasPuInfoOffline(offlineDevice)) {
            String puModel = offlineDevice.getPuFirmware().getModel();
            isPu5Inch =  puModel != null && puModel.equals(DeviceCap.MODEL_PU_5_INCH);
        } else {
            isPu5Inch = false;
        }

        return isPu5Inch;
    }

    public static boolean isCiaoDevice(String udid) {
        String model = getModelFromUdid(udid);
        // Same test as hasVideoRotation, matching MODEL_TINKLE only.
        return model != null && model.equals(MODEL_TINKLE);
    }

    public static boolean isDoorBellCamera(String udid) {
        return isDoorbellModel(getModelFromUdid(udid));
    }

    public static boolean isAudioOnly(String udid) {
        String model = getModelFromUdid(udid);
        // Same test as useRawTalkback and isSnapshotDoorbellDevice.
        return model != null && model.equals(MODEL_SNAPSHOT_DOORBELL);
    }

    public static boolean isApDevice(String udid) {
        return isApModel(getModelFromUdid(udid));
    }

    public static boolean isSupportMelody(String udid) {
        // True for a null model as well as for every non-doorbell model.
        return !isDoorbellModel(getModelFromUdid(udid));
    }

    public static boolean doesSupportResolution1080(String udid) {
        String model = getModelFromUdid(udid);
        return model != null && (model.equals(MODEL_F670) || model.equals(MODEL_F680)
                || model.equals(MODEL_F685));
    }

    public static String getModelName(Context context, String udid, String puModel) {
        String model = getModelFromUdid(udid);
        String name = "";
        // Returns an empty string when context is null, when no model can be extracted, or when
        // the model has no branch here, for example MODEL_CCAM, MODEL_CX05, MODEL_AP or
        // MODEL_REPEATER.
        if (context != null && !TextUtils.isEmpty(model)) {
            if (model.equals(DeviceCap.MODEL_TINKLE)) {
                name = context.getString(R.string.doorbell_820_model_name);
            } else if (model.equals(DeviceCap.MODEL_SNAPSHOT_DOORBELL)) {
                name = context.getString(R.string.doorbell_snapshot_model_name);
            } else if (model.equals(DeviceCap.MODEL_CHERISH_X20)) {
                // For each Cherish model, puModel picks the name: null gives the generic x-series
                // string, MODEL_PU_5_INCH the 5xx string, and any other value the 2xx string.
                if(puModel == null) {
                    name = context.getString(R.string.camera_x20_model_name);
                } else {
                    if(puModel.equals(DeviceCap.MODEL_PU_5_INCH)){
                        name = context.getString(R.string.camera_520_model_name);
                    } else {
                        name = context.getString(R.string.camera_220_model_name);
                    }
                }
            } else if (model.equals(DeviceCap.MODEL_CHERISH_X25)) {
                if(puModel == null) {
                    name = context.getString(R.string.camera_x25_model_name);
                } else {
                    if(puModel.equals(DeviceCap.MODEL_PU_5_INCH)){
                        name = context.getString(R.string.camera_525_model_name);
                    } else {
                        name = context.getString(R.string.camera_225_model_name);
                    }
                }
            } else if (model.equals(DeviceCap.MODEL_CHERISH_X00)) {
                if(puModel == null) {
                    name = context.getString(R.string.camera_x00_model_name);
                } else {
                    if(puModel.equals(DeviceCap.MODEL_PU_5_INCH)){
                        name = context.getString(R.string.camera_500_model_name);
                    } else {
                        name = context.getString(R.string.camera_200_model_name);
                    }
                }

            } else if (model.equals(DeviceCap.MODEL_F680)) {
                name = context.getString(R.string.camera_680_model_name);
            } else if (model.equals(DeviceCap.MODEL_F685)) {
                name = context.getString(R.string.camera_685_model_name);
            } else if (model.equals(DeviceCap.MODEL_F670)) {
                name = context.getString(R.string.camera_670_model_name);
            }
        }
        return name;
    }

    public static boolean supportShareDetectionSchedule(String udid, String fwVer) {
        // Doorbells are excluded, and every other model, including a null model, needs 03.02.52.
        return !isDoorBellCamera(udid)
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.52");
    }

    public static boolean supportTuningLevel(String udid, String fwVer) {
        // supportTuningLevel and supportPictureMode apply the same rule: an X20 or X25 model with
        // firmware at or above 03.02.04.
        return (isX20Device(udid) || isX25Device(udid))
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.04");
    }

    public static boolean supportMelodyPlaybackDuration(String udid) {
        // Follows isCameraDevice exactly, so a null model is treated as supported.
        return isCameraDevice(udid);
    }

    public static boolean supportPictureMode(String udid, String fwVer) {
        return (isX20Device(udid) || isX25Device(udid))
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.04");
    }

    public static boolean supportPreset(String udid, String fwVer) {
        boolean isSupportedDevice = false;

        String model = getModelFromUdid(udid);
        if (model != null) {
            isSupportedDevice = model.equals(DeviceCap.MODEL_F685) || model.equals(DeviceCap.MODEL_CHERISH_X25);
        }

        boolean isFwSupported = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.20");
        boolean isStaging = DebugUtils.isStaging();

        // Needs MODEL_F685 or MODEL_CHERISH_X25, firmware at or above 03.02.20, and
        // DebugUtils.isStaging() returning true; all three must hold.
        return isSupportedDevice && isFwSupported && isStaging;
    }

    public static boolean supportForceUpgradeLocal(String udid, String fwVer) {
        boolean isApModel = isApDevice(udid);
        boolean isDoorBellCamera = isDoorBellCamera(udid);
        boolean isFwSupported = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.70");

        // AP devices pass regardless of firmware and doorbells never pass; other models need
        // 03.02.70.
        return isApModel || (!isDoorBellCamera && isFwSupported);
    }

    public static boolean supportRestartDeviceCommand(String udid, String fwVer) {
        boolean isDoorBellCamera = isDoorBellCamera(udid);
        boolean isSupportedFw = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.78");

        // supportRestartDeviceCommand, supportNewFwUpgradeCommand and supportMelodyVolumeControl
        // share this shape: not a doorbell plus a per-feature firmware threshold.
        return !isDoorBellCamera && isSupportedFw;
    }

    public static boolean isSupportSendDeviceLog(String udid) {
        // A successful extraction always yields three characters, so this is true exactly when
        // getModelFromUdid returns non-null, that is, when the udid has at least six characters.
        return !TextUtils.isEmpty(getModelFromUdid(udid));
    }

    public static boolean supportNewFwUpgradeCommand(String udid, String fwVer) {
        boolean isDoorBellCamera = isDoorBellCamera(udid);
        boolean isSupportedFw = CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.18");

        return !isDoorBellCamera && isSupportedFw;
    }

    public static boolean supportMelodyVolumeControl(String udid, String fwVer) {
        return !isDoorBellCamera(udid)
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "03.02.00");
    }

    public static boolean doesSupportDownloadLogFromServer(String udid, String fwVer) {
        // Same structure as supportGetSetupLog but with threshold 01.02.08: AP devices pass
        // outright and doorbells never pass.
        return isApDevice(udid)
                || (!isDoorBellCamera(udid)
                && CameraUtils.isFwVerGreaterThanOrEqual(fwVer, "01.02.08"));
    }

    public static boolean isSupportPantil(String udid) {
        String model = getModelFromUdid(udid);

        // Covers MODEL_CHERISH_X25, MODEL_F685 and MODEL_CX05; MODEL_CX05 is also the only model
        // isConnectedDevice matches.
        return model != null &&
                (model.equals(MODEL_CHERISH_X25) || model.equals(MODEL_F685) || model.equals(MODEL_CX05));
    }
}
