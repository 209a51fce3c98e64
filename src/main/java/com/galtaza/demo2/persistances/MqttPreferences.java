/*
 * Stores MQTT connection details (client id, access and secret keys, role, app topic and
 * subscribe-topic type), each encrypted through EncryptionPreferences before it is written and
 * decrypted on read. A stored version number records whether values written before encryption have
 * been migrated. checkToEncryptOldValue performs that one-time migration and has to run before the
 * getters read such older values, since every getter decrypts whatever non-empty string it finds.
 */
package com.galtaza.demo2.persistances;

import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.models.responses.MqttInfo;

public class MqttPreferences extends BasePreferences {
    private static final String LOG_TAG = "MqttPreferences";
    /**
     * Once migration has run, all six keys here hold encrypted text; renaming one orphans the
     * value stored under it.
     */
    public final static String
            PREF_MQTT_CLIENT_ID_KEY = BasePreferences.APPLICATION_PREFERENCES
                    + "_MQTT_CLIENT_ID",
            PREF_MQTT_ACCESS_KEY = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_ACCESS_KEY",
            PREF_MQTT_SECRET_KEY = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_SECRET_KEY",
            PREF_MQTT_ROLE_KEY = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_ROLE",
            PREF_APP_TOPIC_KEY = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_APP_TOPIC",
            PREF_MQTT_SUBSCRIBE_TOPIC_TYPE_KEY = BasePreferences.APPLICATION_PREFERENCES
                    + "_MQTT_SUBCRIBE_TOPIC_TYPE";

    // Version to check is encrypt or not
    private final static String PREF_MQTT_ENCRYPT_VERSION_KEY = BasePreferences.APPLICATION_PREFERENCES + "_MQTT_ENCRYPT_VERSION";

    public MqttPreferences() {
        super(AndroidApplication.getInstance());
    }

    /**
     * Rewrites one key in place as ciphertext; a missing or empty value is skipped, so no key is
     * created for it.
     */
    private void encryptStoredValue(String key) {
        String oldValue = mPreferences.getString(key, null);
        if (! TextUtils.isEmpty(oldValue)) {
            String encryptValue = EncryptionPreferences.instance().encrypt(oldValue);
            mPreferences.edit().putString(key, encryptValue).apply();
        }
    }

    /**
     * Anything non-empty under the key is passed to decrypt as it is; only a missing or empty
     * value returns the given default.
     */
    private String getDecryptedString(String key, String defaultValue) {
        String encryptedValue = mPreferences.getString(key, null);
        if (!TextUtils.isEmpty(encryptedValue)) {
            return EncryptionPreferences.instance().decrypt(encryptedValue);
        }

        return defaultValue;
    }

    private void putEncryptedString(String key, String stringValue) {
        String encryptValue = EncryptionPreferences.instance().encrypt(stringValue);
        mPreferences.edit().putString(key, encryptValue).apply();
    }

    /**
     * Version 0, the default when the key is absent, encrypts each of the six plaintext values and
     * then records version 1. A negative version only records 1, without encrypting. Version 1 or
     * higher does nothing. Example: the first run reads 0, encrypts, and stores 1; the next call
     * reads 1 and returns. clear() does not remove the version key, so a cleared store is not
     * migrated again.
     */
    public void checkToEncryptOldValue() {
        int encryptVersion = mPreferences.getInt(PREF_MQTT_ENCRYPT_VERSION_KEY, 0);
        Log.d(LOG_TAG, "encryptVersion: " + encryptVersion);
        if (encryptVersion < 1) {
            if (encryptVersion == 0) {
                // Version 0 means we haven't encrypt any thing yet
                encryptStoredValue(PREF_MQTT_CLIENT_ID_KEY);
                encryptStoredValue(PREF_MQTT_ACCESS_KEY);
                encryptStoredValue(PREF_MQTT_SECRET_KEY);
                encryptStoredValue(PREF_MQTT_ROLE_KEY);
                encryptStoredValue(PREF_APP_TOPIC_KEY);
                encryptStoredValue(PREF_MQTT_SUBSCRIBE_TOPIC_TYPE_KEY);
            }

            // Recorded after the encryption edits, so a later call never encrypts
            // already-encrypted values a second time.
            mPreferences.edit().putInt(PREF_MQTT_ENCRYPT_VERSION_KEY, 1).apply();
        }
    }

    @Override
    public void clear() {
        mPreferences.edit().remove(PREF_MQTT_CLIENT_ID_KEY).apply();
        mPreferences.edit().remove(PREF_MQTT_ACCESS_KEY).apply();
        mPreferences.edit().remove(PREF_MQTT_SECRET_KEY).apply();
        mPreferences.edit().remove(PREF_MQTT_ROLE_KEY).apply();
        mPreferences.edit().remove(PREF_APP_TOPIC_KEY).apply();
        mPreferences.edit().remove(PREF_MQTT_SUBSCRIBE_TOPIC_TYPE_KEY).apply();
    }

    public String getAppMqttTopic() {
        return getDecryptedString(PREF_APP_TOPIC_KEY, "");
    }

    public String getMqttAccessKey() {
        return getDecryptedString(PREF_MQTT_ACCESS_KEY, "");
    }

    public String getMqttClientId() {
        return getDecryptedString(PREF_MQTT_CLIENT_ID_KEY, "");
    }

    public String getMqttRole() {
        return getDecryptedString(PREF_MQTT_ROLE_KEY, "");
    }

    public String getMqttSecretKey() {
        return getDecryptedString(PREF_MQTT_SECRET_KEY, "");
    }

    public String getMqttSubcribeTopicType() {
        return getDecryptedString(PREF_MQTT_SUBSCRIBE_TOPIC_TYPE_KEY, "");
    }

    /**
     * The role is not part of this check; the five other values must each decrypt to non-empty
     * text.
     */
    public boolean isMqttsInfoValid() {
        return !TextUtils.isEmpty(getMqttClientId()) &&
                !TextUtils.isEmpty(getMqttAccessKey()) &&
                !TextUtils.isEmpty(getMqttSecretKey()) &&
                !TextUtils.isEmpty(getAppMqttTopic()) &&
                !TextUtils.isEmpty(getMqttSubcribeTopicType());
    }

    public void putAppMqttTopic(String topic) {
        putEncryptedString(PREF_APP_TOPIC_KEY, topic);
    }

    public void putMqttAccessKey(String mqttAccessKey) {
        putEncryptedString(PREF_MQTT_ACCESS_KEY, mqttAccessKey);
    }

    public void putMqttClientId(String clientId) {
        putEncryptedString(PREF_MQTT_CLIENT_ID_KEY, clientId);
    }

    /**
     * Role and subscribe-topic type are turned into text with String.valueOf before encryption, so
     * getMqttRole and getMqttSubcribeTopicType return that textual form.
     */
    public void putMqttData(MqttInfo mqttInfo) {
        putMqttClientId(mqttInfo.getClientId());
        putMqttAccessKey(mqttInfo.getAccessKey());
        putMqttSecretKey(mqttInfo.getSecretKey());
        putMqttRole(String.valueOf(mqttInfo.getRole()));
        putAppMqttTopic(mqttInfo.getSubscribeTopic());
        putMqttSubscribeTopicType(String.valueOf(mqttInfo.getSubscribeTopicType()));
    }

    public void putMqttRole(String mqttRole) {
        putEncryptedString(PREF_MQTT_ROLE_KEY, mqttRole);
    }

    public void putMqttSecretKey(String mqttSecretKey) {
        putEncryptedString(PREF_MQTT_SECRET_KEY, mqttSecretKey);
    }

    public void putMqttSubscribeTopicType(String mqttSubcribeTopicType) {
        putEncryptedString(PREF_MQTT_SUBSCRIBE_TOPIC_TYPE_KEY, mqttSubcribeTopicType);
    }
}
