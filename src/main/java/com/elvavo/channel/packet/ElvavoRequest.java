/*
 * Builds management request IQs whose child element carries a JSON payload in CDATA. A payload
 * object is serialized by a Jackson mapper that omits null fields. getChildElementXML then
 * assembles the element from the child-name and namespace hooks, any child-element attributes, and
 * the payload. Subclasses change the element, namespace or payload source by overriding those
 * hooks and getPayloadJson.
 */
package com.elvavo.channel.packet;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elvavo.Log;
import com.elvavo.json.ElvavoJson;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ElvavoRequest extends ElvavoIQ {

	private static final String LOG_TAG = ElvavoRequest.class.getSimpleName();

	private String domain = "elvavo.com";
	private Object payload;

	/**
	 * Every request defaults to type SET and is addressed to "mgmt." plus the domain, e.g.
	 * "mgmt.elvavo.com".
	 */
	ElvavoRequest() {
		// Field initializers have already run, so domain is elvavo.com and this yields
		// mgmt.elvavo.com.
		setTo(getRecipient());
		setType(IQ.Type.SET);
	}

	private ElvavoRequest(String domain) {
		this();
		this.domain = domain;
		// Readdressed once the domain is replaced; a domain of example.org gives mgmt.example.org.
		setTo(getRecipient());
	}

	public ElvavoRequest(Object payload) {
		this();
		this.setElvavoRequest(payload);
	}

	public ElvavoRequest(Object payload, String domain) {
		this(domain);
		this.setElvavoRequest(payload);
	}

	private String getDomain() {
		return this.domain;
	}

	private Object getPayload() {
		return payload;
	}

	protected void setElvavoRequest(Object payload) {
		this.payload = payload;
	}

	@Override
	protected String getChildNameSpace() {

		return "jabber:iq:elvavo:management";
	}

	@Override
	protected String getChildType() {

		return "elvavo-request";
	}

	@Override
	public String getRecipient() {

		return "mgmt." + getDomain();
	}

	String getPayloadJson() {

		if (getPayload() == null)
			return null;

        ObjectMapper mapper = ElvavoJson.objectMapperWithNonNull();

		try {
			// A serialization failure is logged and returns null, so the element is built with no
			// body.
			return mapper.writeValueAsString(getPayload());
		} catch (JsonProcessingException e) {
			Log.e(LOG_TAG, e);
			return null;
		}
	}

	/**
	 * Renders the XML representation of this packet.
	 * @return the XML representation of this packet.
	 */
	@Override
	public String getChildElementXML() {

		XmlStringBuilder xml = new XmlStringBuilder()
				.halfOpenElement(getChildType())
				.xmlnsAttribute(getChildNameSpace());

		if (getChildElementAttributes() != null) {
			for (Map.Entry<String, String> entry : getChildElementAttributes().entrySet()) {
				xml.optAttribute(entry.getKey(), entry.getValue());
			}
		}
		xml.rightAngelBracket();

		String payload = getPayloadJson();
		if (!TextUtils.isEmpty(payload)) {
			// Splits any ]]> in the JSON across two CDATA sections so the text cannot close the
			// section early. For example, a]]>b becomes a]]]]><![CDATA[>b, which parses back to
			// a]]>b.
			payload = payload.replace("]]>", "]]]]><![CDATA[>");
			xml.append("<![CDATA[").append(payload).append("]]>");
		}
		xml.closeElement(getChildType());

		return xml.toString();
	}
}
