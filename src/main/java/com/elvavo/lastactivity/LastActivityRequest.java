/*
 * GET IQ whose only child is an empty jabber:iq:last query, asking the server for an entity's last
 * activity.
 */
package com.elvavo.lastactivity;

import com.elvavo.channel.packet.ElvavoIQ;

import org.jivesoftware.smack.packet.IQ;

public class LastActivityRequest extends ElvavoIQ {
    public LastActivityRequest() {
        super();
        this.setType(IQ.Type.GET);
    }

    @Override
    public String getChildElementXML() {
        return "<query xmlns=\"jabber:iq:last\" />";
    }
}
