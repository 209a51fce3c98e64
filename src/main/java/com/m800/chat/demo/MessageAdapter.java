/*
 * Feeds a list of chat messages to a RecyclerView, picking a bubble layout for each message and
 * tracking each bubble's Rx subscription. getItemViewType encodes the chosen bubble type as an
 * enum ordinal, and onCreateViewHolder decodes it back. onBindViewHolder swaps a holder's old
 * subscription for its new one in a shared CompositeSubscription, which is cleared when the
 * adapter leaves the RecyclerView. Click listeners are copied into bubbles only when the bubbles
 * are created.
 */
package com.m800.chat.demo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.chat.message.bubble.ChatRoomBubble;
import com.m800.sdk.chat.IM800ChatMessage;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MessageAdapter extends RecyclerView.Adapter<ChatRoomBubble> {

    /**
     * Raw list whose elements are cast to IM800ChatMessage when read; null counts as zero rows.
     */
    private List items;
    private Context context;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Holds the live subscriptions of bound bubbles so they can all be unsubscribed together on
     * detach.
     */
    private CompositeSubscription subscriptions;

    public MessageAdapter(@NonNull final Context context) {
        super();
        this.context = context;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Direction picks Left for incoming and Right for anything else, so an outgoing Video
        // message yields VideoRight.ordinal(). All group-chat event types share the GroupEvent
        // layout whatever their direction, and any content type not listed falls back to a text
        // bubble.
        IM800ChatMessage messageItem = ((IM800ChatMessage) items.get(position));
        IM800ChatMessage.ContentType contentType = messageItem.getContentType();
        boolean incoming = messageItem.getDirection() == IM800ChatMessage.Direction.Incoming;
        switch (contentType) {
            case Image:
                return (incoming ? ChatRoomBubble.BubbleType.ImageLeft
                        : ChatRoomBubble.BubbleType.ImageRight).ordinal();
            case Ephemeral:
                return (incoming ? ChatRoomBubble.BubbleType.EphemeralLeft
                        : ChatRoomBubble.BubbleType.EphemeralRight).ordinal();
            case Video:
                return (incoming ? ChatRoomBubble.BubbleType.VideoLeft
                        : ChatRoomBubble.BubbleType.VideoRight).ordinal();
            case GroupChatImage:
            case GroupChatLeft:
            case GroupChatRoleAdmin:
            case GroupChatRoleMember:
            case GroupChatJoined:
            case GroupChatSubject:
            case GroupChatTheme:
                return ChatRoomBubble.BubbleType.GroupEvent.ordinal();
            default:
                return (incoming ? ChatRoomBubble.BubbleType.TextLeft : ChatRoomBubble.BubbleType.TextRight)
                        .ordinal();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear unsubscribes every collected subscription, so bubble work stops once the list is
        // detached.
        subscriptions.clear();
    }

    public void setData(List<IM800ChatMessage> items) {
        // Only the reference is stored; the caller must notify the adapter for the rows to
        // refresh.
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onBindViewHolder(ChatRoomBubble holder, int position) {
        Subscription subscription = holder.getSubscription();
        if (subscription != null && !subscription.isUnsubscribed()) {
            // In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes
            // it, so work for the holder's previous message stops before the rebind; finished
            // subscriptions are skipped.
            subscriptions.remove(subscription);
        }
        holder.bindView(context, (IM800ChatMessage) items.get(position));
        // bindView may start a new subscription, so the holder is read again after binding.
        subscription = holder.getSubscription();
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public ChatRoomBubble onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal produced by getItemViewType, mapped back to its BubbleType
        // through values().
        ChatRoomBubble bubble = ChatRoomBubble.createChatRoomBubble(
                LayoutInflater.from(context),
                parent,
                ChatRoomBubble.BubbleType.values()[viewType]);
        // Listeners are captured here, so listeners set later only reach bubbles created
        // afterwards.
        bubble.setOnClickListener(onClickListener);
        bubble.setOnLongClickListener(onLongClickListener);
        return bubble;
    }
}
