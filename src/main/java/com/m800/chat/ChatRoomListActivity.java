/*
 * Shows chat rooms in a searchable list, either for browsing or, when launched with a selection
 * flag, for picking one room to hand back to the caller. Room data comes from a bound service.
 * Once it connects, and whenever a local broadcast reports that the list changed, the activity
 * loads the list into roomList and runs the adapter's filter with the current query, whose results
 * replace the adapter's rows. When browsing, long-press multi-select offers detail and delete
 * actions, and writable group rooms are left before deletion runs on a background task. The first
 * joined conference session, read on resume, drives the per-row conference labels.
 */
package com.m800.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.chat.demo.ApiBundleField;
import com.m800.chat.demo.ChatRoomApiDemoActivity;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.conference.IM800ConferenceSession;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.service.AppM800Service;
import com.m800.service.M800Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatRoomListActivity extends M800BaseActivity implements AdapterView.OnItemClickListener,
    SearchView.OnQueryTextListener {
  private static final String logTag = "ChatRoomListActivity";

  /**
   * Intent extra keys: the boolean selection flag read in onCreate, and the room ID and type
   * placed in the result intent when a room is picked.
   */
  public static final String EXTRA_SELECTION_MODE = "selectionMode";
  public static final String EXTRA_SELECTED_ROOM_TYPE = "selectedRoomType";
  public static final String EXTRA_SELECTED_ROOM_ID = "selectedRoomID";

  private IM800MultiUserChatRoomManager multiUserRoomManager;
  private IM800SingleUserChatRoomManager singleUserRoomManager;
  private IM800SMSChatRoomManager smsRoomManager;
  private M800ConferenceManager conferenceManager;

  private M800Service service;
  private ChatRoomAdapter roomAdapter;
  private ListView roomListView;
  /**
   * Full unfiltered room list from the service and the source for every filter pass; while null,
   * before the service connects, filtering yields an empty result.
   */
  private List roomList;
  /**
   * Last search text, where null or empty means no text filter; every refresh reapplies it so list
   * updates keep the current search.
   */
  private String queryText;
  /**
   * Set from the launch intent; it disables multi-select and the options menu, and filtering drops
   * read-only rooms.
   */
  private boolean selectionMode;
  /**
   * First joined conference session found in onResume, or null; it decides whether a row reads
   * joined rather than ongoing and carries the call-state listener.
   */
  private IM800ConferenceSession joinedConferenceSession;

  /**
   * Assigned when the action mode menu is created; onPrepareActionMode toggles it so detail is
   * offered only for a single checked row.
   */
  private MenuItem detailMenuItem;

  /**
   * Attached to the tracked conference session in onResume and removed in onPause.
   */
  private IM800CallSession.Listener callSessionListener = new CallStateListener();

  private AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
      // Re-runs onPrepareActionMode when a check leaves more than one row checked or an uncheck
      // leaves at most one, so the detail item follows the count; e.g. checking a second row hides
      // it, and unchecking back to one shows it again.
      if ((roomListView.getCheckedItemCount() > 1 && checked) || (roomListView.getCheckedItemCount() <= 1 && !checked)) {
        mode.invalidate();
      }
      // Redraws rows so getView repaints the selected background for the changed position.
      roomAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.chat_list_context_menu, menu);
      detailMenuItem = menu.findItem(R.id.menu_detail);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      if (roomListView.getCheckedItemCount() > 1) {
        detailMenuItem.setVisible(false);
      } else {
        detailMenuItem.setVisible(true);
      }
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // Entries map list positions to booleans and can hold false after an uncheck, so both
      // branches test valueAt before using a key.
      SparseBooleanArray checkedPositions = roomListView.getCheckedItemPositions();
      switch (item.getItemId()) {
        case R.id.menu_detail:
          // Detail opens the first checked room found, which is the only one when a single row is
          // checked.
          ChatRoomListItem room = null;
          for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
              room = (ChatRoomListItem) roomAdapter.getItem(checkedPositions.keyAt(i));
              break;
            }
          }
          if (room != null) {
            ChatRoomApiDemoActivity.launch(ChatRoomListActivity.this, room.chatRoomID, room.chatRoomType,
                ApiBundleField.ApiTag.ChatRoomApi);
          }
          break;
        case R.id.menu_delete:
          List chatRoomList = new ArrayList<>();
          for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.valueAt(i)) {
              final ChatRoomListItem room1 = (ChatRoomListItem) roomAdapter.getItem(checkedPositions.keyAt(i));
              // A null row stops the scan of the remaining checked positions, but rooms already
              // gathered are still deleted below.
              if (room1 == null) {
                break;
              }
              IM800ChatRoom.ChatRoomType type = room1.chatRoomType;
              // Writable group rooms must be left before they are deleted, and a failed leave
              // leaves the room in place; read-only groups and any other non-system rooms go into
              // the batch, and system rooms are never deleted here.
              if (type == IM800ChatRoom.ChatRoomType.GROUP && !room1.isReadOnly) {
                multiUserRoomManager.leaveRoom(room1.chatRoomID, new IM800MultiUserChatRoomManager.LeaveRoomCallback() {
                  public void complete(String roomID) {
                    Log.i(logTag, "Leave room success, ID = " + roomID);
                    // Each successful leave starts its own one-room deletion task.
                    new DeleteRoomsTask().execute(new ChatRoomListItem[][]{{room1}});
                  }

                  public void error(String roomID, M800ChatRoomError error, String errorMsg) {
                    Log.e(logTag, "Failed to leave room, ID = " + roomID + ", msg = " + errorMsg);
                  }
                });
              } else if (type != IM800ChatRoom.ChatRoomType.SYSTEM) {
                chatRoomList.add(room1);
              }
            }
          }
          // One task deletes the whole batch, which may be empty; the array is wrapped as the
          // single varargs element that deleteRooms reads as params[0].
          new DeleteRoomsTask().execute(new ChatRoomListItem[][]{
              (ChatRoomListItem[]) chatRoomList.toArray(new ChatRoomListItem[chatRoomList.size()])});
          break;
        default:
          break;
      }
      // Ends the action mode as soon as the action has been started; deletions run asynchronously
      // and the visible list is not reloaded here.
      mode.finish();
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
  };

  /**
   * On connect it keeps the service, clears chat notifications, and loads the list and unread
   * subtitle; refreshRoomList and updateSubtitle do nothing until this runs, since both check
   * service.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Log.d(logTag, "onServiceConnected");
      AppM800Service.AppM800Binder appM800Binder = (AppM800Service.AppM800Binder) binder;
      service = appM800Binder.getService();

      service.clearChatMessageNotification();
      refreshRoomList();
      updateSubtitle();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.d(logTag, "onServiceDisconnected");
      service = null;
    }
  };

  /**
   * Reloads the list and subtitle on the chat-list-updated local broadcast registered in onCreate.
   */
  private BroadcastReceiver chatListReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("com.m800.demo.chat_list_updated")) {
        Log.d(logTag, "Received ACTION_CHAT_LIST_UPDATED");
        refreshRoomList();
        updateSubtitle();
      }
    }
  };

  /**
   * Row model taken from the service's room list. Filtering matches on chatRoomName and
   * lastMessageContent, and isReadOnly controls both visibility in selection mode and how delete
   * treats group rooms.
   */
  public static class ChatRoomListItem {
    public String chatRoomID;
    public IM800ChatMessage lastMessage;
    public String chatRoomName;
    public IM800ChatRoom.ChatRoomType chatRoomType;
    public int unreadMessageCount;
    public String roomIconPath;
    public Date roomLastUpdateDate;
    public String roomLastUpdateDateStr;
    public String lastMessageContent;
    public boolean isReadOnly;
  }

  /**
   * Holds only the currently filtered rows, while the full list stays in roomList, so repeated
   * filtering never loses rooms.
   */
  private class ChatRoomAdapter extends ArrayAdapter {
    private ChatRoomFilter chatRoomFilter = new ChatRoomFilter();

    private ChatRoomAdapter(Context context) {
      super(context, R.layout.layout_chat_room_item);
    }

    /**
     * Caches a row's child views in the view tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
      private CardView cardBackground;
      private ImageView avatarImage;
      private TextView titleText;
      private TextView contentText;
      private TextView timeText;
      private TextView unreadText;
      private TextView ongoingText;
    }

    private class ChatRoomFilter extends Filter {

      /**
       * Runs on the filter's worker thread. Non-empty text keeps rooms whose name or last message
       * contains it, ignoring case, and selection mode skips read-only rooms first; e.g. the query
       * "Te" matches a room named "team chat" through the lower-cased "te".
       */
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (roomList != null) {
          if (!TextUtils.isEmpty(constraint)) {
            List tempList = new ArrayList<>();
            for (ChatRoomListItem room : (List<ChatRoomListItem>) roomList) {
              String chatRoomName = room.chatRoomName;
              if (selectionMode && room.isReadOnly) {
                continue;
              }

              if (!TextUtils.isEmpty(chatRoomName) && chatRoomName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                tempList.add(room);
              } else if (!TextUtils.isEmpty(room.lastMessageContent) && room.lastMessageContent.toLowerCase()
                  .contains(constraint.toString().toLowerCase())) {
                tempList.add(room);
              }
            }
            results.values = tempList;
            results.count = tempList.size();
          } else {
            // Empty text: selection mode returns only writable rooms, and browsing returns
            // roomList itself.
            if (selectionMode) {
              List tempList = new ArrayList<>();
              for (ChatRoomListItem room : (List<ChatRoomListItem>) roomList) {
                if (!room.isReadOnly) {
                  tempList.add(room);
                }
              }
              results.values = tempList;
              results.count = tempList.size();
            } else {
              // Same list object as roomList; publishResults copies its items into the adapter.
              results.values = roomList;
              results.count = roomList.size();
            }
          }
        }
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the main thread, where clear followed by addAll replaces the rows; a zero count,
        // including the null-roomList case, leaves the list empty.
        roomAdapter.clear();
        if (results.count > 0) {
          roomAdapter.addAll((List) results.values);
        }

        roomAdapter.notifyDataSetChanged();
      }
    }

    @Override
    public Filter getFilter() {
      return chatRoomFilter;
    }

    /**
     * Shows the label only while a conference is active in the room: joined when the tracked
     * session belongs to that room, ongoing otherwise. INVISIBLE keeps the row's layout space.
     */
    private void updateConferenceStatus(ChatRoomListItem roomListItem, ViewHolder holder) {
      if (conferenceManager.isConferenceActive(roomListItem.chatRoomID)) {
        holder.ongoingText.setVisibility(View.VISIBLE);
        if (joinedConferenceSession != null && joinedConferenceSession.getChatRoomId().equals(roomListItem.chatRoomID)) {
          holder.ongoingText.setText(R.string.conf_joined);
        } else {
          holder.ongoingText.setText(R.string.conf_ongoing);
        }
      } else {
        holder.ongoingText.setVisibility(View.INVISIBLE);
      }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ChatRoomListItem chatRoomItem = (ChatRoomListItem) getItem(position);
      View view;
      ViewHolder holder;

      if (convertView == null) {
        holder = new ViewHolder();
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_room_item, parent, false);
        holder.cardBackground = view.findViewById(R.id.carView);
        holder.avatarImage = view.findViewById(R.id.item_image);
        holder.titleText = view.findViewById(R.id.item_title);
        holder.contentText = view.findViewById(R.id.item_content);
        holder.timeText = view.findViewById(R.id.item_time);
        holder.unreadText = view.findViewById(R.id.tv_unread_count);
        holder.ongoingText = view.findViewById(R.id.tv_ongoing_conference);
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
      }

      // Caches both source and transformed avatar images on disk, so recycled rows reload from
      // cache.
      RequestOptions options = new RequestOptions()
          .diskCacheStrategy(DiskCacheStrategy.ALL);

      Glide.with(ChatRoomListActivity.this).load(chatRoomItem.roomIconPath).apply(options).into(holder.avatarImage);
      // Rooms that support conferencing get a title prefix; e.g. room "Sales" shows "[Conference]
      // Sales".
      if (conferenceManager.isConferenceSupported(chatRoomItem.chatRoomID)) {
        String label = "[Conference] " + chatRoomItem.chatRoomName;
        holder.titleText.setText(label);
      } else {
        holder.titleText.setText(chatRoomItem.chatRoomName);
      }
      holder.contentText.setText(chatRoomItem.lastMessageContent);
      holder.timeText.setText(chatRoomItem.roomLastUpdateDateStr);

      // The badge is hidden below 1 and shows the digits from 1 to 99, e.g. 42 shows "42"; from
      // 100 up it shows a fixed string resource.
      if (chatRoomItem.unreadMessageCount < 1) {
        holder.unreadText.setVisibility(View.INVISIBLE);
      } else if (chatRoomItem.unreadMessageCount < 100) {
        holder.unreadText.setVisibility(View.VISIBLE);
        holder.unreadText.setText(String.valueOf(chatRoomItem.unreadMessageCount));
      } else {
        holder.unreadText.setVisibility(View.VISIBLE);
        holder.unreadText.setText(R.string.too_many_unread);
      }

      updateConferenceStatus(chatRoomItem, holder);

      // Checked rows get the selection color, and the rest are reset to transparent because a
      // recycled view may still carry it.
      if (roomListView.isItemChecked(position)) {
        holder.cardBackground.setCardBackgroundColor(ContextCompat.getColor(ChatRoomListActivity.this, R.color.list_selected));
      } else {
        holder.cardBackground.setCardBackgroundColor(ContextCompat.getColor(ChatRoomListActivity.this, android.R.color.transparent));
      }
      return view;
    }
  }

  /**
   * Deletes rooms off the main thread. Only params[0] is read, so callers pass one array of rooms;
   * USER, GROUP and SMS rooms go to their own manager, and other types are skipped.
   */
  private class DeleteRoomsTask extends AsyncTask {
    @SafeVarargs
    protected final Void deleteRooms(ChatRoomListItem[]... params) {
      for (ChatRoomListItem room : params[0]) {
        String roomID = room.chatRoomID;
        IM800ChatRoom.ChatRoomType roomType = room.chatRoomType;
        if (roomType == IM800ChatRoom.ChatRoomType.USER) {
          singleUserRoomManager.deleteRoom(roomID);
        } else if (roomType == IM800ChatRoom.ChatRoomType.GROUP) {
          multiUserRoomManager.deleteRoom(roomID);
        } else if (roomType == IM800ChatRoom.ChatRoomType.SMS) {
          smsRoomManager.deleteRoom(roomID);
        }
      }
      return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return deleteRooms((ChatRoomListItem[][]) params);
    }
  }

  /**
   * Reloads roomList from the service and reapplies the current query; the adapter changes later,
   * when the filter publishes. Nothing happens before the service connects.
   */
  private void refreshRoomList() {
    if (service != null) {
      roomList = service.getChatRoomList();
      roomAdapter.getFilter().filter(queryText);
    }
  }

  /**
   * Zero unread clears the subtitle, one uses the singular string, and more formats message and
   * room counts, e.g. 5 messages across 2 rooms.
   */
  private void updateSubtitle() {
    if (getSupportActionBar() != null && service != null) {
      int unreadMessageCount = service.getUnreadChatMessagesCount();
      int unreadRoomCount = service.getUnreadChatRoomsCount();
      if (unreadMessageCount == 0) {
        getSupportActionBar().setSubtitle(null);
      } else if (unreadMessageCount == 1) {
        getSupportActionBar().setSubtitle(R.string.demo_chat_room_list_one_unread);
      } else {
        getSupportActionBar().setSubtitle(getString(R.string.demo_chat_room_list_multiple_unread,
            unreadMessageCount, unreadRoomCount));
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_list_activity);

    setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(R.string.demo_chat_room_list);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }

    // Selection mode is set only here, from the launch intent, and stays for the activity's
    // lifetime.
    if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SELECTION_MODE, false)) {
      selectionMode = true;
    }

    roomListView = findViewById(R.id.listView);
    roomAdapter = new ChatRoomAdapter(this);
    roomListView.setAdapter(roomAdapter);
    roomListView.setOnItemClickListener(this);
    // Multi-select and its action mode are enabled only when browsing, so picking a room is a
    // plain click.
    if (!selectionMode) {
      roomListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
      roomListView.setMultiChoiceModeListener(multiChoiceListener);
    }
    // The list stays empty until onServiceConnected runs.
    bindService(new Intent(this, AppM800Service.class), serviceConnection, Context.BIND_AUTO_CREATE);

    LocalBroadcastManager.getInstance(this)
        .registerReceiver(chatListReceiver, new IntentFilter("com.m800.demo.chat_list_updated"));

    multiUserRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
    singleUserRoomManager = M800SDK.getInstance().getSingleUserChatRoomManager();
    smsRoomManager = M800SDK.getInstance().getSMSChatRoomManager();
    conferenceManager = M800ConferenceManager.getInstance(getBaseContext());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // No menu or search in selection mode; returning false keeps the menu from being shown.
    if (selectionMode) {
      return false;
    }

    getMenuInflater().inflate(R.menu.chat_list_menu, menu);

    MenuItem searchMenuItem = menu.findItem(R.id.search);
    SearchView searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setOnQueryTextListener(this);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinds and unregisters to match the bind and the register done in onCreate.
    unbindService(serviceConnection);

    LocalBroadcastManager.getInstance(this).unregisterReceiver(chatListReceiver);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ChatRoomListItem room = (ChatRoomListItem) roomAdapter.getItem(position);
    if (room == null) {
      return;
    }

    // Picking returns the room ID and type, with RESULT_OK, in a copy of the launching intent; the
    // enum type is stored as a serializable extra.
    if (selectionMode) {
      Intent intent = new Intent(getIntent());
      intent.putExtra(EXTRA_SELECTED_ROOM_ID, room.chatRoomID);
      intent.putExtra(EXTRA_SELECTED_ROOM_TYPE, room.chatRoomType);
      setResult(Activity.RESULT_OK, intent);
      finish();
    } else {
      ChatRoomActivity.launch(this, room.chatRoomID, room.chatRoomType);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_create_room) {
      ChatRoomApiDemoActivity.launch(ChatRoomListActivity.this, null, IM800ChatRoom.ChatRoomType.GROUP,
          ApiBundleField.ApiTag.CreateChatRoomApi);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Detaches the listener while paused, and onResume reattaches it to whichever session is first
    // at that time.
    if (joinedConferenceSession != null) {
      joinedConferenceSession.removeCallSessionListener(callSessionListener);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    menu.findItem(R.id.menu_create_room).setVisible(false);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Every text change reloads from the service and refilters with the new text.
    queryText = newText;
    refreshRoomList();
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (service != null) {
      service.clearChatMessageNotification();
    }

    // Only the first joined conference session is tracked.
    List<IM800ConferenceSession> sessionList = conferenceManager.getJoinedConferenceSessions();
    // A different session triggers a redraw so the joined labels move. The listener is added on
    // every resume, which balances its removal in onPause.
    if (sessionList.size() > 0) {
      IM800ConferenceSession oldSession = joinedConferenceSession;
      joinedConferenceSession = sessionList.get(0);
      joinedConferenceSession.addCallSessionListener(callSessionListener);
      if (oldSession != joinedConferenceSession) {
        roomAdapter.notifyDataSetChanged();
      }
    } else if (joinedConferenceSession != null) {
      joinedConferenceSession = null;
      roomAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Search already acts on each text change, so submit adds nothing.
    return false;
  }

  /**
   * Redraws rows when the tracked session is destroyed or terminated so the conference labels are
   * recomputed; other states are ignored.
   */
  private class CallStateListener implements IM800CallSession.Listener {
    @Override
    public void onStateChange(IM800CallSession.State state) {
      switch (state) {
        case Destroyed:
        case Terminated:
          roomAdapter.notifyDataSetChanged();
          break;
      }
    }

    @Override
    public void onSpeakerToggled(boolean isSpeakerMode) {
    }
  }
}
