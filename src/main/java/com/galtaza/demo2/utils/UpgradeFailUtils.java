/*
 * Builds UpgradeFailedInfo records for firmware-upgrade failures and turns them into user-facing
 * messages, numbered tip texts and short code or reason strings. The factory methods start from a
 * record filled with the camera UUID, firmware version and network SSID from
 * SetupCameraPreferences. They then set an error code and, on the repeater path, a sub error code.
 * The message, tips and reason methods switch on those codes, with local OTA and repeater failures
 * handled by separate sets of methods. All texts come from string resources, many filled with the
 * model name derived from the stored device type, and some tips differ between device type 1 and
 * every other type.
 */
package com.galtaza.demo2.utils;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmwareStatus;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.UpgradeFailedInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;

import java.util.Locale;

public class UpgradeFailUtils {
    /**
     * Sub error code -1 means "no sub code": the code formatters append a sub code only when it is
     * above -1, so this value keeps the formatted code to the main number alone.
     */
    public static final int SUB_ERROR_CODE_UNKNOWN = -1;
    public static final int REPEATER_LOCAL_OTA_SUB_ERR_UPLOAD_FW_FAILED = 1;
    public static final int REPEATER_LOCAL_OTA_SUB_ERR_UPGRADE_FAILED = 2;
    public static final int REPEATER_LOCAL_OTA_SUB_ERR_UNKNOWN = -1;
    /**
     * Main error code set on every repeater failure. It has the same value, 11, as
     * LOCAL_OTA_ERROR_SEND_DATA_TO_CAMERA_FAILED, so the local OTA message and tips switches would
     * treat a repeater record as a send-data failure; repeater records have their own getRepeater
     * methods further down.
     */
    public static final int REPEATER_LOCAL_OTA_ERROR = 11;

    /**
     * Local OTA error codes. The message, tips and reason switches group several of them, and any
     * value not listed there falls to the default branch.
     */
    public static final int LOCAL_OTA_ERROR_NONE = 0;
    public static final int LOCAL_OTA_ERROR_FLASH_MD5_MISMATCH = 3;
    public static final int LOCAL_OTA_ERROR_FLASH_ERROR = 2;
    public static final int LOCAL_OTA_ERROR_MD5_MISMATCH = 1;
    public static final int LOCAL_OTA_ERROR_UNKNOWN = 6;
    public static final int LOCAL_OTA_ERROR_DOWNLOADING_FAILED = 7;
    public static final int LOCAL_OTA_ERROR_CONNECT_FAIL = 4;
    public static final int LOCAL_OTA_ERROR_RECEIVE_TIMEOUT = 5;
    public static final int LOCAL_OTA_ERROR_SEND_DATA_TO_CAMERA_FAILED = 11;
    public static final int LOCAL_OTA_ERROR_SCAN_CAMERA_FAILED = 8;
    public static final int LOCAL_OTA_ERROR_CONNECT_TO_CAMERA_FAILED = 9;
    public static final int LOCAL_OTA_ERROR_UPGRADING_TIMEOUT = 10;

    /**
     * Progress states for a LocalFirmwareStatus. COUNT is 6, one past the last state 5, which
     * matches the number of states 0 through 5.
     */
    public static final int LOCAL_OTA_STATUS_IDLE = 0;
    public static final int LOCAL_OTA_STATUS_CONNECTING = 1;
    public static final int LOCAL_OTA_STATUS_DOWNLOADING = 2;
    public static final int LOCAL_OTA_STATUS_DOWNLOADED = 3;
    public static final int LOCAL_OTA_STATUS_UPGRADING = 4;
    public static final int LOCAL_OTA_STATUS_UPGRADED = 5;
    public static final int LOCAL_OTA_STATUS_COUNT = 6;

    /**
     * Created lazily and then reused only by createDefaultFailedInfo; the other methods build
     * their own SetupCameraPreferences on each call.
     */
    static SetupCameraPreferences cameraPreferences;

    /**
     * Every public factory below starts here and then overwrites the error code, so the 0 passed
     * here never reaches callers through them. The sub error code stays SUB_ERROR_CODE_UNKNOWN
     * unless the repeater factory sets it.
     */
    private static UpgradeFailedInfo createDefaultFailedInfo() {
        if (cameraPreferences == null) {
            cameraPreferences = new SetupCameraPreferences();
        }
        return new UpgradeFailedInfo(cameraPreferences.getCameraUUID(),
                                     cameraPreferences.getFirmwareVersion(),
                                     cameraPreferences.getNetworkSsid(), 0, SUB_ERROR_CODE_UNKNOWN);
    }

    /**
     * Called only by the four factories from getUpgradingTimeoutError on. It does nothing with the
     * record, so those factories return it unchanged.
     */
    private static void onErrorRecorded(UpgradeFailedInfo info) {
        // Intentionally empty.
    }

    /**
     * Gives error 6 with no sub code, which formats as "6".
     */
    public static UpgradeFailedInfo getUnknownError() {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_UNKNOWN);

        return upgradeFailedInfo;
    }

    /**
     * Negative codes collapse to LOCAL_OTA_ERROR_UNKNOWN, while zero and positive values are kept
     * as given, even ones that no constant names. For example, -3 gives 6, 4 stays 4, and 0 stays
     * LOCAL_OTA_ERROR_NONE.
     */
    public static UpgradeFailedInfo getUpgradeFailedErrorInfo(int errorCode) {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        if (errorCode < 0) {
            upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_UNKNOWN);
        } else {
            upgradeFailedInfo.setErrorCode(errorCode);
        }

        return upgradeFailedInfo;
    }

    /**
     * The main code is fixed at 11 and the sub code is taken as given. With sub 2 the formatted
     * code is "11.2"; with REPEATER_LOCAL_OTA_SUB_ERR_UNKNOWN (-1) it is just "11".
     */
    public static UpgradeFailedInfo getRepeaterUpgradeFailedErrorInfo(int repeaterSubErrorCode) {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(REPEATER_LOCAL_OTA_ERROR);
        upgradeFailedInfo.setSubErrorCode(repeaterSubErrorCode);

        return upgradeFailedInfo;
    }

    public static UpgradeFailedInfo getUpgradingTimeoutError() {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_UPGRADING_TIMEOUT);

        onErrorRecorded(upgradeFailedInfo);
        return upgradeFailedInfo;
    }

    public static UpgradeFailedInfo getCannotConnectToCameraNetworkError() {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_CONNECT_TO_CAMERA_FAILED);

        onErrorRecorded(upgradeFailedInfo);
        return upgradeFailedInfo;
    }

    public static UpgradeFailedInfo getScanCameraNetworkFailedError() {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_SCAN_CAMERA_FAILED);

        onErrorRecorded(upgradeFailedInfo);
        return upgradeFailedInfo;
    }

    public static UpgradeFailedInfo getDownloadingFailedError() {
        UpgradeFailedInfo upgradeFailedInfo = createDefaultFailedInfo();
        upgradeFailedInfo.setErrorCode(LOCAL_OTA_ERROR_DOWNLOADING_FAILED);

        onErrorRecorded(upgradeFailedInfo);
        return upgradeFailedInfo;
    }

    /**
     * Returns "error.sub" when the sub code is zero or above, the error alone otherwise, and null
     * for a null record. Locale.US keeps the digits ASCII whatever the device locale. For example,
     * error 7 with sub -1 gives "7", and error 11 with sub 0 gives "11.0".
     */
    private static String formatErrorCode(UpgradeFailedInfo info) {
        String result = null;

        if (info != null) {
            int error = info.getErrorCode();
            int subError = info.getSubErrorCode();

            if (subError > -1) {
                result = String.format(Locale.US, "%d.%d", error, subError);
            } else {
                result = String.valueOf(error);
            }
        }

        return result;
    }

    /**
     * Produces the same text as formatErrorCode for every input, using its own copy of the logic.
     * Only getFullUpgradeErrorCode calls this one.
     */
    private static String formatFullErrorCode(UpgradeFailedInfo info) {
        String result = null;

        if (info != null) {
            int error = info.getErrorCode();
            int subError = info.getSubErrorCode();

            if (subError > -1) {
                result = String.format(Locale.US, "%d.%d", error, subError);
            } else {
                result = String.valueOf(error);
            }
        }

        return result;
    }

    /**
     * The result depends only on the first argument: null gives null, and otherwise its formatted
     * code, such as "11.1". The DeviceRegistrationErrorInfo argument is not read.
     */
    public static String getFullSetupErrorCodeAnalytics(UpgradeFailedInfo upgradeFailedInfo, DeviceRegistrationErrorInfo info) {
        String result = null;

        if (upgradeFailedInfo != null) {
            result = formatErrorCode(upgradeFailedInfo);
            upgradeFailedInfo.getErrorCode();
        }

        return result;
    }

    /**
     * A null record gives null; otherwise the result is the "error" or "error.sub" string built by
     * formatFullErrorCode.
     */
    public static String getFullUpgradeErrorCode(UpgradeFailedInfo upgradeFailedInfo) {
        if (upgradeFailedInfo != null) {
            return UpgradeFailUtils.formatFullErrorCode(upgradeFailedInfo);
        }

        return null;
    }

    /**
     * Requires a non-null record, because its code is read without a check. The device name comes
     * from the stored device type through SetupUtils and fills every message that takes one.
     */
    public static String getFirmwareUpgradeErrorMsg(UpgradeFailedInfo upgradeFailedInfo) {
        String errorMessage;
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);

        switch (upgradeFailedInfo.getErrorCode()) {
            case LOCAL_OTA_ERROR_MD5_MISMATCH:
                errorMessage = AndroidApplication.getStringResource(R.string.send_fw_to_camera_md5_mismatch);
                break;
            // Flash failures, upgrading timeout and unknown share the generic upgrade-failed text.
            // The default branch gives that same text, so code 0 and unnamed values read the same
            // as these.
            case LOCAL_OTA_ERROR_FLASH_MD5_MISMATCH: //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_FLASH_ERROR:        //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_UPGRADING_TIMEOUT:  //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_UNKNOWN:
                errorMessage = AndroidApplication.getStringResource(R.string.fw_upgrade_in_pair_mode_failed, deviceName);
                break;
            // Code 11 lands here, including repeater records, which carry the same main code.
            case LOCAL_OTA_ERROR_SEND_DATA_TO_CAMERA_FAILED:  //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_RECEIVE_TIMEOUT:
            case LOCAL_OTA_ERROR_CONNECT_FAIL:
                errorMessage = AndroidApplication.getStringResource(R.string.send_fw_to_camera_failed, deviceName);
                break;
            // The download failure text is the only one besides the MD5 mismatch that takes no
            // device name.
            case LOCAL_OTA_ERROR_DOWNLOADING_FAILED:
                errorMessage = AndroidApplication.getStringResource(R.string.fw_download_failed);
                break;
            case LOCAL_OTA_ERROR_SCAN_CAMERA_FAILED:
                errorMessage = AndroidApplication.getStringResource(R.string.setup_error_start_scan_failed, deviceName);
                break;
            case LOCAL_OTA_ERROR_CONNECT_TO_CAMERA_FAILED:
                errorMessage = AndroidApplication.getStringResource(R.string.setup_error_connect_to_camera_failed, deviceName);
                break;
            default:
                errorMessage = AndroidApplication.getStringResource(R.string.fw_upgrade_in_pair_mode_failed, deviceName);
                break;

        }

        return errorMessage;
    }

    /**
     * Requires a non-null record. Codes that are not listed, such as 0 or any unnamed value, leave
     * the result null, so callers must handle a missing tips text. Several groups end up with the
     * same text: the generic group and the upgrading timeout both resolve to
     * getSendDataFailedTips.
     */
    public static String getFirmwareUpgradeErrorTips(UpgradeFailedInfo upgradeFailedInfo) {
        String errorTips = null;

        switch (upgradeFailedInfo.getErrorCode()) {
            // Both flash failures show only the udid_not_in_device_master_tip text, a single line
            // with no numbered steps.
            case LOCAL_OTA_ERROR_FLASH_MD5_MISMATCH: //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_FLASH_ERROR:
                errorTips = getUdidNotInMasterTips();
                break;
            case LOCAL_OTA_ERROR_DOWNLOADING_FAILED:
                errorTips = getConnectWifiFailedTips();
                break;
            case LOCAL_OTA_ERROR_MD5_MISMATCH:   //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_RECEIVE_TIMEOUT: //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_CONNECT_FAIL:   //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_CONNECT_TO_CAMERA_FAILED: //INTENTIONALLY FALL THROUGH
            case LOCAL_OTA_ERROR_UNKNOWN:
                errorTips = getGenericUpgradeTips();
                break;
            case LOCAL_OTA_ERROR_SCAN_CAMERA_FAILED:
                errorTips = getStartScanFailedTips();
                break;
            case LOCAL_OTA_ERROR_UPGRADING_TIMEOUT:
                errorTips = getUpgradingTimeoutTips();
                break;
            case LOCAL_OTA_ERROR_SEND_DATA_TO_CAMERA_FAILED:
                errorTips = getSendDataFailedTips();
                break;
            default:
                break;
        }

        return errorTips;
    }

    /**
     * Delegates to getSendDataFailedTips, so the generic group shows the send-data steps.
     */
    private static String getGenericUpgradeTips() {
        return getSendDataFailedTips();
    }

    /**
     * Each tip is wrapped by its setup_step_N resource, and the steps are joined with newlines.
     * Device type 1 gets its own three tips; every other type gets a different set ending with the
     * retry-downloading tip.
     */
    private static String getConnectWifiFailedTips() {
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);


        String errorTips;

        if (cameraDeviceType == 1) {
            String tip1 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_1);
            String tip2 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_2);
            String tip3 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_3);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_3, tip3);
        } else {
            String tip1 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_cherish_tip_1);
            String tip2 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_cherish_tip_2);
            String tip3 = AndroidApplication.getStringResource(R.string.retry_downloading_process_tip);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_3, tip3);

        }
        return errorTips;
    }


    private static String getUdidNotInMasterTips() {
        String retryTips = AndroidApplication.getStringResource(R.string.udid_not_in_device_master_tip);
        return retryTips;
    }

    private static String getUpgradingTimeoutTips() {
        String errorTips;
        errorTips = getSendDataFailedTips();
        return errorTips;
    }

    /**
     * Device type 1 gets three steps ending with retry pairing. Any other type gets four, adding
     * the switch_off_on_camera_tip step and ending with retry upgrading. The device name fills the
     * first tip and, for other types, the switch_off_on_camera_tip step as well.
     */
    private static String getSendDataFailedTips() {
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);

        String errorTips;

        if (cameraDeviceType == 1) {
            String tip1 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_ciao_tip_1, deviceName);
            String tip2 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_ciao_tip_2);
            String tip3 = AndroidApplication.getStringResource(R.string.retry_pairing_process_tip);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_3, tip3);
        } else {
            String tip1 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_1, deviceName);
            String tip2 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_2);
            String tip3 = AndroidApplication.getStringResource(R.string.switch_off_on_camera_tip, deviceName);
            String tip4 = AndroidApplication.getStringResource(R.string.retry_upgrading_process_tip);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_3, tip3) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_4, tip4);
        }
        return errorTips;
    }

    /**
     * Device type 1 gets two steps. Other types get three, with the device name in the first tip
     * and the local_ota_start_scan_failed_retry_process step last.
     */
    private static String getStartScanFailedTips() {
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);

        String errorTips;

        if (cameraDeviceType == 1) {
            String tip1 = AndroidApplication.getStringResource(R.string.start_scan_failed_ciao_tip_1);
            String tip2 = AndroidApplication.getStringResource(R.string.start_scan_failed_ciao_tip_2);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2);
        } else {
            String tip1 = AndroidApplication.getStringResource(R.string.start_scan_failed_cherish_tip_1, deviceName);
            String tip2 = AndroidApplication.getStringResource(R.string.start_scan_failed_cherish_tip_2);
            String tip3 = AndroidApplication.getStringResource(R.string.local_ota_start_scan_failed_retry_process);
            errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                    + AndroidApplication.getStringResource(R.string.setup_step_3, tip3);
        }
        return errorTips;
    }

    /**
     * Returns a status set to upgrading (4) that carries the given code as its error; no
     * UpgradeFailedInfo is involved.
     */
    public static LocalFirmwareStatus getLocalOtaUpgradingError(int subErrorCode) {
        LocalFirmwareStatus firmwareStatus = new LocalFirmwareStatus();

        firmwareStatus.setStatus(LOCAL_OTA_STATUS_UPGRADING);
        firmwareStatus.setError(subErrorCode);

        return firmwareStatus;
    }

    /**
     * Builds a reason string from the error code and, for most codes, appends the stored local OTA
     * firmware part. For example, with a part of 2, code 1 gives "MD5_mismatch_package_2". Scan
     * and connect-to-camera failures carry no package suffix. A null record and any unlisted code,
     * such as 0, 6 or 10, give "others_package_" plus the part.
     */
    public static String getLocalOtaFailReason(UpgradeFailedInfo info) {
        String fwFailReason = null;
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();

        if (info != null) {
            switch (info.getErrorCode()) {
                case LOCAL_OTA_ERROR_MD5_MISMATCH:
                    fwFailReason = "MD5_mismatch_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_FLASH_MD5_MISMATCH:
                    fwFailReason = "flash_MD5_mismatch_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_FLASH_ERROR:
                    fwFailReason = "flash_fail_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_RECEIVE_TIMEOUT:
                    fwFailReason = "receive_timeout_while_send_fw_over_to_camera_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_CONNECT_FAIL:
                    fwFailReason = "connect_fail_while_send_fw_over_to_camera_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_DOWNLOADING_FAILED:
                    fwFailReason = "download_fail_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_SEND_DATA_TO_CAMERA_FAILED:
                    fwFailReason = "send_data_to_camera_fail_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
                case LOCAL_OTA_ERROR_SCAN_CAMERA_FAILED:
                    fwFailReason = "scan_camera_fail";
                    break;
                case LOCAL_OTA_ERROR_CONNECT_TO_CAMERA_FAILED:
                    fwFailReason = "connect_to_camera_fail";
                    break;
                default:
                    fwFailReason = "others_package_" + cameraPreferences.getLocalOtaFirmwarePart();
                    break;
            }

        } else {
            fwFailReason = "others_package_" + cameraPreferences.getLocalOtaFirmwarePart();
        }

        return fwFailReason;
    }

    /**
     * Requires a non-null record. Only sub code 1 selects the send-firmware text; sub 2, -1 and
     * any other value get the generic upgrade-failed text.
     */
    public static String getRepeaterFirmwareUpgradeErrorMsg(UpgradeFailedInfo upgradeFailedInfo) {
        String errorMsg = "";
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);

        if (upgradeFailedInfo.getSubErrorCode() == REPEATER_LOCAL_OTA_SUB_ERR_UPLOAD_FW_FAILED) {
            errorMsg = AndroidApplication.getStringResource(R.string.send_fw_to_camera_failed, deviceName);
        } else {
            errorMsg = AndroidApplication.getStringResource(R.string.fw_upgrade_in_pair_mode_failed, deviceName);
        }

        return errorMsg;
    }

    /**
     * The argument is not read, so every repeater failure gets the same four steps. The first
     * three use the same resources as the non-type-1 send-data steps, but the last is retry
     * pairing rather than retry upgrading.
     */
    public static String getRepeaterFirmwareUpgradeErrorTips(UpgradeFailedInfo upgradeFailedInfo) {
        String errorTips = null;
        int cameraDeviceType = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(cameraDeviceType);

        String tip1 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_1, deviceName);
        String tip2 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_2);
        String tip3 = AndroidApplication.getStringResource(R.string.switch_off_on_camera_tip, deviceName);
        String tip4 = AndroidApplication.getStringResource(R.string.retry_pairing_process_tip);
        errorTips = AndroidApplication.getStringResource(R.string.setup_step_1, tip1) + "\n"
                + AndroidApplication.getStringResource(R.string.setup_step_2, tip2) + "\n"
                + AndroidApplication.getStringResource(R.string.setup_step_3, tip3) + "\n"
                + AndroidApplication.getStringResource(R.string.setup_step_4, tip4);
        return errorTips;
    }

    /**
     * Requires a non-null record. Sub code 2 gives "upgrade_failed_" followed by the stored
     * repeater OTA status code, so status 3 gives "upgrade_failed_3". Every other sub code,
     * including 1 and -1, gives "upload_failed".
     */
    public static String getRepeaterOtaFailReason(UpgradeFailedInfo info) {
        String fwFailReason;
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();

        if (info.getSubErrorCode() == REPEATER_LOCAL_OTA_SUB_ERR_UPGRADE_FAILED) {
            int repeaterOtaStatusCode = cameraPreferences.getRepeaterOtaStatusCode();

            fwFailReason = String.format(Locale.US, "%s_%d",
                                         "upgrade_failed", repeaterOtaStatusCode);
        } else {
            fwFailReason = "upload_failed";
        }

        return fwFailReason;
    }
}
