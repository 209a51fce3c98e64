/*
 * SAX handler that turns a parsed XML access point list into CameraWifiEntry objects. startElement
 * and endElement track the nesting depth and reset the text buffer that characters fills. The
 * first field element met opens an entry and records its parent's depth, and the end of that
 * parent closes the entry, adding it unless hidden SSIDs are skipped and it has none.
 * getParsedData hands back the live list, so read it once the parse has ended.
 */
package com.galtaza.demo2.parser;

import android.text.TextUtils;

import com.galtaza.demo2.models.CameraWifiEntry;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the access point list a camera answers to get_rt_list. Each access point is an element
 * holding the elements ssid, bssid, auth_mode, quality, signal_level and channel; whatever the
 * names of the enclosing elements, an entry ends with the element that holds those.
 */
public class XmlWifiListContentHandler extends DefaultHandler {
    private final boolean skipHiddenSsid;
    private final List<CameraWifiEntry> parsedData = new ArrayList<>();
    /**
     * SAX may deliver one value over several characters calls, so text is appended here and
     * cleared at each start and end tag.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * The entry being filled, null between entries; an entry whose enclosing element never closes
     * is never added.
     */
    private CameraWifiEntry current;
    /**
     * Nesting depth of the element being processed; the root element is at depth 1.
     */
    private int depth;
    /**
     * Depth of the element enclosing the open entry's fields, or -1 when no entry is open.
     */
    private int entryDepth = -1;

    /**
     * @param skipHiddenSsid leave out access points that report no SSID
     */
    public XmlWifiListContentHandler(boolean skipHiddenSsid) {
        this.skipHiddenSsid = skipHiddenSsid;
    }

    /**
     * Returns the handler's own list, not a copy; an entry appears only once its enclosing element
     * has closed.
     */
    public List<CameraWifiEntry> getParsedData() {
        return parsedData;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        depth++;
        // Clearing here keeps whitespace between a parent's start tag and its first child out of
        // the child's value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Without namespace processing SAX may pass an empty localName, so qName is used then.
        String name = TextUtils.isEmpty(localName) ? qName : localName;
        // Trimming drops the indentation around values, e.g. " 11 " becomes "11" before it is
        // parsed for channel.
        String value = text.toString().trim();
        text.setLength(0);
        // A field met when no entry is open starts a new one; a field repeated inside one entry
        // overwrites the earlier value.
        if (isField(name)) {
            if (current == null) {
                current = new CameraWifiEntry();
                // Example: in list, ap, ssid the ssid element ends at depth 3, so entryDepth is 2
                // and the entry closes when ap ends.
                entryDepth = depth - 1;
            }
            setField(current, name, value);
        } else if (current != null && depth == entryDepth) {
            // Example: with skipHiddenSsid set, an access point whose ssid element is empty is
            // dropped here, though its other fields were read.
            if (!skipHiddenSsid || !TextUtils.isEmpty(current.getSsidNoQuote())) {
                parsedData.add(current);
            }
            current = null;
            entryDepth = -1;
        }
        // Decremented last, so the depth check above sees the closing element's own depth.
        depth--;
    }

    private static boolean isField(String name) {
        switch (name) {
            case "ssid":
            case "bssid":
            case "auth_mode":
            case "quality":
            case "signal_level":
            case "channel":
                return true;
            default:
                return false;
        }
    }

    /**
     * Names not listed leave the entry unchanged; isField already filters them out.
     */
    private static void setField(CameraWifiEntry entry, String name, String value) {
        switch (name) {
            case "ssid":
                entry.setSsid(value);
                break;
            case "bssid":
                entry.setBssid(value);
                break;
            case "auth_mode":
                entry.setAuth_mode(value);
                break;
            case "quality":
                entry.setQuality(toInt(value));
                break;
            case "signal_level":
                entry.setSignal_level(toInt(value));
                break;
            case "channel":
                entry.setChannel(toInt(value));
                break;
            default:
                break;
        }
    }

    /**
     * Empty or non-numeric text gives 0 instead of stopping the parse; e.g. "-70" parses to -70
     * and "" gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
