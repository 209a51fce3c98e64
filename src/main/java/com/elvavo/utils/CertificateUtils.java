/*
 * Parses certificate text into an X509Certificate and checks its validity period. Parsing logs a
 * failure and returns null, while the validity check reports failure by throwing.
 */
package com.elvavo.utils;

import com.elvavo.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CertificateUtils {
    public static @Nullable X509Certificate parseCertificate(@Nonnull String certificateText) {
        X509Certificate cert = null;

        ByteArrayInputStream caInput = null;

        try {
            // The text is turned into UTF-8 bytes because CertificateFactory reads from a stream,
            // not a String.
            caInput = new ByteArrayInputStream(certificateText.getBytes(Charset.forName("UTF-8")));

            CertificateFactory cf = CertificateFactory.getInstance("X509");

            cert = (X509Certificate)cf.generateCertificate(caInput);
        } catch (CertificateException e) {
            Log.e("Failed to read Cert from Value!", e);
        } catch (NullPointerException e) {
            Log.e("Failed to read Cert from Value!", e);
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    Log.w("Error on close CA input stream " + e.getMessage());
                }
            }
        }

        return cert;
    }

    /**
     * checkValidity compares against the current time and throws a CertificateException subclass
     * if the certificate is expired or not yet valid, so the debug line is reached only on
     * success; a null cert throws NullPointerException.
     */
    public static void checkCertificateValidity(X509Certificate cert) throws CertificateException {
        cert.checkValidity();

        Log.d("Passed certificate valid time check");
    }
}
