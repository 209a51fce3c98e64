/*
 * Provides the default chat services and factories. The chat room manager and comparator are
 * created in the constructor, while the message event handler and message mapper are created on
 * first request and then reused. The two factory methods return a new object on every call and
 * pick a presenter or view helper class by chat room type. USER, GROUP and SYSTEM are handled, and
 * any other type throws IllegalArgumentException. The stored context and module manager exist for
 * the lazily created members.
 */
package com.m800.uikit.module;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.chatroom.presentation.M800MucRoomPresenter;
import com.m800.uikit.chatroom.presentation.M800SucRoomPresenter;
import com.m800.uikit.chatroom.presentation.M800SystemRoomPresenter;
import com.m800.uikit.chatroom.views.chatroomhelper.ChatRoomViewHelper;
import com.m800.uikit.chatroom.views.chatroomhelper.MucRoomViewHelper;
import com.m800.uikit.chatroom.views.chatroomhelper.SucRoomViewHelper;
import com.m800.uikit.chatroom.views.chatroomhelper.SystemRoomViewHelper;
import com.m800.uikit.event.M800MessageEventHandler;
import com.m800.uikit.util.core.ChatMessageComparator;
import com.m800.uikit.util.core.ChatMessageMapper;
import com.m800.uikit.util.core.M800CallHelper;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800NavigationHelper;

public class DefaultChatModule implements ChatModule {

    private M800MessageEventHandler messageEventHandler;
    private M800ChatRoomManager chatRoomManager;
    private ChatMessageMapper chatMessageMapper;
    /**
     * Kept for lazy creation of the event handler and mapper; the presenter factory uses its own
     * moduleManager parameter instead.
     */
    private ModuleManager moduleManager;
    private Context context;
    private ChatMessageComparator chatMessageComparator;

    public DefaultChatModule(Context context, ModuleManager moduleManager) {
        this.context = context;
        this.moduleManager = moduleManager;
        this.chatRoomManager = new M800ChatRoomManager(moduleManager);
        this.chatMessageComparator = new ChatMessageComparator();
    }

    @Override
    public M800MessageEventHandler getMessageEventHandler() {
        // Built on first call rather than in the constructor; every later call returns the same
        // handler.
        if (messageEventHandler == null) {
            messageEventHandler = new M800MessageEventHandler(context, moduleManager);
        }
        return messageEventHandler;
    }

    @Override
    public M800ChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    @Override
    public ChatMessageComparator getChatMessageComparator() {
        return chatMessageComparator;
    }

    @Override
    public ChatMessageMapper getChatMessageMapper() {
        // Same lazy pattern as the event handler: one mapper per module, created with the stored
        // module manager.
        if (chatMessageMapper == null) {
            chatMessageMapper = new ChatMessageMapper(moduleManager);
        }
        return chatMessageMapper;
    }

    @Override
    public M800ChatRoomPresenter createChatRoomPresenter(IM800ChatRoom.ChatRoomType chatRoomType,
                                                         Bundle extras,
                                                         ModuleManager moduleManager,
                                                         ChatRoomPresentationModel presentationModel) {

        M800ChatRoomPresenter presenter;

        // A null chatRoomType makes this switch throw NullPointerException before any case is
        // reached. Only the USER presenter receives the extras bundle; the GROUP and SYSTEM
        // presenters get just the module manager and presentation model.
        switch (chatRoomType) {
            case USER:
                presenter = new M800SucRoomPresenter(moduleManager, extras, presentationModel);
                break;
            case GROUP:
                presenter = new M800MucRoomPresenter(moduleManager, presentationModel);
                break;
            case SYSTEM:
                presenter = new M800SystemRoomPresenter(moduleManager, presentationModel);
                break;
            // Reached by any ChatRoomType constant not listed above, so the caller gets an
            // exception instead of a null presenter.
            default:
                throw new IllegalArgumentException("this chat room type is not supported");
        }
        return presenter;
    }

    @Override
    public ChatRoomViewHelper createChatRoomViewHelper(String chatRoomId,
                                                       IM800ChatRoom.ChatRoomType chatRoomType,
                                                       Bundle extras,
                                                       M800NavigationHelper navigationHelper,
                                                       M800CallHelper callHelper,
                                                       FragmentActivity fragmentActivity) {

        ChatRoomViewHelper helper;

        // USER gets the extras, GROUP gets the id and helpers without extras, and SYSTEM gets a
        // helper built with no arguments, which ignores the id, extras and helpers. A null type
        // throws NullPointerException.
        switch (chatRoomType) {
            case USER:
                helper = new SucRoomViewHelper(chatRoomId, extras, navigationHelper,
                        callHelper, fragmentActivity);
                break;
            case GROUP:
                helper = new MucRoomViewHelper(chatRoomId, navigationHelper, callHelper,
                        fragmentActivity);
                break;
            case SYSTEM:
                helper = new SystemRoomViewHelper();
                break;
            default:
                throw new IllegalArgumentException("this chat room type is not supported");
        }
        return helper;
    }
}
