/*
 * registrationId comes from the argument Device or, failing that, from the P2P configuration's
 * udid, and the DeviceCap checks and the LiveStreamSession are keyed by it. updateDeviceInfo is
 * where device data lands: it fills the labels and tips, opens the CommandSession, adds the preset
 * controls and may start the stream. The video surface's callback starts the stream when the
 * surface appears; when it goes, the callback either stops the stream or keeps sound-only
 * background monitoring. Timers, delayed pan/tilt commands and posts from other threads share one
 * main-thread Handler, which onDestroyView empties.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.dialogs.voicepromote.VoicePromoteDialogFragment;
import com.galtaza.demo2.models.DeviceReplayListItem;
import com.galtaza.demo2.models.P2pConfiguration;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventData;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.tracker.BackgroundMonitoringTracker;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.adapters.DeviceTimelineListAdapter;
import com.galtaza.demo2.views.customs.menu.CircleMenu;
import com.melretro.P2pClient;
import com.melretro.P2pDebugInfo;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.obdavio.multimedia.ffmpeg.FFPlayer;
import com.obdavio.multimedia.widget.FFMovieView;
import com.p2p.P2pServiceHelper;
import com.p2p.P2pUtils;
import com.p2p.handler.P2pStreamInfoHandler;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;
import com.utils.PublicConstant1;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Live view of one camera: the stream with its talk, sound and full screen controls, pan/tilt and
 * presets where the camera has them, its temperature and humidity, the P2P session's stream
 * statistics, recording of the stream, and the camera's latest events below. Lucy cameras,
 * doorbells and Tinkle cameras each get their own bottom bar.
 */
public class DeviceInnerFragment extends ButterKnifeFragment implements DeviceInnerView, MelodyCallBack,
        VideoSizeControl.Delegate, LiveStreamSession.Listener, P2pStreamInfoHandler {
    private static final String TAG = "DeviceInnerFragment";
    private static final String EXTRA_DEVICE = "extra_device";
    private static final String EXTRA_P2P_CONFIGURATION = "extra_p2p_configuration";
    private static final String EXTRA_NAME = "extra_name";
    /**
     * Request code that onRequestPermissionsResult matches to the microphone request made before
     * talking.
     */
    private static final int REQUEST_MIC_FOR_TALKBACK = 21;
    /**
     * Both the stream timer and the recording timer tick once a second, matching the whole seconds
     * they display.
     */
    private static final long STREAM_TIMER_INTERVAL = 1000L;

    /**
     * The talk, touch-to-talk and sound buttons come in three sets (portrait, landscape and the
     * isTinkle bar), and the handlers below keep every set's selected state the same.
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
    @BindView(R.id.camQuickReplyTinkleBtn) ImageButton mCamQuickReplyTinkleBtn;
    @BindView(R.id.feature_container) View mFeatureContainer;
    @BindView(R.id.recyclerview_replay_device_inner) RecyclerView mReplayRecyclerView;
    @BindView(R.id.recyclerview_timeline_device_inner) RecyclerView mTimelineRecyclerView;
    @BindView(R.id.tv_empty_event) TextView mNoEventTv;
    @BindView(R.id.layout_error_server_event) ViewGroup mLayoutErrorServerEvent;
    @BindView(R.id.txt_error_server) TextView mTextErrorServer;
    @BindView(R.id.btn_edit_motion_setting) Button mEditMotionSettingButton;
    @BindView(R.id.layout_no_event) View mNoEventView;
    @BindView(R.id.rcv_favourite_contacts) RecyclerView mRcvFavouriteContacts;
    @BindView(R.id.img_send_all) View mBtnSendAll;
    @BindView(R.id.layout_main_movie_view) View mMainContainer;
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
    @BindView(R.id.layout_temp_and_hum) RelativeLayout mTemperaturAndHuminityView;
    @BindView(R.id.container_event_edit) RelativeLayout containerEventActionBar;
    @BindView(R.id.layout_fair_usage_policy_tips) View mFairUsagePolicyView;
    @BindView(R.id.text_fair_usage_policy_tips) TextView mFairUsagePolicyText;
    @BindView(R.id.checkbox_fair_usage_policy) CheckBox mFairUsagePolicyCheckBox;
    @BindView(R.id.layout_fair_usage_policy_user_action) View mFairUsagePolicyActionView;
    @BindView(R.id.text_fair_usage_policy_action) TextView mFairUsagePolicyActionText;
    @BindView(R.id.checkbox_fair_usage_policy_action) CheckBox mFairUsagePolicyActionCheckBox;
    @BindView(R.id.ptz_preset_control_landscape) FrameLayout mLandscapePtzPresetContainer;
    @BindView(R.id.ptz_preset_container_portrait) FrameLayout mPortraitPtzPresetContainer;
    @BindView(R.id.btn_ptz_left) View mBtnPtzLeft;
    @BindView(R.id.btn_ptz_top) View mBtnPtzTop;
    @BindView(R.id.btn_ptz_right) View mBtnPtzRight;
    @BindView(R.id.btn_ptz_bottom) View mBtnPtzBottom;
    @BindView(R.id.ptz_preset_container) View mPresetContainer;
    @BindView(R.id.ptz_preset_arrows_container) View mPresetArrowsContainer;
    @BindView(R.id.layout_bule_led_tips) View mBuleLedTipView;
    @BindView(R.id.checkbox_blue_tips) CheckBox mBlueLedTipDontShowAgainCb;
    @BindView(R.id.layout_picture_in_picture_tips) View mPictureInPictureTipView;
    @BindView(R.id.checkbox_pip_tips) CheckBox mPictureInPictureTipDontShowAgainCb;
    @BindView(R.id.layout_privacy_tips) View mPrivacyTipView;
    @BindView(R.id.checkbox_privacy_tips) CheckBox mPrivacyDontShowAgainCb;
    @BindView(R.id.text_privacy_tip) TextView mPrivacyText;

    private DeviceInnerPresenter presenter;
    /**
     * Null until loaded when the screen is opened with only a P2P configuration; each successful
     * load in updateDeviceInfo replaces it.
     */
    private Device device;
    private P2pConfiguration p2pConfiguration;
    /**
     * The device's id, else the configuration's udid. It stays null if both are missing, and
     * startLiveStream then does nothing.
     */
    private String registrationId;
    /**
     * Defaults to true, and a shared device makes it false. It gates the motion-setting button and
     * is passed negated to the presenter's settings screens.
     */
    private boolean isOwner = true;
    private boolean isDoorbell;
    private boolean isTinkle;
    /**
     * True while the screen is landscape; onConfigurationChanged and onVideoModeClick set it.
     */
    private boolean isFullScreen;
    /**
     * Set by enableAllFunctions. Only setTalking reads it, to refuse starting talk; the buttons
     * themselves are disabled there too.
     */
    private boolean functionsEnabled = true;
    /**
     * Starts at -1 and holds the position most recently reported by updateMelody or
     * updateMelodyPos.
     */
    private int melodyPosition = -1;

    /**
     * Main-looper handler for the timers, delayed pan/tilt commands, UI posts from other threads
     * and the monitoring deadline. onDestroyView clears all its messages at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created by the first updateDeviceInfo that has a device and destroyed in onDestroy, so it
     * outlives one view and is kept when the view is recreated.
     */
    private CommandSession commandSession;
    private LiveStreamSession liveStream;
    private PantilHandler pantilHandler;
    private VideoSizeControl videoSizeControl;
    private DeviceTimelineListAdapter timelineAdapter;
    private ReplayAdapter replayAdapter;
    private LoadingDialogFragment deletingDialog;
    /**
     * Events picked for deletion. The dialog sends a copy, and removeCachedEventList later drops
     * these same events from the presenter's cache.
     */
    private final List<DeviceEvent> pendingDeleteEvents = new ArrayList<>();
    /**
     * Wall-clock milliseconds when the stream started; streamTimer shows the time elapsed since
     * then.
     */
    private long streamStartTime;
    /** The file the player records into, null while not recording. */
    private String recordingPath;
    /**
     * Wall-clock milliseconds when recording started, read by recordingTimer.
     */
    private long recordingStartTime;

    /**
     * Writes the elapsed stream time to both timer labels each second; for example, 125000 ms
     * shows 02:05.
     */
    private final Runnable streamTimer = new Runnable() {
        @Override
        public void run() {
            String text = formatElapsed(System.currentTimeMillis() - streamStartTime);
            if (mTextStreamTimer != null) {
                mTextStreamTimer.setText(text);
            }
            if (mTextStreamTimerTinkle != null) {
                mTextStreamTimerTinkle.setText(text);
            }
            // Reposts itself and runs until removeCallbacks or onDestroyView's full clear takes it
            // off the queue.
            mainHandler.postDelayed(this, STREAM_TIMER_INTERVAL);
        }
    };

    /**
     * The same once-a-second loop for the recording label; showRecording starts and stops it.
     */
    private final Runnable recordingTimer = new Runnable() {
        @Override
        public void run() {
            if (mRecordingTimerText != null) {
                mRecordingTimerText.setText(formatElapsed(System.currentTimeMillis() - recordingStartTime));
            }
            mainHandler.postDelayed(this, STREAM_TIMER_INTERVAL);
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        /** A live view shown again, this camera's or another's, ends background monitoring. */
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            // Read before the mode is reset below. If monitoring was on, the session is only
            // handed the new holder through setBackgroundMode; otherwise startLiveStream opens the
            // stream.
            boolean monitored = liveStream.isBackgroundMode();
            setBackgroundMonitoring(false, holder);
            if (!monitored) {
                startLiveStream();
            }
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * The app left by the user from this screen (paused, not closing; not a ring screen opened over it) with
         * background monitoring on: the sound goes on.
         */
        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            // getActivity is cast to MainActivity, so this fragment must be hosted there. The
            // monitoring setting is read fresh from preferences each time the surface goes.
            if (!isResumed() && !isRemoving() && ((MainActivity) getActivity()).isUserLeft()
                    && new SettingPreferences().isBackgroundMonitoringEnabled()) {
                setBackgroundMonitoring(true, null);
            } else {
                // Any other loss of the surface ends the stream, and that also stops and saves a
                // recording in progress.
                stopLiveStreaming();
            }
        }
    };

    /** The picked duration of background monitoring has passed: it ends, and P2P stops as when it is off. */
    private final Runnable backgroundMonitoringEnd = new Runnable() {
        @Override
        public void run() {
            // Shared by the timed end and onDestroyView. It clears the tracker flag first, then
            // stops the stream and the P2P service.
            BackgroundMonitoringTracker.getInstance().setBackgroundMonitoringActivated(false);
            stopLiveStreaming();
            P2pUtils.stopP2pServiceDelayed();
        }
    };

    /**
     * device may be null when the screen is opened from a push; the camera is then found by the
     * push's P2P configuration and loaded from the server.
     */
    public static DeviceInnerFragment newInstance(Device device, P2pConfiguration p2pConfiguration, String name) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE, device);
        args.putSerializable(EXTRA_P2P_CONFIGURATION, p2pConfiguration);
        args.putString(EXTRA_NAME, name);
        DeviceInnerFragment fragment = new DeviceInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to add the settings item.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            device = (Device) args.getSerializable(EXTRA_DEVICE);
            p2pConfiguration = (P2pConfiguration) args.getSerializable(EXTRA_P2P_CONFIGURATION);
        }
        // The device's id wins over the configuration's udid, and a shared device clears isOwner.
        if (device != null) {
            registrationId = device.getDeviceId();
            isOwner = !CameraUtils.isShareDevice(device);
        } else if (p2pConfiguration != null) {
            registrationId = p2pConfiguration.getUdid();
        }
        // Fixed here from the starting id. updateDeviceInfo does not recompute them, so the bars
        // chosen in setupBottomBar stay as they are.
        isDoorbell = DeviceCap.isDoorBellCamera(registrationId);
        isTinkle = DeviceCap.isTinkle(registrationId);

        presenter = new DeviceInnerPresenter();
        presenter.setDeviceId(registrationId);
        // Given the application context rather than the activity; one session serves this fragment
        // instance.
        liveStream = new LiveStreamSession(AppApplication.getAppContext(), registrationId);
        pantilHandler = new PantilHandler();
        // Both adapters load pictures through Glide requests tied to this fragment's lifecycle.
        timelineAdapter = new DeviceTimelineListAdapter(Glide.with(this));
        replayAdapter = new ReplayAdapter(Glide.with(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_inner, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter gets this view before any setup, because setupTimeline already reads the
        // presenter's cached events.
        presenter.start(this);
        // The live view turns with the phone while shown; onDestroyView locks the screen back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // setupVideo and setupPtz run before updateDeviceInfo below, which may start the stream
        // and add the preset controls that rely on them.
        setupBottomBar();
        setupTimeline();
        setupVideo();
        setupPtz();
        mEditMotionSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditMotionSettingClick();
            }
        });
        // Panels shown only on demand start hidden.
        mRcvFavouriteContacts.setVisibility(View.GONE);
        mBtnSendAll.setVisibility(View.GONE);
        mRecordingLayout.setVisibility(View.GONE);
        mFairUsagePolicyView.setVisibility(View.GONE);
        mFairUsagePolicyActionView.setVisibility(View.GONE);
        containerEventActionBar.setVisibility(View.GONE);
        mTemperaturAndHuminityView.setVisibility(View.GONE);
        // isFullScreen is false on a first view, so the portrait menu shows; a recreated view
        // keeps the value the instance last had.
        showPortraitMenu(!isFullScreen);
        showLandscapeMenu(isFullScreen);

        // Listeners are attached before updateDeviceInfo can start the stream, so its first
        // callbacks reach this fragment.
        liveStream.setListener(this);
        liveStream.setStreamInfoHandler(this);
        // Without a device, the presenter is asked to load it by id; updateDeviceInfo's null
        // branch covers a failed load.
        if (device != null) {
            updateDeviceInfo(device);
        } else if (!TextUtils.isEmpty(registrationId)) {
            presenter.loadDevice(registrationId);
        }
        presenter.loadTimelineList(registrationId);
        presenter.loadReplayList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen and camera with the tracker while resumed; onPause releases them.
        CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
        CurrentScreenTracker.getInstance().addData(registrationId);
    }

    @Override
    public void onPause() {
        super.onPause();
        CurrentScreenTracker.getInstance().releaseScreen();
        // Leaving the foreground stops any talk in progress.
        stopSendTalkbackData();
    }

    @Override
    public void onDestroyView() {
        // A monitoring live view closed (its main screen finished, say) ends monitoring as its hours' end does.
        if (liveStream.isBackgroundMode()) {
            backgroundMonitoringEnd.run();
        }
        // Drops every queued timer tick, pan/tilt command and monitoring deadline, so none of them
        // runs against the destroyed view.
        mainHandler.removeCallbacksAndMessages(null);
        // Stopped before the session is released, so the player still exists to finish the file.
        stopRecording();
        // The listener is removed before release, so callbacks during teardown do not reach a
        // fragment whose view is gone.
        liveStream.setListener(null);
        liveStream.release();
        pantilHandler.destroy();
        if (videoSizeControl != null) {
            videoSizeControl.destroy();
            videoSizeControl = null;
        }
        if (mMovieView != null) {
            // The surface callback goes too, so a later surfaceDestroyed neither stops nor
            // monitors a stream that is already released.
            mMovieView.getHolder().removeCallback(surfaceCallback);
        }
        timelineAdapter.setListener(null);
        timelineAdapter.setScrollListener(null);
        super.onDestroyView();
        // Undoes the live view's sensor or full-screen landscape request: the screens outside it are portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The command session lives across view recreation and ends only with the fragment.
        if (commandSession != null) {
            commandSession.destroy();
            commandSession = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full screen follows the actual orientation, whether the phone turned or onVideoModeClick
        // requested landscape.
        isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        presenter.showFullScreen(isFullScreen);
        if (videoSizeControl != null) {
            // Resizes the video to the container's new shape.
            videoSizeControl.fitVideoSize();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_inner_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            openCameraSetting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied microphone only shows a message. Talk was never started, so the user must press
        // again after granting it.
        if (requestCode == REQUEST_MIC_FOR_TALKBACK && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast(AndroidApplication.getStringResource(R.string.live_talkback_permission_denied));
        }
    }

    // ---- setup ----

    private void setupBottomBar() {
        // Picks the bars by camera type: non-Tinkle cameras get mLayoutBottomLucy, non-Tinkle
        // doorbells also get the doorbell bar and features, and Tinkle cameras get their own bar
        // and stream info. For example, a Tinkle doorbell shows only the Tinkle parts.
        mLayoutBottomLucy.setVisibility(!isTinkle ? View.VISIBLE : View.GONE);
        mLayoutBottomDoorBell.setVisibility(isDoorbell && !isTinkle ? View.VISIBLE : View.GONE);
        mFeatureContainerDoorBell.setVisibility(isDoorbell && !isTinkle ? View.VISIBLE : View.GONE);
        mLayoutBottomTinkle.setVisibility(isTinkle ? View.VISIBLE : View.GONE);
        mLayoutStreamInfoTinkle.setVisibility(isTinkle ? View.VISIBLE : View.GONE);
        mLiveStreamInfoView.setVisibility(isTinkle ? View.GONE : View.VISIBLE);
        // Sets the sound buttons to the session's current audio state.
        updateAudioButtons();
    }

    private void setupTimeline() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mTimelineRecyclerView.setLayoutManager(layoutManager);
        mTimelineRecyclerView.setAdapter(timelineAdapter);
        timelineAdapter.setListener(new DeviceTimelineListAdapter.OnClickItemListener() {
            @Override
            public void onClickTimeline(DeviceEvent event) {
                // Any event tap opens the full event screen for this camera, not the tapped event,
                // and passes device even while it is null.
                presenter.showTimeLineEvent(device, registrationId);
            }

            @Override
            public void onClickPlayButton(DeviceEvent event, DeviceEventData data) {
                // Plays the clip's file, passing both the event's and the clip's creation dates.
                presenter.playVideo(device, data.getFile(), event.getCreatedDate(), data.getCreatedDate());
            }

            @Override
            public void onDeleteEventClicked(DeviceEvent event) {
                // A single delete replaces any earlier selection, so only this event is removed
                // after confirmation.
                pendingDeleteEvents.clear();
                pendingDeleteEvents.add(event);
                showDeleteConfirmDialog();
            }
        });
        timelineAdapter.setScrollListener(new DeviceTimelineListAdapter.OnScrollListener() {
            @Override
            public void onReachBottom() {
                // Reaching the end of the row asks the presenter for more events.
                presenter.loadMore();
            }
        });
        // Reuses events the presenter already holds, so a recreated view shows them before the
        // reload in onViewCreated returns.
        if (presenter.getCachedEventList() != null) {
            showTimelineList(presenter.getCachedEventList());
        }

        mReplayRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mReplayRecyclerView.setAdapter(replayAdapter);
        // Hidden until showReplayList receives a non-empty list.
        mReplayRecyclerView.setVisibility(View.GONE);
    }

    private void setupVideo() {
        // This fragment appears twice in the arguments; it implements VideoSizeControl.Delegate
        // below.
        videoSizeControl = new VideoSizeControl(this, mMainContainer, mMovieView, mMovieContainer, mLayoutPreview, this);
        videoSizeControl.initGestureDetector();
        videoSizeControl.initScaleDetector();
        // The surface callback starts the stream when the surface appears, and stops or
        // backgrounds it when the surface goes.
        mMovieView.getHolder().addCallback(surfaceCallback);
        mMovieContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging pans a zoomed picture; on a pan/tilt camera at full size it turns the
                // camera instead.
                boolean zoomed = videoSizeControl != null && videoSizeControl.getCurrScaleFactor() > 1f;
                // For example, one finger at scale 1 on a pan/tilt camera turns the camera, while
                // two fingers or scale 1.5 go to zoom and pan instead.
                if (DeviceCap.isSupportPantil(registrationId) && !zoomed && event.getPointerCount() == 1) {
                    pantilHandler.handleTouchEvent(event);
                } else if (videoSizeControl != null) {
                    videoSizeControl.handleTouchEvent(event);
                }
                // Always consumed, whichever handler took it.
                return true;
            }
        });
        // The loading spinner and the last snapshot show until onStreamStarted hides them.
        mImgStreamLoading.setVisibility(View.VISIBLE);
        mLayoutPreview.setVisibility(View.VISIBLE);
    }

    private void setupPtz() {
        boolean pantil = DeviceCap.isSupportPantil(registrationId);
        // The preset area is shown for any pan/tilt camera; the preset fragments inside it are
        // added only when updateDeviceInfo finds preset support.
        mPresetContainer.setVisibility(pantil ? View.VISIBLE : View.GONE);
        mPtzIndicatorImg.setVisibility(View.GONE);
        pantilHandler.init(new PantilHandler.PtzCallback() {
            @Override
            public void onDirectionChanged(int arrowDirection) {
                showPtzIndicator(arrowDirection);
            }

            @Override
            public void sendCommand(final String command, long delay) {
                // Each command waits on the main handler for the delay PantilHandler chose;
                // onDestroyView's clear drops any command still waiting.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pan/tilt commands carry no parameters and use the generic failure text.
                        sendDeviceCommand(command, null, R.string.send_device_command_failed);
                    }
                }, delay);
            }
        });
        // Each arrow passes its own direction code to the pan/tilt handler.
        setupPtzArrow(mBtnPtzLeft, 0);
        setupPtzArrow(mBtnPtzRight, 1);
        setupPtzArrow(mBtnPtzBottom, 2);
        setupPtzArrow(mBtnPtzTop, 3);
    }

    private void setupPtzArrow(View arrow, final int direction) {
        // A click and a long press go to separate handler calls; release or cancel then calls
        // handleArrowButtonCancel.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pantilHandler.handleArrowClick(direction);
            }
        });
        arrow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pantilHandler.handleArrowLongTap(direction);
                return true;
            }
        });
        arrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    pantilHandler.handleArrowButtonCancel();
                }
                // Returning false lets the view's own touch handling run, so the click and
                // long-click listeners above still fire.
                return false;
            }
        });
    }

    /** Direction codes of PantilHandler: 0 left, 1 right, 2 down, 3 up, 4 stop. */
    private void showPtzIndicator(int direction) {
        if (mPtzIndicatorImg == null) {
            return;
        }
        // Out-of-range codes, such as 4 for stop, hide the arrow.
        if (direction < 0 || direction > 3) {
            mPtzIndicatorImg.setVisibility(View.GONE);
            return;
        }
        // Right is 0 degrees, left 180, down 90 and up 270. View rotation is clockwise, so the
        // image must point right when unrotated.
        mPtzIndicatorImg.setRotation(direction == 0 ? 180f : direction == 1 ? 0f : direction == 2 ? 90f : 270f);
        mPtzIndicatorImg.setVisibility(View.VISIBLE);
    }

    private void addPresetControl() {
        // Adds the portrait control once; a later updateDeviceInfo finds it in place and returns.
        if (getChildFragmentManager().findFragmentById(R.id.ptz_preset_container_portrait) != null) {
            return;
        }
        // Created with the presenter's preset statuses and calibration state; the landscape copy
        // passes false for both flags where this one passes true.
        final PresetControlFragment presetFragment = PresetControlFragment.newInstance(presenter.getPresetStatusArray(),
                presenter.isCameraCalibrated(), true, true);
        // handed the command session once its view exists: only then does it load the camera's presets
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle savedInstanceState) {
                if (f == presetFragment) {
                    presetFragment.setCommandSession(commandSession);
                }
            }
        }, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ptz_preset_container_portrait, presetFragment)
                .commitNowAllowingStateLoss();
        presenter.checkToShowPresetTutor(false);
        // In full screen, the landscape copy is added at once; otherwise showLandscapeMenu adds it
        // later.
        if (isFullScreen) {
            addLandscapePresetControl();
        }
    }

    /** Full screen's presets: those the portrait control loaded, handed on (not requested again). */
    private void addLandscapePresetControl() {
        // Requires the portrait control and adds the landscape one at most once. For example,
        // called from showLandscapeMenu before any presets exist, it does nothing.
        if (getChildFragmentManager().findFragmentById(R.id.ptz_preset_container_portrait) == null
                || getChildFragmentManager().findFragmentById(R.id.ptz_preset_control_landscape) != null) {
            return;
        }
        PresetControlFragment presetFragment = PresetControlFragment.newInstance(presenter.getPresetStatusArray(),
                presenter.isCameraCalibrated(), false, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.ptz_preset_control_landscape, presetFragment)
                .commitNowAllowingStateLoss();
        // Handed the session directly, which works because the commit above was synchronous.
        presetFragment.setCommandSession(commandSession);
    }

    // ---- command session and stream ----

    private void initCommandSession() {
        // Needs a loaded device for its MQTT topic and local IP; the first updateDeviceInfo with a
        // device creates it.
        if (commandSession != null || device == null) {
            return;
        }
        MqttPreferences mqttPreferences = new MqttPreferences();
        // Built from the stored MQTT credentials and the default server location, and forced local
        // when the device reports being on the local network.
        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile profile = new DeviceProfile();
        profile.setRegistrationId(device.getDeviceId());
        profile.setDeviceTopic(device.getMqttTopic());
        profile.setClientId(mqttPreferences.getMqttClientId());
        profile.setAppTopic(mqttPreferences.getAppMqttTopic());
        profile.setUserName(mqttPreferences.getMqttAccessKey());
        profile.setPassword(mqttPreferences.getMqttSecretKey());
        profile.setMqttServer(UrlUtils.getMqttUrl(UrlUtils.getServerLocationDefault()));
        profile.setMqttPort(UrlUtils.getMqttsPortDefault());
        profile.setForceLocal(device.isInLocal());
        profile.setDeviceLocalIp(device.getLocalIp());
        commandSession.setDeviceProfile(profile);
        presenter.setCommandSession(commandSession);
        // The presenter can ask the camera for its info only after it holds the session.
        presenter.getCamInfo();
    }

    /** Sends a camera command; the failure text is shown when the camera does not answer. */
    private void sendDeviceCommand(String command, String params, final int failureText) {
        if (commandSession == null) {
            // With no session yet, the failure text, formatted with the command name, shows at
            // once.
            showToast(AndroidApplication.getStringResource(failureText, command));
            return;
        }
        CommandRequest request = new CommandRequest();
        request.setCommand(command);
        if (params != null) {
            request.setCommandParams(params);
        }
        request.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandResponse(String requestId, String response) {
                // Answers are only logged, so a success shows nothing.
                Log.d(TAG, "Command response: " + response);
            }

            @Override
            public void onCommandFailed() {
                // Failure is posted to the main thread for the toast, and the toast is skipped
                // once the fragment has no activity.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            showToast(AndroidApplication.getStringResource(failureText, command));
                        }
                    }
                });
            }
        });
        commandSession.sendCommandRequest(request);
    }

    /**
     * Background monitoring, while the app is away from this screen: the stream's sound without its
     * picture, P2P kept running (MainActivity.onStop reads the tracker), for the duration picked in
     * the app settings (an index into its hours).
     */
    private void setBackgroundMonitoring(boolean on, SurfaceHolder holder) {
        BackgroundMonitoringTracker.getInstance().setBackgroundMonitoringActivated(on);
        // The holder is null when going to the background and is the new surface when coming back.
        liveStream.setBackgroundMode(on, holder);
        // Any earlier deadline is dropped, so turning monitoring on again restarts the full
        // duration.
        mainHandler.removeCallbacks(backgroundMonitoringEnd);
        if (on) {
            // The saved setting is an index into the hours array; for example, index 1 picks its
            // second entry, and backgroundMonitoringEnd runs that many hours later.
            int hours = PublicConstant1.BACKGROUND_MONITORING_ACTIVE_DURATION_HOURS[
                    new SettingPreferences().getBackgroundMonitoringActiveDuration()];
            mainHandler.postDelayed(backgroundMonitoringEnd, TimeUnit.HOURS.toMillis(hours));
        }
    }

    private void startLiveStream() {
        // With no camera id or no view, nothing starts; surfaceCreated or updateDeviceInfo calls
        // this again later.
        if (TextUtils.isEmpty(registrationId) || mMovieView == null) {
            return;
        }
        if (mImgStreamLoading != null) {
            mImgStreamLoading.setVisibility(View.VISIBLE);
        }
        setLiveStatus(R.string.live_stream_status_connecting);
        // Shows connecting until onStreamStarted or onStreamUnavailable replaces it.
        liveStream.start(mMovieView.getHolder());
    }

    /** Opens the camera's session again, over the internet. */
    void initP2pSessionRemote(String deviceUid) {
        // Forces the service's session open with no delay, then starts the stream and tells it
        // which way to connect.
        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), deviceUid, false, 0L);
        startLiveStream();
        liveStream.forceInit(false);
    }

    /** Opens the camera's session again, over the local network only. */
    void initP2pSessionLocal(String deviceUid) {
        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), deviceUid, true, 0L);
        startLiveStream();
        liveStream.forceInit(true);
    }

    @Override
    public void onP2pStateChanged(P2pClient client) {
        // Both status labels get the same text, whichever bar is showing.
        String status = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
        if (mTextP2pStatus != null) {
            mTextP2pStatus.setText(status);
        }
        if (mTextP2pStatusTinkle != null) {
            mTextP2pStatusTinkle.setText(status);
        }
    }

    @Override
    public void onStreamStarted() {
        if (mImgStreamLoading != null) {
            mImgStreamLoading.setVisibility(View.GONE);
        }
        if (mLayoutPreview != null) {
            mLayoutPreview.setVisibility(View.GONE);
        }
        setLiveStatus(R.string.caching_status_live);
        // The stream clock starts when the stream starts, not when connecting began.
        streamStartTime = System.currentTimeMillis();
        // Removed before posting, so a repeated start does not run two timer loops that tick twice
        // a second.
        mainHandler.removeCallbacks(streamTimer);
        mainHandler.post(streamTimer);
    }

    @Override
    public void onStreamStopped() {
        // A stream that stops ends any recording, which then goes to the gallery.
        stopRecording();
        mainHandler.removeCallbacks(streamTimer);
        setLiveStatus(R.string.live_stream_status_stopped);
    }

    @Override
    public void onStreamUnavailable(P2pClient client) {
        // Falls back to the last snapshot. client may be null, as when updateDeviceInfo finds the
        // camera offline.
        if (mImgStreamLoading != null) {
            mImgStreamLoading.setVisibility(View.GONE);
        }
        if (mLayoutPreview != null) {
            mLayoutPreview.setVisibility(View.VISIBLE);
        }
        setLiveStatus(R.string.live_stream_status_unavailable);
    }

    @Override
    public void onForceLocalFailure(String deviceUid) {
        // Posted to the main thread with the dialog's title, message and two button texts, plus
        // the udid.
        mainHandler.post(new ForceLocalFailedDialogTask(this,
                AndroidApplication.getStringResource(R.string.force_local_failed_title),
                AndroidApplication.getStringResource(R.string.force_local_failed_message),
                AndroidApplication.getStringResource(R.string.force_local_failed_remote),
                AndroidApplication.getStringResource(R.string.force_local_failed_local),
                deviceUid));
    }

    /** Shows the session's statistics: frame rates, when they came, bandwidth and throughput. */
    @Override
    public void updateP2pStreamInfo(P2pClient client, P2pDebugInfo info) {
        // Rates keep one decimal in US format; for example, 14.96 fps shows 15.0.
        final String streamInfo = AndroidApplication.getStringResource(R.string.live_stream_info_fps,
                String.format(Locale.US, "%.1f", info.videoFps), String.format(Locale.US, "%.1f", info.audioFps));
        final String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        // Bandwidth and both throughput rates are divided by 1000 for display.
        final String bandwidth = AndroidApplication.getStringResource(R.string.live_stream_kbps, info.rawBandwidthBps / 1000);
        final String throughput = AndroidApplication.getStringResource(R.string.live_stream_throughput,
                info.camThroughputBps / 1000, info.appThroughputBps / 1000);
        // The strings are built on the calling thread and only the view writes go to the main
        // thread. One null check stands for all four labels, which are bound together.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTextStreamInfo != null) {
                    mTextStreamInfo.setText(streamInfo);
                    mTextStreamTime.setText(time);
                    mTextStreamBandwidth.setText(bandwidth);
                    mTextThroughput.setText(throughput);
                }
            }
        });
    }

    private void setLiveStatus(int textRes) {
        if (mTextLiveStreamStatus != null) {
            mTextLiveStreamStatus.setText(textRes);
        }
    }

    /**
     * Minutes do not wrap into hours: 3725000 ms is 3725 s, shown as 62:05.
     */
    private static String formatElapsed(long millis) {
        long seconds = millis / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---- talk and sound ----

    private boolean ensureMicrophonePermission() {
        // Returns true at once when already granted; otherwise it requests the permission and
        // returns false, so the caller does nothing this time.
        if (AndroidFrameworkUtils.isMicrophonePermissionGranted(AppApplication.getAppContext())) {
            return true;
        }
        AndroidFrameworkUtils.requestMicrophonePermission(this, REQUEST_MIC_FOR_TALKBACK);
        return false;
    }

    private void setTalking(boolean talk) {
        if (talk) {
            // Starting talk is refused while functions are off or the microphone is not yet
            // granted; stopping always goes through.
            if (!functionsEnabled || !ensureMicrophonePermission()) {
                return;
            }
            if (!liveStream.startTalkback()) {
                // A failed start shows a message, and the buttons below still follow the session.
                showToast(AndroidApplication.getStringResource(R.string.live_talkback_failed));
            }
        } else {
            liveStream.stopTalkback();
        }
        // The buttons follow liveStream.isTalking() rather than the requested value.
        boolean talking = liveStream.isTalking();
        for (View button : new View[]{mTalkBack, mTalkLandScapeBtn, mTalkTinkleBtn,
                mTouchToTalkBtn, mTouchToTalkLandBtn, mTouchToTalkTinkleBtn}) {
            if (button != null) {
                button.setSelected(talking);
            }
        }
    }

    /** Press and hold talks; letting go stops. */
    private boolean handleTalkTouch(View view, MotionEvent event) {
        // Every event is consumed, so the later move and release events come to this view; cancel
        // stops talk the way a release does, but without a click.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setTalking(true);
                return true;
            case MotionEvent.ACTION_UP:
                // performClick on release, before stopping, keeps accessibility click handling
                // working.
                view.performClick();
                setTalking(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setTalking(false);
                return true;
            default:
                return true;
        }
    }

    public boolean onTalkBackTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    public boolean onTalkBackLandscapeTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    public boolean onTalkBackTinkleTouch(View view, MotionEvent event) {
        return handleTalkTouch(view, event);
    }

    /** A tap starts talking, the next tap stops. */
    public void onTouchToTalkBtnClick() {
        // Reads the session, not a button, so the three touch-to-talk buttons share one state.
        setTalking(!liveStream.isTalking());
    }

    public void onTouchToTalkLandBtnClick() {
        onTouchToTalkBtnClick();
    }

    public void onTouchToTalkTinkleBtnClick() {
        onTouchToTalkBtnClick();
    }

    public void onAudioClick() {
        // Flips the session's audio, and then all three sound buttons follow it.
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
        boolean on = liveStream.isAudioEnabled();
        for (View button : new View[]{mAudioBtn, mAudioLandscapeBtn, mAudioTinkleBtn}) {
            if (button != null) {
                button.setSelected(on);
            }
        }
    }

    // ---- other controls ----

    public void onEventClick() {
        // Tracked as a user click before the event screen opens.
        TrackUtils.trackUserClick("Live View/Events");
        presenter.showTimeLineEvent(device, registrationId);
    }

    public void onEventTinkleClick() {
        onEventClick();
    }

    public void onCamSettingClick() {
        openCameraSetting();
    }

    public void onCamSettingTinkleClick() {
        openCameraSetting();
    }

    private void openCameraSetting() {
        if (device != null) {
            // Talk is stopped before leaving for settings; with a null device the tap has no
            // effect.
            stopSendTalkbackData();
            // The flag passed is true for a shared camera.
            presenter.showCameraSetting(device, !isOwner);
        }
    }

    /**
     * Turns the screen sideways to full screen; out of it, the live view follows the phone again: held upright,
     * Android turns it and onConfigurationChanged shows the portrait screen; held sideways, it stays full screen.
     */
    public void onVideoModeClick() {
        if (getActivity() == null) {
            return;
        }
        // Records whether full screen was on at the moment of the tap.
        boolean leaving = isFullScreen;
        getActivity().setRequestedOrientation(leaving ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Entering sets the flag at once, before Android turns the screen. Leaving keeps it while
        // the configuration is still landscape, and onConfigurationChanged clears it after a turn
        // to portrait.
        isFullScreen = !leaving || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        presenter.showFullScreen(isFullScreen);
    }

    /**
     * Records the stream on the player that shows it, into the app's video folder under the
     * camera's name as the gallery reads it; the next tap stops. Refused while no stream plays.
     */
    public void onCamRecordingTinkleClick() {
        // A tap while recording stops it; a non-null path is the recording flag.
        if (recordingPath != null) {
            stopRecording();
            return;
        }
        FFPlayer player = liveStream.getPlayer();
        // With no player, or one that cannot record, a message shows and nothing starts.
        if (player == null || !player.canRecord()) {
            showToast(AndroidApplication.getStringResource(R.string.live_recording_not_supported));
            return;
        }
        // Without a device, the file is named from the camera id instead of the camera's name.
        String cameraName = device != null ? device.getName() : registrationId;
        recordingPath = CaptureUtils.getVideoPath(AppApplication.getAppContext(),
                CaptureUtils.generateVideoFileName(cameraName, registrationId));
        player.startRecording(recordingPath);
        // The start time is taken after the player starts, for the on-screen recording timer.
        recordingStartTime = System.currentTimeMillis();
        showRecording(true);
    }

    /** Stops a recording and hands its file to the gallery. */
    private void stopRecording() {
        if (recordingPath == null) {
            return;
        }
        FFPlayer player = liveStream.getPlayer();
        if (player != null) {
            // The file is checked after stopping, so a recording that wrote nothing adds no
            // gallery entry and shows no message.
            player.stopRecord();
        }
        File recording = new File(recordingPath);
        // Cleared before the gallery step, so a second call, for example onStreamStopped followed
        // by onDestroyView, returns at once.
        recordingPath = null;
        showRecording(false);
        if (recording.exists()) {
            AndroidFrameworkUtils.saveVideoToGallery(recording);
            showLongToast(AndroidApplication.getStringResource(R.string.stop_recording_msg,
                    AndroidApplication.getStringResource(R.string.brand_name)));
        }
    }

    private void showRecording(boolean recording) {
        // Start and stop both remove the pending tick first, so at most one timer loop runs.
        mainHandler.removeCallbacks(recordingTimer);
        if (recording) {
            mainHandler.post(recordingTimer);
        }
        if (mRecordingLayout != null) {
            mRecordingLayout.setVisibility(recording ? View.VISIBLE : View.GONE);
            // Only the isTinkle record button shows the selected state.
            mCamRecordingTinkleBtn.setSelected(recording);
        }
    }

    /** Lets the user pick a recorded answer; the pick comes back through playVoicePromote. */
    public void onCamQuickReplyTinkleClick() {
        try {
            // show can throw once the state is saved; the tap is then only logged.
            VoicePromoteDialogFragment.newInstance().show(getFragmentManager(), "voice_promote_dialog");
        } catch (Exception e) {
            Log.e(TAG, "Cannot show quick reply: " + e.getMessage());
        }
    }

    /** Favourite contacts are not offered on this screen; the button stays hidden. */
    public void onSendAllClick() {
        Log.d(TAG, "Send to all favourite contacts is not offered here");
    }

    public void onEditMotionSettingClick() {
        if (device != null) {
            presenter.gotoDeviceMotionSetting(device, !isOwner);
        }
    }

    public void onCloseBlueLedTipsClick() {
        // The don't-show-again choice is stored under device.getMac() only when ticked; closing
        // hides the tip either way.
        if (device != null && mBlueLedTipDontShowAgainCb.isChecked()) {
            new SettingPreferences().putShowBluLedTips(device.getMac(), false);
        }
        mBuleLedTipView.setVisibility(View.GONE);
    }

    public void onBlueLedTipButtonClick() {
        // Closes the tip with the same saving rule, then opens camera settings.
        onCloseBlueLedTipsClick();
        openCameraSetting();
    }

    public void onClosePrivacyTipsClick() {
        if (device != null && mPrivacyDontShowAgainCb.isChecked()) {
            new SettingPreferences().putShowPrivacyTips(device.getMac(), false);
        }
        mPrivacyTipView.setVisibility(View.GONE);
    }

    public void onClosePictureInPictureTipsClick() {
        if (device != null && mPictureInPictureTipDontShowAgainCb.isChecked()) {
            new SettingPreferences().putShowPictureInPictureTips(device.getMac(), false);
        }
        mPictureInPictureTipView.setVisibility(View.GONE);
    }

    public void onPictureInPictureTipButtonClick() {
        // Closes the tip with the same saving rule, then opens the app settings.
        onClosePictureInPictureTipsClick();
        presenter.showAppSetting();
    }

    public void onCloseFairUsagePolicyClick() {
        mFairUsagePolicyView.setVisibility(View.GONE);
    }

    public void onCloseFairUsagePolicyActionClick() {
        mFairUsagePolicyActionView.setVisibility(View.GONE);
    }

    public void onClickCancelDeleteEvent() {
        // Clears the selection and hides the action bar; the dialog's cancel ends here too.
        pendingDeleteEvents.clear();
        containerEventActionBar.setVisibility(View.GONE);
    }

    public void onClickDeleteEvent() {
        showDeleteConfirmDialog();
    }

    private void showDeleteConfirmDialog() {
        // With nothing picked, no dialog appears.
        if (pendingDeleteEvents.isEmpty()) {
            return;
        }
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.remove_event_title),
                AndroidApplication.getStringResource(R.string.remove_event_msg),
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.cancel_label), null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // The busy dialog shows before the request. The presenter gets a copy, so later
                // changes to the selection do not alter the request.
                showDeletingDialog();
                presenter.deleteEvent(new ArrayList<>(pendingDeleteEvents), isOwner);
            }

            @Override
            public void onCancelClick() {
                onClickCancelDeleteEvent();
            }
        });
        try {
            dialog.show(getFragmentManager(), "delete_live_event_dialog");
        } catch (Exception e) {
            Log.e(TAG, "Cannot show delete dialog: " + e.getMessage());
        }
    }

    // ---- VideoSizeControl.Delegate ----

    @Override
    public boolean isPortrait() {
        // Portrait is the opposite of full screen, whatever caused the change.
        return !isFullScreen;
    }

    @Override
    public boolean hasVideoRotation() {
        return DeviceCap.hasVideoRotation(registrationId);
    }

    @Override
    public boolean isMinimize() {
        // Always false on this screen.
        return false;
    }

    @Override
    public void setFullScreen() {
        // Hides the scrolling area below the video while in full screen.
        if (mMovieContainerScrollView != null) {
            mMovieContainerScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    // ---- MelodyCallBack ----

    @Override
    public void updateMelody(int position) {
        // Stored for later use.
        melodyPosition = position;
    }

    @Override
    public void onDismissMelody() {
    }

    // ---- DeviceInnerView ----

    /** null means the camera could not be loaded; the last known one stays. */
    @Override
    public void updateDeviceInfo(Device newDevice) {
        // A failed load keeps the old device without a message; only a screen that never had a
        // device shows the error.
        if (newDevice == null) {
            if (device == null) {
                showToast(AndroidApplication.getStringResource(R.string.live_load_device_failed));
            }
            return;
        }
        device = newDevice;
        // Taken from the loaded device. The type flags set in onCreate are not recomputed.
        registrationId = device.getDeviceId();
        isOwner = !CameraUtils.isShareDevice(device);
        // The session gets P2P details built from each new device record.
        liveStream.setP2pDevice(CameraUtils.buildP2pDevice(device));
        // Firmware may be absent; the version then shows as empty and reaches the capability
        // checks as null.
        String fwVersion = device.getFirmware() != null ? device.getFirmware().getVersion() : null;
        if (mTextFwVersion != null) {
            mTextFwVersion.setText(fwVersion == null ? "" : fwVersion);
        }
        if (mImgPreview != null && !TextUtils.isEmpty(device.getLastSnapshot())) {
            AppUtils.loadImageRectFit(Glide.with(this), device.getLastSnapshot(), mImgPreview,
                    AndroidApplication.getDeviceSize().x);
        }
        if (mTextPreviewTime != null) {
            mTextPreviewTime.setText(device.getLastSnaptshotTime() == null ? "" : device.getLastSnaptshotTime());
            // The isTinkle label copies the text just set.
            mTextPreviewTimeTinkle.setText(mTextPreviewTime.getText());
        }
        SettingPreferences preferences = new SettingPreferences();
        // A tip shows only when its condition holds and the user has not ticked don't-show-again
        // for this device. For example, privacy mode 1 with tips on shows the privacy tip.
        mBuleLedTipView.setVisibility(DeviceCap.supportLedIndicator(registrationId, fwVersion)
                && preferences.getShowBlueLedTips(device.getMac()) ? View.VISIBLE : View.GONE);
        mPrivacyTipView.setVisibility(device.getPrivacyMode() == 1 && preferences.getShowPrivacyTips(device.getMac())
                ? View.VISIBLE : View.GONE);
        // The picture-in-picture tip starts hidden on each update.
        mPictureInPictureTipView.setVisibility(View.GONE);
        setTemperatureVisible(DeviceCap.doesSupportTemperature(registrationId));
        mHumidityView.setVisibility(DeviceCap.doesSupportHumidity(registrationId) ? View.VISIBLE : View.GONE);
        // Owners always see motion settings; others see them only when CameraUtils allows them
        // control.
        mEditMotionSettingButton.setVisibility(isOwner || CameraUtils.canControlDeviceSettings(device)
                ? View.VISIBLE : View.GONE);

        // The session comes before the presets, because the preset fragment is handed
        // commandSession when its view is created.
        initCommandSession();
        if (DeviceCap.supportPreset(registrationId, fwVersion)) {
            addPresetControl();
        }
        // Online, the stream starts only when the surface is valid and nothing plays; otherwise
        // surfaceCreated will start it. Offline, the snapshot stays and the offline status
        // replaces unavailable.
        if (CameraUtils.isStatusOnline(device)) {
            if (mMovieView.getHolder().getSurface() != null && mMovieView.getHolder().getSurface().isValid()
                    && !liveStream.isPlaying()) {
                startLiveStream();
            }
        } else {
            onStreamUnavailable(null);
            setLiveStatus(R.string.live_stream_status_offline);
        }
    }

    @Override
    public void showPortraitMenu(boolean isShow) {
        // One null check stands for all four views, which are bound together.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        if (mFeatureContainer != null) {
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
            mLandscapePtzPresetContainer.setVisibility(isShowLandscapeMenu ? View.VISIBLE : View.GONE);
            // Landscape presets are added when the landscape menu shows, provided the portrait
            // presets exist.
            if (isShowLandscapeMenu) {
                addLandscapePresetControl();
            }
        }
    }

    @Override
    public void updateTemperature(float temperature) {
        if (mTemperatureText != null) {
            // One decimal in US format, so 23.46 shows 23.5; a reading also reveals the shared
            // temperature and humidity panel.
            mTemperatureText.setText(AndroidApplication.getStringResource(R.string.live_temperature_value,
                    String.format(Locale.US, "%.1f", temperature)));
            mTemperaturAndHuminityView.setVisibility(View.VISIBLE);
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
            // Any negative value clears the text; for example, 45.6 rounds to 46.
            mHumidityText.setText(humidity < 0 ? "" : AndroidApplication.getStringResource(R.string.live_humidity_value,
                    String.format(Locale.US, "%.0f", humidity)));
        }
    }

    @Override
    public void updateMelodyPos(int position) {
        melodyPosition = position;
    }

    @Override
    public void showPresetArrows(boolean isRobot) {
        if (mPresetArrowsContainer != null) {
            // The arrow buttons show only when the presenter passes true.
            mPresetArrowsContainer.setVisibility(isRobot ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showReplayList(List<DeviceReplayListItem> result) {
        // The adapter treats null as empty, and the row hides for null or empty.
        replayAdapter.setItems(result);
        if (mReplayRecyclerView != null) {
            mReplayRecyclerView.setVisibility(result == null || result.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void stopSendTalkbackData() {
        // Stops only while talking, so a call while idle does nothing.
        if (liveStream.isTalking()) {
            setTalking(false);
        }
    }

    @Override
    public void updateTimeline(DeviceEvent timelineEvent) {
        // Scrolls to the start only when the adapter reports a change; either way the empty notice
        // is hidden.
        if (timelineAdapter.updateItem(timelineEvent) && mTimelineRecyclerView != null) {
            mTimelineRecyclerView.scrollToPosition(0);
        }
        showNoEvent(false);
    }

    @Override
    public void showTimelineList(List<DeviceEvent> result) {
        // null becomes an empty list for the adapter and shows the no-event notice; any call also
        // hides the server error panel.
        showLoading(false);
        timelineAdapter.setItems(result == null ? new ArrayList<DeviceEvent>() : result);
        showNoEvent(result == null || result.isEmpty());
        if (mLayoutErrorServerEvent != null) {
            mLayoutErrorServerEvent.setVisibility(View.GONE);
        }
    }

    private void showNoEvent(boolean show) {
        if (mNoEventView != null) {
            mNoEventView.setVisibility(show ? View.VISIBLE : View.GONE);
            mNoEventTv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void removeCachedEventList() {
        // Each picked event is removed from the presenter's cache, then the selection and the
        // action bar clear.
        for (DeviceEvent event : pendingDeleteEvents) {
            presenter.removeDeviceEvent(event);
        }
        pendingDeleteEvents.clear();
        if (containerEventActionBar != null) {
            containerEventActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeletingDialog() {
        deletingDialog = LoadingDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.delete_device_event_dialog_progress));
        // Not cancelable, so it stays until dismissDeletingDialog.
        deletingDialog.setCancelable(false);
        try {
            deletingDialog.show(getFragmentManager(), "deleting_event_dialog");
        } catch (Exception e) {
            Log.e(TAG, "Cannot show deleting dialog: " + e.getMessage());
        }
    }

    @Override
    public void dismissDeletingDialog() {
        if (deletingDialog != null) {
            try {
                // Allows state loss, so a dismissal after the state is saved does not throw; the
                // reference is cleared either way.
                deletingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                Log.e(TAG, "Cannot dismiss deleting dialog: " + e.getMessage());
            }
            deletingDialog = null;
        }
    }

    @Override
    public void showWarningMessage(String message) {
        showSnackBar(message);
    }

    /** Talk, sound and the camera controls are off while another screen uses the camera. */
    @Override
    public void enableAllFunctions(boolean isEnabled) {
        functionsEnabled = isEnabled;
        // Turning functions off also ends talk in progress; all eleven buttons below switch
        // together.
        if (!isEnabled) {
            stopSendTalkbackData();
        }
        for (View button : new View[]{mTalkBack, mTouchToTalkBtn, mAudioBtn, mTalkLandScapeBtn, mTouchToTalkLandBtn,
                mAudioLandscapeBtn, mAudioTinkleBtn, mTalkTinkleBtn, mTouchToTalkTinkleBtn,
                mCamRecordingTinkleBtn, mCamQuickReplyTinkleBtn}) {
            if (button != null) {
                button.setEnabled(isEnabled);
            }
        }
    }

    @Override
    public void stopLiveStreaming() {
        // Recording ends first while the player still exists, then the clock and the session stop.
        stopRecording();
        mainHandler.removeCallbacks(streamTimer);
        liveStream.stop();
        setLiveStatus(R.string.live_stream_status_stopped);
    }

    @Override
    public void showResponeServerFaile(String message) {
        if (mLayoutErrorServerEvent != null) {
            mLayoutErrorServerEvent.setVisibility(View.VISIBLE);
            // The message is read as HTML, and LinkMovementMethod makes its links tappable; null
            // shows nothing.
            mTextErrorServer.setText(Html.fromHtml(message == null ? "" : message));
            mTextErrorServer.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /** Plays the chosen recorded answer on the camera; one picked on a screen over this one (the ring screen) is not for it. */
    @Override
    public void playVoicePromote(int posPromoteVoice) {
        if (!isResumed()) {
            return;
        }
        // Sends play_prompt with the position as its value; for example, 2 gives &value=2.
        sendDeviceCommand("play_prompt", String.format(Locale.US, "&value=%d", posPromoteVoice), R.string.push_promt_fail);
    }

    /** maxDailyClips is the daily clip limit, currentDailyClips the clips recorded today. */
    @Override
    public void showFairUsagePolicy(int maxDailyClips, int currentDailyClips) {
        if (mFairUsagePolicyView == null) {
            return;
        }
        // The text takes today's count first and then the limit, for example 7 and 10.
        mFairUsagePolicyText.setText(AndroidApplication.getStringResource(R.string.fair_usage_policy_tips, currentDailyClips, maxDailyClips));
        mFairUsagePolicyView.setVisibility(View.VISIBLE);
    }

    /** Pictures of recent recordings, in a row above the events. */
    private static class ReplayAdapter extends RecyclerView.Adapter<ReplayAdapter.Holder> {
        private final RequestManager requestManager;
        private List<DeviceReplayListItem> items = Collections.emptyList();

        ReplayAdapter(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        void setItems(List<DeviceReplayListItem> items) {
            // null becomes the shared empty list, and each set redraws the whole list.
            this.items = items == null ? Collections.<DeviceReplayListItem>emptyList() : items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Items are square image views sized from the dimension resource, with no layout file.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.live_replay_item_size);
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new Holder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Each bind loads the item's image URL through Glide into the recycled view, which
            // replaces any earlier request on that view.
            requestManager.load(items.get(position).getImageUrl()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
