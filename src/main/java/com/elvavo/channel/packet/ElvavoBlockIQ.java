/*
 * Builds block, unblock and blocklist IQs in the urn:xmpp:blocking namespace. The private
 * constructor clears to and from. Each of the three factories then fixes the block type and the IQ
 * type. JIDs passed to addBlockedJid become item children of an element named after the block
 * type.
 */
package com.elvavo.channel.packet;

import com.elvavo.database.ElvavoDatabase;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import org.jivesoftware.smack.packet.IQ;

public class ElvavoBlockIQ extends ElvavoIQ {

	public static enum BlockType {
		block, unblock, blocklist
	}

	private BlockType blockType;
	/**
	 * A set, so adding the same JID twice yields one item. Iteration order, and so item order in
	 * the XML, is not fixed.
	 */
	private final HashSet<String> blockedJids = new HashSet<>(2);

	private ElvavoBlockIQ() {
		setTo(null);
		setFrom(null);
	}

	public static ElvavoBlockIQ newBlockRequest() {
		ElvavoBlockIQ packet = new ElvavoBlockIQ();
		packet.blockType = BlockType.block;
		packet.setType(IQ.Type.SET);
		// Only the block request gets a sender, the current user. Unblock and blocklist requests
		// keep the null from set by the constructor.
		packet.setFrom(ElvavoDatabase.userSettings.getCurrentUser());
		return packet;
	}

	public static ElvavoBlockIQ newUnblockRequest() {
		ElvavoBlockIQ packet = new ElvavoBlockIQ();
		packet.blockType = BlockType.unblock;
		packet.setType(IQ.Type.SET);
		return packet;
	}
	
	public static ElvavoBlockIQ newBlockListRequest() {
		ElvavoBlockIQ packet = new ElvavoBlockIQ();
		packet.blockType = BlockType.blocklist;
		packet.setType(IQ.Type.GET);
		return packet;
	}
	
	public Collection<String> getBlockedJids() {
		return Collections.unmodifiableCollection(blockedJids);
	}
	
	public BlockType getBlockType() {
		return blockType;
	}

	@Override
	public String getChildElementXML() {

		StringBuilder sb = new StringBuilder();

		// For a block with JIDs a@x and b@x this gives <block xmlns='urn:xmpp:blocking'><item
		// jid='a@x'/><item jid='b@x'/></block>. With no JIDs it gives an empty open and close
		// pair.
		sb.append("<");
		sb.append(blockType.name());
		sb.append(" xmlns='");
		sb.append("urn:xmpp:blocking");
		sb.append("'>");
		for (String jid : blockedJids) {
			sb.append("<item jid='");
			sb.append(jid);
			sb.append("'/>");
		}
		sb.append("</");
		sb.append(blockType.name());
		sb.append(">");

		return sb.toString();
	}

	public void addBlockedJid(String jid) {
		blockedJids.add(jid);
	}
}
