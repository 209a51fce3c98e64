/*
 * Wraps an AllocationsExtension in a RESULT IQ addressed to the management host. JSON passed to
 * setJson goes straight into the extension, getAllocations reads the parsed result back from it,
 * and the IQ's child XML is the extension's own XML.
 */
package com.elvavo.channel.packet;

import com.elvavo.channel.packet.extension.AllocationsExtension;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;

import java.util.Collection;

import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.IQ;

public class ElvavoAllocationIQ extends ElvavoIQ {

	private final AllocationsExtension allocationList;

	/**
	 * A RESULT addressed to mgmt.elvavo.com. The child XML comes entirely from the allocations
	 * extension.
	 */
	public ElvavoAllocationIQ() {
		super();
		this.allocationList = new AllocationsExtension();
		this.setTo("mgmt.elvavo.com");
		this.setType(IQ.Type.RESULT);
	}

	public void setJson(String json) {
		allocationList.setJson(json);
	}

	@Nullable
	public Collection<MUMSInstanceAllocation> getAllocations() {
		// Null is allowed here, and the value comes straight from the extension without a copy
		// being made in this class.
		return allocationList.getAllocations2();
	}

	@Override
	public String getChildElementXML() {

		return allocationList.toXML().toString();
	}
}
