/*
 * Converts SDK chat messages into UI-kit ChatMessage models, choosing the model class from the
 * content type and checking that the SDK object has the matching interface. A single message goes
 * through createChatMessage, and createChatMessageList applies it to each element in order. Every
 * model receives the ModuleManager that was passed to the constructor.
 */
package com.m800.uikit.util.core;

import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800MediaChatMessage;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.uikit.interactor.GetUserProfileInteractor;
import com.m800.uikit.model.chatmessage.AudioChatMessage;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.ControlChatMessage;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.LocationChatMessage;
import com.m800.uikit.model.chatmessage.TextChatMessage;
import com.m800.uikit.model.chatmessage.UnknownChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.module.ModuleManager;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageMapper
{
    private ModuleManager moduleManager;
    private GetUserProfileInteractor userProfileInteractor;

    public ChatMessageMapper(ModuleManager moduleManager)
    {
        this.moduleManager = moduleManager;
        userProfileInteractor = new GetUserProfileInteractor(moduleManager);
    }

    /**
     * Each branch constructs a new model, so the result is never null. A mismatch between type and
     * interface, such as Image content whose object is not an IM800MediaChatMessage, yields an
     * UnknownChatMessage instead of a failed cast.
     */
    public ChatMessage<?> createChatMessage(IM800ChatMessage message)
    {
        ChatMessage<?> chatMessage;
        // getContentType must not return null, because switching on a null enum value throws.
        switch (message.getContentType()) {
            case Text:
                if (message instanceof IM800TextChatMessage) {
                    chatMessage = new TextChatMessage((IM800TextChatMessage) message, moduleManager);
                } else {
                    chatMessage = new UnknownChatMessage(message, moduleManager);
                }
                break;
            case Image:
                if (message instanceof IM800MediaChatMessage) {
                    chatMessage = new ImageChatMessage((IM800MediaChatMessage) message, moduleManager);
                } else {
                    chatMessage = new UnknownChatMessage(message, moduleManager);
                }
                break;
            case Video:
                if (message instanceof IM800MediaChatMessage) {
                    chatMessage = new VideoChatMessage((IM800MediaChatMessage) message, moduleManager);
                } else {
                    chatMessage = new UnknownChatMessage(message, moduleManager);
                }
                break;
            case Audio:
                if (message instanceof IM800MediaChatMessage) {
                    chatMessage = new AudioChatMessage((IM800MediaChatMessage) message, moduleManager);
                } else {
                    chatMessage = new UnknownChatMessage(message, moduleManager);
                }
                break;
            case Location:
                // Location content is built from the base message without an interface check.
                chatMessage = new LocationChatMessage(message, moduleManager);
                break;
            // Calls and group events share one branch. Text-backed messages carry their affected
            // JIDs as JSON text, which ChatRoomUtils.getJidsFromText parses, while call messages
            // use the constructor that takes no JID list.
            case Call:
            case GroupChatJoined:
            case GroupChatLeft:
            case GroupChatSubject:
            case GroupChatRoleAdmin:
            case GroupChatRoleMember:
            case GroupChatTheme:
            case GroupChatImage:
                if (message instanceof IM800TextChatMessage) {
                    List<String> jids = ChatRoomUtils.getJidsFromText(message);
                    chatMessage = new ControlChatMessage(message, jids, moduleManager);
                } else if (message instanceof IM800CallMessage) {
                    chatMessage = new ControlChatMessage(message, moduleManager);
                } else {
                    chatMessage = new UnknownChatMessage(message, moduleManager);
                }
                break;
            default:
                chatMessage = new UnknownChatMessage(message, moduleManager);
                break;
        }
        return chatMessage;
    }

    /**
     * Builds a new list in input order; an empty input gives an empty list, and a null input
     * throws in the for-each loop.
     */
    public List<ChatMessage<?>> createChatMessageList(List<IM800ChatMessage> messages)
    {
        List<ChatMessage<?>> chatMessages = new ArrayList<>();
        for (IM800ChatMessage message : messages) {
            ChatMessage<?> chatMessage = createChatMessage(message);
            if (chatMessage != null) {
                chatMessages.add(chatMessage);
            }
        }
        return chatMessages;
    }

}
