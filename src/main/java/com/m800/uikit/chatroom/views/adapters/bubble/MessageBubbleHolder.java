/*
 * Binds one chat message and its sender's profile into a RecyclerView row, and leaves the parts
 * that depend on the message type to subclasses. bindData fetches the message for the adapter
 * position from the ChatRoomPresentationModel. bindMessageData then stores it in mChatMessage and
 * calls the three abstract hooks in a fixed order: date, status drawable, then content. The
 * avatar, name and error views are optional in the layout, and each is used only when it was
 * found. The error icon also acts as a resend button, and its click handler reads mChatMessage and
 * the resend listener when the tap happens.
 */
package com.m800.uikit.chatroom.views.adapters.bubble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

public abstract class MessageBubbleHolder<Message extends ChatMessage> extends RecyclerView.ViewHolder
{
    protected ImageView mErrorImageView;
    /**
     * The last bound message, shared by the error-click handler and getChatMessage, so after a
     * recycled row is rebound both see the new message.
     */
    protected Message mChatMessage;

    /**
     * Null when the row's layout has no remote-user avatar, which is why every use is
     * null-checked.
     */
    @Nullable
    protected M800ProfileImageView mM800ProfileImageView;

    /**
     * Null when the layout has no name label; bindProfileData checks it before use.
     */
    @Nullable
    protected TextView mProfileNameTextView;

    private OnResendButtonClickListener resendButtonClickListener;

    public interface OnResendButtonClickListener
    {
        void onResendButtonClick(String messageId);
    }

    public MessageBubbleHolder(View bubbleView)
    {
        super(bubbleView);
        // findViewById returns null when the layout lacks the id, so these fields may stay null.
        mErrorImageView = bubbleView.findViewById(R.id.imageview_message_error_status);
        mM800ProfileImageView = bubbleView.findViewById(R.id.circleimageview_remoteuser);
        mProfileNameTextView = bubbleView.findViewById(R.id.textview_profile_name);
        // Registered once per holder; the handler reads mChatMessage at tap time, so it follows
        // whatever message is bound later.
        setupErrorClickListener();
    }

    private void setupErrorClickListener()
    {
        if (mErrorImageView != null)
        {
            mErrorImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap only asks for a resend when the currently bound message failed to
                    // send.
                    if (mChatMessage.isErrorWhileSending())
                    {
                        resendButtonClickListener.onResendButtonClick(mChatMessage.getMessageId());
                    }
                }
            });
        }
    }

    /**
     * Message data is bound before profile data. When the model hides the profile at this
     * position, bindProfileData(null, false) clears the avatar and hides the name, so a recycled
     * row shows no earlier sender.
     */
    public void bindData(int position, ChatRoomPresentationModel chatRoomPresentationModel)
    {
        ChatMessage message = chatRoomPresentationModel.getChatMessageAt(position);

        bindMessageData(message);

        if (chatRoomPresentationModel.isProfileVisibleInMessage(position))
        {
            // The sender is looked up by the message's jid, while name visibility is one room-wide
            // setting rather than a per-position one.
            bindProfileData(chatRoomPresentationModel.getChatRoomUserProfile(message.getJid()),
                    chatRoomPresentationModel.isProfileNameVisibleInMessages());
        }
        else
        {
            bindProfileData(null, false);
        }
    }

    protected final void bindMessageData(ChatMessage message)
    {
        // This is an unchecked cast, so a message whose runtime type does not match this holder's
        // Message type only fails later, with a ClassCastException, when a subclass hook uses it.
        mChatMessage = (Message) message;

        onBindDate(message.getFormattedDate());
        // ViewHelper derives the status icon resource from the underlying SDK message data.
        onBindStatus(ViewHelper.getStatusDrawableRes(mChatMessage.getSdkMessageData()));

        if (mErrorImageView != null)
        {
            // INVISIBLE rather than GONE keeps the icon's space reserved, so the bubble does not
            // shift when a send fails.
            mErrorImageView.setVisibility(mChatMessage.isErrorWhileSending() ? View.VISIBLE : View.INVISIBLE);
            // Its cell, which holds its word (Resend), with it.
            ((View) mErrorImageView.getParent()).setVisibility(mErrorImageView.getVisibility());
        }

        // The content hook runs last, after the date and status hooks.
        onBindMessageData(mChatMessage);
    }

    /**
     * A null profile resets the avatar with no image or name; if a title is wanted, the label then
     * shows the anonymous string.
     */
    protected void bindProfileData(UserProfile userProfile, boolean hasTitle)
    {
        if (mM800ProfileImageView != null)
        {
            if (userProfile != null)
            {
                if (userProfile.getProfileImageURL() != null)
                {
                    mM800ProfileImageView.setUpProfilePicture(userProfile.getProfileImageURL(), userProfile.getName(),
                            2, userProfile.isBlocked());
                }
                else
                {
                    mM800ProfileImageView.setUpProfilePicture(null, userProfile.getName(),
                            2, userProfile.isBlocked());
                }
            }
            else
            {
                mM800ProfileImageView.setUpProfilePicture(null, null, 2, null);
            }
        }

        if (mProfileNameTextView != null)
        {
            if (hasTitle)
            {
                mProfileNameTextView.setVisibility(View.VISIBLE);

                if (userProfile != null)
                {
                    mProfileNameTextView.setText(userProfile.getName());
                }
                else
                {
                    mProfileNameTextView.setText(R.string.uikit_anonymous);
                }
            }
            else
            {
                // GONE removes the label's space entirely, unlike the error icon's INVISIBLE.
                mProfileNameTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the message's already formatted date string.
     */
    protected abstract void onBindDate(String formattedDate);

    protected abstract void onBindStatus(@DrawableRes int statusDrawableRes);

    /**
     * Called with the cast message after the date, status and error icon are set.
     */
    protected abstract void onBindMessageData(Message message);

    public Message getChatMessage()
    {
        return mChatMessage;
    }

    @Nullable
    public M800ProfileImageView getM800ProfileImageView()
    {
        return mM800ProfileImageView;
    }

    public void setOnResendButtonClickListener(OnResendButtonClickListener listener)
    {
        resendButtonClickListener = listener;
    }
}
