/*
 * Adapter for the SDK's group chat room listener. Each room callback (member joins and leaves,
 * role changes, unread count, update time, name, image and theme changes, room creation and
 * removal, and the current user leaving) has an empty body. A subclass overrides only the events
 * it handles, and all other events are ignored.
 */
package com.m800.uikit.util.core;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;

import java.util.Date;

public class BaseMucRoomListener implements IM800MultiUserChatRoomListener
{

    @Override
    public void onMemberJoined(String roomID, IM800MultiUserChatRoomParticipant participant)
    {

    }

    @Override
    public void onMemberLeft(String roomID, IM800MultiUserChatRoomParticipant participant)
    {

    }

    @Override
    public void onRoleChanged(String roomID, IM800MultiUserChatRoomParticipant participant)
    {

    }

    @Override
    public void onUnreadCountChanged(String roomID, int unreadCount)
    {

    }

    @Override
    public void onLastUpdateTimeChanged(String roomID, Date lastUpdateTime)
    {

    }

    @Override
    public void onGroupNameChanged(String roomID, String newName)
    {

    }

    @Override
    public void onCurrentUserLeft(String roomID)
    {

    }

    @Override
    public void onGroupImageChanged(String roomID)
    {

    }

    @Override
    public void onChatRoomRemoved(String roomID)
    {

    }

    @Override
    public void onGroupThemeChanged(String roomID, String theme)
    {

    }

    @Override
    public void onChatRoomCreated(String roomID)
    {

    }
}
