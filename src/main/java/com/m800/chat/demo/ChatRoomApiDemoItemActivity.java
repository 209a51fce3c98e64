/*
 * Base screen for one API demo: it reads the room ID, room type and ApiItem from saved state or,
 * on first launch, from the launching Intent. It writes them back in onSaveInstanceState and
 * exposes them through getters.
 */
package com.m800.chat.demo;

import android.content.Intent;
import android.os.Bundle;

import com.m800.main.M800BaseActivity;
import com.m800.sdk.chat.IM800ChatRoom;

public class ChatRoomApiDemoItemActivity extends M800BaseActivity {
    private String roomId;
    private IM800ChatRoom.ChatRoomType chatRoomType;
    private ApiItem apiItem;

    public ApiItem getApiItem() {
        return apiItem;
    }

    public IM800ChatRoom.ChatRoomType getChatRoomType() {
        return chatRoomType;
    }

    public String getRoomId() {
        return roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the Intent so values survive recreation. These keys must
        // match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getString("roomID");
            chatRoomType = (IM800ChatRoom.ChatRoomType) savedInstanceState.getSerializable("chatRoomType");
            apiItem = (ApiItem) savedInstanceState.getSerializable("apiItem");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                roomId = ApiBundleField.getChatRoomId(intent);
                chatRoomType = ApiBundleField.getChatRoomType(intent);
                apiItem = ApiBundleField.getApiItem(intent);
            }
        }

        // Without an ApiItem there is nothing to demo, so the activity closes itself.
        if (apiItem == null) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("roomID", roomId);
        outState.putSerializable("chatRoomType", chatRoomType);
        outState.putSerializable("apiItem", apiItem);
        super.onSaveInstanceState(outState);
    }
}
