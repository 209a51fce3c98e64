/*
 * Holds a file-server allocation: an optional server type attribute plus named text values such as
 * url, token and storage credentials. Parsing, the setters and toXML all share the values map, so
 * every child read from XML is written back as a child of the same name. Only url, token and the
 * server type have public accessors.
 */
package com.elvavo.channel.packet.extension;

import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.provider.ElvavoIQProviderSupported;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;




public class FileTransferAllocateExtension extends BaseElvavoExtension
{
    private FileServerType serverType;
    /**
     * The keys are the child element names. A repeated child overwrites the earlier value, and
     * toXML writes the children in HashMap order.
     */
    private Map values = new HashMap();

    public FileTransferAllocateExtension() {}

    private void setAccessKeyId(String accessKeyId) {
        values.put("aws-access-key-id", accessKeyId);
    }

    private void setSecretAccessKey(String secretAccessKey) {
        values.put("aws-secret-access-key", secretAccessKey);
    }

    private void setBucketName(String bucketName) {
        values.put("aws-bucket-name", bucketName);
    }

    public void setUrl(String url) {
        values.put("url", url);
    }

    public String getUrl() {
        return (String) values.get("url");
    }

    public void setToken(String token) {
        values.put("token", token);
    }

    public String getToken() {
        return (String) values.get("token");
    }

    public void setServerType(FileServerType type) {
        this.serverType = type;
    }

    public FileServerType getServerType() {
        return serverType;
    }

    @Override
    public String getElementName()
    {
        return ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE.getName();
    }

    @Override
    public String getNamespace()
    {
        return ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE.getNamespace();
    }

    public FileTransferAllocateExtension(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Calls parseXML itself after the implicit super(), so the values map already exists when
        // parseElement stores into it. Going through the base parser constructor would fill a map
        // that the field initializer then replaces.
        parseXML(parser);
    }

    @Override
    protected void parseElement(String localName, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        if (this.getElementName().equalsIgnoreCase(localName))
        {
            String serverType = parser.getAttributeValue("", "type");

            if (serverType != null) {
                try {
                    // valueOf must match an enum constant name exactly, case included. An unknown
                    // name throws IllegalArgumentException, which is swallowed, leaving serverType
                    // null.
                    setServerType(FileServerType.valueOf(serverType));
                } catch (IllegalArgumentException ex) {
                    // unknown server type: leave it unset
                }
            }
        } else if ("url".equalsIgnoreCase(localName)){
            // nextText leaves the parser on the child's end tag. The base loop does not stop there
            // because localName is the child's name.
            setUrl(parser.nextText());
        } else if ("token".equalsIgnoreCase(localName)) {
            setToken(parser.nextText());
        } else if ("aws-access-key-id".equalsIgnoreCase(localName)) {
            setAccessKeyId(parser.nextText());
        } else if ("aws-secret-access-key".equalsIgnoreCase(localName)) {
            setSecretAccessKey(parser.nextText());
        } else if ("aws-bucket-name".equalsIgnoreCase(localName)) {
            setBucketName(parser.nextText());
        }
    }

    @Override
    public CharSequence toXML()
    {
        final XmlStringBuilder xml = new XmlStringBuilder()
                .halfOpenElement(getElementName()).xmlnsAttribute(getNamespace())
                .optAttribute("type", serverType);

        final Iterator<Map.Entry> valuesIt = values.entrySet().iterator();
        while (valuesIt.hasNext())
        {
            final Map.Entry entry = valuesIt.next();
            xml.element((String) entry.getKey(), (String) entry.getValue());
        }

        xml.closeElement(getElementName());

        return xml;
    }
}
