/*
 * Stand-in for the vendor-patched Smack build's SASL error (not in any Smack release): a
 * SASLErrorException that also carries the single sign-on failure the server described.
 */
package org.jivesoftware.smack.sasl;

import org.jivesoftware.smack.packet.MaaiiSSOPacket;

import java.util.Map;

public class MaaiiSASLErrorException extends SASLErrorException {
    private static final long serialVersionUID = 1L;

    private final MaaiiSSOPacket ssoFailurePacket;

    public MaaiiSASLErrorException(String mechanism, SASLMechanism.SASLFailure saslFailure,
                                   Map<String, String> texts, MaaiiSSOPacket ssoFailurePacket) {
        super(mechanism, saslFailure, texts);
        this.ssoFailurePacket = ssoFailurePacket;
    }

    public MaaiiSSOPacket getSSOFailurePacket() {
        return ssoFailurePacket;
    }
}
