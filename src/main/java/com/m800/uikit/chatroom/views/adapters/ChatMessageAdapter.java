/*
 * Adapts the chat room presentation model to a RecyclerView of message bubbles. Each view type
 * maps through the model to a container layout and a content layout. A container id of 0 gives a
 * bare ControlMessageBubbleHolder. Any other id nests the content inside the container's
 * InterceptableFrameLayout and picks a holder class by message type. On each bind the adapter
 * requests the sender profiles it needs, attaches the shared Listener and lets the holder draw
 * itself. The model's mode is pushed to every container holder, turning child clicks on or off.
 */
package com.m800.uikit.chatroom.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.R;
import com.m800.uikit.chatroom.M800ChatRoomCallback;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.chatroom.views.adapters.bubble.AudioMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.ControlMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.FileTransferBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.ImageMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.MapMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.MessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.TextMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.UnknownMessageBubbleHolder;
import com.m800.uikit.chatroom.views.adapters.bubble.VideoMessageBubbleHolder;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ChatMessage;
import com.m800.uikit.model.chatmessage.ControlChatMessage;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.MapUtils;
import com.m800.uikit.util.logger.Logger;
import com.m800.uikit.widget.InterceptableFrameLayout;

public class ChatMessageAdapter extends RecyclerView.Adapter<MessageBubbleHolder> {

    /**
     * Source of the count, messages, view types, layout ids, bubble widths, profiles and mode read
     * by the adapter; the positions given to it are adapter positions.
     */
    private ChatRoomPresentationModel chatRoomPresentationModel;

    private M800ChatRoomCallback chatRoomCallback;

    private DateUtils dateUtils;

    /**
     * One object receives profile requests, item clicks and the resend, state-button and
     * video-thumbnail callbacks, and the same instance is handed to every holder.
     */
    private Listener listener;

    private M800UIKitImageLoader imageLoader;

    private MapUtils mapUtils;

    private Logger logger;

    /**
     * Read when each holder is created, for the maximum bubble image size given to the image and
     * video holders.
     */
    private M800UIKitConfiguration configuration;


    /**
     * The helpers are built once here, so every holder from this adapter shares one logger, date
     * utils, image loader and MapUtils, the last two bound to the given context.
     */
    public ChatMessageAdapter(Context context,
            ChatRoomPresentationModel chatRoomPresentationModel,
            Listener listener, M800ChatRoomCallback chatRoomCallback, ModuleManager moduleManager) {

        super();

        this.chatRoomPresentationModel = chatRoomPresentationModel;
        this.chatRoomCallback = chatRoomCallback;
        this.listener = listener;
        logger = moduleManager.getUtilsModule().getLogger();
        mapUtils = new MapUtils(context, logger);
        dateUtils = moduleManager.getUtilsModule().getDateUtils();
        imageLoader = moduleManager.getUtilsModule().createImageLoader(context);
        configuration = moduleManager.getUtilsModule().getConfiguration();
    }

    @Override
    public int getItemCount() {
        return chatRoomPresentationModel.getMessageCount();
    }

    @Override
    public void onBindViewHolder(final MessageBubbleHolder holder,
            int position) {
        // Profiles are requested on every bind, so requestProfile receives the same id again each
        // time a bubble is rebound, for example on scrolling back.
        ChatMessage chatMessage = chatRoomPresentationModel.getChatMessageAt(position);
        int messageType = chatMessage.getType();

        // control messages refer to several users
        if (messageType == 5) {
            ControlChatMessage controlChatMessage =
                    (ControlChatMessage) chatMessage;
            for (String jid : controlChatMessage.getJidList()) {
                listener.requestProfile(jid);
            }
        } else if (messageType != 50 &&
                holder.getM800ProfileImageView() != null) {
            listener.requestProfile(chatMessage.getJid());
        }

        // The state-button listener is set again on each bind, as well as at creation.
        if (holder instanceof FileTransferBubbleHolder) {
            ((FileTransferBubbleHolder) holder).setStateButtonClickListener(listener);
        }

        holder.setOnResendButtonClickListener(listener);

        holder.bindData(position, chatRoomPresentationModel);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are opaque here; onCreateViewHolder asks the model to map them back to
        // layouts and a message type.
        return chatRoomPresentationModel.getItemViewType(position);
    }

    @Override
    public MessageBubbleHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        int containerLayoutRes = chatRoomPresentationModel.getContainerLayoutResId(viewType);
        int contentLayoutRes = chatRoomPresentationModel.getContentLayoutResId(viewType);

        MessageBubbleHolder holder;

        // With no container there is no mode listener, long-press handling, profile click or item
        // click.
        if (containerLayoutRes == 0) {
            holder = createControlBubbleHolder(parent, contentLayoutRes);
        } else {
            holder =
                    createContainerBubbleHolder(parent, viewType, containerLayoutRes,
                            contentLayoutRes);
        }

        return holder;
    }

    /**
     * Message types 0 to 4 each map to one holder class and any other value falls back to
     * UnknownMessageBubbleHolder; itemView is the whole container, so holders find container and
     * content views in it.
     */
    private MessageBubbleHolder createBubbleHolder(int messageType, final View itemView,
            int availableWidth) {
        MessageBubbleHolder holder;
        int maxImageSize = configuration.getMaxBubbleImageSize();

        switch (messageType) {
            case 0:
                holder = new TextMessageBubbleHolder(itemView, availableWidth);
                break;

            case 1:
                holder = new ImageMessageBubbleHolder(itemView, chatRoomCallback, imageLoader,
                        maxImageSize);
                break;

            case 2:
                holder = new VideoMessageBubbleHolder(itemView, listener, imageLoader, maxImageSize);
                break;

            case 3:
                holder = new AudioMessageBubbleHolder(itemView, dateUtils);
                break;

            case 4:
                holder =
                        new MapMessageBubbleHolder(itemView, chatRoomCallback, mapUtils,
                                imageLoader);
                break;

            default:
                holder = new UnknownMessageBubbleHolder(itemView, availableWidth);
                break;
        }

        if (holder instanceof FileTransferBubbleHolder) {
            ((FileTransferBubbleHolder) holder).setStateButtonClickListener(listener);
        }

        return holder;
    }

    private MessageBubbleHolder createControlBubbleHolder(ViewGroup parent, int layoutResId) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new ControlMessageBubbleHolder(itemView);
    }

    private MessageBubbleHolder createContainerBubbleHolder(ViewGroup parent,
            int viewType,
            int containerLayoutRes,
            int contentLayoutRes) {
        // The message type comes from the view type, because no position or message is known when
        // a holder is created.
        int messageType = chatRoomPresentationModel.getChatMessageType(viewType);

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View containerView = layoutInflater.inflate(
                containerLayoutRes,
                parent, false);
        // The container layout must hold an InterceptableFrameLayout with this id, and the content
        // view becomes its child.
        InterceptableFrameLayout layout = (InterceptableFrameLayout) containerView
                .findViewById(R.id.viewgroup_message_container);

        // Applied once now so a holder created during delete mode starts with child clicks off,
        // then kept registered for later switches; an unknown mode throws here at creation.
        ModeSwitchListener modeSwitchListener = new ModeSwitchListener(layout);
        modeSwitchListener.onModeSwitch(chatRoomPresentationModel.getMode());
        chatRoomPresentationModel.addOnModeSwitchedListener(modeSwitchListener);

        // Inflated against the frame but not attached, so its layout params fit the frame; addView
        // attaches it below.
        View contentView = layoutInflater.inflate(contentLayoutRes, layout, false);

        // One listener per content view, so its long-press flag belongs to this bubble alone.
        LongPressTouchListener longPressTouchListener = new LongPressTouchListener();

        contentView.setOnLongClickListener(longPressTouchListener);
        contentView.setOnTouchListener(longPressTouchListener);

        layout.addView(contentView);

        // the available width to display chat bubble
        int availableWidth = chatRoomPresentationModel.getBubbleAvailableWidth
                (containerLayoutRes);

        final MessageBubbleHolder holder = createBubbleHolder(messageType,
                containerView, availableWidth);

        // The message is read at click time, so a recycled holder reports the profile of the
        // message it now shows.
        final View M800ProfileImageView = holder.getM800ProfileImageView();
        if (M800ProfileImageView != null) {
            M800ProfileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = holder.getChatMessage().getJid();
                    UserProfile userProfile = chatRoomPresentationModel.getChatRoomUserProfile
                            (userId);
                    chatRoomCallback.onProfilePictureClick(view, userProfile);
                }
            });
        }
        // Clicks report the holder's layout position at click time, not at creation.
        containerView.setOnClickListener(new BubbleClickListener(holder));
        return holder;
    }

    /**
     * Swallows the ACTION_UP that ends a long press so that press does not also fire a click.
     * ACTION_DOWN clears the flag, so a long press whose up never arrived cannot swallow the next
     * tap.
     */
    private class LongPressTouchListener implements View.OnLongClickListener, View.OnTouchListener {

        private boolean longPressed;

        @Override
        public boolean onLongClick(View view) {
            longPressed = true;
            return true;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && longPressed) {
                longPressed = false;
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                longPressed = false;
            }
            // All other events go to the view's own onTouchEvent and its result is returned, so
            // normal click and long-click detection keep working.
            return view.onTouchEvent(motionEvent);
        }
    }

    private class ModeSwitchListener implements ChatRoomPresentationModel.OnModeSwitchListener {

        private InterceptableFrameLayout layout;

        public ModeSwitchListener(InterceptableFrameLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onModeSwitch(int mode) {
            switch (mode) {
                case ChatRoomPresentationModel.MODE_NORMAL:
                    layout.setChildClickEnabled(true);
                    break;

                case ChatRoomPresentationModel.MODE_DELETE_MESSAGE:
                    layout.setChildClickEnabled(false);
                    break;

                default:
                    throw new IllegalArgumentException("Mode not specified!!!");
            }
        }
    }

    private class BubbleClickListener implements View.OnClickListener {

        MessageBubbleHolder holder;

        public BubbleClickListener(MessageBubbleHolder holder) {
            super();
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            listener.onListItemClick(holder.getLayoutPosition());
        }
    }

    /**
     * Merging the three holder listener interfaces lets one object serve as the resend,
     * state-button and video-thumbnail listener as well as taking profile and item events.
     */
    public interface Listener extends FileTransferBubbleHolder.OnStateButtonClickListener,
            MessageBubbleHolder.OnResendButtonClickListener, VideoMessageBubbleHolder
                    .OnVideoThumbnailClickListener {
        void requestProfile(String userId);

        void onListItemClick(int position);
    }
}
