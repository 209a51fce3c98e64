package com.m800.sdk.chat.sms;

/**
 * The phone number an SMS chat room sends to.
 */
public interface IM800SMSChatRoomParticipant extends com.m800.sdk.chat.IM800ChatRoomParticipant {
    String getPhoneNumber();
}
