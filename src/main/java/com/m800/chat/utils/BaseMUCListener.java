/*
 * Abstract adapter for the multi-user chat room listener that gives each of the eleven room events
 * declared here an empty body. A subclass overrides only the events it cares about and inherits
 * no-ops for the rest.
 */
package com.m800.chat.utils;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;

import java.util.Date;

/**
 * Being abstract, it is used through a subclass, often anonymous, even when that subclass
 * overrides nothing.
 */
public abstract class BaseMUCListener implements IM800MultiUserChatRoomListener {
    @Override
    public void onMemberJoined(final String chatRoomId, final IM800MultiUserChatRoomParticipant participant) {

    }

    @Override
    public void onMemberLeft(final String chatRoomId, final IM800MultiUserChatRoomParticipant participant) {

    }

    @Override
    public void onGroupNameChanged(final String chatRoomId, final String name) {

    }

    @Override
    public void onRoleChanged(final String chatRoomId, final IM800MultiUserChatRoomParticipant participant) {

    }

    @Override
    public void onGroupImageChanged(final String chatRoomId) {

    }

    @Override
    public void onUnreadCountChanged(final String chatRoomId, final int unreadCount) {

    }

    @Override
    public void onChatRoomRemoved(final String chatRoomId) {

    }

    @Override
    public void onCurrentUserLeft(final String chatRoomId) {

    }

    @Override
    public void onChatRoomCreated(final String chatRoomId) {

    }

    @Override
    public void onLastUpdateTimeChanged(final String chatRoomId, final Date lastUpdateTime) {

    }

    @Override
    public void onGroupThemeChanged(final String chatRoomId, final String theme) {

    }
}
