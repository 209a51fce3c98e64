/*
 * Base for conference notifications whose payload is a nested conference element holding JSON
 * group data. Parsing hands that element to ConferenceInfoExtension. It then copies the group id,
 * version, conference-level channels and a per-member channel map into fields read through the
 * getters. Subclasses supply only the element name, and toXML yields null, so the extension is
 * only read.
 */
package com.m800.sdk.conference.internal.service.packet;

import com.m800.sdk.conference.internal.mediachannel.MediaChannelInfo;
import com.m800.sdk.conference.internal.service.data.Channels;
import com.m800.sdk.conference.internal.service.data.Member;
import com.m800.sdk.conference.internal.service.data.Members;
import com.m800.sdk.conference.internal.service.extension.GroupData;
import com.elvavo.channel.packet.extension.BaseElvavoExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ConferenceExtension extends BaseElvavoExtension {
 private String conferenceId;
 private int version;
 private List<MediaChannelInfo> channels;
 private Map<String, List<MediaChannelInfo>> memberChannels;

 public ConferenceExtension(XmlPullParser xpp) throws XmlPullParserException, IOException {
  super(xpp);
 }

 public String getConferenceId() {
  return conferenceId;
 }

 public int getVersion() {
  return version;
 }

 public List<MediaChannelInfo> getChannels2() {
  return channels;
 }

 public Map<String, List<MediaChannelInfo>> getMemberChannels() {
  return memberChannels;
 }

 @Override
 public String getNamespace() {
  return ConferenceExtensionProvider.CONFERENCE_NAMESPACE;
 }

 @Override
 protected void parseElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
  // Only the conference child is handled; other elements inside the notification are skipped.
  if (ConferenceInfoExtension.ELEMENT_CONFERENCE.equals(name)) {
   ConferenceInfoExtension info = new ConferenceInfoExtension(parser);
   GroupData data = info.getInfo();
   // Missing or unreadable JSON leaves the group data null, and the whole notification is then
   // rejected.
   if (data == null) {
    throw new XmlPullParserException("failed to parse conference joined message");
   }

   conferenceId = data.getGroupId();
   version = data.getVersion();

   Channels conferenceChannels = data.getChannels();
   if (conferenceChannels != null) {
    // Conference-level channels are requested with fill false, unlike the member channels below.
    channels = conferenceChannels.getMediaChannels(false);
   }

   Members members = data.getMembers();
   // memberChannels stays null when no member list is present, so callers must tell that apart
   // from an empty map.
   if (members != null && members.getMembers() != null) {
    memberChannels = new HashMap<>();
    for (Member member: members.getMembers()) {
     String jid = member.getJid();
     // Members without a jid are dropped. A member with no channel list is kept with a null value.
     // If two members share a jid, the later one overwrites the earlier entry.
     if (jid != null) {
      if (member.getChannels() != null && member.getChannels().getChannels() != null) {
       memberChannels.put(jid, member.getChannels().getMediaChannels(true));
      } else {
       memberChannels.put(jid, null);
      }
     }
    }
   }
  }

 }

 @Override
 public CharSequence toXML() {
  return null;
 }
}
