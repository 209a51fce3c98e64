// Stand-in for the device vendor's cloud SDK, which is not served: decryption of the SDK's encrypted config. The stand-in decrypts nothing: every call fails, as a wrong key would.
package com.tuya.smart.android.common.utils;

import java.security.GeneralSecurityException;

public final class AesGcmUtil {
    private AesGcmUtil() {
    }

    public static byte[] decryptBytes2Bytes(byte[] iv, byte[] key, byte[] encrypted, byte[] aad)
            throws GeneralSecurityException {
        throw new GeneralSecurityException("No decryption in the stand-in");
    }
}
