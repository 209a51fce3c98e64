/*
 * Reads a conference element whose content is JSON, deserializing it into GroupData after the base
 * class has extracted the JSON text. The version attribute is exposed as an integer. A failed
 * deserialization is logged and leaves the data null, which ConferenceExtension treats as a parse
 * error.
 */
package com.m800.sdk.conference.internal.service.packet;

import androidx.annotation.Nullable;

import com.m800.sdk.conference.internal.service.extension.GroupData;
import com.elvavo.Log;
import com.elvavo.channel.packet.extension.SimpleElvavoJsonExtension;
import com.elvavo.json.ElvavoJson;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConferenceInfoExtension extends SimpleElvavoJsonExtension {
 private static final String TAG = "d";

 public static final String ELEMENT_CONFERENCE = "conference";
 public static final String ATTRIBUTE_VERSION = "version";

 private GroupData info;
 /**
  * -1 marks a version not yet read, and is also returned when the attribute is not a number.
  */
 private int version = -1;

 public ConferenceInfoExtension(XmlPullParser xpp) throws XmlPullParserException, IOException {
  super(xpp);
 }

 public GroupData getInfo() {
  return info;
 }

 public int getVersion() {
  try {
   // The value is cached after the first successful read; for example, an attribute of 3 is parsed
   // once and later calls reuse it. A missing or non-numeric attribute throws
   // NumberFormatException, so -1 is returned and parsing is retried on every call.
   if (version == -1) {
    version = Integer.valueOf(getAttributeValue());
   }

   return version;
  } catch (NumberFormatException e) {
   return -1;
  }
 }

 @Nullable
 @Override
 protected String getAttributeName() {
  return ATTRIBUTE_VERSION;
 }

 @Override
 public String getElementName() {
  return ELEMENT_CONFERENCE;
 }

 @Override
 public String getNamespace() {
  return ConferenceExtensionProvider.CONFERENCE_NAMESPACE;
 }

 @Override
 protected void parseElement(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
  super.parseElement(name, parser);

  if (getJson() != null) {
   try {
    info = ElvavoJson.objectMapperWithNonNull().readValue(getJson(), GroupData.class);
   } catch (IOException e) {
    Log.e(TAG, e);
   }
  }
 }
}
