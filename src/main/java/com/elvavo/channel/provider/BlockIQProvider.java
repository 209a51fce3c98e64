/*
 * Parses blocking requests and results, last-activity queries and file-transfer allocation results
 * with one shared provider instance. register adds that instance for every
 * ElvavoIQProviderSupported pair. parseIQ maps the current element's name and namespace back to a
 * constant to choose a parse path. Block, unblock and block-list share one loop that collects item
 * JIDs, last-activity reads a seconds attribute, and allocation parsing is handed to
 * FileTransferAllocateResult.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.ElvavoBlockIQ;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocateResult;
import com.elvavo.lastactivity.LastActivityResponse;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class BlockIQProvider implements IQProvider {
	
	public static void register() {
		BlockIQProvider provider = new BlockIQProvider();
		
		// values() includes FILE_TRANSFER_ALLOCATE and NONE, so those pairs are routed here too.
		// NONE reaches the default branch, and parseIQ then returns null.
		for (ElvavoIQProviderSupported supported : ElvavoIQProviderSupported.values()) {
			ProviderManager.addIQProvider(supported.getName(), supported.getNamespace(), provider);
		}
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		ElvavoIQProviderSupported type = ElvavoIQProviderSupported.fromString(parser.getName(), parser.getNamespace());
		
		ElvavoBlockIQ iq = null;
		// The three blocking cases fall through on purpose. The first case reached creates the IQ,
		// and the null checks stop later cases from replacing it, so all three share the item
		// loop. For example, BLOCK_LIST builds a RESULT block-list IQ, skips both null checks and
		// then collects items.
		switch (type) {
			case BLOCK_LIST:
				iq = ElvavoBlockIQ.newBlockListRequest();
				iq.setType(IQ.Type.RESULT);
			case BLOCK_USER:
				if (iq == null) {
					iq = ElvavoBlockIQ.newBlockRequest();
					iq.setType(IQ.Type.SET);
				}
			case UNBLOCK_USER:
				if (iq == null) {
					iq = ElvavoBlockIQ.newUnblockRequest();
					iq.setType(IQ.Type.SET);
				}
				
				while (true) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						iq.addBlockedJid(parser.getAttributeValue("", "jid"));
					}
					// Returns on the end tag whose name equals the IQ's block type name, ignoring
					// case, and leaves the parser on that tag.
					if (parser.getEventType() == XmlPullParser.END_TAG && iq.getBlockType().name().equalsIgnoreCase(parser.getName())) {
						return iq;
					}
					parser.next();
				}
			case XMPP_LAST:
				LastActivityResponse response = new LastActivityResponse();
				while (true) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "query".equals(parser.getName())) {
		                String seconds = parser.getAttributeValue("", "seconds");
		                if (seconds != null) {
		                    response.setIdleSeconds(Long.parseLong(seconds));
		                }
					}
					boolean done;
	            	// Finishes on the closing query tag or at end of document. A missing seconds
	            	// attribute leaves the idle time unset.
	            	if (parser.getEventType() == XmlPullParser.END_TAG) {
	                    if (ElvavoIQProviderSupported.XMPP_LAST.getName().equalsIgnoreCase(parser.getName()))
	                        done = true;
						else
							done = false;
	                }
	                else if (parser.getEventType() == XmlPullParser.END_DOCUMENT)  {
	                    done = true;
	                }
	                else {
	                    done = false;
	                }       
	                
	                if (done) {
	                    return response;
	                }
	                parser.next();
				}
			case FILE_TRANSFER_ALLOCATE:
				return new FileTransferAllocateResult(parser);
			default:
				break;
		}
		
		return iq;
	}

}
