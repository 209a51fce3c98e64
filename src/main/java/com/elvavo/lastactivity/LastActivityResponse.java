/*
 * IQ carrying an idle time in seconds, 0 by default, and serializing it as the seconds attribute
 * of a jabber:iq:last query.
 */
package com.elvavo.lastactivity;

import android.util.Xml;

import com.elvavo.Log;
import com.elvavo.channel.packet.ElvavoIQ;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LastActivityResponse extends ElvavoIQ {

    private long idleSeconds = 0;

    public long getIdleSeconds() {
        return idleSeconds;
    }

    public void setIdleSeconds(long idleSeconds) {
        this.idleSeconds = idleSeconds;
    }

    @Override
    public String getChildElementXML() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            serializer.setOutput(stringWriter);
            serializer.startTag("jabber:iq:last", "query");

            serializer.attribute("", "seconds", String.valueOf(idleSeconds));

            serializer.endTag("jabber:iq:last", "query");
            serializer.flush();
        } catch (Exception e) {
            // Errors are logged rather than thrown, so the method then returns whatever was
            // written before the failure, possibly nothing.
            Log.e("ElvavoConnect", e.getMessage(), e);
        }
        return stringWriter.toString();
    }
}
