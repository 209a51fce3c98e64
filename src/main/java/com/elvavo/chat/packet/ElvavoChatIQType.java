/*
 * Pairs each IQ child element name with its XML namespace; request classes use both when writing
 * XML, and find maps a parsed name and namespace back to a constant.
 */
package com.elvavo.chat.packet;

enum ElvavoChatIQType {
    GROUP("group", "jabber:client"),
    GROUP_CREATE("create", "urn:elvavo:group"),
    MEMBERSHIP("membership", "urn:elvavo:group"),
    /**
     * Shares the name query with GROUP_QUERY, so only the namespace tells the two apart.
     */
    MEMBERSHIP_V2_PAGING("query", "jabber:iq:search"),
    GROUP_QUERY("query", "urn:elvavo:group"),
    CHAT_ROOM_SUMMARY("list", "urn:xmpp:elvavo:archive"),
    CHAT_ROOM_RECORD("retrieve", "urn:xmpp:elvavo:archive"),
    DELETE_CHAT_ROOM("delete", "urn:xmpp:elvavo:archive"),

    ;

    private String name;
    private String namespace;

    ElvavoChatIQType(String name, String namespace) {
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
     * Ignores case on both parts and returns null when nothing matches, which includes a null name
     * or namespace.
     */
    public static ElvavoChatIQType find(String name, String namespace) {
        for (ElvavoChatIQType type : values()) {
            if (type.getName().equalsIgnoreCase(name) &&
                type.getNamespace().equalsIgnoreCase(namespace)) {
                return type;
            }
        }
        return null;
    }
}
