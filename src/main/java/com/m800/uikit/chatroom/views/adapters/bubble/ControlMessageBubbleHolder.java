/*
 * Shows a control message as one text line built by the message from the view's context. The date
 * and status hooks are overridden to do nothing, so neither is shown.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.m800.uikit.R;
import com.m800.uikit.model.chatmessage.ControlChatMessage;

public class ControlMessageBubbleHolder extends MessageBubbleHolder<ControlChatMessage> {

    private TextView controlMessageTextView;

    public ControlMessageBubbleHolder(View itemView) {
        super(itemView);
        // The layout must hold this text view; ChatMessageAdapter inflates it without a container.
        controlMessageTextView = itemView.findViewById(R.id.chat_bubble_control_message_tv);
    }

    @Override
    protected void onBindMessageData(ControlChatMessage message) {
        String messageText = message.getControlMessage(itemView.getContext());
        controlMessageTextView.setText(messageText);
    }

    @Override
    protected void onBindDate(String displayDate) {
        // no date on control message
    }

    @Override
    protected void onBindStatus(@DrawableRes int statusResId) {
        // no status for control message
    }
}
