/*
 * Regex-based conversion of single XML tags through a SlimMap, shared by SlimWriter (encoding) and
 * SlimReader (decoding). convertTag swaps the tag name and hands the attribute text to
 * convertAttributes, which swaps each attribute name and, for namespace declarations and a few
 * listed attributes, the value.
 */
package org.jivesoftware.smack.elvavo;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class SlimXml {
    /**
     * Group 1 is a whole CDATA section and group 2 its content; group 3 is one tag, from < to the
     * nearest >.
     */
    static final Pattern TAG_PATTERN = Pattern.compile("(<!\\[CDATA\\[(.*?)]]>)|(<[^<]+?>)");
    /**
     * Group 1 is the name after < or </, group 2 the attribute text, stopping before the closing >
     * or />, which stays outside the match.
     */
    static final Pattern TAG_NAME_PATTERN = Pattern.compile("(?<=</|<)([^/<>\\s]+)\\s*?(.*?)(?= */?>)");

    static String convertAttributes(String tagName, String attributeStr, SlimMap slimMap, boolean toEncode) {
        StringBuilder buf = new StringBuilder();
        // Splits only on whitespace after a quote, so spaces inside values stay; example: a="x y"
        // b="z" gives two parts.
        String[] attrs = attributeStr.split("(?<=[\"'])\\s+");
        for (String attr : attrs) {
            if (buf.length() > 0) {
                buf.append(" ");
            }

            int p = attr.indexOf("=");
            if (p == -1) {
                buf.append(attr);

            } else {
                String attrName = attr.substring(0, p);
                // Assumes name="value" with the quote right after =: for type="chat", p is 4 and
                // the value is substring(6, 10), "chat"; output always uses double quotes.
                String attrValue = attr.substring(p + 2, attr.length() - 1);
                String convertedName;
                if (toEncode) {
                    convertedName = slimMap.encodeAttributeName(attrName);
                } else {
                    convertedName = slimMap.decodeAttributeName(attrName);
                }

                boolean decode = false;
                if (toEncode) {
                    if ("xmlns".equals(attrName)
                            || attrName.startsWith("xmlns:")
                            || ("attribute".equals(tagName) && "name".equals(attrName))
                            || ("type".equals(attrName) && ("message".equals(tagName) || "iq".equals(tagName) || "presence".equals(tagName)))) {
                        decode = true;
                    }
                } else {
                    // When decoding, tagName is still the encoded name, so it is compared against
                    // the encoded form of attribute.
                    if (slimMap.encodeTagName("attribute").equals(tagName) && "name".equals(convertedName)
                            || "xmlns".equals(convertedName)
                            || convertedName.startsWith("xmlns:")) {
                        decode = true;
                    }
                }

                if (decode) {
                    if (toEncode) {
                        attrValue = slimMap.encodeAttributeValue(attrValue);
                    } else {
                        attrValue = slimMap.decodeAttributeValue(attrValue);
                    }
                }

                buf.append(convertedName);
                buf.append("=\"");
                buf.append(attrValue);
                buf.append("\"");
            }
        }

        return buf.toString();
    }

    static String convertTag(String tag, StringBuilder tagName, SlimMap slimMap, boolean toEncode) {
        Matcher m = TAG_NAME_PATTERN.matcher(tag);
        if (m.find()) {
            StringBuffer buf = new StringBuffer();

            // Convert tag name
            String mTagName = m.group(1);
            if (tagName != null) {
                tagName.append(mTagName);
            }

            // Convert tag attributes
            String mAttrs = m.group(2).trim();
            String shortName = null;

            if (toEncode) {
                shortName = slimMap.encodeTagName(mTagName);
            } else {
                shortName = slimMap.decodeTagName(mTagName);
            }

            // An empty or null mapping keeps the name as found.
            String replacement = TextUtils.isEmpty(shortName) ? mTagName : shortName;

            // Example: <message to="a"> becomes <, the converted name, a space and the converted
            // attributes; appendTail then adds the closing >.
            m.appendReplacement(buf, replacement);

            if (!TextUtils.isEmpty(mAttrs)) {
                buf.append(" ");
                mAttrs = convertAttributes(mTagName, mAttrs, slimMap, toEncode);
                buf.append(mAttrs);
            }

            m.appendTail(buf);

            return buf.toString();
        } else {
            throw new RuntimeException("Error!");
        }
    }
}
