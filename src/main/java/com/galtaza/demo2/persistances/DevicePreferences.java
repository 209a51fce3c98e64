/*
 * Keeps per-device settings in one preference store: speaker state, a fair usage policy flag and
 * its trigger time, a P2P bandwidth history, talkback mode, video resolution and a swipe pan-tilt
 * flag. Each is stored under a fixed prefix followed by the device ID. Most writers and clear
 * helpers skip a null or empty ID, while several readers do not check it and look up the prefix
 * plus whatever ID they receive. The bandwidth history is stored as a JSON array through Gson, and
 * clear() removes only some of the prefixes, across all devices.
 */
package com.galtaza.demo2.persistances;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.models.P2pBandwidth;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.utils.DeviceCap;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DevicePreferences extends BasePreferences {
    /**
     * Each prefix plus a device ID forms one key; for example, speakerPrefix + "cam1" holds the
     * speaker flag for device "cam1".
     */
    private static final String speakerPrefix = APPLICATION_PREFERENCES + "_SPEAKER_";
    private static final String fairUsagePolicyPrefix = APPLICATION_PREFERENCES + "_FAIR_USAGE_POLICY_";
    private static final String fairUsagePolicyTriggerTimePrefix = APPLICATION_PREFERENCES + "_FAIR_USAGE_POLICY_TRIGGER_TIME_";
    private static final String p2pBandwidthRecordPrefix = APPLICATION_PREFERENCES + "_P2P_BANDWIDTH_RECORD_";
    private static final String talkbackModePrefix = APPLICATION_PREFERENCES + "_TALKBACK_MODE_";
    private static final String videoResolutionPrefix = APPLICATION_PREFERENCES + "_VIDEO_RESOLUTION_";
    private static final String swipePanTiltEnabledPrefix = APPLICATION_PREFERENCES + "_SWIPE_PAN_TILT_ENABLED_";

    public DevicePreferences() {
        super(AndroidApplication.getInstance());
    }

    @Override
    public void clear() {
        // Walks every entry in the store and collects the removals in one editor, which is applied
        // once at the end.
        Map<String, ?> allEntries = mPreferences.getAll();
        if (allEntries != null && allEntries.size() > 0) {
            String tag = "DevicePrefs";
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                Log.d(tag, entry.getKey() + ": " + entry.getValue());
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    // Only speaker and fair usage keys are removed; bandwidth, talkback,
                    // resolution and swipe keys remain. The trigger-time prefix begins with the
                    // fair usage prefix, so the second test already matches trigger-time keys.
                    if (key.startsWith(speakerPrefix) || key.startsWith(fairUsagePolicyPrefix)
                            || key.startsWith(fairUsagePolicyTriggerTimePrefix)) {
                        editor.remove(key);
                    }
                }
            }
            editor.apply();
        }
    }

    /**
     * Removes both the policy flag and its trigger time for one device.
     */
    public void clearFairUsagePolicySetting(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            remove(fairUsagePolicyPrefix + devId);
            remove(fairUsagePolicyTriggerTimePrefix + devId);
        }
    }

    public void clearP2pBandwidthRecord(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            remove(p2pBandwidthRecordPrefix + devId);
        }
    }

    public void clearShowFairUsagePolicyTriggerTime(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            remove(fairUsagePolicyTriggerTimePrefix + devId);
        }
    }

    public void clearSpeakerState(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .remove(speakerPrefix + devId)
                    .apply();
        }
    }

    public void clearTalkbackMode(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .remove(talkbackModePrefix + devId)
                    .apply();
        }
    }

    public void clearVideoResolution(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .remove(videoResolutionPrefix + devId)
                    .apply();
        }
    }

    /**
     * Returns null when the ID is empty, when nothing is saved, or when the stored JSON fails to
     * parse; a parse error is printed and not rethrown.
     */
    public List<P2pBandwidth> getP2pBandwidthRecord(String devId) {
        List<P2pBandwidth> list = null;

        if (!TextUtils.isEmpty(devId)) {
            String json = getString(p2pBandwidthRecordPrefix + devId, null);
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken preserves the List<P2pBandwidth> element type, which Gson needs to
                // build P2pBandwidth objects rather than generic maps.
                Type type = new TypeToken<List<P2pBandwidth>>() {}.getType();
                try {
                    list = new Gson().fromJson(json, type);
                }
                catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    public boolean getShowFairUsagePolicy(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            // Defaults to true, so the policy shows for a device until putShowFairUsagePolicy
            // stores false; an empty ID returns false.
            return getBoolean(fairUsagePolicyPrefix + devId, true);
        }

        return false;
    }

    public long getShowFairUsagePolicyTriggerTime(String devId) {
        // -1 means no trigger time has been stored for that key.
        return getLong(fairUsagePolicyTriggerTimePrefix + devId, -1L);
    }

    public boolean getSpeakerState(String devId) {
        DeviceCap.isDoorBellCamera(devId);

        // The speaker defaults to on when no state has been saved.
        return mPreferences.getBoolean(speakerPrefix + devId, true);
    }

    public int getTalkbackMode(String devId) {
        // Mode 1 is returned when no mode has been saved.
        return mPreferences.getInt(talkbackModePrefix + devId, 1);
    }

    public int getVideoResolution(String devId, int defaultValue) {
        // The caller supplies the fallback, which is returned when no resolution has been saved
        // for the device.
        return mPreferences.getInt(videoResolutionPrefix + devId, defaultValue);
    }

    public boolean isSwipePanTiltEnabled(String devId) {
        if (!TextUtils.isEmpty(devId)) {
            // Defaults to enabled for a non-empty ID and returns false for an empty one.
            return getBoolean(swipePanTiltEnabledPrefix + devId, true);
        }

        return false;
    }

    public void putP2pBandwidthRecord(String devId, List<P2pBandwidth> list) {
        if (!TextUtils.isEmpty(devId)) {
            Type type = new TypeToken<List<P2pBandwidth>>() {}.getType();
            // Serialised with the same type the reader uses, so the stored JSON reads back as a
            // list; the whole list replaces any earlier record.
            String json = new Gson().toJson(list, type);
            putString(p2pBandwidthRecordPrefix + devId, json);
        }
    }

    public void putShowFairUsagePolicy(String devId, boolean isShow) {
        if (!TextUtils.isEmpty(devId)) {
            putBoolean(fairUsagePolicyPrefix + devId, isShow);
        }
    }

    public void putShowFairUsagePolicyTriggerTime(String devId, long triggerTime) {
        if (!TextUtils.isEmpty(devId)) {
            putLong(fairUsagePolicyTriggerTimePrefix + devId, triggerTime);
        }
    }

    public void putSpeakerState(String devId, boolean isOn) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .putBoolean(speakerPrefix + devId, isOn)
                    .apply();
        }
    }

    public void putSwipePanTiltEnabled(String devId, boolean isEnabled) {
        if (!TextUtils.isEmpty(devId)) {
            putBoolean(swipePanTiltEnabledPrefix + devId, isEnabled);
        }
    }

    public void putTalkbackMode(String devId, int mode) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .putInt(talkbackModePrefix + devId, mode)
                    .apply();
        }
    }

    public void putVideoResolution(String devId, int value) {
        if (!TextUtils.isEmpty(devId)) {
            mPreferences.edit()
                    .putInt(videoResolutionPrefix + devId, value)
                    .apply();
        }
    }
}
