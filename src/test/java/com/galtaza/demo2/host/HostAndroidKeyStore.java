/*
 * Registers a JCA provider named "AndroidKeyStore" whose key store and RSA key pair generator
 * share one entry map owned by the provider instance, so a pair generated under an alias can then
 * be read through KeyStore.getInstance(NAME). Each service's newInstance gives a new Store or
 * RsaGenerator that same synchronized map, and install() puts in a new provider, which drops every
 * earlier entry. The generator must be initialized with a KeyGenParameterSpec before
 * generateKeyPair, which stores the private key with a certificate wrapping the public key. The
 * store reads and edits that map, and loading it changes nothing.
 */
package com.galtaza.demo2.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a device provides and the host lacks: a JCA provider named "AndroidKeyStore" with the
 * key store of that name (in memory, empty on each install) and an RSA key pair generator that
 * takes a {@link KeyGenParameterSpec} and stores the pair under its alias, the public key in a
 * certificate as the platform does. The keys are plain software keys of the host's providers.
 */
public final class HostAndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /**
     * The wrapper guards single calls only, so engineAliases and engineGetCertificateAlias lock
     * the map while iterating, as Collections.synchronizedMap requires; LinkedHashMap keeps
     * aliases in the order they were first stored.
     */
    private final Map<String, Entry> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    private HostAndroidKeyStore() {
        super(NAME, "1.0", "Host stand-in for the device's Android key store");
        // Each service overrides newInstance instead of naming an implementation class, so every
        // instance receives this provider's entries map; the class name given is only the SPI
        // type.
        putService(new Service(this, "KeyStore", NAME, KeyStoreSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store(entries);
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", KeyPairGeneratorSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new RsaGenerator(entries);
            }
        });
    }

    /** Replaces any earlier provider of the name with a new, empty key store (a fresh install). */
    public static void install() {
        // Removing first matters because addProvider returns -1 and adds nothing when a provider
        // of that name is already installed, which would keep the old entries.
        Security.removeProvider(NAME);
        Security.addProvider(new HostAndroidKeyStore());
    }

    private static final class Entry {
        final PrivateKey privateKey;
        final Certificate certificate;
        /**
         * Set when the entry is built, that is at generation or at engineSetKeyEntry, and reported
         * by engineGetCreationDate.
         */
        final Date created = new Date();

        Entry(PrivateKey privateKey, Certificate certificate) {
            this.privateKey = privateKey;
            this.certificate = certificate;
        }
    }

    /** The certificate the platform makes for a generated pair; it carries the public key. */
    private static final class PublicKeyCertificate extends Certificate {
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "certificate of " + publicKey.getAlgorithm() + " public key";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    private static final class RsaGenerator extends KeyPairGeneratorSpi {
        private final Map<String, Entry> entries;
        private String alias;
        /**
         * Used when the spec names no size.
         */
        private int keySize = 2048;

        RsaGenerator(Map<String, Entry> entries) {
            this.entries = entries;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            // A size alone gives no alias to store the pair under, so this form of initialization
            // is refused.
            throw new IllegalArgumentException("A KeyGenParameterSpec is required");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            // Only the alias and key size are read from the spec.
            alias = spec.getKeystoreAlias();
            // KeyGenParameterSpec reports -1 when no size was set, so for example a spec without
            // setKeySize keeps 2048 while setKeySize(3072) gives 3072.
            if (spec.getKeySize() > 0) {
                keySize = spec.getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            // The alias is null until initialize has accepted a spec, so this catches
            // generateKeyPair called first.
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            try {
                // addProvider appends this provider at the lowest preference, so this lookup is
                // answered by the host's own RSA provider.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(keySize);
                KeyPair pair = generator.generateKeyPair();
                // put replaces any pair already under the alias, so generating twice with one spec
                // leaves only the second pair.
                entries.put(alias, new Entry(pair.getPrivate(), new PublicKeyCertificate(pair.getPublic())));
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class Store extends KeyStoreSpi {
        private final Map<String, Entry> entries;

        Store(Map<String, Entry> entries) {
            this.entries = entries;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = entries.get(alias);
            // The password is not checked; an unknown alias gives null.
            return entry == null ? null : entry.privateKey;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = entries.get(alias);
            // The chain always holds exactly one certificate, the one stored with the key.
            return entry == null ? null : new Certificate[]{entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = entries.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = entries.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Entry needs a certificate, so secret keys and entries without a chain are refused;
            // only chain[0] is kept.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("Only private keys with their certificate are stored");
            }
            entries.put(alias, new Entry((PrivateKey) key, chain[0]));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not imported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificate entries are not stored");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (entries) {
                // The keys are copied under the map's lock, so later puts or removes don't affect
                // the returned enumeration.
                return Collections.enumeration(new java.util.ArrayList<>(entries.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry holds a private key, so any known alias is a key entry and none is a
            // certificate entry.
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (entries) {
                for (Map.Entry<String, Entry> entry : entries.entrySet()) {
                    // Certificate.equals compares encodings, which for a PublicKeyCertificate are
                    // the public key's own bytes.
                    if (entry.getValue().certificate.equals(cert)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The Android key store is not written to a stream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
