/*
 * Wraps an XmlPullParser so callers see names and text decoded through a SlimMap. Readers passed
 * to setInput are wrapped in a SlimReader, so the stream header is decoded before the wrapped
 * parser sees it. Parsing and navigation are delegated unchanged; tag names, attribute names and
 * values, prefixes, namespaces and text are decoded through the map as they are read.
 */
package org.jivesoftware.smack.elvavo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SlimXmlPullParser implements XmlPullParser {
    private final XmlPullParser parser;
    private final SlimMap slimMap;

    public SlimXmlPullParser(XmlPullParser parser, SlimMap slimMap) {
        this.parser = parser;
        this.slimMap = slimMap;
    }

    @Override
    public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
        parser.defineEntityReplacementText(entityName, replacementText);
    }

    @Override
    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    @Override
    public String getAttributeName(int index) {
        // Names come back decoded, so callers compare against decoded attribute names.
        return slimMap.decodeAttributeName(parser.getAttributeName(index));
    }

    @Override
    public String getAttributeNamespace(int index) {
        // Namespace and prefix of an attribute are decoded with decodeAttributeName, like the name
        // itself.
        return slimMap.decodeAttributeName(parser.getAttributeNamespace(index));
    }

    @Override
    public String getAttributePrefix(int index) {
        return slimMap.decodeAttributeName(parser.getAttributePrefix(index));
    }

    @Override
    public String getAttributeType(int index) {
        return parser.getAttributeType(index);
    }

    @Override
    public String getAttributeValue(int index) {
        // Every value by index is decoded, while lookup by name decodes only the attributes listed
        // in getAttributeValue(String, String).
        return slimMap.decodeAttributeValue(parser.getAttributeValue(index));
    }

    @Override
    public int getColumnNumber() {
        return parser.getColumnNumber();
    }

    @Override
    public int getDepth() {
        return parser.getDepth();
    }

    @Override
    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    @Override
    public boolean getFeature(String name) {
        return parser.getFeature(name);
    }

    @Override
    public String getInputEncoding() {
        return parser.getInputEncoding();
    }

    @Override
    public int getLineNumber() {
        return parser.getLineNumber();
    }

    @Override
    public String getName() {
        // The decoded name is what require and the attribute-value checks compare against.
        return slimMap.decodeTagName(parser.getName());
    }

    @Override
    public String getNamespace(String prefix) {
        // Uses the xmlns declaration for the prefix on the current element. Falls back to the
        // wrapped parser, decoded, when there is none.
        String namespace = getAttributeValue(null, prefix == null ? "xmlns" : "xmlns:" + prefix);
        // Example: prefix stream looks up xmlns:stream on the current element; a null prefix looks
        // up xmlns.
        if (namespace == null) {
            String uri = parser.getNamespace(prefix);
            return uri == null ? null : slimMap.decodeAttributeValue(uri);
        } else {
            return slimMap.decodeAttributeValue(namespace);
        }
    }

    @Override
    public int getNamespaceCount(int depth) throws XmlPullParserException {
        return parser.getNamespaceCount(depth);
    }

    @Override
    public String getNamespacePrefix(int pos) throws XmlPullParserException {
        // Namespace prefixes and URIs use the attribute-value mapping, as xmlns values do.
        return slimMap.decodeAttributeValue(parser.getNamespacePrefix(pos));
    }

    @Override
    public String getNamespaceUri(int pos) throws XmlPullParserException {
        return slimMap.decodeAttributeValue(parser.getNamespaceUri(pos));
    }

    @Override
    public String getPositionDescription() {
        return parser.getPositionDescription();
    }

    @Override
    public String getPrefix() {
        // Returns the decoded element prefix, decoded like namespace prefixes.
        String prefix = parser.getPrefix();
        return prefix == null ? null : slimMap.decodeAttributeValue(prefix);
    }

    @Override
    public Object getProperty(String name) {
        return parser.getProperty(name);
    }

    @Override
    public String getText() {
        // Text is decoded again on every call; no result is kept.
        return slimMap.decodeText(parser.getText());
    }

    @Override
    public char[] getTextCharacters(int[] holderForStartAndLength) {
        // Characters of the decoded text, the same as getText.
        String text = getText();
        // With no text, both start and length are reported as -1.
        if (text == null) {
            holderForStartAndLength[0] = -1;
            holderForStartAndLength[1] = -1;
            return null;
        }
        // Start and length refer to a fresh copy of the decoded text, not to the wrapped parser's
        // buffer, so decoded and raw lengths may differ.
        holderForStartAndLength[0] = 0;
        holderForStartAndLength[1] = text.length();
        return text.toCharArray();
    }

    @Override
    public boolean isAttributeDefault(int index) {
        return parser.isAttributeDefault(index);
    }

    @Override
    public boolean isEmptyElementTag() throws XmlPullParserException {
        return parser.isEmptyElementTag();
    }

    @Override
    public boolean isWhitespace() throws XmlPullParserException {
        return parser.isWhitespace();
    }

    @Override
    public int next() throws XmlPullParserException, IOException {
        // Event movement is delegated as is; names and text of the new event are decoded only when
        // asked for.
        return parser.next();
    }

    @Override
    public int nextTag() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }

    @Override
    public String nextText() throws XmlPullParserException, IOException {
        return slimMap.decodeText(parser.nextText());
    }

    @Override
    public int nextToken() throws XmlPullParserException, IOException {
        return parser.nextToken();
    }

    @Override
    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
        // Compares against the decoded namespace and name, so callers pass decoded names.
        if (type != getEventType()
                || (namespace != null && !namespace.equals(getNamespace()))
                || (name != null && !name.equals(getName()))) {
            throw new XmlPullParserException("expected " + TYPES[type] + " " + getPositionDescription(), this, null);
        }
    }

    @Override
    public void setFeature(String name, boolean state) throws XmlPullParserException {
        parser.setFeature(name, state);
    }

    @Override
    public void setInput(Reader in) throws XmlPullParserException {
        // Slim reader decodes the stream header before parsing
        parser.setInput(new SlimReader(in, slimMap));
    }

    @Override
    public void setProperty(String name, Object value) throws XmlPullParserException {
        parser.setProperty(name, value);
    }

    @Override
    public String getAttributeValue(String namespace, String name) {
        // The encoded name is tried first, then the name as given, so both forms of an attribute
        // name in the input are found; example: for type, encodeAttributeName("type") is looked up
        // before "type".
        String attrName = slimMap.encodeAttributeName(name);

        String attrValue = parser.getAttributeValue(namespace, attrName);
        if (attrValue == null) {
            attrValue = parser.getAttributeValue(namespace, name);
        }

        try {
            boolean toDecode = false;
            // getName yields the decoded tag name, so the checks below use decoded names, matching
            // the attributes SlimXml.convertAttributes encodes: xmlns, xmlns:*, name on attribute,
            // and type on message, iq and presence.
            String tagName = getName();
            if ("xmlns".equals(name)
                    || (name != null && name.startsWith("xmlns:"))
                    || ("attribute".equals(tagName) && "name".equals(name))
                    || ("type".equals(name) && ("message".equals(tagName) || "iq".equals(tagName) || "presence".equals(tagName)))) {
                toDecode = true;
            }

            if (toDecode) {
                attrValue = slimMap.decodeAttributeValue(attrValue);
            }
        } catch (Exception e) {
            // If decoding throws, the stack trace is printed and the value as read is returned.
            e.printStackTrace();
        }
        return attrValue;
    }

    @Override
    public void setInput(InputStream in, String inputEncoding) throws XmlPullParserException {
        // Stream input is not wrapped in a SlimReader, so its stream header reaches the wrapped
        // parser undecoded.
        parser.setInput(in, inputEncoding);
    }

    @Override
    public String getNamespace() {
        // The default namespace comes from the current element's xmlns attribute; without one, the
        // wrapped parser's namespace is decoded instead.
        String namespace = getAttributeValue(null, "xmlns");
        if (namespace == null) {
            String uri = parser.getNamespace();
            return uri == null ? null : slimMap.decodeAttributeValue(uri);
        } else {
            return slimMap.decodeAttributeValue(namespace);
        }
    }
}
