/*
 * Writer that encodes outgoing XML through a SlimMap before passing it to the wrapped writer. Each
 * write call is scanned with SlimXml's patterns: tags are encoded by SlimXml.convertTag, and CDATA
 * sections only when they follow a tag named in cdataTags. Listeners see the text as given, then,
 * marked "[SLIM]", as converted.
 */
package org.jivesoftware.smack.elvavo;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.jivesoftware.smack.util.WriterListener;

public class SlimWriter extends Writer {
    /**
     * Names of the elements whose CDATA content goes through encodeText; the check uses the
     * unconverted name of the tag matched just before the CDATA, opening or closing.
     */
    private static final String cdataTags[] = new String[]{
            "elvavo-request",
            "elvavo-response",
            "query"
    };

    private Writer writer = null;
    private SlimMap slimMap = null;

    private final List listeners = new ArrayList();

    public SlimWriter(Writer writer, SlimMap slimMap) {
        this.writer = writer;
        this.slimMap = slimMap;
    }

    private void notifyListeners(String str) {
        int size = 0;
        WriterListener[] listenersArray;

        // Get a synchronized copy of all listeners
        synchronized (listeners) {
            size = listeners.size();
            listenersArray = new WriterListener[size];
            listeners.toArray(listenersArray);
        }

        // Notify all the listeners about the packet read or written
        for (int i = 0; i < size; i++) {
            // Called outside the lock, so a listener may add or remove listeners during
            // notification.
            listenersArray[i].write(str);
        }
    }

    private String expandSlim(String slim) {
        Matcher m = SlimXml.TAG_PATTERN.matcher(slim);
        StringBuffer buf = new StringBuffer();

        String prevCdataTag = null;
        while (m.find()) {
            String tag = m.group(3);
            // Group 3 is null only for a CDATA match; group 1 holds the whole section and group 2
            // its content.
            if (tag == null) {
                // CDATA
                String cdataTag = prevCdataTag;
                boolean toEncode = false;
                for (String containerTag : cdataTags) {
                    if (containerTag.equals(cdataTag)) {
                        toEncode = true;
                        break;
                    }
                }

                if (toEncode) {
                    String cdata = m.group(2);
                    m.appendReplacement(buf, "<![CDATA[");
                    buf.append(slimMap.encodeText(cdata));
                    buf.append("]]>");
                } else {
                    // Other CDATA sections are copied verbatim, brackets included.
                    String cdata = m.group(1);
                    m.appendReplacement(buf, "");
                    buf.append(cdata);
                }

            } else {
                StringBuilder tagNameBuf = new StringBuilder();
                m.appendReplacement(buf, "");
                buf.append(expandTag(tag, tagNameBuf));
                prevCdataTag = tagNameBuf.toString();
            }
        }
        // Text after the last match, including a tag cut off at the end of this chunk, is copied
        // unchanged.
        m.appendTail(buf);
        return buf.toString();
    }

    public void addListener(WriterListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified once per event.
        if (listener == null) {
            return;
        }

        // Add the listener to the collection of listeners
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(WriterListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
        // Each call is converted on its own; a tag split across two calls matches in neither and
        // passes through unchanged.
        String str = String.valueOf(chars, offset, length);
        notifyListeners(str);

        if (slimMap.isDisabled()) {
            writer.write(chars, offset, length);
        } else {
            str = expandSlim(str);
            writer.write(str.toCharArray(), 0, str.length());

            notifyListeners("[SLIM]"+ str);
        }
    }

    private String expandTag(String tag, StringBuilder tagName) {
        try {
            return SlimXml.convertTag(tag, tagName, slimMap, true);
        } catch (Exception e) {
            notifyListeners("[ERROR]!!!!!!!!!!!!Error on slim XML tag : " + tag);
        }
        return tag;
    }
}
