/*
 * Splits an id string at the first @ and the first following / into username, carrier and
 * resource, leaving fields null for absent parts; toString joins whatever was set.
 */
package com.m800.sdk.call.internal.engine;

import com.m800.sdk.call.internal.util.Preconditions2;
import com.m800.sdk.call.internal.util.logging.AbstractLogger;

/**
 * XMPP id in the form of username@carrier/resource
 */
public class XmppJid {
    private String username = null;
    private String carrier = null;
    private String resource = null;

    public XmppJid(String xmppId, AbstractLogger logger) {
        Preconditions2.checkCollectionNotEmpty(xmppId);

        // Trimming first keeps surrounding spaces out of the username and resource.
        xmppId = xmppId.trim();
        int index = xmppId.indexOf('@');
        // Without an @, every field stays null, nothing is logged, and toString returns an empty
        // string.
        if (-1 == index) {
            return;
        }

        // An id such as @c or u@ is logged and rejected, with all fields left null.
        if (index == 0 || index == xmppId.length() - 1) {
            logger.logError("ElvavoJid", "XMPP Address should have username and carrier at least");
            return;
        }

        username = xmppId.substring(0, index);

        xmppId = xmppId.substring(index + 1);

        // For u@c/r this gives carrier c and resource r; u@c gives carrier c and no resource.
        index = xmppId.indexOf('/');
        if (-1 == index) {
            carrier = xmppId;
            return;
        }

        carrier = xmppId.substring(0, index);

        // No resource if '/' is last character
        if (index == xmppId.length() - 1) {
            return;
        }

        resource = xmppId.substring(index + 1);
    }

    public String getUsername() {
        return username;
    }

    public String getCarrier() {
        return carrier;
    }

    @Override
    public String toString() {
        String xmppId = "";
        if (username != null) {
           xmppId += username;
        }

        if (carrier != null) {
            xmppId += "@" + carrier;
        }

        if (resource != null) {
            xmppId += "/" + resource;
        }

        return xmppId;
    }
}
