/*
 * Builds setup-failure records and turns them into user-facing messages, numbered troubleshooting
 * tips and compact code strings for display and analytics. The factory methods start from
 * newBaseFailInfo, which copies the camera UUID, firmware version and network SSID out of
 * SetupCameraPreferences. They then stamp an ERROR_ code as a decimal string and usually a
 * sub-error code read from the same preferences. The message, tip and reason methods parse that
 * string back to an int and switch on it, checking the stored device type first: type 4 takes the
 * repeater paths, and type 1 gets its own tip texts. Check-online failures (code 5) also consult a
 * DeviceRegistrationErrorInfo held in the app's simple cache under
 * "device_registration_error_key". Every member is static, and the only mutable shared state is
 * the lazily created cameraPreferences field; all other reads use fresh SetupCameraPreferences
 * instances, so results follow whatever preferences hold at call time.
 */
package com.galtaza.demo2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.google.gson.Gson;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.Locale;

public class SetupFailUtils {
    /**
     * Top-level error codes, stored in SetupFailInfo as their decimal string via String.valueOf,
     * so ERROR_CHECK_CAMERA_ONLINE_FAILED is kept as "5". The message, tip and reason switches
     * parse that string back to an int. A code that fails to parse ends up as 0, which matches no
     * message or tip case and yields the "unknown" reason.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_START_SCAN_FAILED = 1;
    public static final int ERROR_CONNECT_TO_CAMERA_FAILED = 2;
    public static final int ERROR_SEND_DATA_TO_CAMERA_FAILED = 3;
    public static final int ERROR_CONNECT_TO_HOME_WIFI_FAILED = 4;
    public static final int ERROR_CHECK_CAMERA_ONLINE_FAILED = 5;
    public static final int ERROR_CANNOT_GET_UUID_OR_FW_VERSION = 6;
    /**
     * Besides being a top-level code, the digit "7" is matched as the leading character of the
     * stored sub-error string in the repeater message and tip builders. The digits of
     * ERROR_SEND_TENANCY_URLS_FAILED ("8") and ERROR_UNKNOWN ("0") are matched there in the same
     * way.
     */
    public static final int ERROR_SETUP_REPEATER_FAILED = 7;
    public static final int ERROR_SEND_TENANCY_URLS_FAILED = 8;
    public static final int ERROR_UUID_NOT_IN_MASTER_LIST = 9;

    /**
     * These three step values (6 to 8) sit just above the per-step values 0 to 5 declared below,
     * so the two groups never share a number.
     */
    public static final int RE_SETUP_STEP_ALL = 6;
    public static final int RE_SETUP_STEP_INFO = 7;
    public static final int RE_SETUP_STEP_STATUS = 8;

    public static final int RE_SETUP_STEP_CONN = 0;
    public static final int RE_SETUP_STEP_LOGIN = 1;
    public static final int RE_SETUP_STEP_GET_VERSION = 2;
    public static final int RE_SETUP_STEP_SITE_SURVEY = 3;
    public static final int RE_SETUP_STEP_WLAN = 5;
    public static final int RE_SETUP_STEP_MAC_ADDR = 4;

    /**
     * Several sub-error values coincide, so a sub-error number cannot be told apart by value
     * alone. For example, SUB_ERROR_SCAN_RE_FAILED, SUB_ERROR_LOGIN_FIRST, SUB_ERROR_MQTT_RES_ERR
     * and SUB_ERROR_CODE_SEND_TOKEN_FAILED are all 1. Of this group, only SUB_ERROR_SCAN_RE_FAILED
     * and SUB_ERROR_CONNECT_RE_FAILED are referenced here, as trailing characters in
     * getRepeaterSetupErrorMessage.
     */
    public static final int SUB_ERROR_SCAN_RE_FAILED = 1;
    public static final int SUB_ERROR_OTHER_NOT = 2;
    public static final int SUB_ERROR_LOGIN_FIRST = 1;
    public static final int SUB_ERROR_CONNECT_RE_FAILED = 2;
    public static final int SUB_ERROR_ENCRYPT_MODE = 13;
    public static final int SUB_ERROR_PASS_LENGTH = 14;
    public static final int SUB_ERROR_CODE_UNKNOWN = 0;
    public static final int SUB_ERROR_CODE_SEND_TOKEN_FAILED = 1;
    public static final int SUB_ERROR_CODE_SEND_NETWORK_INFO_FAILED = 2;
    public static final int SUB_ERROR_CODE_SEND_ENCRYPTION_KEY_FAILED = 3;
    public static final int SUB_ERROR_DECRYPT_CMD = 15;
    public static final int SUB_ERROR_LOGIN_TIMEOUT = 4;
    public static final int SUB_ERROR_SSID_LENGTH = 10;
    public static final int SUB_ERROR_BSSID_FORMAT = 11;
    public static final int SUB_ERROR_CHANNEL_RANGE = 12;
    public static final int SUB_ERROR_MQTT_RES_ERR = 1;
    public static final int SUB_ERROR_CODE_DEVICE_NOT_IN_ACCOUNT = 5;
    public static final int SUB_ERROR_CODE_DEVICE_NOT_ONLINE = 6;
    public static final int SUB_ERROR_CODE_GET_FW_VERSION_FAILED = 1;
    public static final int SUB_ERROR_CODE_GET_MODEL_FAILED = 2;
    public static final int SUB_ERROR_CODE_GET_UDID_FAILED = 3;
    public static final int SUB_ERROR_CMD_TIMEOUT = 99;
    /**
     * Created by the first newBaseFailInfo call and reused on every later call. It has package
     * visibility, so other classes in this package can read or replace it. Every other method in
     * this class builds its own SetupCameraPreferences instead of going through this field.
     */
    static SetupCameraPreferences cameraPreferences;

    /**
     * Seeds a record with the UUID, firmware version and network SSID currently in preferences;
     * the two remaining constructor arguments are passed as empty strings. Because the values are
     * read when the record is built, a failure created before preferences are filled carries
     * whatever was stored at that moment.
     */
    private static SetupFailInfo newBaseFailInfo() {
        if (cameraPreferences == null) {
            cameraPreferences = new SetupCameraPreferences();
        }

        return new SetupFailInfo(cameraPreferences.getCameraUUID(),
                cameraPreferences.getFirmwareVersion(),
                cameraPreferences.getNetworkSsid(),
                "",
                "");
    }

    /**
     * Copies the stored sub-error string onto the record only when one is present. A null record
     * is ignored rather than failing. The preference is read from a new SetupCameraPreferences
     * rather than the cached field.
     */
    private static void applySubErrorCode(SetupFailInfo setupFailInfo) {
        if (setupFailInfo != null) {
            String statusCode = new SetupCameraPreferences().getSetupSubErrorCode();

            // An empty string and "0" both count as "no sub code". With "2" stored, the record
            // gets sub code "2", and getCurrentErrorCodeFormatted later renders a code-3 failure
            // as "3.2". With "0" stored, the record is left untouched.
            if (!TextUtils.isEmpty(statusCode) && !statusCode.equalsIgnoreCase(String.valueOf(ERROR_UNKNOWN))) {
                setupFailInfo.setSubErrorCode(statusCode);
            }
        }
    }

    /**
     * Each get...Error factory follows the same three steps: build the base record, set a fixed
     * top-level code, then attach the stored sub code if it is set and not "0". The attached sub
     * code is whatever preferences hold at that moment, regardless of which step stored it.
     */
    public static SetupFailInfo getErrorStartScanError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_START_SCAN_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getCannotConnectToCameraNetworkError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();
        setupFailInfo.setErrorCode(String.valueOf(ERROR_CONNECT_TO_CAMERA_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getSendDataToCameraError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_SEND_DATA_TO_CAMERA_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getConnectToHomeWifiError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_CONNECT_TO_HOME_WIFI_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getCheckingCameraOnlineFailError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_CHECK_CAMERA_ONLINE_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getUuidOrFirmwareVersionError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_CANNOT_GET_UUID_OR_FW_VERSION));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    /**
     * Applies the sub code inline with the same empty and "0" checks that applySubErrorCode uses,
     * so the result differs from the other factories only in its code, 7. The repeater message and
     * tip builders branch on this sub-code string, not on the top-level code.
     */
    public static SetupFailInfo getRepeaterSetupError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_SETUP_REPEATER_FAILED));

        String setupSubErrorCode = new SetupCameraPreferences().getSetupSubErrorCode();
        if (!TextUtils.isEmpty(setupSubErrorCode) && !setupSubErrorCode.equalsIgnoreCase(String.valueOf(ERROR_UNKNOWN))) {
            setupFailInfo.setSubErrorCode(setupSubErrorCode);
        }

        return setupFailInfo;
    }

    public static SetupFailInfo getSetTenancyUrlError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();

        setupFailInfo.setErrorCode(String.valueOf(ERROR_SEND_TENANCY_URLS_FAILED));
        applySubErrorCode(setupFailInfo);

        return setupFailInfo;
    }

    public static SetupFailInfo getUUIDNotInMasterListSetupError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();
        setupFailInfo.setErrorCode(String.valueOf(ERROR_UUID_NOT_IN_MASTER_LIST));
        applySubErrorCode(setupFailInfo);
        return setupFailInfo;
    }

    /**
     * The only factory that never reads the stored sub code; it just marks the record with code 0.
     */
    public static SetupFailInfo getUnknownError() {
        SetupFailInfo setupFailInfo = newBaseFailInfo();
        setupFailInfo.setErrorCode(String.valueOf(ERROR_UNKNOWN));
        return setupFailInfo;
    }

    /**
     * Produces the headline message shown for a failure. Device type 4 is delegated entirely to
     * the repeater builder. Every other type maps the parsed top-level code to one localized
     * string, filling in the model name where the text takes it.
     */
    public static String getSetupErrorMsg(SetupFailInfo setupFailInfo) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        int deviceType = setupCameraPreferences.getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        // The code stays 0 when the stored string is null or non-numeric, because parseInt throws
        // NumberFormatException in both cases and the catch only prints the stack trace.
        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(setupFailInfo.getErrorCode());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // device type 4 is the repeater
        if (deviceType == 4) {
            // The repeater path decides from the sub-code string alone, so the top-level code
            // parsed above has no effect for this device type.
            return getRepeaterSetupErrorMessage(setupFailInfo);
        }

        // Remains empty for ERROR_UNKNOWN, ERROR_SETUP_REPEATER_FAILED and any unlisted code,
        // since the switch has no default.
        String message = "";

        switch (errorCode) {
            case ERROR_START_SCAN_FAILED:
                message = AndroidApplication.getStringResource(R.string.setup_error_start_scan_failed, modelName);
                break;
            case ERROR_CONNECT_TO_CAMERA_FAILED:
                message = AndroidApplication.getStringResource(R.string.setup_error_connect_to_camera_failed, modelName);
                break;
            case ERROR_SEND_DATA_TO_CAMERA_FAILED:
                message = AndroidApplication.getStringResource(R.string.setup_error_send_data_to_camera_failed, modelName);
                break;
            case ERROR_CONNECT_TO_HOME_WIFI_FAILED:
                // Unlike the neighbouring cases, this text is fetched without the model name.
                message = AndroidApplication.getStringResource(R.string.setup_error_connect_to_home_wifi_failed);
                break;
            case ERROR_CHECK_CAMERA_ONLINE_FAILED:
                // Reads the registration outcome cached under "device_registration_error_key".
                // getCheckCameraOnlineFailedTips and getSetupFailReason read the same key, so
                // message, tips and reason agree as long as the cache is not changed in between.
                DeviceRegistrationErrorInfo errorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");

                if (errorInfo != null) {
                    message = getDeviceRegistrationErrorMessage(errorInfo);

                    // getDeviceRegistrationErrorMessage returns null when the cached setupError
                    // matches none of its cases. isEmpty treats that null like an empty string, so
                    // the generic online-failed text, which takes the model name and the app name,
                    // is used instead.
                    if (TextUtils.isEmpty(message)) {
                        message = AndroidApplication.getStringResource(R.string.setup_error_check_camera_online_failed,
                                modelName,
                                AppUtils.getAppName());
                    }
                } else {
                    message = AndroidApplication.getStringResource(R.string.setup_error_check_camera_online_failed,
                            modelName,
                            AppUtils.getAppName());
                }
                break;
            case ERROR_CANNOT_GET_UUID_OR_FW_VERSION:
                message = AndroidApplication.getStringResource(R.string.setup_error_get_information_failed, modelName);
                break;
            case ERROR_SEND_TENANCY_URLS_FAILED:
                message = AndroidApplication.getStringResource(R.string.setup_error_send_tenancy_url_failed, modelName);
                break;
            case ERROR_UUID_NOT_IN_MASTER_LIST:
                // The server-list text and the contact-support line are joined with a newline,
                // giving a two-line message.
                message = AndroidApplication.getStringResource(R.string.setup_msg_udid_not_upload_to_server) + "\n" + getContactSupportMessage();
                break;
        }

        return message;
    }

    /**
     * Maps the registration error to a specific explanation. Timeout and server-connection
     * failures may gain a signal-strength line, while the two remaining named cases end with the
     * contact-support line. Returns null for a null input or any setupError value not listed.
     */
    private static String getDeviceRegistrationErrorMessage(DeviceRegistrationErrorInfo errorInfo) {
        String errorMessage = null;

        if (errorInfo != null) {
            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            String modelName = SetupUtils.getSetupModelName(setupCameraPreferences.getDeviceType());
            int wifiSignalLevel = setupCameraPreferences.getSetupWifiSignalLevel();

            switch (errorInfo.getSetupError()) {
                case DeviceRegistrationErrorInfo.ERROR_CODE_TIMEOUT:
                    errorMessage = AndroidApplication.getStringResource(R.string.setup_msg_unable_connect_to_router, modelName);

                    // The signal line is appended only when the stored level is at or above -120.
                    // For example, -121 leaves the message without it, while -60 adds it on a new
                    // line.
                    if (wifiSignalLevel >= -120) {
                        // add wifi signal message
                        errorMessage += "\n" + getWifiSignalDetectedMessage();
                    }

                    break;
                case DeviceRegistrationErrorInfo.ERROR_CODE_FAIL_TO_CONN_SERVER:
                    errorMessage = AndroidApplication.getStringResource(R.string.setup_msg_unable_connect_to_server, modelName);

                    // Uses the same -120 threshold as the timeout case above.
                    if (wifiSignalLevel >= -120) {
                        // add wifi signal message
                        errorMessage += "\n" + getWifiSignalDetectedMessage();
                    }

                    break;
                case DeviceRegistrationErrorInfo.ERROR_CODE_UDID_NOT_IN_SERVER_LIST:
                    // This branch and the next both end with the shared contact-support line on a
                    // second line.
                    errorMessage = AndroidApplication.getStringResource(R.string.setup_msg_udid_not_upload_to_server) + "\n" + getContactSupportMessage();
                    break;
                case DeviceRegistrationErrorInfo.ERROR_CODE_INVALID_TOKEN:
                    errorMessage = AndroidApplication.getStringResource(R.string.setup_msg_auth_token_changed, modelName) + "\n" + getContactSupportMessage();
                    break;
            }
        }

        return errorMessage;
    }

    /**
     * Re-reads the signal level from a new preferences instance and passes it through NetworkUtils
     * to get a text label, which fills the signal-detected template.
     */
    private static String getWifiSignalDetectedMessage() {
        return AndroidApplication.getStringResource(R.string.setup_msg_wifi_signal_detected,
                NetworkUtils.getWifiSignalStrengthLevelText(new SetupCameraPreferences().getSetupWifiSignalLevel()));
    }

    /**
     * Fills the contact-support template with the separately localized support label.
     */
    private static String getContactSupportMessage() {
        return AndroidApplication.getStringResource(R.string.setup_msg_contact_support, AndroidApplication.getStringResource(R.string.support_label));
    }

    /**
     * Builds the repeater headline by testing the first and last characters of the stored
     * sub-error string as text, not as parsed numbers. Returns null when the record or its sub
     * code is null. Any non-null sub code, even an empty one, gets one of the messages below.
     */
    private static String getRepeaterSetupErrorMessage(SetupFailInfo setupFailInfo) {
        String setupRepeaterErrorMessage = null;

        if (setupFailInfo != null) {
            String subErrorCode = setupFailInfo.getSubErrorCode();

            if (subErrorCode != null) {
                String modelName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
                String babyUnitText = AndroidApplication.getStringResource(R.string.baby_unit_label);

                // For example, a sub code "01" starts with "0" and ends with "1", which selects
                // the start-scan text. A sub code "02" selects the connect-to-camera text, which
                // receives modelName for both of its format arguments.
                if (subErrorCode.startsWith(String.valueOf(ERROR_UNKNOWN))) {
                    if (subErrorCode.endsWith(String.valueOf(SUB_ERROR_SCAN_RE_FAILED))) {
                        setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.setup_error_start_scan_failed, modelName);
                    } else {
                        setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.setup_error_connect_to_camera_failed, modelName, modelName);
                    }
                } else if (subErrorCode.startsWith(String.valueOf(ERROR_SETUP_REPEATER_FAILED))) {
                    // Any sub code starting with "7" gets this text regardless of how it ends.
                    setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.configure_device_failed_msg, babyUnitText);
                } else if (subErrorCode.startsWith(String.valueOf(ERROR_SEND_TENANCY_URLS_FAILED))) {
                    // When the sub code starts with "8", an ending of "2"
                    // (SUB_ERROR_CONNECT_RE_FAILED) selects the cannot-locate-repeater text. Any
                    // other ending, such as in "81", selects the no-response-from-baby-unit text.
                    if (subErrorCode.endsWith(String.valueOf(SUB_ERROR_CONNECT_RE_FAILED))) {
                        setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.baby_unit_unable_locate_repeater, babyUnitText, modelName);
                    } else {
                        setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.failed_to_get_res_from_baby_unit, babyUnitText);
                    }
                } else {
                    // Every other leading character ends here, for example "1" or "5", and so does
                    // an empty sub code, since startsWith fails for it.
                    setupRepeaterErrorMessage = AndroidApplication.getStringResource(R.string.communicate_with_repeater_err, modelName);
                }
            }
        }

        return setupRepeaterErrorMessage;
    }

    /**
     * Returns the code string meant for display: normally the formatted "code.sub" string. For
     * non-repeater check-online failures, the mapped registration code replaces it when one
     * exists. Returns null for a null record.
     */
    public static String getFullSetupErrorCode(SetupFailInfo setupFailInfo, DeviceRegistrationErrorInfo deviceRegistrationErrorInfo) {
        String fullErrorCode = null;

        if (setupFailInfo != null) {
            int deviceType = new SetupCameraPreferences().getDeviceType();
            fullErrorCode = getCurrentErrorCodeFormatted(setupFailInfo);
            String errorCode = setupFailInfo.getErrorCode();

            // The string comparison means the record must hold exactly "5". Device type 4 always
            // keeps its own formatted code.
            if (deviceType != 4 && String.valueOf(ERROR_CHECK_CAMERA_ONLINE_FAILED).equals(errorCode)) {
                String deviceRegistrationErrorCode = getDeviceRegistrationErrorCode(deviceRegistrationErrorInfo);

                if (!TextUtils.isEmpty(deviceRegistrationErrorCode)) {
                    // For example, a record "5" with sub code "3", combined with a registration
                    // setupError of 1, reports "5.2" instead of "5.3". A setupError with no
                    // mapping keeps "5.3".
                    fullErrorCode = deviceRegistrationErrorCode;
                }
            }
        }

        return fullErrorCode;
    }

    /**
     * The analytics variant keeps the formatted code and appends the registration code after a
     * slash instead of replacing it. It also skips the device-type check, so repeaters get the
     * suffix too.
     */
    public static String getFullSetupErrorCodeAnalytics(SetupFailInfo setupFailInfo, DeviceRegistrationErrorInfo deviceRegistrationErrorInfo) {
        String fullErrorCode = null;

        if (setupFailInfo != null) {
            fullErrorCode = getCurrentErrorCodeFormatted(setupFailInfo);
            String errorCode = setupFailInfo.getErrorCode();

            if (String.valueOf(SetupFailUtils.ERROR_CHECK_CAMERA_ONLINE_FAILED).equals(errorCode)) {
                String deviceRegistrationErrorCode = getDeviceRegistrationErrorCode(deviceRegistrationErrorInfo);
                if (!TextUtils.isEmpty(deviceRegistrationErrorCode)) {
                    // For example, error "5" with sub code "3" and a cached setupError of 0 gives
                    // "5.3/5.1". Without a sub code the same input gives "5/5.1".
                    fullErrorCode = String.format(Locale.US, "%s/%s", fullErrorCode, deviceRegistrationErrorCode);
                }
            }
        }

        return fullErrorCode;
    }

    /**
     * Converts the raw setupError into a dotted code under ERROR_CHECK_CAMERA_ONLINE_FAILED: 0
     * gives "5.1", 1 gives "5.2", 400 gives "5.3" and 401 gives "5.4". A null input or any other
     * value returns null, which both full-code methods treat as "no registration code".
     */
    public static String getDeviceRegistrationErrorCode(DeviceRegistrationErrorInfo deviceRegistrationErrorInfo) {
        String errorCode = null;

        if (deviceRegistrationErrorInfo != null) {
            switch (deviceRegistrationErrorInfo.getSetupError()) {
                case 0:
                    errorCode = ERROR_CHECK_CAMERA_ONLINE_FAILED + ".1";
                    break;
                case 1:
                    errorCode = ERROR_CHECK_CAMERA_ONLINE_FAILED + ".2";
                    break;
                case 400:
                    errorCode = ERROR_CHECK_CAMERA_ONLINE_FAILED + ".3";
                    break;
                case 401:
                    errorCode = ERROR_CHECK_CAMERA_ONLINE_FAILED + ".4";
                    break;
            }
        }

        return errorCode;
    }

    /**
     * A single tip line that uses only the model name. It takes no record and has no device-type
     * branch.
     */
    private static String getConnectToCameraFailedTips() {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);

        return AndroidApplication.getStringResource(R.string.connect_to_camera_failed_tip, modelName);
    }

    /**
     * Joins code and sub code with a dot: code "3" and sub code "2" give "3.2". A null or empty
     * sub code leaves just "3", and a null record returns null.
     */
    public static String getCurrentErrorCodeFormatted(SetupFailInfo setupFailInfo) {
        String codeFormatted = null;

        if (setupFailInfo != null) {
            codeFormatted = setupFailInfo.getErrorCode();
            String subErrorCode = setupFailInfo.getSubErrorCode();

            if (!TextUtils.isEmpty(subErrorCode)) {
                codeFormatted = String.format(Locale.US, "%s.%s", codeFormatted, subErrorCode);
            }
        }

        return codeFormatted;
    }

    /**
     * Produces the numbered troubleshooting text that goes with getSetupErrorMsg. Device type 4 is
     * routed to the repeater tips. Other types dispatch on the parsed top-level code to one
     * builder per code.
     */
    public static String getSetupErrorTips(SetupFailInfo setupFailInfo) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        int deviceType = setupCameraPreferences.getDeviceType();
        int errorCode = 0;
        // Returned unchanged for codes with no case, namely 0, 7 and anything unlisted, so callers
        // get an empty string rather than null on those paths.
        String message = "";

        if (deviceType == 4) {
            // This check runs before parsing, so the repeater path never depends on the top-level
            // code. It returns null when the record or its sub code is null.
            return getRepeaterSetupErrorTips(setupFailInfo);
        }

        try {
            // As in getSetupErrorMsg, a null or non-numeric code falls back to 0 after the stack
            // trace is printed.
            errorCode = Integer.parseInt(setupFailInfo.getErrorCode());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        switch (errorCode) {
            case ERROR_START_SCAN_FAILED:
                message = getStartScanFailedTips();
                break;
            case ERROR_CONNECT_TO_CAMERA_FAILED:
                message = getConnectToCameraFailedTips();
                break;
            case ERROR_SEND_DATA_TO_CAMERA_FAILED:
                message = getSendDataToCameraFailedTips(setupFailInfo);
                break;
            case ERROR_CONNECT_TO_HOME_WIFI_FAILED:
                message = getConnectToHomeWifiFailedTips(setupFailInfo);
                break;
            case ERROR_CHECK_CAMERA_ONLINE_FAILED:
                message = getCheckCameraOnlineFailedTips(setupFailInfo);
                break;
            case ERROR_CANNOT_GET_UUID_OR_FW_VERSION:
                message = getRetrieveCameraInfoFailedTips(setupFailInfo);
                break;
            case ERROR_SEND_TENANCY_URLS_FAILED:
                message = getSendTenancyUrlsFailedTips(setupFailInfo);
                break;
            case ERROR_UUID_NOT_IN_MASTER_LIST:
                message = getUuidNotInMasterListTip();
                break;
        }

        return message;
    }

    /**
     * Device type 1 gets two numbered steps, and every other type gets three, the first of which
     * includes the model name. No reset-factory step is added for this error.
     */
    private static String getStartScanFailedTips() {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);

        String errorMessage;

        if (deviceType == 1) {
            // Ciao
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.start_scan_failed_ciao_tip_1);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.start_scan_failed_ciao_tip_2);

            // Each step is wrapped in its own numbered template (setup_step_1, setup_step_2, ...)
            // and the steps are joined by newlines. The other tip builders assemble their text the
            // same way.
            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2);

        } else {
            // Cherish
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.start_scan_failed_cherish_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.start_scan_failed_cherish_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.start_scan_failed_cherish_tip_3);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);
        }

        return errorMessage;
    }

    /**
     * Both branches produce three steps. Only the branch for types other than 1 can add a fourth
     * reset-factory step, so resetFactoryMessage goes unused for type 1.
     */
    private static String getSendDataToCameraFailedTips(SetupFailInfo setupFailInfo) {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        String resetFactoryMessage = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, AndroidApplication.getStringResource(R.string.here_label));
        String errorMessage;

        if (deviceType == 1) {
            // Ciao
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_ciao_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_ciao_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.retry_pairing_process_tip);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);

        } else {
            // Cherish
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.send_data_to_camera_failed_cherish_tip_3, modelName);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);

            // The extra step is numbered 4 because it follows the three fixed steps; the UUID and
            // firmware come from the record, not from preferences.
            if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_4, resetFactoryMessage);
            }
        }

        return errorMessage;
    }

    /**
     * Same shape as the send-data tips: three fixed steps per branch, plus an optional fourth
     * reset step outside type 1. None of these steps takes the model name.
     */
    private static String getConnectToHomeWifiFailedTips(SetupFailInfo setupFailInfo) {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String resetFactoryMessage = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, AndroidApplication.getStringResource(R.string.here_label));
        String errorMessage;

        if (deviceType == 1) {
            // Ciao
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_1);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_ciao_tip_3);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);

        } else {
            // Cherish
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_cherish_tip_1);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_cherish_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.connect_to_home_wifi_failed_cherish_tip_3);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);

            if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_4, resetFactoryMessage);
            }
        }

        return errorMessage;
    }

    /**
     * Chooses tips from the cached registration outcome first. A setupError of 0 gives five
     * router-focused steps and 1 gives three internet and firewall steps, each with an optional
     * reset step after them. With no cache entry or any other value, it falls back to the
     * device-type tips below.
     */
    private static String getCheckCameraOnlineFailedTips(SetupFailInfo setupFailInfo) {
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        int deviceType = setupCameraPreferences.getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        String resetFactoryMessage = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, AndroidApplication.getStringResource(R.string.here_label));
        String errorMessage = null;

        // check last setup error, and proper tips
        DeviceRegistrationErrorInfo errorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");

        if (errorInfo != null) {
            // Logs the cached object as JSON through Gson at debug level so the chosen branch can
            // be traced in the log.
            Log.d("SetupFailUtils", "getCheckCameraOnlineFailedTips, found setup log: " + new Gson().toJson(errorInfo));

            // Switches on the raw values 0 and 1, the same values getDeviceRegistrationErrorCode
            // maps to "5.1" and "5.2".
            switch (errorInfo.getSetupError()) {
                case 0:
                    String setupStep1 = AndroidApplication.getStringResource(R.string.check_router_wifi_password_tip);
                    String setupStep2;

                    // When NetworkUtils reports the stored level as weak, the signal-strength text
                    // is placed in front of the move-closer advice. Otherwise step 2 holds only
                    // the move-closer advice.
                    if (NetworkUtils.isWifiSignalWeak(setupCameraPreferences.getSetupWifiSignalLevel())) {
                        setupStep2 = AndroidApplication.getStringResource(R.string.provided_the_wifi_signal_detected_tip,
                                NetworkUtils.getWifiSignalStrengthLevelText(setupCameraPreferences.getSetupWifiSignalLevel())) + " "
                                + AndroidApplication.getStringResource(R.string.bring_your_camera_closer_to_your_router_tip, modelName);
                    } else {
                        setupStep2 = AndroidApplication.getStringResource(R.string.bring_your_camera_closer_to_your_router_tip, modelName);
                    }

                    String setupStep3 = AndroidApplication.getStringResource(R.string.make_sure_wifi_frequency_support_tip, modelName);
                    String setupStep4 = AndroidApplication.getStringResource(R.string.mesh_router_tip);
                    String setupStep5 = AndroidApplication.getStringResource(R.string.retry_pairing_process_tip);

                    errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, setupStep1) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_2, setupStep2) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_3, setupStep3) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_4, setupStep4) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_5, setupStep5);

                    if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                        // Numbered 6 because it follows the five fixed steps of this branch.
                        errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_6, resetFactoryMessage);
                    }
                    break;
                case 1:
                    String setupStep1New = AndroidApplication.getStringResource(R.string.check_wifi_internet_connection_tip);
                    String setupStep2New = AndroidApplication.getStringResource(R.string.check_firewall_tip, modelName);
                    String setupStep3New = AndroidApplication.getStringResource(R.string.retry_pairing_process_tip);

                    errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, setupStep1New) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_2, setupStep2New) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_3, setupStep3New);

                    if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                        // Numbered 4 here because this branch has only three fixed steps.
                        errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_4, resetFactoryMessage);
                    }
                    break;
            }
        }

        // Reached when nothing was cached or the cached setupError is neither 0 nor 1 (for example
        // 400). Both device-type branches give four steps.
        if (errorMessage == null) {
            if (deviceType == 1) {
                // Ciao
                String troubleShooting1 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_ciao_tip_1);
                String troubleShooting2 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_ciao_tip_2, modelName);
                String troubleShooting3 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_ciao_tip_3, modelName);
                String troubleShooting4 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_ciao_tip_4);

                errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_4, troubleShooting4);

            } else {
                // Cherish
                String troubleShooting1 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_cherish_tip_1);
                String troubleShooting2 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_cherish_tip_2, modelName);
                // Unlike the type 1 branch, the third step here takes the app name instead of the
                // model name.
                String troubleShooting3 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_cherish_tip_3, AppUtils.getAppName());
                String troubleShooting4 = AndroidApplication.getStringResource(R.string.check_camera_online_failed_cherish_tip_4);

                errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3) + "\n" +
                        AndroidApplication.getStringResource(R.string.setup_step_4, troubleShooting4);

                if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                    // Numbered 5 because this fallback has four fixed steps; type 1 never gets the
                    // reset step.
                    errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_5, resetFactoryMessage);
                }
            }
        }

        return errorMessage;
    }

    /**
     * Three steps per branch, with the model name in the first step and, for types other than 1,
     * in the third. The starting empty string is always overwritten, since both branches assign a
     * message.
     */
    private static String getRetrieveCameraInfoFailedTips(SetupFailInfo setupFailInfo) {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        String resetFactoryMessage = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, AndroidApplication.getStringResource(R.string.here_label));
        String errorMessage = "";

        if (deviceType == 1) {
            // Ciao
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_ciao_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_ciao_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_ciao_tip_3);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);
        } else {
            // Cherish
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_cherish_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_cherish_tip_2);
            String troubleShooting3 = AndroidApplication.getStringResource(R.string.retrieve_camera_info_failed_cherish_tip_3, modelName);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_3, troubleShooting3);

            if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_4, resetFactoryMessage);
            }
        }

        return errorMessage;
    }

    /**
     * Two steps per branch, so the optional reset step for types other than 1 becomes step 3.
     */
    private static String getSendTenancyUrlsFailedTips(SetupFailInfo setupFailInfo) {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        String resetFactoryMessage = AndroidApplication.getStringResource(R.string.setup_tips_reset_factory, AndroidApplication.getStringResource(R.string.here_label));
        String errorMessage;

        if (deviceType == 1) {
            // Ciao
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.send_tenancy_urls_failed_ciao_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.send_tenancy_urls_failed_ciao_tip_2);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2);
        } else {
            // Cherish
            String troubleShooting1 = AndroidApplication.getStringResource(R.string.send_tenancy_urls_failed_cherish_tip_1, modelName);
            String troubleShooting2 = AndroidApplication.getStringResource(R.string.send_tenancy_urls_failed_cherish_tip_2, modelName);

            errorMessage = AndroidApplication.getStringResource(R.string.setup_step_1, troubleShooting1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_step_2, troubleShooting2);

            if (needResetFactoryTip(setupFailInfo.getUuid(), setupFailInfo.getFirmwareVersion())) {
                errorMessage += "\n" + AndroidApplication.getStringResource(R.string.setup_step_3, resetFactoryMessage);
            }
        }

        return errorMessage;
    }

    /**
     * A single untemplated tip, not wrapped in a numbered step.
     */
    private static String getUuidNotInMasterListTip() {
        return AndroidApplication.getStringResource(R.string.udid_not_in_device_master_tip);
    }

    /**
     * Builds the repeater tips from the leading character of the stored sub-error string,
     * mirroring getRepeaterSetupErrorMessage. The "0" prefix has no branch of its own here, so it
     * gets the generic reset tips. Returns null when the record or its sub code is null.
     */
    private static String getRepeaterSetupErrorTips(SetupFailInfo setupFailInfo) {
        int deviceType = new SetupCameraPreferences().getDeviceType();
        String modelName = SetupUtils.getSetupModelName(deviceType);
        String babyUnitText = AndroidApplication.getStringResource(R.string.baby_unit_label);
        String hereLabel = AndroidApplication.getStringResource(R.string.here_label);
        // Built once and reused in both the tenancy-URL and the default branch, each of which ends
        // its reset advice with it.
        String tapHereTip = AndroidApplication.getStringResource(R.string.setup_repeater_tap_here_tip, hereLabel);

        if (setupFailInfo != null) {
            String subErrorCode = setupFailInfo.getSubErrorCode();

            if (subErrorCode != null) {
                if (subErrorCode.startsWith(String.valueOf(ERROR_SETUP_REPEATER_FAILED))) {
                    // Step 1 joins the power-on text and the move-near-router text with a space
                    // into one numbered step.
                    String setupStep1 = AndroidApplication.getStringResource(R.string.ensure_baby_unit_power_on_connected_to_router, babyUnitText)
                            + " " + AndroidApplication.getStringResource(R.string.bring_baby_unit_near_the_router, babyUnitText);
                    String setupStep2 = AndroidApplication.getStringResource(R.string.send_device_log_for_further_investigation) + " " +
                            AndroidApplication.getStringResource(R.string.tap_to_send_device_log, hereLabel);

                    return AndroidApplication.getStringResource(R.string.setup_step_1, setupStep1) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_2, setupStep2);

                } else if (subErrorCode.startsWith(String.valueOf(ERROR_SEND_TENANCY_URLS_FAILED))) {
                    // Unlike the message builder, the ending of the sub code is not examined, so
                    // "82" and "81" get the same three steps.
                    String setupStep1 = AndroidApplication.getStringResource(R.string.ensure_baby_unit_connected_to_router, babyUnitText);
                    String setupStep2 = AndroidApplication.getStringResource(R.string.check_extend_led_turn_on, modelName) + " " +
                            AndroidApplication.getStringResource(R.string.reset_repeater_try_pairing_again, modelName) + " " + tapHereTip;
                    String setupStep3 = AndroidApplication.getStringResource(R.string.send_device_log_for_further_investigation) + " " +
                            AndroidApplication.getStringResource(R.string.tap_to_send_device_log, hereLabel);

                    return AndroidApplication.getStringResource(R.string.setup_step_1, setupStep1) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_2, setupStep2) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_3, setupStep3);

                } else {
                    // Covers every other sub code, including ones starting with "0" and empty
                    // strings, with two steps: reset the repeater and restart setup.
                    String setupStep1 = AndroidApplication.getStringResource(R.string.ensure_repeater_reset_properly, modelName)
                            + " " + tapHereTip;
                    String setupStep2 = AndroidApplication.getStringResource(R.string.restart_setup);

                    return AndroidApplication.getStringResource(R.string.setup_step_1, setupStep1) + "\n" +
                            AndroidApplication.getStringResource(R.string.setup_step_2, setupStep2);
                }
            }
        }

        return null;
    }

    /**
     * Extends the analytics reason with the stored pairing-failure count after a slash.
     */
    public static String getSetupFailedReasonWithTimes(SetupFailInfo setupFailInfo) {
        String setupFailedReason = getSetupFailReason(setupFailInfo);
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        int pairFailCount = setupCameraPreferences.getPairFailCount();
        // Only a positive count is appended: a reason ending "[1]" with count 3 becomes
        // "...[1]/3", and a count of 0 leaves the reason unchanged.
        if (pairFailCount > 0) {
            setupFailedReason = String.format(Locale.US, "%s/%s", setupFailedReason, pairFailCount);
        }

        return setupFailedReason;
    }

    /**
     * Builds a fixed English reason string for analytics, followed by the bracketed analytics
     * code. Returns null only for a null record.
     */
    public static String getSetupFailReason(SetupFailInfo setupFailInfo) {
        String reason = null;

        if (setupFailInfo != null) {
            int errorCodeInt = 0;

            try {
                // A null or non-numeric code leaves 0, which reaches the default "unknown" branch.
                errorCodeInt = Integer.parseInt(setupFailInfo.getErrorCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Read before the switch because the bracketed analytics code below needs it for
            // check-online failures.
            DeviceRegistrationErrorInfo errorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");

            switch (errorCodeInt) {
                case ERROR_START_SCAN_FAILED:
                    reason = "cannot detect the Device SSID";
                    break;
                case ERROR_CONNECT_TO_CAMERA_FAILED:
                    reason = "cannot connect to Device SSID";
                    break;
                case ERROR_SEND_DATA_TO_CAMERA_FAILED:
                // Codes 3 and 8 fall through to one shared reason text.
                case ERROR_SEND_TENANCY_URLS_FAILED:
                    reason = "cannot send the Server info to Device";
                    break;
                case ERROR_CONNECT_TO_HOME_WIFI_FAILED:
                    reason = "cannot connect back to Router";
                    break;
                case ERROR_CHECK_CAMERA_ONLINE_FAILED:
                    reason = "cannot detect Device is online in Network";
                    break;
                case ERROR_CANNOT_GET_UUID_OR_FW_VERSION:
                    reason = "cannot get information from the Device";
                    break;
                case ERROR_UUID_NOT_IN_MASTER_LIST:
                    reason = "not present in device Master";
                    break;
                default:
                    reason = "unknown";
                    break;
            }

            // For example, error "5" with no sub code and a cached setupError of 1 produces
            // "cannot detect Device is online in Network[5/5.2]". For code 1 with no sub code it
            // produces "cannot detect the Device SSID[1]".
            reason += String.format(Locale.US, "[%s]", getFullSetupErrorCodeAnalytics(setupFailInfo, errorInfo));
        }

        return reason;
    }

    /**
     * True only when DeviceCap's check accepts the UUID and the firmware version equals "03.03.04"
     * ignoring case. A null firmware version makes equalsIgnoreCase return false, so the reset
     * step is then left out.
     */
    public static boolean needResetFactoryTip(String uuid, String firmwareVersion) {
        return DeviceCap.isCherishDevice(uuid) && "03.03.04".equalsIgnoreCase(firmwareVersion);
    }
}
