package com.elvavo.channel.packet;

import org.jivesoftware.smack.packet.IQ;

public enum ElvavoPacketType {
	/** Unknown **/
	NONE,
	
	/** Request for information **/
	GET,
	/** Request to set a value **/
	SET, 
	/** Response to a get or set request **/
	RESULT, 
	/** Error occured with the sender **/
	ERROR;

	/**
	 * Get packet type from xmpp packet type.
	 * 
	 * @param type
	 *            IQ.Type for the packet type.
	 * @return ElvavoPacketType.
	 */
	public static ElvavoPacketType fromType(IQ.Type type) {
		// Matches by name, e.g. "result" becomes RESULT. A null type or unmatched name throws and
		// falls back to NONE.
		try {
			return ElvavoPacketType.valueOf(type.toString().toUpperCase());

		}catch (Exception e) {
			return NONE;
		}

	}
}
