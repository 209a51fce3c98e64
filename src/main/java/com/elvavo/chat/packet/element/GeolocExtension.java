/*
 * Holds a latitude and longitude pair, written as lat and lon child elements of the XMPP_GEOLOC
 * element. parseElement reads each child's text into the matching field, and toXML writes both
 * back as decimal text.
 */
package com.elvavo.chat.packet.element;

import com.elvavo.channel.packet.extension.BaseElvavoExtension;
import com.elvavo.chat.packet.MessageElementType;

import java.io.IOException;

import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeolocExtension extends BaseElvavoExtension {
	/**
	 * The fields have no initializer, so a coordinate that is never set stays 0.0.
	 */
	private double latitude;
    private double longitude;
	
	public GeolocExtension(double latitude, double longitude) {
		setLatitude(latitude);
		setLongitude(longitude);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getElementName() {
		return MessageElementType.XMPP_GEOLOC.getName();
	}

	@Override
	public String getNamespace() {
		return MessageElementType.XMPP_GEOLOC.getNamespace();
	}

	@Override
	protected void parseElement(String localName, XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		// Each child is matched case-insensitively. Unparsable text sets the coordinate to -1.0;
		// e.g. "48.2" gives 48.2 but "north" gives -1.0.
		if ("lat".equalsIgnoreCase(localName)) {
			String latStr = xmlParser.nextText();
			try {
				setLatitude(Double.parseDouble(latStr));
			} catch (Exception e) {
				setLatitude(-1.0);
			}
		} else if ("lon".equalsIgnoreCase(localName)) {
			String lonStr = xmlParser.nextText();
			try {
				setLongitude(Double.parseDouble(lonStr));
			} catch (Exception e) {
				setLongitude(-1.0);
			}
		}
	}

	@Override
	public CharSequence toXML() {
		// Both children are always written through String.valueOf; e.g. a latitude of 48.2 becomes
		// <lat>48.2</lat>.
		XmlStringBuilder builder = new XmlStringBuilder()
			.halfOpenElement(getElementName())
			.xmlnsAttribute(getNamespace())
			.rightAngelBracket()
			.element("lat", String.valueOf(getLatitude()))
			.element("lon", String.valueOf(getLongitude()))
			.closeElement(getElementName());
		
		return builder;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public GeolocExtension(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        super(xmlParser);
    }
}
