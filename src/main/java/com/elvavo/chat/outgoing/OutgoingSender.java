package com.elvavo.chat.outgoing;

import androidx.annotation.NonNull;

import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.exception.M800ForwardMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageException;

/**
 * Grants the ability to send any type of messages.
 */
public interface OutgoingSender {

	/**
	 * Content knows how to write itself into a ElvavoMessage. The sender only picks the route.
	 */
	interface MessageContent {

	    /**
	     * Apply content to the message object
	     * @param message which will be modified
	     * @param components provide information during the modification.
	     */
		void applyContentToMessage(final ElvavoMessage message,
				final OutgoingComponents components);

		boolean isTextOnly();
	}

	/**
	 * CompositeSender uses this to route resend and forward.
	 */
	boolean canHandle(final ElvavoMessage message);
	void send(final MessageContent content);
	/**
	 * CompositeSender uses this to route new content in send.
	 */
	boolean supportsContent(final MessageContent message);
	void resend(@NonNull final ElvavoMessage message) throws M800ResendMessageException;
	void forward(@NonNull final ElvavoMessage message) throws M800ForwardMessageException;
}
