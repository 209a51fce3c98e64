/*
 * Adapts a database participant to the one-to-one participant interface, copying its JID once at
 * construction. Later changes to the database row are not seen unless setJid is called.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.suc.IM800SingleUserChatRoomParticipant;
import com.elvavo.database.DBChatParticipant;

class SingleUserChatRoomParticipantImpl extends ChatRoomParticipantBase implements IM800SingleUserChatRoomParticipant {

    /**
     * JID for one to one chat room participants.
     */
    private String jid;

    SingleUserChatRoomParticipantImpl(DBChatParticipant dbParticipant) {
        super(dbParticipant);
        setJid(dbParticipant.getJid());
    }

    void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String getJID() {
        return jid;
    }
}
