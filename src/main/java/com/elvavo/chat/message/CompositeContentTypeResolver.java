/*
 * Works out a message's content type by asking a fixed chain of element-based resolvers in turn
 * and taking the first non-null answer. In order, the resolvers look for an embedded file, an
 * embedded resource, an ephemeral extension and a location-share tag, and each returns null when
 * its element is absent so the next one can try. If none matches, a non-empty body yields sms for
 * SMS chats and normal for any other chat, while an empty or missing body yields null. A lazily
 * created shared instance is available, but the public constructor also allows separate instances.
 */
package com.elvavo.chat.message;

import com.elvavo.chat.packet.MessageElementType;
import com.elvavo.chat.packet.element.EmbeddedFile;
import com.elvavo.chat.packet.element.EmbeddedResource;
import com.elvavo.chat.packet.element.EphemeralExtension;
import com.elvavo.chat.packet.element.TagsExtension;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.filetransfer.MediaTypeClassifier;

import java.util.ArrayList;
import java.util.List;

public class CompositeContentTypeResolver implements ContentTypeResolver {

	private static CompositeContentTypeResolver sharedInstance;

	/**
	 * Creation and return both happen inside the class lock, so concurrent first calls build only
	 * one shared instance.
	 */
	public static CompositeContentTypeResolver getInstance() {
		synchronized (CompositeContentTypeResolver.class) {
			if(sharedInstance == null)
				sharedInstance = new CompositeContentTypeResolver();
			return sharedInstance;
		}
	}

	static class FileContentResolver implements ContentTypeResolver {
		private MediaTypeClassifier classifier;
		
		public FileContentResolver(MediaTypeClassifier classifier) {
			this.classifier = classifier;
		}
		
		@Override
		public IM800Message.MessageContentType resolveContentType(ElvavoMessage message, ElvavoChatType chatType) {
			EmbeddedFile file = (EmbeddedFile) message.getMessageElement(MessageElementType.EMBEDDED_FILE);
			
			// Returns null only when the message has no embedded file; once a file is present the
			// result is never null, so later resolvers are not consulted.
			if(file != null) {
				String mimeType = file.getMimeType();
				
				if(mimeType != null) {
					// classifier result: 0 image, 1 audio, 2 video, anything else a plain file
					switch(classifier.classify(mimeType)) {
					case 0:
						return IM800Message.MessageContentType.image;
					case 1:
						return IM800Message.MessageContentType.audio;
					case 2:
						return IM800Message.MessageContentType.video;
					default:
						return IM800Message.MessageContentType.file;
					}
				} else {
					return IM800Message.MessageContentType.file;
				}
			} else {
				return null;
			}
		}
	}
	
	static class EmbeddedResourceContentResolver implements ContentTypeResolver {

		@Override
		public IM800Message.MessageContentType resolveContentType(ElvavoMessage message, ElvavoChatType chatType) {
			EmbeddedResource resource = (EmbeddedResource) message.getMessageElement(MessageElementType.EMBEDDED_RESOURCE);
			
			if(resource == null)
				return null;
		
			// Resource types other than animation, sticker, voice_sticker and remote fall through
			// to null, which lets the ephemeral and location resolvers try.
			switch(resource.getType()) {
			case animation:
				return IM800Message.MessageContentType.animation;
			case sticker:
				return IM800Message.MessageContentType.sticker;
			case voice_sticker:
				return IM800Message.MessageContentType.voice_sticker;
			case remote: {
				EmbeddedResource.ResourceNetwork network = resource.getNetwork();
				// A remote resource with no network, or with a network other than youtube, youku
				// or itunes, also yields null rather than a generic type.
				if(network != null) {
					switch(network) {
					case youtube:
						return IM800Message.MessageContentType.youtube;
					case youku:
						return IM800Message.MessageContentType.youku;
					case itunes:
						return IM800Message.MessageContentType.itunes;
					default:
						break;
					}
				}
				break;
			}
			default:
				break;
			}
			
			return null;
		}
		
	}
	
	static class EphemeralContentResolver implements ContentTypeResolver {

		@Override
		public IM800Message.MessageContentType resolveContentType(ElvavoMessage message,
				ElvavoChatType chatType) {
			EphemeralExtension extension = (EphemeralExtension) message.getMessageElement(MessageElementType.EPHEMERAL);
			if(extension != null)
				return IM800Message.MessageContentType.ephemeral;
			else
				return null;
		}
		
	}
	
	static class LocationContentResolver implements ContentTypeResolver {
		@Override
		public IM800Message.MessageContentType resolveContentType(ElvavoMessage message, ElvavoChatType chatType) {
			String body = message.getBody();
			TagsExtension tag = (TagsExtension) message.getMessageElement(MessageElementType.TAGS);
			
			// the body text alone is not enough; the message must also carry the location tag
			if ("Shared a location".equals(body) && tag != null && tag.hasLocationShareTag())
				return IM800Message.MessageContentType.location;
			else
				return null;
		}
	}
	
	private List resolvers;

	public CompositeContentTypeResolver() {
		this.resolvers = createResolvers();
	}
	
	/**
	 * Called from the constructor, so an override runs before any subclass fields are initialised.
	 * List order decides priority: a message carrying both an embedded file and a location tag
	 * resolves to a file type.
	 */
	protected List<ContentTypeResolver> createResolvers() {
		List<ContentTypeResolver> resolvers = new ArrayList<ContentTypeResolver>();
		
		// resolvers are tried in this order
		resolvers.add(new FileContentResolver(new MediaTypeClassifier()));
		resolvers.add(new EmbeddedResourceContentResolver());
		resolvers.add(new EphemeralContentResolver());
		resolvers.add(new LocationContentResolver());
		
		return resolvers;
	}
	
	@Override
	public IM800Message.MessageContentType resolveContentType(ElvavoMessage message,
			ElvavoChatType chatType) {
		for(ContentTypeResolver resolver : (List<ContentTypeResolver>)this.resolvers) {
			IM800Message.MessageContentType type = resolver.resolveContentType(message, chatType);
			if(type != null)
				return type;
		}
		
		// Fallback once every resolver has returned null: a body of "hi" gives sms when chatType
		// is SMS and normal for any other chat type, while a null or empty body gives null.
		if(message.getBody() != null && !message.getBody().isEmpty()) {
			if(chatType == ElvavoChatType.SMS)
				return IM800Message.MessageContentType.sms;
			else
				return IM800Message.MessageContentType.normal;
		} else {
			return null;
		}
	}
}
