/*
 * Hosts the demo fragment for one API group. Callers start it through launch, which packs the room
 * id, room type and tag into the intent. onCreate reads them back with ApiBundleField, sets the
 * action bar title to the tag's name, and adds a ChatRoomApiDemoFragment built from the same
 * values.
 */
package com.m800.chat.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.chat.IM800ChatRoom;

public class ChatRoomApiDemoActivity extends M800BaseActivity {

    private String title = "";
    private String roomId = null;
    private IM800ChatRoom.ChatRoomType roomType = null;

    private ApiBundleField.ApiTag apiTag = null;

    /**
     * Does nothing for a null room; otherwise it forwards the room's id and type.
     */
    public static void launch(Activity activity, IM800ChatRoom chatRoom, ApiBundleField.ApiTag apiTag) {
        if (chatRoom != null) {
            launch(activity, chatRoom.getRoomID(), chatRoom.getChatRoomType(), apiTag);
        }
    }

    public static void launch(Activity activity, String roomId, IM800ChatRoom.ChatRoomType chatRoomType, ApiBundleField.ApiTag apiTag) {

        // No screen opens without an activity to start from or without a tag, because onCreate
        // finishes any screen that arrives with no tag. The room id and type may be null and are
        // then simply left out of the intent.
        if (activity != null && apiTag != null) {
            Intent intent = new Intent();
            ApiBundleField.setChatRoomId(intent, roomId);
            ApiBundleField.setChatRoomType(intent, chatRoomType);
            ApiBundleField.setApiTag(intent, apiTag);

            intent.setClass(activity, ChatRoomApiDemoActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_chat_room_api_demo_activity);

        Intent intent = getIntent();
        if (intent != null) {
            roomId = ApiBundleField.getChatRoomId(intent);
            roomType = ApiBundleField.getChatRoomType(intent);
            apiTag = ApiBundleField.getApiTag(intent);
        }

        if (apiTag != null) {
            // The tag's enum name, e.g. "ChatRoomApi", becomes the title; otherwise the field
            // keeps "".
            String apiTitle = apiTag.name();
            if (apiTitle != null) {
                title = apiTitle;
            }
        }

        updateTitle();

        // The fragment is added only when a tag was delivered; with none the screen closes at
        // once.
        if (apiTag != null) {
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                Fragment fragment = ChatRoomApiDemoFragment.newInstance(roomId, roomType, apiTag);
                manager.beginTransaction().add(com.m800.uikit.R.id.container, fragment).commit();
            }
        } else {
            finish();
        }
    }
}
