/*
 * Lists the element name and namespace pairs that can appear inside a message, with lookups by
 * constant name or by element name and namespace; both lookups return NONE rather than null when
 * nothing matches.
 */
package com.elvavo.chat.packet;

/**
 * This is the definition for all possible extensions under a ElvavoMessage
 *
 */
public enum MessageElementType {
    TAGS("tags", "urn:elvavo"),
    /**
     * Several entries share an element name, such as received, request, group and joined, and
     * differ only by namespace, so a lookup needs both parts.
     */
    CLIENT_RECEIPT("received", "urn:xmpp:receipts"),
    SERVER_RECEIPT("received", "urn:elvavo:receipts:server"),
    DISPLAYED_RECEIPT("displayed", "urn:elvavo:receipts"),
    SMS_RECEIPT("receipt", "urn:elvavo:sms"),
    RECORD("record", "urn:xmpp:elvavo"),
    CLIENT_REQUEST("request", "urn:xmpp:receipts"),
    SERVER_REQUEST("request", "urn:elvavo:receipts:server"),
    ELVAVO_IDENTITY("identity", "urn:elvavo:identity"),
    XMPP_DELAY("delay", "urn:xmpp:delay"),
    XMPP_GEOLOC("geoloc", "http://jabber.org/protocol/geoloc"),
    XMPP_NICK("nick", "http://jabber.org/protocol/nick"),
    MESSAGE_THEME("theme", "urn:elvavo:theme"),
    CHATSTATES_ACTIVE("active", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_COMPOSING("composing", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_PAUSED("paused", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_INACTIVE("inactive", "http://jabber.org/protocol/chatstates"),
    CHATSTATES_GONE("gone", "http://jabber.org/protocol/chatstates"),
    GROUP_JOINED("joined", "urn:elvavo:group"),
    GROUP_INVITE("invite", "urn:elvavo:group"),
    GROUP_LEAVE("leave", "urn:elvavo:group"),
    GROUP_LEFT("left", "urn:elvavo:group"),
    GROUP_KICK("kick", "urn:elvavo:group"),
    GROUP_PROPERTIES("properties", "urn:elvavo:group"),
    GROUP_ROLES("roles", "urn:elvavo:group"),
    GROUP_CHANGE_ROLES("changeroles", "urn:elvavo:group"),
    /**
     * An entry with an empty namespace is matched by fromString(name, namespace) only when that
     * namespace is empty too; a null namespace matches none of these entries.
     */
    GROUP("group", ""),
    GROUP_INCOMING("group","jabber:client"),
    GROUP_MEMBER("member", ""),
    GROUP_OWNER("owner", ""),
    GROUP_PROPERTY("property", ""),
    CUSTOM_JOINED("joined", "urn:m800:xmpp:generic"),
    INQUIRY_TERMINATED("inquiry_terminated", "urn:m800:xmpp:generic"),
    EMBEDDED_DATA("data", "urn:xmpp:bob"),
    EMBEDDED_FILE("file", "urn:elvavo:filesharing"),
    EMBEDDED_RESOURCE("resource", "urn:elvavo:resource"),
    EMBEDDED_RESOURCE_METADATA("metadata", ""),
    EPHEMERAL("ephemeral", "urn:elvavo:ephemeral"),
    FEATURE("f", "urn:elvavo:feature"),
    INTERACTION("interaction", "urn:xmpp:elvavo:archive"),
    RETRACT("retract", "urn:xmpp:message-retract:0"),
    UNSUPPORTED("unsupported", "urn:elvavo:feature"),
    EVENT("event", "http://jabber.org/protocol/pubsub#event"),
    NONE("none", "urn:elvavo:nothing_happened");

    private final String name;
    private final String namespace;

    private MessageElementType(String name, String namespace) {
        this.name = name;
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Looks up by Java constant name through valueOf, which is case-sensitive; an unknown name or
     * null throws and is mapped to NONE. Example: "CLIENT_RECEIPT" gives CLIENT_RECEIPT, but
     * "received" gives NONE.
     */
    public static MessageElementType fromString(String value) {
        try {
            return valueOf(value);
        } catch (Exception e) {
            return NONE;
        }
    }

    public static MessageElementType fromString(String name, String namespace) {
        // Compares ignoring case and returns the first match in declaration order; received with
        // urn:xmpp:receipts gives CLIENT_RECEIPT.
        for (MessageElementType type : values()) {
            if (type.getName().equalsIgnoreCase(name) &&
                type.getNamespace().equalsIgnoreCase(namespace)) {
                return type;
            }
        }
        // NONE has its own name and namespace as well, so the same constant comes back for that
        // pair and when nothing matches.
        return NONE;
    }
}
