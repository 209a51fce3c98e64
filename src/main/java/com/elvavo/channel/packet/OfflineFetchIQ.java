/*
 * Asks for all stored offline messages with a GET carrying the XEP-0013 offline fetch element. The
 * child XML is logged each time it is built.
 */
package com.elvavo.channel.packet;

import com.elvavo.Log;

import org.jivesoftware.smack.packet.IQ;

public class OfflineFetchIQ extends ElvavoIQ {
	

	public OfflineFetchIQ() {
		setType(IQ.Type.GET);
	}
	
	@Override
	public String getChildElementXML() {

		String iqStr = String.format("<offline xmlns='http://jabber.org/protocol/offline'>"
								   + "<fetch/>"
								   + "</offline>");

		Log.d("ElvavoOfflineFetchRequest", String.format("iq to send:%s", iqStr));
		return iqStr;
	}
}
