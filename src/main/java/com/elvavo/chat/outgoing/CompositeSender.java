/*
 * Routes outgoing work for one room to the first of three senders that accepts it: the file
 * sender, then the ephemeral sender, then the simple sender, all built from the given
 * OutgoingComponents. New content goes through send, which first asks the room whether the content
 * is allowed. Forward and resend pick a sender by message instead. The file sender is also kept on
 * its own for getFileSender.
 */
package com.elvavo.chat.outgoing;

import androidx.annotation.NonNull;

import com.elvavo.chat.message.ElvavoMessage;
import com.elvavo.chat.outgoing.exception.M800ForwardMessageException;
import com.elvavo.chat.outgoing.exception.M800ResendMessageException;
import com.elvavo.chat.outgoing.exception.M800SendUnsupportedMessageException;
import com.elvavo.chat.outgoing.file.FileMessageSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A simple composite. Finds the corresponding sender to use for sending a
 * message.
 */
public class CompositeSender implements OutgoingSender {

	/**
	 * Order is priority: the first sender whose test passes is used, so the simple sender gets
	 * only what the other two decline.
	 */
	private List senders = new ArrayList();
	private OutgoingRoom room;
	private FileMessageSender fileSender;
	
	public CompositeSender(final OutgoingRoom room,
			final OutgoingComponents dependencies) {
		
		fileSender = dependencies.createFileSender(room);
		
		senders.add(fileSender);
		senders.add(dependencies.createEphemeralSender(room));
		senders.add(dependencies.createSimpleSender(room));
		this.room = room;
	}

	/**
	 * Accepts every message and every content, because the actual choice is made among the inner
	 * senders.
	 */
	@Override
	public boolean canHandle(ElvavoMessage message) {
		return true;
	}

	@Override
	public void send(MessageContent content) {
		
    	// Unsupported content throws before any sender is chosen.
    	if (!room.isContentSupported(content)){
    		throw new M800SendUnsupportedMessageException("Message content not supported in this room.");
    	}
		OutgoingSender destSender = findSenderForContent(content);

		destSender.send(content);
	}

	@Override
	public boolean supportsContent(MessageContent message) {
		return true;
	}

	@Override
	public void forward(@NonNull final ElvavoMessage message) throws M800ForwardMessageException {
		final OutgoingSender destSender = findSenderForMessage(message);
		
		destSender.forward(message);
	}

	@Override
	public void resend(@NonNull final ElvavoMessage message) throws M800ResendMessageException {
		final OutgoingSender destSender = findSenderForMessage(message);
		
		destSender.resend(message);
	}

	/**
	 * Returns null when no sender supports the content.
	 */
	private OutgoingSender findSenderForContent(MessageContent content) {
		OutgoingSender destSender = null;
		
		for (Iterator it = senders.iterator(); it.hasNext();) {
			OutgoingSender next = (OutgoingSender)it.next();
			if (next.supportsContent(content)){
				destSender = next;
				break;
			}			
		}
		return destSender;
	}
	
	/**
	 * Same first-match search as for content, but using canHandle; null when nothing matches.
	 */
	private OutgoingSender findSenderForMessage(@NonNull final ElvavoMessage message) {
		OutgoingSender destSender = null;
		
		for (Iterator it = senders.iterator(); it.hasNext();) {
			OutgoingSender next = (OutgoingSender)it.next();
			if (next.canHandle(message)){
				destSender = next;
				break;
			}			
		}
		return destSender;
	}
	
	public FileMessageSender getFileSender(){
		return fileSender;
	}
}
