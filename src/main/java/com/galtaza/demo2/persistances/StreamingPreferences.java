/*
 * Stores a per-device boolean speaker flag in shared preferences, keyed by a fixed prefix plus the
 * device id. Writes and removals ignore empty ids and apply asynchronously. Reads fall back to a
 * default from DeviceCap when no value is stored. Clearing wipes only keys that carry the speaker
 * prefix, so other entries in the same preferences file stay untouched.
 */
package com.galtaza.demo2.persistances;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.AppApplication;
import com.utils.DeviceCap;

import java.util.Map;

/**
 * Contain preferences for player device like speaker state
 */
public class StreamingPreferences extends BasePreferences {
    /**
     * Every speaker key starts with this prefix, and clear() relies on that to find them.
     */
    private static final String speakerKeyPrefix = APPLICATION_PREFERENCES + "_SPEAKER_";

    public StreamingPreferences(){
        super(AppApplication.getInstance());
    }

    public void putSpeakerState(String deviceId, boolean isMuted){
        if(!TextUtils.isEmpty(deviceId)) {
            mPreferences.edit().putBoolean(speakerKeyPrefix + deviceId, isMuted).apply();
        }
    }

    public void clearSpeakerState(String deviceId){
        if(!TextUtils.isEmpty(deviceId)) {
            mPreferences.edit().remove(speakerKeyPrefix + deviceId).apply();
        }
    }

    /**
     * Unlike the writers, this has no empty-id check, and an unset key yields the DeviceCap
     * default.
     */
    public boolean getSpeakerState(String deviceId){
        boolean defaultVal = DeviceCap.isDoorBellCamera(deviceId);
        return mPreferences.getBoolean(speakerKeyPrefix+deviceId, defaultVal);
    }

    @Override
    public void clear() {
        Map<String, ?> allEntries = mPreferences.getAll();
        if(allEntries != null && allEntries.size() > 0){
            // All matching removals go into one editor and are committed with a single apply.
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Map.Entry<String, ?> entry : allEntries.entrySet())
            {
                Log.d("Nora", entry.getKey() + ": " + entry.getValue());

                String key = entry.getKey();
                if(!TextUtils.isEmpty(key) && key.startsWith(speakerKeyPrefix)){
                    Log.d("Nora", "Remove speaker state key: "+key);
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }
}
