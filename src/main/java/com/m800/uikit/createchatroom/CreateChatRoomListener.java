/*
 * Adapts the SDK multi-user room listener so that subclasses react only to room creation. Every
 * callback declared here is final and empty, which leaves onChatRoomCreated for subclasses to
 * implement, as the presenter's two anonymous listeners do.
 */
package com.m800.uikit.createchatroom;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;

import java.util.Date;

/**
 * The presenter registers instances with both the single-user and the multi-user room managers, so
 * this one type serves both kinds of room.
 */
public abstract class CreateChatRoomListener implements IM800MultiUserChatRoomListener {
    @Override
    public final void onMemberJoined(String roomID, IM800MultiUserChatRoomParticipant member) {
        //ignore
    }

    @Override
    public final void onMemberLeft(String roomID, IM800MultiUserChatRoomParticipant member) {
        //ignore
    }

    @Override
    public final void onCurrentUserLeft(String roomID) {
        //ignore
    }

    @Override
    public final void onGroupNameChanged(String roomID, String groupName) {
        //ignore
    }

    @Override
    public final void onGroupImageChanged(String roomID) {
        //ignore
    }

    @Override
    public final void onRoleChanged(String roomID, IM800MultiUserChatRoomParticipant info) {
        //ignore
    }

    @Override
    public final void onLastUpdateTimeChanged(String roomID, Date lastUpdateTime) {
        //ignore
    }

    @Override
    public final void onChatRoomRemoved(String roomID) {
        //ignore
    }

    @Override
    public final void onUnreadCountChanged(String roomID, int newUnreadCount) {
        //ignore
    }

    @Override
    public final void onGroupThemeChanged(String roomID, String groupTheme) {
        //ignore
    }
}
