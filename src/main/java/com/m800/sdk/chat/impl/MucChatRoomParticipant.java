/*
 * Wraps a multi-user room's database participant as the SDK participant type. The JID, active
 * flag, join date and role are copied once at construction.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.elvavo.database.DBChatParticipant;
import com.elvavo.utils.ElvavoStringUtils;

import java.util.Date;

class MucChatRoomParticipant extends ChatRoomParticipantBase implements IM800MultiUserChatRoomParticipant {

    private String jid;
    private Date joinDate;
    private Role role;
    private boolean active;

    MucChatRoomParticipant(DBChatParticipant participant) {
        super(participant);
        setJid(participant.getJid());
        setActive(participant.isActive());
        // The row stores the join date as a string, and it is parsed here as an ISO date.
        setJoinDate(ElvavoStringUtils.parseIsoDate(participant.getJoinedOn()));
        setRole(parseRole(participant.getRole().getCode()));
    }

    /**
     * Maps the stored role code: 1 becomes Admin, 2 becomes Creator, and any other code, including
     * unknown ones, falls back to Member.
     */
    private Role parseRole(int code) {
        switch (code) {
            case 1:
                return Role.Admin;
            case 2:
                return Role.Creator;
            default:
                return Role.Member;
        }
    }

    private void setRole(Role role) {
        this.role = role;
    }

    private void setJoinDate(Date date) {
        this.joinDate = date;
    }

    /**
     * Unlike the other setters, setActive and setJid are package-visible, so code in this package
     * can change them after construction.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    void setJid(String jid) {
        this.jid = jid;
    }

    @Override
    public String getJID() {
        return jid;
    }

    @Override
    public Date getJoinDate() {
        return joinDate;
    }

    @Override
    public Role getRole() {
        return role;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
