/*
 * Builds an IQ get that asks for a file transfer allocation. Callers set the optional recipient,
 * group and server type. getChildElementXML then writes the request element with the server type,
 * an optional transcode flag, either a group or an addressee, and one feature entry chosen from
 * the content type.
 */
package com.elvavo.channel.packet.filetransfer;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.AddressesExtension;
import com.elvavo.channel.packet.extension.FeatureExtension;
import com.elvavo.channel.provider.ElvavoIQProviderSupported;
import com.elvavo.chat.message.ChatFeatureType;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.packet.element.ChatGroup;

import javax.annotation.Nonnull;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class FileTransferAllocate extends ElvavoIQ {
	private String recipient;
	private String groupId;
	/**
	 * Defaults to mfs when setFileServerType is never called.
	 */
	private FileServerType fileServerType = FileServerType.mfs;
	private boolean transcode;
	private IM800Message.MessageContentType contentType;
	
	/**
	 * Leaves contentType null and transcode false, so the feature entry falls to video and no
	 * transcode attribute is written.
	 */
	public FileTransferAllocate() {
		setType(IQ.Type.GET);
	}

	public FileTransferAllocate(@Nonnull IM800Message.MessageContentType type, boolean transcode) {
		setType(IQ.Type.GET);
		this.transcode = transcode;
		this.contentType = type;
	}

	/**
	 * Builds a group element that carries only the group id, or returns null when no group id was
	 * set.
	 */
	private ChatGroup getGroup() {
		if (groupId == null) {
			return null;
		}
		ChatGroup chatGroup = new ChatGroup();
		chatGroup.setGroupId(groupId);
		return chatGroup;
	}
	
	/**
	 * Addresses the request "to" the recipient, or returns null when none was set.
	 */
	private AddressesExtension getAddresses() {
		if (recipient == null) {
			return null;
		}
		AddressesExtension addresses = new AddressesExtension();
		addresses.addAddress(recipient, AddressesExtension.Type.to);
		return addresses;
	}
	
	private FeatureExtension getFeatureExtension() {
		
		// Anything other than image or audio, including no content type, counts as video
		int featureType;
		if (contentType == IM800Message.MessageContentType.image) {
			featureType = ChatFeatureType.SHARING_IMAGE.getValue();
		} else if (contentType == IM800Message.MessageContentType.audio) {
			featureType = ChatFeatureType.SHARING_AUDIO.getValue();
		} else {
			featureType = ChatFeatureType.SHARING_VIDEO.getValue();
		}
		// Wraps the single chosen value in a one-element array; for an audio message it holds
		// SHARING_AUDIO's value.
		return new FeatureExtension(new int[] {featureType});
	}
	
	private FileServerType getFileServerType() {
		return fileServerType;
	}
	
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	@Override
	public String getChildElementXML() {
		XmlStringBuilder xml = new XmlStringBuilder();
		ElvavoIQProviderSupported IQProvider = ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE;
		xml.halfOpenElement(IQProvider.getName()).xmlnsAttribute(IQProvider.getNamespace())
			.attribute("type", getFileServerType());
		
		// The attribute is present only when transcoding is asked for; false writes nothing rather
		// than "0".
		if (transcode) {
			xml.attribute("transcode", "1");
		}
		
		xml.rightAngelBracket();
		
		ChatGroup chatGroup = getGroup();
		AddressesExtension addrs = getAddresses();
		// A group id takes precedence: when both group and recipient are set, only the group is
		// written, and with neither the request carries no target.
		if (chatGroup != null) {
			xml.append(chatGroup.toXML());
		} else if (addrs != null) {
			xml.append(addrs.toXML());
		}
		
		// Appended after the target, so the feature element comes last before the closing tag.
		xml.append(getFeatureExtension().toXML());
		
		xml.closeElement(IQProvider.getName());
		
		return xml.toString();
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setFileServerType(FileServerType serverType) {
		this.fileServerType = serverType;
	}
	
}
