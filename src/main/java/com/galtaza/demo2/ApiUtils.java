/*
 * Builds TLS socket factories whose trust comes from files in the app's assets.
 * getSslSocketFactory goes through buildTrustManagers, which puts one X.509 certificate into a new
 * in-memory key store of the platform default type. getBksSslSocketFactory instead loads a
 * password-protected BKS key store asset. Both feed the store to a default-algorithm
 * TrustManagerFactory and initialise a "TLSv1.2" SSLContext with its trust managers and no key
 * managers. Failures reach the caller as exceptions, except that errors while closing asset
 * streams, and an IOException while creating the empty store, are only printed.
 */
package com.galtaza.demo2;

import android.content.Context;
import android.text.TextUtils;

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

public class ApiUtils {

    /**
     * load(null, null) creates an empty store, which KeyStore requires before any entry can be
     * set. A null or empty file name leaves the store empty; an IOException is printed and the
     * store is returned anyway.
     */
    private static KeyStore createKeyStore(Context context, String certFileName)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            keyStore.load(null, null);

            if (!TextUtils.isEmpty(certFileName)) {
                Certificate ca = loadCertificate(context, certFileName);
                // loadCertificate reports every failure as null, so a missing or unparsable asset
                // surfaces here as a CertificateException.
                if (ca == null) {
                    throw new CertificateException("Cannot load certificate asset: " + certFileName);
                }
                // The store is new on each call, so it holds just this one entry under the alias
                // "ca".
                keyStore.setCertificateEntry("ca", ca);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    /**
     * Returns null when the asset cannot be opened or parsed; the stream is closed in every case.
     */
    private static Certificate loadCertificate(Context context, String certFileName) {
        InputStream caInput = null;
        Certificate ca = null;
        try {
            caInput = context.getAssets().open(certFileName);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(caInput);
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

    public static TrustManager[] buildTrustManagers(Context context, String certFileName) throws Exception {
        KeyStore keystore = createKeyStore(context, certFileName);

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The resulting trust managers take the certificates in this key store as their trust
        // anchors.
        trustManagerFactory.init(keystore);
        return trustManagerFactory.getTrustManagers();
    }

    public static SSLSocketFactory getBksSslSocketFactory(Context context, String bksFilePathName, String password) throws Exception {
        InputStream caInput = null;
        try {
            SSLContext ctx = null;
            TrustManagerFactory tmf;
            KeyStore ks;
            caInput = context.getAssets().open(bksFilePathName);
            ks = KeyStore.getInstance("BKS");
            // password must be non-null because toCharArray is called on it; a wrong password or a
            // corrupt file fails at this load.
            ks.load(caInput, password.toCharArray());

            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);

            TrustManager[] trustManagers = tmf.getTrustManagers();
            ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(null, trustManagers, null);

            return ctx.getSocketFactory();
        } catch (KeyStoreException e) {
            throw e;
        } catch (CertificateException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (KeyManagementException e) {
            throw e;
        } finally {
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static SSLSocketFactory getSslSocketFactory(Context context, String certFileName) throws Exception {

        TrustManager[] trustManagers = buildTrustManagers(context, certFileName);
        SSLContext ctx = SSLContext.getInstance("TLSv1.2");
        ctx.init(null, trustManagers, null);
        return ctx.getSocketFactory();
    }
}
