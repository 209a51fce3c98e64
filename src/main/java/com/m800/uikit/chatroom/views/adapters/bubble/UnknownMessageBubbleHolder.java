/*
 * Shows a message of a type this UI cannot render as a fixed placeholder text. The date and status
 * icon still appear in the text view's footer, the same way as in text bubbles. The message's own
 * content is never read.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.m800.uikit.R;
import com.m800.uikit.model.chatmessage.UnknownChatMessage;
import com.m800.uikit.util.VectorDrawableCache;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.M800ChatMessageTextView;

public class UnknownMessageBubbleHolder extends MessageBubbleHolder<UnknownChatMessage>
{
    private M800ChatMessageTextView messageTextView;
    private int statusSize;

    public UnknownMessageBubbleHolder(View itemView, int accentColor)
    {
        super(itemView);
        messageTextView = itemView.findViewById(R.id.textview_msg_body);
        // LinkMovementMethod makes links inside the displayed text respond to taps.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        ViewHelper.applyChatMessageTextView(messageTextView, accentColor);

        // The status icon size is read once here and reused on every bind.
        statusSize = itemView.getResources().getDimensionPixelSize(R.dimen.chatmessage_status_size);
    }

    @Override
    protected void onBindDate(String formattedDate)
    {
        messageTextView.setFooterText(formattedDate);
    }

    @Override
    protected void onBindStatus(@DrawableRes int statusDrawableRes)
    {
        messageTextView.setFooterDrawable(
                VectorDrawableCache.getVectorDrawable(
                        messageTextView.getContext(),
                        statusDrawableRes), statusSize, 0);
    }

    @Override
    protected void onBindMessageData(UnknownChatMessage unknownChatMessage)
    {
        // The same placeholder string is shown whatever the unknown message contains.
        messageTextView.setText(R.string.uikit_unsupported_message);
    }
}
