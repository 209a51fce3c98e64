/*
 * Requests a file-transfer allocation with a GET. The child element takes its name and namespace
 * from the FILE_TRANSFER_ALLOCATE provider entry, carries type mfs, and wraps the given addresses
 * extension's XML.
 */
package com.elvavo.channel.packet;

import com.elvavo.channel.packet.extension.AddressesExtension;
import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.provider.ElvavoIQProviderSupported;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class FileTransferAllocateIQ extends ElvavoIQ {
	private AddressesExtension addresses;
	
	public FileTransferAllocateIQ(@Nonnull AddressesExtension addresses) {
		setType(IQ.Type.GET);
		// Must not be null, because getChildElementXML calls toXML on it.
		this.addresses = addresses;
	}

	@Override
	public String getChildElementXML() {
		final XmlStringBuilder xmlBuilder = new XmlStringBuilder();
		final ElvavoIQProviderSupported requestedIQ = ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE;
		
		xmlBuilder
			.halfOpenElement(requestedIQ.getName())
			.xmlnsAttribute(requestedIQ.getNamespace())
			.attribute("type", FileServerType.mfs)
			.rightAngelBracket()
				.append(addresses.toXML())
				.closeElement(requestedIQ.getName());
		
		return xmlBuilder.toString();
	}
}
