/*
 * Turns management-error extension elements into ManagementErrorExtension objects and registers
 * one lazily created provider instance for them.
 */
package com.elvavo.channel.provider;

import com.elvavo.channel.packet.extension.ManagementErrorExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class ManagementErrorProvider implements PacketExtensionProvider {

	private static ManagementErrorProvider instance;

	public static void register() {
		ProviderManager.addExtensionProvider("management-error",
				"jabber:iq:elvavo:management", ManagementErrorProvider.getInstance());
	}

	public static ManagementErrorProvider getInstance() {
		// The instance is created on the first call and returned by each later call, so register
		// and any other caller get the same object.
		if (instance == null) {
			instance = new ManagementErrorProvider();
		}
		return instance;
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		return new ManagementErrorExtension(parser);
	}

}
