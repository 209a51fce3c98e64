/*
 * Plays a camera's live stream over a local-only P2P session and drives its talkback, sound and
 * full-screen controls. onCreate takes the camera id from the device or else from the P2P
 * configuration and builds one LiveStreamSession from it. onViewCreated chooses the layout for the
 * camera kind, registers the surface callback and opens the local session. The stream starts when
 * the video surface exists and stops when it goes. Session events come back through the
 * LiveStreamSession.Listener methods, which update the status texts and give the camera's command
 * session to the presenter; the presenter answers through the DeviceInnerOfflineView methods.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.DeviceReplayListItem;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.melretro.P2pClient;
import com.obdavio.multimedia.widget.FFMovieView;
import com.p2p.P2pDevice;
import com.p2p.P2pServiceHelper;
import com.utils.DeviceCap;

import java.util.List;
import java.util.Locale;

/**
 * Live view of a camera reached over the local network while the app is offline: the stream with
 * its talk and sound controls and the camera's temperature and humidity. Events, settings and
 * recording need the server and are not offered.
 */
public class DeviceInnerOfflineFragment extends ButterKnifeFragment implements DeviceInnerOfflineView,
        LiveStreamSession.Listener {
    /**
     * Argument keys: newInstance writes them into the fragment's arguments, and onCreate reads the
     * device and configuration back.
     */
    private static final String EXTRA_DEVICE = "extra_offline_device";
    private static final String EXTRA_P2P_CONFIGURATION = "extra_p2p_configuration";
    private static final String EXTRA_NAME = "extra_name";
    /**
     * Request code for the microphone prompt; onRequestPermissionsResult reacts only to results
     * carrying it.
     */
    private static final int REQUEST_MIC_FOR_TALKBACK = 22;

    /**
     * Bound views come in portrait, landscape and Tinkle variants of each control, and each action
     * updates every variant it knows so they stay in step.
     */
    @BindView(R.id.talkBtn) ImageButton mTalkBack;
    @BindView(R.id.touchToTalkBtn) ImageButton mTouchToTalkBtn;
    @BindView(R.id.audioBtn) ImageButton mAudioBtn;
    @BindView(R.id.eventBtn) ImageButton mEvent;
    @BindView(R.id.camSettingBtn) ImageButton mCamSetting;
    @BindView(R.id.talkLandScapeBtn) ImageButton mTalkLandScapeBtn;
    @BindView(R.id.touchToTalkLandBtn) ImageButton mTouchToTalkLandBtn;
    @BindView(R.id.audioLandscapeBtn) ImageButton mAudioLandscapeBtn;
    @BindView(R.id.audioTinkleBtn) ImageButton mAudioTinkleBtn;
    @BindView(R.id.videoModeBtn) ImageButton mVideoModeBtn;
    @BindView(R.id.eventTinkleBtn) ImageButton mEventTinkleBtn;
    @BindView(R.id.talkTinkleBtn) ImageButton mTalkTinkleBtn;
    @BindView(R.id.touchToTalkTinkleBtn) ImageButton mTouchToTalkTinkleBtn;
    @BindView(R.id.camSettingTinkleBtn) ImageButton mCamSettingTinkleBtn;
    @BindView(R.id.camRecordingTinkleBtn) ImageButton mCamRecordingTinkleBtn;
    @BindView(R.id.feature_container) View mFeatureContainer;
    @BindView(R.id.rcv_favourite_contacts) RecyclerView mRcvFavouriteContacts;
    @BindView(R.id.img_send_all) View mBtnSendAll;
    @BindView(R.id.movie_container) View mMovieContainer;
    @BindView(R.id.imageview_device_inner) FFMovieView mMovieView;
    @BindView(R.id.layout_preview) View mLayoutPreview;
    @BindView(R.id.img_caching) ImageView mImgPreview;
    @BindView(R.id.text_caching_time) TextView mTextPreviewTime;
    @BindView(R.id.device_support_landscape_menu_view_group) ViewGroup mMenuLandscapeLayout;
    @BindView(R.id.linearlayout_feature_container_device_feature) LinearLayout mFeatureLinearLayout;
    @BindView(R.id.imageview_menu_device_feature) ImageView mMenuImageView;
    @BindView(R.id.textview_tap_device_feature) TextView mTabTextView;
    @BindView(R.id.text_fw_version) TextView mTextFwVersion;
    @BindView(R.id.text_p2p_status) TextView mTextP2pStatus;
    @BindView(R.id.text_live_stream_status) TextView mTextLiveStreamStatus;
    @BindView(R.id.layout_stream_info_tinkle) View mLayoutStreamInfoTinkle;
    @BindView(R.id.text_p2p_status_tinkle) TextView mTextP2pStatusTinkle;
    @BindView(R.id.text_caching_time_tinkle) TextView mTextPreviewTimeTinkle;
    @BindView(R.id.text_stream_info) TextView mTextStreamInfo;
    @BindView(R.id.text_stream_time) TextView mTextStreamTime;
    @BindView(R.id.text_stream_bandwidth) TextView mTextStreamBandwidth;
    @BindView(R.id.text_throughput) TextView mTextThroughput;
    @BindView(R.id.menu) LinearLayout mMenuImg;
    @BindView(R.id.layout_live_menu) CircleMenu mCircleMenu;
    @BindView(R.id.img_stream_loading) ProgressBar mImgStreamLoading;
    @BindView(R.id.text_stream_timer) TextView mTextStreamTimer;
    @BindView(R.id.text_stream_timer_tinkle) TextView mTextStreamTimerTinkle;
    @BindView(R.id.layout_bottom_lucy) View mLayoutBottomLucy;
    @BindView(R.id.layout_bottom_doorbell) View mLayoutBottomDoorBell;
    @BindView(R.id.layout_bottom_tinkle) View mLayoutBottomTinkle;
    @BindView(R.id.feature_container_doorbell) View mFeatureContainerDoorBell;
    @BindView(R.id.layout_recording) View mRecordingLayout;
    @BindView(R.id.img_recording_indicator) ImageView mRecordingIndicatorImg;
    @BindView(R.id.text_recording_timer) TextView mRecordingTimerText;
    @BindView(R.id.layout_temperature) View mTemperatureView;
    @BindView(R.id.layout_humidity) View mHumidityView;
    @BindView(R.id.text_temperature) TextView mTemperatureText;
    @BindView(R.id.text_humidity) TextView mHumidityText;
    @BindView(R.id.img_ptz_indicator) ImageView mPtzIndicatorImg;
    @BindView(R.id.scrollview_movie_container) View mMovieContainerScrollView;
    @BindView(R.id.layout_live_stream_info) View mLiveStreamInfoView;

    private DeviceInnerOfflinePresenter presenter;
    private OfflineDevice device;
    private P2pConfiguration p2pConfiguration;
    /**
     * The device's id when a device was given, else the configuration's udid. It stays null when
     * neither was given, and startLiveStream then does nothing.
     */
    private String registrationId;
    /**
     * Both flags are fixed in onCreate. Tinkle wins over doorbell wherever the layout is chosen.
     */
    private boolean isDoorbell;
    private boolean isTinkle;
    /**
     * True while the live view is shown full screen; onConfigurationChanged and onVideoModeClick
     * set it.
     */
    private boolean isFullScreen;
    /**
     * Set by enableAllFunctions. It blocks only the start of talkback; stopping is never blocked.
     */
    private boolean functionsEnabled = true;
    /**
     * Created once in onCreate and released in onDestroyView. Every control reads its talk and
     * audio state from it rather than from the buttons.
     */
    private LiveStreamSession liveStream;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ties the stream to the lifetime of the video surface: a new surface starts it, and a
     * destroyed one stops it.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // start needs the holder to render into, so it waits until the surface exists.
            startLiveStream();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // Stops the stream when its surface goes. A later surfaceCreated, for example after
            // returning to the screen, starts it again.
            liveStream.stop();
        }
    };

    /**
     * device may be null when the screen is opened from a push; the push's P2P configuration then
     * names the camera.
     */
    public static DeviceInnerOfflineFragment newInstance(OfflineDevice device, P2pConfiguration p2pConfiguration, String name) {
        // Putting the values in the arguments Bundle keeps them when Android recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE, device);
        args.putSerializable(EXTRA_P2P_CONFIGURATION, p2pConfiguration);
        args.putString(EXTRA_NAME, name);
        DeviceInnerOfflineFragment fragment = new DeviceInnerOfflineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            device = (OfflineDevice) args.getSerializable(EXTRA_DEVICE);
            p2pConfiguration = (P2pConfiguration) args.getSerializable(EXTRA_P2P_CONFIGURATION);
        }
        // The device's id takes precedence over the push configuration's udid.
        if (device != null) {
            registrationId = device.getDeviceId();
        } else if (p2pConfiguration != null) {
            registrationId = p2pConfiguration.getUdid();
        }
        // Capability checks here and later are looked up by registrationId alone.
        isDoorbell = DeviceCap.isDoorBellCamera(registrationId);
        isTinkle = DeviceCap.isTinkle(registrationId);
        presenter = new DeviceInnerOfflinePresenter();
        // Uses the application context. The view-bound parts, the listener and the surface, are
        // attached in onViewCreated.
        liveStream = new LiveStreamSession(AppApplication.getAppContext(), registrationId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_inner_offline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter gets its view before any other setup, so later callbacks have a view to
        // reach.
        presenter.start(this);
        // The live view turns with the phone while shown; onDestroyView locks the screen back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // Layout choice, for example: neither kind shows the Lucy bottom bar; doorbell alone shows
        // the doorbell bar and feature container; Tinkle, even if also a doorbell, shows only the
        // Tinkle bar and its stream info and hides the general stream info.
        mLayoutBottomLucy.setVisibility(!isDoorbell && !isTinkle ? View.VISIBLE : View.GONE);
        mLayoutBottomDoorBell.setVisibility(isDoorbell && !isTinkle ? View.VISIBLE : View.GONE);
        mFeatureContainerDoorBell.setVisibility(isDoorbell && !isTinkle ? View.VISIBLE : View.GONE);
        mLayoutBottomTinkle.setVisibility(isTinkle ? View.VISIBLE : View.GONE);
        mLayoutStreamInfoTinkle.setVisibility(isTinkle ? View.VISIBLE : View.GONE);
        mLiveStreamInfoView.setVisibility(isTinkle ? View.GONE : View.VISIBLE);
        // Events, settings and recording need the server.
        for (View button : new View[]{mEvent, mEventTinkleBtn, mCamSetting, mCamSettingTinkleBtn, mCamRecordingTinkleBtn}) {
            button.setVisibility(View.GONE);
        }
        mRcvFavouriteContacts.setVisibility(View.GONE);
        mBtnSendAll.setVisibility(View.GONE);
        mRecordingLayout.setVisibility(View.GONE);
        mPtzIndicatorImg.setVisibility(View.GONE);
        // Starts with the portrait menu shown and the landscape one hidden. The audio buttons copy
        // the session's current audio state.
        showPortraitMenu(true);
        showLandscapeMenu(false);
        updateAudioButtons();

        // The listener is set before the surface callback, so any start the surface triggers
        // reports back here.
        liveStream.setListener(this);
        mMovieView.getHolder().addCallback(surfaceCallback);
        // With no device, as when opened from a push, the session gets no P2pDevice here;
        // updateDeviceInfo sets one whenever it is called.
        if (device != null) {
            updateDeviceInfo(device);
        }
        // Local only: the app has no server to help reach the camera.
        P2pServiceHelper.initP2pSession(AppApplication.getAppContext(), registrationId, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this class as the current screen with CurrentScreenTracker.
        CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends any talkback in progress. The audio setting is left as it
        // is.
        stopSendTalkbackData();
    }

    @Override
    public void onDestroyView() {
        // Teardown order matters: pending handler work is dropped and the listener is detached
        // before release, so nothing the release reports reaches views that are being destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        liveStream.setListener(null);
        liveStream.release();
        if (mMovieView != null) {
            mMovieView.getHolder().removeCallback(surfaceCallback);
        }
        super.onDestroyView();
        // Undoes the live view's sensor or full-screen landscape request: the screens outside it are portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        presenter.stop();
    }

    /** The phone turned on the live view: sideways shows it full screen, as Full screen does; upright, portrait. */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation alone decides full screen here: landscape is full screen and portrait is not,
        // overriding any state onVideoModeClick set.
        isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        presenter.showFullScreen(isFullScreen);
        if (mMovieContainerScrollView != null) {
            // The scroll view is hidden in full screen and shown otherwise, the same rule
            // onVideoModeClick applies.
            mMovieContainerScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial is reported. A grant starts nothing: setTalking returned after asking, so
        // the user presses talk again. An empty result, as when the prompt is dismissed, is
        // ignored.
        if (requestCode == REQUEST_MIC_FOR_TALKBACK && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(AndroidApplication.getStringResource(R.string.live_talkback_permission_denied));
        }
    }

    private void startLiveStream() {
        // With no camera id or no movie view there is nothing to start. The surface callback is
        // the only caller, so the next surfaceCreated tries again.
        if (TextUtils.isEmpty(registrationId) || mMovieView == null) {
            return;
        }
        // The spinner and the connecting status stay until onStreamStarted or onStreamUnavailable
        // clears them.
        mImgStreamLoading.setVisibility(View.VISIBLE);
        setLiveStatus(R.string.live_stream_status_connecting);
        liveStream.start(mMovieView.getHolder());
    }

    private void setLiveStatus(int textRes) {
        // Guarded because listener callbacks call this; with no bound view nothing is written.
        if (mTextLiveStreamStatus != null) {
            mTextLiveStreamStatus.setText(textRes);
        }
    }

    // ---- LiveStreamSession.Listener ----

    @Override
    public void onP2pStateChanged(P2pClient client) {
        // The same text goes to the portrait and Tinkle status labels; only the first is
        // null-checked.
        String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
        if (mTextP2pStatus != null) {
            mTextP2pStatus.setText(status);
            mTextP2pStatusTinkle.setText(status);
        }
        // The camera's own command session answers over the same local connection.
        if (client != null && client.isValid() && client.getCommandSession() != null) {
            // Each valid state change hands over the session and asks for camera info again, so
            // getCamInfo can run more than once.
            presenter.setCommandSession(client.getCommandSession());
            presenter.getCamInfo();
        }
    }

    @Override
    public void onStreamStarted() {
        // Once live, the spinner and the cached snapshot preview are hidden.
        if (mImgStreamLoading != null) {
            mImgStreamLoading.setVisibility(View.GONE);
            mLayoutPreview.setVisibility(View.GONE);
        }
        setLiveStatus(R.string.caching_status_live);
    }

    @Override
    public void onStreamStopped() {
        setLiveStatus(R.string.live_stream_status_stopped);
    }

    @Override
    public void onStreamUnavailable(P2pClient client) {
        // Without a stream, the snapshot preview comes back in place of the video.
        if (mImgStreamLoading != null) {
            mImgStreamLoading.setVisibility(View.GONE);
            mLayoutPreview.setVisibility(View.VISIBLE);
        }
        setLiveStatus(R.string.live_stream_status_unavailable);
    }

    /** Offline there is no other way to the camera, so local is tried again. */
    @Override
    public void onForceLocalFailure(String registrationId) {
        showToast(AndroidApplication.getStringResource(R.string.force_local_failed_message));
        // Retries with the id the session reported, still local only.
        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId, true, 0L);
    }

    // ---- controls ----

    private void setTalking(boolean talk) {
        // Starting needs enabled functions and the microphone permission. If either is missing,
        // the method returns before the buttons change; with no permission it asks for it first.
        if (talk) {
            if (!functionsEnabled) {
                return;
            }
            if (!AndroidFrameworkUtils.isMicrophonePermissionGranted(AppApplication.getAppContext())) {
                AndroidFrameworkUtils.requestMicrophonePermission(this, REQUEST_MIC_FOR_TALKBACK);
                return;
            }
            // A failed start shows a toast, yet the buttons below still follow isTalking, so they
            // show not talking.
            if (!liveStream.startTalkback()) {
                showToast(AndroidApplication.getStringResource(R.string.live_talkback_failed));
            }
        } else {
            liveStream.stopTalkback();
        }
        // Every talk button shows the session's real state rather than the requested one. For
        // example, talk=true with a failed start leaves all six unselected.
        boolean talking = liveStream.isTalking();
        for (View button : new View[]{mTalkBack, mTalkLandScapeBtn, mTalkTinkleBtn,
                mTouchToTalkBtn, mTouchToTalkLandBtn, mTouchToTalkTinkleBtn}) {
            if (button != null) {
                button.setSelected(talking);
            }
        }
    }

    /**
     * Press and hold: down starts talking, and up or cancel stops it. Returning true consumes the
     * gesture so the up event arrives. The up case also calls performClick so the touch counts as
     * a click for accessibility.
     */
    private boolean handleTalkTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setTalking(true);
        } else if (action == MotionEvent.ACTION_UP) {
            view.performClick();
            setTalking(false);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setTalking(false);
        }
        return true;
    }

    /**
     * The portrait, landscape and Tinkle hold-to-talk buttons share one handler.
     */
    public boolean onTalkBackTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    public boolean onTalkBackLandscapeTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    public boolean onTalkBackTinkleTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    /**
     * Tap mode: one tap starts talking and the next stops it, through the same checks as holding.
     */
    public void onTouchToTalkBtnClick() {
        setTalking(!liveStream.isTalking());
    }

    public void onTouchToTalkLandBtnClick() {
        onTouchToTalkBtnClick();
    }

    public void onTouchToTalkTinkleBtnClick() {
        onTouchToTalkBtnClick();
    }

    public void onAudioClick() {
        // Flips the session's audio and then refreshes all three audio buttons, so every layout
        // agrees.
        liveStream.setAudioEnabled(!liveStream.isAudioEnabled());
        updateAudioButtons();
    }

    public void onAudioLandscapeClick() {
        onAudioClick();
    }

    public void onAudioTinkleClick() {
        onAudioClick();
    }

    private void updateAudioButtons() {
        for (View button : new View[]{mAudioBtn, mAudioLandscapeBtn, mAudioTinkleBtn}) {
            if (button != null) {
                // Selected means the session's audio is on.
                button.setSelected(liveStream.isAudioEnabled());
            }
        }
    }

    /**
     * Turns the screen sideways to full screen; out of it, the live view follows the phone again: held upright,
     * Android turns it and onConfigurationChanged shows the portrait screen; held sideways, it stays full screen.
     */
    public void onVideoModeClick() {
        // A fragment with no activity has nothing to rotate.
        if (getActivity() == null) {
            return;
        }
        // Entering: leaving=false requests sensor landscape and isFullScreen becomes true.
        // Leaving: full sensor is requested, and isFullScreen stays true while the current
        // configuration is still landscape; onConfigurationChanged clears it if the phone is
        // upright and Android rotates.
        boolean leaving = isFullScreen;
        getActivity().setRequestedOrientation(leaving ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        isFullScreen = !leaving || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        presenter.showFullScreen(isFullScreen);
        mMovieContainerScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    /** Events need the server. */
    public void onEventClick() {
        showToast(AndroidApplication.getStringResource(R.string.live_offline_not_available));
    }

    public void onEventTinkleClick() {
        onEventClick();
    }

    public void onCamSettingClick() {
        // The setting buttons are hidden in onViewCreated. This passes the current device, which
        // is null when the screen came from a push without one, on to the presenter.
        presenter.showCameraSetting(device, false);
    }

    public void onCamSettingTinkleClick() {
        onCamSettingClick();
    }

    public void onCamRecordingTinkleClick() {
        // Recording, quick reply and send-all only explain by toast that they are not available
        // here.
        showToast(AndroidApplication.getStringResource(R.string.live_recording_not_supported));
    }

    public void onCamQuickReplyTinkleClick() {
        showToast(AndroidApplication.getStringResource(R.string.live_offline_not_available));
    }

    public void onSendAllClick() {
        showToast(AndroidApplication.getStringResource(R.string.live_offline_not_available));
    }

    // ---- DeviceInnerOfflineView ----

    @Override
    public void updateDeviceInfo(OfflineDevice offlineDevice) {
        // A null device is ignored and the previous device and session target are kept.
        if (offlineDevice == null) {
            return;
        }
        device = offlineDevice;
        // Local only, as onViewCreated asks of the service: the app has no server to help.
        P2pDevice p2pDevice = new P2pDevice();
        // A fresh P2pDevice is built on each call from the camera id, default capabilities and the
        // device's local IP, and replaces the session's previous one.
        p2pDevice.setRegistrationId(registrationId);
        p2pDevice.setCapabilities(CameraUtils.getP2pCapabilitiesDefault(registrationId));
        p2pDevice.setForceLocal(true);
        p2pDevice.setDeviceLocalIp(device.getLocalIp());
        liveStream.setP2pDevice(p2pDevice);
        if (mTextFwVersion != null) {
            // A missing firmware or snapshot time shows as empty text. The Tinkle label copies the
            // portrait preview time.
            String fwVersion = device.getFirmware() != null ? device.getFirmware().getVersion() : null;
            mTextFwVersion.setText(fwVersion == null ? "" : fwVersion);
            mTextPreviewTime.setText(device.getLastSnaptshotTime() == null ? "" : device.getLastSnaptshotTime());
            mTextPreviewTimeTinkle.setText(mTextPreviewTime.getText());
        }
        // Temperature and humidity are shown by the camera id's capabilities, not by anything in
        // offlineDevice.
        setTemperatureVisible(DeviceCap.doesSupportTemperature(registrationId));
        if (mHumidityView != null) {
            mHumidityView.setVisibility(DeviceCap.doesSupportHumidity(registrationId) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showPortraitMenu(boolean isShow) {
        // Only the container is null-checked; the other menu views are bound with it.
        if (mFeatureContainer != null) {
            int visibility = isShow ? View.VISIBLE : View.GONE;
            mFeatureContainer.setVisibility(visibility);
            mMenuImg.setVisibility(visibility);
            mCircleMenu.setVisibility(visibility);
            mFeatureLinearLayout.setVisibility(visibility);
        }
    }

    @Override
    public void showLandscapeMenu(boolean isShowLandscapeMenu) {
        if (mMenuLandscapeLayout != null) {
            mMenuLandscapeLayout.setVisibility(isShowLandscapeMenu ? View.VISIBLE : View.GONE);
        }
    }

    /** There is no event list offline; nothing to show. */
    @Override
    public void showTimelineList(List<DeviceEvent> result) {
    }

    @Override
    public void updateTemperature(float temperature) {
        // Locale.US keeps a dot as the decimal mark. One decimal, rounded half up: 21.46 shows as
        // 21.5.
        if (mTemperatureText != null) {
            mTemperatureText.setText(AndroidApplication.getStringResource(R.string.live_temperature_value,
                    String.format(Locale.US, "%.1f", temperature)));
        }
    }

    @Override
    public void setTemperatureVisible(boolean visible) {
        if (mTemperatureView != null) {
            mTemperatureView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** -1 means no valid reading. */
    @Override
    public void updateHumidity(float humidity) {
        if (mHumidityText != null) {
            // Any negative value clears the text. Otherwise the value is rounded to a whole
            // number: 55.5 shows as 56.
            mHumidityText.setText(humidity < 0 ? "" : AndroidApplication.getStringResource(R.string.live_humidity_value,
                    String.format(Locale.US, "%.0f", humidity)));
        }
    }

    @Override
    public void updateMelodyPos(int position) {
    }

    @Override
    public void stopSendTalkbackData() {
        // Does nothing unless talking, so the buttons are not refreshed needlessly.
        if (liveStream.isTalking()) {
            setTalking(false);
        }
    }

    @Override
    public void showReplayList(List<DeviceReplayListItem> result) {
    }

    @Override
    public void showWarningMessage(String message) {
        // Presenter warnings appear as a snack bar.
        showSnackBar(message);
    }

    @Override
    public void enableAllFunctions(boolean isEnabled) {
        // The flag is set before stopping; the stop goes through setTalking(false), which the flag
        // does not block. Enabling again does not restart talkback.
        functionsEnabled = isEnabled;
        if (!isEnabled) {
            stopSendTalkbackData();
        }
        // Only the talk and audio controls are switched; event and setting buttons are hidden on
        // this screen.
        for (View button : new View[]{mTalkBack, mTouchToTalkBtn, mAudioBtn, mTalkLandScapeBtn, mTouchToTalkLandBtn,
                mAudioLandscapeBtn, mAudioTinkleBtn, mTalkTinkleBtn, mTouchToTalkTinkleBtn}) {
            if (button != null) {
                button.setEnabled(isEnabled);
            }
        }
    }
}
