/*
 * A "feature" element whose "req" attribute carries a set of feature numbers as a hex bitmask,
 * with an optional nested allocations element. When built from feature numbers it computes req;
 * when parsed it keeps req exactly as read and never decodes it back to numbers. toXML writes req
 * and, if set, the allocations.
 */
package com.elvavo.channel.packet.extension;

import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.BitSet;

import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeatureExtension extends BaseElvavoExtension
{
    private static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    private String requirement;
    private AllocationsExtension allocations;

    public FeatureExtension() {}

    /**
     * Each byte becomes two lowercase hex characters, high nibble first, so the byte 0x2a becomes
     * "2a".
     */
    private String toHex(byte [] key) {
        StringBuilder buf = new StringBuilder();

        for (byte b : key) {
            buf.append(HEX_DIGITS[(b >>> 4) & 0x0F]);
            buf.append(HEX_DIGITS[b & 0x0F]);
        }

        return buf.toString();
    }

    public FeatureExtension(int[] features) {
        setFeatures(features);
    }

    // Encodes the 1-based feature numbers as a bitmask in hex, least significant byte first.
    private void setFeatures(int[] features) {
        BitSet bits = new BitSet();
        for (int bit : features) {
            // Feature numbers are 1-based, so feature 1 sets bit 0. A feature of 0 or less calls
            // set(-1), which throws IndexOutOfBoundsException.
            bits.set(bit - 1);
        }

        byte[] keyArray = toByteArray(bits);

        String key = toHex(keyArray);

        // Worked example for features {1, 10}: bits 0 and 9 give bytes [0x02, 0x01] and hex
        // "0201". Reversing the two-character sections gives "0102", with the lowest byte first.
        // With a single byte the order cannot change, and no features gives "".
        if (key.length() > 2) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < key.length(); i+=2) {
                int endIndex = i + 2;
                String section = key.substring(i, endIndex);
                sb.insert(0, section);
            }

            key = sb.toString();
        }

        setRequirement(key);
    }

    private byte[] toByteArray(BitSet bits) {
        // Rounds up to whole bytes (bit length 10 gives 2 bytes) and fills them highest byte
        // first. Bit 9 lands in bytes[0] as 0x02, and bit 0 lands in bytes[1] as 0x01.
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.get(i)) {
                bytes[bytes.length - i / 8 - 1] |= 1 << (i % 8);
            }
        }
        return bytes;
    }

    @Nullable
    public String getRequirement() {
        return requirement;
    }

    private void setRequirement(final String requirement) {
        this.requirement = requirement;
    }

    public void setAllocations(AllocationsExtension extension) {
        this.allocations = extension;
    }

    @Override
    public String getElementName()
    {
        return MessageElementType.FEATURE.getName();
    }

    @Override
    public String getNamespace()
    {
        return MessageElementType.FEATURE.getNamespace();
    }

    public FeatureExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        super(parser);
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Only the feature element's own start tag is read; req is null when the attribute is
        // absent. Allocations are never taken from parsed XML.
        if (this.getElementName().equalsIgnoreCase(localName))
        {
            final String requirement = parser.getAttributeValue(null, "req");
            setRequirement(requirement);
        }
    }

    @Override
    public CharSequence toXML()
    {
        final XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .optAttribute("req", getRequirement());
        // With allocations the element is opened and the allocations XML is nested inside it;
        // without them it is self-closing.
        if (allocations != null) {
            xml.rightAngelBracket()
                    .append(allocations.toXML()).closeElement(getElementName());
        } else {
            xml.closeEmptyElement();
        }

        return xml;
    }
}
