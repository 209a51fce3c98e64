/*
 * Lists the participants of one chat room, optionally as a single- or multi-choice list that
 * reports picks through Callback. onViewCreated reads the arguments, sets the choice mode, picks
 * the SDK manager for the room type, registers a MemberRoomListener for group rooms and starts a
 * load. Each load is a MemberLoadTask that queries the manager off the main thread and fills
 * MemberAdapter with the result and the group creator. The loadTask field keeps a new load from
 * starting until the previous one has finished. Group membership events and pull-to-refresh both
 * go through reloadMembers, and onDestroyView unregisters the listener.
 */
package com.m800.chat.demo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.IM800ChatRoomParticipant;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomListener;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomParticipant;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomParticipant;
import com.m800.widget.M800ListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRoomMemberListWidgetFragment extends M800ListFragment {
    private String roomId;
    private IM800ChatRoom.ChatRoomType chatRoomType;
    /**
     * Defaults to None, which leaves the list with no click listener and no choice mode.
     */
    private ApiBundleField.SelectableType selectableType = ApiBundleField.SelectableType.None;

    /**
     * At most one of these three managers is set, chosen by chatRoomType in onViewCreated.
     * loadMembers reads only the manager for the current type.
     */
    private IM800SingleUserChatRoomManager userRoomManager;
    private IM800SMSChatRoomManager smsRoomManager;
    private IM800MultiUserChatRoomManager multiUserRoomManager;

    /**
     * Null lists both role groups. Admin limits a group load to participants whose role is not
     * Member, and Member limits it to Members.
     */
    private IM800MultiUserChatRoomParticipant.Role role;
    /**
     * When true, inactive group participants are skipped. Only group rooms use this flag.
     */
    private boolean activeOnly = true;

    /**
     * Non-null only while registered with multiUserRoomManager, and cleared in onDestroyView.
     */
    private MemberRoomListener roomListener;
    private final MemberAdapter adapter = new MemberAdapter();

    private Callback callback;
    private ListView listView;

    /**
     * Leaves role and activeOnly out of the arguments, so onViewCreated falls back to activeOnly
     * true.
     */
    public static Fragment newInstance(String roomId,
                                       IM800ChatRoom.ChatRoomType roomType,
                                       ApiBundleField.SelectableType selectableType) {

        Fragment fragment = new ChatRoomMemberListWidgetFragment();

        Bundle arguments = new Bundle();
        ApiBundleField.setChatRoomId(arguments, roomId);
        ApiBundleField.setChatRoomType(arguments, roomType);
        ApiBundleField.setSelectableType(arguments, selectableType);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Adds the role filter and the activeOnly flag, both of which only affect group rooms.
     */
    public static Fragment newInstance(String roomId,
                                       IM800ChatRoom.ChatRoomType roomType,
                                       ApiBundleField.SelectableType selectableType,
                                       IM800MultiUserChatRoomParticipant.Role role,
                                       boolean activeOnly) {

        Fragment fragment = new ChatRoomMemberListWidgetFragment();

        Bundle arguments = new Bundle();
        ApiBundleField.setChatRoomId(arguments, roomId);
        ApiBundleField.setChatRoomType(arguments, roomType);
        ApiBundleField.setSelectableType(arguments, selectableType);
        ApiBundleField.setChatRoomMemberRole(arguments, role);
        arguments.putBoolean("activeOnly", activeOnly);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Starts a load only when none exists yet or the previous one has reached onPostExecute, so
     * events during a running load are absorbed by it. The task is created and executed in a
     * runnable posted to the main looper because AsyncTask must be started on the main thread.
     */
    private void reloadMembers() {
        if (loadTask == null || loadTask.isLoaded()) {
            new Handler(getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadTask = new MemberLoadTask();
                    loadTask.execute();
                }
            });
        }
    }

    /**
     * Redraws after clearing so the card backgrounds drop the selected color. No Callback is fired
     * for the rows that were cleared.
     */
    public void clearChoices() {
        if (listView != null) {
            listView.clearChoices();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns null for a null room type, for a position outside the adapter, or for an SMS room,
     * which has no case in the switch. Group and user participants are cast to their own types to
     * read the JID.
     */
    public String getJid(int position) {
        if (chatRoomType != null) {
            if (position >= 0 && position < adapter.getCount()) {
                IM800ChatRoomParticipant participant = adapter.getItem(position);
                switch (chatRoomType) {
                    case GROUP:
                        return ((IM800MultiUserChatRoomParticipant) participant).getJID();
                    case USER:
                        return ((IM800SingleUserChatRoomParticipant) participant).getJID();
                }
            }
        }

        return null;
    }

    /**
     * Walks every adapter position and collects getJid for each checked row, in list order. The
     * result is empty when there is no list view.
     */
    public String[] getSelectedJids() {
        List<String> selectedJids = new ArrayList<>();
        if (listView != null) {
            for (int i = 0; i < adapter.getCount(); ++i) {
                if (listView.isItemChecked(i)) {
                    selectedJids.add(getJid(i));
                }
            }
        }

        return selectedJids.toArray(new String[selectedJids.size()]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the addChatRoomListener call in onViewCreated so that a recreated view does
        // not leave a second listener registered.
        if (multiUserRoomManager != null &&
                roomListener != null) {
            multiUserRoomManager.removeChatRoomListener(roomListener);
            roomListener = null;
        }
    }

    @Override
    public void onRefresh() {
        reloadMembers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            roomId = ApiBundleField.getChatRoomId(arguments);
            chatRoomType = ApiBundleField.getChatRoomType(arguments);
            selectableType = ApiBundleField.getSelectableType(arguments);
            role = ApiBundleField.getChatRoomMemberRole(arguments);
            activeOnly = arguments.getBoolean("activeOnly", true);
        }

        listView = getListView();
        if (listView != null) {
            listView.setDividerHeight(0);

            if (selectableType == ApiBundleField.SelectableType.Single || selectableType == ApiBundleField.SelectableType.Multi) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        // ListView updates a row's checked state before it calls this listener, so
                        // isItemChecked below reports the state after the tap.
                        // notifyDataSetChanged redraws the cards to match. Rows with no JID change
                        // their selection but reach no Callback.
                        adapter.notifyDataSetChanged();

                        String jid = getJid(position);
                        if (!TextUtils.isEmpty(jid) &&
                                callback != null) {
                            if (listView.isItemChecked(position)) {
                                callback.onItemSelected(jid);
                            } else {
                                callback.onItemUnSelected(jid);
                            }
                        }
                    }
                });

                // Single keeps at most one row checked at a time, while Multi lets each tap toggle
                // its row.
                if (selectableType == ApiBundleField.SelectableType.Single) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                } else if (selectableType == ApiBundleField.SelectableType.Multi) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
            }
        }

        // Stored so MemberLoadTask can show and hide the refresh spinner.
        swipeRefreshLayout = getSwipeRefreshLayout();
        setListAdapter(adapter);

        // Without both values no manager is picked and nothing loads, so the list stays empty.
        if (roomId != null &&
                chatRoomType != null) {
            switch (chatRoomType) {
                // Only group rooms get live updates. User and SMS lists change only on refresh.
                case GROUP:
                    multiUserRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
                    roomListener = new MemberRoomListener();
                    multiUserRoomManager.addChatRoomListener(roomId, roomListener);
                    break;
                case USER:
                    userRoomManager = M800SDK.getInstance().getSingleUserChatRoomManager();
                    break;
                case SMS:
                    smsRoomManager = M800SDK.getInstance().getSMSChatRoomManager();
                    break;
            }
            reloadMembers();
        }
    }

    /**
     * Reloads the whole list on any member join, member leave or role change, and when the current
     * user leaves. Name, image, theme, time and unread-count events leave the list as it is.
     */
    private class MemberRoomListener implements IM800MultiUserChatRoomListener {

        @Override
        public void onChatRoomCreated(String chatRoomId) {

        }

        @Override
        public void onChatRoomRemoved(String roomId) {

        }

        @Override
        public void onMemberJoined(String roomId, IM800MultiUserChatRoomParticipant participant) {
            reloadMembers();
        }

        @Override
        public void onMemberLeft(String roomId, IM800MultiUserChatRoomParticipant participant) {
            reloadMembers();
        }

        @Override
        public void onCurrentUserLeft(String roomId) {
            reloadMembers();
        }

        @Override
        public void onRoleChanged(String roomId, IM800MultiUserChatRoomParticipant participant) {
            reloadMembers();
        }

        @Override
        public void onGroupNameChanged(String s, String s2) {

        }

        @Override
        public void onGroupImageChanged(String s) {

        }

        @Override
        public void onGroupThemeChanged(String roomId, String theme) {

        }

        @Override
        public void onLastUpdateTimeChanged(String roomId, Date lastUpdateTime) {

        }

        @Override
        public void onUnreadCountChanged(String roomId, int unreadCount) {

        }
    }

    private class MemberAdapter extends BaseAdapter {
        /**
         * Set from each finished load and used only to prefix the creator's row in group rooms.
         */
        private IM800MultiUserChatRoomParticipant creator = null;
        private List<IM800ChatRoomParticipant> participants = new ArrayList<>();

        private void setCreator(IM800MultiUserChatRoomParticipant creator) {
            this.creator = creator;
        }

        @Override
        public int getCount() {
            return participants.size();
        }

        @Override
        public IM800ChatRoomParticipant getItem(int position) {
            return participants.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_chat_room_member_item, parent, false);

                convertView.setTag(R.id.item_card_view, convertView.findViewById(R.id.item_card_view));
                convertView.setTag(R.id.item_image, convertView.findViewById(R.id.item_image));
                convertView.setTag(R.id.item_title, convertView.findViewById(R.id.item_title));
                convertView.setTag(R.id.item_content, convertView.findViewById(R.id.item_content));
                convertView.setTag(R.id.item_role, convertView.findViewById(R.id.item_role));
            }

            IM800ChatRoomParticipant participant = participants.get(position);

            CardView cardView = convertView.findViewById(R.id.item_card_view);
            TextView titleView = convertView.findViewById(R.id.item_title);
            TextView roleView = convertView.findViewById(R.id.item_role);

            // Group rows show the JID and a role line. For example, an active Admin who is also
            // the creator reads "Creator, Admin(Active)", and an inactive Member reads
            // "Member(Inactive)".
            if (chatRoomType == IM800ChatRoom.ChatRoomType.GROUP) {
                IM800MultiUserChatRoomParticipant participantMuc = (IM800MultiUserChatRoomParticipant) participant;
                String title = participantMuc.getJID();
                titleView.setText(title);

                String roleTitle = "";
                if (creator != null &&
                        creator.getJID().equals(participantMuc.getJID())) {
                    roleTitle += "Creator, ";
                }

                roleTitle += participantMuc.getRole().name();
                roleTitle += participantMuc.isActive() ? "(Active)" : "(Inactive)";
                roleView.setText(roleTitle);
            } else if (chatRoomType == IM800ChatRoom.ChatRoomType.USER) {
                IM800SingleUserChatRoomParticipant participantSuc = (IM800SingleUserChatRoomParticipant) participant;
                String title = participantSuc.getJID();
                titleView.setText(title);
            } else if (chatRoomType == IM800ChatRoom.ChatRoomType.SMS) {
                IM800SMSChatRoomParticipant participantSms = (IM800SMSChatRoomParticipant) participant;
                String title = participantSms.getPhoneNumber();
                titleView.setText(title);
            } else {
                // Fallback for any other room type: the participant type's enum name followed by
                // the row position in parentheses.
                titleView.setText(participant.getParticipantType().name() + "(" + position + ")");
            }

            // The background follows the ListView's checked state, so a card must be redrawn
            // whenever that state changes.
            if (listView != null) {
                boolean checked = listView.isItemChecked(position);
                cardView.setCardBackgroundColor(checked
                        ? ContextCompat.getColor(getContext(), R.color.list_selected)
                        : ContextCompat.getColor(getContext(), com.m800.uikit.R.color.lc_white));
            }

            return convertView;
        }

        /**
         * A null list clears the rows. Otherwise the adapter keeps the task's list itself rather
         * than a copy.
         */
        public void setParticipants(List<IM800ChatRoomParticipant> participants) {
            if (participants == null) {
                this.participants.clear();
            } else {
                this.participants = participants;
            }
        }
    }

    /**
     * Null until the first load. reloadMembers reads it to tell whether a load is still running.
     */
    private MemberLoadTask loadTask;

    private class MemberLoadTask extends AsyncTask<Void, Void, List<IM800ChatRoomParticipant>> {
        /**
         * Set only at the end of onPostExecute, on the main thread, whether or not the fragment
         * was still added.
         */
        private boolean loaded = false;

        private boolean isLoaded() {
            return loaded;
        }

        /**
         * Filled in doInBackground and handed to the adapter in applyMembers, so the creator and
         * the participant list come from the same load. It stays null for user and SMS rooms.
         */
        private IM800MultiUserChatRoomParticipant creator = null;


        @Override
        protected List<IM800ChatRoomParticipant> doInBackground(Void... params) {
            return loadMembers(params);
        }

        @Override
        protected void onPostExecute(List<IM800ChatRoomParticipant> participants) {
            applyMembers(participants);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the spinner on the main thread before the background query runs, and
            // applyMembers hides it again.
            if (isAdded() && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        protected List<IM800ChatRoomParticipant> loadMembers(Void... params) {
            List<IM800ChatRoomParticipant> participants = new ArrayList<>();

            if (roomId != null &&
                    chatRoomType != null) {
                switch (chatRoomType) {
                    case GROUP: {
                        if (multiUserRoomManager != null) {
                            creator = multiUserRoomManager.getCreator(roomId);
                            // Two passes run over the group. The first keeps each participant
                            // whose role is not Member, and the second keeps only Members, so with
                            // a null role the non-members come first. Example: with role null,
                            // activeOnly true and participants A (Member, active), B (Admin,
                            // active) and C (Member, inactive), the result is [B, A]. With role
                            // Member it is [A].
                            if (role == null || role == IM800MultiUserChatRoomParticipant.Role.Admin) {
                                for (IM800MultiUserChatRoomParticipant participant : multiUserRoomManager.getParticipants(roomId)) {
                                    if ((activeOnly && !participant.isActive()) || participant.getRole() == IM800MultiUserChatRoomParticipant.Role.Member) {
                                        continue;
                                    }

                                    participants.add(participant);
                                }
                            }

                            if (role == null || role == IM800MultiUserChatRoomParticipant.Role.Member) {
                                for (IM800MultiUserChatRoomParticipant participant : multiUserRoomManager.getParticipants(roomId)) {
                                    if ((activeOnly && !participant.isActive()) || participant.getRole() != IM800MultiUserChatRoomParticipant.Role.Member) {
                                        continue;
                                    }

                                    participants.add(participant);
                                }
                            }
                        }
                    }
                    break;
                    // User and SMS rooms have no role or active filter, so every participant the
                    // manager returns is added.
                    case USER: {
                        if (userRoomManager != null) {
                            for (IM800SingleUserChatRoomParticipant participant : userRoomManager.getParticipants(roomId)) {
                                participants.add(participant);
                            }
                        }
                    }
                    break;
                    case SMS: {
                        if (smsRoomManager != null) {
                            for (IM800SMSChatRoomParticipant participant : smsRoomManager.getParticipants(roomId)) {
                                participants.add(participant);
                            }
                        }
                    }
                    break;
                }
            }

            return participants;
        }

        protected void applyMembers(List<IM800ChatRoomParticipant> participants) {
            // Results that arrive after the fragment is detached are dropped. loaded is still set
            // afterwards, so the next reloadMembers can start a new task.
            if (isAdded()) {
                adapter.setCreator(creator);
                adapter.setParticipants(participants);
                adapter.notifyDataSetChanged();

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            loaded = true;
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaces any earlier callback. Passing null stops selection events, since the click listener
     * checks for null.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives the JID of a row when a tap checks or unchecks it in Single or Multi mode. In
     * Single mode, the row that loses its check because another row was tapped gets no
     * onItemUnSelected.
     */
    public interface Callback {
        void onItemSelected(String jid);

        void onItemUnSelected(String jid);
    }
}
