/*
 * Computes MD5 digests as 32-character lowercase hex strings from a String, a byte array or a
 * stream. The first two wrap their input and pass it on to md5OfStream, which does the hashing.
 * Each method returns null instead of throwing when the input is null or a step fails, and logs
 * the cause.
 */
package com.elvavo.utils;

import com.elvavo.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String Tag = "MD5";

    public static MessageDigest createMd5Digest() {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(Tag, "Exception while getting digest", e);
        }

        // Null when the platform has no MD5 implementation; md5OfStream checks for this.
        return digester;
    }

    public static String md5OfString(String source) {
        String md5 = null;
        if (source != null) {
            byte[] bytes = null;

            try {
                bytes = source.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("Device is not supported UTF-8 ?!", e);

                // Falls back to the platform default charset, so the hash may differ from the
                // UTF-8 one for non-ASCII text.
                bytes = source.getBytes();
            } catch (Exception e) {
                Log.e(Tag, "Exception while getting Byte Data", e);
            }

            if (bytes != null) {
                md5 = md5OfBytes(bytes);
            }
        }

        return md5;
    }

    public static String md5OfBytes(byte[] source) {
        String md5 = null;

        if (source != null) {
            ByteArrayInputStream inputStream = null;
            try {
                inputStream = new ByteArrayInputStream(source);
            } catch (Exception e) {
                Log.e(Tag, "Exception while getting ByteArrayInputStream", e);
            }

            if (inputStream != null) {
                // Passes true because the stream is created here and belongs to this call.
                md5 = md5OfStream(inputStream, true);
            }
        }

        return md5;
    }

    public static String md5OfStream(InputStream inputStream, boolean closeOnFinish) {
        String md5 = null;
        if (inputStream != null) {
            MessageDigest md = Md5Utils.createMd5Digest();

            if (md != null) {
                byte[] bytes = new byte[4096];
                int length = 0;

                try {
                    // Reads 4096-byte chunks until read returns -1 at end of stream; an empty
                    // source gives the digest of zero bytes.
                    while ((length = inputStream.read(bytes)) > 0) {
                        md.update(bytes, 0, length);
                    }

                    byte[] digest = md.digest();

                    BigInteger bigInt = new BigInteger(1, digest);
                    md5 = bigInt.toString(16);

                    // BigInteger drops leading zeros, so a digest starting with byte 0x00 gives 30
                    // digits or fewer. %32s pads on the left with spaces, which are then turned
                    // into zeros.
                    md5 = String.format("%32s", md5).replace(' ', '0');
                } catch (Exception e) {
                    Log.e(Tag, "Unable to process stream for MD5", e);
                }
            }

            // When asked, the stream is closed even if no digest was available or reading failed.
            if (closeOnFinish) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(Tag, "Exception on closing input stream", e);
                }
            }
        }

        return md5;
    }
}
