/*
 * Hosts the chat room screen: on creation it reads the peer JID, room id and room type from the
 * launching intent and adds a ChatRoomFragment under a fixed tag, unless one is already present.
 * Every M800ChatRoomCallback event it receives is passed unchanged to roomCallback, which is the
 * fragment unless a subclass replaces it through setM800ChatRoomCallback. A back press is offered
 * to the fragment first and only falls through to the default behaviour when the fragment does not
 * consume it.
 */
package com.m800.uikit.chatroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.chatroom.views.ChatRoomFragment;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.LocationChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800ChatRoomActivity extends M800UIKitBaseActivity<Void> implements M800ChatRoomCallback {

    /**
     * Read in onM800Created; the type extra must hold a serializable IM800ChatRoom.ChatRoomType or
     * the cast there fails.
     */
    public static final String EXTRA_CHAT_ROOM_ID = "EXTRA_CHAT_ROOM_ID";

    public static final String EXTRA_CHAT_ROOM_TYPE = "EXTRA_CHAT_ROOM_TYPE";

    public static final String EXTRA_CHAT_ROOM_USER_JID = "EXTRA_CHAT_ROOM_USER_JID";

    /**
     * Used both to add the fragment and to look it up again, so the two uses must stay identical.
     */
    public static final String TAG_FRAGMENT_CHATROOM = "com.m800.uikit.chatroom.chatroom";

    public static final String TAG_FRAGMENT_MAP = "com.m800.uikit.chatroom.map";

    public static final String TAG_FRAGMENT_IMAGE_PREVIEW = "com.m800.uikit.chatroom.image_preview";

    /**
     * Target of every forwarded event; it is assigned only at the end of onM800Created, so it must
     * be set before any event arrives.
     */
    private M800ChatRoomCallback roomCallback;

    /**
     * Returns null when no fragment carries the tag or when the tagged fragment is not a
     * ChatRoomFragment.
     */
    protected ChatRoomFragment getChatRoomFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_CHATROOM) ;
        if (fragment instanceof ChatRoomFragment) {
            return (ChatRoomFragment)fragment;
        }
        return null;
    }

    @Override
    protected void onM800Created(@Nullable Bundle bundle) {
        // The layout must contain chatRoomFragmentContainer, which the transaction below fills.
        setContentView(R.layout.activity_chat_room_uikit);

        final Intent intent = getIntent();
        final String idOfUser = intent.getStringExtra(EXTRA_CHAT_ROOM_USER_JID);
        final String roomId = intent.getStringExtra(EXTRA_CHAT_ROOM_ID);
        final IM800ChatRoom.ChatRoomType type = (IM800ChatRoom.ChatRoomType)intent.getSerializableExtra(EXTRA_CHAT_ROOM_TYPE);

        // When the activity is recreated the fragment manager restores the tagged fragment, so
        // reusing it prevents a second copy being stacked in the container.
        ChatRoomFragment fragment = getChatRoomFragment();

        if (fragment == null) {
            fragment = ChatRoomFragment.newInstance(idOfUser, roomId, type);
            final FragmentManager manager = getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.chatRoomFragmentContainer, fragment, TAG_FRAGMENT_CHATROOM);
            // commit() runs later on the main thread, so a lookup by tag right after it can still
            // return null; the local reference is used for roomCallback instead.
            transaction.commit();
        }

        // The fragment is the default event target; a subclass can redirect events afterwards with
        // setM800ChatRoomCallback.
        roomCallback = fragment;
    }

    /**
     * Calling this before onM800Created has no lasting effect, because creation overwrites
     * roomCallback with the fragment.
     */
    protected void setM800ChatRoomCallback(M800ChatRoomCallback callback) {
        this.roomCallback = callback;
    }


    @Override
    public void applyTheme() {

    }

    @Override
    public void onBackPressed() {
        // Looked up by tag instead of using roomCallback, since roomCallback may have been
        // replaced by a non-fragment handler.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_CHATROOM);
        boolean defaultBackPerformed = true;
        if (fragment instanceof ChatRoomFragment) {
            // The fragment returns true when it handled the press itself, for example closing an
            // open panel; the default back action is then skipped.
            defaultBackPerformed = !((ChatRoomFragment) fragment).onBackPressed();
        }

        if (defaultBackPerformed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onM800DestroyView() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Always false, so menu clicks are never consumed here.
        return false;
    }

    @Override
    public void onImageMessageClick(View anchor, ImageChatMessage message) {
        // This and each following event method forward their arguments unchanged to roomCallback.
        roomCallback.onImageMessageClick(anchor, message);
    }

    @Override
    public void onTopToolbarEndCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem) {
        roomCallback.onTopToolbarEndCallButtonClick(toolbar, menuItem);
    }

    @Override
    public void onVideoMessageClick(View anchor, VideoChatMessage message) {
        roomCallback.onVideoMessageClick(anchor, message);
    }

    @Override
    public void onLocationMessageClick(View anchor, LocationChatMessage message) {
        roomCallback.onLocationMessageClick(anchor, message);
    }

    @Override
    public void onTopToolbarAudioCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem) {
        roomCallback.onTopToolbarAudioCallButtonClick(toolbar, menuItem);
    }

    @Override
    public void onTopToolbarVideoCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem) {
        roomCallback.onTopToolbarVideoCallButtonClick(toolbar, menuItem);
    }

    @Override
    public void onMessageInputViewSendButtonClick(ViewGroup messageInputView, View button) {
        roomCallback.onMessageInputViewSendButtonClick(messageInputView, button);
    }

    @Override
    public void onMessageInputViewMicrophoneButtonClick(ViewGroup messageInputView, View button) {
        roomCallback.onMessageInputViewMicrophoneButtonClick(messageInputView, button);
    }

    @Override
    public void onMessageInputViewCameraButtonClick(ViewGroup messageInputView, View button) {
        roomCallback.onMessageInputViewCameraButtonClick(messageInputView, button);
    }

    @Override
    public void onMessageInputViewShareButtonClick(ViewGroup messageInputView, View button) {
        roomCallback.onMessageInputViewShareButtonClick(messageInputView, button);
    }

    @Override
    public void onProfilePictureClick(View anchor, UserProfile userProfile) {
        roomCallback.onProfilePictureClick(anchor, userProfile);
    }

}
