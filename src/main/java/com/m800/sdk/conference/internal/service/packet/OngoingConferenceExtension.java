/*
 * Parses an ongoingConference element in the callinfo namespace, whose children each carry one
 * text value: address, port, protocol, media, region, thread and session id. Each recognized child
 * sets one field, and unknown children are ignored. Fields whose child is absent keep their
 * defaults: null, or zero for the port. toXML returns null, so the extension is only read.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.m800.sdk.call.IM800CallSession;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OngoingConferenceExtension extends BaseElvavoExtension {

 public static final String ELEMENT_ONGOING_CONFERENCE = "ongoingConference";
 public static final String NAMESPACE = "urn:elvavo:callinfo";

 public static final String ELEMENT_ADDRESS = "address";
 public static final String ELEMENT_PORT = "port";
 public static final String ELEMENT_PROTOCOL = "protocol";
 public static final String ELEMENT_MEDIA = "media";
 public static final String ELEMENT_REGION = "region";
 public static final String ELEMENT_THREAD = "thread";
 public static final String ELEMENT_SESSION_ID = "sessionId";

 private String address;
 private String protocol;
 /**
  * Null until a media child is parsed; after that it always contains AUDIO.
  */
 private Set<IM800CallSession.Media> media;
 private String region;
 /**
  * Stays 0 when the port element is absent or not a valid integer.
  */
 private int port;
 private String thread;
 private String sessionId;

 public String getAddress() {
  return address;
 }

 public String getProtocol() {
  return protocol;
 }

 public Set<IM800CallSession.Media> getMedia() {
  return media;
 }

 public String getRegion() {
  return region;
 }

 public int getPort() {
  return port;
 }

 public String getSessionId() {
  return sessionId;
 }

 public String getThread() {
  return thread;
 }

 @Override
 public String getElementName() {
  return ELEMENT_ONGOING_CONFERENCE;
 }

 @Override
 public String getNamespace() {
  return NAMESPACE;
 }

 @Override
 protected void parseElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
  if (ELEMENT_ADDRESS.equals(name)) {
   address = PacketParserUtils.parseElementText(parser);
  } else if (ELEMENT_PORT.equals(name)) {
   try {
    // Text that is not an integer, such as abc, is ignored and leaves the earlier port value.
    port = Integer.valueOf(PacketParserUtils.parseElementText(parser));
   } catch (NumberFormatException e) {
    // no-ops
   }
  } else if (ELEMENT_PROTOCOL.equals(name)) {
   protocol = PacketParserUtils.parseElementText(parser);
  } else if (ELEMENT_MEDIA.equals(name)) {
   String mediaTypes = PacketParserUtils.parseElementText(parser);
   // Only the exact text audio|video enables video. Any other text, such as video|audio, yields
   // audio only.
   if ("audio|video".equals(mediaTypes)) {
    media = EnumSet.of(IM800CallSession.Media.AUDIO, IM800CallSession.Media.VIDEO);
   }
   else {
    media = EnumSet.of(IM800CallSession.Media.AUDIO);
   }
  } else if (ELEMENT_REGION.equals(name)) {
   region = PacketParserUtils.parseElementText(parser);
  } else if (ELEMENT_THREAD.equals(name)) {
   thread = PacketParserUtils.parseElementText(parser);
  } else if (ELEMENT_SESSION_ID.equals(name)) {
   sessionId = PacketParserUtils.parseElementText(parser);
  }
 }

 @Override
 public CharSequence toXML() {
  return null;
 }
}
