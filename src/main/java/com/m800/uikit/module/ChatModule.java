/*
 * Contract for chat services: shared helpers (message event handler, chat room manager, comparator
 * and mapper) and two factories that build a presenter and a view helper for a given chat room
 * type. Callers obtain the room-specific classes through these factories instead of constructing
 * them directly.
 */
package com.m800.uikit.module;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.chatroom.views.chatroomhelper.ChatRoomViewHelper;
import com.m800.uikit.event.M800MessageEventHandler;
import com.m800.uikit.util.core.ChatMessageComparator;
import com.m800.uikit.util.core.ChatMessageMapper;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800NavigationHelper;

public interface ChatModule {
    M800MessageEventHandler getMessageEventHandler();

    M800ChatRoomManager getChatRoomManager();

    ChatMessageComparator getChatMessageComparator();

    ChatMessageMapper getChatMessageMapper();

    /**
     * In DefaultChatModule the room type selects the presenter class, and an unsupported type
     * throws IllegalArgumentException.
     */
    M800ChatRoomPresenter createChatRoomPresenter(IM800ChatRoom.ChatRoomType chatRoomType, Bundle bundle,
                                                  ModuleManager moduleManager, ChatRoomPresentationModel presentationModel);

    /**
     * Mirrors the presenter factory: one helper per call, chosen by the room type.
     */
    ChatRoomViewHelper createChatRoomViewHelper(String chatRoomID, IM800ChatRoom.ChatRoomType chatRoomType, Bundle bundle,
                                                M800NavigationHelper navigationHelper, M800CallHelper callHelper,
                                                FragmentActivity fragmentActivity);
}
