/*
 * Holds the server's reply to an allocation request: the session token, the URL and the file
 * server type, all read from one allocation extension. The parsing constructor walks the parser
 * until the closing allocate element or the end of the document. When it meets the matching start
 * tag, it lets the extension parse that element.
 */
package com.elvavo.channel.packet.filetransfer;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.extension.FileTransferAllocateExtension;
import com.elvavo.channel.provider.ElvavoIQProviderSupported;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileTransferAllocateResult extends ElvavoIQ {
	
	private FileTransferAllocateExtension allocation;
	
	public FileTransferAllocateResult() {
		setType(IQ.Type.RESULT);
		allocation = new FileTransferAllocateExtension();
	}
	
	public FileTransferAllocateResult(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Built with the default constructor first, so the getters still have an object to read
		// when no allocate element appears.
		allocation = new FileTransferAllocateExtension();
		String name;
		boolean done = false;
		
		while (!done) {
			int eventType = parser.getEventType();
			
			if (eventType == XmlPullParser.START_TAG) {
				name = parser.getName();
				
				if (ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE.getName().equalsIgnoreCase(name)) {
					allocation = new FileTransferAllocateExtension(parser);
				}
			} 
			
			// Read again because the extension's constructor consumes events; if it leaves the
			// parser on the allocate end tag, the loop stops here without stepping past it.
			eventType = parser.getEventType();

			if (eventType == XmlPullParser.END_TAG) {
				if (ElvavoIQProviderSupported.FILE_TRANSFER_ALLOCATE.getName().equalsIgnoreCase(parser.getName())) {
					done = true;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
			
			if (!done) { parser.next(); }
		} 
	}
	
	/**
	 * The allocation token serves as the session id.
	 */
	public String getSessionId() {
		return allocation.getToken();
	}
	
	public String getUrl() {
		return allocation.getUrl();
	}

	public FileServerType getFileServerType() {
		return allocation.getServerType();
	}
	
	@Override
	public String getChildElementXML() {
		return allocation.toXML().toString();
	}
}
