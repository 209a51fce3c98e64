package com.m800.uikit.recent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;
import com.m800.uikit.model.ChatRoomListItem;
import com.m800.uikit.recent.M800RecentModel;
import com.m800.uikit.theme.M800Theme;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.core.ChatRoomUtils;
import com.m800.uikit.util.core.M800ChatRoomManager;
import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.util.core.StatusUtils;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

import java.util.List;

/**
 * Adapter for the recent chat room list. It shows either the search results or the full recent
 * list, depending on the model's search mode.
 */
public class M800RecentAdapter extends RecyclerView.Adapter<M800RecentAdapter.ChatRoomListItemViewHolder> {
    private Context context;
    private M800UserProfileManager userProfileManager;
    private DateUtils dateUtils;
    private M800RecentAdapterCallback callback;
    private M800RecentModel recentModel;
    private M800ChatRoomManager chatRoomManager;
    private StatusUtils statusUtils;
    /**
     * Payload value for item change notifications. Rows updated with it redraw only their profile
     * picture.
     */
    public static final int ITEM_UPDATE_TYPE_BLOCK = 0x00;

    public M800RecentAdapter(Context context, M800RecentModel model, M800UserProfileManager userProfileManager, M800ChatRoomManager chatRoomManager) {
        this.context = context;
        this.dateUtils = new DateUtils(this.context);
        this.statusUtils = new StatusUtils(this.context, dateUtils);
        this.userProfileManager = userProfileManager;
        this.recentModel = model;
        this.chatRoomManager = chatRoomManager;
    }

    @Override
    public int getItemCount() {
        // Must pick the same list as onBindViewHolder, or bound positions would not match the
        // reported count.
        if (recentModel.isInSearchMode()) {
            return recentModel.getSearchableListForSearch().size();
        }
        return recentModel.getOriginalItemListForRecent().size();
    }

    public void setM800RecentAdapterCallback(Activity activity) {
        // The activity must implement M800RecentAdapterCallback, otherwise this cast throws
        // ClassCastException.
        callback = (M800RecentAdapterCallback) activity;

    }

    @Override
    public ChatRoomListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_room_item, parent, false);
        return new ChatRoomListItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChatRoomListItemViewHolder holder, int position) {
        ChatRoomListItem chatRoomListItem;
        if (recentModel.isInSearchMode()) {
            chatRoomListItem = recentModel.getSearchableListForSearch().get(position);
        } else {
            chatRoomListItem = recentModel.getOriginalItemListForRecent().get(position);
        }
        // Called on every bind, including rebinds of a room that is already shown.
        chatRoomManager.listenChatRoomEvents(chatRoomListItem.getChatRoomID());
        holder.setChatRoomListItem(chatRoomListItem);
    }

    @Override
    public void onBindViewHolder(ChatRoomListItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() > 0) {
            // Only the first payload is read, and it must be an Integer or the cast throws. Any
            // other value falls through to the full bind.
            switch ((Integer) payloads.get(0)) {
                case ITEM_UPDATE_TYPE_BLOCK:
                    // A block change redraws only the profile picture. Name, preview, date and
                    // counters are left as they are.
                    holder.bindProfilePicture();
                    break;
                default:
                    // The base implementation ignores payloads and runs the two-argument bind, so
                    // the whole row is redrawn.
                    super.onBindViewHolder(holder, position, payloads);
                    break;
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Asks the profile manager for every user the row can show: the room's user, each JID found in
     * the last message, and its sender.
     */
    private void requestProfilesForItem(int position) {
        ChatRoomListItem item = recentModel.getOriginalItemListForRecent().get(position);

        String chatRoomUserJid = item.getChatRoomUserJid();
        // Rooms without a user JID skip this request.
        if (!TextUtils.isEmpty(chatRoomUserJid)) {
            userProfileManager.requestUserProfile(chatRoomUserJid);
        }

        for (String jid : ChatRoomUtils.getJidsFromText(item.getLastMessage())) {
            userProfileManager.requestUserProfile(jid);
        }

        // The sender is requested only when the room has a last message.
        if (item.getLastMessage() != null) {
            userProfileManager.requestUserProfile(item.getLastMessage().getSenderJID());
        }
    }

    /**
     * One chat room row. The listeners read chatRoomListItem at click time, so they act on
     * whichever room was bound last.
     */
    public class ChatRoomListItemViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private RelativeLayout mainLayout;
        private M800ProfileImageView profileImageView;
        private TextView nameTextView;
        private TextView lastMessageTextView;
        private TextView dateTextView;
        private ImageView statusImageView;
        private TextView unreadCountTextView;
        private GradientDrawable unreadBubbleDrawable;
        private ChatRoomListItem chatRoomListItem;
        private ImageView muteImageView;


        public ChatRoomListItemViewHolder(View layout) {
            super(layout);
            divider = layout.findViewById(R.id.chatRoomItemDivider);
            mainLayout = layout.findViewById(R.id.chatRoomItemMain);
            profileImageView = layout.findViewById(R.id.chatRoomItemCircleImageView);
            nameTextView = layout.findViewById(R.id.chat_room_item_name_tv);
            lastMessageTextView = layout.findViewById(R.id.chatRoomItemLastMessageTv);
            dateTextView = layout.findViewById(R.id.chatRoomItemDateTv);
            statusImageView = layout.findViewById(R.id.chatRoomItemStatusIv);
            muteImageView = layout.findViewById(R.id.chat_room_item_mute_iv);
            unreadCountTextView = layout.findViewById(R.id.chatRoomItemUnreadMessageCountTv);

            // One drawable per holder, so applyThemeColors tints only this row's badge. The oval
            // shape makes the round bubble behind the count.
            unreadBubbleDrawable = new GradientDrawable();
            unreadBubbleDrawable.setShape(GradientDrawable.OVAL);
            unreadCountTextView.setBackground(unreadBubbleDrawable);
            // room types: 1 = single user, 2 = multi user, 3 = system, -1 = unknown
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatRoomListItem.getChatRoomType() == 1) {
                        callback.onSingleUserRoomClick(chatRoomListItem.getChatRoomUserJid(), chatRoomListItem.getChatRoomID());
                    } else if (chatRoomListItem.getChatRoomType() == 2) {
                        callback.onMultiUserRoomClick(chatRoomListItem.getChatRoomID());
                    } else if (chatRoomListItem.getChatRoomType() == 3) {
                        callback.onSystemRoomClick(chatRoomListItem.getChatRoomID());
                    }
                }
            });

            // The long-click and profile-icon listeners are attached only if the callback was set
            // before this holder was built. Holders created earlier never get them, even if the
            // callback is set later.
            if (callback != null) {
                mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (chatRoomListItem.getChatRoomType() == 1) {
                            callback.onSingleUserRoomLongClick(chatRoomListItem.getChatRoomUserJid(), chatRoomListItem.getChatRoomID());
                        } else if (chatRoomListItem.getChatRoomType() == 2) {
                            callback.onMultiUserRoomLongClick(chatRoomListItem.getChatRoomID());
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                profileImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unknown and system rooms have no profile action. Only types 1 and 2
                        // reach the callback.
                        if (chatRoomListItem.getChatRoomType() == -1 || chatRoomListItem.getChatRoomType() == 3) {
                            return;
                        }

                        if (chatRoomListItem.getChatRoomType() == 2) {
                            callback.onMuiltiUserRoomProfileIconClick(chatRoomListItem.getChatRoomID());
                        } else if (chatRoomListItem.getChatRoomType() == 1) {
                            callback.onSingleUserRoomProfileIconClick(chatRoomListItem.getChatRoomUserJid());
                        }
                    }
                });
            }

            // Colors are read from the current theme once, here, so a theme applied later only
            // reaches holders created after it.
            applyThemeColors();
        }

        private void applyThemeColors() {
            divider.setBackgroundColor(M800Theme.getCurrent().getChatItemRoomDividerColor());
            nameTextView.setTextColor(M800Theme.getCurrent().getChatItemRoomNameColor());
            dateTextView.setTextColor(M800Theme.getCurrent().getChatItemRoomDateColor());
            lastMessageTextView.setTextColor(M800Theme.getCurrent().getChatItemRoomLastMessageTextColor());

            unreadCountTextView.setTextColor(M800Theme.getCurrent().getChatItemRoomNotificationCounterColor());
            unreadBubbleDrawable.setColor(M800Theme.getCurrent().getChatItemRoomNotificationBubbleColor());
        }

        private void bindProfilePicture() {
            profileImageView.setUpProfilePicture(chatRoomListItem.getRoomIconPath(), chatRoomListItem.getChatRoomName(),
                    profileImageView.getProfileImageType(chatRoomListItem.getChatRoomType()),
                    chatRoomListItem.isBlocked());
        }

        private void updateHolder() {
            nameTextView.setText(chatRoomListItem.getChatRoomName());
            profileImageView.setUpProfilePicture(chatRoomListItem.getRoomIconPath(), chatRoomListItem.getChatRoomName(),
                    profileImageView.getProfileImageType(chatRoomListItem.getChatRoomType()),
                    chatRoomListItem.isBlocked());
            // Presence is shown only for single-user rooms outside search. Every other case hides
            // the status icon.
            if (recentModel.isInSearchMode() || chatRoomListItem.getChatRoomType() != 1) {
                profileImageView.disableStatusIcon();
            } else {
                statusUtils.updateUserPresence(profileImageView, chatRoomListItem.getUserPresence());
            }
            // Typing status replaces the last message only outside search mode. It is shown in
            // italics with the delivery status icon hidden.
            if (!recentModel.isInSearchMode() && chatRoomListItem.getTypingStatus() != null) {
                statusImageView.setVisibility(View.GONE);
                lastMessageTextView.setText(chatRoomListItem.getTypingStatus());
                lastMessageTextView.setTypeface(null, Typeface.ITALIC);

            } else {
                ViewHelper.setupMessageStatus(statusImageView, null, chatRoomListItem.getLastMessage());
                // Reset to normal here because a recycled holder may still carry italics from a
                // typing row.
                lastMessageTextView.setTypeface(null, Typeface.NORMAL);
                if (chatRoomListItem.getLastMessage() != null) {
                    lastMessageTextView.setText(ChatRoomUtils.createPreviewMessage(context, chatRoomListItem.getLastMessage(), userProfileManager, ChatRoomUtils.getJidsFromText(chatRoomListItem.getLastMessage())));
                } else {
                    // Cleared explicitly so a recycled holder does not keep the previous room's
                    // preview.
                    lastMessageTextView.setText("");
                }
            }
            // Both branches set visibility because holders are reused across rooms.
            if (chatRoomListItem.isMuted()) {
                muteImageView.setVisibility(View.VISIBLE);
            } else {
                muteImageView.setVisibility(View.GONE);
            }
            dateTextView.setText(dateUtils.getRecentLastMessageFormattedDate(chatRoomListItem.getRoomLastUpdateDate()));

            // Below 1 the badge is INVISIBLE rather than GONE, so it keeps its space. From 1 to 99
            // the number is shown, e.g. 42 as "42". At 100 or more, e.g. 150, the fixed string
            // resource is shown instead.
            if (chatRoomListItem.getUnreadMessageCount() < 1) {
                unreadCountTextView.setVisibility(View.INVISIBLE);
            } else if (chatRoomListItem.getUnreadMessageCount() < 100) {
                unreadCountTextView.setVisibility(View.VISIBLE);
                unreadCountTextView.setText(String.valueOf(chatRoomListItem.getUnreadMessageCount()));
            } else {
                unreadCountTextView.setVisibility(View.VISIBLE);
                unreadCountTextView.setText(R.string.uikit_ninetynineplus);
            }

            requestProfilesForItem(getAdapterPosition());
        }

        /**
         * Stores the item for the click listeners and redraws the whole row from it.
         */
        public void setChatRoomListItem(ChatRoomListItem item) {
            this.chatRoomListItem = item;
            updateHolder();
        }
    }

    public interface M800RecentAdapterCallback {
        void onSingleUserRoomClick(String jid, String roomId);

        void onMultiUserRoomClick(String roomId);

        void onSystemRoomClick(String roomId);

        void onSingleUserRoomLongClick(String jid, String roomId);

        void onMultiUserRoomLongClick(String roomId);

        void onMuiltiUserRoomProfileIconClick(String roomId);

        void onSingleUserRoomProfileIconClick(String jid);
    }
}
