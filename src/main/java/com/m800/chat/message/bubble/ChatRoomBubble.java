/*
 * RecyclerView view holder base for one chat message row. A static factory maps each BubbleType to
 * a layout and a subclass; left and right variants share a class and differ only in layout.
 * bindView fills the parts every row shares: the timestamp, a label for some content types, the
 * sender name and picture for incoming messages, and the outgoing delivery state. Subclasses call
 * it first and then fill their own content. Asynchronous profile lookups are stored in
 * subscription and exposed through getSubscription.
 */
package com.m800.chat.message.bubble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.contact.UserProfileCache;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.user.IM800UserProfile;

import java.text.DateFormat;
import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class ChatRoomBubble extends RecyclerView.ViewHolder {

    /**
     * Only key presence matters; every stored value is true. Types listed here show their enum
     * name as a label.
     */
    private static HashMap<IM800ChatMessage.ContentType, Boolean> labeledContentTypes = new HashMap<>();

    private TextView timeView;
    private TextView contentTypeView;
    private TextView senderJidView;
    private ImageView profileImageView;
    private View readStatusView;
    private ImageView deliveryStatusView;
    View bubbleContainer;
    Subscription subscription;

    static {
        labeledContentTypes.put(IM800ChatMessage.ContentType.Call, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Location, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Video, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Audio, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Youtube, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Youku, true);
        labeledContentTypes.put(IM800ChatMessage.ContentType.Itunes, true);
    }

    /**
     * Views missing from a given layout come back null. bindView checks senderJidView and
     * deliveryStatusView, which turns the sender and status sections off for layouts without them.
     */
    ChatRoomBubble(View itemView) {
        super(itemView);
        bubbleContainer = itemView.findViewById(R.id.bubble_container);
        timeView = itemView.findViewById(R.id.tv_time);
        contentTypeView = itemView.findViewById(R.id.tv_content_type);
        senderJidView = itemView.findViewById(R.id.tv_sender_jid);
        profileImageView = itemView.findViewById(R.id.iv_profile);
        readStatusView = itemView.findViewById(R.id.iv_read_status);
        deliveryStatusView = itemView.findViewById(R.id.iv_delivery_status);
    }

    /**
     * Left and right variants return the same subclass with different layouts. The trailing
     * fallback gives a right-side text bubble for any type that has no case.
     */
    public static ChatRoomBubble createChatRoomBubble(LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      BubbleType type) {
        switch (type) {
            case TextLeft: {
                View view = inflater.inflate(R.layout.chat_message_item_left, parent, false);
                return new TextBubble(view);
            }
            case TextRight: {
                View view = inflater.inflate(R.layout.chat_message_item_right, parent, false);
                return new TextBubble(view);
            }
            case EphemeralRight: {
                View view = inflater.inflate(R.layout.chat_message_ephemeral_right, parent, false);
                return new EphemeralBubble(view);
            }
            case EphemeralLeft: {
                View view = inflater.inflate(R.layout.chat_message_ephemeral_left, parent, false);
                return new EphemeralBubble(view);
            }
            case GroupEvent: {
                View view = inflater.inflate(R.layout.chat_message_group_event, parent, false);
                return new GroupEventBubble(view);
            }
            case ImageRight: {
                View view = inflater.inflate(R.layout.chat_message_image_right, parent, false);
                return new ImageBubble(view);
            }
            case ImageLeft: {
                View view = inflater.inflate(R.layout.chat_message_image_left, parent, false);
                return new ImageBubble(view);
            }
            case VideoRight: {
                View view = inflater.inflate(R.layout.chat_video_item_right, parent, false);
                return new FileTransferBubble(view);
            }
            case VideoLeft: {
                View view = inflater.inflate(R.layout.chat_video_item_left, parent, false);
                return new FileTransferBubble(view);
            }
        }

        View view = inflater.inflate(R.layout.chat_message_item_right, parent, false);
        return new TextBubble(view);
    }

    public void bindView(final Context context, IM800ChatMessage message) {
        // DateFormat.getInstance formats in the default locale's short date and time style.
        timeView.setText(DateFormat.getInstance().format(message.getDate()));

        if (labeledContentTypes.containsKey(message.getContentType())) {
            contentTypeView.setVisibility(View.VISIBLE);
            // The label is the raw enum name, for example "Location".
            contentTypeView.setText(message.getContentType().name());
        } else {
            contentTypeView.setVisibility(View.GONE);
        }

        // The name is blanked and the placeholder picture restored before the lookup starts. This
        // stops a recycled holder from showing the previous row's sender while the profile loads.
        if (senderJidView != null
                && message.getDirection() == IM800ChatMessage.Direction.Incoming) {
            String senderJID = message.getSenderJID();
            senderJidView.setText(null);
            // Cancels any Glide load still targeting this view, so an earlier request cannot
            // replace the placeholder.
            Glide.with(context).clear(profileImageView);
            profileImageView.setImageResource(R.drawable.ic_contact_picture);
            subscription = UserProfileCache.getInstance().get(senderJID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<IM800UserProfile>() {
                        @Override
                        public void call(IM800UserProfile userProfile) {
                            // A null profile leaves the blank name and the placeholder picture.
                            if (userProfile == null) {
                                return;
                            }

                            senderJidView.setText(userProfile.getName());

                            RequestOptions requestOptions = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                            Glide.with(context)
                                    .load(userProfile.getProfileImageURL())
                                    .apply(requestOptions)
                                    .into(profileImageView);
                        }
                    });
        } else {
            // Reset so getSubscription does not return a subscription from a previous bind.
            subscription = null;
        }

        // Each listed outgoing status sets the bubble background and picks which of the dot and
        // read indicators is visible. Statuses without a case change nothing here.
        if (deliveryStatusView != null) {
            IM800ChatMessage.Status status = message.getStatus();
            switch (status) {
                case OutgoingDelivering:
                case OutgoingProcessing: {
                    bubbleContainer.setBackgroundResource(R.drawable.bubble_normal_right);
                    deliveryStatusView.setImageDrawable(null);
                    deliveryStatusView.setVisibility(View.GONE);
                    readStatusView.setVisibility(View.GONE);
                    break;
                }
                // A failed send gets the error background and the first dot. Server-received shows
                // the second dot. Client-received hides the dot and shows the read view instead.
                case OutgoingDeliveryFailed: {
                    bubbleContainer.setBackgroundResource(R.drawable.bubble_error_right);
                    deliveryStatusView.setImageResource(R.drawable.timestamp_dot1);
                    deliveryStatusView.setVisibility(View.VISIBLE);
                    readStatusView.setVisibility(View.GONE);
                    break;
                }
                case OutgoingServerReceived: {
                    bubbleContainer.setBackgroundResource(R.drawable.bubble_normal_right);
                    deliveryStatusView.setImageResource(R.drawable.timestamp_dot2);
                    deliveryStatusView.setVisibility(View.VISIBLE);
                    readStatusView.setVisibility(View.GONE);
                    break;
                }
                case OutgoingClientReceived: {
                    bubbleContainer.setBackgroundResource(R.drawable.bubble_normal_right);
                    deliveryStatusView.setImageResource(R.drawable.timestamp_dot2);
                    deliveryStatusView.setVisibility(View.GONE);
                    readStatusView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * Both listeners attach to the bubble container, not to the whole item view.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        bubbleContainer.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        bubbleContainer.setOnLongClickListener(listener);
    }

    public enum BubbleType {
        TextLeft,
        TextRight,
        ImageLeft,
        ImageRight,
        EphemeralLeft,
        EphemeralRight,
        VideoLeft,
        VideoRight,
        GroupEvent,
    }

}
