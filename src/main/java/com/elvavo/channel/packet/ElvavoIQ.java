/*
 * Base IQ for the Elvavo packet classes. It adds a custom timeout, an optional map of
 * child-element attributes, access to a result-set extension, and conversion of the IQ's error
 * into ElvavoPacketError. Subclasses override getChildElementXML and the null-returning hooks for
 * child name, namespace and recipient. ElvavoRequest, for one, reads those hooks and the attribute
 * map to build its XML.
 */
package com.elvavo.channel.packet;

import com.elvavo.channel.packet.extension.ResultSetExtension;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.type.ElvavoError;

import java.util.Map;

import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

public class ElvavoIQ extends IQ implements IElvavoPacket {

	/**
	 * Raw type, filled only through setChildElementAttributes, so it holds String keys and values.
	 * It stays null until that call.
	 */
	private Map childElementAttributes;
	/**
	 * Holds -1 until setCustomTimeout is called.
	 */
	private long customTimeout = -1L;

	protected ElvavoIQ() {
	}
	
	public static ElvavoIQ newIQError(ElvavoError elvavoError) {
		ElvavoIQ iqError = new ElvavoIQ();
		iqError.setType(IQ.Type.ERROR);
		iqError.setError(new ElvavoPacketError(elvavoError));
		return iqError;
	}
	
	public Map<String, String> getChildElementAttributes() {
		return this.childElementAttributes;
	}

	@Override
	@Nullable
	public String getChildElementXML() {
		// No child XML at this level; subclasses supply their own.
		return null;
	}

	/**
	 * The result set management element (XEP-0059) of a paged answer, or null when it has none.
	 */
	@Nullable
	public ResultSetExtension getResultSet() {
		return (ResultSetExtension) getExtension("set", "http://jabber.org/protocol/rsm");
	}

	public long getCustomTimeout() {
		return customTimeout;
	}

	@Override
	public ElvavoPacketError getPacketError() {

		// A ElvavoPacketError is returned as is. Any other XMPPError is wrapped, which reads its
		// management-error extension.
		XMPPError packetError = getError();

		if (packetError != null) {
			if (packetError instanceof ElvavoPacketError)
				return (ElvavoPacketError) packetError;
			
			return new ElvavoPacketError(packetError);
		}
		else {
			return null;
		}
	}

	public ElvavoPacketType getPacketType() {
		return ElvavoPacketType.fromType(this.getType());
	}

	public void setChildElementAttributes(Map<String, String> attributes) {
		this.childElementAttributes = attributes;
	}

	@Override
	public void setCustomTimeout(long millis) {
		customTimeout = millis;
	}

	protected String getChildNameSpace() {
		return null;
	}

	protected String getChildType() {
		return null;
	}

	protected String getRecipient() {
		return null;
	}

    /**
     * Copies id, addressing, type and error from another IQ. Extensions and child content are not
     * copied.
     */
    public ElvavoIQ(IQ clone) {
        this.setPacketID(clone.getPacketID());
        this.setTo(clone.getTo());
        this.setFrom(clone.getFrom());
        this.setType(clone.getType());
        this.setError(clone.getError());
    }
}
