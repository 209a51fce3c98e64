/*
 * Represents an embedded resource, such as a sticker or a linked media item, that can travel
 * either as an XML extension or as JSON through Jackson. The XML form holds type, network, id and
 * package id as attributes, plus an optional metadata child. The JSON form holds the same scalar
 * fields plus a flat attributes map. fromJson and toJsonString translate between that map and the
 * metadata object, so the two fields describe the same data only right after one of those calls.
 */
package com.elvavo.chat.packet.element;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import proguard.annotation.KeepPublicClassMembers;

/**
 * Unknown JSON properties are ignored on read. The ProGuard annotation keeps public members so
 * Jackson can still find them by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@KeepPublicClassMembers
public class EmbeddedResource extends BaseElvavoExtension {

    public static enum ResourceType {
        /**
         * Constant names are matched case-sensitively against the XML type attribute, so the text
         * must match exactly, for example voice_sticker.
         */
        sticker, voice_sticker, animation, remote
    }

    public static enum ResourceNetwork {
        youtube, youku, itunes
    }

    private final static String TAG = EmbeddedResource.class.getSimpleName();

    private ResourceType type;
    private ResourceNetwork network;
    private String resourceId;
    private String packageId;
    /**
     * Ignored by Jackson; its data reaches JSON only through attributes.
     */
    private EmbeddedResourceMetadata metaData;
    /**
     * Raw map used for JSON; its keys and values are treated as strings.
     */
    private Map attributes;

    public EmbeddedResource() {
        super();
    }

    public EmbeddedResource(String id, String packageId, ResourceType type) {
        super();
        setResourceId(id);
        setPackageId(packageId);
        setType(type);
    }

    /**
     * Starts with empty metadata, unlike the id-based constructor, so getMetaData is non-null
     * right away.
     */
    public EmbeddedResource(ResourceType type, ResourceNetwork network) {
        super();
        setType(type);
        setNetwork(network);
        setMetadata(new EmbeddedResourceMetadata());
    }

    public EmbeddedResource(XmlPullParser xpp) throws XmlPullParserException, IOException {
        super(xpp);
    }

    private void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    private void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    private void setType(ResourceType type) {
        this.type = type;
    }

    private void setNetwork(ResourceNetwork network) {
        this.network = network;
    }

    @JsonIgnore
    public void setMetadata(EmbeddedResourceMetadata metaData) {
        this.metaData = metaData;
    }

    /**
     * Returns null when Jackson cannot read the text; if a later step fails, the partly filled
     * resource is still returned. Each attributes entry becomes one AttributeExtension in a new
     * metadata object, so a map with title and url keys gives two attributes.
     */
    @Nullable
    public static EmbeddedResource fromJson(@Nonnull String json, @Nonnull ObjectMapper objectMapper) {
        EmbeddedResource resource = null;
        try {
            resource = objectMapper.readValue(json, EmbeddedResource.class);
            // Without an attributes map, the metadata stays null.
            if (resource.getAttributes() != null) {
                EmbeddedResourceMetadata metaData = new EmbeddedResourceMetadata();
                resource.setMetadata(metaData);
                Set entrySet = resource.getAttributes().entrySet();
                for (Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
                    Map.Entry mapEntry = (Map.Entry) iterator.next();
                    // The casts assume string keys and values; any other value type throws and
                    // falls into the catch below.
                    com.elvavo.channel.packet.extension.AttributeExtension attrib = new com.elvavo.channel.packet.extension.AttributeExtension(
                            (String) mapEntry.getKey(), (String) mapEntry.getValue());
                    metaData.addAttribute(attrib);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse embedded resource from json", e);
        }

        return resource;
    }

    @Override
    @JsonIgnore
    public String getElementName() {
        return MessageElementType.EMBEDDED_RESOURCE.getName();
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    @JsonIgnore
    public EmbeddedResourceMetadata getMetaData() {
        return metaData;
    }

    @Override
    @JsonIgnore
    public String getNamespace() {
        return MessageElementType.EMBEDDED_RESOURCE.getNamespace();
    }

    public ResourceNetwork getNetwork() {
        return network;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public ResourceType getType() {
        return type;
    }

    @Override
    protected void parseElement(String name, XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Reads the resource element's attributes. A missing or unknown type or network is logged
        // and leaves that field as it was.
        if (getElementName().equalsIgnoreCase(name)) {
            String type = xpp.getAttributeValue(null, "type");
            try {
                setType(ResourceType.valueOf(type));
            } catch (Exception ex) {
                Log.e(TAG, "Failed to parse resource type: " + type, ex);
            }

            String network = xpp.getAttributeValue(null, "network");
            try {
                setNetwork(ResourceNetwork.valueOf(network));
            } catch (Exception ex) {
                Log.e(TAG, "Failed to parse resource network: " + network, ex);
            }

            setResourceId(xpp.getAttributeValue(null, "id"));
            setPackageId(xpp.getAttributeValue(null, "packageId"));
        } else if (MessageElementType.EMBEDDED_RESOURCE_METADATA.getName().equalsIgnoreCase(name)) {
            // Any other tag name falls through silently, unlike ChatGroup and ChatMember, which
            // log it.
            setMetadata(new EmbeddedResourceMetadata(xpp));
        }
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    /**
     * Copies the metadata attributes into a new attributes map on this object before serializing,
     * replacing any previous map. With no metadata, the existing map, possibly set by fromJson, is
     * written as it is. Returns null when Jackson fails.
     */
    public String toJsonString(@Nonnull ObjectMapper objectMapper) {

        String json = null;

        try {
            EmbeddedResourceMetadata metaData = getMetaData();
            if (metaData != null) {
                // Attribute names become map keys, so a repeated name keeps only its last value.
                Map<String, String> attributes = new HashMap<>();
                this.setAttributes(attributes);
                Collection attributeMetas = metaData.getAttributes();
                Iterator attributeIterator = attributeMetas.iterator();
                while (attributeIterator.hasNext()) {
                    com.elvavo.channel.packet.extension.AttributeExtension attribute = (com.elvavo.channel.packet.extension.AttributeExtension) attributeIterator
                            .next();
                    String name = attribute.getName();
                    String value = attribute.getValue();
                    attributes.put(name, value);
                }
            }

            json = objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Log.e(TAG, e);
        }

        return json;
    }

    @Override
    public CharSequence toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // type, id, packageId and network are written only when non-null.
        xml.halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .optAttribute("type", getType())
                .optAttribute("id", getResourceId())
                .optAttribute("packageId", getPackageId())
                .optAttribute("network", getNetwork())
                .rightAngelBracket();

        // Metadata is the only child element; the attributes map is never written to XML.
        EmbeddedResourceMetadata metaData = getMetaData();
        if (metaData != null) {
            xml.append(metaData.toXML());
        }

        xml.closeElement(getElementName());

        return xml;
    }
}
