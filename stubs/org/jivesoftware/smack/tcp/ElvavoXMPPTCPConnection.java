/*
 * Stand-in for the TCP connection of the vendor-patched Smack build the messaging layer was
 * written against (not in any Smack release). It is XMPPTCPConnection plus: connect() also logs
 * in with the configured credentials and reports the result to its authentication listeners;
 * the credential comes from a CredentialProvider when one is given (a verified device), else it
 * is the user token (single sign-on) or the password; the user's presence flag is cleared when
 * the connection goes down; received stanzas carry the time they were received when the server
 * sent none (PacketTimestamps); the debugger is aSmack's Android one; roster queries are read by
 * the roster provider the messaging layer registers.
 */
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ElvavoConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.MaaiiSSOPacket;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.packet.PacketTimestamps;
import org.jivesoftware.smack.sasl.MaaiiSASLErrorException;
import org.jivesoftware.smack.sasl.SASLErrorException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ElvavoXMPPTCPConnection extends XMPPTCPConnection {

    static {
        PacketTimestamps.register();
        // As on the Android Smack build, a connection with its debugger on logs to the Android log
        // (Smack's desktop default opens a Swing window).
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", "de.measite.smack.AndroidDebugger");
        }
    }

    /**
     * Result of the login that follows connect().
     */
    public interface ElvavoXMPPTCPConnectionListener {
        /**
         * @param ssoToken the token the session was opened with
         * @param isoDate  server time (ISO 8601) when the server told it, else null
         */
        void onSSOAuthenticated(ElvavoXMPPTCPConnection connection, String ssoToken, String isoDate);

        void onAuthenticationFailed(ElvavoXMPPTCPConnection connection, Exception ex);
    }

    /**
     * Where the "user is available" presence flag is kept.
     */
    public interface PresenceFlagStore {
        boolean isUserAvailable();

        void setUserAvailable(boolean available);
    }

    /**
     * Gives the credential a verified device logs in with.
     */
    public interface CredentialProvider {
        String getCredential(ElvavoConnectionConfiguration configuration);
    }

    private final ElvavoConnectionConfiguration configuration;
    private final CredentialProvider credentialProvider;
    private final CopyOnWriteArrayList<ElvavoXMPPTCPConnectionListener> authListeners = new CopyOnWriteArrayList<>();
    private volatile PresenceFlagStore presenceFlagStore;
    private volatile boolean ssoEnabled;

    public ElvavoXMPPTCPConnection(ElvavoConnectionConfiguration configuration) {
        this(configuration, null);
    }

    public ElvavoXMPPTCPConnection(ElvavoConnectionConfiguration configuration, CredentialProvider credentialProvider) {
        super(configuration);
        this.configuration = configuration;
        this.credentialProvider = credentialProvider;
    }

    public ElvavoConnectionConfiguration getElvavoConfiguration() {
        return configuration;
    }

    public void addAuthenticationListener(ElvavoXMPPTCPConnectionListener listener) {
        authListeners.addIfAbsent(listener);
    }

    public void setPresenceFlagStore(PresenceFlagStore store) {
        this.presenceFlagStore = store;
    }

    /**
     * With single sign-on the session is opened with the user token instead of the password.
     */
    public void setSsoEnabled(boolean enabled) {
        this.ssoEnabled = enabled;
    }

    private String credential() {
        if (credentialProvider != null) {
            return credentialProvider.getCredential(configuration);
        }
        String token = configuration.getUserToken();
        if (ssoEnabled && token != null && !token.isEmpty()) {
            return token;
        }
        return configuration.getPassword();
    }

    /**
     * Connects, then logs in with the configured user. A login failure is not thrown: the socket
     * is closed and the authentication listeners are told.
     */
    @Override
    public void connect() throws SmackException, IOException, XMPPException {
        super.connect();
        if (isAuthenticated()) {
            return;
        }
        String username = configuration.getUsername();
        String resource = configuration.getResource();
        String credential = credential();
        try {
            login(username, credential, resource);
        } catch (SASLErrorException e) {
            Exception reported = e;
            Map<String, String> texts = e.getTexts();
            if (texts != null && !texts.isEmpty()) {
                String text = texts.values().iterator().next();
                reported = new MaaiiSASLErrorException(e.getMechanism(), e.getSASLFailure(), texts,
                        new MaaiiSSOPacket(text));
            }
            failAuthentication(reported);
            return;
        } catch (XMPPException | SmackException | IOException e) {
            failAuthentication(e);
            return;
        }
        String token = ssoEnabled || credentialProvider != null ? credential : configuration.getUserToken();
        for (ElvavoXMPPTCPConnectionListener listener : authListeners) {
            listener.onSSOAuthenticated(this, token, null);
        }
    }

    private void failAuthentication(Exception e) {
        shutdown();
        for (ElvavoXMPPTCPConnectionListener listener : authListeners) {
            listener.onAuthenticationFailed(this, e);
        }
    }

    @Override
    protected void shutdown() {
        PresenceFlagStore store = presenceFlagStore;
        if (store != null) {
            store.setUserAvailable(false);
        }
        super.shutdown();
    }

    /**
     * Smack parses every roster query itself; the vendor build hands it to the roster provider
     * registered for jabber:iq:roster, as it does other IQs. The roster is read again from its XML
     * through that provider (what Smack's roster keeps: version, items with name, subscription,
     * ask and groups).
     */
    private static Packet withRegisteredRosterProvider(RosterPacket roster) {
        Object provider = ProviderManager.getIQProvider("query", "jabber:iq:roster");
        if (!(provider instanceof IQProvider)) {
            return roster;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(String.valueOf(roster.getChildElementXML())));
            parser.next();
            IQ iq = ((IQProvider) provider).parseIQ(parser);
            iq.setPacketID(roster.getPacketID());
            iq.setFrom(roster.getFrom());
            iq.setTo(roster.getTo());
            iq.setType(roster.getType());
            iq.setError(roster.getError());
            return iq;
        } catch (Exception e) {
            throw new IllegalStateException("Roster cannot be read by its provider", e);
        }
    }

    @Override
    protected void processPacket(Packet packet) {
        if (packet instanceof RosterPacket) {
            packet = withRegisteredRosterProvider((RosterPacket) packet);
        }
        if (packet != null && PacketTimestamps.getCreationDate(packet) < 0) {
            PacketTimestamps.setCreationDate(packet, System.currentTimeMillis());
        }
        super.processPacket(packet);
    }
}
