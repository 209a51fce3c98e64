package com.elvavo.channel.auth;

import org.jivesoftware.smack.ElvavoConnectionConfiguration;
import org.jivesoftware.smack.tcp.ElvavoXMPPTCPConnection;

/**
 * Credential of a verified device: the auth token signed with the device secret
 * (ServerConfig.buildAuthToken), which the channel puts in the connection configuration before
 * connecting.
 */
public final class VerifiedAuthProvider implements ElvavoXMPPTCPConnection.CredentialProvider {

    private static final VerifiedAuthProvider INSTANCE = new VerifiedAuthProvider();

    private VerifiedAuthProvider() {
    }

    public static VerifiedAuthProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getCredential(ElvavoConnectionConfiguration configuration) {
        return configuration.getAuthToken();
    }
}
