/*
 * Static helpers for the device setup flow: choosing a device address from the phone's IP,
 * matching Wi-Fi SSIDs against prefix lists, and mapping numeric device types to names.
 * getSsidList picks a prefix array by list type and by two brand checks in AppUtils; isCameraSsid
 * and getCameraModelFromSSID both scan the type 0 list (the default branch) in array order.
 * syncSetupWifiInfoSaved compares an SSID with the one saved in SetupCameraPreferences and clears
 * the saved setup Wi-Fi info when they differ.
 */
package com.galtaza.demo2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.utils.AppUtils;
import com.utils.PublicConstant1;

public class SetupUtils {

    public static String getCameraIp(String ipValue) {
        if (ipValue == null) {
            return "";
        }
        if (ipValue.startsWith("192.168.0")) {
            return "192.168.0.254";
        } else if (ipValue.startsWith("192.168.193")) {
            return "192.168.193.1";
        } else {
            return "192.168.222.1";
        }
    }

    /**
     * Returns the three characters right after the first matching prefix from the type 0 list, so
     * list order matters. Fewer than three trailing characters give only those that remain.
     */
    public static String getCameraModelFromSSID(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            String[] list = getSsidList(0);
            for (String ssidPrefix : list) {
                if (ssid.startsWith(ssidPrefix)) {
                    // E.g. with a prefix "Cam-", the SSID "Cam-X1Y2" gives "X1Y" and "Cam-X" gives
                    // "X"; an SSID equal to the prefix gives "".
                    return ssid.substring(ssidPrefix.length(), Math.min(ssid.length(), ssidPrefix.length() + 3));
                }
            }
        }
        return "";
    }

    /**
     * Any code outside 1 to 5, including 0 and negatives, gives "Unknown".
     */
    public static String getDeviceTypeName(int deviceType) {
        switch (deviceType) {
            case 1:
                return "Doorbell Series";
            case 2:
                return "Baby Series";
            case 3:
                return "Home Series";
            case 4:
                return "Range Extender";
            case 5:
                return "Air Purifier";
            default:
                return "Unknown";
        }
    }

    /**
     * Only one leading "v" or "V" is removed: "V1.2.3" gives "1.2.3", "1.2.3" comes back
     * unchanged, and null stays null.
     */
    public static String getRepeaterVersionWithoutPrefix(String version) {
        if (version != null && version.toLowerCase().startsWith("v")) {
            return version.substring(1);
        } else {
            return version;
        }
    }

    /**
     * Only 4, 1 and 5 have their own names; every other value, including 2 and 3, falls back to
     * the camera model name.
     */
    public static String getSetupModelName(int sdkDeviceType) {
        switch (sdkDeviceType) {
            case 4:
                return AndroidApplication.getStringResource(R.string.repeater_model_name);
            case 1:
                return AndroidApplication.getStringResource(R.string.doorbell_model_name);
            case 5:
                return AndroidApplication.getStringResource(R.string.air_purifier_model_name);
            default:
                return AndroidApplication.getStringResource(R.string.camera_model_name);

        }
    }

    /**
     * For types 1, 2, 3 and the default, the brand check tested first wins when both are true, and
     * the unbranded list is used when neither is; types 4 and 5 return one list whatever the
     * brand.
     */
    public static String[] getSsidList(int type) {
        boolean isKodak = AppUtils.isKodakApp();
        boolean isAlecto = AppUtils.isAlectoApp();
        switch (type) {
            case 4:
                return PublicConstant1.REPEATER_SSID_LIST;
            case 2:
                if (isKodak) {
                    return PublicConstant1.FRONTIER_SSID_LIST_KODAK;
                }
                if (isAlecto) {
                    return PublicConstant1.FRONTIER_SSID_LIST_ALECTO;
                }
                return PublicConstant1.FRONTIER_SSID_LIST;
            case 1:
                if (isKodak) {
                    return PublicConstant1.CHERISH_SSID_LIST_KODAK;
                }
                if (isAlecto) {
                    return PublicConstant1.CHERISH_SSID_LIST_ALECTO;
                }
                return PublicConstant1.CHERISH_SSID_LIST;
            case 3:
                if (isKodak) {
                    return PublicConstant1.DOORBELL_SSID_LIST_KODAK;
                }
                if (isAlecto) {
                    return PublicConstant1.DOORBELL_SSID_LIST_ALECTO;
                }
                return PublicConstant1.DOORBELL_SSID_LIST;
            case 5:
                return PublicConstant1.ALL_SSID_LIST_AIR_PURIFIER;
            default:
                if (isKodak) {
                    return PublicConstant1.ALL_SSID_LIST_KODAK;
                }
                if (isAlecto) {
                    return PublicConstant1.ALL_SSID_LIST_ALECTO;
                }
                return PublicConstant1.CAMERA_SSID_LIST;
        }
    }

    /**
     * Uses the same list and scan as getCameraModelFromSSID, so this is true exactly when that
     * method finds a prefix, even where it returns "" because nothing follows the prefix.
     */
    public static boolean isCameraSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        String[] list = getSsidList(0);
        for (String ssidPrefix : list) {
            if (ssid.startsWith(ssidPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks five fixed, case-sensitive prefixes, not any list from getSsidList, so the brand
     * checks have no effect here.
     */
    public static boolean isEncryptedCameraSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }

        if (ssid.startsWith("Camera-VA") ||
                ssid.startsWith("VendoCam-C") ||
                ssid.startsWith("VendoCam-F") ||
                ssid.startsWith("NordaCam-C") ||
                ssid.startsWith("NordaCam-F")) {
            return true;
        }

        return false;
    }

    /**
     * Only clears and never saves the new SSID; a null or empty ssid leaves the preferences alone,
     * and a non-empty one compared with a null saved value counts as changed.
     */
    public static void syncSetupWifiInfoSaved(String ssid) {
        SetupCameraPreferences preferences = new SetupCameraPreferences();

        String ssidSaved = preferences.getSetupWifiSsidSaved();

        if (!TextUtils.isEmpty(ssid)) {
            if (!ssid.equals(ssidSaved)) {
                Log.d("Robin", "Sync setup Wi-Fi info, SSID has changed, old: " + ssidSaved + ", new: " + ssid);
                preferences.clearSetupWifiInfo();
            }
        }
    }

    /**
     * Remaps codes 1 to 3, 2 to 1 and 3 to 2, keeps 4 and 5, and turns any other value into 0.
     */
    public static int getSsidType(int type) {
        switch (type) {
            case 1:
                return 3;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }
}
