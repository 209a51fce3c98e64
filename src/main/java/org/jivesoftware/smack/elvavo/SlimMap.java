/*
 * Maps tag names, attribute names and values, and text to and from other forms; when isDisabled is
 * true, SlimWriter writes unconverted.
 */
package org.jivesoftware.smack.elvavo;

public interface SlimMap {
    String encodeTagName(String longName);

    String decodeTagName(String shortName);

    boolean isDisabled();

    String encodeAttributeName(String longName);
    String decodeAttributeName(String shortName);

    String encodeAttributeValue(String longValue);
    String decodeAttributeValue(String shortValue);

    String encodeText(String text);
    String decodeText(String text);
}
