/*
 * Builds a roster IQ of type GET whose child element is a jabber:iq:roster query carrying version,
 * source, detail and social-network attributes, followed by the XML of each item. Items are kept
 * in a HashSet and serialized while holding that collection's monitor.
 */
package com.elvavo.roster;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.management.messages.enums.SocialNetworkType;

import java.util.Collection;
import java.util.HashSet;

import org.jivesoftware.smack.packet.IQ;

public class RosterRequest extends ElvavoIQ implements IElvavoPacket {
    public boolean extendedDetails = true;
    public String source = "native";
    /**
     * A HashSet, so items equal under ElvavoRosterItem.equals collapse into one, and their order in
     * the XML is not defined.
     */
    public Collection<ElvavoRosterItem> items = new HashSet<ElvavoRosterItem>();
    public int itemsStart = 0;
    public int itemsCount = 0;
    public int itemsTotal = 0;
    public String version;

    public SocialNetworkType socialType;
    public String socialId;

    public RosterRequest() {
        super();
        this.setType(IQ.Type.GET);
        // The empty version makes a fresh request emit ver=""; setting the version to null leaves
        // the attribute out.
        this.setVersion("");
    }

    @Override
    public String getChildElementXML() {
        StringBuilder sb = new StringBuilder();

        // With defaults the output starts <query xmlns="jabber:iq:roster"  ver="" source="native"
        // extendedDetails="true" >, and a null source, socialType or socialId leaves that
        // attribute out.
        sb.append("<query xmlns=\"jabber:iq:roster\" ");

        if (getVersion() != null) {
            sb.append(" ver=\"");
            sb.append(getVersion());
            sb.append("\" ");
        }

        if (source != null) {
            sb.append("source=\"");
            sb.append(source);
            sb.append("\" ");
        }

        sb.append("extendedDetails=\"");
        sb.append(String.valueOf(extendedDetails));
        sb.append("\" ");

        if (socialType != null) {
            sb.append("socialType=\"");
            sb.append(socialType.name());
            sb.append("\" ");
        }

        if (socialId != null) {
            sb.append("socialId=\"");
            sb.append(socialId);
            sb.append("\" ");
        }

        sb.append(">");

        if (getItems() != null) {
            // Serialization holds the collection's lock, so other code synchronizing on the same
            // collection cannot change it mid-iteration.
            synchronized (getItems()) {
                for (final ElvavoRosterItem item : getItems())
                    sb.append(item.toXML());
            }
        }

        sb.append("</query>");
        return sb.toString();
    }

    public void setExtendedDetails(boolean isExtendedDetails) {
        extendedDetails = isExtendedDetails;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Collection<ElvavoRosterItem> getItems() {
        return items;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * An item equal to one already held is not added again.
     */
    public void addItem(ElvavoRosterItem item) {
        this.items.add(item);
    }
}
