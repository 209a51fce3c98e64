/*
 * Contract for access to the M800 SDK: the SDK itself, the message file manager, the call session
 * manager, and the chat message, chat room, account, user, rate and credit managers.
 */
package com.m800.uikit.module;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.sdk.user.IM800UserManager;
import com.elvavo.filetransfer.M800MessageFileManager;

public interface M800SDKModule {

    M800SDK getM800SDK();

    IM800ChatMessageManager getChatMessageManager();

    /**
     * In DefaultM800SDKModule this comes from its own getInstance rather than from the SDK object,
     * and its download directory is set there.
     */
    M800MessageFileManager getMessageFileManager();

    M800CallSessionManager getCallSessionManager();

    IM800MultiUserChatRoomManager getMultiUserChatRoomManager();

    IM800SingleUserChatRoomManager getSingleUserChatRoomManager();

    IM800SystemChatRoomManager getSystemChatRoomManager();

    IM800AccountManager getAccountManager();

    IM800UserManager getUserManager();

    IM800RateManager getRateManager();

    IM800CreditManager getCreditManager();
}
