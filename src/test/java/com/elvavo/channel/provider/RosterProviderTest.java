/*
 * Checks RosterProvider against a server roster and the roster query the client sends. Parsing
 * reads the version, the source and each item's jid, alias, subscription, ask, source, status and
 * groups. Building the query writes the stored version: as an empty attribute when none was ever
 * set, as its value once set, and not at all after it is set to null.
 */
package com.elvavo.channel.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.elvavo.roster.ElvavoRosterItem;
import com.elvavo.roster.ElvavoRosterSource;
import com.elvavo.roster.RosterRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/** The roster query the contact list sends, and the server's roster as the roster job reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RosterProviderTest {

    /**
     * Namespace processing is switched on and the parser is moved onto the query start tag before
     * parseIQ reads it. The result is cast because the test expects the provider to return a
     * RosterRequest.
     */
    private static RosterRequest parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        parser.next();
        return (RosterRequest) new RosterProvider().parseIQ(parser);
    }

    @Test
    public void rosterIsReadWithVersionSourceAndEachItemsState() throws Exception {
        RosterRequest roster = parse("<query xmlns='jabber:iq:roster' ver='7' source='native'>"
                + "<item jid='bob@example.com' name='Bob' subscription='both' source='social'>"
                + "<group>Friends</group><group> </group><status>busy</status></item>"
                + "<item jid='carol@example.com' subscription='none' ask='subscribe'/>"
                + "<item jid='dan@example.com'/></query>");

        assertEquals("7", roster.getVersion());
        assertEquals("native", roster.getSource());
        // Items are keyed by jid so the checks do not depend on the order getItems returns them
        // in. Duplicate jids would collapse, so the size check also confirms three distinct
        // entries.
        Map<String, ElvavoRosterItem> items = new HashMap<>();
        for (ElvavoRosterItem item : roster.getItems()) {
            items.put(item.jid, item);
        }
        assertEquals(3, items.size());
        ElvavoRosterItem bob = items.get("bob@example.com");
        assertEquals(ElvavoRosterItem.Subscription.both, bob.subscription);
        assertEquals("Bob", bob.alias);
        assertEquals(ElvavoRosterSource.NATIVE, bob.source);
        assertEquals("busy", bob.status);
        // Bob's item has two group elements, "Friends" and one holding only a space; just one
        // group is expected, so the blank one must not be kept.
        assertEquals(1, bob.groups.size());
        assertTrue(bob.groups.contains("Friends"));
        assertEquals("subscribe", items.get("carol@example.com").ask);
        // Dan's item has neither a subscription nor an ask attribute, so these checks pin the
        // defaults: subscription none and ask null.
        assertEquals(ElvavoRosterItem.Subscription.none, items.get("dan@example.com").subscription);
        assertNull(items.get("dan@example.com").ask);
    }

    @Test
    public void rosterQueryCarriesTheStoredVersion() {
        RosterRequest query = new RosterRequest();
        // No version has been set yet, yet the query still carries ver as an empty attribute. Each
        // attribute is followed by a space, which the contains checks rely on.
        String fresh = query.getChildElementXML();
        assertTrue(fresh, fresh.startsWith("<query xmlns=\"jabber:iq:roster\" "));
        assertTrue(fresh, fresh.contains(" ver=\"\" ") && fresh.contains("source=\"native\" ")
                && fresh.contains("extendedDetails=\"true\" "));

        query.setVersion("7");
        assertTrue(query.getChildElementXML().contains(" ver=\"7\" "));
        // A null version, unlike the fresh empty one, removes the ver attribute entirely.
        query.setVersion(null);
        assertFalse(query.getChildElementXML().contains("ver="));
    }
}
