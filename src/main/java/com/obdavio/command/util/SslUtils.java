/*
 * Builds TLSv1.2 socket factories for MQTT connections, taking the server certificates to trust
 * from files in the app's assets. getSslSocketFactory parses one X.509 CA certificate through
 * loadCertificate, puts it into an empty key store in createKeyStore, and builds trust managers
 * from that store. getBksSslSocketFactory instead loads a whole password-protected BKS key store.
 * Both pass null key managers to SSLContext.init, so no client certificate is presented.
 */
package com.obdavio.command.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.MqttSecurityException;

public class SslUtils {
    private static final String TAG = "SslUtils";

    /**
     * load(null, null) initialises an empty store, which must happen before entries can be set; an
     * empty or null file name leaves it without any certificate.
     */
    private static KeyStore createKeyStore(Context context, String caCrtFile)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStoreType = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            keyStoreType.load(null, null);
            if (!TextUtils.isEmpty(caCrtFile)) {
                Certificate ca = loadCertificate(context, caCrtFile);
                // loadCertificate swallows its errors and returns null, so a missing or
                // unparseable asset surfaces here as a CertificateException.
                if (ca == null) {
                    throw new CertificateException("Cannot load certificate asset: " + caCrtFile);
                }
                // Each call builds a new store whose only entry is this certificate under the
                // alias "ca".
                keyStoreType.setCertificateEntry("ca", ca);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "MqttException Occured: ", e);
        }
        return keyStoreType;
    }

    private static TrustManager[] createTrustManagers(Context context, String caCrtFile)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = createKeyStore(context, caCrtFile);
        TrustManagerFactory tmf = null;

        tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        return tmf.getTrustManagers();
    }

    /**
     * Returns null on any failure, such as a missing asset or bytes that are not an X.509
     * certificate, after printing the stack trace; the asset stream is closed in finally.
     */
    private static Certificate loadCertificate(Context context, String filename) {
        Certificate ca = null;
        InputStream caInput = null;
        try {
            caInput = context.getAssets().open(filename);

            CertificateFactory caMethod = CertificateFactory.getInstance("X.509");
            ca = caMethod.generateCertificate(caInput);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ca;
    }

    /**
     * Loads the BKS store from the asset with the given password and trusts its certificates.
     * Checked failures are rethrown wrapped in MqttSecurityException. A null password fails at
     * toCharArray with a NullPointerException that is not wrapped.
     */
    public static SSLSocketFactory getBksSslSocketFactory(Context context, String crtFile, String password) throws Exception {
        SSLSocketFactory sslSocketFactory = null;

        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open(crtFile);
            KeyStore trusted = KeyStore.getInstance("BKS");
            trusted.load(inputStream, password.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagers, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (KeyStoreException e) {
            throw new MqttSecurityException(e);
        } catch (CertificateException e) {
            throw new MqttSecurityException(e);
        } catch (FileNotFoundException e) {
            throw new MqttSecurityException(e);
        } catch (IOException e) {
            throw new MqttSecurityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new MqttSecurityException(e);
        } catch (KeyManagementException e) {
            throw new MqttSecurityException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sslSocketFactory;
    }

    /**
     * Unlike the BKS variant, exceptions from building the trust managers or the context propagate
     * unwrapped.
     */
    public static SSLSocketFactory getSslSocketFactory(Context context, String crtFile) throws Exception {
        SSLContext sslContext = null;
        TrustManager[] trustManagers = SslUtils.createTrustManagers(context, crtFile);
        sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, trustManagers, null);
        return sslContext.getSocketFactory();
    }
}
