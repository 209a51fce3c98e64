/*
 * Stand-in for the vendor-patched Smack build's single sign-on failure element (not in any Smack
 * release): the text the server gave with the refused login.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlStringBuilder;

public class MaaiiSSOPacket extends Packet {

    private final String failureText;

    public MaaiiSSOPacket(String failureText) {
        this.failureText = failureText;
    }

    /**
     * @return the server's description of why the sign-on was refused, or null
     */
    public String getFailureText() {
        return failureText;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement("failure").rightAngelBracket();
        xml.optElement("text", failureText);
        xml.closeElement("failure");
        return xml;
    }
}
