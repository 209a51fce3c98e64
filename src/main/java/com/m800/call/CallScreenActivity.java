/*
 * Runs the screen for one ongoing call. It shows the call controls, places local and remote video
 * in a small draggable window or a full-screen container, and passes user taps on to a presenter.
 * The presenter drives the screen back through the inner CallView implementation, which switches
 * buttons, video containers, overlays, snackbars and the video invite dialog. onCreate looks up
 * the call session by the id in the intent and builds the views before the presenter. onPause,
 * unless the call has exited, hands the call to FloatingCallViewService, and onResume stops that
 * service and resyncs the presenter. The small window appears only after a layout gives the status
 * view a positive bottom, and video controls hide themselves after five seconds unless pinned.
 */
package com.m800.call;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.google.android.material.snackbar.Snackbar;
import com.m800.call.present.CallPeerDetails;
import com.m800.call.present.CallScreenPresenter;
import com.m800.call.present.CallView;
import com.m800.call.present.CallViewBase;
import com.m800.chat.ChatRoomActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.utils.DragViewHelper;

/**
 * Listens for two kinds of clicks: view clicks from the panel buttons and the two containers, and
 * dialog clicks from the video invite dialog.
 */
public class CallScreenActivity extends FragmentActivity implements
        View.OnClickListener,
        DialogInterface.OnClickListener {

    private static final String TAG = CallScreenActivity.class.getSimpleName();
    private View statusView;
    /**
     * The running animation that slides the small window vertically; it is kept so a new slide can
     * cancel the one still running.
     */
    private ValueAnimator sizeAnimator;
    private AlertDialog inviteDialog;

    /**
     * Becomes true once the first usable layout has placed the small window; until then local
     * video is not attached to the small container.
     */
    private boolean localVideoReady;
    /**
     * Records that the presenter asked for local video in the small window before it was placed;
     * the layout listener attaches it then.
     */
    private boolean localVideoPending;
    /**
     * Set by exit(); it stops onPause from starting the floating service and lets onDestroy
     * release the video containers.
     */
    private boolean exited;
    /**
     * Stops a second invite dialog from stacking on the first, and tells onPause whether to
     * forward inviterName.
     */
    private boolean inviteDialogShowing;
    private String inviterName;

    private String callSessionId;
    private IM800CallSession callSession;
    private IM800CallVideoController videoController;

    private CallPanelButton muteButton;
    private CallPanelButton speakerButton;
    private CallPanelButton holdButton;
    private CallPanelButton cameraButton;
    private CallPanelButton videoButton;
    private CallPanelButton switchToChatButton;
    private View endCallButton;
    private View selectCameraButton;

    private ViewGroup smallVideoContainer;
    private ViewGroup fullVideoContainer;
    private ImageView coverImage;
    private ViewGroup dragContainer;
    private ViewGroup pageContainer;
    private ViewGroup panel;
    private View darkOverlay;
    private View coverDarkOverlay;

    private CallScreenPresenter presenter;
    private CallViewImpl callView;
    private CallViewBase callViewBase;

    /**
     * Main-looper handler used only to post and cancel the delayed auto-hide of the controls.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private Point videoWindowSize = new Point();
    /**
     * Moves the small window, kept inside the rectangle that updateDragArea sets.
     */
    private DragViewHelper dragViewHelper = new DragViewHelper();

    /**
     * True when the controls must stay shown; refreshVideoControls then ignores taps.
     */
    private boolean controlsPinned;
    /**
     * True while the controls are hidden; refreshVideoControls passes this value as the new
     * visibility, so each tap flips the controls.
     */
    private boolean controlsAutoHidden;

    /**
     * Posted 5000 ms after the controls are shown unpinned; it marks them hidden before hiding
     * them, so the next tap shows them again.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsAutoHidden = true;
            setControlsVisible(false);
        }
    };

    /**
     * Binds the views after setContentView and registers this activity as click listener for every
     * button and for both containers, so taps on the page can toggle the controls.
     */
    private void initViews() {
        smallVideoContainer = (ViewGroup) findView(R.id.small_video_container);
        fullVideoContainer = (ViewGroup) findView(R.id.full_video_container);
        coverImage = (ImageView) findView(R.id.iv_cover);
        holdButton = (CallPanelButton) findView(R.id.btn_hold);
        holdButton.setOnClickListener(this);
        speakerButton = (CallPanelButton) findView(R.id.btn_speaker);
        speakerButton.setOnClickListener(this);
        muteButton = (CallPanelButton) findView(R.id.btn_mute);
        muteButton.setOnClickListener(this);
        endCallButton = findView(R.id.btn_end_call);
        endCallButton.setOnClickListener(this);
        cameraButton = (CallPanelButton) findView(R.id.btn_toggle_camera);
        cameraButton.setOnClickListener(this);
        selectCameraButton = findView(R.id.btn_select_camera);
        selectCameraButton.setOnClickListener(this);
        videoButton = (CallPanelButton) findView(R.id.btn_turn_video_on_off);
        videoButton.setOnClickListener(this);
        switchToChatButton = (CallPanelButton) findView(R.id.btn_switch_to_chat);
        switchToChatButton.setOnClickListener(this);
        coverDarkOverlay = findView(R.id.cover_dark_overlay);
        darkOverlay = findView(R.id.dark_overlay);
        panel = (ViewGroup) findView(R.id.panel);
        dragContainer = (ViewGroup) findView(R.id.drag_container);
        dragContainer.setOnClickListener(this);
        statusView = findView(R.id.status_view);
        dragViewHelper.setDragView(smallVideoContainer);

        // Kept GONE until the layout listener has placed it, so it never shows at its default
        // position.
        smallVideoContainer.setVisibility(View.GONE);

        // Layout passes that run before the status view has a positive bottom are ignored, because
        // the window's top is taken from that bottom.
        dragContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (statusView.getBottom() > 0) {
                    updateSmallVideoPosition();
                    // The listener removes itself so the first placement happens only once.
                    dragContainer.removeOnLayoutChangeListener(this);
                    smallVideoContainer.setVisibility(View.VISIBLE);
                    localVideoReady = true;

                    // Attaches local video that setVideoDisplay deferred because the window was
                    // not ready yet.
                    if (localVideoPending) {
                        videoController.setLocalVideoContainer(true, smallVideoContainer);
                    }
                    localVideoPending = false;

                    // From here on, any layout pass that changes the drag container's bottom moves
                    // the small window back inside the new height.
                    dragContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                            // bottom changed
                            if (oldBottom != bottom) {
                                animateSmallVideoToEdge();
                            }
                        }
                    });
                }
            }
        });
        // The page container is also clickable, so taps outside the drag area toggle the controls
        // too.
        pageContainer = (ViewGroup) findView(R.id.page_container);
        pageContainer.setOnClickListener(this);
    }

    private View findView(int id) {
        return findViewById(id);
    }

    /**
     * The presenter's view of this screen; each method maps a presenter decision onto widgets, and
     * peer details, status and cover image go through callViewBase.
     */
    private class CallViewImpl extends CallView {

        @Override
        public void activateCameraButton(boolean active) {
            cameraButton.setActivated(active);
        }

        @Override
        public void activateHoldButton(boolean isHoldActive) {
            holdButton.setActivated(isHoldActive);
        }

        @Override
        public void activateMuteButton(boolean isMuteActive) {
            muteButton.setActivated(isMuteActive);
        }

        @Override
        public void activateSpeakerButton(boolean isSpeakerActive) {
            speakerButton.setActivated(isSpeakerActive);
        }

        @Override
        public void activateVideoButton(boolean active) {
            videoButton.setActivated(active);
        }

        /**
         * The flag is set before delegating, so the onPause and onDestroy that follow see it.
         */
        @Override
        public void exit() {
            exited = true;
            callViewBase.exit();
        }

        @Override
        public void hideVideoCallInviteConfirmDialog() {

            // The dialog is dismissed and the flag is cleared so a later invite can build a new
            // one.
            if (inviteDialog != null && inviteDialog.isShowing()) {
                inviteDialogShowing = false;
                inviteDialog.dismiss();
            }
        }

        @Override
        public void loadPeerCoverImage(String url) {
            callViewBase.loadPeerCoverImage(url);
        }

        /**
         * Locking only disables the button and leaves it visible, unlike showHoldButton, which
         * sets both.
         */
        @Override
        public void lockHoldButton(boolean isLocked) {
            holdButton.setEnabled(!isLocked);
        }

        @Override
        public void lockVideoButton(boolean isLocked) {
            videoButton.setEnabled(!isLocked);
        }

        @Override
        public void setIncoming(boolean isIncoming) {
            callViewBase.setIncoming(isIncoming);
        }

        /**
         * The cover overlay applies only to calls without video media and is GONE otherwise; the
         * dark overlay follows visible in every case.
         */
        @Override
        public void setOverlayVisible(boolean visible) {

            if (!callSession.getMedias().contains(IM800CallSession.Media.VIDEO)) {
                coverDarkOverlay.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
            } else {
                coverDarkOverlay.setVisibility(View.GONE);
            }
            darkOverlay.setVisibility(visible? View.VISIBLE: View.INVISIBLE);
        }

        @Override
        public void setPeerDetails(CallPeerDetails callPeerDetails) {
            callViewBase.setPeerDetails(callPeerDetails);
        }

        @Override
        public void setStatus(String status) {
            callViewBase.setStatus(status);
        }

        @Override
        public void setVideoCallIconVisible(boolean visible) {
            callViewBase.setVideoCallIconVisible(visible);
        }

        /**
         * Any pending auto-hide is cancelled first so an older timer cannot hide newly shown
         * controls. For example, visible=true and pinned=false shows the controls and hides them 5
         * s later, while pinned=true keeps them shown.
         */
        @Override
        public void setVideoControlsVisible(boolean visible, boolean pinned) {
            uiHandler.removeCallbacks(hideControlsRunnable);
            controlsPinned = pinned;
            controlsAutoHidden = !visible;

            if (visible) {
                setControlsVisible(true);
                if (!pinned) {
                    uiHandler.postDelayed(hideControlsRunnable, 5000);
                }
            } else {
                setControlsVisible(false);
            }
        }

        /**
         * Each stream goes to the small or full container according to its display value. Values
         * other than SMALL and FULLSCREEN leave that stream's container alone and add nothing to
         * the visibility flags. The first argument is true for any stream in the small window, and
         * true for full-screen local video only when remote video is INVISIBLE.
         */
        @Override
        public void setVideoDisplay(CallScreenPresenter.VideoDisplay localVideoDisplay, CallScreenPresenter.VideoDisplay remoteVideoDisplay) {
            boolean isSmallVideoVisible = false;
            boolean isFullVideoVisible = false;

            switch (localVideoDisplay) {
                case SMALL:

                    // Before the first placement the attach is deferred, while the window is still
                    // counted as visible below.
                    if (localVideoReady) {
                        videoController.setLocalVideoContainer(true, smallVideoContainer);
                    } else {
                        localVideoPending = true;
                    }
                    isSmallVideoVisible = true;
                    break;

                case FULLSCREEN:

                    if (remoteVideoDisplay == CallScreenPresenter.VideoDisplay.INVISIBLE) {
                        videoController.setLocalVideoContainer(true, fullVideoContainer);
                    } else {
                        videoController.setLocalVideoContainer(false, fullVideoContainer);
                    }
                    isFullVideoVisible = true;
                    break;
            }

            switch (remoteVideoDisplay) {
                case SMALL:

                    videoController.setRemoteVideoContainer(true, smallVideoContainer);
                    isSmallVideoVisible = true;
                    break;

                case FULLSCREEN:

                    videoController.setRemoteVideoContainer(false, fullVideoContainer);
                    isFullVideoVisible = true;
                    break;
            }

            // Example: local SMALL before the window is ready gives isSmallVideoVisible true but
            // localVideoReady false, so GONE; the layout listener shows the window later.
            smallVideoContainer.setVisibility(isSmallVideoVisible && localVideoReady ? View.VISIBLE : View.GONE);
            fullVideoContainer.setVisibility(isFullVideoVisible ? View.VISIBLE : View.GONE);
            // The peer cover image shows only when nothing is full-screen.
            coverImage.setVisibility(isFullVideoVisible? View.GONE : View.VISIBLE);

            Drawable bgDrawable;

            // Full-screen video gets a plain black background, otherwise the call_bg drawable is
            // used.
            if (isFullVideoVisible) {
                bgDrawable = new ColorDrawable(Color.BLACK);
            } else {
                bgDrawable = ResourcesCompat.getDrawable(getResources(), com.m800.uikit.R.drawable.call_bg, null);
            }
            pageContainer.setBackground(bgDrawable);
        }

        @Override
        public void showCamearButton(boolean isShown) {
            cameraButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showDefaultImage(int peerImageResId) {
            callViewBase.showDefaultImage(peerImageResId);
        }

        @Override
        public void showHangUpButton(boolean isShown) {
            endCallButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showHoldButton(boolean isShown) {
            // Showing also re-enables the button, which overrides an earlier lockHoldButton(true).
            holdButton.setEnabled(isShown);
            holdButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showLocalSwitchedToVoiceCallMessage() {
            showMessage(R.string.you_switched_voice_call);
        }

        @Override
        public void showMuteButton(boolean isShown) {
            muteButton.setEnabled(isShown);
            muteButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showPeerSwitchedToVoiceCallMessage(String peerDisplayName) {
            showMessage(R.string.peer_switched_voice_call, peerDisplayName);
        }

        @Override
        public void showSpeakerButton(boolean isShown) {
            speakerButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showSwitchFrontBackCameraButton(boolean isShown) {
            selectCameraButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void showSwitchToChatButton(boolean isShown) {
            switchToChatButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Only one dialog exists at a time. The name is kept for onPause, and the dialog cannot be
         * cancelled, so it closes only through its two buttons, which both go to
         * onClick(DialogInterface, int).
         */
        @Override
        public void showVideoCallInviteConfirmDialog(String peerDisplayName) {

            if (!inviteDialogShowing) {
                inviteDialogShowing = true;
                inviterName = peerDisplayName;
                inviteDialog = new AlertDialog.Builder(CallScreenActivity.this)
                        .setTitle(R.string.video_call_request_header)
                        .setMessage(getString(R.string.video_call_request_message, peerDisplayName))
                        .setNegativeButton(R.string.video_call_reject, CallScreenActivity.this)
                        .setPositiveButton(R.string.video_call_accept, CallScreenActivity.this)
                        .setCancelable(false)
                        .show();
            }
        }

        @Override
        public void showVideoCallPausedMessage() {
            showMessage(R.string.video_call_paused);
        }

        @Override
        public void showVideoCallRequestRejectedMessage(String peerDisplayName) {
            showMessage(R.string.peer_cancelled_video_request, peerDisplayName);
        }

        @Override
        public void showVideoCallRequestSentMessage(String peerDisplayName) {
            showMessage(R.string.you_sent_video_call_request, peerDisplayName);
        }

        @Override
        public void showVideoOnOffButton(boolean isShown) {
            videoButton.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * An Onnet call opens a single-user chat with the remote user; any other call type opens an
     * SMS chat room for the remote user id. ChatRoomActivity launches only when creation
     * completes; an error is just logged and the call screen stays.
     */
    private void openChatRoom() {

        if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {

            M800SDK.getInstance().getSingleUserChatRoomManager().createChatRoom(callSession.getRemoteUserID(), new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
                @Override
                public void complete(String chatRoomId, String jid) {
                    ChatRoomActivity.launch(CallScreenActivity.this, chatRoomId, IM800ChatRoom.ChatRoomType.USER);
                }

                @Override
                public void error(String chatRoomId, M800ChatRoomError m800ChatRoomError, String errorMessage) {
                    Log.e(TAG, "Failed to create single chat room, msg = " + errorMessage);
                }
            });

        } else {

            M800SDK.getInstance().getSMSChatRoomManager().createChatRoom(callSession.getRemoteUserID(), new IM800SMSChatRoomManager.CreateSMSChatRoomCallback() {
                @Override
                public void complete(String chatRoomId, String phoneNumber) {
                    ChatRoomActivity.launch(CallScreenActivity.this, chatRoomId, IM800ChatRoom.ChatRoomType.SMS);
                }

                @Override
                public void error(String chatRoomId, M800ChatRoomError m800ChatRoomError, String errorMessage) {
                    Log.e(TAG, "Failed to create SMS chat room, msg = " + errorMessage);
                }
            });
        }
    }

    /**
     * Example: a display 1080 px wide with a window width of 300 px gives left 780, so the window
     * sits at the right edge with its top at the status view's bottom. The drag area is then
     * refreshed to match.
     */
    private void updateSmallVideoPosition() {
        // place the small video at the right edge, below the status view
        int left = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.small_video_window_width);
        int top = statusView.getBottom();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;

        smallVideoContainer.setLayoutParams(layoutParams);
        updateDragArea();
    }

    /**
     * Snaps the window vertically back into range. The limit starts as the lowest allowed top,
     * container height minus window height. Below that it slides up to the limit; above the status
     * bottom it slides down to it; otherwise -1 means stay. Example: container 1600 and window 400
     * give limit 1200, so top 1300 goes to 1200, top 50 with status bottom 120 goes to 120, and
     * top 500 stays.
     */
    private void animateSmallVideoToEdge() {
        // The drag area is refreshed first so the helper's bounds follow the new container size.
        updateDragArea();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) smallVideoContainer.getLayoutParams();
        int restoredToTopMargin = dragContainer.getHeight() - smallVideoContainer.getHeight();
        int statusViewBottom = statusView.getBottom();

        if (params.topMargin <= restoredToTopMargin) {
            if (params.topMargin < statusViewBottom) {
                // put to top
                restoredToTopMargin = statusViewBottom;
            } else {
                restoredToTopMargin = -1;
            }
        }

        if (restoredToTopMargin != -1) {

            // Cancelling the previous animation keeps two animations from writing topMargin at
            // once.
            if (sizeAnimator != null) {
                sizeAnimator.cancel();
            }
            sizeAnimator = ValueAnimator.ofInt(params.topMargin, restoredToTopMargin);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same params object is changed on every frame and set again so the view
                    // lays itself out.
                    params.topMargin = (Integer) animation.getAnimatedValue();
                    smallVideoContainer.setLayoutParams(params);
                }
            });
            sizeAnimator.start();
        }
    }

    private void onViewsReady() {

    }

    /**
     * The front/back camera switch shows only when the capture camera is enabled and the controls
     * are visible.
     */
    private void setControlsVisible(boolean visible) {
        callView.showSwitchFrontBackCameraButton(videoController.isCaptureCameraEnabled() && visible);
        panel.setVisibility(visible ? View.VISIBLE: View.GONE);
        statusView.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    /**
     * Formats the string resource with args and shows it briefly as a snackbar on the page
     * container.
     */
    private void showMessage(int msgId, Object... args) {
        Snackbar.make(pageContainer, getString(msgId, args), Snackbar.LENGTH_SHORT)
                .setActionTextColor(Color.WHITE)
                .show();
    }

    /**
     * Does nothing while pinned. In a video call a hidden panel is shown with a 5 s auto-hide and
     * a shown one is hidden; a call without video shows the controls and pins them.
     */
    private void refreshVideoControls() {

        if (!controlsPinned) {
            if (callSession.getMedias().contains(IM800CallSession.Media.VIDEO)) {
                callView.setVideoControlsVisible(controlsAutoHidden, false);
            } else {
                callView.setVideoControlsVisible(true, true);
            }
        }
    }

    /**
     * With controls shown the area starts at the status view's bottom, so the window cannot be
     * dragged over the status; with controls hidden it starts at 0. The rectangle keeps the
     * container's width and height, shifted down by top.
     */
    private void updateDragArea() {
        Rect rect = new Rect();
        int top = !controlsAutoHidden ? statusView.getBottom() : 0;
        rect.set(0, top, dragContainer.getWidth(), top + dragContainer.getHeight());
        dragViewHelper.setDragArea(rect);
    }

    /**
     * The flag is cleared first so a later invite can open a new dialog; positive accepts the
     * video request and negative rejects it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        inviteDialogShowing = false;

        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:

                presenter.acceptVideoCallRequest();
                break;

            case DialogInterface.BUTTON_NEGATIVE:

                presenter.rejectVideoCallRequest();
                break;
        }
    }

    /**
     * The order matters: content view before initViews, session and video controller before the
     * layout listeners can use them, and callViewBase before CallViewImpl, which delegates to it.
     * The presenter is created last, once its view exists. A missing session shows a toast, logs
     * and finishes before any presenter or receiver is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.call);
        setContentView(R.layout.activity_calling_screen);
        // The launching intent must carry the session id under the "callSessionId" extra.
        callSessionId = getIntent().getExtras().getString("callSessionId");
        // Records the small window's size in pixels from the width and height dimensions.
        videoWindowSize.x = getResources().getDimensionPixelOffset(R.dimen.small_video_window_width);
        videoWindowSize.y = getResources().getDimensionPixelOffset(com.m800.uikit.R.dimen.small_video_window_height);
        callSession = M800CallSessionManager.getInstance().getCallSession(callSessionId);

        if (callSession == null) {
            Toast.makeText(this, "Call doesn't exist for callID " + callSessionId, Toast.LENGTH_LONG).show();
            Log.e(TAG, "Call doesn't exist for callID " + callSessionId);
            finish();
            return;
        }
        videoController = callSession.getVideoController();
        initViews();
        callViewBase = new CallViewBase(this, pageContainer);
        callView = new CallViewImpl();
        presenter = new CallScreenPresenter(this, callSession, callView);
        onViewsReady();
        // Registered last because the receiver calls into callView.
        LocalBroadcastManager.getInstance(this).registerReceiver(videoCallInviteReceiver, new IntentFilter("com.m800.demo.video_call_invited"));
    }

    /**
     * Video containers are released only once the call has exited; the presenter is null when
     * onCreate finished early.
     */
    @Override
    public void onDestroy() {

        if (videoController != null && exited) {
            videoController.releaseLocalVideoContainer();
            videoController.releaseRemoteVideoContainer();
        }

        if (presenter != null) {
            presenter.release();
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoCallInviteReceiver);
        super.onDestroy();
    }

    /**
     * Unless the call has exited, the call moves to FloatingCallViewService with its session id,
     * plus the inviter name while an invite dialog is open, and the presenter is deactivated.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!exited) {
            Intent intent = new Intent(this, FloatingCallViewService.class);
            intent.putExtra("callSessionId", callSessionId);

            if (inviteDialogShowing) {
                intent.putExtra("videoInviterName", inviterName);
            }
            startService(intent);
            presenter.setActivated(false);
        }
    }

    /**
     * Stops the floating view, then has the presenter resync call state, reload the peer profile
     * and become active again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, FloatingCallViewService.class));
        presenter.synchronizeState();
        presenter.loadPeerProfile();
        presenter.setActivated(true);
    }

    /**
     * Maps each button id to a presenter action or the chat switch; taps on the two containers
     * toggle the controls only while the call is Talking.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_end_call:
                presenter.hangup();
                break;

            case R.id.btn_hold:
                presenter.toggleHold();
                break;

            case R.id.btn_mute:
                presenter.toggleMute();
                break;

            case R.id.btn_select_camera:
                presenter.toggleFrontBackCamera();
                break;

            case R.id.btn_speaker:
                presenter.toggleSpeaker();
                break;

            case R.id.btn_switch_to_chat:
                openChatRoom();
                break;

            case R.id.btn_toggle_camera:
                presenter.toggleCamera();
                break;

            case R.id.btn_turn_video_on_off:
                presenter.toggleVideoCall();
                break;

            case R.id.drag_container:
            case R.id.page_container:

                if (callSession.getState() == IM800CallSession.State.Talking) {
                    refreshVideoControls();
                }
                break;
        }
    }

    /**
     * Shows the invite dialog for the local broadcast action registered in onCreate, taking the
     * inviter from the "videoInviterName" extra, the same key onPause gives the floating service.
     */
    private BroadcastReceiver videoCallInviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.m800.demo.video_call_invited")) {
                String inviterName = intent.getStringExtra("videoInviterName");
                callView.showVideoCallInviteConfirmDialog(inviterName);
            }
        }
    };
}
