/*
 * SMS participant whose phone number is the part of its JID before the first '@'. For example,
 * "5551234@host" gives "5551234", and a JID without '@' is used whole.
 */
package com.m800.sdk.chat.impl;

import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.elvavo.database.DBChatParticipant;

public class SmsChatRoomParticipant extends ChatRoomParticipantBase implements IM800SMSChatRoomParticipant {

    private String phoneNumber;

    SmsChatRoomParticipant(DBChatParticipant participant) {
        super(participant);
        setPhoneNumber(participant.getJid().split("@")[0]);
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
