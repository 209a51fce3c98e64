/*
 * Registers itself for three incoming element types and builds the matching extension when the
 * parser reaches one. Dispatch is by namespace first, then by element name: joined and media in
 * the conference namespace, member in the jabber:client namespace. Any other combination, or a
 * member without a jid, yields null.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.m800.sdk.conference.internal.service.ConferencePacketManager;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class ConferenceExtensionProvider implements PacketExtensionProvider {

 public static final String CONFERENCE_NAMESPACE = "urn:elvavo:conference";
 public static final String CLIENT_NAMESPACE = "jabber:client";

 /**
  * Each registration pairs an element name with the namespace that parseExtension checks for it,
  * so the two must stay in step.
  */
 public void registerProviders(ConferencePacketManager packetManager) {
  packetManager.addExtensionProvider(JoinedExtension.ELEMENT_JOINED, CONFERENCE_NAMESPACE, this);
  packetManager.addExtensionProvider(MediaExtension.ELEMENT_MEDIA, CONFERENCE_NAMESPACE, this);
  packetManager.addExtensionProvider(MemberExtension.ELEMENT_MEMBER, CLIENT_NAMESPACE, this);
 }

 @Override
 public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
  String name = parser.getName();
  String namespace = parser.getNamespace();
  if (CONFERENCE_NAMESPACE.equals(namespace)) {
   if (JoinedExtension.ELEMENT_JOINED.equals(name)) {
    return new JoinedExtension(parser);
   } else if (MediaExtension.ELEMENT_MEDIA.equals(name)) {
    return new MediaExtension(parser);
   }
  } else if (CLIENT_NAMESPACE.equals(namespace)) {
   if (MemberExtension.ELEMENT_MEMBER.equals(name)) {
    MemberExtension memberExtension = new MemberExtension(parser);
    // A member element without a jid is discarded by returning null instead of an extension.
    if (memberExtension.getJid() != null) {
     return memberExtension;
    }
   }
  }

  return null;
 }
}
