/*
 * Shows one contact's profile and handles the actions a user can take on it: chat, calls, block,
 * report and delete. onCreate reads the contact from the launching intent, fills the views,
 * registers for presence updates and binds the app service. Once the service connects, the
 * last-seen time is either queried at once or deferred until a local connection-changed broadcast
 * reports a live connection. Block, report and remove go through the SDK user manager
 * asynchronously, and their callback classes re-enable the menu items and update the shared
 * blocked flag and views. Chat room ids are cached in fields, so a second tap reuses the room
 * instead of creating another.
 */
package com.m800.contact;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.chat.ChatRoomActivity;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.service.AppM800Service;
import com.m800.utils.DateUtil;
import com.m800.utils.DialogUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Acts as its own click listener for the profile buttons and images, and as a presence listener
 * that is registered with the user manager for the lifetime of the screen.
 */
public class M800ContactInfoActivity extends M800BaseActivity implements View.OnClickListener, IM800UserManager.UserPresenceListener {
    /**
     * Intent extra key under which callers pass the contact; the value must be a Serializable
     * implementing IM800Contact, or the profile section is hidden.
     */
    public static final String EXTRA_M800_CONTACT = "M800_contact";
    private static final String TAG = M800ContactInfoActivity.class.getSimpleName();
    private IM800UserManager userManager;
    private IM800Contact contact;
    /**
     * Chat room ids cached after the first successful creation; they stay null until then, which
     * makes openUserChat and openSmsChat create a room.
     */
    private String singleChatRoomId;
    private String smsChatRoomId;
    private AppM800Service service;
    /**
     * Mirrors the contact's blocked state; onPrepareOptionsMenu reads it to choose Block or
     * Unblock, and it is set only in onCreate and BlockUserCallback.success.
     */
    private boolean blocked;
    private TextView lastSeenView;
    private View blockedView;
    /**
     * Menu items captured in onCreateOptionsMenu so that pending report and block calls can
     * disable them and their callbacks can re-enable them.
     */
    private MenuItem reportMenuItem;
    private MenuItem blockMenuItem;

    /**
     * Links the bound service to the last-seen query, because the service must be available before
     * its connection state can be checked.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");
            AppM800Service.AppM800Binder binder = (AppM800Service.AppM800Binder) iBinder;
            service = binder.getService();
            // Runs only after service has been assigned, since queryLastSeenWhenConnected
            // dereferences it.
            queryLastSeenWhenConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected");
            service = null;
        }
    };

    /**
     * One-shot receiver: it waits for the first connected broadcast, issues the last-seen query,
     * then unregisters itself, so later reconnects do not query again.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.demo.m800.action.connection_changed")) {
                // A missing extra counts as disconnected, so the receiver stays registered and
                // keeps waiting.
                boolean connected = intent.getBooleanExtra("isConnected", false);
                if (connected) {
                    userManager.queryLastSeen(contact.getUserProfile().getJID(), new LastSeenCallback());
                    LocalBroadcastManager.getInstance(M800ContactInfoActivity.this).unregisterReceiver(this);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m800_user_info);

        // Enable toolbar and back button
        Toolbar toolbar = findViewById(R.id.user_info_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.contact);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

        // Bound before the contact check so that onDestroy can always unbind, even when the
        // profile is hidden.
        bindService(new Intent(this, AppM800Service.class), serviceConnection, Context.BIND_AUTO_CREATE);

        Intent intent = getIntent();
        Serializable serializable = null;
        if (intent != null) {
            serializable = intent.getSerializableExtra(EXTRA_M800_CONTACT);
        }

        // Covers both a missing extra and a wrong type; contact then stays null, which
        // onOptionsItemSelected and queryLastSeenWhenConnected check for.
        if (!(serializable instanceof IM800Contact)) {
            findViewById(R.id.profile_container).setVisibility(View.GONE);
            return;
        }


        ImageView coverImageView = findViewById(R.id.iv_cover);
        ImageView profileImageView = findViewById(R.id.iv_profile);
        ImageView videoCallerIdView = findViewById(R.id.iv_video_caller_id);
        TextView nameView = findViewById(R.id.tv_name);
        TextView statusView = findViewById(R.id.tv_status);
        View chatView = findViewById(R.id.btn_im);
        View onnetCall = findViewById(R.id.btn_onnet_call);
        View phoneRow = findViewById(R.id.phone_number_row);
        TextView number = findViewById(R.id.tv_profile_phone_number);
        TextView subscription = findViewById(R.id.tv_subscription_status);
        lastSeenView = findViewById(R.id.tv_last_seen);
        blockedView = findViewById(R.id.iv_block);
        // Assigned only on the valid-contact path, which is why onDestroy checks it for null
        // before removing the presence listener.
        userManager = M800SDK.getInstance().getUserManager();

        contact = (IM800Contact) serializable;

        loadImage(contact.getUserProfile().getCoverImageURL(), coverImageView);
        loadImage(contact.getUserProfile().getProfileImageURL(), profileImageView);
        loadImage(contact.getUserProfile().getVideoThumbnailURL(), videoCallerIdView);

        coverImageView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        videoCallerIdView.setOnClickListener(this);

        // The initial blocked state comes from the user manager; later changes arrive only through
        // BlockUserCallback.
        blocked = userManager.isM800UserBlocked(contact.getUserProfile().getJID());
        blockedView.setVisibility(blocked ? View.VISIBLE : View.GONE);

        nameView.setText(contact.getUserProfile().getName());

        String status = contact.getStatus();
        if (TextUtils.isEmpty(status)) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setText(status);
        }

        chatView.setOnClickListener(this);
        onnetCall.setOnClickListener(this);

        // The phone row is made visible only when a number exists; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            phoneRow.setVisibility(View.VISIBLE);
            number.setText(contact.getPhoneNumber());
        }

        // Subscription status 1 is labelled To; every other value, including 0, is labelled Both.
        subscription.setText(contact.getSubscriptionStatus() == 1 ? "To" : "Both");

        // Removed again in onDestroy; until then onPresenceChanged receives updates for any user
        // and filters them by JID.
        userManager.addUserPresenceListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m800_contact_menu, menu);
        reportMenuItem = menu.findItem(R.id.menu_report);
        blockMenuItem = menu.findItem(R.id.menu_block);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (userManager != null) {
            userManager.removeUserPresenceListener(this);
        }
        // The receiver may never have been registered, or may already have unregistered itself
        // after firing, so any exception from unregistering is ignored.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no contact loaded, every item except Up is consumed without action, because all the
        // other handlers read contact.
        if (contact == null && item.getItemId() != android.R.id.home) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_delete:
                confirmDelete();
                return true;
            case R.id.menu_report:
                showReportDialog();
                return true;
            case R.id.menu_block:
                confirmBlock();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (blocked) {
            blockMenuItem.setTitle(R.string.unblock);
        } else {
            blockMenuItem.setTitle(R.string.block);
        }
        return true;
    }

    @Override
    public void onPresenceChanged(String jid, IM800UserManager.UserPresence userPresence) {
        // Events for other users are ignored; a match is formatted against the current time rather
        // than a last-seen date.
        if (TextUtils.equals(jid, contact.getUserProfile().getJID())) {
            lastSeenView.setText(DateUtil.formatLastSeen(this, userPresence, new Date()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_im:
                openUserChat();
                break;
            case R.id.btn_onnet_call:
                M800CallSessionManager.getInstance().makeOnnetCall(contact.getUserProfile().getJID(), IM800CallSession.Media.AUDIO);
                break;
            case R.id.btn_offnet_call:
                // Offnet calls dial the contact's phone number and pass the native contact id
                // converted to a string.
                M800CallSessionManager.getInstance().makeOffnetCall(contact.getPhoneNumber(), String.valueOf(contact.getNativeContactID()));
                break;
            case R.id.btn_sms:
                openSmsChat();
                break;
            case R.id.iv_cover:
                openImage(contact.getUserProfile().getCoverImageURL());
                break;
            case R.id.iv_profile:
                openImage(contact.getUserProfile().getProfileImageURL());
                break;
            case R.id.iv_video_caller_id:
                openVideo(contact.getUserProfile().getVideoURL());
                break;
        }
    }

    /**
     * Disables the block item until BlockUserCallback answers, so a second request cannot be sent
     * while one is in flight; the direction is chosen from the current blocked flag.
     */
    private void toggleBlock() {
        blockMenuItem.setEnabled(false);
        if (blocked) {
            userManager.unblockM800User(contact.getUserProfile().getJID(), new BlockUserCallback());
        } else {
            userManager.blockM800User(contact.getUserProfile().getJID(), new BlockUserCallback());
        }
    }



    /**
     * Creates a single-user room for the contact's JID asynchronously; on success the id is cached
     * and the chat opens, while on error it is only logged and the next tap tries again.
     */
    private void createUserChatRoom() {
        IM800SingleUserChatRoomManager chatRoomManager = M800SDK.getInstance().getSingleUserChatRoomManager();
        chatRoomManager.createChatRoom(contact.getUserProfile().getJID(), new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
            @Override
            public void complete(String chatroomid, String s1) {
                singleChatRoomId = chatroomid;
                ChatRoomActivity.launch(M800ContactInfoActivity.this, singleChatRoomId, IM800ChatRoom.ChatRoomType.USER);
            }

            @Override
            public void error(String chatroomid, M800ChatRoomError error, String s1) {
                Log.e(TAG, "Failed to create single chat room, msg = " + s1);
            }
        });
    }

    /**
     * Follows the same flow as createUserChatRoom, but is keyed by phone number and opens an SMS
     * room.
     */
    private void createSmsChatRoom() {
        IM800SMSChatRoomManager smsChatRoomManager = M800SDK.getInstance().getSMSChatRoomManager();
        smsChatRoomManager.createChatRoom(contact.getPhoneNumber(), new IM800SMSChatRoomManager.CreateSMSChatRoomCallback() {
            @Override
            public void complete(String chatroomid, String s1) {
                smsChatRoomId = chatroomid;
                ChatRoomActivity.launch(M800ContactInfoActivity.this, smsChatRoomId, IM800ChatRoom.ChatRoomType.SMS);
            }

            @Override
            public void error(String chatroomid, M800ChatRoomError error, String s1) {
                Log.e(TAG, "Failed to create SMS chat room, msg = " + s1);
            }
        });
    }

    private void openUserChat() {
        if (singleChatRoomId != null) {
            ChatRoomActivity.launch(this, singleChatRoomId, IM800ChatRoom.ChatRoomType.USER);
        } else {
            createUserChatRoom();
        }
    }

    private void openSmsChat() {
        if (smsChatRoomId != null) {
            ChatRoomActivity.launch(this, smsChatRoomId, IM800ChatRoom.ChatRoomType.SMS);
        } else {
            createSmsChatRoom();
        }
    }

    /**
     * Null or empty URLs are ignored; otherwise a viewer is asked to show the URL with a generic
     * image MIME type.
     */
    private void openImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(url), "image/*");
        startActivity(intent);
    }

    /**
     * Unlike openImage, no MIME type is set, so the handling activity is matched from the URI
     * alone.
     */
    private void openVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Empty URLs leave whatever image the layout gives the view; other URLs load through Glide,
     * which caches both source and transformed images on disk.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }

    /**
     * Needs both a contact and a connected service; if the SDK is not connected yet, the query is
     * deferred to connectionReceiver.
     */
    private void queryLastSeenWhenConnected() {
        if (contact == null) {
            return;
        }
        if (service.isConnectedToM800()) {
            userManager.queryLastSeen(contact.getUserProfile().getJID(), new LastSeenCallback());
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, new IntentFilter("com.demo.m800.action.connection_changed"));
        }
    }

    /**
     * The report item stays disabled until ReportUserCallback.error re-enables it; on success it
     * stays disabled for the rest of the screen's life.
     */
    private void reportUser(String text) {
        reportMenuItem.setEnabled(false);
        userManager.reportM800User(contact.getUserProfile().getJID(), text, new ReportUserCallback());
    }

    /**
     * Confirming only calls toggleBlock, so the same title and message are shown whether the
     * action blocks or unblocks.
     */
    private void confirmBlock() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.block)
                .setMessage(R.string.block_user_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toggleBlock();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show();
    }

    /**
     * On confirmation the removal runs in RemoveContactTask, because removeM800Contact returns its
     * result synchronously.
     */
    private void confirmDelete() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.DELETE)
                .setMessage(R.string.remove_contact_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new RemoveContactTask().execute();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show();
    }

    /**
     * Collects a free-text reason; only the positive button leads to reportUser.
     */
    private void showReportDialog() {
        DialogUtils.launchEditTextDialog(this, getString(R.string.report), null, -1,
                true, DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(String text) {
                        Log.d(TAG, "<showReportConfirmDialog> reason = " + text);
                        reportUser(text);
                    }
                });
    }

    /**
     * Writes the result to lastSeenView; errors are only logged and leave the view as it was.
     */
    private class LastSeenCallback implements IM800UserManager.QueryLastSeenCallback {

        @Override
        public void onComplete(String jid, IM800UserManager.UserPresence userPresence, Date lastSeenDate) {
            Log.d(TAG, "Query last seen onComplete, presence = " + userPresence.name());
            lastSeenView.setText(DateUtil.formatLastSeen(M800ContactInfoActivity.this, userPresence, lastSeenDate));
        }

        @Override
        public void onError(String jid, M800Error error) {
            Log.d(TAG, "Query last seen onError");
        }
    }

    /**
     * Both outcomes re-enable the block item; only success updates the blocked flag, the menu
     * title through invalidateOptionsMenu, and the blocked badge.
     */
    private class BlockUserCallback implements IM800UserManager.BlockM800UserCallback {

        @Override
        public void error(String s, M800PacketError error, String s1) {
            Log.d(TAG, "Failed to block/unblock! Error msg: " + s1);
            Toast.makeText(M800ContactInfoActivity.this, "Failed to block/unblock! Error msg: " + s1, Toast.LENGTH_SHORT).show();
            blockMenuItem.setEnabled(true);
        }

        @Override
        public void success(String s, boolean blocked) {
            Log.d(TAG, "Block/Unblocked success! isBlocked = " + blocked);
            blockMenuItem.setEnabled(true);
            // The callback parameter shadows the field, so the assignment must be qualified with
            // the outer instance.
            M800ContactInfoActivity.this.blocked = blocked;
            M800ContactInfoActivity.this.invalidateOptionsMenu();
            blockedView.setVisibility(blocked ? View.VISIBLE : View.GONE);
        }
    }

    private class ReportUserCallback implements IM800UserManager.ReportM800UserCallback {

        @Override
        public void error(String s, M800PacketError error, String s1) {
            Log.e(TAG, "Failed to report user! Error msg: " + s1);
            Toast.makeText(M800ContactInfoActivity.this, "Failed to report user! Error msg: " + s1, Toast.LENGTH_SHORT).show();
            reportMenuItem.setEnabled(true);
        }

        @Override
        public void success(String s) {
            Log.d(TAG, "Report success!");
            Toast.makeText(M800ContactInfoActivity.this, "Report success!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the blocking remove call off the main thread and handles the result on it: NO_ERROR
     * closes the screen, and any other value shows its name in an error dialog.
     */
    private class RemoveContactTask extends AsyncTask<Void, Void, M800PacketError> {

        @Override
        protected M800PacketError doInBackground(Void... voids) {
            return removeContact();
        }

        @Override
        protected void onPostExecute(M800PacketError packetError) {
            handleRemoveResult(packetError);
        }

        protected M800PacketError removeContact() {
            String jid = contact.getUserProfile().getJID();
            return userManager.removeM800Contact(jid);
        }

        protected void handleRemoveResult(M800PacketError packetError) {
            if (packetError == M800PacketError.NO_ERROR) {
                finish();
            } else {
                Log.e(TAG, "Failed to remove contact");
                String msg = "Failed to remove contact, error: " + packetError.name();
                AlertDialog dialog = new AlertDialog.Builder(M800ContactInfoActivity.this)
                        .setTitle(R.string.error)
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }
}
