/*
 * Displays one chat room's messages in a RecyclerView and acts as the passive view of
 * ChatMessageListPresenter. The room id and type go into the fragment arguments in newInstance and
 * are read back in onCreate, which also builds the presenter and the adapter. The presenter drives
 * the list through callbacks for inserts, moves, removals and loaded pages. Each callback edits
 * the local messages list and then sends the matching adapter notification. In the other
 * direction, clicks, long clicks, pull-to-refresh, option picks, forward results from
 * ChatRoomListActivity and a local broadcast about cleared messages all become presenter calls.
 */
package com.m800.chat.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.google.android.gms.maps.model.LatLng;
import com.m800.chat.ChatRoomListActivity;
import com.m800.chat.ViewEphemeralActivity;
import com.m800.chat.demo.ApiBundleField;
import com.m800.chat.demo.MessageAdapter;
import com.m800.chat.map.MapsActivity;
import com.m800.conference.ConferenceCallActivity;
import com.m800.media.MediaGalleryActivity;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800MessageLocation;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageListFragment extends Fragment implements
        ChatMessageListPresenter.View,
        View.OnClickListener,
        View.OnLongClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView messageList;

    private String roomId;
    private IM800ChatRoom.ChatRoomType roomType;
    private ChatMessageListPresenter presenter;
    private MessageAdapter adapter;
    private List messages;

    /**
     * The room id and type are kept in the arguments bundle rather than in fields, so onCreate can
     * read them back after the system recreates the fragment.
     */
    public static Fragment newInstance(@NonNull String roomId, @NonNull IM800ChatRoom.ChatRoomType roomType) {
        Fragment fragment = new ChatMessageListFragment();

        Bundle arguments = new Bundle();
        ApiBundleField.setChatRoomId(arguments, roomId);
        ApiBundleField.setChatRoomType(arguments, roomType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public String getRoomID() {
        return roomId;
    }

    @Override
    public IM800ChatRoom.ChatRoomType getRoomType() {
        return roomType;
    }

    @NonNull
    @Override
    public Lifecycle getViewLifeCycle() {
        // Returns the fragment's own lifecycle, not the lifecycle of its view.
        return getLifecycle();
    }

    @Override
    public void gotoConferenceCallPage(String roomId) {
        // isAdded skips the launch while the fragment is detached, when getActivity would return
        // null.
        if (isAdded()) {
            ConferenceCallActivity.launch(getActivity(), roomId);
        }
    }

    @Override
    public void launchEphemeralViewer(String messageId, long initialTTL) {
        Intent launchIntent = new Intent(getContext(), ViewEphemeralActivity.class);
        launchIntent.putExtra("messageID", messageId);
        launchIntent.putExtra("initialTTL", initialTTL);

        startActivity(launchIntent);
    }

    @Override
    public void launchImageGallery(ArrayList<String> imageUrls, int initialPosition) {
        if (isAdded()) {
            Intent launchIntent = new Intent(getActivity(), MediaGalleryActivity.class);
            launchIntent.putStringArrayListExtra("urls", imageUrls);
            launchIntent.putExtra("startPos", initialPosition);

            startActivity(launchIntent);
        }
    }

    @Override
    public void launchMap(M800MessageLocation location) {
        Intent launchIntent = new Intent(getContext(), MapsActivity.class);
        // Converts the SDK location into the parcelable LatLng that MapsActivity reads under
        // EXTRA_LOCATION.
        launchIntent.putExtra(MapsActivity.EXTRA_LOCATION, new LatLng(location.getLatitude(), location.getLongitude()));

        startActivity(launchIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs when the room picker opened from showMessageOptions returns. Its extras name
        // the message and the chosen target room. Any other result code, such as a cancel, does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            String messageId = data.getStringExtra("messageId");
            String selectedRoomId = data.getStringExtra("selectedRoomID");
            IM800ChatRoom.ChatRoomType selectedRoomType =
                    (IM800ChatRoom.ChatRoomType)data.getSerializableExtra("selectedRoomType");

            presenter.forwardMessage(messageId, selectedRoomId, selectedRoomType);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's parent is treated as the row whose layout position is looked up.
        // RecyclerView returns NO_POSITION (-1) when that parent is not a child of the list.
        int position = messageList.getChildLayoutPosition((View) v.getParent());
        presenter.onMessageClicked(position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        roomId = ApiBundleField.getChatRoomId(arguments);
        roomType = ApiBundleField.getChatRoomType(arguments);
        // This list is handed to the adapter. Every later callback edits it and then notifies the
        // adapter at the same positions.
        messages = new ArrayList();
        presenter = new ChatMessageListPresenterImpl(this);
        adapter = new MessageAdapter(getActivity());
        adapter.setOnClickListener(this);
        adapter.setOnLongClickListener(this);
        adapter.setData(messages);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_message_list, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until a loaded page shows that older messages remain.
        swipeRefreshLayout.setEnabled(false);

        messageList = view.findViewById(R.id.chat_message_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the last items, where new messages are inserted, in view.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        // Registered once per created view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(messageClearedReceiver, new IntentFilter("action.message.cleared"));

        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(messageClearedReceiver);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(messageClearedReceiver);

        super.onDestroyView();
    }

    @Override
    public boolean onLongClick(View v) {
        int position = messageList.getChildLayoutPosition((View) v.getParent());
        presenter.onMessageLongClicked(position);
        return true;
    }

    @Override
    public void onMessageContentUpdated(IM800ChatMessage message, int from, int to) {
        // Example: for a message going from position 3 to 7, the message is removed by identity,
        // inserted again at index 7, and reported as a move from 3 to 7. In every case the item at
        // the new position is then redrawn.
        if (from != to) {
            // Message content updated in different position
            messages.remove(message);
            messages.add(to, message);
            adapter.notifyItemMoved(from, to);
        }

        adapter.notifyItemChanged(to);
    }

    @Override
    public void onMessageForwarded(String messageId, IM800ChatRoom.ChatRoomType roomType) {
        Toast.makeText(getContext(), R.string.message_successfully_forwarded, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessageRemoved(int position) {
        messages.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onMessagesLoaded(List<IM800ChatMessage> messages, int startPosition, int count, boolean isEnd, boolean isCleared) {
        swipeRefreshLayout.setRefreshing(false);
        // When isEnd is true, no older page remains, so the refresh gesture is disabled.
        swipeRefreshLayout.setEnabled(!isEnd);

        // isCleared replaces the whole list. Otherwise the page is inserted at startPosition; for
        // example, 20 older messages inserted at 0 shift the existing items down by 20. The count
        // given to the adapter comes from the caller, not from messages.size().
        if (isCleared) {
            this.messages.clear();
            this.messages.addAll(messages);
            adapter.notifyDataSetChanged();
        } else {
            this.messages.addAll(startPosition, messages);
            adapter.notifyItemRangeInserted(startPosition, count);
        }
    }

    @Override
    public void onNewMessage(IM800ChatMessage message, int position) {
        messages.add(position, message);
        adapter.notifyItemInserted(position);
        // Scrolls to the last item, which may not be the inserted position.
        messageList.smoothScrollToPosition(messages.size() - 1);
    }

    @Override
    public void onRefresh() {
        // The indicator is switched off again in onMessagesLoaded.
        swipeRefreshLayout.setRefreshing(true);
        presenter.loadMoreMessages();
    }

    @Override
    public void showMessageOptions(final IM800ChatMessage message, final boolean[] enabledOptions) {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.chat_message_choice,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0 && enabledOptions[0]) {
                                    presenter.deleteMessage(message);
                                } else if (which == 1) {
                                    if (enabledOptions[1]) {
                                        Intent launchIntent = new Intent(getContext(), ChatRoomListActivity.class);
                                        launchIntent.putExtra("selectionMode", true);
                                        launchIntent.putExtra("messageId", message.getMessageID());

                                        startActivityForResult(launchIntent, 0);
                                    } else {
                                        Toast.makeText(getContext(), R.string.invalid_message_content, Toast.LENGTH_SHORT).show();
                                    }
                                } else if (which == 2) {
                                    if (enabledOptions[2]) {
                                        presenter.resendMessage(message);
                                    } else {
                                        Toast.makeText(getContext(), R.string.cannot_resend_message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                .setCancelable(true)
                .show();
    }

    private BroadcastReceiver messageClearedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before telling the presenter that the messages were cleared.
            if (intent.getAction().equals("action.message.cleared")) {
                presenter.onMessagesCleared();
            }
        }
    };
}
