package org.jivesoftware.smack.elvavo;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * Reader that decodes only the stream header, on the first call of read(char[], int, int). Later
 * reads and the other read overloads pass through unchanged.
 */
public class SlimReader extends Reader {
    private final Reader reader;
    private final SlimMap slimMap;

    private boolean headerRead = false;

    /**
     * Holds the decoded header, or the first chunk as read when it is none, until the caller has
     * consumed it, then becomes null.
     */
    private char[] buffer = null;
    private int bufferPos = -1;
    private int bufferLen = 0;

    public SlimReader(Reader reader, SlimMap slimMap) {
        this.reader = reader;
        this.slimMap = slimMap;
    }
    private String parseStreamHeader(String header) {

        Matcher m = SlimXml.TAG_PATTERN.matcher(header);
        // Only the first tag found in the header text is checked.
        if (m.find()) {
            // The lower level reader may miss and only return a part of tag,
            // so we use NON-GREEDY match to find out if there is a whole tag.
            String tag = m.group(3);
            if (tag != null) {
                StringBuffer buf = new StringBuffer();
                StringBuilder tagName = new StringBuilder();
                m.appendReplacement(buf, "");
                buf.append(SlimXml.convertTag(tag, tagName, slimMap, false));

                String decodedTagName = slimMap.decodeTagName(tagName.toString());
                // The header is used only if its first tag decodes to stream:stream. Otherwise
                // null is returned and the first read hands on the characters as read.
                if ("stream:stream".equals(decodedTagName)) {
                    m.appendTail(buf);
                    return buf.toString();
                }
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public void mark(int readAheadLimit) throws IOException {
        reader.mark(readAheadLimit);
    }

    @Override
    public boolean markSupported() {
        return reader.markSupported();
    }

    @Override
    public int read() throws IOException {
        return reader.read();
    }

    @Override
    public boolean ready() throws IOException {
        return reader.ready();
    }

    @Override
    public void reset() throws IOException {
        reader.reset();
        // After a reset, the next read decodes the header again.
        headerRead = false;
    }

    @Override
    public long skip(long n) throws IOException {
        return reader.skip(n);
    }

    @Override
    public int read(@Nonnull char[] cbuf) throws IOException {
        return reader.read(cbuf);
    }

    @Override
    public int read(@Nonnull CharBuffer target) throws IOException {
        return reader.read(target);
    }

    @Override
    public int read(@Nonnull char[] cbuf, int off, int len) throws IOException {
        if (!headerRead) {
            buffer = new char[4096];
            bufferPos = 0;

            int readLen = reader.read(buffer, 0, buffer.length);
            // If the first chunk opens a tag but ends before its '>', one more read tries to fill
            // the rest of the buffer.
            if (buffer[0] == '<' && buffer[readLen - 1] != '>') {
                readLen += reader.read(buffer, readLen, buffer.length - readLen);
            }

            headerRead = true;

            if (readLen > 0) {
                String header = String.valueOf(buffer, 0, readLen);
                header = parseStreamHeader(header);
                if (header != null) {
                    buffer = header.toCharArray();
                    bufferLen = header.length();
                } else {
                    // Not a stream header: the characters read are handed on as they came.
                    bufferLen = readLen;
                }
            }
            else
            {
                buffer = null;
                return 0;
            }

        }

        if (buffer != null) {
            int bufPosRead = 0;
            // Copies at most len characters; the rest stay for the next call.
            while (bufferPos + bufPosRead < bufferLen && bufPosRead < len) {
                cbuf[bufPosRead + off] = buffer[bufferPos + bufPosRead];
                bufPosRead++;
            }

            // With a 120-char header and len 100, the first call returns 100 and bufferPos becomes
            // 100. The next call returns 20 and clears the buffer.
            if (bufferPos + bufPosRead == bufferLen) {
                buffer = null;
            } else {
                bufferPos = bufferPos + bufPosRead;
            }

            return bufPosRead;
        } else {
            return reader.read(cbuf, off, len);
        }
    }
}
