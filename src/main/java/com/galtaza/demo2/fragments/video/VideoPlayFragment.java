/*
 * Plays one recorded device event inside a fragment, either through a WebView or through an
 * FFPlayer drawing on a SurfaceView. After the view is created, refreshEvent asks the play
 * presenter for the event. updateEvent picks the video entry, and the background PlayerThread
 * resolves the device through the cache presenter, then the play presenter, then the shared-device
 * lookup. Once the device is known, startEventStreaming runs on the main thread. URLs without
 * ".flv" go to the WebView, ".flv" URLs go to the FFPlayer, and SD card events first open a P2P
 * file session. The FFPlayer reports back through messageHandler on the main thread, which also
 * drives a progress loop. The player field is shared between the player thread and other threads
 * and is guarded by playerLock.
 */
package com.galtaza.demo2.fragments.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.multimedia.ffmpeg.FFPlayer;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.database.local.DeviceConfigure;
import com.galtaza.demo2.database.local.DeviceConfigureFactory;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.fragments.homedevice.DeviceCachePresenter;
import com.galtaza.demo2.fragments.homedevice.DeviceCacheView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventData;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.tasks.DownloadVideoService;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.playback.VideoControllerView;
import com.melretro.P2pClient;
import com.p2p.P2pDevice;
import com.p2p.P2pUtils;
import com.p2p.filetransfer.P2pFileSessionHandler;
import com.p2p.streaming.sdcard.SdcardSessionAttributes;
import com.p2p.util.NetworkUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The two presenters call back into this class through the VideoPlayView and DeviceCacheView
 * methods. onClick reacts only to the refresh button.
 */
public class VideoPlayFragment extends ButterKnifeFragment implements VideoPlayView, DeviceCacheView, View.OnClickListener {
    private static final String TAG = "VideoPlayFragment";

    /**
     * newInstance writes these bundle keys and onCreate reads them, so both must use the same
     * constants. Each key is built from TAG.
     */
    private static final String EXTRA_EVENT_ID = TAG + "_extra_event_id";
    private static final String EXTRA_DEVICE_ID = TAG + "_extra_device_id";
    private static final String EXTRA_DEVICE = TAG + "_extra_device";

    // Messages posted by the FFPlayer to the message handler
    private static final int MSG_VIDEO_STREAM_HAS_STOPPED = -905969661;
    private static final int MSG_VIDEO_STREAM_HAS_STARTED = -905969660;
    private static final int MSG_CAMERA_IS_NOT_AVAILABLE = -905969655;
    private static final int MSG_VIDEO_SIZE_CHANGED = -905969652;
    private static final int MSG_PLAYBACK_COMPLETE = -905969649;
    /**
     * Unlike the codes above, the fragment posts this one to itself. Each handling reposts it
     * after 200 ms while a player exists, which forms the loop that startProgressTimer begins and
     * stopProgressTimer cuts.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;

    @BindView(R.id.img_video_play)
    SurfaceView mMovieView;
    @BindView(R.id.webview_video_play)
    WebView mWebView;
    @BindView(R.id.playback_controller)
    VideoControllerView mMediaController;
    @BindView(R.id.img_loading)
    ProgressBar mImgLoading;
    @BindView(R.id.layout_refresh)
    View mLayoutRefresh;
    @BindView(R.id.img_refresh)
    ImageView mImgRefresh;
    @BindView(R.id.text_load_fail)
    TextView mTextLoadFail;
    /**
     * Shown for FFPlayer playback (".flv" URLs and SD card events) and hidden for WebView
     * playback. updateVideoLayout casts its layout params to RelativeLayout.LayoutParams, so its
     * parent must be a RelativeLayout.
     */
    @BindView(R.id.layout_sdcard_streaming)
    View mLayoutSdcardStreaming;

    /**
     * Replaced on each startDownload after the previous one is unregistered. It is unregistered
     * again when a download broadcast arrives and in onDestroy.
     */
    private DownloadReceiver downloadReceiver;

    /**
     * Set only for SD card events by startP2pFileSession. The player thread reads it when starting
     * the player, and releaseP2pClient destroys it from inside stopPlayer.
     */
    private P2pClient p2pClient;

    /**
     * Becomes true on the player's started message and false again in refreshEvent. The file
     * session timeout callback reports an error only while it is false.
     */
    private boolean playbackStarted;

    private DeviceEvent deviceEvent;

    /**
     * A main-thread handler created in onCreate. It is handed to every FFPlayer to receive its
     * status messages, and the player thread and updateEvent post failures to it.
     */
    private Handler messageHandler;

    private Handler uiHandler;

    private VideoPlayPresenter playPresenter;
    private DeviceCachePresenter deviceCachePresenter;

    /**
     * Created on the player thread in startPlayer and cleared by stopPlayer on whichever thread
     * calls it. Setting the data source, preparing and starting happen under playerLock, and so do
     * stop and release.
     */
    private FFPlayer player;

    private Device device;

    private DeviceEventData eventData;

    private String eventId;

    private String deviceId;

    private SharedPreferences sharedPreferences;

    private MqttPreferences mqttPreferences;

    private String videoUrl;

    /**
     * Recomputed by every updateVideoLayout from the device's streaming configuration. startPlayer
     * reads the last computed value to choose 90 or 0 degrees of video rotation.
     */
    private boolean isRotated;

    final int clientType = 2;

    /**
     * A background looper started in onCreate. Device lookup and player start run on it rather
     * than on the main thread, one request at a time in the order they were sent.
     */
    private PlayerThread playerThread;

    /**
     * Holds only the latest surface-wait task, which onDestroyView cancels.
     */
    private AsyncTask<Void, Void, Void> surfaceWaitTask;

    private DeviceConfigure deviceConfigure;

    /**
     * Starts as true and is changed only by applyOrientation. It is therefore not taken from the
     * configuration at creation, and a landscape start is seen only after a configuration change.
     */
    private boolean isPortrait = true;

    /**
     * Set by updateEvent when the chosen entry has storage id 0. It routes startEventStreaming to
     * the P2P path.
     */
    private boolean isSdcardEvent;

    /**
     * Guards the player field between startPlayer on the player thread and stopPlayer on other
     * threads.
     */
    private final Object playerLock = new Object();

    /**
     * The device may be null. onCreate then falls back to the deviceId argument, and the device is
     * looked up later through the presenters.
     */
    public static VideoPlayFragment newInstance(Device device, String deviceId, String eventId) {

        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EVENT_ID, eventId);
        bundle.putString(EXTRA_DEVICE_ID, deviceId);
        bundle.putSerializable(EXTRA_DEVICE, device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler() binds to the looper of the calling thread, and onCreate runs on the main
        // thread. It is used to bring work from the player thread and P2P callbacks back to the
        // views.
        uiHandler = new Handler();

        playPresenter = new VideoPlayPresenter();
        deviceCachePresenter = new DeviceCachePresenter();

        // A non-null device argument wins over the separate deviceId argument.
        device = (Device) getArguments().getSerializable(EXTRA_DEVICE);
        if (device != null) {
            deviceId = device.getDeviceId();
        } else {
            deviceId = getArguments().getString(EXTRA_DEVICE_ID);
        }
        // The configuration created here is what updateVideoLayout reads to decide whether the
        // video is rotated.
        deviceConfigure = DeviceConfigureFactory.createDeviceConfigure(deviceId);

        eventId = getArguments().getString(EXTRA_EVENT_ID);

        // createP2pClient reads the server location from these settings and derives the STUN and
        // MQTT addresses from it.
        sharedPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        mqttPreferences = new MqttPreferences();

        // start must come before prepareHandler. HandlerThread.getLooper returns null for a thread
        // that was never started, and the Handler built in prepareHandler needs that looper.
        playerThread = new PlayerThread();
        playerThread.start();
        playerThread.prepareHandler();

        // Created before any event can load, because updateEvent, the player thread and every
        // FFPlayer send messages to it.
        initMessageHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(TAG, "On configuration changed");

        // Recomputes fullscreen, the maximize button and the video size for the new orientation,
        // instead of letting the activity be recreated.
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both presenters start before refreshEvent below calls loadEventDetail, so its result has
        // a view to report to.
        playPresenter.start(this);
        deviceCachePresenter.start(this);

        // Lets the sensor rotate the screen while this fragment is shown. onDestroyView locks the
        // orientation back to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        mImgRefresh.setOnClickListener(this);

        initView();

        reloadEventIfViewReady();
    }

    private void initView() {
        // The controller's minimize and maximize buttons toggle window fullscreen, and download
        // goes through the storage check. The listener is cleared in onDestroyView.
        mMediaController.setVideoControllerListener(new VideoControllerView.VideoControllerListener() {
            @Override
            public void onMinimize() {
                Log.d(TAG, "On minimize");
                setFullscreen(false);
            }

            @Override
            public void onMaximize() {
                Log.d(TAG, "On maximize");
                setFullscreen(true);
            }

            @Override
            public void onDownloadClick() {
                Log.d(TAG, "On download click");
                checkStoragePermissionAndDownload();
            }
        });
    }

    /**
     * With scoped storage in effect, the download starts without a permission. Otherwise the
     * storage permission must already be granted, or it is requested with request code 1, which
     * onRequestPermissionsResult answers.
     */
    private void checkStoragePermissionAndDownload() {
        if (AndroidFrameworkUtils.isScopedStorageEnabled() && AndroidFrameworkUtils.supportScopedStorage()) {
            startDownload();
        } else if (AndroidFrameworkUtils.isStoragePermissionGranted(AppApplication.getAppContext())) {
            startDownload();
        } else {
            AndroidFrameworkUtils.requestStoragePermission(this, 1);
        }
    }

    /**
     * Downloads videoUrl through DownloadVideoService, using the device name or, without a device,
     * the device id as the name. The old receiver is unregistered first so that only one receiver
     * listens for the "progress" action.
     */
    private void startDownload() {
        Log.d(TAG, "Start download video: " + videoUrl);
        showProgressDialog(AndroidApplication.getStringResource(R.string.downloading_event));
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new DownloadReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver,
                new IntentFilter("progress"));
        Intent downloadIntent = new Intent(getActivity(), DownloadVideoService.class);
        downloadIntent.putExtra("extra_string_video_url", videoUrl);
        downloadIntent.putExtra("extra_string_device_name", device != null ? device.getName() : deviceId);
        downloadIntent.putExtra("extra_boolean_share_video", false);
        if (getActivity() != null) {
            getActivity().startService(downloadIntent);
        }
    }

    /**
     * The outcome of opening the session arrives at fileSessionHandler. Its success callback
     * starts the player.
     */
    private void startP2pFileSession(DeviceEventData eventData) {
        p2pClient = createP2pClient(eventData.getFile());
        p2pClient.init();
    }

    /**
     * Builds a client for one SD card file. The camera MAC is derived from the device id, and the
     * command session and P2P device both take the MQTT credentials and topics from
     * MqttPreferences. The file size is fixed at 50 × 1024 × 1024 = 52,428,800 bytes, with no
     * checksum.
     */
    private P2pClient createP2pClient(String fileName) {
        // create P2P client
        P2pClient p2pClient = new P2pClient(AppApplication.getAppContext());
        p2pClient.setClientType(clientType);

        // set client RegistrationId
        p2pClient.setRegistrationId(deviceId);

        // calculate and set camera Mac
        String cameraMac = NetworkUtils.getMacFromRegId(deviceId);
        p2pClient.setCameraMac(cameraMac);

        // get wifi device mac address from hardware
        String deviceMacAddress = P2pUtils.getWifiMacAddressFromHardware();
        p2pClient.setDeviceMac(deviceMacAddress);

        // set command session
        String baseUrl = sharedPreferences.getString("String_server_location",
                UrlUtils.getServerLocationDefault());
        String stunServer = UrlUtils.getStunUrl(baseUrl);

        p2pClient.setUseTimeWhenGetSession(false);
        CommandSession commandSession = new CommandSession(getContext().getApplicationContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(deviceId);
        deviceProfile.setSupportTls(DeviceCap.supportTls());
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
        deviceProfile.setDeviceTopic(device.getMqttTopic());
        String mqttServer = UrlUtils.getMqttUrl(baseUrl);
        deviceProfile.setMqttServer(mqttServer);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        deviceProfile.setSkipLocalDiscovery(true);

        commandSession.setDeviceProfile(deviceProfile);

        p2pClient.setCommandSession(commandSession);

        // set P2P Device
        P2pDevice p2pDevice = new P2pDevice();
        p2pDevice.setRegistrationId(deviceId);
        p2pDevice.setFwVersion(device == null || device.getFirmware() == null ? null
                : device.getFirmware().getVersion());
        p2pDevice.setMqttServer(mqttServer);
        p2pDevice.setMqttPort(UrlUtils.getMqttsPortDefault());
        p2pDevice.setStunServer(stunServer);
        p2pDevice.setStunPort(UrlUtils.getStunPortDefault());
        p2pDevice.setClientId(mqttPreferences.getMqttClientId());
        p2pDevice.setUserName(mqttPreferences.getMqttAccessKey());
        p2pDevice.setPassword(mqttPreferences.getMqttSecretKey());
        p2pDevice.setAppTopic(mqttPreferences.getAppMqttTopic());

        if (device != null) {
            p2pDevice.setDeviceTopic(device.getMqttTopic());
        }

        p2pClient.setP2pDevice(p2pDevice);

        // set sdcard session attributes
        SdcardSessionAttributes sdcardSessionAttributes = new SdcardSessionAttributes();
        sdcardSessionAttributes.setFileName(fileName);
        sdcardSessionAttributes.setCheckSum(null);
        long streamingFileSize = 50L * 1024 * 1024;
        sdcardSessionAttributes.setFileSize(streamingFileSize);

        p2pClient.setSdcardSessionAttributes(sdcardSessionAttributes);
        p2pClient.setP2pFileSessionHandler(fileSessionHandler);

        return p2pClient;
    }

    /**
     * Detaches four handlers from the client and then destroys it. The field keeps the destroyed
     * client until startP2pFileSession replaces it.
     */
    private void releaseP2pClient() {
        if (p2pClient != null) {
            p2pClient.setLowBandwidthHandler(null);
            p2pClient.setCachingImageHandler(null);
            p2pClient.setOnP2pStateChangeListener(null);
            p2pClient.setP2pEventHandler(null);
            p2pClient.destroy();
        }
    }

    /**
     * Runs on the player thread through INIT_DEVICE_INFO. Without a device it asks the cache
     * presenter, whose answer arrives in updateCacheDevice. With a device it posts
     * startEventStreaming to the main thread, because that method changes views.
     */
    private void initDeviceInfo() {
        if (device == null) {
            deviceCachePresenter.loadDevice(deviceId);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    startEventStreaming(eventData);
                }
            });
        }
    }

    private void initMessageHandler() {
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int msgId = msg.what;
                switch (msgId) {
                    case MSG_VIDEO_STREAM_HAS_STARTED:
                        Log.d(TAG, "Received MSG_VIDEO_STREAM_HAS_STARTED");
                        onPlaybackStarted();
                        break;
                    case MSG_CAMERA_IS_NOT_AVAILABLE:
                        Log.d(TAG, "Received MSG_CAMERA_IS_NOT_AVAILABLE");
                        // Also reached for an empty event URL and for every failed player start,
                        // so this message covers more than an unavailable camera.
                        stopProgressTimer();
                        stopPlayer();
                        String errorCamNotAvailable = AndroidApplication.getStringResource(R.string.could_not_load_cloud_video);
                        showLoadError(errorCamNotAvailable);
                        break;
                    case MSG_PLAYBACK_COMPLETE:
                        Log.d(TAG, "Received MSG_PLAYBACK_COMPLETE");
                        // The duration is in seconds and the position in milliseconds. With 30 s
                        // and 29,400 ms, restTime = 30,000 − 29,400 = 600, which is within 1,000,
                        // so the bar is snapped to 30. At 28,000 ms, restTime is 2,000 and the bar
                        // stays as it is. If getDuration fails, fullTime stays 0 and no snap
                        // happens.
                        if (player != null) {
                            int fullTime = 0;
                            try {
                                fullTime = player.getDuration();
                            } catch (Exception ex) {

                            }
                            int curTime = 0;
                            try {
                                curTime = player.getCurrentPosition();
                            } catch (IllegalStateException e) {

                            }
                            int restTime = fullTime * 1000 - curTime;
                            if (restTime > 0 && restTime <= 1000) {
                                mMediaController.setProgress(fullTime);
                            }
                        }
                        stopProgressTimer();
                        stopPlayer();
                        // An empty text still shows the refresh layout, so the user can play the
                        // event again.
                        showLoadError("");
                        break;
                    case MSG_VIDEO_STREAM_HAS_STOPPED:
                        Log.d(TAG, "Received msg video stream has stopped");
                        stopProgressTimer();
                        stopPlayer();
                        String errorPlaybackStopped = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video,
                                AndroidApplication.getStringResource(R.string.view_sdcard_streaming_timeout_error));
                        showLoadError(errorPlaybackStopped);
                        break;
                    case MSG_VIDEO_SIZE_CHANGED:
                        // The reported size is only logged. updateVideoLayout sizes the view from
                        // the screen and a fixed 16:9 ratio.
                        int width = msg.arg1;
                        int height = msg.arg2;
                        Log.d(TAG, "Received MSG_VIDEO_SIZE_CHANGED, w " + width + " h " + height);
                        updateVideoLayout();
                        break;
                    case MSG_UPDATE_PROGRESS:
                        if (player != null) {
                            try {
                                // The position in milliseconds becomes seconds and is rounded half
                                // up, so 12,500 ms shows 13 and 12,499 ms shows 12.
                                double etime = player.getCurrentPosition() / 1000.0f;
                                if (mMediaController != null) {
                                    mMediaController.setProgress(roundToSeconds(etime));
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            // Reposted only while a player exists, so the loop ends by itself
                            // after stopPlayer clears the field.
                            messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The player's duration (in seconds) goes to the controller, and the progress loop begins with
     * its first tick after 500 ms.
     */
    private void onPlaybackStarted() {
        playbackStarted = true;
        showImgLoading(false);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }
        if (player != null) {
            int videoTime = player.getDuration();
            Log.d(TAG, "On event playback started, duration in sec: " + videoTime);
            if (mMediaController != null) {
                mMediaController.setVisibility(View.VISIBLE);
                mMediaController.setDuration(videoTime);
            }
        }

        startProgressTimer();
    }

    /**
     * Resets the UI to the loading state and requests the event again. The result arrives in
     * updateEvent or onLoadEventFail.
     */
    private void refreshEvent() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.GONE);
        }
        playbackStarted = false;
        showImgLoading(true);
        if (mMediaController != null) {
            mMediaController.setVisibility(View.GONE);
            resetProgress();
        }
        playPresenter.loadEventDetail(deviceId, eventId);
    }

    private void resetProgress() {
        if (mMediaController != null) {
            mMediaController.setProgress(0);
        }
    }

    /**
     * Goes through String.valueOf so that the double's decimal form, not its exact binary value,
     * is rounded. For example, 2.5 gives 3.
     */
    private int roundToSeconds(double time) {
        BigDecimal r = new BigDecimal(String.valueOf(time));
        return r.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Each branch adds one flag and clears the opposite one, so the two flags are never both left
     * set by this method.
     */
    private void setFullscreen(boolean fullscreen) {
        if (getActivity() != null) {
            if (fullscreen) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * The screen size is fitted to 16:9 (sar ≈ 1.778). A rotated video is treated as 9:16.
     * Unrotated in portrait at 1080×2340, the size is 1080 × (int)(1080/1.778) = 1080×607. Rotated
     * in portrait, 2340/1080 ≈ 2.17 > 1.778, so width 1080 and height 1920. In landscape at
     * 2340×1080, 2.17 > 1.778 gives 1920×1080.
     */
    private void updateVideoLayout() {
        isRotated = deviceConfigure != null && deviceConfigure.getStreamingConfigure() != null
                && deviceConfigure.getStreamingConfigure().isRotation();

        int dw = AndroidApplication.getDeviceSize().x;
        int dh = AndroidApplication.getDeviceSize().y;
        int width;
        int height;
        float sar = 16f / 9f;

        if (isRotated) {
            // A rotated video always forces fullscreen, whatever the orientation or the
            // controller's maximize state.
            setFullscreen(true);
            if (isPortrait) {
                if (dh / (float) dw > sar) {
                    width = dw;
                    height = (int) (width * sar);
                } else {
                    height = dh;
                    width = (int) (height / sar);
                }
            } else {
                height = dh;
                width = (int) (height / sar);
            }
        } else {
            if (isPortrait) {
                width = dw;
                height = (int) (width / sar);
            } else {
                if ((float) dw / dh > sar) {
                    height = dh;
                    width = (int) (sar * height);
                } else {
                    width = dw;
                    height = (int) (width / sar);
                }
            }
        }

        if (mMovieView != null) {
            ViewGroup.LayoutParams layout = mMovieView.getLayoutParams();
            layout.width = width;
            layout.height = height;
            mMovieView.setLayoutParams(layout);
        }

        // The overlay gets the same size as the surface and is centered over it.
        if (mLayoutSdcardStreaming != null) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mLayoutSdcardStreaming.getLayoutParams();
            layout.width = width;
            layout.height = height;
            layout.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLayoutSdcardStreaming.setLayoutParams(layout);
        }
    }

    /**
     * Does nothing when the view is gone. Otherwise it both reloads the event and sizes the video,
     * so isRotated is set before the first load finishes.
     */
    private void reloadEventIfViewReady() {
        View viewOfFragment = getView();
        if (viewOfFragment != null) {
            refreshEvent();
            updateVideoLayout();
        } else {
            Log.d(TAG, "Start event streaming, get view is null");
        }
    }

    /**
     * Pending requests are dropped before the looper quits, so nothing queued runs after the
     * fragment is destroyed. Any exception from interrupt is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(AppApplication.getAppContext()).unregisterReceiver(downloadReceiver);
        }
        if (playerThread != null) {
            playerThread.cancelHandlerMessages();
            playerThread.quit();
            try {
                playerThread.interrupt();
            } catch (Exception e) {

            }
        }
    }

    /**
     * cancel(true) interrupts the surface wait, and its loop exits on isCancelled. A cancelled
     * AsyncTask never calls onPostExecute, so no player start is requested. The screen is also
     * locked back to portrait.
     */
    @Override
    public void onDestroyView() {
        if (surfaceWaitTask != null) {
            surfaceWaitTask.cancel(true);
        }
        mMediaController.setVideoControllerListener(null);
        super.onDestroyView();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playPresenter.stop();
        deviceCachePresenter.stop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_refresh) {
            refreshEvent();
        }
    }

    /**
     * Pending main-thread messages and posts are removed first, so no queued player message or
     * progress tick acts on a stopped player. stopPlayer also destroys any P2P client. The refresh
     * layout is left showing with no text, and refreshEvent restarts playback.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        stopProgressTimer();
        stopPlayer();

        resetProgress();
        showLoadError("");
    }

    /**
     * Falls back to the shared-device lookup. If that fails too, onLoadShareDeviceInfoFailed shows
     * the device error.
     */
    @Override
    public void onLoadDeviceInfoFail(Throwable throwable) {
        Log.d(TAG, "Load device info failed, try to load share device info");
        playPresenter.loadShareDevice(deviceId);
    }

    @Override
    public void onLoadEventFail(Throwable throwable) {
        showImgLoading(false);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        String errorEvents = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video, throwable.getMessage());
        showLoadError(errorEvents);
    }

    @Override
    public void updateOnlineDeviceList(List<Device> deviceList) {

    }

    @Override
    public void onLoadShareDeviceInfoFailed(Throwable throwable) {
        showDeviceInfoError();
    }

    /**
     * A null device gets the same error as showDeviceInfoError. A non-null one is kept and
     * streaming starts from the stored event entry.
     */
    @Override
    public void updateDeviceInfo(Device device) {
        if (device != null) {
            this.device = device;
            startEventStreaming(eventData);
        } else {
            showImgLoading(false);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            String errorDevice = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video,
                    AndroidApplication.getStringResource(R.string.view_sdcard_load_device_info_error));
            showLoadError(errorDevice);
        }
    }

    @Override
    public void onLoadOnlineDeviceListFailed(String message) {

    }

    /**
     * On a cache miss it asks the play presenter, which answers in updateDeviceInfo or
     * onLoadDeviceInfoFail. On a hit, streaming is posted to the main thread, because this
     * callback also follows the player thread's lookup.
     */
    @Override
    public void updateCacheDevice(Device device) {
        if (device == null) {
            playPresenter.loadDevice(deviceId);
        } else {
            Log.d(TAG, "On cache device loaded, deviceId: " + device.getDeviceId() + ", deviceName: " + device.getName());
            this.device = device;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    startEventStreaming(eventData);
                }
            });
        }
    }

    private void showDeviceInfoError() {
        showImgLoading(false);
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        String errorDevice = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video,
                AndroidApplication.getStringResource(R.string.view_sdcard_load_device_info_error));
        showLoadError(errorDevice);
    }

    /**
     * The parameter shadows the field, and callers pass the field. videoUrl is non-null here
     * because updateEvent only requests the device after it has set a non-empty URL. The ".flv"
     * test is case-insensitive and matches anywhere in the URL.
     */
    private void startEventStreaming(DeviceEventData eventData) {
        if (getView() == null) {
            Log.d(TAG, "startEventStreaming getView return null");
            return;
        }
        if (!isSdcardEvent) {
            if (videoUrl.toLowerCase().contains(".flv")) {
                mLayoutSdcardStreaming.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            } else {
                showImgLoading(false);
                // play normally
                mLayoutSdcardStreaming.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
            playEventData(eventData);
        } else {
            mLayoutSdcardStreaming.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            // player starts once the P2P file session is open
            updateVideoLayout();
            startP2pFileSession(eventData);
        }
    }

    /**
     * Only the first entry with file type 2 is used, and the loop ends there even when its URL is
     * empty. The download button is hidden for SD card events, and an empty URL ends in
     * MSG_CAMERA_IS_NOT_AVAILABLE. A non-empty URL stores the entry and hands the device lookup to
     * the player thread.
     */
    @Override
    public void updateEvent(DeviceEvent deviceEvent) {
        this.deviceEvent = deviceEvent;
        // get video URL
        List<DeviceEventData> eventDataList = deviceEvent.getData();
        for (DeviceEventData eventData : eventDataList) {
            if (eventData.getFileType() != 2) {
                continue;
            }
            int storageId = eventData.getStorageId();
            videoUrl = eventData.getFile();
            isSdcardEvent = storageId == 0;
            Log.d(TAG, "Event url: " + videoUrl + ", storage id: " + storageId + ", SD card event? " + isSdcardEvent);
            if (isSdcardEvent) {
                mMediaController.setDownloadVisible(false);
            } else {
                mMediaController.setDownloadVisible(true);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                this.eventData = eventData;
                playerThread.requestDeviceInfo();
            } else {
                Log.d(TAG, "Start play video event fail, file url is empty");
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                }
            }
            break;
        }
    }

    /**
     * Landscape always goes fullscreen and hides maximize. Portrait stays fullscreen only if the
     * controller is maximized. Other orientation values change nothing.
     */
    private void applyOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                isPortrait = false;
                setFullscreen(true);
                if (mMediaController != null) {
                    mMediaController.setMaximizeVisible(false);
                }
                updateVideoLayout();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                isPortrait = true;
                setFullscreen(mMediaController != null && mMediaController.isMaximize());
                if (mMediaController != null) {
                    mMediaController.setMaximizeVisible(true);
                }
                updateVideoLayout();
                break;
        }
    }

    /**
     * Request code 1 is the one checkStoragePermissionAndDownload uses. A grant starts the
     * download after 300 ms. A denial shows the explanation dialog only when the request dialog
     * can no longer be shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                Log.d(TAG, "onRequestPermissionsResult: REQUEST_STORAGE_FOR_DOWNLOAD_MOTION_CLIP");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Start download
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startDownload();
                        }
                    }, 300);
                } else {
                    // Permission denied
                    Log.d(TAG, "User denied storage permission for download motion clip");
                    boolean shouldShowExplanation = !AndroidFrameworkUtils.canShowStoragePermissionRequest(this);
                    if (shouldShowExplanation) {
                        Log.d(TAG, "User has denied Storage with Don't Ask Again option, need to show explanation dialog");
                        showStoragePermissionExplanation();
                    }
                }
                return;
            default:
                break;
        }
    }

    /**
     * Not cancelable by touching outside or back. Confirm opens the app's settings, and cancel
     * only logs.
     */
    private void showStoragePermissionExplanation() {
        String title = null;
        String msg = AndroidApplication.getStringResource(R.string.storage_permission_required_for_recording_msg);
        String okLabel = AndroidApplication.getStringResource(R.string.setting_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title, msg, okLabel, cancelLabel, null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(VideoPlayFragment.this);
            }

            @Override
            public void onCancelClick() {
                Log.d(TAG, "On user cancel storage explanation permission dialog");
            }
        });
        dialog.setCancelable(false);

        // Not shown again while one is already added under this tag. A failure to show it, such
        // as after the state has been saved, is ignored.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("storage_permission_explanation_dialog") == null)
            try {
                dialog.show(getFragmentManager(), "storage_permission_explanation_dialog");
            } catch (Exception e) {

            }
    }

    /**
     * Without a P2P client, startPlayer uses the event's file URL as the data source. The WebView
     * branch loads that same URL directly.
     */
    private void playEventData(DeviceEventData eventData) {
        if (videoUrl.toLowerCase().contains(".flv")) {
            // play with FFMPEG player
            startPlayerWhenSurfaceReady(mMovieView.getHolder(), null);
        } else {
            mWebView.loadUrl(eventData.getFile());
        }
    }

    /**
     * Each callback moves its view changes onto uiHandler. stopPlayer is called directly on the
     * callback's thread.
     */
    private P2pFileSessionHandler fileSessionHandler = new P2pFileSessionHandler() {
        @Override
        public void onP2pFileSessionFail(final int errorCode) {
            Log.d(TAG, "On file transfer session open fail, errorCode: " + errorCode);
            stopPlayer();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Code 7 is checked here only. Code -15 maps to the same message in
                    // getP2pErrorMessage but is never age-checked. Fourteen days is 1,209,600,000
                    // ms. An event created 15 days ago that fails with code 7 gets the "might be
                    // deleted" message instead.
                    String errorMsg = getP2pErrorMessage(errorCode);
                    // 7: file not available
                    if (errorCode == 7
                            && eventData.getCreatedDate() != null) {
                        Calendar createdDate = CalendarUtils.safeParseTime(eventData.getCreatedDate());
                        if (Calendar.getInstance().getTimeInMillis() - createdDate.getTimeInMillis() >= 14L * 24 * 60 * 60 * 1000) {
                            errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_file_not_available_might_deleted);
                        }
                    }
                    String errorFullMsg = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video,
                            errorMsg);
                    showLoadError(errorFullMsg);
                }
            });
        }

        @Override
        public void onP2pFileSessionSuccess() {
            Log.d(TAG, "On file transfer session open succeeded");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The surface is waited for in the background, and the player start then runs
                    // on the player thread using the p2pClient field.
                    if (mMovieView != null) {
                        SurfaceHolder holder = mMovieView.getHolder();
                        startPlayerWhenSurfaceReady(holder, p2pClient);
                    }
                }
            });
        }

        @Override
        public void onP2pFileSessionTimeout() {
            Log.d(TAG, "On file transfer session open timeout");
            // Once playback has started, a timeout is only logged and the player keeps running.
            if (!playbackStarted) {
                stopPlayer();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String errorPlaybackStopped = AndroidApplication.getStringResource(R.string.could_not_load_streaming_video,
                                AndroidApplication.getStringResource(R.string.view_sdcard_streaming_timeout_error));
                        showLoadError(errorPlaybackStopped);
                    }
                });
            }
        }
    };

    /**
     * startPlayer uses the result as the event duration in seconds, and 0 means the player's
     * duration is not set. The first type-2 entry with a non-empty file is taken. updateEvent, by
     * contrast, stops at the first type-2 entry.
     */
    private int parseEventIndex(DeviceEvent deviceEvent) {
        String fileUrl = null;
        List<DeviceEventData> allEventData = deviceEvent.getData();
        DeviceEventData eventData;
        for (Iterator<DeviceEventData> iterator = allEventData.iterator(); iterator.hasNext(); ) {
            eventData = iterator.next();
            if (eventData.getFileType() != 2) {
                continue;
            }
            fileUrl = eventData.getFile();
            if (!TextUtils.isEmpty(fileUrl)) break;
        }
        int index = 0;
        if (!TextUtils.isEmpty(fileUrl)) {
            // The duration is parsed from the file name. The part after the last "_" is dropped,
            // then the text after the previous "_" is parsed. For example, "a_b_30_x.flv" becomes
            // "a_b_30", which gives 30. With no "_" at all, the text becomes empty and 0 is
            // left.
            // Non-numeric text leaves 0.
            int start = fileUrl.lastIndexOf("_");
            fileUrl = fileUrl.substring(0, Math.max(start, 0));
            start = fileUrl.lastIndexOf("_") + 1;
            try {
                index = Integer.parseInt(fileUrl.substring(start, fileUrl.length()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return index;
    }

    /**
     * Returns text for every code: codes not listed get the unknown-error message, and the result
     * is never null.
     */
    private String getP2pErrorMessage(int errorCode) {
        String errorMsg = null;
        switch (errorCode) {
            case 2:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_request_timeout_error);
                break;
            case 1:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_network_error);
                break;
            case 3:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_socket_error);
                break;
            case 5:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_full_session_error);
                break;
            case 6:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_mode_not_support);
                break;
            case 7:
            case -15:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_file_not_available);
                break;
            case -17:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_sdcard_not_inserted);
                break;
            default:
                errorMsg = AndroidApplication.getStringResource(R.string.view_sdcard_unknown_error);
                break;
        }
        return errorMsg;
    }

    /**
     * Polls every 100 ms on the thread pool until the surface is valid or the task is cancelled.
     * onPostExecute then runs on the main thread and hands the start to the player thread. Only
     * this latest task is stored for cancelling.
     */
    private void startPlayerWhenSurfaceReady(final SurfaceHolder surfaceHolder, final P2pClient p2pClient) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                while (!isCancelled() && (surfaceHolder == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid())) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void a) {
                onSurfaceReady(a);
            }

            protected void onSurfaceReady(Void arg) {
                if (playerThread != null) {
                    playerThread.requestStartPlayer();
                }
            }
        };

        surfaceWaitTask = asyncTask;
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs on the player thread. Setup before the lock can throw, and the caller turns that into
     * MSG_CAMERA_IS_NOT_AVAILABLE. A P2P session plays from the client with the data source
     * "dummy" and the device's SD card audio rate. Otherwise the event URL is the source and
     * amplification is on. A false result also ends in MSG_CAMERA_IS_NOT_AVAILABLE.
     */
    private boolean startPlayer(SurfaceHolder surfaceHolder, P2pClient p2pClient) throws IOException {
        player = new FFPlayer(messageHandler, true, false);
        player.setDisplay(surfaceHolder);
        if (p2pClient != null) {
            P2pClient[] p2pClients = {p2pClient};
            player.setP2PInfo(p2pClients);
        } else {
            player.setP2PInfo(null);
        }
        player.setP2pPlayByTimestampEnabled(true);

        int vfps = DeviceCap.getDefaultVfps(deviceId);
        player.setDefaultVfps(vfps);
        player.finishLoadingPlaylist(true);

        if (isRotated) {
            player.setVideoRotationDeg(90);
        } else {
            player.setVideoRotationDeg(0);
        }

        int duration = parseEventIndex(deviceEvent);
        Log.d(TAG, "Event duration: " + duration);

        if (duration > 0) {
            player.setDuration(duration);
        }

        String eventDataProvider;
        if (p2pClient != null) {
            eventDataProvider = "dummy";
            int audioSampleRate = DeviceCap.getAudioSampleRatePlaybackSdcard(deviceId);
            player.setAudioSampleRate(audioSampleRate);
        } else {
            eventDataProvider = eventData.getFile();
            player.setAmplifyEnabled(true);
        }
        boolean success = true;
        // stopPlayer on another thread may clear the field between its creation and this point.
        // The null check inside the lock catches that and reports failure.
        synchronized (playerLock) {
            if (player != null) {
                try {
                    player.setDataSource(eventDataProvider);
                    player.prepare();
                    player.start();
                } catch (Exception ex) {
                    success = false;
                }
            } else {
                success = false;
            }
        }

        return success;
    }

    /**
     * Copies the field so that the null test and suspend act on one player. Stop and release wait
     * on playerLock for any start in progress. If stop or release throws, finally releases and
     * clears the field. releaseP2pClient runs even when no player exists.
     */
    private void stopPlayer() {
        final FFPlayer currentPlayer = player;
        if (currentPlayer != null) {
            currentPlayer.suspend();
            synchronized (playerLock) {
                try {
                    player.stop();
                    player.release();
                    player = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            }
        }
        releaseP2pClient();
    }

    /**
     * The first tick comes after 500 ms, and each tick then reposts itself after 200 ms.
     */
    private void startProgressTimer() {
        Log.d(TAG, "startCountTime");
        messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
    }

    /**
     * Removes every queued tick, which ends the loop until startProgressTimer runs again.
     */
    private void stopProgressTimer() {
        Log.d(TAG, "stopCountTime");
        messageHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * bringViewToFront keeps the spinner above the surface and WebView while loading.
     */
    public void showImgLoading(boolean show) {

        if (mImgLoading != null) {
            if (show) {
                mImgLoading.setVisibility(View.VISIBLE);
                LayoutUtils.bringViewToFront(mImgLoading);
            } else
                mImgLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the spinner. The refresh button in the same layout calls refreshEvent.
     */
    private void showLoadError(String errorMsg) {
        showImgLoading(false);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setVisibility(View.VISIBLE);
            if (mTextLoadFail != null)
                mTextLoadFail.setText(errorMsg);
        }
    }

    /**
     * No dialog is shown: the message appears only as a long toast.
     */
    private void showProgressDialog(String message) {
        showLongToast(message);
    }

    private void stopDownloadService() {
        Intent stopIntent = new Intent(getActivity(), DownloadVideoService.class);
        if (getActivity() != null) {
            getActivity().stopService(stopIntent);
        }
    }

    /**
     * Each broadcast it receives is handled as a finished download. It copies the file at
     * "file_path" into the gallery and shows the completion toast. With an activity present, it
     * also unregisters the current receiver and stops the service.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        public DownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String fileName = intent.getStringExtra("file_name");
            String filePath = intent.getStringExtra("file_path");
            Log.d(TAG, "onReceive download event, file name: " + fileName + ", filePath: " + filePath);

            Uri contentUri = AndroidFrameworkUtils.saveVideoToGallery(new File(filePath));
            String downloadSuccessMsg = AndroidApplication.getStringResource(R.string.downloading_event_completed);
            showLongToast(downloadSuccessMsg);

            if (contentUri != null) {
                Log.d(TAG, "Insert video to content resolver, URI path: " + contentUri.getLastPathSegment());
            } else {
                Log.d(TAG, "Insert video to content resolver failed");
            }

            if (getActivity() != null) {
                // unregister receiver and stop downloading service
                if (downloadReceiver != null) {
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
                }
                stopDownloadService();
            }
        }
    }

    /**
     * Its handler runs START_PLAYER, STOP_PLAYER and INIT_DEVICE_INFO one at a time. handler stays
     * null until prepareHandler runs, so the request methods must not be called before it.
     */
    private class PlayerThread extends HandlerThread {
        private Handler handler;

        public PlayerThread() {
            super(PlayerThread.class.getSimpleName());
        }

        public void requestStartPlayer() {
            handler.sendEmptyMessage(PlayerMessage.START_PLAYER);
        }

        public void requestDeviceInfo() {
            handler.sendEmptyMessage(PlayerMessage.INIT_DEVICE_INFO);
        }

        /**
         * Must run after start, because getLooper needs the started thread's looper.
         */
        public void prepareHandler() {
            super.onLooperPrepared();

            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case PlayerMessage.START_PLAYER:
                            Log.d(TAG, "Received START_PLAYER");
                            try {
                                if (mMovieView != null) {
                                    // Reads the p2pClient field, which is null for non-SD events,
                                    // so startPlayer then plays the event URL.
                                    boolean state = startPlayer(mMovieView.getHolder(), p2pClient);
                                    if (!state) {
                                        Log.d(TAG, "Start playback failed");
                                        if (messageHandler != null) {
                                            messageHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "Movie view is null");
                                    if (messageHandler != null) {
                                        messageHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                if (messageHandler != null) {
                                    messageHandler.sendEmptyMessage(MSG_CAMERA_IS_NOT_AVAILABLE);
                                }
                            }
                            break;
                        case PlayerMessage.STOP_PLAYER:
                            Log.d(TAG, "Received STOP_PLAYER");
                            stopPlayer();
                            break;
                        case PlayerMessage.INIT_DEVICE_INFO:
                            Log.d(TAG, "Received INIT_DEVICE_INFO");
                            initDeviceInfo();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        /**
         * Drops queued requests so that onDestroy can quit the looper without a pending start or
         * lookup running later.
         */
        public void cancelHandlerMessages() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * These codes are used only by the player thread's handler. They overlap with
         * MSG_UPDATE_PROGRESS = 1 without conflict, because each handler reads only its own
         * messages.
         */
        public class PlayerMessage {
            public static final int START_PLAYER = 1;
            public static final int STOP_PLAYER = 2;
            public static final int INIT_DEVICE_INFO = 3;
        }
    }

}
