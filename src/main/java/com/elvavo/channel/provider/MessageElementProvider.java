/*
 * Parses message child elements into extension objects. register adds a provider for every
 * MessageElementType name and namespace pair. parseExtension maps the current element back to its
 * type and picks the class that reads it from the parser. The receipt kinds share one class and
 * the chat states share another; both are given the type so they know which element they were
 * built from. A type with no case is logged, and the method returns null for it.
 */
package com.elvavo.channel.provider;

import com.elvavo.Log;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.channel.packet.extension.FeatureExtension;
import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.ChatGroup;
import com.elvavo.chat.packet.element.CustomJoinedExtension;
import com.elvavo.chat.packet.element.DelayExtension;
import com.elvavo.chat.packet.element.DisplayedReceiptElement;
import com.elvavo.chat.packet.element.EmbeddedData;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.EphemeralExtension;
import com.elvavo.chat.packet.element.GeolocExtension;
import com.elvavo.chat.packet.element.GroupJoinedExtension;
import com.elvavo.chat.packet.element.GroupLeftExtension;
import com.elvavo.chat.packet.element.GroupPropertiesExtension;
import com.elvavo.chat.packet.element.GroupRolesExtension;
import com.elvavo.chat.packet.element.InquiryTerminatedElement;
import com.elvavo.chat.packet.element.ElvavoIdentityElement;
import com.elvavo.chat.packet.element.MessageReferenceElement;
import com.elvavo.chat.packet.element.MessageTypeExtension;
import com.elvavo.chat.packet.element.NickElement;
import com.elvavo.chat.packet.element.SmsReceiptElement;
import com.elvavo.chat.packet.element.TagsExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class MessageElementProvider implements PacketExtensionProvider {

	private static final String TAG = "c";
	
	public static void register() {
		for (MessageElementType type : MessageElementType.values()) {
			// A separate provider object is created for each type. parseExtension keeps no fields,
			// so every instance gives the same result.
			ProviderManager.addExtensionProvider(type.getName(), type.getNamespace(), new MessageElementProvider());
		}
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		
		// Relies on the parser being on the extension's start tag, where getName and getNamespace
		// give that element's identity.
		MessageElementType type = MessageElementType.fromString(parser.getName(), parser.getNamespace());
		
		BaseElvavoExtension extension = null;
		switch (type) {
		case TAGS:			
			extension = new TagsExtension(parser);
			break;
		case SERVER_REQUEST:
		case SERVER_RECEIPT:
		case CLIENT_REQUEST:
		case CLIENT_RECEIPT:
		case DISPLAYED_RECEIPT:
			// The five receipt kinds share DisplayedReceiptElement. The type is passed along so
			// the element is built knowing which of the five kinds it came from, for example
			// CLIENT_RECEIPT rather than SERVER_RECEIPT.
			extension = new DisplayedReceiptElement(type, parser);
			break;
		case SMS_RECEIPT:
			extension = new SmsReceiptElement(parser);
			break;
		case ELVAVO_IDENTITY:
			extension = new ElvavoIdentityElement(parser);
			break;
		case XMPP_DELAY:
			extension = new DelayExtension(parser);
			break;
		case CHATSTATES_ACTIVE:
		case CHATSTATES_COMPOSING:
		case CHATSTATES_PAUSED:
		case CHATSTATES_INACTIVE:
		case CHATSTATES_GONE:
			// The five chat states likewise share MessageTypeExtension, and the type is passed in
			// the same way.
			extension = new MessageTypeExtension(type, parser);
			break;
		case GROUP_JOINED:
			extension = new GroupJoinedExtension(parser);
			break;
		case GROUP_LEFT:
			extension = new GroupLeftExtension(parser);
			break;
		case GROUP_PROPERTIES:
			extension = new GroupPropertiesExtension(parser);
			break;
		case GROUP_ROLES:
			extension = new GroupRolesExtension(parser);
			break;
		case GROUP:
		case GROUP_INCOMING:
			// GROUP and GROUP_INCOMING are both read by ChatGroup, and the type is not passed to
			// it.
			extension = new ChatGroup(parser);
			break;
		case EMBEDDED_DATA:
			extension = new EmbeddedData(parser);
			break;
		case EMBEDDED_FILE:
			extension = new EmbeddedFile(parser);
			break;
		case XMPP_GEOLOC:
			extension = new GeolocExtension(parser);
			break;
		case XMPP_NICK:
			extension = new NickElement(parser);
			break;
		case EPHEMERAL:
			extension = new EphemeralExtension(parser);
			break;
		case EMBEDDED_RESOURCE:
			extension = new EmbeddedResource(parser);
			break;
		case FEATURE:
			extension = new FeatureExtension(parser);
			break;
		case CUSTOM_JOINED:
		    extension = new CustomJoinedExtension(parser);
		    break;
		case INQUIRY_TERMINATED:
			extension = new InquiryTerminatedElement(parser);
			break;
		case RECORD:
			extension = new MessageReferenceElement(parser);
			break;
		default:
			// Any type without a case above lands here. extension stays null, so null is returned
			// to the caller.
			Log.e(TAG, "Serious Error! Cannot parse this extension:" + type.getName() + ":" + type.getNamespace());
			break;
		}
		
		return extension;
	}

}
