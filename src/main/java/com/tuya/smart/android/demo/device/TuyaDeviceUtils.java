/*
 * Classifies a device by its product category code and builds on that type to pick default name
 * prefixes, model labels and capability checks such as sub-device, smart-device and Wi-Fi support.
 * It also derives online/offline text and decides whether a sub-device session may be kept alive,
 * based on a stored preference and an app-wide setting. Two helpers stand apart from the type
 * lookup: one strips read-only data points from a data-point JSON string using the device schema,
 * and one parses a pipe-separated SD card capacity string. The class keeps no state of its own.
 */
package com.tuya.smart.android.demo.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.tuya.smart.android.demo.setting.TySdcardInfo;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.ModeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TuyaDeviceUtils {
    /**
     * Type codes returned by getDeviceType; every category not listed below maps to
     * DEVICE_TYPE_UNKNOWN.
     */
    public static final int DEVICE_TYPE_CAMERA = 0;
    public static final int DEVICE_TYPE_CONTACT_SENSOR = 1;
    public static final int DEVICE_TYPE_LIGHT = 2;
    public static final int DEVICE_TYPE_GATEWAY = 3;
    public static final int DEVICE_TYPE_BASE_STATION = 4;
    public static final int DEVICE_TYPE_UNKNOWN = -1;
    static final String CATEGORY_CAMERA = "sp";

    private static final String TY_DEVICE_DEFAULT_NAME_PREFIX = "AcmeDevice";
    private static final String CAMERA_DEFAULT_NAME_PREFIX = "AcmeCam-F882";
    private static final String LIGHT_DEFAULT_NAME_PREFIX = "AcmeLight";
    private static final String BASE_STATION_DEFAULT_NAME_PREFIX = "Base Station ";

    static final String CATEGORY_LIGHT = "dj";
    static final String CATEGORY_CONTACT_SENSOR = "mcs";
    static final String CATEGORY_GATEWAY = "wfcon";
    static final String CATEGORY_BASE_STATION = "jz";

    public static String getDeviceDefaultNamePrefix(DeviceBean deviceBean) {

        // Only camera, light and base station get their own prefix; contact sensors, gateways and
        // unknown types all fall to the generic device prefix.
        switch (getDeviceType(deviceBean)) {
            case DEVICE_TYPE_CAMERA:
                return CAMERA_DEFAULT_NAME_PREFIX;
            case DEVICE_TYPE_LIGHT:
                return LIGHT_DEFAULT_NAME_PREFIX;
            case DEVICE_TYPE_BASE_STATION:
                return BASE_STATION_DEFAULT_NAME_PREFIX;
            default:
                return TY_DEVICE_DEFAULT_NAME_PREFIX;
        }


    }

    public static String getDeviceModelName(DeviceBean deviceBean) {
        switch (getDeviceType(deviceBean)) {
            case DEVICE_TYPE_CAMERA:
                return AndroidApplication.getStringResource(R.string.camera_model_name);
            case DEVICE_TYPE_LIGHT:
                return AndroidApplication.getStringResource(R.string.ty_light);
            case DEVICE_TYPE_BASE_STATION:
                return AndroidApplication.getStringResource(R.string.base_station_label);
            default:
                return AndroidApplication.getStringResource(R.string.device_label);
        }
    }

    public static String getDeviceStatusText(DeviceBean deviceBean) {
        // A null bean reads as offline rather than failing.
        if(deviceBean!= null && deviceBean.getIsOnline()){
           return  AndroidApplication.getStringResource(R.string.online_label);
        }else{
            return AndroidApplication.getStringResource(R.string.offline_label);
        }
    }
    /**
     *
     * @param deviceBean tuya device bean
     * @return if device has parent id, then this is a sub device;
     */

    public static boolean isSubDevice(DeviceBean deviceBean) {
        String parentId = deviceBean != null ? deviceBean.getParentDevId() : null;
        // Both a null bean and an empty parent id count as not a sub-device.
        return TextUtils.isEmpty(parentId) ? false : true;
    }

    public static boolean isSmartDevice(DeviceBean deviceBean) {
        return getDeviceType(deviceBean) == DEVICE_TYPE_LIGHT
                || getDeviceType(deviceBean) == DEVICE_TYPE_CONTACT_SENSOR;
    }

    public static boolean supportWifi(DeviceBean deviceBean) {

        // True only for a device that is neither a base station nor a sub-device.
        return !isBaseStationDevice(deviceBean) && !isSubDevice(deviceBean);
    }

    /**
     *
     * @param deviceBean  tuya device bean
     * @return whether is subDevice should keep alive
     */

    public static boolean allowKeepAliveSession(DeviceBean deviceBean){
        boolean isKeepAlive = false;
        if (deviceBean != null){
            SharedPreferences keepAliveSharedPref = AppApplication.getAppContext()
                    .getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            boolean ignoreDeviceOfflineStatus = keepAliveSharedPref.getBoolean
                    ("boolean_ignore_offline_status", false);

            // Keep-alive needs three things together: the device is online or the ignore-offline
            // preference is set, it has a parent id, and the outdoor keep-alive setting is on. For
            // example, an offline device with the preference true, parent id "p1" and the setting
            // enabled returns true; with the preference false it returns false.
            isKeepAlive = !(!deviceBean.getIsOnline() && !ignoreDeviceOfflineStatus)
                    && !TextUtils.isEmpty(deviceBean.getParentDevId()) &&
                    AppUtils.outdoorSecurityKeepAliveSettingEnabled();
        }
        return isKeepAlive;

    }

    /**
     *
     * @param jsonString dp json String
     * @return dp json object with out ROmode;
     */
    public static JSONObject getDpValueWithOutROMode(String devId, String jsonString){
            JSONObject dpJsonObject =JSON.parseObject(jsonString);
            ArrayList<String> needRemoveDps = new ArrayList<>();
        // Keys are collected first and removed after the loop, because removing from the entry set
        // while iterating it would break the iterator.
        Iterator it = dpJsonObject.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>)it.next();
                String key = entry.getKey();
                // The schema is looked up again for each entry; if the device has no schema, no
                // key is removed.
                Map<String, SchemaBean> dpLists = TuyaHomeSdk.getDataInstance().getSchema(devId);
                if (dpLists != null) {
                    SchemaBean schemaBean = dpLists.get(key);
                    // Keys missing from the schema are kept, and only those whose mode equals the
                    // read-only type are dropped.
                    if (schemaBean != null && TextUtils.equals(schemaBean.getMode(), ModeEnum.RO.getType())) {
                        needRemoveDps.add(key);
                    }
                }
            }
            for (String key:needRemoveDps ) {
                dpJsonObject.remove(key);
            }
        return dpJsonObject;

    }
    public static int getDeviceType(DeviceBean deviceBean) {
        // Categories are checked in order with an exact, case-sensitive match, so a category of
        // "dj" returns DEVICE_TYPE_LIGHT.
        if (deviceBean.getProductBean().getCategory().equals(TuyaDeviceUtils.CATEGORY_CAMERA)) {
            return DEVICE_TYPE_CAMERA;
        } else if (deviceBean.getProductBean().getCategory().equals(TuyaDeviceUtils.CATEGORY_LIGHT)) {
            return DEVICE_TYPE_LIGHT;
        } else if (deviceBean.getProductBean().getCategory().equals(TuyaDeviceUtils.CATEGORY_CONTACT_SENSOR)) {
            return DEVICE_TYPE_CONTACT_SENSOR;
        } else if (deviceBean.getProductBean().getCategory().equals(TuyaDeviceUtils.CATEGORY_GATEWAY)) {
            return DEVICE_TYPE_GATEWAY;
        } else if (deviceBean.getProductBean().getCategory().equals(TuyaDeviceUtils.CATEGORY_BASE_STATION)) {
            return DEVICE_TYPE_BASE_STATION;
        } else {
            return DEVICE_TYPE_UNKNOWN;
        }
    }

    public static boolean isBaseStationDevice(DeviceBean deviceBean) {
        return getDeviceType(deviceBean) == DEVICE_TYPE_BASE_STATION;
    }

    public static TySdcardInfo parseSdcardCapacity(String capacityInfo) {
        TySdcardInfo ret = null;
        if (!TextUtils.isEmpty(capacityInfo)) {
            // The pipe is escaped because split takes a regular expression, where a bare pipe
            // means alternation.
            String[] capacityInfos = capacityInfo.split("\\|");
            // At least three fields are needed, in the order total, used, left; any extra fields
            // are ignored. Non-empty input with fewer fields leaves the result null.
            if (capacityInfos != null && capacityInfos.length >= 3) {
                ret = new TySdcardInfo();
                try {
                    // Each field is divided by 1024 with integer division, so "2048|1536|512"
                    // gives total 2, used 1 and left 0. A field that fails to parse only skips its
                    // own setter, and the other fields are still set.
                    ret.setCapacityTotal(Long.parseLong(capacityInfos[0]) / 1024);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    ret.setCapacityUsed(Long.parseLong(capacityInfos[1]) / 1024);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    ret.setCapacityLeft(Long.parseLong(capacityInfos[2]) / 1024);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Empty or null input returns a new, unfilled object, while short input returns null,
            // so callers must handle both.
            ret = new TySdcardInfo();
        }
        return ret;
    }
}
