/*
 * Builds an "addresses" element in the multiple-address namespace, with one empty "address" child
 * per added jid carrying its jid and type. The extension only writes XML: parseElement is empty,
 * so parsing collects no addresses.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddressesExtension extends BaseElvavoExtension
{
    public enum Type {
        to, cc, bcc
    }

    /**
     * Keyed by jid, so adding the same jid again replaces its earlier type. Because this is a
     * HashMap, toXML writes the address children in hash order, not in the order they were added.
     */
    private Map addresses = new HashMap();

    public void addAddress(@Nonnull final String jid, @Nonnull final Type type) {
        addresses.put(jid, type);
    }

    @Override
    public String getElementName()
    {
        return "addresses";
    }

    @Override
    public String getNamespace()
    {
        return "http://jabber.org/protocol/address";
    }

    @Override
    public CharSequence toXML()
    {
        XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace()).rightAngelBracket();

        // Each entry becomes a self-closing address element, for example jid "a@b" with type cc
        // gives jid="a@b" and type="cc".
        for (Map.Entry address: (Set<Map.Entry>) getAddresses().entrySet()) {
            xml.halfOpenElement("address")
                    .attribute("jid", (String) address.getKey())
                    .attribute("type", (Enum) address.getValue())
                    .closeEmptyElement();
        }

        xml.closeElement(getElementName());
        return xml;
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException { }

    private Map getAddresses() {
        return addresses;
    }
}
