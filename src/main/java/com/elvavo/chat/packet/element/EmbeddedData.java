/*
 * Models an embedded data element that can travel as XML or as JSON. parseElement fills type,
 * fileSize, cid, max-age and the text body from one element, and toXML writes the same attributes
 * back. fromJson and toJsonString convert through a caller-supplied Jackson ObjectMapper, and
 * @JsonIgnore keeps the element name and namespace out of the JSON. A fileSize of -1 marks an
 * unknown size throughout.
 */
package com.elvavo.chat.packet.element;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import proguard.annotation.KeepPublicClassMembers;

@KeepPublicClassMembers
public class EmbeddedData extends BaseElvavoExtension {

    /**
     * Log tag passed to every Log.e call in this class.
     */
    private static final String TAG = "e";

    private String cid;
    private String type;
    private long fileSize;
    private String maxAge;
    private String data;

    /**
     * Starts at -1 so an object built by hand or by Jackson reports an unknown size until one is
     * set.
     */
    public EmbeddedData() {
        fileSize = -1;
    }

    /**
     * Creates EmbeddedData object from json string
     *
     * @param jsonStr The json string representing EmbeddedData
     * @param mapper Object mapper for parsing json
     * @return EmbeddedData if the json string is parsable, null otherwise
     */
    @Nullable
    public static EmbeddedData fromJson(@Nonnull String jsonStr, @Nonnull ObjectMapper mapper) {
        EmbeddedData embeddedData = null;

        // Any failure, malformed JSON included, is logged and swallowed, so callers must check for
        // null rather than catch.
        try {
            embeddedData = mapper.readValue(jsonStr, EmbeddedData.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create embedded data", e);
        }

        return embeddedData;
    }

    public String getCid() {
        return cid;
    }

    public String getData() {
        return data;
    }

    @JsonIgnore
    @Override
    public String getElementName() {
        return MessageElementType.EMBEDDED_DATA.getName();
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMaxAge() {
        return maxAge;
    }

    @JsonIgnore
    @Override
    public String getNamespace() {
        return MessageElementType.EMBEDDED_DATA.getNamespace();
    }

    public String getType() {
        return type;
    }

    @Override
    protected void parseElement(String localName, XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Only the element matching this extension's own name is read, compared
        // case-insensitively; any other local name is logged and ignored.
        if (getElementName().equalsIgnoreCase(localName)) {
            setType(xmlParser.getAttributeValue(null, "type"));
            String fileSizeStr = xmlParser.getAttributeValue(null, "fileSize");

            // A missing or non-numeric attribute makes parseLong throw, and the value falls back
            // to -1; e.g. fileSize="2048" gives 2048 but fileSize="abc" gives -1.
            try {
                setFileSize(Long.parseLong(fileSizeStr));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse file size: " + fileSizeStr);
                setFileSize(-1);
            }

            setCid(xmlParser.getAttributeValue(null, "cid"));
            setMaxAge(xmlParser.getAttributeValue(null, "max-age"));
            // Runs last because nextText moves the parser past the start tag, after which the
            // element's attributes can no longer be read.
            setData(xmlParser.nextText());
        } else {
            Log.e(TAG, "Not supported xml tag:" + localName);
        }
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toJsonString(@Nonnull ObjectMapper mapper) {
        String jsonStr = null;
        // Serialization errors are logged and null is returned instead of throwing.
        try {
            jsonStr = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Failed to parse to json", e);
        }

        return jsonStr;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder builder = new XmlStringBuilder()
                .halfOpenElement(getElementName())
                .xmlnsAttribute(getNamespace())
                .optAttribute("type", getType())
                .optAttribute("cid", getCid())
                .optAttribute("max-age", getMaxAge());

        // Sizes of 0 or -1 are left out, so only a known positive size is written; e.g. 2048 gives
        // fileSize="2048".
        if (getFileSize() > 0) {
            builder.optAttribute("fileSize", String.valueOf(getFileSize()));
        }

        String data = getData();
        // Without data the element is self-closed; otherwise the text is XML-escaped between the
        // start and end tags, which is what parseElement reads back through nextText.
        if (data == null) {
            builder.closeEmptyElement();
        } else {
            builder.rightAngelBracket()
                    .escape(data)
                    .closeElement(getElementName());
        }

        return builder;
    }

    public EmbeddedData(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }

}
