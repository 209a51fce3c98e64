/*
 * Parses roster query IQs, standalone user profile IQs and presence note extensions with one
 * registered provider. parseIQ walks the query element and copies its version, source,
 * extended-details flag and social fields. It hands each item element to parseRosterItem, which
 * reads the item's attributes and children and returns with the parser on the item's end tag. The
 * query-level social fields and source are then applied to each item. A profile seen before any
 * item becomes a result with a single item.
 */
package com.elvavo.channel.provider;

import com.google.common.collect.Sets;
import com.elvavo.Log;
import com.elvavo.channel.packet.extension.NoteExtension;
import com.elvavo.channel.packet.extension.ProfileExtension;
import com.elvavo.management.messages.enums.SocialNetworkType;
import com.elvavo.management.messages.enums.SocialUserType;
import com.elvavo.roster.ElvavoRosterItem;
import com.elvavo.roster.ElvavoRosterSource;
import com.elvavo.roster.RosterRequest;

import java.util.Collection;
import java.util.Locale;

import lombok.SneakyThrows;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses roster queries, user profiles and presence notes.
 */
public class RosterProvider implements IQProvider, PacketExtensionProvider {

    private static final String TAG = "f";

    public static void register() {
        RosterProvider provider = new RosterProvider();
        ProviderManager.addIQProvider("query", "jabber:iq:roster", provider);
        ProviderManager.addIQProvider("profile", "urn:elvavo:user:profile", provider);
        ProviderManager.addExtensionProvider("note", "urn:elvavo:xmpp:presence:note", provider);
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        RosterRequest rosterIQ = new RosterRequest();
        ElvavoRosterItem item = null;

        // Each pass inspects the current event and then advances. parseRosterItem and
        // ProfileExtension move the parser themselves, so the loop resumes from wherever they
        // stop.
        while (true) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();

                if (tag.equals("query")) {
                    rosterIQ.setVersion(parser.getAttributeValue(null, "ver"));
                    rosterIQ.setSource(parser.getAttributeValue(null, "source"));
                    // A missing extendedDetails attribute gives false, because
                    // Boolean.parseBoolean returns false for null.
                    rosterIQ.setExtendedDetails(Boolean.parseBoolean(parser.getAttributeValue(null, "extendedDetails")));

                    String value = parser.getAttributeValue(null, "socialType");
                    if (value != null) {
                        // The attribute is upper-cased and passed to valueOf, which throws
                        // IllegalArgumentException for an unknown name. Nothing here catches it,
                        // so parseIQ fails.
                        rosterIQ.socialType = SocialNetworkType.valueOf(value.toUpperCase());
                    }
                    rosterIQ.socialId = parser.getAttributeValue(null, "socialId");

                } else if (tag.equals("item")) {
                    item = parseRosterItem(parser);

                    // Each item takes the query's socialType and socialId. Both are null when the
                    // query lacks them.
                    item.socialType = rosterIQ.socialType;
                    item.socialId = rosterIQ.socialId;

                    String source = rosterIQ.source;
                    // A query-level source replaces the item's own source, and when the query has
                    // none the item keeps its own. An unknown value here is not caught, unlike in
                    // parseRosterItem, so valueOf's exception leaves parseIQ.
                    if (source != null) {
                        item.source = ElvavoRosterSource.valueOf(source.toUpperCase(Locale.ROOT));
                    }

                    rosterIQ.addItem(item);
                } else if (tag.equals("profile") && item == null) {
                    // A profile without a roster item becomes an item of its own and resets the version
                    item = new ElvavoRosterItem();
                    item.profile = new ProfileExtension(parser);
                    rosterIQ.addItem(item);

                    rosterIQ.setVersion(null);
                }
            }

            boolean isLastPacket = false;

            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.END_TAG) {
                String tagName = parser.getName();
                // The loop ends on the closing query tag or, for a standalone profile IQ, the
                // closing profile tag. A profile end tag inside an item never reaches this check,
                // because parseRosterItem reads on to the item end tag.
                isLastPacket = tagName.equals("query") || tagName.equals("profile");
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                isLastPacket = true;
            }

            if (isLastPacket) {
                break;
            }

            parser.next();
        }
        return rosterIQ;
    }

    @SneakyThrows
    private ElvavoRosterItem parseRosterItem(XmlPullParser parser) {
        ElvavoRosterItem item = null;
        boolean done = false;
        while (!done) {
            if (XmlPullParser.START_TAG == parser.getEventType()) {
                String name = parser.getName();
                // The item start tag creates the result. Child elements are handled only once item
                // is set, so children seen before this tag are ignored.
                if (name.equals("item")) {
                    item = new ElvavoRosterItem();
                    String jid = parser.getAttributeValue("", "jid");
                    String pseudoName = parser.getAttributeValue("", "name");
                    String source = parser.getAttributeValue("", "source");

                    item.jid = jid;
                    item.alias = pseudoName;

                    if (source != null) {
                        try {
                            item.source = ElvavoRosterSource.valueOf(source.toUpperCase(Locale.ROOT));
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "Failed to get source", e);
                        }
                    }
                    item.ask = parser.getAttributeValue("", "ask");
                    String subscription = parser.getAttributeValue("", "subscription");
                    // A missing subscription defaults to none. valueOf is case-sensitive here, so
                    // the attribute must match a Subscription constant name exactly, or an
                    // IllegalArgumentException escapes.
                    if (subscription == null) {
                        subscription = "none";
                    }
                    item.subscription = ElvavoRosterItem.Subscription.valueOf(subscription);
                    String verified = parser.getAttributeValue("", "verified");
                    if (verified != null) {
                        item.verified = Boolean.parseBoolean(verified);
                    }
                    String socialUserType = parser.getAttributeValue("", "type");
                    if (socialUserType != null) {
                        // The type attribute is converted with a case-sensitive valueOf and no
                        // catch, so an unknown value aborts the parse.
                        item.type = SocialUserType.valueOf(socialUserType);
                    }
                    item.displayName = parser.getAttributeValue("", "order");
                }

                if (item != null) {
                    if (ElvavoRosterItem.RosterContact.ContactType.ElvavoContactType.getXmlElementName().equals(name)
                            || ElvavoRosterItem.RosterContact.ContactType.NativeContactType.getXmlElementName().equals(name)
                            || ElvavoRosterItem.RosterContact.ContactType.SocialContactType.getXmlElementName().equals(name)) {

                        // Each of the three contact element names is read by parseContact, and a
                        // null result adds nothing. Contacts that are neither ElvavoContact nor
                        // NativeContact are appended whatever the list holds.
                        ElvavoRosterItem.RosterContact contact = ElvavoRosterItem.RosterContact.parseContact(parser);
                        if (contact != null) {
                            if (contact instanceof ElvavoRosterItem.ElvavoContact) {
                                // A ElvavoContact is only added as the first contact of the item
                                if (item.contacts.size() == 0) {
                                    item.contacts.add(contact);
                                }
                            } else if (contact instanceof ElvavoRosterItem.NativeContact) {
                                // If it is a NativeContact, replace RosterElvavoContact with it
                                if (item.contacts.size() > 0) {
                                    // Gathers every ElvavoContact and removes them before adding
                                    // the native one. Example: contacts [Elvavo] plus a Native
                                    // contact become [Native]. A ElvavoContact arriving after that
                                    // is dropped, because the list is no longer empty.
                                    Collection<ElvavoRosterItem.ElvavoContact> existingElvavo = Sets.newHashSet();
                                    for (ElvavoRosterItem.RosterContact existing : item.contacts) {
                                        if (existing instanceof ElvavoRosterItem.ElvavoContact) {
                                            existingElvavo.add((ElvavoRosterItem.ElvavoContact) existing);
                                        }
                                    }
                                    if (existingElvavo.size() > 0) {
                                        Log.d(TAG, item.jid + " - dropped RosterElvavoContact: " + existingElvavo.size());
                                        item.contacts.removeAll(existingElvavo);
                                    }
                                }
                                // Every NativeContact is appended, so several native contacts can
                                // build up in the list.
                                item.contacts.add(contact);
                            } else {
                                item.contacts.add(contact);
                            }
                        }
                    } else if (name.equals("isAdditional")) {
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag. The end check below passes over it because it is not
                        // item.
                        String tmp = parser.nextText();
                        if (tmp != null)
                            item.additional = Boolean.parseBoolean(tmp);
                    } else if (name.equals("group")) {
                        String group = parser.nextText();
                        // Blank group names are skipped. Other names are passed to addGroup
                        // untrimmed.
                        if ((group != null) && (group.trim().length() > 0))
                            item.addGroup(group);
                    } else if (name.equalsIgnoreCase("status")) {
                        // Unlike the other child names, status is matched case-insensitively. A
                        // blank status leaves the field unchanged.
                        String status = parser.nextText();
                        if ((status != null) && (status.trim().length() > 0))
                            item.status = status;
                    } else if (name.equals("profile")) {
                        item.profile = new ProfileExtension(parser);
                    }
                }
            }

            if (XmlPullParser.END_TAG == parser.getEventType()) {
                String name = parser.getName();
                if (name.equals("item")) {
                    done = true;
                }
            } else if (XmlPullParser.END_DOCUMENT == parser.getEventType()) {
                done = true;
            }
            // Once done, the parser is not advanced, so parseIQ sees the item end tag itself.
            if (!done) {
                parser.next();
            }
        }
        return item;
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        // Only note elements produce an extension, and any other name returns null. A null name
        // would throw NullPointerException in the string switch.
        final String name = parser.getName();
        switch (name) {
            case "note":
                return new NoteExtension(parser);
            default:
                // No-op
        }
        return null;
    }
}
