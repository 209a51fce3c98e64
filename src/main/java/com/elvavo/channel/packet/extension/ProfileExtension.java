/*
 * Parses a "profile" element in the urn:elvavo:user:profile namespace into a set of attribute
 * extensions, and writes it back as XML. The constructor hands the parser to the inherited
 * parseXML, which reaches the overridden parseElement. Each "attribute" child becomes an
 * AttributeExtension in the shared set, and toXML wraps every stored attribute's own XML in one
 * profile element.
 */
package com.elvavo.channel.packet.extension;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProfileExtension extends BaseElvavoExtension {

	/**
	 * Because this is a HashSet, attributes that are equal under AttributeExtension's equals
	 * collapse into one, and toXML's output order need not follow the input order.
	 */
	private Set attributes = new HashSet();

	public ProfileExtension(XmlPullParser parser)
	        throws XmlPullParserException, IOException
	{
		parseXML(parser);
	}

	private void addAttribute(AttributeExtension ae)
	{
		this.attributes.add(ae);
	}

	@Override
	public String getElementName() {
		return "profile";
	}

	@Override
	public String getNamespace() {
		return "urn:elvavo:user:profile";
	}

	@Override
	protected void parseElement(String tag, XmlPullParser parser)
	        throws XmlPullParserException, IOException 
	{
		// Matches on the parser's current element name, ignoring case, rather than on the tag
		// argument; children with any other name add nothing.
		if ( "attribute".equalsIgnoreCase(parser.getName()) )
			addAttribute(new AttributeExtension(parser));
	}

	@Override
	public CharSequence toXML() {

		XmlStringBuilder buf = new XmlStringBuilder();

		buf.halfOpenElement( getElementName() ).xmlnsAttribute( getNamespace() ).rightAngelBracket();

		// Build the response
		Iterator it = getAttributes().iterator();

		while (it.hasNext()) {

			AttributeExtension ae = (AttributeExtension) it.next();
			buf.append( ae.toXML() );
		}

		buf.closeElement( getElementName() );

		return buf;
	}

	public Set<AttributeExtension> getAttributes() {
		return attributes;
	}
}
