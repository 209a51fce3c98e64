/*
 * Shows a text message in a M800ChatMessageTextView, with the date and status icon drawn in the
 * text view's own footer rather than in separate views. The accent styling, the status icon size
 * and the link mask are set once in the constructor, so each bind only sets the footer and the
 * text.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.content.res.Resources;
import android.text.util.Linkify;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.m800.uikit.R;
import com.m800.uikit.model.chatmessage.TextChatMessage;
import com.m800.uikit.util.VectorDrawableCache;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.M800ChatMessageTextView;

public class TextMessageBubbleHolder extends MessageBubbleHolder<TextChatMessage>
{
    private M800ChatMessageTextView messageTextView;
    private int statusSize;
    private int autoLinkMask;

    public TextMessageBubbleHolder(View itemView, int accentColor)
    {
        super(itemView);

        messageTextView = itemView.findViewById(R.id.textview_msg_body);

        Resources res = itemView.getResources();
        ViewHelper.applyChatMessageTextView(messageTextView, accentColor);

        statusSize = res.getDimensionPixelSize(R.dimen.chatmessage_status_size);
        // Linkify.ALL makes web URLs, email addresses, phone numbers and map addresses in the body
        // clickable.
        autoLinkMask = Linkify.ALL;
    }

    @Override
    protected void onBindDate(String formattedDate)
    {
        messageTextView.setFooterText(formattedDate);
    }

    @Override
    protected void onBindStatus(@DrawableRes int statusDrawableRes)
    {
        // The status drawable comes from VectorDrawableCache and is drawn in the footer at the
        // statusSize dimension.
        messageTextView.setFooterDrawable(
                VectorDrawableCache.getVectorDrawable(messageTextView.getContext(), statusDrawableRes),
                statusSize, 0);
    }

    @Override
    protected void onBindMessageData(TextChatMessage textChatMessage)
    {
        // The mask is set before setText because TextView applies auto-linking when the text is
        // set.
        messageTextView.setAutoLinkMask(autoLinkMask);
        messageTextView.setText(textChatMessage.getBody());
    }
}
