/*
 * Sets up a secret key and uses it to convert strings to hex ciphertext and back. init() must run
 * first. It reuses a copy of the key saved in preferences, which is wrapped with a key-store key
 * pair under a fixed alias. If the pair, the saved copy or the unwrapped key is missing, it
 * generates and saves a new key instead. Until init() succeeds, secretKey stays null and encrypt
 * and decrypt return their input unchanged.
 */
package com.galtaza.demo2.persistances;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.persistences.BasePreferences;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.utils.KeyStoreUtils;

import javax.crypto.SecretKey;

public class EncryptionPreferences extends BasePreferences {

    private static EncryptionPreferences instance;
    private final String keyStoreAlias = "GALTAZA_KEYSTORE";
    private SecretKey secretKey;
    private final String tag = EncryptionPreferences.class.getSimpleName();

    public EncryptionPreferences(Context context) {
        super(context);
    }

    /**
     * Created lazily from the application context on the first call and shared afterwards; the
     * public constructor still allows separate instances.
     */
    public static EncryptionPreferences instance() {
        if (instance == null) {
            instance = new EncryptionPreferences(AppApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Any exception along the way is printed and yields null, which leaves encryption off.
     */
    SecretKey resolveSecretKey() {
        try {
            SecretKey secretKey;
            // Without the key pair no saved key can be unwrapped, so a new pair and a new secret
            // key are created together.
            if (!KeyStoreUtils.doesKeyStorePrivateKeyExist(keyStoreAlias)) {
                Log.d(tag, "Create key pair");
                int keySize = 256;
                KeyStoreUtils.generateKeyStoreKeyPair(AppApplication.getAppContext(), keyStoreAlias, keySize);
                secretKey = createAndStoreKey();
            } else {
                // Retrieve secret key
                String savedEncryptedKey = loadEncryptedKey();
                Log.d(tag, "Saved encrypted key: " + (savedEncryptedKey != null));

                if (savedEncryptedKey == null) {
                    secretKey = createAndStoreKey();
                } else {
                    // Unwraps the saved hex string with the public key of the pair; a null result
                    // is handled the same way as a missing saved key.
                    secretKey = KeyStoreUtils.rsaDecryptSecretKeyFromHex(
                            KeyStoreUtils.getKeyStorePublicKey(keyStoreAlias, true), savedEncryptedKey);

                    if (secretKey == null) {
                        secretKey = createAndStoreKey();
                    }
                }
            }
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    SecretKey createAndStoreKey() {
        // The MQTT store and the stored user settings are cleared first, and this happens even if
        // key generation below then fails.
        MqttPreferences mqttPreferences = new MqttPreferences();
        mqttPreferences.clear();
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.clearUser();

        SecretKey secretKey = null;

        try {
            int keySize = 256;
            secretKey = KeyStoreUtils.generateSecretKey(keySize);

            // The new secret key is wrapped with the pair's private key and saved as hex under
            // PREF_ENCRYPT_KEY.
            String encryptedKey = KeyStoreUtils.rsaEncryptSecretKeyToHex(
                    KeyStoreUtils.getKeyStorePrivateKey(keyStoreAlias, true), secretKey);
            saveEncryptedKey(encryptedKey);
            Log.d(tag, "Generate encrypted key: " + (encryptedKey != null));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return secretKey;
    }

    @Override
    public void clear() {

    }

    public String decrypt(String data) {
        if (secretKey == null) {
            return data;
        }

        return KeyStoreUtils.aesDecryptFromHex(secretKey, data);
    }

    public String encrypt(String data) {
        if (!TextUtils.isEmpty(data) && secretKey != null) {
            data = KeyStoreUtils.aesEncryptToHex(secretKey, data);
        }

        return data;
    }

    public void init() {
        this.secretKey = resolveSecretKey();
    }

    private String loadEncryptedKey() {
        return mPreferences.getString("PREF_ENCRYPT_KEY", null);
    }

    private void saveEncryptedKey(String encryptedKey) {
        mPreferences.edit()
                .putString("PREF_ENCRYPT_KEY", encryptedKey)
                .apply();
    }
}
