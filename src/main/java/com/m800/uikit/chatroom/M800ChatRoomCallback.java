/*
 * Declares the user actions a chat room screen reports: taps on the top toolbar call buttons, on
 * the message input buttons, and on image, video, location messages and profile pictures.
 * M800ChatRoomActivity implements it and hands each event on to another implementation, by default
 * its ChatRoomFragment.
 */
package com.m800.uikit.chatroom;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.LocationChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public interface M800ChatRoomCallback {

    /**
     * Toolbar events pass the toolbar together with the menu item that was tapped.
     */
    void onTopToolbarEndCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem);

    void onTopToolbarAudioCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem);

    void onTopToolbarVideoCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem);

    /**
     * Input events pass the input container and the specific button pressed inside it.
     */
    void onMessageInputViewSendButtonClick(ViewGroup messageInputView, View button);

    void onMessageInputViewMicrophoneButtonClick(ViewGroup messageInputView, View button);

    void onMessageInputViewCameraButtonClick(ViewGroup messageInputView, View button);

    void onMessageInputViewShareButtonClick(ViewGroup messageInputView, View button);

    /**
     * Message and profile taps pass the tapped view as an anchor together with the model behind
     * it.
     */
    void onImageMessageClick(View anchor, ImageChatMessage message);

    void onVideoMessageClick(View anchor, VideoChatMessage message);

    void onLocationMessageClick(View anchor, LocationChatMessage message);

    void onProfilePictureClick(View anchor, UserProfile userProfile);

}
