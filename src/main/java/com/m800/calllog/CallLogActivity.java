/*
 * Shows the call history as a list. On creation it fetches call messages from the SDK, groups them
 * into entries on an I/O thread through CallMessageHandler, and hands the result to the adapter. A
 * chat listener merges each new incoming or outgoing call message into the newest entry or adds
 * one above it. The clear menu item deletes the call messages in the background and empties the
 * list. The activity's callLogs and the adapter's copy keep the same order, which onClick relies
 * on, and Rx subscriptions are collected so onDestroy can cancel pending work.
 */
package com.m800.calllog;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800CallMessage;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CallLogActivity extends M800BaseActivity implements View.OnClickListener {

    private CompositeSubscription subscriptions;
    /**
     * Only new incoming and outgoing messages update the list; removal and data-change events are
     * ignored.
     */
    private IM800ChatMessageManager.Listener chatListener = new IM800ChatMessageManager.Listener() {
        @Override
        public void onNewIncomingChatMessage(IM800ChatMessage message, boolean isOffline) {
            handleNewChatMessage(message);
        }

        @Override
        public void onMessagesRemoved(String[] messageIDs) {

        }

        @Override
        public void onAllMessagesRemoved(String roomID) {

        }

        @Override
        public void onNewOutgoingChatMessage(IM800ChatMessage message) {
            handleNewChatMessage(message);
        }

        @Override
        public void onChatMessageDataChanged(String messageID, Bundle data) {

        }
    };
    private RecyclerView callList;
    private CallLogAdapter adapter;

    /**
     *  Stores all call log items.
     **/
    private List callLogs;

    private CallMessageHandler messageHandler;

    private IM800ChatMessageManager chatMessageManager;

    /**
     * Swaps in the new list and picks the adapter notice. After a single new message, the top
     * entry either was added or was merged. For example, 5 entries becoming 6 notifies an insert
     * at 0, while 5 staying 5 notifies a change at 0. A null list is ignored.
     */
    private void updateCallLogs(List newCallLogs, boolean isInitialLoading) {

        if (newCallLogs == null) {
            return;
        }

        // Worked out before callLogs is replaced; a first list with no earlier one counts as
        // grown.
        boolean modelUpdated = callLogs == null || callLogs.size() < newCallLogs.size();

        callLogs = newCallLogs;

        // The adapter copies the entries into its own list, so later changes to callLogs reach it
        // only through another setData.
        adapter.setData(newCallLogs);


        if (isInitialLoading) {
            adapter.notifyItemRangeInserted(0, newCallLogs.size());
        } else {
            if (modelUpdated) {
                adapter.notifyItemInserted(0);
            } else {
                adapter.notifyItemChanged(0);
            }
        }
    }


    /**
     * Grouping runs on an I/O thread and the result is applied on the main thread, where
     * updateCallLogs touches the adapter.
     */
    private void buildCallGroups(final List messages) {

        Subscription subscription = Observable.fromCallable(new Callable<List>() {
            @Override
            public List call() throws Exception {
                return messageHandler.handleCallGroupsWithMessages(messages);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(List list) {
                        updateCallLogs(list, true);
                    }
                });

        // Kept so onDestroy can drop a grouping result that is still pending.
        subscriptions.add(subscription);
    }

    private void handleNewChatMessage(final IM800ChatMessage chatMessage) {

        if (chatMessage.getContentType() == IM800ChatMessage.ContentType.Call) {
            // With neither subscribeOn nor observeOn, updateCallLogs also runs synchronously on
            // the delivering thread before subscribe returns.
            Subscription subscription = Observable.fromCallable(new Callable<List>() {

                @Override
                public List call() throws Exception {
                    // Runs on the main thread, where the listener is called, so each call message is
                    // grouped against the list the one before it left. A null list, before the first
                    // load ends, starts a new list.
                    return messageHandler.handleCallGroupsWithNewMessage((IM800CallMessage) chatMessage, callLogs);
                }
            }).subscribe(new Action1<List>() {
                @Override
                public void call(List callLogs) {
                    updateCallLogs(callLogs, false);
                }
            });
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onClick(View v) {
        // The row's layout position indexes callLogs directly, which holds only while callLogs and
        // the adapter's items have the same content.
        int position = callList.getChildLayoutPosition(v);
        CallLogEntry item = (CallLogEntry) callLogs.get(position);
        item.execute();
    }

    /**
     * The handler, manager and adapter are all set up before the listener is added and the history
     * is requested, since either callback can reach updateCallLogs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycler_view);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.call_log);
        }
        subscriptions = new CompositeSubscription();
        messageHandler = new CallMessageHandler(new SingleUserCallProfileLoader(),
                new ConferenceCallProfileLoader(M800SDK.getInstance().getMultiUserChatRoomManager()),
                new CallSessionAction(M800CallSessionManager.getInstance()),
                new ConferenceCallAction(this));
        chatMessageManager = M800SDK.getInstance().getChatMessageManager();
        adapter = new CallLogAdapter();
        callList = findViewById(R.id.list);
        callList.setAdapter(adapter);
        callList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        chatMessageManager.addChatMessageListener(chatListener);
        chatMessageManager.getChatMessages(null, 100, IM800ChatMessageManager.MessageRetrievalType.Call, true, new IM800ChatMessageManager.RetrieveMessageCallback() {
            @Override
            public void onMessageRetrieved(List messages, M800PacketError tsExtendedError) {
                // A result that arrives after the activity has begun finishing is dropped.
                if (!isFinishing()) {
                    buildCallGroups(messages);
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calllog_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing the adapter detaches it, which runs its onDetachedFromRecyclerView and cancels
        // the profile loads it started.
        callList.setAdapter(null);
        // Removed before the subscriptions end, so no new message reaches updateCallLogs during
        // teardown.
        chatMessageManager.removeChatMessageListener(chatListener);
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_clear_call_log) {
            new ClearCallLogTask().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes call messages off the main thread, then clears the list on the main thread when
     * anything was removed.
     */
    private class ClearCallLogTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            return chatMessageManager.removeMessages(null, IM800ChatMessageManager.MessageRetrievalType.Call);
        }

        @Override
        protected void onPostExecute(Integer effectedGroupCount) {
            // Nothing changes when no group was affected or when the history has not loaded yet.
            if (effectedGroupCount > 0 && callLogs != null) {
                // Counted before clearing, since the removal notice needs the number of rows that
                // were shown.
                int logCount = callLogs.size();
                callLogs.clear();
                adapter.clearData();
                adapter.notifyItemRangeRemoved(0, logCount);
            }
        }
    }


    private class CallLogAdapter extends RecyclerView.Adapter {

        /**
         * Profiles keyed by peer ID, so a peer already loaded binds at once in any row; a peer
         * still loading may be requested again by another row.
         */
        private Map<String, ProfileItem> profileCache;

        private List<CallLogEntry> items;

        /**
         * Holds the rows' profile loads so they can be cancelled together when the adapter leaves
         * the RecyclerView.
         */
        private CompositeSubscription subscriptions;

        private CallLogAdapter() {
            this.items = new ArrayList<>();
            this.profileCache = new HashMap<>();
            this.subscriptions = new CompositeSubscription();
        }

        private void clearData() {
            items.clear();
        }

        /**
         * Runs the entry's own profile load on an I/O thread, then caches the result under the
         * peer ID and binds it on the main thread. An entry that returns no observable leaves the
         * holder with no load.
         */
        private void loadProfile(final CallLogEntry entry, final CallLogViewHolder holder) {

            final String peerId = entry.getPeerId();

            Observable<ProfileItem> profileObservable = entry.loadProfile();

            if (profileObservable != null) {

                // Stored on the holder so a later bind of the same holder can cancel it.
                holder.profileSubscription = profileObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ProfileItem>() {
                            @Override
                            public void call(ProfileItem userProfile) {
                                profileCache.put(peerId, userProfile);
                                bindProfileView(userProfile, holder);
                            }
                        });
            } else {
                holder.profileSubscription = null;
            }

            if (holder.profileSubscription != null) {
                subscriptions.add(holder.profileSubscription);
            }
        }

        private void bindProfileView(ProfileItem item, CallLogViewHolder holder) {

            // With ALL, Glide keeps both the source image and the resized one on disk for reuse.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            holder.titleView.setText(item.getProfileName());
            Glide
                    .with(CallLogActivity.this)
                    .load(item.getProfileImageUrl())
                    .apply(options)
                    .into(holder.avatarView);

        }


        /**
         * Replaces the contents rather than the list object, so the adapter never holds the
         * caller's list.
         */
        private void setData(List data) {
            this.items.clear();
            this.items.addAll(data);
        }

        public void bindCallLogItem(CallLogViewHolder holder, int position) {

            // Release the pending profile load, so the reused holder is not updated by it.
            if (holder.profileSubscription != null && !holder.profileSubscription.isUnsubscribed()) {
                // In RxJava 1, removing a subscription from a CompositeSubscription also
                // unsubscribes it, which is what stops the stale load.
                subscriptions.remove(holder.profileSubscription);
            }

            CallLogEntry item = this.items.get(position);

            boolean incomingCall = item.getDirection() == IM800ChatMessage.Direction.Incoming;
            boolean hasVideo = item.hasVideo();


            // Show call direction tag info.
            StringBuilder builder = new StringBuilder();

            // The time text is the entry's retry count, a space, then the formatted end time.
            builder.append(item.getRetryCount());
            builder.append(" ");
            builder.append(DateUtil.formatDateForAlbum(
                    new Date(item.getEndTime()),
                     getApplicationContext()));

            holder.timeView.setText(builder.toString());

            // Show profile information.
            // Use the cached profile first, otherwise load it.
            ProfileItem profileItem = this.profileCache.get(item.getPeerId());

            if (profileItem != null) {
                bindProfileView(profileItem, holder);
            } else {
                loadProfile(item, holder);
            }

            // Show missed call or talked call icon.
            boolean hasMissed = item.isMissed();
            // Missed calls use red icons and hide the duration. Other calls restore the grey icons
            // and make the duration visible again, since a reused row may have hidden it.
            if (hasMissed) {
                holder.videoIcon.setImageResource(R.drawable.icon_call_log_big_red_video);
                holder.directionIcon.setImageResource(incomingCall ? R.drawable.icon_call_log_big_red_in : R.drawable.icon_call_log_big_red_out);
                // Hide duration view for missed call.
                holder.durationView.setVisibility(View.GONE);

            } else {
                holder.videoIcon.setImageResource(R.drawable.icon_call_log_big_grey_video);
                holder.directionIcon.setImageResource(incomingCall ? R.drawable.icon_call_log_big_grey_in : R.drawable.icon_call_log_big_grey_out);
                holder.durationView.setTextColor(Color.BLACK);
                holder.durationView.setVisibility(View.VISIBLE);
            }

            holder.videoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

            // Show duration.
            long totalDuration = item.getDuration() / 1000;
            long mins = totalDuration / 60;
            long seconds = totalDuration % 60;
            String duration = String.format(Locale.getDefault(), "%02d:%02d", mins, seconds);
            holder.durationView.setText(duration);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.layout_call_log_new, parent, false);
            // Each row reports clicks to the activity, which maps the view back to its position.
            v.setOnClickListener(CallLogActivity.this);
            return new CallLogViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCallLogItem((CallLogViewHolder) holder, position);
        }


        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            // The composite stays unsubscribed from here on, so any load added later is cancelled
            // as soon as it is added.
            subscriptions.unsubscribe();
        }

        class CallLogViewHolder extends RecyclerView.ViewHolder {
            /**
             * The profile load started for the entry last bound to this row, or null when none was
             * started.
             */
            private Subscription profileSubscription;
            private TextView titleView;
            private ImageView avatarView;
            private TextView durationView;
            private TextView timeView;
            private ImageView videoIcon;
            private ImageView directionIcon;

            public CallLogViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_title);
                avatarView = itemView.findViewById(R.id.item_image);
                durationView = itemView.findViewById(R.id.duration);
                timeView = itemView.findViewById(R.id.item_time);
                videoIcon = itemView.findViewById(R.id.video_call_icon);
                directionIcon = itemView.findViewById(R.id.call_direction);
            }

        }
    }

}
