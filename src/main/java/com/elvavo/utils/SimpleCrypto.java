package com.elvavo.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.elvavo.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the SDK keeps in its settings with AES. The key is derived from a seed (the
 * device's unique identifier). Each encrypted value is Base64 of a random IV followed by the
 * cipher text.
 */
public final class SimpleCrypto {
    private static final String TAG = "SimpleCrypto";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * Known values that several devices report as their identifier, so they tell no device apart.
     */
    private static final String[] INVALID_SECRETS = {"9774d56d682e549c", "unknown", "0", "null"};

    private static SecretKeySpec key;

    private SimpleCrypto() {
    }

    /**
     * Sets the seed the key is derived from.
     */
    public static synchronized void setSeed(String seed) {
        if (TextUtils.isEmpty(seed)) {
            Log.e(TAG, "Empty crypto seed, key not changed");
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Cannot derive crypto key", e);
        }
    }

    /**
     * Starts the crypto from the given seed, replacing any key set before.
     */
    public static void initialize(String seed) {
        Log.d(TAG, "initialize");
        setSeed(seed);
    }

    /**
     * True when the value can serve as a seed: not empty, not only zeros and not one of the
     * identifiers shared by many devices.
     */
    public static boolean verifySecret(String secret) {
        if (TextUtils.isEmpty(secret) || secret.trim().isEmpty()) {
            return false;
        }
        if (secret.replace("0", "").isEmpty()) {
            return false;
        }
        for (String invalid : INVALID_SECRETS) {
            if (invalid.equalsIgnoreCase(secret.trim())) {
                return false;
            }
        }
        return true;
    }

    private static synchronized SecretKeySpec getKey() {
        return key;
    }

    /**
     * @return the encrypted value, or null when there is no key or the cipher fails
     */
    public static String encrypt(String clearText) {
        SecretKeySpec k = getKey();
        if (clearText == null || k == null) {
            if (k == null) {
                Log.e(TAG, "encrypt called before a seed was set");
            }
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(clearText.getBytes(UTF8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Failed to encrypt", e);
            return null;
        }
    }

    /**
     * @return the clear text, or null when there is no key or the value was not made by encrypt
     * with the same key
     */
    public static String decrypt(String encrypted) {
        SecretKeySpec k = getKey();
        if (encrypted == null || k == null) {
            if (k == null) {
                Log.e(TAG, "decrypt called before a seed was set");
            }
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] clear = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(clear, UTF8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.e(TAG, "Failed to decrypt", e);
            return null;
        }
    }
}
