/*
 * Stand-in for the stanza times the vendor-patched Smack build kept on its packets (not in any
 * Smack release): when the stanza was created, and for a message when it was delivered and
 * displayed. They travel as an extension element
 * <timestamps xmlns="urn:elvavo:xmpp:timestamps" created="ms" delivered=".." displayed=".."/>.
 */
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;

public class PacketTimestamps implements PacketExtension {

    public static final String ELEMENT = "timestamps";
    public static final String NAMESPACE = "urn:elvavo:xmpp:timestamps";

    private long created = -1;
    private String delivered;
    private String displayed;

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder().halfOpenElement(ELEMENT).xmlnsAttribute(NAMESPACE);
        if (created >= 0) {
            xml.attribute("created", String.valueOf(created));
        }
        xml.optAttribute("delivered", delivered).optAttribute("displayed", displayed);
        return xml.closeEmptyElement();
    }

    private static PacketTimestamps of(Packet packet, boolean create) {
        PacketTimestamps timestamps = packet.getExtension(ELEMENT, NAMESPACE);
        if (timestamps == null && create) {
            timestamps = new PacketTimestamps();
            packet.addExtension(timestamps);
        }
        return timestamps;
    }

    /**
     * @return milliseconds since 1970, or -1 when the packet has no creation time
     */
    public static long getCreationDate(Packet packet) {
        PacketTimestamps timestamps = of(packet, false);
        return timestamps == null ? -1 : timestamps.created;
    }

    public static void setCreationDate(Packet packet, long millis) {
        of(packet, true).created = millis;
    }

    public static String getDeliveryTs(Packet packet) {
        PacketTimestamps timestamps = of(packet, false);
        return timestamps == null ? null : timestamps.delivered;
    }

    public static String getDisplayedTs(Packet packet) {
        PacketTimestamps timestamps = of(packet, false);
        return timestamps == null ? null : timestamps.displayed;
    }

    public static void register() {
        ProviderManager.addExtensionProvider(ELEMENT, NAMESPACE, new Provider());
    }

    public static class Provider implements PacketExtensionProvider {
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
            PacketTimestamps timestamps = new PacketTimestamps();
            String created = parser.getAttributeValue("", "created");
            if (created != null) {
                try {
                    timestamps.created = Long.parseLong(created);
                } catch (NumberFormatException e) {
                    timestamps.created = -1;
                }
            }
            timestamps.delivered = parser.getAttributeValue("", "delivered");
            timestamps.displayed = parser.getAttributeValue("", "displayed");
            while (!(parser.getEventType() == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))) {
                if (parser.next() == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            return timestamps;
        }
    }
}
