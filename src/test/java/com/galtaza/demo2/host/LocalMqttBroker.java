package com.galtaza.demo2.host;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.galtaza.demo2.utils.UrlUtils;
import com.session.ISessionManager;
import com.session.SessionManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.handler.ssl.SslContextBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The MQTT broker on this machine, for tests that run the app: MQTT over TLS as the app speaks it,
 * with a certificate for "localhost" made for the test. The MQTT settings point at it (host and
 * MQTTS port, as UrlUtils reads them), and the host's default trust store is this certificate
 * while the test runs, as a device trusts the real broker's. {@link #client} connects the other
 * side (the server, a camera).
 */
public class LocalMqttBroker extends ExternalResource {
    private static final String[] TRUST_PROPERTIES = {
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword"};

    private final TemporaryFolder folder = new TemporaryFolder();
    private final String[] savedTrust = new String[TRUST_PROPERTIES.length];
    private final Server server = new Server();
    private int port;
    private SessionManager session;

    @Override
    protected void before() throws Throwable {
        folder.create();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        Date now = new Date();
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(now.getTime() - TimeUnit.DAYS.toMillis(1)),
                        new Date(now.getTime() + TimeUnit.DAYS.toMillis(1)), name, keyPair.getPublic())
                        .addExtension(Extension.subjectAlternativeName, false,
                                new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("broker", certificate);
        File trustFile = new File(folder.getRoot(), "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "changeit".toCharArray());
        }
        String[] values = {trustFile.getPath(), "PKCS12", "changeit"};
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            savedTrust[i] = System.getProperty(TRUST_PROPERTIES[i]);
            System.setProperty(TRUST_PROPERTIES[i], values[i]);
        }

        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "disabled");
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("ssl_port", "0");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("data_path", folder.getRoot().getPath());
        server.startServer(new MemoryConfig(properties), null,
                () -> {
                    try {
                        return SslContextBuilder.forServer(keyPair.getPrivate(), certificate).build();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }, null, null);
        // Moquette reads the bound port in a listener that Netty runs after startServer returns;
        // until then it reports 0 (and a read racing that listener's write of its map is refused).
        long deadline = System.currentTimeMillis() + 5000;
        while ((port = sslPort()) == 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the broker reports no port");
            }
            Thread.sleep(10);
        }

        RuntimeEnvironment.getApplication().getSharedPreferences(UrlUtils.PREFS_NAME, 0).edit()
                .putString("String_mqtt_url", "localhost")
                .putInt(UrlUtils.PREF_MQTTS_PORT, port)
                .commit();
    }

    private int sslPort() {
        try {
            return server.getSslPort();
        } catch (java.util.ConcurrentModificationException racing) {
            return 0;
        }
    }

    /** A client of this broker, connected, e.g. the server that sends pushes or a camera. */
    public MqttClient client(String clientId) throws Exception {
        MqttClient client = new MqttClient("ssl://localhost:" + port, clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        client.connect(options);
        return client;
    }

    /**
     * A device on this broker (a camera, an access point): subscribed to its topic, it answers each request
     * ("2app_topic_sub=app/topic&time=<time>&req=<command>[&<params>]") that reply has an answer for, on
     * app/topic as "3id: <id>&time: <the request's time>&<answer>", from a thread of its own.
     */
    public MqttClient device(String clientId, String topic, String id, Function<String, String> reply) throws Exception {
        MqttClient device = client(clientId);
        device.subscribe(topic, (t, message) -> {
            String request = new String(message.getPayload());
            String answer = reply.apply(request);
            if (answer != null) {
                String time = request.replaceAll(".*&time=(\\d+)&.*", "$1");
                new Thread(() -> {
                    try {
                        device.publish("app/topic", ("3id: " + id + "&time: " + time + "&" + answer).getBytes(), 1, false);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }).start();
            }
        });
        return device;
    }

    /** The command a device request asks for. */
    public static String command(String request) {
        return request.replaceAll(".*&req=(\\w+).*", "$1");
    }

    /**
     * The app's MQTT session started as the app starts it with a stored sign-in (the MQTT account
     * and the token in the preferences), on the phone's network as a device reports it: connected
     * and validated, as the connect work's constraint asks (Robolectric's default network is not
     * validated). Waits until the session is subscribed; it ends (as at sign-out) when the broker
     * stops.
     */
    public SessionManager startAppSession() {
        Application app = RuntimeEnvironment.getApplication();
        // The app runs in its own default process, as its package manager tells a device's
        // WorkManager (Robolectric leaves the process name out, and then no work runs here).
        app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        session = SessionManager.getInstance(app);
        session.init();
        SignedInMainScreen.waitFor(() -> session.getState() == ISessionManager.State.SUBSCRIBED, 20000);
        return session;
    }

    @Override
    protected void after() {
        if (session != null) {
            session.destroy();
        }
        server.stopServer();
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            if (savedTrust[i] == null) {
                System.clearProperty(TRUST_PROPERTIES[i]);
            } else {
                System.setProperty(TRUST_PROPERTIES[i], savedTrust[i]);
            }
        }
        folder.delete();
    }
}
