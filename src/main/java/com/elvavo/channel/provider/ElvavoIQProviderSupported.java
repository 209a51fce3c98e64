/*
 * Maps element name and namespace pairs to the IQ kinds that BlockIQProvider registers and parses.
 * The blocking constants take their element names from ElvavoBlockIQ.BlockType, and NONE serves as
 * the fallback.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.ElvavoBlockIQ;

public enum ElvavoIQProviderSupported {
	FILE_TRANSFER_ALLOCATE("allocate", "urn:elvavo:filesharing"),

	BLOCK_USER(ElvavoBlockIQ.BlockType.block.name(), "urn:xmpp:blocking"),
	UNBLOCK_USER(ElvavoBlockIQ.BlockType.unblock.name(), "urn:xmpp:blocking"),
	BLOCK_LIST(ElvavoBlockIQ.BlockType.blocklist.name(), "urn:xmpp:blocking"),
	
	XMPP_LAST("query","jabber:iq:last"),
	
	/* Fall back */
	NONE("none", "urn:elvavo:nothing")
	;
	
	private String name;
	private String namespace;
	
	private ElvavoIQProviderSupported(String name, String namespace) {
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
	 * Compares both name and namespace case-insensitively and returns the first match in
	 * declaration order. When nothing matches, including a null name, it returns NONE rather than
	 * null.
	 */
	public static ElvavoIQProviderSupported fromString(String name, String namespace) {
		for (ElvavoIQProviderSupported type : ElvavoIQProviderSupported.values()) {
			if (type.getName().equalsIgnoreCase(name) && type.getNamespace().equalsIgnoreCase(namespace)) {
				return type;
			}
		}
		return NONE;
	}
}
