/*
 * Describes a file attached to a message, convertible to and from both XML and JSON. parseElement
 * fills name, mime type, thumbnail cid, size, duration, date and expiry from the element's
 * attributes, and takes the URL from a nested url element. toXML writes those attributes back and
 * nests the URL in a jabber:x:oob child. fromJson and toJsonString go through a caller-supplied
 * Jackson ObjectMapper, which skips unknown JSON keys and leaves out the element name and
 * namespace. Size and duration use -1 for unknown.
 */
package com.elvavo.chat.packet.element;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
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

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepPublicClassMembers
public class EmbeddedFile extends BaseElvavoExtension {

    private static final String TAG = "f";

    private String name;
    private String url;
    private String mimeType;
    private String thumbnailCid;
    private long size;
    private float duration;
    private String date;
    private String expiration;

    /**
     * Both numbers start at -1, so a file built by hand or by Jackson reads as having unknown size
     * and duration until they are set.
     */
    public EmbeddedFile() {
        size = -1;
        duration = -1;
    }

    /**
     * Creates EmbeddedFile object from json string
     *
     * @param jsonStr The json string representing EmbeddedFile
     * @param mapper Object mapper for parsing json
     * @return EmbeddedFile if the json string is parsable, null otherwise
     */
    @Nullable
    public static EmbeddedFile fromJson(@Nonnull String jsonStr, @Nonnull ObjectMapper mapper) {
        EmbeddedFile embeddedFile = null;

        // Any parse failure is logged and swallowed, so a null result is the only sign of bad
        // input.
        try {
            embeddedFile = mapper.readValue(jsonStr, EmbeddedFile.class);
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse embedded file", e);
        }

        return embeddedFile;
    }

    /**
     * Exposed to JSON as "creationDate", and setDate is annotated with the same property name, so
     * the JSON key and the date field stay paired in both directions.
     */
    public String getCreationDate() {
        return date;
    }

    public float getDuration() {
        return duration;
    }

    @JsonIgnore
    @Override
    public String getElementName() {
        return MessageElementType.EMBEDDED_FILE.getName();
    }

    public String getExpiration() {
        return expiration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    @JsonIgnore
    @Override
    public String getNamespace() {
        return MessageElementType.EMBEDDED_FILE.getNamespace();
    }

    public long getSize() {
        return size;
    }

    /**
     * Renames the JSON property to "thumbnail_cid"; Jackson applies this name to the whole
     * property, so setThumbnailCid reads the same key.
     */
    @JsonProperty("thumbnail_cid")
    public String getThumbnailCid() {
        return thumbnailCid;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void parseElement(String localName, XmlPullParser xmlParser)
            throws XmlPullParserException, IOException {
        // The file element itself supplies every attribute, and a nested url element, matched
        // case-insensitively, supplies the URL; other local names are ignored.
        if (getElementName().equalsIgnoreCase(localName)) {
            setName(xmlParser.getAttributeValue(null, "name"));
            setMimeType(xmlParser.getAttributeValue(null, "mime-type"));
            setThumbnailCid(xmlParser.getAttributeValue(null, "thumbnail-cid"));

            String fileSizeStr = xmlParser.getAttributeValue(null, "size");
            // A missing or non-numeric size falls back to -1; e.g. size="1024" gives 1024, and no
            // size attribute gives -1.
            try {
                setSize(Long.parseLong(fileSizeStr));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse file size: " + fileSizeStr);
                setSize(-1);
            }

            String duration = xmlParser.getAttributeValue(null, "duration");
            // Duration gets the same fallback but is parsed as a float: duration="3.5" gives 3.5,
            // and a missing value gives -1.
            try {
                setDuration(Float.parseFloat(duration));
            } catch (Exception e) {
                Log.e(TAG, "Failed to parse file duration: " + duration);
                setDuration(-1);
            }

            setDate(xmlParser.getAttributeValue(null, "date"));
            setExpiration(xmlParser.getAttributeValue(null, "expires"));

        } else if ("url".equalsIgnoreCase(localName)) {
            setUrl(xmlParser.nextText());
        }
    }

    @JsonProperty("creationDate")
    public void setDate(String date) {
        this.date = date;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailCid(String thumbnailCid) {
        this.thumbnailCid = thumbnailCid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toJsonString(@Nonnull ObjectMapper mapper) {
        String jsonStr = null;
        try {
            jsonStr = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e(TAG, e);
        }

        return jsonStr;
    }

    @Override
    public CharSequence toXML() {
        // Size and duration are always written, -1 included, because String.valueOf never returns
        // null; e.g. an unknown size gives size="-1" and an unknown duration gives
        // duration="-1.0". The string attributes are written only when non-null.
        XmlStringBuilder builder = new XmlStringBuilder()
                .halfOpenElement(getElementName())
                .xmlnsAttribute(getNamespace())
                .optAttribute("name", getName())
                .optAttribute("mime-type", getMimeType())
                .optAttribute("thumbnail-cid", getThumbnailCid())
                .optAttribute("size", String.valueOf(getSize()))
                .optAttribute("duration", String.valueOf(getDuration()))
                .optAttribute("date", getCreationDate())
                .optAttribute("expires", getExpiration())
                .rightAngelBracket();

        // The start tag is already closed here, so the oob child, if any, lands inside the
        // element.
        appendOobElement(builder);

        builder.closeElement(getElementName());

        return builder;
    }

    /**
     * Writes nothing when there is no URL. Otherwise the URL goes into a CDATA section instead of
     * being escaped, inside an x element in the jabber:x:oob namespace.
     */
    private void appendOobElement(XmlStringBuilder builder) {
        if (getUrl() == null) {
            return;
        }
        builder.halfOpenElement("x").xmlnsAttribute("jabber:x:oob").rightAngelBracket()
                .openElement("url")
                    .append("<![CDATA[")
                    .append(getUrl())
                    .append("]]>")
            .closeElement("url")
        .closeElement("x");
    }

    public EmbeddedFile(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }
}
