/*
 * Checks both directions of the management channel: a request object is sent as JSON inside a
 * CDATA section of an elvavo-request element, and the JSON text of an elvavo-response element is
 * read back into the class the caller asks for.
 */
package com.elvavo.channel.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.elvavo.management.messages.MUMSUserLoginRequest;
import com.elvavo.management.messages.MUSSFindSingleUserResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ElvavoRequestResponseTest {

    @Test
    public void requestCarriesTypedJsonInCdata() {
        MUMSUserLoginRequest login = new MUMSUserLoginRequest();
        login.setUsername("alice");
        // The source IP contains the CDATA terminator, so the serialized text must split it.
        // "a]]>b" becomes "a]]", then "]]><![CDATA[" to close and reopen the section, then ">b".
        login.setSourceIP("a]]>b");

        String xml = new ElvavoRequest(login, "example.com").getChildElementXML();

        assertTrue(xml, xml.startsWith("<elvavo-request xmlns='jabber:iq:elvavo:management'><![CDATA["));
        // The JSON carries a "@type" field whose value is checked as "UserLoginRequest".
        assertTrue(xml, xml.contains("\"@type\":\"UserLoginRequest\""));
        assertTrue(xml, xml.contains("\"username\":\"alice\""));
        assertTrue(xml, xml.contains("a]]]]><![CDATA[>b"));
        assertTrue(xml, xml.endsWith("]]></elvavo-request>"));
    }

    @Test
    public void responseJsonIsReadIntoItsClass() throws Exception {
        String xml = "<elvavo-response xmlns='jabber:iq:elvavo:management' code='0'>"
                + "{\"@type\":\"FindSingleUserResponse\",\"result\":{\"username\":\"bob\","
                + "\"carrierName\":\"example.com\",\"attributes\":[{\"name\":\"nick\",\"value\":\"B\"}]}}"
                + "</elvavo-response>";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Moves the parser onto the start tag of elvavo-response so parseXML begins on that
        // element; namespace processing is left off here.
        parser.next();

        ElvavoResponse response = new ElvavoResponse();
        response.parseXML(parser);
        // The JSON body is only turned into an object here, with the target class given by the
        // caller.
        MUSSFindSingleUserResponse found = response.getElvavoResponse(MUSSFindSingleUserResponse.class);

        // The code attribute is kept as a string among the element's attributes.
        assertEquals("0", response.getChildElementAttributes().get("code"));
        assertEquals("bob", found.getResult().getUsername());
        assertEquals("example.com", found.getResult().getCarrierName());
        assertEquals("B", found.getResult().getAttributes().iterator().next().getValue());
    }
}
