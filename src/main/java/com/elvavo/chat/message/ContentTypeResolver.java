/*
 * Contract for mapping a message and its chat type to a content type, where null means no match.
 */
package com.elvavo.chat.message;

import com.elvavo.chat.room.ElvavoChatType;

public interface ContentTypeResolver {
	IM800Message.MessageContentType resolveContentType(ElvavoMessage message, ElvavoChatType chatType);
}
