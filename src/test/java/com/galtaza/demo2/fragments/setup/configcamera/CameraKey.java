package com.galtaza.demo2.fragments.setup.configcamera;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The camera's side of the key the app sends: the private half of the RSA pair whose public half
 * is the app's asset camera_public_key.pem (made for this project; the private key lives only
 * here, in camera_private_key.pem beside this class), and the AES the camera does with the key
 * the app wraps in it: the values the app sends it, the log it sends back.
 */
public final class CameraKey {

    /** Seed of the IV the camera protocol shares with the app (first 16 hex digits of its MD5). */
    private static final String IV_SEED = "galtaza_2018";

    private CameraKey() {
    }

    public static PrivateKey privateKey() throws Exception {
        try (InputStream in = CameraKey.class.getResourceAsStream("camera_private_key.pem")) {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
    }

    /** The AES key the app sent, hex of its RSA/PKCS#1 encryption (set_sec_type, the log header). */
    public static SecretKey unwrap(String hex) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        return new SecretKeySpec(rsa.doFinal(HexFormat.of().parseHex(hex)), "AES");
    }

    /** A value the app encrypted for the camera: AES/CBC with the shared IV, zero-padded, as hex. */
    public static String decrypt(SecretKey key, String hex) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(HexFormat.of().parseHex(hex));
        int end = plain.length;
        while (end > 0 && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, 0, end, StandardCharsets.UTF_8);
    }

    /** What the camera sends the app the same way (its log), zero-padded to whole blocks. */
    public static byte[] encrypt(SecretKey key, byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
    }

    private static Cipher cipher(int mode, SecretKey key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(IV_SEED.getBytes(StandardCharsets.UTF_8));
        byte[] iv = HexFormat.of().formatHex(md5).substring(0, 16).getBytes(StandardCharsets.US_ASCII);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(mode, key, new IvParameterSpec(iv));
        return aes;
    }
}
