/*
 * Chat-room screen fragment that binds a retained presenter and presentation model to a message
 * list, an input bar and a top toolbar, and passes user actions on to the presenter. newInstance
 * puts the room id and type in the arguments. onCreate restores or builds the presentation model
 * and onViewCreated finds the views. onM800ActivityCreated restores or builds the presenter,
 * attaches this view, loads the room and stores both objects in RetainedData so they survive
 * configuration changes. The presenter drives the screen back through the ChatRoomContract.View
 * methods, while input-bar and toolbar clicks go through chatRoomCallback and media actions pass
 * through permission requests and onActivityResult.
 */
package com.m800.uikit.chatroom.views;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.M800MessageLocation;
import com.m800.uikit.M800UIKitBaseFragment;
import com.m800.uikit.R;
import com.m800.uikit.chatroom.M800ChatRoomCallback;
import com.m800.uikit.chatroom.presentation.ChatRoomContract;
import com.m800.uikit.chatroom.presentation.ChatRoomPresentationModel;
import com.m800.uikit.chatroom.presentation.M800ChatRoomPresenter;
import com.m800.uikit.chatroom.views.adapters.ChatMessageAdapter;
import com.m800.uikit.chatroom.views.audiorecorder.AudioPanelFragment;
import com.m800.uikit.chatroom.views.chatroomhelper.ChatRoomViewHelper;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.model.chatmessage.ImageChatMessage;
import com.m800.uikit.model.chatmessage.LocationChatMessage;
import com.m800.uikit.model.chatmessage.VideoChatMessage;
import com.m800.uikit.util.ApplicationUtils;
import com.m800.uikit.util.CameraHelper;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.M800AudioPlayer;
import com.m800.uikit.util.MimeTypeRetriever;
import com.m800.uikit.util.SharedPrefsHelper;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.MessageBubbleAvailableWidthMeasurer;
import com.m800.uikit.widget.previewimage.M800PreviewImageInfo;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.outgoing.file.M800UriSource;

import java.io.File;

public class ChatRoomFragment extends M800UIKitBaseFragment<ChatRoomFragment.RetainedData>
        implements ChatRoomContract.View,
        ChatMessageAdapter.Listener,
        RecyclerView.OnItemTouchListener,
        MapFragment.OnSendLocationButtonClickListener,
        AudioPanelFragment.Listener,
        M800AudioPlayer.Listener,
        M800ChatRoomCallback,
        Toolbar.OnMenuItemClickListener,
        MessageBubbleAvailableWidthMeasurer.OnMessageBubblesWidthAvailableListener {

    /**
     * Preference name for message drafts. Each room's draft is stored under its room id, written
     * in onPause and onDetach, and read back in setupInputField.
     */
    public static final String PREF_LAST_MESSAGE_DRAFT = "com.m800.uikit.chatroom.views.lastMessageDraft";
    /**
     * Request codes for onActivityResult, one each for gallery picks, photo capture and video
     * capture, so the switch there can tell the results apart. SEND_IMAGE_REQUEST_CODE adds the
     * preview step.
     */
    public static final int REQUEST_CODE_CHOOSE_GALLERY = 3;
    public static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    public static final int REQUEST_CODE_VIDEO_CAPTURE = 2;

    private static final String TAG = "ChatRoomFragment";
    /**
     * Argument keys written by newInstance. onCreate reads the room id and type back; the whole
     * arguments bundle, user JID included, goes to the view-helper and presenter factories.
     */
    private static final String EXTRA_CHAT_ROOM_USER_JID = "EXTRA_CHAT_ROOM_USER_JID";
    private static final String EXTRA_CHAT_ROOM_ID = "EXTRA_CHAT_ROOM_ID";
    private static final String EXTRA_CHAT_ROOM_TYPE = "EXTRA_CHAT_ROOM_TYPE";

    private static final int SEND_IMAGE_REQUEST_CODE = 10;
    /**
     * Permission request codes, passed to requestPermissionsWithExplanations and matched again in
     * onPermissionsGranted and onPermissionsDenied. Their values differ from the activity-result
     * codes above.
     */
    private static final int REQUEST_CODE_AUDIO_RECORDING_PERMISSION = 1000;
    private static final int REQUEST_CODE_VIDEO_RECORDING_PERMISSION = 1001;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1002;

    /**
     * Time of the last text change while the field was non-empty, in epoch milliseconds; -1 means
     * no typing run is in progress. Starting from -1, the first keystroke always passes the 1000
     * ms check in the text watcher and sends a typing state.
     */
    private long lastTypingSentTime = -1l;

    /**
     * Main-thread handler that runs stopTypingRunnable. scheduleTypingStop reposts the runnable
     * 1000 ms after each keystroke, so the stop state goes out only after one second without
     * changes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable stopTypingRunnable = new Runnable() {
        @Override
        public void run() {
            sendTypingState(false);
        }
    };

    /**
     * Receiver of input-bar, toolbar-menu and video clicks. onAttach sets it to the host context
     * or to this fragment.
     */
    private M800ChatRoomCallback chatRoomCallback;
    private LinearLayoutManager layoutManager;
    private M800AudioPlayer audioPlayer;
    private ChatMessageAdapter messageAdapter;
    private MimeTypeRetriever mimeTypeRetriever;
    private RelativeLayout parentLayout;
    /**
     * Whether one of the last two rows was fully visible when the input field was last clicked or
     * focused. The parent layout listener reads it to keep the newest message in view when the
     * layout shrinks.
     */
    private boolean isNearBottom;
    private ChatRoomViewHelper chatRoomViewHelper;
    private GestureDetectorCompat gestureDetector;
    private ToastUtils toastUtils;
    private DialogUtils dialogUtils;
    /**
     * Width in pixels of the strip at the right screen edge where taps select messages, made of
     * the tick image size plus its margin. It is computed in onM800ActivityCreated and used in
     * onSingleTapUp.
     */
    private int tickImageTotalSize;
    private CameraHelper cameraHelper;
    private MessageBubbleAvailableWidthMeasurer bubbleWidthMeasurer;
    /**
     * Fade listeners for the send cell and the tools view. setupInputField creates them, and every
     * animated switch in updateSendButtonVisibility reuses them.
     */
    private Animator.AnimatorListener sendButtonAnimatorListener;
    private Animator.AnimatorListener toolsAnimatorListener;


    /**
     * Presenter
     */
    private M800ChatRoomPresenter presenter;

    /**
     * Presentation Model
     */
    private ChatRoomPresentationModel presentationModel;

    /**
     * M800 UIKit views
     */
    private M800TopToolbar toolbar;
    private ViewGroup inputFieldLayout;
    private ViewGroup inputContainer;
    private View typingStatusView;
    private TextView typingUsernameText;
    private RecyclerView messageRecyclerView;
    private EditText inputEditText;
    private View toolsView;
    private ImageView sendImageView;
    private ImageView fileUploadImageView;
    private ImageView takePhotoImageView;
    private ImageView audioRecordImageView;
    private View deleteMessagesButton;
    private ProgressBar loadingProgressBar;
    private View bottomPanelGradientView;
    private View inputTopShadowView;

    /**
     * Holds the presenter and presentation model given to the config-change helper, so a recreated
     * fragment reuses both instead of building new ones.
     */
    static class RetainedData {

        private M800ChatRoomPresenter presenter;
        private ChatRoomPresentationModel presentationModel;

        public RetainedData(M800ChatRoomPresenter presenter,
                            ChatRoomPresentationModel presentationModel) {
            this.presenter = presenter;
            this.presentationModel = presentationModel;
        }

    }

    // region Factory method
    public static ChatRoomFragment newInstance(String userId,
                                               String id, IM800ChatRoom.ChatRoomType type) {
        // Arguments travel in the fragment bundle, which the framework restores when the fragment
        // is recreated; the room type enum is stored as a Serializable.
        ChatRoomFragment fragment = new ChatRoomFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_CHAT_ROOM_USER_JID, userId);
        args.putString(EXTRA_CHAT_ROOM_ID, id);
        args.putSerializable(EXTRA_CHAT_ROOM_TYPE, type);

        fragment.setArguments(args);

        return fragment;
    }
    // endregion

    // region Fragment Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments set by newInstance are required here. The room id and type are used only when
        // no retained model exists.
        String roomId = getArguments().getString(EXTRA_CHAT_ROOM_ID);
        IM800ChatRoom.ChatRoomType roomType = (IM800ChatRoom.ChatRoomType) getArguments().getSerializable(EXTRA_CHAT_ROOM_TYPE);

        // The model is restored this early because onViewCreated hands it to the item decorator.
        // The presenter is restored later in onM800ActivityCreated, where it is created with the
        // module manager.
        if (getConfigChangeHelper().isDataRetained()) {
            presentationModel = getConfigChangeHelper().getRetainedData().presentationModel;
        } else {
            presentationModel = new ChatRoomPresentationModel(roomType, roomId);
        }

        // The detector is fed from onInterceptTouchEvent and turns raw list touches into long
        // presses and right-edge taps.
        gestureDetector = new GestureDetectorCompat(getActivity(), new ChatRoomGestureListener());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chatroom, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        parentLayout = findView(view, R.id.chatroom_parent_layout);

        ViewGroup bubbleWidthMeasurerRoot = view.findViewById(R.id.vg_bubble_width_measurer_container);
        // The measurer reports the width available to bubbles through
        // onMessageBubblesWidthAvailable, and that callback is where the list adapter gets
        // attached.
        bubbleWidthMeasurer = new MessageBubbleAvailableWidthMeasurer(bubbleWidthMeasurerRoot);
        bubbleWidthMeasurer.setOnMessageBubblesWidthAvailableListener(this);

        loadingProgressBar = findView(view, R.id.chatroom_pb);
        inputContainer = findView(view, R.id.input_container);
        typingStatusView = findView(view, R.id.lyt_typing_state);
        typingUsernameText = findView(view, R.id.textview_typing_username);
        messageRecyclerView = findView(view, R.id.messages_list);
        // As an item-touch listener, this fragment gets every list touch for the gesture detector
        // before the rows see it.
        messageRecyclerView.addOnItemTouchListener(this);
        messageRecyclerView.addOnScrollListener(new MessagesScrollListener());
        sendImageView = findView(view, R.id.imageview_send);
        toolsView = findView(view, R.id.lyt_input_tools);
        inputEditText = findView(view, R.id.edittext_input_text_field);
        fileUploadImageView = findView(view, R.id.imageview_file_upload);
        takePhotoImageView = findView(view, R.id.imageview_take_photo);
        audioRecordImageView = findView(view, R.id.imageview_audio_record);
        deleteMessagesButton = view.findViewById(R.id.button_delete_messages);
        inputFieldLayout = view.findViewById(R.id.layout_input_field);
        bottomPanelGradientView = findView(view, R.id.bottom_panel_top_gradient_view);
        inputTopShadowView = findView(view, R.id.fragment_chatroom_message_input_top_shadow);

        // When the parent's bottom edge moves up, for example when the window shrinks from below,
        // the list jumps to the newest message if the user was near the end.
        parentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int oldLeft,
                                       int oldTop,
                                       int oldRight,
                                       int oldBottom) {
                if (bottom < oldBottom) {
                    boolean isNearBottom = ChatRoomFragment.this.isNearBottom;
                    if (isNearBottom) {
                        scrollToLatestMessage();
                    }
                }
            }
        });
        // Clicking or focusing the field records whether the list is near its end before any
        // resize reaches the layout listener above.
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNearBottomState();
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateNearBottomState();
                }
            }
        });

        // The button passes false; the confirm dialog in showConfirmDeleteDialog later calls the
        // same presenter method with true.
        deleteMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteSelectedMessages(false);
            }
        });

        // Add item decorator for the message list.
        ChatMessageListItemDecoration decorator = new ChatMessageListItemDecoration(getContext());
        // The decorator reads message data from the presentation model, not from the adapter.
        decorator.setAdapter(presentationModel);
        messageRecyclerView.addItemDecoration(decorator);

        // Keeps up to 15 off-screen rows bound before they are recycled.
        messageRecyclerView.setItemViewCacheSize(15);
        layoutManager = new LinearLayoutManager(getContext());
        messageRecyclerView.setLayoutManager(layoutManager);

        // With no item animator, notifyItemChanged and the other notifications redraw rows in
        // place without the default animations.
        messageRecyclerView.setItemAnimator(null);

        // The click handlers set up here use chatRoomCallback, which is already set because
        // onAttach runs before onViewCreated.
        setupSendButton();
        setupShareButton();
        setupCameraButton();
        setupAudioRecordButton();
    }

    @Override
    protected void onM800ActivityCreated(@Nullable Bundle savedInstanceState) {
        String roomId = presentationModel.getRoomId();

        mimeTypeRetriever = new MimeTypeRetriever();
        cameraHelper = new CameraHelper(getContext());

        // The model gets the user-profile manager before the presenter is created with the model.
        presentationModel.setUserProfileManager(
                getModuleManager().getContactModule().getUserProfileManager());

        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(getContext());

        // The view helper is built before setupToolbar, which asks it to inflate the toolbar menu.
        chatRoomViewHelper = getModuleManager().getChatModule()
                .createChatRoomViewHelper(roomId,
                        presentationModel.getChatRoomType(),
                        getArguments(),
                        getNavigationHelper(),
                        mM800CallHelper,
                        getActivity());

        setupToolbar(getView());

        // A retained presenter is reused as is. Otherwise a new one is created and stored together
        // with the model, so the next recreation finds both.
        if (getConfigChangeHelper().isDataRetained()) {
            presenter = getConfigChangeHelper().getRetainedData().presenter;
        } else {
            presenter = getModuleManager().getChatModule()
                    .createChatRoomPresenter(presentationModel.getChatRoomType(),
                            getArguments(),
                            getModuleManager(),
                            presentationModel);

            getConfigChangeHelper().setRetainedData(new RetainedData(presenter, presentationModel));
        }

        // The view is attached before the room is loaded, so results of the load can be delivered
        // to this fragment.
        presenter.attachView(this);
        presenter.loadChatRoom();

        // Link clicks in message text go to a listener created with this context;
        // onM800DestroyView sets the listener back to null.
        getModuleManager().getUtilsModule().getTextLinkParser().setLinkClickListener(
                new M800OnDateLinkClickListener(getContext()));

        // For example, a 24 px tick and an 8 px margin give a 32 px tap strip.
        tickImageTotalSize = getResources().getDimensionPixelOffset(R.dimen.chatmessage_tick_image_size) +
                getResources().getDimensionPixelOffset(R.dimen.chatmessage_tick_image_margin);

        bindMapFragment();

        audioPlayer = getUtilsModule().createAudioPlayer();
        audioPlayer.setListener(this);

        // The adapter is built here, but it is attached to the list only in
        // onMessageBubblesWidthAvailable.
        messageAdapter = new ChatMessageAdapter(getContext(),
                presentationModel,
                this,
                this, getModuleManager());

        setupInputField();
    }

    private void bindMapFragment() {
        // Listeners set on fragments are not kept across recreation, so a map fragment already
        // present under this tag is found again and gets this fragment as its send-location
        // listener.
        Fragment fragment = getFragmentManager().findFragmentByTag("com.m800.uikit.chatroom.map");
        if (fragment instanceof MapFragment) {
            ((MapFragment) fragment).setOnSendLocationButtonClickListener(this);
        }
    }

    private void setupToolbar(View view) {
        toolbar = findView(view, R.id.chatroom_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // The title opens the profile page only in normal mode; see titleClickListener.
        toolbar.setOnTitleClickListener(titleClickListener);
        toolbar.setOnMenuItemClickListener(this);
        // The helper decides which menu items the toolbar gets, and clicks on them arrive in
        // onMenuItemClick.
        chatRoomViewHelper.inflateToolbarMenu(toolbar);
    }


    @Override
    public void onMessageBubblesWidthAvailable(MessageBubbleAvailableWidthMeasurer.MeasureResult measureResult) {
        presentationModel.setBubbleAvailableWidthResult(measureResult);

        // The adapter is only set once the bubble width measurement is available.
        messageRecyclerView.setAdapter(messageAdapter);
    }

    private void scrollToLatestMessage() {
        // Jumps without animation to the last adapter row; with 30 items that is position 29.
        layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    private void smoothScrollIfNearEnd() {
        // Smooth-scrolls only when one of the last two rows is visible. With 50 messages the last
        // visible position must be 48 or 49, and the list then animates to 49; empty lists are
        // skipped.
        if (presentationModel.getMessageCount() > 0 &&
                layoutManager.findLastVisibleItemPosition() >
                        presentationModel.getMessageCount() - 3) {
            messageRecyclerView.smoothScrollToPosition(presentationModel.getMessageCount() - 1);
        }
    }

    void updateNearBottomState() {
        // Near bottom means one of the last two rows is completely visible, for example position
        // 48 or 49 with 50 items.
        if (layoutManager.findLastCompletelyVisibleItemPosition() >= messageAdapter.getItemCount() - 2) {
            isNearBottom = true;
        } else {
            isNearBottom = false;
        }
    }

    /**
     * Every typing state goes through the presenter, whether from the text watcher or from
     * stopTypingRunnable.
     */
    private void sendTypingState(boolean isTyping) {
        presenter.sendTypingState(isTyping);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // First step of photo sending: the file that capturePhoto stored in the model is
                // shown in a sendable preview, and the preview's result comes back as
                // SEND_IMAGE_REQUEST_CODE.
                case REQUEST_CODE_IMAGE_CAPTURE:
                    M800PreviewImageInfo previewImageInfo =
                            new M800PreviewImageInfo.Builder()
                                    .setPicture(presentationModel.getCaptureFileForSending())
                                    .setTitle(getString(R.string.uikit_preview))
                                    .setSendable(true).build();
                    getNavigationHelper().launchPreviewPictureActivityForResult(this,
                            previewImageInfo,
                            SEND_IMAGE_REQUEST_CODE);
                    break;
                case REQUEST_CODE_VIDEO_CAPTURE:
                    // Missing result data or URI means no video is sent.
                    sendVideoFromUri(getActivity(), data != null ? data.getData() : null);
                    break;
                // The picker allows images and videos, and the MIME type decides the message kind.
                // Anything not starting with video/, an unknown type included, is sent as an
                // image; no data gives an error toast.
                case REQUEST_CODE_CHOOSE_GALLERY:
                    if (data != null && data.getData() != null) {
                        M800UriSource imageSource = new M800UriSource(getActivity(), data.getData());
                        String mimeType = mimeTypeRetriever.getMimeType(imageSource);
                        if (mimeType != null && mimeType.startsWith("video/")) {
                            presenter.sendVideoMessage(imageSource);
                        } else {
                            presenter.sendImageMessage(imageSource);
                        }
                    } else {
                        toastUtils.showToast(R.string.uikit_error);
                    }
                    break;
                // The user accepted the preview, so the captured file kept in the model is sent as
                // an image.
                case SEND_IMAGE_REQUEST_CODE:
                    presenter.sendImageMessage(
                            new M800FileSource(presentationModel.getCaptureFileForSending()));
                    break;
            }
        }
    }

    private void sendVideoFromUri(Activity activity, Uri videoUri) {
        if (videoUri != null) {
            presenter.sendVideoMessage(new M800UriSource(activity, videoUri));
        }
    }

    /**
     * GONE takes the gradient out of layout. It is shown only while the audio panel is open.
     */
    private void setBottomGradientVisible(boolean visible) {
        bottomPanelGradientView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Use this to show/hide the input panel and the input top shadow view as a combination.
     *
     * @param visible true for visible, false for invisible.
     */
    private void setInputVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space both views take in the layout while they are
        // hidden.
        inputFieldLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        inputTopShadowView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPlayPositionUpdated(long millis) {
        // The presenter gets each playback position together with whether the player has already
        // reached its completed state.
        presenter.onAudioPlayPositionUpdated(millis, audioPlayer.getState() == M800AudioPlayer.STATE_COMPLETED);
        getLogger().d(TAG, "onPlayPositionUpdated:" + millis);
    }

    @Override
    public void onDismiss() {
        // Called when the audio panel closes; it undoes the visibility changes made by
        // showAudioPanel.
        setInputVisible(true);
        setBottomGradientVisible(false);
    }

    @Override
    public void onSendVoiceMessage(File audioFile) {
        presenter.sendVoiceMessage(audioFile);
    }

    @Override
    public void onLoadAudioError(Exception e) {
        // Both playback error callbacks tell the presenter, show the same toast and log the cause.
        presenter.onAudioPlaybackError();
        toastUtils.showToast(R.string.uikit_failed_to_play_audio);
        getLogger().e(TAG, "onLoadAudioError", e);
    }

    @Override
    public void onAudioPlayerError(int what, int extra) {
        presenter.onAudioPlaybackError();
        toastUtils.showToast(R.string.uikit_failed_to_play_audio);
        getLogger().e(TAG, "onAudioPlayerError what:" + what + " extra:" + extra);
    }

    @Override
    public void onSendAudioSuccess() {
        getLogger().d(TAG, "onSendAudioSuccess");
    }

    @Override
    public void onAudioStateChanged(int state) {
        getLogger().d(TAG, "onAudioStateChanged:" + state);
        // Only completion is passed on to the presenter; other states are just logged.
        if (state == M800AudioPlayer.STATE_COMPLETED) {
            presenter.onAudioPlaybackFinished();
        }
    }

    /**
     * Adapter Listener
     */
    @Override
    public void onProfilePictureClick(View sender, UserProfile profile) {
        getLogger().d(TAG, "onProfilePictureClick:" + sender.toString());
        // A null profile gives a toast instead of a dialog; see showProfileDialog.
        showProfileDialog(profile);
    }

    @Override
    public void onImageMessageClick(View sender, ImageChatMessage imageMessage) {
        getLogger().d(TAG, "onImageMessageClick:" + sender.toString());
        presenter.previewImage(imageMessage);
    }

    @Override
    public void onLocationMessageClick(View sender, LocationChatMessage locationChatMessage) {
        M800MessageLocation location = locationChatMessage.getM800MessageLocation();
        // Builds a geo URI that searches for the coordinates at zoom 17. For example, latitude
        // 22.3 and longitude 114.2 give geo:0,0?q=22.3,114.2&z=17.
        Uri geoUri = Uri.parse("geo:0,0?q=" + location.getLatitude() + "," + location.getLongitude() + "&z=17");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
        // The intent is tied to the Google Maps package, so without that app startActivity throws
        // and the toast below is shown.
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            toastUtils.showToast(R.string.uikit_failed_to_find_map_application);
        }
    }

    @Override
    public void onVideoMessageClick(View sender, VideoChatMessage videoChatMessage) {
        File file = videoChatMessage.getLocalFile();
        String mimeType = videoChatMessage.getMimeType();

        // Plays the locally stored file with its own MIME type; no call check is made on this
        // path.
        getNavigationHelper().launchVideoPlayerActivity(getActivity(), file, mimeType);

    }

    @Override
    public void onVideoThumbnailClick(View sender, VideoChatMessage videoChatMessage) {
        // Thumbnail taps are refused during any call; otherwise they play the video the same way
        // as a message click.
        if (mM800CallHelper.getCallSessionUtils().isInAnyCall()) {
            showCannotPlayVideoDuringCallError();
        } else {
            onVideoMessageClick(sender, videoChatMessage);
        }
    }

    // endregion

    /**
     * Presenter View
     */
    @Override
    public void requestProfile(final String jid) {
        // Forwards the request to the presenter; when the profile arrives, onProfileLoaded rebinds
        // the rows.
        presenter.requestProfile(jid);
    }

    @Override
    public void updateChatRoomStatus(String roomStatus) {
        toolbar.setSubtitle(roomStatus);
    }

    @Override
    public void updateTitle(String roomTitle) {
        toolbar.setTitle(roomTitle);
    }

    @Override
    public void refreshMessageList() {
        // Rebinds every row in the list.
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void launchPreviewImagePage(ImageChatMessage imageMessage) {
        // Opens the preview read-only, with the message date and JID as metadata.
        M800PreviewImageInfo previewImageInfo = new M800PreviewImageInfo.Builder()
                .setMeta(imageMessage.getDate(), imageMessage.getJid())
                .setPicture(imageMessage.getLocalFile()).build();
        getNavigationHelper().launchPreviewPictureActivity(getActivity(), previewImageInfo);
    }

    // Adapter Listener
    @Override
    public void onStateButtonClick(final int position) {
        // The presenter picks the action for the file message at this position.
        presenter.invokeFileStateAction(position);
    }

    @Override
    public void onResendButtonClick(String messageId) {
        presenter.resendMessage(messageId);
    }

    // Text Message
    private void setupInputField() {
        // The send button fades and hides with its cell, which holds its word.
        sendButtonAnimatorListener = new FadeAnimatorListener((View) sendImageView.getParent());
        // The tools view gets its own listener, so each view's visibility follows its own alpha.
        toolsAnimatorListener = new FadeAnimatorListener(toolsView);

        // Drafts are read per room id. A non-empty draft is put back, and the send button is shown
        // without animation when the draft has non-blank text.
        String previousDraft = SharedPrefsHelper.getSharedPrefsStringValue(getContext(),
                PREF_LAST_MESSAGE_DRAFT, presentationModel.getRoomId());

        if (!previousDraft.isEmpty()) {
            inputEditText.setText(previousDraft);
            if (inputEditText.getText().toString().trim().isEmpty()) {
                updateSendButtonVisibility(false, false);
            } else {
                updateSendButtonVisibility(true, false);
            }
        }

        // The watcher is attached after the draft is restored, so restoring it neither sends a
        // typing state nor animates the buttons.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text decides the send button, so whitespace-only input counts as empty.
                String text = inputEditText.getText().toString().trim();

                // Switches animate only near empty, when the trimmed text has fewer than two
                // characters. Typing the first letter fades the send button in and deleting the
                // last one fades it out, while going from 5 to 6 characters, or pasting into an
                // empty field, sets visibility at once.
                if (text.length() < 2) {
                    if (TextUtils.isEmpty(text)) {
                        updateSendButtonVisibility(false, true);
                    } else {
                        updateSendButtonVisibility(true, true);
                    }
                } else {
                    if (TextUtils.isEmpty(text)) {
                        updateSendButtonVisibility(false, false);
                    } else {
                        updateSendButtonVisibility(true, false);
                    }
                }

                // The typing state uses the raw length, so spaces alone count as typing.
                if (inputEditText.length() > 0) {
                    long now = System.currentTimeMillis();
                    // Example: keystrokes at 0 ms and 400 ms send typing once, and the stop
                    // runnable then fires at 1400 ms. A keystroke at 2000 ms is 1600 ms after the
                    // last one and sends typing again. Because lastTypingSentTime updates on every
                    // change, steady fast typing sends no repeats.
                    if (now - lastTypingSentTime >= 1000) {
                        sendTypingState(true);
                    }
                    lastTypingSentTime = now;
                    scheduleTypingStop();
                } else {
                    // An emptied field ends the typing run at once: the stop state is sent now and
                    // the delayed stop is cancelled.
                    lastTypingSentTime = -1;
                    sendTypingState(false);
                    cancelTypingStop();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });
    }

    /**
     * Switches between the send button and the input tools, optionally with a fade animation.
     */
    private void updateSendButtonVisibility(boolean showSendButton, boolean animate) {
        // The send button's parent cell is the view that fades, matching the listener created in
        // setupInputField.
        View sendCell = (View) sendImageView.getParent();
        // Animated switches take 100 ms. The fade listeners make a view VISIBLE when the fade
        // starts and GONE at the end if its alpha reached 0.
        if (showSendButton && animate) {
            sendCell.animate().alpha(1.0f).setDuration(100).setListener(sendButtonAnimatorListener);
            toolsView.animate().alpha(0.0f).setDuration(100).setListener(toolsAnimatorListener);
        } else if (!showSendButton && animate) {
            sendCell.animate().alpha(0.0f).setDuration(100).setListener(sendButtonAnimatorListener);
            toolsView.animate().alpha(1.0f).setDuration(100).setListener(toolsAnimatorListener);
        } else if (showSendButton) {
            sendCell.setVisibility(View.VISIBLE);
            sendCell.setAlpha(1.0f);
            toolsView.setVisibility(View.GONE);
            toolsView.setAlpha(0.0f);
        } else {
            sendCell.setVisibility(View.GONE);
            sendCell.setAlpha(0.0f);
            toolsView.setAlpha(0.0f);
            toolsView.setAlpha(1.0f);
        }
    }

    private void setupSendButton() {
        // Input button clicks go through chatRoomCallback, which onAttach sets to the host context
        // when it implements M800ChatRoomCallback, and to this fragment otherwise. The callback
        // decides how each click is handled.
        sendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomCallback.onMessageInputViewSendButtonClick(inputFieldLayout, v);
            }
        });
    }

    @Override
    public void onMessageInputViewSendButtonClick(ViewGroup messageInputView, View button) {
        getLogger().d(TAG, "onMessageInputViewSendButtonClick:" + button.toString());
        // The text is sent as typed, not trimmed. Clearing the field then fires the text watcher,
        // which hides the send button and sends a stop-typing state.
        String text = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            presenter.sendTextMessage(text);
            inputEditText.setText("");
        }
    }

    // Gallery

    private void setupShareButton() {
        fileUploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomCallback.onMessageInputViewShareButtonClick(inputFieldLayout, v);
            }
        });
    }

    @Override
    public void onMessageInputViewShareButtonClick(ViewGroup messageInputView, View button) {
        getLogger().d(TAG, "onMessageInputViewShareButtonClick:" + button.toString());

        // Opens the bottom sheet with options set to 1; the camera button opens the same sheet
        // with 2.
        M800BottomSheetDialog bottomSheetDialog = new M800BottomSheetDialog();
        Bundle args = new Bundle();
        args.putInt("options", 1);
        bottomSheetDialog.setArguments(args);
        bottomSheetDialog.show(getChildFragmentManager(), bottomSheetDialog.getTag());
    }

    @Override
    public void showGalleryImageChooser() {
        // The picked item comes back in onActivityResult under REQUEST_CODE_CHOOSE_GALLERY.
        getNavigationHelper().launchGalleryActivityForResult(this, REQUEST_CODE_CHOOSE_GALLERY,
                new String[]{"image/*", "video/*"});
    }

    // Map

    @Override
    public void onSendLocationButtonClick(M800MessageLocation location) {
        presenter.sendLocationMessage(location);
    }

    @Override
    public void showGoogleMaps() {
        // Without Google Maps installed, only a toast is shown.
        if (ViewHelper.isGoogleMapsInstalled(getActivity())) {
            getNavigationHelper().launchShareLocationFragment(this);
        } else {
            toastUtils.showToast(R.string.uikit_google_maps_not_found);
        }
    }

    @Override
    public void onSendMessageFailed(M800ChatRoomError error) {
        // Send failures are only logged here.
        getLogger().d(TAG, error.getDescription());
    }

    // Camera

    private void setupCameraButton() {
        takePhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomCallback.onMessageInputViewCameraButtonClick(inputFieldLayout, v);
            }
        });
    }

    @Override
    public void onMessageInputViewCameraButtonClick(ViewGroup messageInputView, View view) {
        getLogger().d(TAG, "onMessageInputViewCameraButtonClick:" + view.toString());

        M800BottomSheetDialog bottomSheetDialog = new M800BottomSheetDialog();
        Bundle args = new Bundle();
        args.putInt("options", 2);
        bottomSheetDialog.setArguments(args);
        bottomSheetDialog.show(getChildFragmentManager(), bottomSheetDialog.getTag());
    }

    @Override
    public void showRecordVideoWindow() {
        // Both capture windows start with a permission request, and the capture itself starts from
        // onPermissionsGranted.
        requestVideoRecordPermission();
    }

    @Override
    public void showCaptureImageWindow() {
        requestCameraPermission();
    }

    // Audio Record Button
    private void setupAudioRecordButton() {
        audioRecordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is refused during any call before the click reaches chatRoomCallback.
                if (mM800CallHelper.getCallSessionUtils().isInAnyCall()) {
                    showErrorDialog(R.string.uikit_call_in_progress, R.string.uikit_you_are_not_allowed_to_record_audio);
                } else {
                    chatRoomCallback.onMessageInputViewMicrophoneButtonClick(inputFieldLayout, v);
                }
            }
        });
    }

    @Override
    public void onMessageInputViewMicrophoneButtonClick(ViewGroup container, View button) {
        getLogger().d(TAG, "onMessageInputViewMicrophoneButtonClick:" + button.toString());
        requestAudioPermission();
    }

    // Top Toolbar Event

    @Override
    public void onTopToolbarAudioCallButtonClick(M800TopToolbar toolbar, MenuItem menuItem) {
        getLogger().d(TAG, "onTopToolbarAudioCallButtonClick:" + menuItem.toString());
        // Each call action gets the call helper, so the presenter can start or end calls through
        // it.
        presenter.startAudioCall(mM800CallHelper);
    }

    @Override
    public void onTopToolbarVideoCallButtonClick(M800TopToolbar m800TopToolbar, MenuItem menuItem) {
        getLogger().d(TAG, "onTopToolbarVideoCallButtonClick:" + menuItem.toString());
        presenter.startVideoCall(mM800CallHelper);
    }

    @Override
    public void onTopToolbarEndCallButtonClick(M800TopToolbar m800TopToolbar, MenuItem menuItem) {
        getLogger().d(TAG, "onTopToolbarEndCallButtonClick:" + menuItem.toString());
        presenter.endCall(mM800CallHelper);
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Outside normal mode, a title tap removes this listener from the title view;
            // onModeChanged sets it again after every mode change.
            if (presentationModel.getMode() == ChatRoomPresentationModel.MODE_NORMAL) {
                chatRoomViewHelper.launchProfilePage();
            } else {
                v.setOnClickListener(null);
            }
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The three call items are handled and return true; any other id returns false and is left
        // unhandled.
        if (item.getItemId() == R.id.menu_item_call) {
            chatRoomCallback.onTopToolbarAudioCallButtonClick(toolbar, item);
            return true;
        } else if (item.getItemId() == R.id.menu_item_video_call) {
            chatRoomCallback.onTopToolbarVideoCallButtonClick(toolbar, item);
            return true;
        } else if (item.getItemId() == R.id.menu_item_end_call) {
            chatRoomCallback.onTopToolbarEndCallButtonClick(toolbar, item);
            return true;
        }
        return false;
    }

    // Permission

    private void requestAudioPermission() {
        // The title and explanation strings both name the application. The outcome returns through
        // onPermissionsGranted or onPermissionsDenied with this request code.
        requestPermissionsWithExplanations(
                REQUEST_CODE_AUDIO_RECORDING_PERMISSION,
                getString(R.string.uikit_param_would_like_to_access_param,
                        ApplicationUtils.getApplicationName(getContext()),
                        getString(R.string.uikit_microphone)),
                getString(R.string.uikit_record_audio_permission_explanation,
                        ApplicationUtils.getApplicationName(getContext())),
                Manifest.permission.RECORD_AUDIO);
    }

    private void requestVideoRecordPermission() {
        // The call check runs before the camera permission is requested, so no prompt appears
        // during a call.
        if (mM800CallHelper.getCallSessionUtils().isInAnyCall()) {
            showCannotRecordVideoDuringCallError();
        } else {
            requestPermissionsWithExplanations(REQUEST_CODE_VIDEO_RECORDING_PERMISSION,
                    getString(R.string.uikit_param_would_like_to_access_param,
                            ApplicationUtils.getApplicationName(getContext()),
                            getString(R.string.uikit_camera)),
                    getString(R.string.uikit_record_video_permission_explanation,
                            ApplicationUtils.getApplicationName(getContext())),
                    Manifest.permission.CAMERA);
        }
    }

    private void requestCameraPermission() {
        requestPermissionsWithExplanations(REQUEST_CODE_CAMERA_PERMISSION,
                getString(R.string.uikit_param_would_like_to_access_param,
                        ApplicationUtils.getApplicationName(getContext()),
                        getString(R.string.uikit_camera)),
                getString(R.string.uikit_take_photo_permission_explanation,
                        ApplicationUtils.getApplicationName(getContext())),
                Manifest.permission.CAMERA);
    }

    // Back Pressed

    public boolean onBackPressed() {
        if (presenter != null) {
            // Returns the presenter's switchMode result to the host's back handling; before the
            // presenter exists it returns false.
            return presenter.switchMode(ChatRoomPresentationModel.MODE_NORMAL);
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // chatRoomCallback falls back to this fragment when the host context does not implement
        // M800ChatRoomCallback.
        if (context instanceof M800ChatRoomCallback) {
            chatRoomCallback = (M800ChatRoomCallback) context;
        } else {
            chatRoomCallback = this;
        }
    }

    @Override
    public void onDetach() {
        // Saves the draft again here, in addition to onPause.
        SharedPrefsHelper.saveToSharedPrefs(getContext(),
                PREF_LAST_MESSAGE_DRAFT,
                presentationModel.getRoomId(), inputEditText.getText().toString());
        super.onDetach();
    }

    @Override
    public void onM800DestroyView() {
        // Detaching the view stops the retained presenter from calling into these views. The
        // pending stop-typing runnable is cancelled, the player is released and the link listener
        // is cleared.
        presenter.detachView();
        cancelTypingStop();
        audioPlayer.release();
        getUtilsModule().getTextLinkParser().setLinkClickListener(null);
    }

    @Override
    public void onPause() {
        // The draft is saved on every pause, keyed by room id.
        SharedPrefsHelper.saveToSharedPrefs(getContext(),
                PREF_LAST_MESSAGE_DRAFT, presentationModel.getRoomId(),
                inputEditText.getText().toString());

        super.onPause();
        if (presenter != null) {
            // Marks the user as no longer reading, pauses audio and ends an active typing state;
            // onResume marks reading again. The presenter is null until onM800ActivityCreated
            // runs, hence the check.
            presenter.setIsReadingMessage(false);
            presenter.pauseAudioPlayback();
            if (presentationModel.isCurrentUserTyping()) {
                presenter.sendTypingState(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.setIsReadingMessage(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        // Each denied permission shows its own toast; unknown codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_RECORDING_PERMISSION:
                toastUtils.showToast(R.string.uikit_permission_rejected_cannot_record_audio);
                break;
            case REQUEST_CODE_VIDEO_RECORDING_PERMISSION:
                toastUtils.showToast(R.string.uikit_permission_rejected_cannot_record_video);
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                toastUtils.showToast(R.string.uikit_permission_rejected_cannot_take_image);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_AUDIO_RECORDING_PERMISSION:
                showAudioPanel();
                break;
            case REQUEST_CODE_VIDEO_RECORDING_PERMISSION:
                // Starts a video recorder only if some activity can handle the intent; otherwise
                // nothing happens.
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, REQUEST_CODE_VIDEO_CAPTURE);
                }
                break;
            case REQUEST_CODE_CAMERA_PERMISSION:
                capturePhoto();
                break;
            default:
                break;
        }
    }

    private void capturePhoto() {
        // The file is prepared and stored in the model before the camera starts, so
        // onActivityResult can find it. A null file means the camera is not launched.
        File file = cameraHelper.prepareCaptureImageFile();
        if (file != null) {
            presentationModel.setCaptureFileForSending(file);
            startActivityForResult(cameraHelper.getCameraIntent(), REQUEST_CODE_IMAGE_CAPTURE);
        }
    }

    private void showAudioPanel() {
        // Hides the input, keeps the newest message visible if the list is at its end, shows the
        // recorder in the bottom panel on the back stack, shows the gradient and hides the
        // keyboard. onDismiss undoes the visibility changes.
        setInputVisible(false);

        smoothScrollIfNearEnd();

        Fragment fragment = AudioPanelFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_panel_content, fragment)
                .addToBackStack(null)
                .commit();
        setBottomGradientVisible(true);

        ViewHelper.hideKeyboard(getActivity());
    }

    // Mode

    @Override
    public void onModeChanged(int newMode) {
        // Modes other than these two only reset the title listener.
        switch (newMode) {
            case ChatRoomPresentationModel.MODE_NORMAL:
                showNormalMode();
                break;
            case ChatRoomPresentationModel.MODE_DELETE_MESSAGE:
                enterDeleteMode();
                break;
        }
        // Reset after every switch because titleClickListener removes itself when tapped outside
        // normal mode.
        toolbar.setOnTitleClickListener(titleClickListener);
    }


    @Override
    public void onSelectedMessageCountChanged(int diff, int totalSelectedCount) {
        // The title is rebuilt from the model's selected count; the two arguments are not used.
        updateSelectedCountTitle(R.string.uikit_delete_message_param);
    }

    @Override
    public void onListItemClick(int position) {
        // Taps toggle selection only in delete mode.
        if (presentationModel.getMode() == ChatRoomPresentationModel.MODE_DELETE_MESSAGE) {
            presenter.toggleMessageSelection(position);
        }
    }

    public void onMessageLongClick(int position) {
        // Long presses open the actions dialog only in normal mode and only for messages that have
        // actions.
        if (presentationModel.getMode() == ChatRoomPresentationModel.MODE_NORMAL
                && presentationModel.hasMessageActions(position)) {
            showMessageActionsDialog(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true takes the gesture away from the rows. That happens for taps in the
        // right-edge strip, where onSingleTapUp returns true.
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Do nothing
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing
    }

    @Override
    public void onParticipantsLoaded() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileLoaded(UserProfile userProfile) {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessagesInserted(int positionStart, int itemCount) {
        // Decorations are invalidated after structural changes so that offsets cached for
        // unchanged rows are recalculated too.
        messageAdapter.notifyItemRangeInserted(positionStart, itemCount);
        messageRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void onMessagesRemoved() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessagesLoaded() {
        messageAdapter.notifyDataSetChanged();
        // After a full load the list starts at the newest message.
        messageRecyclerView.scrollToPosition(presentationModel.getMessageCount() - 1);
    }

    @Override
    public void onMessageMoved(int fromPosition, int toPosition) {
        messageAdapter.notifyItemMoved(fromPosition, toPosition);
        messageRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void onMessageUpdated(int position) {
        messageAdapter.notifyItemChanged(position);
        messageRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void onMessageSelectedStateChanged(int position) {
        // A selection change affects only decorations, so no rows are rebound.
        messageRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void onNewMessage(int position) {
        messageAdapter.notifyItemInserted(position);
        // Each new message is scrolled into view.
        messageRecyclerView.scrollToPosition(position);
        messageRecyclerView.invalidateItemDecorations();
    }

    @Override
    public void pauseAudio() {
        audioPlayer.pause();
    }

    @Override
    public void playAudio() {
        audioPlayer.play();
    }

    @Override
    public void playNewAudio(String url, long position) {
        // Starts the given audio from the given position.
        audioPlayer.play(url, position);
    }

    @Override
    public void playVideo(int clickedPosition, VideoChatMessage videoChatMessage) {
        // The row must be laid out for its sender view to be found; if no holder exists, no video
        // is played.
        final RecyclerView.ViewHolder viewHolder =
                messageRecyclerView.findViewHolderForAdapterPosition(clickedPosition);
        if (viewHolder != null) {
            View sender = viewHolder.itemView.findViewById(R.id.imageview_action);
            // Routed through chatRoomCallback so a host context can handle playback itself.
            chatRoomCallback.onVideoMessageClick(sender, videoChatMessage);
        }
    }

    @Override
    public void hideInputView() {
        // Hides the whole input container, unlike setInputVisible, which only hides the input
        // field layout.
        inputTopShadowView.setVisibility(View.GONE);
        inputContainer.setVisibility(View.GONE);
    }

    @Override
    public void showInputView() {
        inputTopShadowView.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingMessagesProgressBar() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingMessagesProgressBar() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showTypingStatus(String typingStatusText) {
        // Shows the text given by the presenter; hideTypingStatus also clears it.
        typingStatusView.setVisibility(View.VISIBLE);
        typingUsernameText.setText(typingStatusText);
    }

    @Override
    public void hideTypingStatus() {
        typingStatusView.setVisibility(View.GONE);
        typingUsernameText.setText("");
    }

    /**
     * Removing first keeps at most one stop pending, and each keystroke pushes that stop one
     * second further.
     */
    private void scheduleTypingStop() {
        handler.removeCallbacks(stopTypingRunnable);
        handler.postDelayed(stopTypingRunnable, 1000);
    }

    private void cancelTypingStop() {
        handler.removeCallbacks(stopTypingRunnable);
    }

    @Override
    public void showInvalidChatRoomError() {
        toastUtils.showToast(R.string.uikit_failed_to_load_chat_room);
        // A room that cannot be loaded closes the host activity.
        getActivity().finish();
    }

    private void showProfileDialog(UserProfile userProfile) {
        if (userProfile == null) {
            toastUtils.showToast(R.string.uikit_missing_profile);
        } else {
            chatRoomViewHelper.showProfileDialog(getContext(), userProfile, dialogUtils, toastUtils, presenter);
        }
    }

    private void enterDeleteMode() {
        // Delete mode rebinds rows, puts the selected count in the title, clears the subtitle,
        // shows the delete button and makes the input invisible.
        messageAdapter.notifyDataSetChanged();
        updateSelectedCountTitle(R.string.uikit_delete_message_param);
        toolbar.setSubtitle(null);
        deleteMessagesButton.setVisibility(View.VISIBLE);
        inputFieldLayout.setVisibility(View.INVISIBLE);
    }

    private void showNormalMode() {
        // The title and status are read back from the model, replacing the count shown in delete
        // mode.
        toolbar.setTitle(presentationModel.getRoomTitle());
        toolbar.setSubtitle(presentationModel.getRoomStatus());
        deleteMessagesButton.setVisibility(View.GONE);
        inputFieldLayout.setVisibility(View.VISIBLE);
        messageAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCountTitle(int stringResId) {
        // The string takes the count as its parameter; for example, 3 selected messages fill it
        // with 3.
        toolbar.setTitle(getString(stringResId,
                presentationModel.getSelectedMessageCount()));
    }

    @Override
    public void showNoSelectedMessagesToast() {
        toastUtils.showToast(R.string.uikit_please_select_messages_to_delete);
    }

    @Override
    public void showConfirmDeleteDialog(int selectedMessageCount) {
        // The plural form is chosen by the count and filled with the same count.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.uikit_delete_message)
                .setMessage(getResources().getQuantityString(
                        R.plurals.uikit_chat_room_confirm_delete_message_body,
                        selectedMessageCount,
                        selectedMessageCount))
                .setPositiveButton(R.string.uikit_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteSelectedMessages(true);
                            }
                        })
                .setNegativeButton(R.string.uikit_CANCEL, null)
                .show();
    }

    @Override
    public void showDeletedMessagesSuccessfullyToast(int deletedCount) {
        String text;
        // A count of zero uses the cleared-room text instead of the plural.
        if (deletedCount == 0) {
            text = getString(R.string.uikit_chat_room_cleared);
        } else {
            text = getResources().getQuantityString(
                    R.plurals.uikit_param_message_deleted,
                    deletedCount,
                    deletedCount);
        }
        toastUtils.showToast(text);
    }

    @Override
    public void showMaxImageFileSizeReachedError() {
        // Every error dialog goes through showErrorDialog, which has a single OK button.
        showErrorDialog(R.string.uikit_error, R.string.uikit_maximum_image_file_size_reached);
    }

    @Override
    public void showMaxVideoFileSizeReachedError() {
        showErrorDialog(R.string.uikit_error, R.string.uikit_maximum_video_file_size_reached);
    }

    @Override
    public void showCannotPlayAudioDuringCallError() {
        showErrorDialog(R.string.uikit_call_in_progress,
                R.string.uikit_you_are_not_allowed_to_play_audio);
    }

    @Override
    public void showCannotPlayVideoDuringCallError() {
        showErrorDialog(R.string.uikit_call_in_progress,
                R.string.uikit_you_are_not_allowed_to_play_video);
    }

    public void showCannotRecordVideoDuringCallError() {
        showErrorDialog(R.string.uikit_call_in_progress,
                R.string.uikit_you_are_not_allowed_to_record_video);
    }

    private void showErrorDialog(int titleResId, int messageResId) {
        // A single-button dialog in which OK only dismisses it.
        DialogUtils.DialogInfo dialogInfo = new DialogUtils.DialogInfo(getString(titleResId),
                getString(messageResId),
                getString(R.string.uikit_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
        dialogUtils.showAlertDialog(dialogInfo);
    }

    private void showMessageActionsDialog(int position) {
        // Menu entries come from the model, and the listener keeps the message position to map the
        // chosen row back to an action.
        String[] items = presentationModel.getMessageActions(getResources(), position);
        dialogUtils.showMultiLevelMenuDialog(R.string.uikit_message, items,
                new MessageActionItemClickListener(position));
    }

    /**
     * Asks for older messages as the user scrolls towards the top.
     */
    private class MessagesScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Each scroll event where the first visible row is within one page of the top calls
            // loadMoreMessages. With a page size of 20, positions 0 to 20 trigger it.
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int pageSize = getModuleManager().getUtilsModule().getConfiguration().getMessagePageSize();

            if (firstVisibleItemPosition <= pageSize) {
                presenter.loadMoreMessages();
            }
        }
    }

    /**
     * Turns list touches into long presses on rows and taps in the right-edge strip.
     */
    private class ChatRoomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Finds the row under the press; NO_POSITION, for a view without an adapter position,
            // is skipped.
            View view = messageRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                int position = messageRecyclerView.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    onMessageLongClick(position);
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean intercept = false;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The strip is measured against the screen width, not the list width.
            int width = displayMetrics.widthPixels;
            float x = e.getX();
            float rightPadding = x - width;

            // Taps within tickImageTotalSize of the right screen edge are taken; with a width of
            // 1080 and a 32 px strip, that means x above 1048. The row is looked up at x minus
            // half the width, so x 1060 probes 520. The tap is consumed even when no row is found.
            if (x > width - tickImageTotalSize) {
                View view = messageRecyclerView.findChildViewUnder(rightPadding + width / 2.0f, e.getY());
                if (view != null) {
                    int position = messageRecyclerView.getChildAdapterPosition(view);
                    if (position != RecyclerView.NO_POSITION) {
                        onListItemClick(position);
                    }
                }
                intercept = true;
            }

            return intercept;
        }
    }

    /**
     * Keeps a view's visibility in line with a fade: VISIBLE while animating and GONE once faded
     * out.
     */
    private class FadeAnimatorListener implements Animator.AnimatorListener {
        private View view;

        public FadeAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Becomes VISIBLE at the start so a fade-in can be seen.
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Ends GONE if the fade reached 0, otherwise VISIBLE.
            if (view.getAlpha() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Remembers which message the actions menu was opened for.
     */
    private class MessageActionItemClickListener implements AdapterView.OnItemClickListener {

        private int messagePosition;

        public MessageActionItemClickListener(int messagePosition) {
            this.messagePosition = messagePosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {

            // The model turns the clicked menu row into an action id. 0 copies the message and
            // shows a toast, and 1 enters delete mode with this message; both close the dialogs,
            // and other ids do nothing.
            int action = presentationModel.getMessageActionMenuListItem(messagePosition, position);

            switch (action) {
                case 0:
                    presenter.copyMessage(messagePosition);
                    toastUtils.showToast(R.string.uikit_message_was_copied_successfully);
                    dialogUtils.closeDialogs();
                    break;
                case 1:
                    presenter.enterDeleteMode(messagePosition);
                    dialogUtils.closeDialogs();
                    break;
            }
        }
    }
}
