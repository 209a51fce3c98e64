/*
 * Runs the in-call screen for the SDK's current call session. Button clicks go to a
 * CallScreenPresenter, which updates a CallScreenPresentationModel and then calls back into the
 * inner CallScreenViewImpl; that class reads the visibility and enabled flags back from the same
 * model. The activity also places local and remote video in a draggable small window or a
 * full-screen container, hides the call controls after a delay, and shows an end-of-call overlay
 * before it finishes. A foreground service is started while the activity is stopped and the call
 * has not ended, and it is stopped again in onStart.
 */
package com.m800.uikit.call.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.IM800CallVideoController;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.R;
import com.m800.uikit.call.M800CallForegroundService;
import com.m800.uikit.call.presentation.CallScreenContract;
import com.m800.uikit.call.presentation.CallScreenPresentationModel;
import com.m800.uikit.call.presentation.CallScreenPresenter;
import com.m800.uikit.call.presentation.CallStateViewInfo;
import com.m800.uikit.call.presentation.RemoteUserProfile;
import com.m800.uikit.util.DragViewHelper;
import com.m800.uikit.util.EmptyVideoController;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.keypad.M800KeypadController;
import com.m800.uikit.widget.keypad.SimpleKeypadControllerAdapter;
import com.m800.uikit.widget.slidingpager.M800SlidingPicturePagerAdapter;
import com.m800.uikit.widget.slidingpager.ElvavoMePageItem;
import com.m800.uikit.widget.slidingpager.ProfileCoverPageItem;
import com.elvavo.Log;

public class M800CallScreenActivity extends M800UIKitBaseActivity implements View.OnClickListener {

    private static final String TAG = "M800CallScreenActivity";

    public static final int REQUEST_CODE = 5000;

    private CallScreenViewImpl callScreenView;
    private CallScreenViewHolder viewHolder;
    private CallScreenPresentationModel presentationModel;
    private CallScreenPresenter presenter;
    private M800SlidingPicturePagerAdapter pagerAdapter;
    private ElvavoMePageItem elvavoMePageItem;
    private ProfileCoverPageItem profileCoverItem;
    private M800UIKitConfiguration configuration;
    private M800NavigationHelper navigationHelper;
    private IM800CallVideoController videoController;
    private M800UIKitImageLoader imageLoader;
    /**
     * Becomes true after the drag container's first layout pass has positioned the small video
     * window. Until then, local video is not attached to that window.
     */
    private boolean layoutReady = false;
    /**
     * Records a SMALL local video request that arrived before the first layout. The first layout
     * listener carries out the request and then clears this flag.
     */
    private boolean pendingLocalVideo = false;
    /**
     * Lets the user drag smallVideoContainer within the rectangle that updateDragArea computes.
     */
    private DragViewHelper dragViewHelper = new DragViewHelper();

    /**
     * Posted on handler to hide the call controls five seconds after they are shown, unless the
     * model reports the buttons as locked.
     */
    private HideControlsRunnable hideControlsRunnable;
    /**
     * Both runnables are posted on this main-thread handler. onM800DestroyView removes them so
     * neither runs after teardown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a new snap animation can cancel the running one; otherwise two animators would
     * write topMargin at the same time.
     */
    private ValueAnimator marginAnimator;
    private AudioManager audioManager;
    private M800KeypadController keypadController;
    /**
     * The video request dialog that is showing or was shown last. showVideoRequestDialog replaces
     * it, and teardown dismisses it.
     */
    private AlertDialog dialog;
    /**
     * Posted by showCallEndOverlay so the screen closes by itself once the end-of-call display
     * duration has passed.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden, so callers
     * can run it unconditionally.
     */
    private void dismissVideoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the controls through setCallControlsVisibility(false), which also sets the model's
     * buttons-hidden flag.
     */
    private class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            setCallControlsVisibility(false);
        }
    }

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        IM800CallSession callSession = M800CallSessionManager.getInstance().getCurrentCallSession();

        if (callSession == null) {
            new ToastUtils(this).showToast(getString(R.string.uikit_oops_the_call_cannot_be_connected));
            finish();
            return;
        }

        // Lets the call screen turn the display on and appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.call_screen);

        callScreenView = new CallScreenViewImpl();

        configuration = getModuleManager().getUtilsModule().getConfiguration();

        // The rest of the activity calls videoController without checking it. When the init
        // options disable video calls, an EmptyVideoController is used in place of the session's
        // controller.
        if (configuration.getInitOptions().isVideoCallEnabled()) {
            videoController = callSession.getVideoController();
        } else {
            videoController = new EmptyVideoController();
        }
        hideControlsRunnable = new HideControlsRunnable();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        imageLoader = getModuleManager().getUtilsModule().createImageLoader(this);
        // Must run before the page items are added, because it creates viewHolder and
        // pagerAdapter, which the next lines use.
        initView();

        elvavoMePageItem = new ElvavoMePageItem(this);
        profileCoverItem = new ProfileCoverPageItem(this, imageLoader);

        // Onnet calls get two pages, the ElvavoMe page followed by the cover; every other call type
        // shows only the profile cover.
        if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {
            pagerAdapter.setPageItems(elvavoMePageItem, profileCoverItem);
        } else {
            pagerAdapter.setPageItems(profileCoverItem);
        }
        // The indicator is bound to the pager after its pages have been chosen.
        viewHolder.profileCoverIndicator.setViewPager(viewHolder.userProfilePager);

        getModuleManager().getUtilsModule();
        // This model is shared: the presenter changes it, and CallScreenViewImpl and the
        // activity's helpers read it to decide visibility.
        presentationModel = new CallScreenPresentationModel(getCallHelper().getCallSessionUtils(),
                callSession);
        presenter =
                new CallScreenPresenter(getModuleManager(), presentationModel,
                        getCallHelper().getCallSessionUtils());
        // The view is attached before loadUserProfile so that showUserProfile and other callbacks
        // have a view to reach.
        presenter.attachView(callScreenView);
        presenter.loadUserProfile();
    }

    @Override
    protected void onStart() {
        super.onStart();
        elvavoMePageItem.resumeVideo();
        stopForegroundService();
        presenter.loadCallState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        elvavoMePageItem.pauseVideo();
        startForegroundServiceIfActive();
    }

    private void stopForegroundService() {
        Intent serviceIntent = new Intent(this, M800CallForegroundService.class);
        stopService(serviceIntent);
    }

    /**
     * Puts the small window at the top right. The left margin is the screen width minus the window
     * width: a 1080 px screen with a 300 px window gives 780. The drag area is then refreshed to
     * match.
     */
    private void positionSmallVideo() {
        int right = getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelOffset(R.dimen.small_video_window_width);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                viewHolder.smallVideoContainer.getLayoutParams();
        layoutParams.leftMargin = right;
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.small_video_margin_top);
        viewHolder.smallVideoContainer.setLayoutParams(layoutParams);
        updateDragArea();
    }

    /**
     * Runs when the drag container's bottom edge moves. The allowed band for topMargin runs from
     * the call status layout's bottom to the container height minus the window height. With a 1600
     * px container and a 400 px window the limit is 1200, so a topMargin of 1300 animates to 1200.
     * An endValue of -1 means the window is already inside the band and no animation runs.
     */
    private void animateSmallVideoToEdge() {
        updateDragArea();
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                viewHolder.smallVideoContainer.getLayoutParams();
        int bottom = viewHolder.dragContainer.getHeight() - viewHolder.smallVideoContainer.getHeight();
        int top = viewHolder.callStatusLayout.getBottom();
        int endValue = -1;

        // Snap back inside the drag area when the small video lies outside it
        if (params.topMargin > bottom) {
            endValue = bottom;
        } else if (params.topMargin < top) {
            endValue = top;
        }

        if (endValue != -1) {
            if (marginAnimator != null) {
                marginAnimator.cancel();
            }
            // Each frame reassigns the layout params, which triggers a new layout at the
            // interpolated margin.
            marginAnimator = ValueAnimator.ofInt(params.topMargin, endValue);
            marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.topMargin = (int) animation.getAnimatedValue();
                    viewHolder.smallVideoContainer.setLayoutParams(params);
                }
            });
            marginAnimator.start();
        }
    }

    /**
     * Writes the hidden state to the model first, so that updateDragArea and the presenter see the
     * current state. The switch-camera button and the video overlay appear only when both their
     * model condition and the visible argument are true.
     */
    private void setCallControlsVisibility(boolean visible) {
        presentationModel.setButtonsHidden(! visible);
        boolean isVideoEnabled = presentationModel.isViewVisible(7);
        viewHolder.switchCameraButton.setVisibility(isVideoEnabled && visible ? View.VISIBLE : View.GONE);
        viewHolder.panelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewHolder.callStatusLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        boolean isOverlayVisible = presentationModel.isVideoControlOverlayVisible();
        viewHolder.videoCallControlsOverlay.setVisibility(isOverlayVisible && visible ? View.VISIBLE : View.GONE);
    }

    private void setEndCallOverlayVisible(boolean visible) {
        viewHolder.endCallOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes any pending video dialog, shows the overlay, hides the keypad panel and shows the
     * terminate message. It then schedules finish after the given delay. Tapping the overlay
     * finishes sooner, through the rl_end_call_overlay branch of onClick.
     */
    private void showCallEndOverlay(long endCallDisplayDuration) {
        dismissVideoDialog();
        setEndCallOverlayVisible(true);
        callScreenView.showKeypadPanel(false);
        viewHolder.callStatusText.setText(presentationModel.getTerminateMessage(getResources()));
        handler.postDelayed(finishRunnable, endCallDisplayDuration);
    }

    private void startForegroundServiceIfActive() {
        // presentationModel is null when onM800Created finished early for lack of a session, and
        // onStop can still run afterwards.
        if (presentationModel != null && !presentationModel.isCallEnded()) {
            Intent serviceIntent = new Intent(this, M800CallForegroundService.class);
            startService(serviceIntent);
        }
    }


    /**
     * Enabled state and alpha move together. The animated path fades through the view's animator;
     * the other path sets the alpha at once. Nothing happens when the view holder has no keypad
     * panel.
     */
    private void setKeypadButtonState(boolean visible, boolean animated) {
        if (viewHolder.keypadPanel != null) {
            viewHolder.keypadPanel.setEnabled(visible);
            if (!animated) {
                viewHolder.keypadPanel.setAlpha(visible ? 1 : 0);
            } else {
                viewHolder.keypadPanel.animate().alpha(visible ? 1 : 0);
            }
        }
    }

    /**
     * The snackbar is anchored on pageContainer, and args are formatted into the string resource,
     * for example the peer's name.
     */
    private void showSnackbar(int messageResId, Object... args) {
        Snackbar.make(viewHolder.pageContainer, getString(messageResId, args), Snackbar.LENGTH_SHORT)
                .setActionTextColor(Color.WHITE).show();
    }

    /**
     * Keeps at most one request dialog: any dialog still showing is dismissed before the new one
     * is built. The new dialog is given the presenter.
     */
    private void showVideoRequestDialog(String name) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = CallViewUtils.createVideoRequestDialog(M800CallScreenActivity.this, presenter, name);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_container) {
            presenter.toggleButtonOverlay();
        } else if (id == R.id.iv_btn_end_call) {
            // The keypad controller restores its phone number before the presenter ends the call.
            keypadController.restorePhoneNumber();
            presenter.endCall();
        } else if (id == R.id.iv_btn_accept_voice_call) {
            presenter.answerVoiceCall();
        } else if (id == R.id.iv_btn_accpet_video_call) {
            presenter.answerVideoCall();
        } else if (id == R.id.btn_mute) {
            presenter.toggleMute();
        } else if (id == R.id.btn_switch_to_chat) {
            // Chat opens only once a remote profile has been loaded, because its JID is needed.
            if (presentationModel.getRemoteUserProfile() != null) {
                navigationHelper.launchSucRoom(this, presentationModel.getRemoteUserProfile().getJid());
            }
        } else if (id == R.id.btn_turn_video_on_off) {
            presenter.toggleVideoOnOff();
        } else if (id == R.id.btn_toggle_camera) {
            presenter.toggleCamera();
        } else if (id == R.id.btn_keypad) {
            presenter.toggleKeypadTab();
        } else if (id == R.id.btn_hold) {
            presenter.toggleHold();
        } else if (id == R.id.btn_speaker) {
            presenter.toggleSpeaker();
        } else if (id == R.id.iv_switch_camera) {
            presenter.toggleFrontBackCamera();
        } else if (id == R.id.rl_end_call_overlay) {
            finish();
        }
    }

    private void updateDragArea() {
        // While the controls are visible, the drag area starts below the call status layout; when
        // they are hidden it starts at 0. With the status bottom at 200 and a 1080x1600 container,
        // the area is Rect(0,200,1080,1800): its height stays equal to the container's and it is
        // shifted down by the offset.
        final int buttonOffset = presentationModel.isButtonsHidden() ? 0 : viewHolder.callStatusLayout.getBottom();
        final Rect area = new Rect(0, buttonOffset, viewHolder.dragContainer.getWidth(), viewHolder
                .dragContainer.getHeight() + buttonOffset);
        dragViewHelper.setDragArea(area);
    }

    private void initView() {
        // Creates the view holder and keypad controller and registers the click listeners. It
        // delays placing the small video window until the drag container has a size.
        viewHolder = new CallScreenViewHolder(this);
        keypadController = new M800KeypadController(this);
        keypadController.setAdapter(new KeypadAdapter(this));
        keypadController.setOnKeyButtonClickListener(new DtmfKeyListener());

        viewHolder.switchToChatButton.setOnClickListener(this);
        viewHolder.turnVideoOnOffButton.setOnClickListener(this);
        viewHolder.holdButton.setOnClickListener(this);
        viewHolder.toggleCameraButton.setOnClickListener(this);
        viewHolder.speakerButton.setOnClickListener(this);
        viewHolder.muteButton.setOnClickListener(this);
        viewHolder.endCallButton.setOnClickListener(this);
        viewHolder.switchCameraButton.setOnClickListener(this);
        viewHolder.acceptVoiceCallButton.setOnClickListener(this);
        viewHolder.acceptVideoCallButton.setOnClickListener(this);
        viewHolder.pageContainer.setOnClickListener(this);
        viewHolder.endCallOverlay.setOnClickListener(this);
        viewHolder.keypadButton.setOnClickListener(this);

        // The small window stays hidden until the first layout pass has given it its position.
        dragViewHelper.setDragView(viewHolder.smallVideoContainer);
        viewHolder.smallVideoContainer.setVisibility(View.GONE);
        // The keypad panel starts hidden and disabled, with no fade.
        setKeypadButtonState(false, false);
        // This one-shot listener removes itself. It positions and shows the small window, sets
        // layoutReady, and attaches any local video requested earlier. It then registers a
        // permanent listener that snaps the window back when the container's bottom changes.
        viewHolder.dragContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                positionSmallVideo();
                viewHolder.dragContainer.removeOnLayoutChangeListener(this);
                viewHolder.smallVideoContainer.setVisibility(View.VISIBLE);
                layoutReady = true;

                if (pendingLocalVideo) {
                    videoController.setLocalVideoContainer(true, viewHolder.smallVideoContainer);
                }
                pendingLocalVideo = false;

                viewHolder.dragContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                            oldTop, int oldRight, int oldBottom) {
                        // Only a change of the bottom edge triggers the snap; changes of width or
                        // position alone are ignored.
                        if (oldBottom != bottom) {
                            animateSmallVideoToEdge();
                        }
                    }
                });
            }
        });

        // The adapter is created empty; onM800Created fills in its pages after initView returns.
        pagerAdapter = new M800SlidingPicturePagerAdapter();
        viewHolder.userProfilePager.setAdapter(pagerAdapter);
        navigationHelper = new M800NavigationHelper();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void onM800DestroyView() {
        if (presentationModel != null && presentationModel.getCallSession() != null) {
            if (null != videoController && presentationModel.isCallEnded()) {
                videoController.releaseLocalVideoContainer();
                videoController.releaseRemoteVideoContainer();
            }
            presenter.detachView();
            // Closed without an answer from the user, so the dialog's dismiss does not reject the
            // request; it stays pending for the next call screen.
            if (dialog != null) {
                dialog.setOnDismissListener(null);
            }
            dismissVideoDialog();
            handler.removeCallbacks(hideControlsRunnable);
            handler.removeCallbacks(finishRunnable);
        }
    }

    /**
     * Shows the digits typed on the keypad in keypadInputText, and takes the original number from
     * the model.
     */
    private class KeypadAdapter extends SimpleKeypadControllerAdapter {
        public KeypadAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public void onDisplayDialNumber(String dialNumber) {
            viewHolder.keypadInputText.setText(dialNumber);
        }

        @Override
        public String getOriginalNumber() {
            return presentationModel.getOriginalNumber();
        }
    }

    /**
     * Each key press sends its DTMF value through the presenter.
     */
    private class DtmfKeyListener implements M800KeypadController.OnKeyButtonClickListener {
        @Override
        public void onKeyButtonClick(View v, String dtmfValue) {
            presenter.sendDTMF(dtmfValue);
        }
    }

    /**
     * The view the presenter drives: every UI update the presenter asks for arrives through this
     * class.
     */
    private class CallScreenViewImpl implements CallScreenContract.View {
        @Override
        public void onCallStateChanged() {
            for (int viewId : CallStateViewInfo.ALL_VIEWS) {
                viewHolder.setViewVisible(viewId, presentationModel.isViewVisible(viewId));
                viewHolder.setViewEnabled(viewId, presentationModel.isViewEnabled(viewId));
            }
        }

        @Override
        public void setCallControlsVisible(boolean visible) {
            handler.removeCallbacks(hideControlsRunnable);
            if (visible) {
                setCallControlsVisibility(true);
                if (!presentationModel.isButtonsLocked()) {
                    handler.postDelayed(hideControlsRunnable, 5 * DateUtils.SECOND_IN_MILLIS);
                }
            } else {
                setCallControlsVisibility(false);
            }
        }

        @Override
        public void setCallInOut(boolean isIncomingCall) {
            viewHolder.callInOutIcon.setImageResource(isIncomingCall ? R.drawable.ic_call_incoming :
                    R.drawable.ic_call_outgoing);
        }

        @Override
        public void setCallStatus(String callStatus) {
            viewHolder.callStatusText.setText(callStatus);
        }

        @Override
        public void setCheckHoldButton(boolean isChecked) {
            viewHolder.holdButton.setActivated(isChecked);
        }

        @Override
        public void setCheckKeypadButton(boolean isChecked) {
            viewHolder.keypadButton.setActivated(isChecked);
        }

        @Override
        public void setCheckMuteButton(boolean isChecked) {
            viewHolder.muteButton.setActivated(isChecked);
        }

        @Override
        public void setCheckSpeakerButton(boolean isChecked) {
            viewHolder.speakerButton.setActivated(isChecked);
        }

        @Override
        public void setCheckToggleCameraButton(boolean isChecked) {
            viewHolder.toggleCameraButton.setActivated(isChecked);
        }

        @Override
        public void setCheckVideoOnOffButton(boolean isChecked) {
            viewHolder.turnVideoOnOffButton.setActivated(isChecked);
        }

        @Override
        public void setVideoDisplay(CallScreenContract.Presenter.VideoDisplay localVideo,
                                    CallScreenContract.Presenter.VideoDisplay remoteVideo) {
            boolean showSmallVideoContainer = false;
            boolean showFullVideoContainer = false;

            switch (localVideo) {
                case SMALL:
                    showSmallVideoContainer = true;
                    if (layoutReady) {
                        videoController.setLocalVideoContainer(true, viewHolder.smallVideoContainer);
                    } else {
                        // Attached once the drag container has been laid out
                        pendingLocalVideo = true;
                    }
                    break;
                case FULLSCREEN:
                    showFullVideoContainer = true;
                    if (remoteVideo == CallScreenContract.Presenter.VideoDisplay.INVISIBLE) {
                        videoController.setLocalVideoContainer(true, viewHolder.fullVideoContainer);
                    } else {
                        videoController.setLocalVideoContainer(false, viewHolder.fullVideoContainer);
                    }
                    break;
            }

            switch (remoteVideo) {
                case SMALL:
                    showSmallVideoContainer = true;
                    videoController.setRemoteVideoContainer(true, viewHolder.smallVideoContainer);
                    break;
                case FULLSCREEN:
                    showFullVideoContainer = true;
                    videoController.setRemoteVideoContainer(false, viewHolder.fullVideoContainer);
                    break;
            }

            // Even when requested, the small window stays hidden until layoutReady; the first
            // layout listener makes it visible later.
            viewHolder.smallVideoContainer.setVisibility(showSmallVideoContainer && layoutReady ? View.VISIBLE :
                    View.GONE);

            viewHolder.fullVideoSurfaceContainer.setVisibility(showFullVideoContainer ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showCallEnd() {
            Log.d(TAG, "call Terminated");
            //Close the call screen
            showCallEndOverlay(configuration.getEndCallScreenShowDurationMs());
        }

        @Override
        public void showCallError() {
            Log.d(TAG, "call Terminated");
            //Close the call screen
            showCallEndOverlay(configuration.getErrorCallScreenShowDurationMs());
        }

        @Override
        public void showCallRate(String callRate) {
            viewHolder.callRateText.setVisibility(View.VISIBLE);
            viewHolder.callRateText.setText(callRate);
        }

        @Override
        public void hideCallRate() {
            viewHolder.callRateText.setVisibility(View.GONE);
        }

        @Override
        public void showCameraToggleMessage(boolean on) {
            showSnackbar(on ? R.string.uikit_you_turn_on_the_camera : R.string.uikit_you_turn_off_the_camera);
        }

        @Override
        public void showKeypadPanel(boolean isVisible) {
            setKeypadButtonState(isVisible, true);
        }

        @Override
        public void showLocalSwitchedToVoiceCallMessage() {
            showSnackbar(R.string.uikit_you_switched_to_voice_call);
        }

        @Override
        public void showElvavoMeVideo() {
            elvavoMePageItem.showVideo();
        }

        @Override
        public void hideElvavoMeVideo() {
            elvavoMePageItem.hideVideo();
        }

        @Override
        public void showOffnetCallType() {
            viewHolder.callTypeIcon.setImageResource(R.drawable.ic_off_net_call);
        }

        @Override
        public void showOnnetCallType(boolean videoCall) {
            viewHolder.callTypeIcon.setImageResource(videoCall ? R.drawable.ic_video_call : R.drawable.ic_on_net_call);
        }

        @Override
        public void showPeerSwitchedToVoiceCallMessage(String name) {
            showSnackbar(R.string.uikit_param_switched_to_voice_call, name);
        }

        @Override
        public void showPhoneNumber(boolean showPhoneNumber) {
            viewHolder.phoneNumberText.setVisibility(showPhoneNumber ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showUserProfile(RemoteUserProfile userProfile) {
            String displayName = userProfile.getDisplayName();

            if (TextUtils.isEmpty(displayName)) {
                displayName = getString(R.string.uikit_unknown);
            }
            viewHolder.nameText.setText(displayName);

            if (!TextUtils.isEmpty(userProfile.getPhoneNumber())) {
                viewHolder.phoneNumberText.setText(userProfile.getPhoneNumber());
            }

            String profilePicUrl = userProfile.getProfileCoverImage();
            String videoUrl = userProfile.getElvavoMeVideoUrl();
            elvavoMePageItem.setFileSource(videoUrl);
            profileCoverItem.setFileSource(profilePicUrl);
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public void showVideoCallInviteConfirmDialog(String name) {
            showVideoRequestDialog(name);
        }

        @Override
        public void hideVideoCallInviteConfirmDialog() {
            dismissVideoDialog();
        }

        @Override
        public void showVideoCallInviteProgressBar(boolean show) {

        }

        @Override
        public void showVideoCallPausedMessage() {
            showSnackbar(R.string.uikit_poor_connection_video_paused);
        }

        @Override
        public void showVideoCallRequestRejectedMessage(String name) {
            showSnackbar(R.string.uikit_param_cancelled_the_video_request, name);
        }

        @Override
        public void showVideoCallRequestSentMessage(String name) {
            showSnackbar(R.string.uikit_you_sent_a_video_call_request_to_param, name);
        }
    }
}
