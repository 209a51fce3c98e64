package com.elvavo.channel.packet;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.ManagementErrorExtension;
import com.elvavo.type.ElvavoError;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;

public class ElvavoPacketError extends XMPPError {

	/**
	 * Errors built here from a ElvavoError get CONNECT. Errors converted from a received XMPPError
	 * get XMPP.
	 */
	public static final String ERROR_DOMAIN_CONNECT = "Connect";
	public static final String ERROR_DOMAIN_XMPP = "XMPP";
	
	private String domain = ERROR_DOMAIN_CONNECT;
	
	/**
	 * ElvavoError code carried in the management error extension
	 */
	private ElvavoError elvavoError = ElvavoError.UNKNOWN;

	/**
	 * Creates XMPPError instance by converting given from it
	 * @param error
	 */
	public ElvavoPacketError(XMPPError error) {
		// elvavoError stays UNKNOWN unless a management-error extension of type
		// ManagementErrorExtension is present.
		super(error.getType(), error.getCondition(), error.getMessage(), error.getExtensions());
		domain = ERROR_DOMAIN_XMPP;

        // try to find management error extensions
		ManagementErrorExtension meExt = findManagementErrorExtension();
		if (meExt != null) {
            // assign elvavo error code
			elvavoError = ElvavoError.fromCode(meExt.getCode());
			Log.d("ElvavoManagementError: "+meExt.getName()+" - "+meExt.getCode());
		}
	}

	private ManagementErrorExtension findManagementErrorExtension() {
		PacketExtension pe = getExtension("management-error", "jabber:iq:elvavo:management");
		
		if (pe instanceof ManagementErrorExtension) {
			return (ManagementErrorExtension) pe;
		}
		
		return null;
	}

	/**
	 * Gives UNKNOWN's code when no management error was found.
	 */
	public int getCode() {
		return getElvavoError().code();
	}

	public String getDomain() {
		return domain;
	}

	public @Nonnull ElvavoError getElvavoError() {
		return elvavoError;
	}

	@Override
	public String getMessage() {
		final ElvavoError error = getElvavoError();
		
		// A known ElvavoError description overrides the server's error text.
		if (ElvavoError.UNKNOWN != error) {
			return error.getDescription();
		} else {
			return super.getMessage();
		}
	}

    /**
     * Constructor
     * @param me
     */
	public ElvavoPacketError(ElvavoError me) {
		// No condition is given; the error type is always CANCEL.
		super(XMPPError.Type.CANCEL, null, me.getDescription(), null);
        
		if (ElvavoError.INVALID_NUMBER_FORMAT != me) {
			this.elvavoError = me;
		}
		else {
			this.elvavoError = ElvavoError.INVALID_NUMBER_FORMAT;
		}
		
		// The code and name are also attached as a management-error extension. Passing this error
		// back through the XMPPError constructor finds the same ElvavoError again.
		ManagementErrorExtension meExt = new ManagementErrorExtension();
		meExt.setCode(me.code());
		meExt.setName(me.name());
		addExtension(meExt);
		this.domain = ERROR_DOMAIN_CONNECT;
	}
}
