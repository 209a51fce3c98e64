/*
 * Holds a management response whose child text is JSON. parseXML expects the parser on the child's
 * start tag. It copies the child's attributes into the child-element attribute map, then keeps the
 * text up to the closing tag. getElvavoResponse maps that JSON onto a requested class with
 * Jackson.
 */
package com.elvavo.channel.packet;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.json.ElvavoJson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElvavoResponse extends ElvavoIQ {

	private static final String LOG_TAG = ElvavoResponse.class.getSimpleName();
	
	public static final String CHILD_TYPE = "elvavo-response";
	public static final String CHILD_NAMESPACE = "jabber:iq:elvavo:management";
	
	private String json;

	public ElvavoResponse() {
		setTo(getRecipient());
		setType(IQ.Type.RESULT);
	}

	@Override
	protected String getChildNameSpace() {

		return CHILD_NAMESPACE;
	}

	@Override
	protected String getChildType() {

		return CHILD_TYPE;
	}

	public String getJson() {
		return json;
	}

	public <T> T getElvavoResponse(Class<T> returnType) {

		try {
			// No body gives null rather than a parse error. Read failures are logged and also
			// return null.
			if (json == null) {
				return null;
			}
			ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();
			return mapper.readValue(json, returnType);
		} catch (IOException e) {
			Log.e(LOG_TAG, e);
			return null;
		}
	}

	@Override
	public String getRecipient() {
		return "mgmt.elvavo.com";
	}

	public void parseXML(XmlPullParser parser) throws XmlPullParserException, IOException {

		Map<String, String> attributes = new HashMap<String, String>();
		
		for (int i=0; i < parser.getAttributeCount(); i++ ){
			String name = parser.getAttributeName(i);
			String value = parser.getAttributeValue(i);
			if ( !TextUtils.isEmpty(name)) {
				attributes.put(name, value);
			}
		}
		
		setChildElementAttributes(attributes);

		int event = parser.getEventType();
		// Stops at the first END_TAG, which for a plain text body is the child's own closing tag.
		// If text arrives in several events, only the last is kept.
		while (event != XmlPullParser.END_TAG) {

			switch (event) {
			case XmlPullParser.TEXT:
                setJson(parser.getText());
				break;
			default:
				break;
			}
			event = parser.next();
		}
		
	}

	public void setJson(String json) {
		this.json = json;
	}
}
