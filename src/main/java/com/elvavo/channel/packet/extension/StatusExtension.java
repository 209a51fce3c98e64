/*
 * Wraps a "status" element filled by the parent constructor from the parser, and exposes the
 * parsed value through getStatus.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;

import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusExtension extends SimpleElvavoExtension {

	/**
	 * Null, so getNamespace reports no namespace for the status element.
	 */
	private static final String namespace = null;

	public StatusExtension(XmlPullParser parser)
		throws XmlPullParserException, IOException
	{
		super(parser);
	}

	public String getStatus()
	{
		return getValue();
	}

	@Override
	public String getElementName() {
		return "status";
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	@Nullable
	@Override
	protected String getAttributeName()
	{
		return null;
	}
}
