package com.galtaza.demo2.utils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and ciphers of the app, all from the platform's providers:
 * <ul>
 * <li>an RSA pair in the Android key store that wraps the AES key of the stored preferences
 * (EncryptionPreferences);</li>
 * <li>AES keys sent to a camera wrapped with the camera's RSA public key (an asset), and the AES
 * forms the camera protocol uses (CBC with the shared IV and zero padding, ECB for the
 * repeater);</li>
 * <li>hex, Base64 and MD5 helpers.</li>
 * </ul>
 * Methods that return a value give null when the cipher fails, and log why.
 */
public class KeyStoreUtils {
    private static final String TAG = "KeyStoreUtils";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String AES_CBC_NO_PADDING = "AES/CBC/NoPadding";
    private static final String AES_ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final int AES_BLOCK_SIZE = 16;
    /** RSA modulus of the key store pair; wraps AES keys of up to 256 bits with PKCS#1 padding. */
    private static final int KEY_STORE_RSA_KEY_SIZE = 2048;
    /** Seed of the IV the camera and the app share for the camera protocol. */
    private static final String CAMERA_IV_SEED = "galtaza_2018";
    private static final String PUBLIC_KEY_ASSET_NAME = "camera_public_key.pem";

    // ---- Android key store pair ----

    public static boolean doesKeyStorePrivateKeyExist(String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = loadAndroidKeyStore();
        return keyStore.containsAlias(alias) && keyStore.isKeyEntry(alias);
    }

    /**
     * Makes a new RSA pair under the alias, replacing any old one. keySize is the size in bits of
     * the secrets the pair is to wrap; the modulus is always large enough for them.
     */
    public static void generateKeyStoreKeyPair(Context context, String alias, int keySize) throws GeneralSecurityException {
        int modulus = Math.max(KEY_STORE_RSA_KEY_SIZE, keySize);
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                        | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setKeySize(modulus)
                .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .build());
        generator.generateKeyPair();
        Log.d(TAG, "Key pair generated for " + context.getPackageName());
    }

    /**
     * The private key under the alias. Without an entry: null, or a KeyStoreException when
     * required.
     */
    public static PrivateKey getKeyStorePrivateKey(String alias, boolean required) throws GeneralSecurityException, IOException {
        Key key = loadAndroidKeyStore().getKey(alias, null);
        if (key instanceof PrivateKey) {
            return (PrivateKey) key;
        }
        if (required) {
            throw new KeyStoreException("No private key under " + alias);
        }
        return null;
    }

    /**
     * The public key under the alias (from its certificate). Without an entry: null, or a
     * KeyStoreException when required.
     */
    public static PublicKey getKeyStorePublicKey(String alias, boolean required) throws GeneralSecurityException, IOException {
        Certificate certificate = loadAndroidKeyStore().getCertificate(alias);
        if (certificate != null) {
            return certificate.getPublicKey();
        }
        if (required) {
            throw new KeyStoreException("No public key under " + alias);
        }
        return null;
    }

    private static KeyStore loadAndroidKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    // ---- RSA ----

    /** Name of the asset holding the camera's RSA public key (PEM or DER, X.509). */
    public static String getPublicKeyAssetName() {
        return PUBLIC_KEY_ASSET_NAME;
    }

    /** Reads an X.509 RSA public key, PEM ("-----BEGIN PUBLIC KEY-----") or DER. */
    public static PublicKey getPublicKey(InputStream inputStream) throws IOException, GeneralSecurityException {
        byte[] bytes = readAll(inputStream);
        String text = new String(bytes, StandardCharsets.US_ASCII);
        byte[] der = bytes;
        if (text.contains("-----BEGIN")) {
            String base64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            der = Base64.decode(base64, Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /** The AES key encrypted with an RSA key (public, or private to sign-wrap), as hex. */
    public static String rsaEncryptSecretKeyToHex(Key key, SecretKey secretKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return bytesToHex(cipher.doFinal(secretKey.getEncoded()));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "RSA encrypt failed: " + e);
            return null;
        }
    }

    /** Reverses rsaEncryptSecretKeyToHex with the other key of the pair. */
    public static SecretKey rsaDecryptSecretKeyFromHex(Key key, String hex) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new SecretKeySpec(cipher.doFinal(hexToBytes(hex)), "AES");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "RSA decrypt failed: " + e);
            return null;
        }
    }

    // ---- AES ----

    public static SecretKey generateSecretKey(int keySize) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(keySize, new SecureRandom());
            return generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "AES unavailable: " + e);
            return null;
        }
    }

    /**
     * AES/CBC with a random IV: hex of the IV followed by the ciphertext of the UTF-8 text.
     */
    public static String aesEncryptToHex(SecretKey secretKey, String data) {
        try {
            byte[] iv = new byte[AES_BLOCK_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return bytesToHex(out);
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "AES encrypt failed: " + e);
            return null;
        }
    }

    /** Reverses aesEncryptToHex. */
    public static String aesDecryptFromHex(SecretKey secretKey, String hex) {
        try {
            byte[] in = hexToBytes(hex);
            Cipher cipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, AES_BLOCK_SIZE));
            byte[] plain = cipher.doFinal(in, AES_BLOCK_SIZE, in.length - AES_BLOCK_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "AES decrypt failed: " + e);
            return null;
        }
    }

    /**
     * The camera protocol's form: AES/CBC with the shared IV, the text zero-padded to whole blocks,
     * as hex.
     */
    public static String aesEncryptToHexWithPadding(SecretKey secretKey, String data) {
        try {
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            int paddedLength = (plain.length / AES_BLOCK_SIZE + (plain.length % AES_BLOCK_SIZE == 0 ? 0 : 1)) * AES_BLOCK_SIZE;
            byte[] padded = Arrays.copyOf(plain, Math.max(paddedLength, AES_BLOCK_SIZE));
            Cipher cipher = Cipher.getInstance(AES_CBC_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                    new IvParameterSpec(getSecretIv(CAMERA_IV_SEED).getBytes(StandardCharsets.US_ASCII)));
            return bytesToHex(cipher.doFinal(padded));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "AES encrypt failed: " + e);
            return null;
        }
    }

    /** AES/ECB with PKCS#5 padding, as Base64: the repeater's form. */
    public static String aesEcbEncryptBytesToBase64(SecretKey secretKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return base64EncodeFromBytes(cipher.doFinal(data));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "AES encrypt failed: " + e);
            return null;
        }
    }

    /** Reverses aesEcbEncryptBytesToBase64, giving the UTF-8 text. */
    public static String aesEcbDecryptFromBase64(SecretKey secretKey, String base64) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(base64DecodeToBytes(base64)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "AES decrypt failed: " + e);
            return null;
        }
    }

    /** The repeater's 128-bit AES key: the MD5 of its MAC address (upper case, with colons). */
    public static SecretKey getRepeaterSecretKey(String macAddress) {
        byte[] digest = md5Bytes(macAddress.toUpperCase(Locale.US).getBytes(StandardCharsets.US_ASCII));
        return new SecretKeySpec(digest, "AES");
    }

    /** A 16-character IV made from a seed: the first 16 hex digits of the seed's MD5. */
    public static String getSecretIv(String seed) {
        return md5(seed.getBytes(StandardCharsets.UTF_8)).substring(0, AES_BLOCK_SIZE);
    }

    // ---- encodings ----

    public static byte[] base64DecodeToBytes(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static String base64EncodeFromBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Lower-case hex of the MD5 digest. */
    public static String md5(byte[] data) {
        return bytesToHex(md5Bytes(data));
    }

    private static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        return out.toByteArray();
    }
}
