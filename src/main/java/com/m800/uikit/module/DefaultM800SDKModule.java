/*
 * Gives access to the default SDK services. The SDK, call session manager and file manager
 * instances are taken once from their getInstance methods at construction. The file manager's
 * download directory is set from the configuration at that point, so the configuration must be
 * non-null when this module is built. The chat message, chat room, account, user, rate and credit
 * managers are not cached. Each of those getters asks the stored SDK instance on every call and
 * passes through whatever it returns at that moment.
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
import com.m800.uikit.M800UIKitConfiguration;
import com.elvavo.filetransfer.M800MessageFileManager;

public class DefaultM800SDKModule implements M800SDKModule {

    private M800SDK m800Sdk;
    private M800CallSessionManager callSessionManager;
    private M800MessageFileManager messageFileManager;

    /**
     * Read only in the constructor to set the download directory; no other method here uses it.
     */
    private M800UIKitConfiguration configuration;

    public DefaultM800SDKModule(M800UIKitConfiguration configuration) {

        this.configuration = configuration;
        m800Sdk = M800SDK.getInstance();
        callSessionManager = M800CallSessionManager.getInstance();
        messageFileManager = M800MessageFileManager.getInstance();
        // Applied once here; this module does not set the directory again if the configuration
        // changes later.
        messageFileManager.setDownloadDirectory(this.configuration.getDownloadDir());
    }

    @Override
    public M800SDK getM800SDK() {
        return m800Sdk;
    }

    /**
     * Delegates on each call rather than caching, unlike the three services held in fields.
     */
    @Override
    public IM800ChatMessageManager getChatMessageManager() {
        return m800Sdk.getChatMessageManager();
    }

    @Override
    public M800MessageFileManager getMessageFileManager() {
        return messageFileManager;
    }

    @Override
    public M800CallSessionManager getCallSessionManager() {
        return callSessionManager;
    }

    @Override
    public IM800MultiUserChatRoomManager getMultiUserChatRoomManager() {
        return m800Sdk.getMultiUserChatRoomManager();
    }

    @Override
    public IM800SingleUserChatRoomManager getSingleUserChatRoomManager() {
        return m800Sdk.getSingleUserChatRoomManager();
    }

    @Override
    public IM800SystemChatRoomManager getSystemChatRoomManager() {
        return m800Sdk.getSystemChatRoomManager();
    }

    @Override
    public IM800AccountManager getAccountManager() {
        return m800Sdk.getAccountManager();
    }

    @Override
    public IM800UserManager getUserManager() {
        return m800Sdk.getUserManager();
    }

    @Override
    public IM800RateManager getRateManager() {
        return m800Sdk.getRateManager();
    }

    @Override
    public IM800CreditManager getCreditManager() {
        return m800Sdk.getCreditManager();
    }
}
