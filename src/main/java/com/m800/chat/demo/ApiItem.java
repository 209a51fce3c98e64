/*
 * Defines the selectable demo operations. Each has a display title, the API tag that groups it and
 * the chat room types it accepts, and it can report whether a given room type is accepted.
 */
package com.m800.chat.demo;

import com.m800.sdk.chat.IM800ChatRoom;

public enum ApiItem {
    CreateSUC("Create SUC", ApiBundleField.ApiTag.CreateChatRoomApi, new IM800ChatRoom.ChatRoomType[]{IM800ChatRoom.ChatRoomType.USER, IM800ChatRoom.ChatRoomType.GROUP}),
    CreateMUC("Create MUC", ApiBundleField.ApiTag.CreateChatRoomApi, new IM800ChatRoom.ChatRoomType[]{ IM800ChatRoom.ChatRoomType.USER, IM800ChatRoom.ChatRoomType.GROUP});

    ApiBundleField.ApiTag apiTag;
    IM800ChatRoom.ChatRoomType[] allowedChatRoomTypes;
    String title;

    ApiItem(String title, ApiBundleField.ApiTag apiTag, IM800ChatRoom.ChatRoomType[] allowedChatRoomTypes) {
        this.title = title;
        this.apiTag = apiTag;
        this.allowedChatRoomTypes = allowedChatRoomTypes;
    }

    public ApiBundleField.ApiTag getTag() {
        return apiTag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null allowed-types array accepts every type, including null. Otherwise the type must equal
     * one of the entries, so for CreateSUC the types USER and GROUP pass while a null type is
     * rejected.
     */
    public boolean allowed(IM800ChatRoom.ChatRoomType chatRoomType) {
        boolean valid = true;
        if (allowedChatRoomTypes != null) {
            valid = false;
            if (chatRoomType != null) {
                for (IM800ChatRoom.ChatRoomType type : allowedChatRoomTypes) {
                    if (type == chatRoomType) {
                        valid = true;
                        break;
                    }
                }
            }
        }
        return valid;
    }
}
