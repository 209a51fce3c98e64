/*
 * Shows another user's profile and runs the add-contact flow with them. The intent carries either
 * a user profile or an add-contact request. onCreate reads these extras and finishes if neither is
 * present or if the JID belongs to the signed-in user; otherwise it fills the views and, when
 * needed, loads the profile from UserProfileCache and asks the SDK for an existing contact or a
 * pending request. Background SDK calls run on RxJava io threads and deliver results on the main
 * thread, and every subscription goes into one CompositeSubscription that onDestroy unsubscribes.
 * Sending or accepting a request registers the activity as a user-manager listener, so that a
 * later completion or sync event can move on to the contact screen; onDestroy unregisters it.
 */
package com.m800.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.m800.chat.ChatRoomActivity;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.M800AddContactRequest;
import com.m800.utils.DialogUtils;

import java.io.Serializable;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Handles clicks for every button and image in the layout. It is also the user-manager listener,
 * added only after a request is sent or accepted.
 */
public class M800UserInfoActivity extends M800BaseActivity implements View.OnClickListener,
        IM800UserManager.Listener {
    private static final String TAG = "M800UserInfoActivity";
    /**
     * Intent key for a Serializable IM800UserProfile; onCreate ignores the value if it is of any
     * other type.
     */
    public static final String EXTRA_USER_PROFILE = "M800_user_profile";
    /**
     * Intent key for a Serializable M800AddContactRequest; either this or the profile extra must
     * be present.
     */
    public static final String EXTRA_ADD_CONTACT_REQUEST = "M800_add_contact_request";
    /**
     * Key under which the other user's JID is returned in the result intent after a successful
     * accept or decline.
     */
    public static final String EXTRA_USER_JID = "M800_user_jid";

    private ImageView coverImageView;
    private ImageView profileImageView;
    private ImageView videoThumbnailView;
    /**
     * Visible only while isBlocked is true; set in initViews and in BlockUserCallback.success.
     */
    private View blockedBanner;
    private TextView nameView, statusView, addFriendButton, addFriendReasonView;
    private View acceptRequestButton, declineRequestButton;
    /**
     * Assigned in onCreateOptionsMenu and null before that; toggleBlockUser, reportUser and
     * onPrepareOptionsMenu dereference them.
     */
    private MenuItem reportMenuItem, blockMenuItem;

    /**
     * userJid is the other user's JID, not the signed-in user's. chatRoomId stays null until
     * createChatRoom succeeds.
     */
    private String userJid, chatRoomId;
    private IM800UserProfile userProfile;
    /**
     * Null means no pending request in either direction; updateAddFriendState derives the button
     * layout from it.
     */
    private M800AddContactRequest addContactRequest;
    private IM800UserManager userManager;
    private CompositeSubscription subscriptions;
    /**
     * Chooses between block and unblock in toggleBlockUser, and sets the menu title in
     * onPrepareOptionsMenu.
     */
    private boolean isBlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m800_user_info);

        Toolbar toolbar = findViewById(R.id.user_info_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.user_info_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Check and store M800UserProfile & M800AddContactRequest
        if (getIntent() != null) {
            // A missing extra returns null, and instanceof is false for null, so absent or wrongly
            // typed values leave the field null.
            Object object = getIntent().getSerializableExtra(EXTRA_USER_PROFILE);
            if (object instanceof IM800UserProfile) {
                userProfile = (IM800UserProfile) object;
            }

            object = getIntent().getSerializableExtra(EXTRA_ADD_CONTACT_REQUEST);
            if (object instanceof M800AddContactRequest) {
                addContactRequest = (M800AddContactRequest) object;
            }
        }
        // Both fields are created before the early finish() calls below, because onDestroy still
        // runs after finish() and dereferences them.
        subscriptions = new CompositeSubscription();
        userManager = M800SDK.getInstance().getUserManager();

        // At least one extra is needed, since the JID comes from one of them.
        if (userProfile == null && addContactRequest == null) {
            Log.e(TAG, "Failed to get IM800UserProfile & mAddContactRequest from intent!");
            finish();
            return;
        }

        // This local variable holds the signed-in user's JID and shadows the field, which is
        // assigned on the next line.
        String userJid = M800SDK.getInstance().getUserJID();
        // When both extras are present, the profile's JID wins over the request's.
        this.userJid = (userProfile == null) ? addContactRequest.getJID() : userProfile.getJID();
        // TextUtils.equals treats two nulls as equal and one null as unequal. The screen refuses
        // to show the user's own profile.
        if (TextUtils.equals(userJid, this.userJid)) {
            Toast.makeText(this, R.string.find_contact_failed_your_self, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        coverImageView = findViewById(R.id.iv_cover);
        profileImageView = findViewById(R.id.iv_profile);
        videoThumbnailView = findViewById(R.id.iv_video_caller_id);
        blockedBanner = findViewById(R.id.iv_block);
        nameView = findViewById(R.id.tv_name);
        statusView = (TextView) findViewById(R.id.tv_status);

        View chatButton = findViewById(R.id.btn_im);
        View onnetButton = findViewById(R.id.btn_onnet_call);
        addFriendButton = (TextView) findViewById(R.id.btn_add_friend);
        acceptRequestButton = findViewById(R.id.btn_accept_add_friend);
        declineRequestButton = findViewById(R.id.btn_decline_add_friend);
        addFriendReasonView = (TextView) findViewById(R.id.tv_add_friend_reason);

        chatButton.setOnClickListener(this);
        onnetButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        acceptRequestButton.setOnClickListener(this);
        declineRequestButton.setOnClickListener(this);

        // With no profile, initViews returns at once and runs again when the cache delivers one.
        // updateAddFriendState shows an enabled Add button when no request was passed.
        initViews();
        updateAddFriendState();

        // Check if user profile exists
        if (userProfile == null) {
            // Each non-null profile the cache emits replaces the field and redraws the views; null
            // emissions are ignored. The refresh call below asks the cache to fetch this JID.
            Subscription subscription = UserProfileCache.getInstance().get(this.userJid)
                    .subscribe(new Action1<IM800UserProfile>() {
                        @Override
                        public void call(IM800UserProfile userProfile) {
                            if (userProfile != null) {
                                M800UserInfoActivity.this.userProfile = userProfile;
                                initViews();
                            }
                        }
                    });
            subscriptions.add(subscription);
            UserProfileCache.getInstance().refresh(this.userJid, true);
        }

        // Query & check if M800AddContactRequest exists
        if (addContactRequest == null) {
            // The lookup runs only when no request came in the intent. It chains into
            // queryAddContactRequest when no contact exists.
            openContactInfoIfExists();
        }
    }

    // Private method definitions.
    private void initViews() {
        // Runs from onCreate and again from the cache callback, so it must tolerate being called
        // before the profile is known.
        if (userProfile == null) {
            Log.d(TAG, "User profile is null, quit <initViews>");
            return;
        }
        // loadImage skips empty URLs, so views without a URL keep whatever the layout shows.
        loadImage(userProfile.getCoverImageURL(), coverImageView);
        loadImage(userProfile.getProfileImageURL(), profileImageView);
        loadImage(userProfile.getVideoThumbnailURL(), videoThumbnailView);
        // The image click listeners are attached only here, once a profile exists, because onClick
        // reads userProfile for these three view ids.
        coverImageView.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        videoThumbnailView.setOnClickListener(this);

        // The blocked state is read from the user manager at draw time and kept in isBlocked for
        // the menu and for toggling.
        isBlocked = userManager.isM800UserBlocked(userProfile.getJID());
        blockedBanner.setVisibility(isBlocked ? View.VISIBLE : View.GONE);

        nameView.setText(userProfile.getName());
        statusView.setText(userProfile
                .getStatus());
    }

    /**
     * Maps addContactRequest to one of three layouts: accept and decline buttons plus an optional
     * reason for Incoming, a disabled "sent" button for Outgoing, and an enabled Add button when
     * there is no request. A request with any other direction leaves the views unchanged.
     */
    private void updateAddFriendState() {
        if (addContactRequest != null) {
            if (addContactRequest.getDirection() == M800AddContactRequest.Direction.Incoming) {
                addFriendButton.setVisibility(View.GONE);
                acceptRequestButton.setVisibility(View.VISIBLE);
                declineRequestButton.setVisibility(View.VISIBLE);
                // The reason row is shown only for a non-empty reason, so an empty or null reason
                // hides it.
                if (!TextUtils.isEmpty(addContactRequest.getReason())) {
                    addFriendReasonView.setText(addContactRequest.getReason());
                    addFriendReasonView.setVisibility(View.VISIBLE);
                } else {
                    addFriendReasonView.setVisibility(View.GONE);
                }
            } else if (addContactRequest.getDirection() == M800AddContactRequest.Direction.Outgoing) {
                addFriendButton.setVisibility(View.VISIBLE);
                addFriendButton.setEnabled(false);
                addFriendButton.setText(R.string.friend_request_sent);
                acceptRequestButton.setVisibility(View.GONE);
                declineRequestButton.setVisibility(View.GONE);
                addFriendReasonView.setVisibility(View.GONE);
            }
        } else {
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setEnabled(true);
            addFriendButton.setText(R.string.add);
            acceptRequestButton.setVisibility(View.GONE);
            declineRequestButton.setVisibility(View.GONE);
            addFriendReasonView.setVisibility(View.GONE);
        }
    }

    private void openChatRoom() {
        // The first successful createChatRoom() stores the room id, so later taps open it
        // directly instead of creating again.
        if (chatRoomId != null) {
            ChatRoomActivity.launch(this, chatRoomId, IM800ChatRoom.ChatRoomType.USER);
        } else {
            createChatRoom();
        }
    }

    private void openContactInfoIfExists() {
        Subscription subscription = Observable
                .fromCallable(new Callable<IM800Contact>() {
                    @Override
                    public IM800Contact call() {
                        return userManager.findM800ContactByJID(userJid);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IM800Contact>() {
                    @Override
                    public void call(IM800Contact contact) {
                        // An existing contact hands off to M800ContactInfoActivity under the
                        // "M800_contact" key and closes this screen. Otherwise the flow falls back
                        // to looking for a pending request.
                        if (contact != null) {
                            // If exists open contact info activity & finish current
                            Log.d(TAG, "Found IM800Contact with JID " + userJid);
                            Intent intent = new Intent(M800UserInfoActivity.this,
                                    M800ContactInfoActivity.class);
                            intent.putExtra("M800_contact", contact);
                            startActivity(intent);
                            M800UserInfoActivity.this.finish();
                        } else {
                            Log.i(TAG, "Cannot find IM800Contact with JID " + userJid);
                            queryAddContactRequest();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void queryAddContactRequest() {
        Subscription subscription = Observable
                .fromCallable(new Callable<M800AddContactRequest>() {
                    @Override
                    public M800AddContactRequest call() {
                        // Incoming is checked first, so when requests exist in both directions the
                        // user is offered accept and decline rather than the "sent" state.
                        M800AddContactRequest addContactRequest = userManager.getAddContactRequest(
                                userJid, M800AddContactRequest.Direction.Incoming);
                        if (addContactRequest == null) {
                            addContactRequest = userManager.getAddContactRequest(
                                    userJid, M800AddContactRequest.Direction.Outgoing);
                        }
                        return addContactRequest;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<M800AddContactRequest>() {
                    @Override
                    public void call(M800AddContactRequest request) {
                        if (request != null) {
                            addContactRequest = request;
                            updateAddFriendState();
                        } else {
                            // No request in either direction leaves the Add button visible,
                            // matching the state updateAddFriendState already set.
                            addFriendButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void showBlockDialog() {
        // OK triggers toggleBlockUser; the negative button only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.block)
                .setMessage(R.string.block_user_tip)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toggleBlockUser();
                    }
                }).setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show();
    }

    private void toggleBlockUser() {
        // The item stays disabled until BlockUserCallback re-enables it on success or error, so a
        // second toggle cannot start while one is in flight.
        blockMenuItem.setEnabled(false);
        if (isBlocked) {
            userManager.unblockM800User(userJid, new BlockUserCallback());
        } else {
            userManager.blockM800User(userJid, new BlockUserCallback());
        }
    }

    private void showReportDialog() {
        // The text entered in the dialog is passed unchanged to reportUser as the reason.
        DialogUtils.launchEditTextDialog(this, getString(R.string.report), null, -1,
                true, DialogUtils.TextInputType.Text,
                new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onPositiveButtonClicked(String dialogInput) {
                Log.d(TAG, "<showReportConfirmDialog> reason = " + dialogInput);
                reportUser(dialogInput);
            }
        });
    }

    private void createChatRoom() {
        // On success the room id is stored, so openChatRoom reuses it on later taps. On error the
        // failure is only logged and the next tap tries again.
        M800SDK.getInstance().getSingleUserChatRoomManager().createChatRoom(userJid,
                new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
            @Override
            public void complete(String chatRoomId, String jid) {
                M800UserInfoActivity.this.chatRoomId = chatRoomId;
                ChatRoomActivity.launch(M800UserInfoActivity.this,
                        M800UserInfoActivity.this.chatRoomId, IM800ChatRoom.ChatRoomType.USER);
            }

            @Override
            public void error(String roomId, M800ChatRoomError errorCode, String errorMessage) {
                Log.e(TAG, "Failed to create single chat room, msg = " + errorMessage);
            }
        });
    }

    private void openCoverImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(url), "image/*");
        startActivity(intent);
    }

    private void openVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // No MIME type is set, so the system resolves a handler from the URI alone.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void loadImage(String imageURL, ImageView targetView) {
        if (TextUtils.isEmpty(imageURL)) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(imageURL).apply(options).into(targetView);
    }

    private void reportUser(String reason) {
        // ReportUserCallback re-enables the item only on error, so after a successful report the
        // menu item stays disabled for the rest of this screen's life.
        reportMenuItem.setEnabled(false);
        userManager.reportM800User(userJid, reason, new ReportUserCallback());
    }

    /**
     * Sends the accept or decline on an io thread and gets an M800PacketError back. onClick
     * disables both buttons before calling this, and only the failure branch re-enables them.
     */
    private void respondToAddRequest(final boolean accept) {
        Subscription subscription = Observable
                .fromCallable(new Callable<M800PacketError>() {
                    @Override
                    public M800PacketError call() {
                        return accept
                                ? userManager.acceptM800AddContactRequest(userJid)
                                : userManager.declineM800AddContactRequest(userJid);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<M800PacketError>() {
                    @Override
                    public void call(M800PacketError packetError) {
                        // Any success sets RESULT_OK with the JID, so the calling screen learns
                        // this request was handled.
                        if (packetError == M800PacketError.NO_ERROR) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_USER_JID, userJid);
                            setResult(RESULT_OK, intent);

                            if (accept) {
                                Log.d(TAG, "Successfully accepted the request, wait for roster push...");
                                // After accepting, the contact may not exist locally yet. The
                                // listener waits for onAddContactRequestComplete or
                                // onContactSyncCompleted to retry openContactInfoIfExists.
                                userManager.addContactChangeListener(M800UserInfoActivity.this);
                            } else {
                                Log.d(TAG, "Successfully declined the request");

                                // A decline clears the request locally, which returns the layout
                                // to the enabled Add button.
                                addContactRequest = null;
                                updateAddFriendState();
                            }

                        } else {
                            Log.e(TAG, "Failed to accept/decline the request! Error: "
                                    + packetError.name());
                            acceptRequestButton.setEnabled(true);
                            declineRequestButton.setEnabled(true);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void showAddFriendDialog() {
        // The Add button is disabled once the reason is confirmed, and sendAddRequest re-enables
        // it only if the request fails.
        DialogUtils.launchEditTextDialog(this, "Add Friend Reason", null, -1, true,
                DialogUtils.TextInputType.Text, new DialogUtils.EditTextDialogCallback() {
            @Override
            public void onPositiveButtonClicked(String note) {
                Log.d(TAG, "<launchAddFriendDialog> note = " + note);
                addFriendButton.setEnabled(false);
                sendAddRequest(note);
            }
        });
    }

    private void sendAddRequest(final String reason) {
        Subscription subscription = Observable
                .fromCallable(new Callable<M800AddContactRequest>() {
                    @Override
                    public M800AddContactRequest call() {
                        // An Outgoing request is built from the entered reason. It is returned
                        // only when the send reports NO_ERROR, so null downstream means failure.
                        M800AddContactRequest request = new M800AddContactRequest(
                                userJid, reason, M800AddContactRequest.Direction.Outgoing);
                        M800PacketError errorCode = userManager.requestAddM800Contact(
                                request);
                        Log.d(TAG, "Add friend error code? " + errorCode);

                        return (errorCode == M800PacketError.NO_ERROR) ? request : null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<M800AddContactRequest>() {
                    @Override
                    public void call(M800AddContactRequest addContactRequest) {
                        if (addContactRequest != null) {
                            // The sent request becomes the current state, showing "sent". The
                            // listener is added to hear when the other user answers.
                            M800UserInfoActivity.this.addContactRequest = addContactRequest;
                            updateAddFriendState();
                            userManager.addContactChangeListener(M800UserInfoActivity.this);
                        } else {
                            addFriendButton.setEnabled(true);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending Rx callbacks from reaching this activity's views after it is
        // gone. Removing the listener ends callbacks registered after sending or accepting.
        subscriptions.unsubscribe();
        userManager.removeContactChangeListener(this);
    }

    // Overridden method definitions.
    @Override
    public void onClick(View clickedView) {
        // The three image ids reach here only after initViews has set their listeners, so
        // userProfile is non-null in those cases.
        switch (clickedView.getId()) {
            case R.id.btn_add_friend:
                showAddFriendDialog();
                break;

            case R.id.btn_im:
                openChatRoom();
                break;

            case R.id.btn_onnet_call:
                // The call from this screen is always audio-only.
                M800CallSessionManager.getInstance().makeOnnetCall(
                        userJid, IM800CallSession.Media.AUDIO);
                break;

            case R.id.iv_cover:
                openCoverImage(userProfile.getCoverImageURL());
                break;

            case R.id.iv_profile:
                openCoverImage(userProfile.getProfileImageURL());
                break;

            case R.id.iv_video_caller_id:
                openVideo(userProfile.getVideoURL());
                break;

            case R.id.btn_accept_add_friend:
                // Both buttons are disabled so that only one response can be in flight at a time.
                acceptRequestButton.setEnabled(false);
                declineRequestButton.setEnabled(false);
                respondToAddRequest(true);
                break;

            case R.id.btn_decline_add_friend:
                acceptRequestButton.setEnabled(false);
                declineRequestButton.setEnabled(false);
                respondToAddRequest(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onContactSyncCompleted(boolean success) {
        if (success) {
            openContactInfoIfExists();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The two items are cached for toggleBlockUser, reportUser and the callbacks that enable
        // and disable them.
        getMenuInflater().inflate(R.menu.m800_contact_menu, menu);
        reportMenuItem = menu.findItem(R.id.menu_report);
        blockMenuItem = menu.findItem(R.id.menu_block);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }

            case R.id.menu_report: {
                showReportDialog();
                break;
            }

            case R.id.menu_block: {
                showBlockDialog();
                break;
            }

            default: {
                return super.onOptionsItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared contact menu's delete item is hidden here. The block title follows isBlocked
        // and is refreshed after each invalidateOptionsMenu call in BlockUserCallback.
        MenuItem deleteMenuItem = menu.findItem(R.id.menu_delete);
        deleteMenuItem.setVisible(false);

        if (isBlocked) {
            blockMenuItem.setTitle(R.string.unblock);
        } else {
            blockMenuItem.setTitle(R.string.block);
        }

        return true;
    }

    @Override
    public void onQueryRosterStart() {

    }

    @Override
    public void onNewAddContactRequest(M800AddContactRequest request) {

    }

    @Override
    public void onAddContactRequestComplete(String userJid, M800AddContactRequest.Direction direction,
                                            boolean accepted) {
        // Events for other JIDs are ignored. A matching event unregisters the listener, then opens
        // the contact screen when accepted, or clears the request and restores the Add button when
        // not.
        if (TextUtils.equals(this.userJid, userJid)) {
            userManager.removeContactChangeListener(this);
            if (accepted) {
                openContactInfoIfExists();
            } else {
                this.addContactRequest = null;
                updateAddFriendState();
            }
        }
    }

    @Override
    public void onContactSyncError(IM800UserManager.Error error) {

    }

    /**
     * On success it only confirms with a toast. On error it shows the message and re-enables the
     * report item.
     */
    private class ReportUserCallback implements IM800UserManager.ReportM800UserCallback {

        @Override
        public void success(String jid) {
            Log.d(TAG, "Report success!");
            Toast.makeText(M800UserInfoActivity.this, "Report success!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(String jid, M800PacketError errorCode, String errorMessage) {
            Log.e(TAG, "Failed to report user! Error msg: " + errorMessage);
            Toast.makeText(M800UserInfoActivity.this, "Failed to report user! Error msg: "
                    + errorMessage, Toast.LENGTH_SHORT).show();
            M800UserInfoActivity.this.reportMenuItem.setEnabled(true);
        }
    }

    private class BlockUserCallback implements IM800UserManager.BlockM800UserCallback {

        @Override
        public void success(String jid, boolean isBlocked) {
            Log.d(TAG, "Block/Unblocked success! isBlocked = " + isBlocked);
            M800UserInfoActivity.this.blockMenuItem.setEnabled(true);

            M800UserInfoActivity.this.isBlocked = isBlocked;
            invalidateOptionsMenu();
            blockedBanner.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
        }

        @Override
        public void error(String jid, M800PacketError errorCode, String errorMessage) {
            Log.d(TAG, "Failed to block/unblock! Error msg: " + errorMessage);
            Toast.makeText(M800UserInfoActivity.this, "Failed to block/unblock! Error msg: "
                    + errorMessage, Toast.LENGTH_SHORT).show();
            M800UserInfoActivity.this.blockMenuItem.setEnabled(true);
        }
    }
}
