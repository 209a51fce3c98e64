/*
 * Runs the home dashboard: one primary device is shown in a 16:9 banner, with a live P2P preview
 * or a cached snapshot, and the other devices fill a two-column grid. Lists arrive from
 * HomeDevicesPresenter through the HomeDevicesView callbacks and are copied into deviceList under
 * deviceListLock. The heavy steps run as coalesced messages on DashboardHandlerThread: reordering,
 * matching against the cached list, opening P2P sessions and handling force-local failures. Those
 * steps pass UI work back through mainHandler, whose message 1 also starts the banner player once
 * BannerPreviewThread has a usable P2pClient from the bound P2pService. onCreate must create
 * mainHandler and the dashboard thread before onStart queues the first cached load, and onStop and
 * onDestroy then tear down the preview, the service binding and the thread. The add-device path
 * checks location access and the Wi-Fi connection before camera setup starts.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.obdavio.multimedia.capture.image.ImageConverter;
import com.obdavio.multimedia.capture.image.ImageConverterCallback;
import com.obdavio.multimedia.capture.image.ImagePacket;
import com.obdavio.multimedia.engine.P2PAVPlayer;
import com.obdavio.multimedia.engine.P2pAVPlayerListener;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.MaintenanceDialogFragment;
import com.galtaza.demo2.dialogs.PrivacyModeDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.models.context.CameraContext;
import com.galtaza.demo2.models.context.SmartDeviceContext;
import com.galtaza.demo2.models.context.SmartDeviceContextFactory;
import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.device.DoorbellDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Maintenance;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.AnalyticsPreferences;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.adapters.SliderAdapter;
import com.galtaza.demo2.views.adapters.SmartDeviceAdapter;
import com.galtaza.demo2.views.customs.WrapContentViewPager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.melretro.P2pClient;
import com.orhanobut.logger.Logger;
import com.p2p.P2pDevice;
import com.p2p.P2pManager;
import com.p2p.P2pService;
import com.p2p.P2pServiceHelper;
import com.p2p.P2pUtils;
import com.p2p.capture.image.CachingImageHandler;
import com.p2p.capture.image.P2pImage;
import com.p2p.handler.OnLocalDiscoveryListener;
import com.p2p.handler.OnP2pStateChangeListener;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.DeviceCap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Serves as the presenter's view, the grid adapter's click and tutorial-hint listener, and the
 * pull-to-refresh listener. It also implements ViewPager.OnPageChangeListener, but all three page
 * callbacks are empty.
 */
public class HomeDevicesFragment extends ButterKnifeFragment implements HomeDevicesView, SmartDeviceAdapter.OnClickItemListener,
        SmartDeviceAdapter.OnDrawTutorialListener, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = HomeDevicesFragment.class.getSimpleName();
    /**
     * Request codes shared by onActivityResult and onRequestPermissionsResult.
     * REQUEST_LOCATION_ENABLED comes back from the location-settings screen opened in
     * requestLocationEnabled, and REQUEST_LOCATION_PERMISSION from the runtime permission prompt.
     */
    private static final int REQUEST_LOCATION_ENABLED = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private static final int REQUEST_STORAGE_PERMISSION = 3;

    /**
     * Video cued by youtubeInitializedListener, and only when the player was not restored with its
     * own state.
     */
    private static final String YOUTUBE_VIDEO_ID = "kcZZUlC4KMk";

    /**
     * Cap on keep-alive devices counted in reorderDashboardDevices, with the primary counted
     * first. With a keep-alive primary, at most two grid cameras get an inline preview.
     */
    private static final int PREVIEW_CAPACITY = 3;
    /**
     * Message code on DashboardHandlerThread's handler that runs postDeviceLoad. Codes 1 to 5 are
     * used there as literals. mainHandler also uses 1, but that is a separate queue.
     */
    private static final int MSG_RELOAD_DEVICE_LIST = 6;

    @BindView(R.id.rightBottomMenuContainerMain) View mRightBottomMenuContainer;


    @BindView(R.id.swiperefreshlayout_device) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.viewpager_device_banner) WrapContentViewPager mBannerViewPager;
    @BindView(R.id.indicator_device_banner) CircleIndicator mBannerCircleIndicator;
    @BindView(R.id.viewpager_device_list) WrapContentViewPager mDeviceViewPager;
    @BindView(R.id.indicator_device_list) CircleIndicator mDeviceCircleIndicator;
    @BindView(R.id.camera_list) RecyclerView mCameraRecyclerView;
    @BindView(R.id.text_primary_device_name) TextView mTextPrimDevName;
    @BindView(R.id.img_empty_device) View mEmptyImage;
    @BindView(R.id.surfaceview_banner_device) SurfaceView mSurfaceBannerPreview;
    @BindView(R.id.text_banner_p2p_status) TextView mTextBannerP2pStatus;
    @BindView(R.id.youtube_view_introduction) View mYoutubeFragmentContainer;
    @BindView(R.id.img_primary_device) ImageView mImgBannerDev;
    @BindView(R.id.blur_view) View mBlurView;
    @BindView(R.id.img_banner_dev_status) ImageView mPrimDevStatusImg;
    @BindView(R.id.layout_banner_dev_status) View mPrimDevStatusView;
    @BindView(R.id.text_banner_dev_status) TextView mPrimDevStatusText;
    @BindView(R.id.btn_press_for_live_view) View mPressForLiveViewButton;
    @BindView(R.id.btn_buy_plan) View mBtnBuyPlan;
    @BindView(R.id.img_banner_loading) ProgressBar mImgBannerLoading;
    @BindView(R.id.layout_banner_preview) View mLayoutBannerPreview;
    @BindView(R.id.img_primary_notification) View mImgPrimNotification;
    @BindView(R.id.img_primary_device_setting) View mImgSetting;
    @BindView(R.id.text_primary_cache_time) TextView mTextPrimaryCacheTime;
    @BindView(R.id.main_share_img) ImageView mMainShareImg;
    Runnable pendingRunnable;
    /**
     * previewEnabled and outdoorSecurityEnabled are read from settings in each onViewCreated, so a
     * setting change takes effect the next time the view is created. previewEnabled gates the
     * banner player, the loading spinner and stream tracking.
     */
    private boolean previewEnabled;
    private boolean outdoorSecurityEnabled;
    /**
     * Read from the "Show_debug_info" preference. Only when it is true does updateP2pStatusText
     * write the P2P state onto the banner.
     */
    private boolean debugInfoEnabled;
    private SharedPreferences appSettings;
    private HomeDevicesPresenter presenter;
    private SliderAdapter sliderAdapter;
    private SmartDeviceAdapter cameraAdapter;
    private Handler mainHandler;
    private MqttPreferences mqttPreferences;
    private DashboardHandlerThread dashboardThread;
    /**
     * Id of the banner device. It is set in reorderDashboardDevices and setupPrimaryDeviceView,
     * and is "" when there is no primary. BannerPreviewThread and startBannerPreview use it to
     * look up the P2P device, client and player stream.
     */
    private String primaryDeviceId;
    private SmartDevice primaryDevice;
    /**
     * Raw list of SmartDevice. It is replaced by a fresh copy in showDeviceList and
     * showCachedDeviceList, and is reordered or cleared only while deviceListLock is held, because
     * the dashboard thread and the main thread both touch it.
     */
    private List deviceList;
    /**
     * SmartDeviceContext entries for every grid device except the primary. It is rebuilt by
     * reorderDashboardDevices and handed to cameraAdapter.setItems.
     */
    private List contextList;
    private P2PAVPlayer avPlayer;
    private SurfaceHolder previewSurfaceHolder;
    private BannerPreviewThread previewThread;
    /**
     * Set false in onStart and true in onStop. onServiceConnected checks it so that a bind
     * finishing after onStop is released at once and not applied.
     */
    private boolean fragmentStopped;
    /**
     * Used only in onDestroyView, to remove pendingRunnable.
     */
    private Handler handler = new Handler();
    /**
     * P2P devices built from the latest device list in initSessionForCameras. applyP2pService
     * pushes a filtered subset of it to P2pService.
     */
    private List p2pDeviceList = new ArrayList<>();
    private boolean p2pServiceBound = false;
    private P2pService p2pService;
    private LoadingDialogFragment checkingWifiDialog;
    /**
     * At most one Wi-Fi check runs at a time. verifyWifiConnection cancels any unfinished task
     * before it starts a new one, and cancelWifiCheck drops it in onDestroy.
     */
    private AsyncTask wifiCheckTask;
    /**
     * True only when the device list is non-empty and every entry is an ApDevice. In that case
     * setupPrimaryDeviceView hides the whole banner.
     */
    private boolean allApDevices = false;
    /**
     * Starts at construction time and is refreshed in each onResume. onOptionsItemSelected ignores
     * taps within one second of it.
     */
    private long lastResumeTime = System.currentTimeMillis();
    /**
     * Time of the last "session key" failure seen in trackStreamState. It keeps repeated failures
     * from all being reported.
     */
    private long lastSessionKeyFailTime;
    /**
     * Number of CREATE_SOCKET states seen since the last stream start. trackStreamEnd reports it
     * and sets it back to 0.
     */
    private int connectingCount;
    private UserInfo userInfo;
    private SettingPreferences settingPreferences;
    /**
     * Guards deviceList, primaryDevice, contextList and p2pDeviceList between the dashboard thread
     * and the main thread.
     */
    private final Object deviceListLock = new Object();
    /**
     * Start of the wait for first video. prepareBannerFrameLoading sets it, a connection timeout
     * resets it, and trackStreamEnd subtracts it.
     */
    private long streamStartTime;
    /**
     * On a force-local failure, if the fragment is visible, message 5 is queued so the dashboard
     * thread can decide whether to ask the user. Otherwise the P2P session is re-initialised at
     * once with force-local off (false, 0). A null client gives an empty registration id.
     */
    private OnLocalDiscoveryListener onLocalDiscoveryListener = new OnLocalDiscoveryListener() {
        @Override
        public void onForceLocalFailure(P2pClient client) {

            String registrationId = client != null ? client.getRegistrationId() : "";
            Log.d(TAG, "On force local failure, show confirm dialog");
            if (isVisible() && dashboardThread != null) {
                dashboardThread.requestForceLocal(registrationId);
            } else {
                P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId,
                        false, 0);
            }
        }
    };
    /**
     * Attached to the primary device's client by BannerPreviewThread. updateP2pStatusText posts
     * its UI work to the main thread, while trackStreamState runs on whichever thread reports the
     * state change.
     */
    private OnP2pStateChangeListener p2pStateListener = new OnP2pStateChangeListener() {
        @Override
        public void onP2pStateChanged(P2pClient client, int state) {
            updateP2pStatusText(client);
            trackStreamState(client);

        }
    };
    /**
     * Binding uses flags 0, without BIND_AUTO_CREATE, so this connection completes only while
     * P2pService is already running. onResume asks MainActivity to restart the service when it is
     * not.
     */
    private ServiceConnection p2pServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.d(HomeDevicesFragment.class.getSimpleName() + " connected");
            p2pServiceBound = true;

            // The binder is applied only while the fragment is started. Otherwise it is unbound at
            // once, so no service reference outlives onStop.
            if (!fragmentStopped) {
                p2pService = ((P2pService.P2pServiceBinder) iBinder).getService();
                Log.d(TAG, "On P2P services connected, num of p2p devices: " + p2pDeviceList.size());
                applyP2pService();

            } else {
                Log.d(TAG, "Device fragment has stopped, unbind service");
                unbindP2pService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.d(HomeDevicesFragment.class.getSimpleName() + " disconnected");

            p2pServiceBound = false;
        }
    };

    /**
     * P2pService passes preview snapshots here while this handler is set (applyP2pService sets it,
     * unbindP2pService clears it). Each snapshot is written to the per-device cache file that
     * refreshPrimaryBanner loads.
     */
    private CachingImageHandler cachingImageHandler = new CachingImageHandler() {
        @Override
        public void cachingImage(P2pImage image) {
            cacheP2pImage(image);

        }
    };

    /**
     * On failure the introduction video container is hidden. On success a new player cues
     * YOUTUBE_VIDEO_ID, and a restored player keeps what it had.
     */
    private YouTubePlayer.OnInitializedListener youtubeInitializedListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            Log.d(TAG, "YouTube Player onInitializationFailure, error: " + result);
            hideYoutubeContainer();
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            Log.d(TAG, "YouTube Player onInitializationSuccess wasRestored? " + wasRestored);

            if (!wasRestored) {
                player.cueVideo(YOUTUBE_VIDEO_ID);
            }
        }
    };


    public static HomeDevicesFragment newInstance() {
        return new HomeDevicesFragment();
    }

    /**
     * Message 1 carries the P2pClient to preview. The handler runs on the main looper because
     * starting the player touches the SurfaceView, and it stops any current preview first so only
     * one player is open.
     */
    private void createMainHandler() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    stopBannerPreview();
                    P2pClient client = (P2pClient) msg.obj;
                    startBannerPreview(client);
                }
            }
        };
    }

    /**
     * initHandler must follow start(): it calls getLooper, which waits until the thread's looper
     * exists. Any request* call made before initHandler would find handler still null.
     */
    private void startDashboardThread() {
        dashboardThread = new DashboardHandlerThread(this);
        dashboardThread.start();
        dashboardThread.initHandler();
    }

    /**
     * Makes the activity rebuild its options menu, which runs onPrepareOptionsMenu and shows or
     * hides the help item based on deviceList.
     */
    private void invalidateOptionsMenu3() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Queued by the dashboard thread's reload message and run on the main thread. With no devices
     * loaded yet it asks the presenter for a full load; with devices already shown it uses the
     * background load.
     */
    private void postDeviceLoad() {

        if (deviceList == null || deviceList.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadDeviceList();
                }
            });

        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadDeviceListBackground();
                }
            });
        }
    }

    private void loadDeviceList() {
        presenter.loadDeviceList();
    }

    private void loadDeviceListBackground() {
        presenter.loadDeviceListBackground();
    }

    /**
     * Runs on the main thread after the dashboard thread's init message. The presenter answers
     * through showCachedDeviceList.
     */
    private void loadCachedDeviceList() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadCachedDeviceList();
            }
        });
    }

    /**
     * Builds the pieces the rest of the lifecycle depends on: mainHandler and the dashboard thread
     * exist before onStart sends the init message, and the presenter exists before onViewCreated
     * starts it. getContext() must be non-null here, so the fragment has to be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Logger.d(TAG + " onCreate");
        createMainHandler();
        startDashboardThread();
        presenter = new HomeDevicesPresenter();
        settingPreferences = new SettingPreferences();
        // Clears this flag each time the fragment is created. presenter.checkAdditionalTipsPattern
        // in onStart runs after it.
        new SettingPreferences().putDashboardAdditionalTipsPatternStarted(false);
        contextList = new ArrayList<>();
        sliderAdapter = new SliderAdapter(AppApplication.getAppContext(), R.array.device_banner_images);
        cameraAdapter = new SmartDeviceAdapter(this);
        cameraAdapter.setOnDrawTutorialListener(this);
        // Mode 0 is Context.MODE_PRIVATE. This file holds the debug switches read later, such as
        // "Show_debug_info", "boolean_ignore_offline_status" and "boolean_primary_video_only".
        appSettings = getContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        mqttPreferences = new MqttPreferences();
        ViewTreeObserver decorViewObserver = LayoutUtils.getDecorViewTreeObserver(getActivity());
        if (decorViewObserver != null) {
            // One-shot listener: on the first pre-draw pass of the activity's decor view it
            // removes itself, then passes the add-device menu button's on-screen rectangle to the
            // presenter for the add hint. It returns true so that frame still draws.
            decorViewObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {

                    // Removing a listener from an observer that is no longer alive throws
                    // IllegalStateException, so the removal and the hint happen only while the
                    // observer is alive.
                    if (decorViewObserver != null && decorViewObserver.isAlive()) {
                        decorViewObserver.removeOnPreDrawListener(this);

                        if (getActivity() != null) {
                            View addDeviceButton = getActivity().findViewById(R.id.menu_add_device);

                            if (addDeviceButton != null) {
                                Rect rectAdd = new Rect();
                                addDeviceButton.getGlobalVisibleRect(rectAdd);
                                presenter.drawAddHint(rectAdd);
                            }
                        }
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG + " onViewCreated");
        // The dashboard is upright; only the video screens turn the activity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Debug and preview flags are read before the views are set up, because
        // setupPrimaryDeviceView and the preview code read them.
        debugInfoEnabled = appSettings.getBoolean("Show_debug_info", false);
        previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        outdoorSecurityEnabled = SettingUtils.isPreviewOutdoorSecurityEnabled(AppApplication.getAppContext());

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setVisibility(View.VISIBLE);
        }

        mBannerViewPager.setAdapter(sliderAdapter);
        mBannerCircleIndicator.setViewPager(mBannerViewPager);

        cameraAdapter.setListener(this);
        mCameraRecyclerView.setAdapter(cameraAdapter);

        // Two-column grid in which the last adapter item spans both columns. For example, with 5
        // items, positions 0 to 3 fill two rows and position 4 takes a full row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == cameraAdapter.getItemCount() - 1 ? 2 : 1;
            }
        });

        mCameraRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Attaches the presenter once the views are bound. Its callbacks, such as showLoading,
        // touch those views.
        presenter.start(this);
        resizeBannerViews();
        // The banner is the drop target for grid items dragged onto it. createDragListener swaps
        // the dropped device with the primary.
        mLayoutBannerPreview.setOnDragListener(createDragListener());
        mLayoutBannerPreview.bringToFront();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Stream-attempt counting and the stream session state in TrackUtils start fresh with each
        // new view.
        connectingCount = 0;
        drawSettingHint();
        TrackUtils.clearStreamSessionState();
    }

    /**
     * MainActivity answers a turn itself: the banner, sized in pixels from the screen's width when
     * the view is made, is sized again for the turned screen.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resizeBannerViews();
    }

    /**
     * Passes the setting icon's global visible rectangle to the presenter so it can draw the
     * setting hint over it. It is called from onViewCreated and again at the end of each
     * setupPrimaryDeviceView with a primary device.
     */
    private void drawSettingHint() {
        if (mImgSetting != null) {
            Rect rect = new Rect();
            int[] location = new int[2];
            mImgSetting.getLocationOnScreen(location);
            mImgSetting.getGlobalVisibleRect(rect);
            presenter.drawPrimarySettingHint(rect);
        }
    }

    /**
     * Devices with the video-rotation capability are saved turned by 90 degrees, others as they
     * are. The file path is per registration id, so a new snapshot replaces the old one. The
     * media-scanner broadcast is sent only while the fragment is still attached.
     */
    private void cacheP2pImage(P2pImage p2pImage) {

        if (p2pImage != null) {
            ImagePacket imagePacket = new ImagePacket(p2pImage.getImgData(), p2pImage.getImgSize());

            if (DeviceCap.hasVideoRotation(p2pImage.getRegistrationId())) {
                imagePacket.setRotationDeg(90);
            } else {
                imagePacket.setRotationDeg(0);
            }
            final String path = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), p2pImage.getRegistrationId());
            ImageConverter.decodeImageToFile(imagePacket, path, new ImageConverterCallback() {
                @Override
                public void onConvertCompleted(boolean result) {

                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(new File(path))));
                    }

                    Log.d(TAG, "Save P2P caching image, success? " + result + ", file path: " + path);
                }
            });
        }
    }

    /**
     * Gives the surface, the snapshot image, the banner layout and the banner pager the same size
     * so they overlap exactly. For a 1080-pixel-wide screen the height is 1080 / 16 * 9 = 607.5,
     * truncated to 607. For 1440 it is 810.
     */
    private void resizeBannerViews() {
        mSurfaceBannerPreview.getWidth();
        mSurfaceBannerPreview.getHeight();
        int screenWidth = AndroidApplication.getDeviceSize().x;
        int screenHeight = AndroidApplication.getDeviceSize().y;
        // Banner views use a 16:9 ratio of the screen width
        int bannerHeight = (int) ((float) screenWidth / 16 * 9);

        ViewGroup.LayoutParams params = mSurfaceBannerPreview.getLayoutParams();
        params.width = screenWidth;
        params.height = bannerHeight;
        mSurfaceBannerPreview.setLayoutParams(params);

        ViewGroup.LayoutParams bannerImageParams = mImgBannerDev.getLayoutParams();
        bannerImageParams.width = screenWidth;
        bannerImageParams.height = bannerHeight;
        mImgBannerDev.setLayoutParams(bannerImageParams);

        ViewGroup.LayoutParams layoutPreviewParams = mLayoutBannerPreview.getLayoutParams();
        layoutPreviewParams.width = screenWidth;
        layoutPreviewParams.height = bannerHeight;
        mLayoutBannerPreview.setLayoutParams(layoutPreviewParams);

        ViewGroup.LayoutParams bannerViewPagerParams = mBannerViewPager.getLayoutParams();
        bannerViewPagerParams.width = screenWidth;
        bannerViewPagerParams.height = bannerHeight;
        mBannerViewPager.setLayoutParams(bannerViewPagerParams);
    }

    /**
     * Returns true for every drag event. A view must return true for ACTION_DRAG_STARTED to
     * receive the later events, including the drop.
     */
    private View.OnDragListener createDragListener() {
        return new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                switch (event.getAction()) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.d(TAG, "ACTION_DRAG_STARTED");
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d(TAG, "ACTION_DRAG_ENTERED");
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.d(TAG, "ACTION_DRAG_EXITED");
                        break;

                    case DragEvent.ACTION_DROP:
                        Log.d(TAG, "ACTION_DROP");
                        // The drop's first clip item carries an Intent whose "position" extra is
                        // the grid index of the dragged device. A missing extra gives -1, and the
                        // drop is then ignored.
                        Intent intent = event.getClipData().getItemAt(0).getIntent();
                        if (intent != null) {
                            int position = intent.getIntExtra("position", -1);

                            if (position > -1) {
                                // The primary becomes the dropped grid device, and that grid slot
                                // gets a freshly built context for the old primary, in both
                                // contextList and the adapter's items.
                                SmartDevice oldDevice = primaryDevice;
                                primaryDevice = ((SmartDeviceContext) contextList.get(position)).getDevice();
                                contextList.set(position, SmartDeviceContextFactory.createDeviceContext(oldDevice));
                                cameraAdapter.getItems().set(position, SmartDeviceContextFactory.createDeviceContext(oldDevice));
                                cameraAdapter.notifyDataSetChanged();
                                // The old and new primary swap places in deviceList, found by
                                // device id. The resulting order is
                                // persisted so applyDeviceOrder reproduces it on the next load.
                                synchronized (deviceListLock) {
                                    // Worked case: with deviceList [A, B, C], primary A and C
                                    // dropped, C is at index 2 and A at index 0, so the swap gives
                                    // [C, B, A]. With no old primary, oldIndex is 0, so the new
                                    // primary moves to the front.
                                    int previousIndex = primaryDevice != null ? indexOfDevice(deviceList, primaryDevice.getDeviceId()) : -1;
                                    int oldIndex = oldDevice != null ? indexOfDevice(deviceList, oldDevice.getDeviceId()) : 0;

                                    if (previousIndex > -1 && oldIndex > -1) {
                                        Collections.swap(deviceList, oldIndex, previousIndex);
                                        presenter.cacheOrderList(deviceList);
                                    }
                                }

                                // Redraws the banner for the new primary, which also restarts the
                                // banner preview for it.
                                setupPrimaryDeviceView();

                            }
                        }

                        break;

                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.d(TAG, "ACTION_DRAG_ENDED");
                        break;
                }

                return true;
            }
        };
    }

    /**
     * Runs on the dashboard thread (message 4) and holds deviceListLock throughout, so it does not
     * interleave with a reorder. If the service is already bound, the new device list is pushed at
     * once. Otherwise any stale binding is dropped and a new bind is made, and onServiceConnected
     * applies the list.
     */
    private void initSessionForCameras(List allDevices) {
        Logger.d("initSessionForCameras, device size? " + (allDevices != null ? allDevices.size() : 0));

        synchronized (deviceListLock) {
            p2pDeviceList.clear();
            p2pDeviceList = SmartDeviceUtils.buildP2pDevices(allDevices);
            boolean hasDoorbell = false;

            if (allDevices != null) {

                // A single doorbell is enough: the loop stops at the first DoorbellDevice and asks
                // the presenter for the extra push-notification permissions.
                for (SmartDevice device : (List<SmartDevice>) allDevices) {

                    if (device instanceof DoorbellDevice) {
                        hasDoorbell = true;
                        break;
                    }
                }
            }

            if (hasDoorbell) {
                Log.d(TAG, "Account has doorbell device, need to check more permissions for push notification");
                presenter.requestMorePermissionsForDoorbell();
            }

            // Skips the service work once the view is destroyed, because this message can run
            // after onDestroyView.
            if (getView() != null) {

                if (p2pServiceBound && p2pService != null) {
                    applyP2pService();

                } else {
                    unbindP2pService();
                    bindP2pService();
                }
            } else {
                Log.d(TAG, "initSessionForCameras, view has been destroyed");
            }
        }
    }

    private void bindP2pService() {

        if (getActivity() != null) {
            Logger.d("Binding P2P service...");
            // Flags 0: the bind does not create the service. It connects only while P2pService is
            // already running.
            getActivity().bindService(new Intent(AppApplication.getAppContext(), P2pService.class), p2pServiceConnection, 0);
        }
    }

    /**
     * Does nothing unless bound. The caching handler is detached before the reference is dropped,
     * so the service stops writing snapshots through this fragment.
     */
    private void unbindP2pService() {

        if (p2pServiceBound) {
            Logger.d("Unbinding P2P service...");

            if (p2pService != null) {
                p2pService.setCachingImageHandler(null);
                p2pService = null;
            }

            // unbindService throws if the connection is not registered. The exception is only
            // printed, and the bound flag is cleared either way.
            try {

                if (getActivity() != null) {
                    getActivity().unbindService(p2pServiceConnection);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            p2pServiceBound = false;
        }
    }

    /**
     * Pushes the filtered P2P devices and the snapshot handler to the service when one is held.
     * The adapter receives the service reference even when it is null, so grid previews follow the
     * binding.
     */
    private void applyP2pService() {
        List p2pDevices = CameraUtils.filterP2pDevices(p2pDeviceList);

        if (p2pService != null) {
            p2pService.setCachingImageHandler(cachingImageHandler);
            p2pService.setDeviceList(p2pDevices);
        }

        if (cameraAdapter != null) {
            cameraAdapter.setP2PService(p2pService);
        }
    }

    private void clearContextList() {

        if (contextList != null && !contextList.isEmpty()) {
            contextList.clear();
        }
    }

    /**
     * Updates the cached devices in place when the new list matches them one by one,
     * otherwise shows the new list.
     *
     * @param deviceList List of SmartDevice objects
     */
    private void updateCachedDeviceStatus(List deviceList) {
        // Runs on the dashboard thread (message 3). The match needs the same size and pairwise
        // equals in order: cached [A, B] against new [A, B] matches, while [B, A] fails at index 0
        // and falls through to showDeviceList. Pairs before a mismatch have already gone through
        // copyDeviceInfo by then.
        boolean status = false;

        synchronized (deviceListLock) {

            if (this.deviceList != null && this.deviceList.size() > 0 && deviceList != null
                    && this.deviceList.size() == deviceList.size()) {
                status = true;

                for (int i = 0; i < deviceList.size(); i++) {
                    SmartDevice newDevice = (SmartDevice) deviceList.get(i);

                    if (!((SmartDevice) this.deviceList.get(i)).equals(newDevice)) {
                        status = false;
                        break;
                    }

                    SmartDeviceUtils.copyDeviceInfo((SmartDevice) this.deviceList.get(i), newDevice);

                    // primaryDevice can be a separate object from the list entry, after a drop
                    // swap for example, so it is passed to copyDeviceInfo as well when its id
                    // matches.
                    if (primaryDevice != null && primaryDevice.getDeviceId().equalsIgnoreCase(newDevice.getDeviceId())) {
                        SmartDeviceUtils.copyDeviceInfo(primaryDevice, newDevice);
                    }
                }
            }
        }

        // On a match, the grid and banner are refreshed on the main thread without a reorder, and
        // P2P sessions are re-requested for the cached list, but only when the MQTT info is valid.
        if (status) {

            if (getView() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkToShowTutor(false);
                        invalidateOptionsMenu3();
                        setupPrimaryDeviceView();
                        Logger.d("updateStatusOfCachedDeviceList, num of devices: %d", HomeDevicesFragment.this.deviceList.size());

                        if (mqttPreferences.isMqttsInfoValid()) {
                            dashboardThread.requestSessionForCameras(HomeDevicesFragment.this.deviceList);

                        } else {
                            Logger.e("MQTTS information is invalid or missing");
                        }

                    }
                });

            }

        } else {

            if (getView() != null) {
                showDeviceList(deviceList);

            }
        }
    }

    /**
     * Case-insensitive lookup by device id that returns the first match. It returns -1 for a null
     * or empty list and for an empty id.
     */
    private int indexOfDevice(List deviceList, String deviceId) {

        if (deviceList != null && !deviceList.isEmpty()) {

            for (int i = 0; i < deviceList.size(); i++) {
                SmartDevice device = (SmartDevice) deviceList.get(i);

                if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(device.getDeviceId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Stops any previous preview thread and player first, so at most one BannerPreviewThread
     * drives the banner at a time.
     */
    private void startPrimaryPreviewTask() {
        Log.d(TAG, "Start primary device preview task");
        stopBannerPreview();
        mSurfaceBannerPreview.setVisibility(View.VISIBLE);
        previewThread = new BannerPreviewThread();
        previewThread.start();
    }

    /**
     * Runs on the dashboard thread (message 2). The method lock and deviceListLock both serialise
     * it with other list changes. It applies the saved order, picks the primary, builds the grid
     * contexts, then posts the adapter and banner update to the main thread.
     */
    private synchronized void reorderDashboardDevices() {

        if (getView() == null) {
            Log.d(TAG, "reorderDashboardDevices, view has been destroyed");
            return;
        }

        synchronized (deviceListLock) {
            applyDeviceOrder();
            clearContextList();
            // Starts true for any non-empty list. The loop clears it at the first device that is
            // not an ApDevice.
            allApDevices = deviceList != null && !deviceList.isEmpty();
            Log.d(TAG, "Reorder dashboard device, primary dev id: " + primaryDeviceId);
            int keepAliveCount = 0;
            boolean result = false;
            SmartDevice primary = null;
            // This local shadows the field. It stays null until the primary is found, so every
            // device before the primary fails the id comparison below and goes to the grid.
            String primaryDeviceId = null;

            if (deviceList != null) {

                for (SmartDevice device : (List<SmartDevice>) deviceList) {

                    if (allApDevices) {

                        if (!(device instanceof ApDevice)) {
                            allApDevices = false;
                        }
                    }

                    // The primary is the first device with the keep-alive capability. Example: for
                    // [A(cap), B(camera), C(camera), D(camera)], all supporting keep-alive, A is
                    // primary (count 1), B and C get previews (counts 2 and 3), and D does not,
                    // because the cap is 3.
                    if (primary == null && device.hasKeepAliveCap()) {
                        result = true;
                        primary = device;
                        primaryDeviceId = device.getDeviceId();

                        if (device.supportKeepAlive()) {
                            keepAliveCount++;
                        }

                    } else if (!device.getDeviceId().equalsIgnoreCase(primaryDeviceId)) {
                        SmartDeviceContext context = SmartDeviceContextFactory.createDeviceContext(device);

                        if (context instanceof CameraContext && keepAliveCount < PREVIEW_CAPACITY && device.supportKeepAlive()) {
                            context.setPreviewEnabled(true);
                            keepAliveCount++;
                        }

                        if (context != null) {
                            contextList.add(context);
                        }

                    } else {

                        if (keepAliveCount < PREVIEW_CAPACITY && device.supportKeepAlive()) {
                            keepAliveCount++;
                        }

                        // A later device with the primary id becomes the primary device
                        primary = device;
                    }
                }
            }

            // With no keep-alive-capable device there is no primary, and the empty id makes
            // setupPrimaryDeviceView show the empty image.
            if (!result) {
                Log.d(TAG, "No primary device found");
                this.primaryDevice = null;
                this.primaryDeviceId = "";

            } else {
                this.primaryDevice = primary;
                this.primaryDeviceId = primaryDeviceId;
            }

            if (getView() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The "boolean_primary_video_only" debug preference is passed to the
                        // adapter before the new items, so the grid is built with it applied.
                        boolean primaryVideoOnly = appSettings.getBoolean("boolean_primary_video_only", false);
                        if (cameraAdapter != null) {
                            cameraAdapter.setPrimaryVideoOnly(primaryVideoOnly);
                            cameraAdapter.setItems(contextList);
                        }

                        setupPrimaryDeviceView();
                    }
                });

            }
        }
    }

    /**
     * Reorders deviceList in place, then caches the result. It is called only from
     * reorderDashboardDevices, under deviceListLock. With no saved order, the first
     * keep-alive-capable device is swapped to index 0: [A, B(cap), C] becomes [B, A, C].
     */
    private void applyDeviceOrder() {
        Log.d(TAG, "Apply device order");

        if (deviceList != null && deviceList.size() > 0) {
            List<String> orderList = CacheManager.loadSmartDeviceOrderList();

            if (orderList == null || orderList.isEmpty()) {

                for (int i = 0; i < deviceList.size(); i++) {
                    SmartDevice device = (SmartDevice) deviceList.get(i);

                    if (device != null && device.hasKeepAliveCap()) {

                        if (i > 0) {
                            Collections.swap(deviceList, i, 0);
                        }

                        break;
                    }
                }

            } else {
                int index = 0;

                // Walks the saved order, swapping each found id into the next slot and dropping
                // ids that are missing. Example: list [A, B, C] with order [C, X, A] gives [C, B,
                // A], then X is removed, then A is swapped into slot 1, giving [C, A, B]. Devices
                // not in the order keep the slots left after the ordered ones.
                while (index < orderList.size()) {
                    String orderedDeviceId = orderList.get(index);
                    int actualPos = indexOfDevice(deviceList, orderedDeviceId);

                    if (actualPos > -1 && index < deviceList.size()) {
                        Collections.swap(deviceList, index, actualPos);
                        index++;

                    } else {
                        orderList.remove(index);
                    }
                }

            }
        }

        // Runs even when the list is null or empty, so the cache always matches what the dashboard
        // now holds.
        presenter.cacheDeviceListAsync(deviceList);


    }

    /**
     * The status string is built on the calling thread, often a P2P or preview thread. Only
     * setting the text is posted to the main thread, and only when debug info is on.
     */
    private void updateP2pStatusText(P2pClient client) {
        final String statusText = StringUtils.getP2pClientState(AppApplication.getAppContext(), client);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTextBannerP2pStatus != null && debugInfoEnabled) {
                    mTextBannerP2pStatus.setText(statusText);
                }
            }
        });

    }

    private void showEmptyImage() {

        if (mEmptyImage != null) {
            mEmptyImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyImage() {

        if (mEmptyImage != null) {
            mEmptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * Used when every device is an ApDevice: the preview is stopped and all banner parts,
     * including the empty-device image, are hidden.
     */
    private void hideBannerViews() {
        stopBannerPreview();

        if (mYoutubeFragmentContainer != null) {
            mYoutubeFragmentContainer.setVisibility(View.GONE);
        }

        hideEmptyImage();

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setVisibility(View.GONE);
        }

        if (mRightBottomMenuContainer != null) {
            mRightBottomMenuContainer.setVisibility(View.GONE);
        }

        if (mBannerViewPager != null) {
            mBannerViewPager.setVisibility(View.GONE);
        }

        if (mBannerCircleIndicator != null) {
            mBannerCircleIndicator.setVisibility(View.GONE);
        }

        if (mMainShareImg != null) {
            mMainShareImg.setVisibility(View.GONE);
        }

        if (mPressForLiveViewButton != null) {
            mPressForLiveViewButton.setVisibility(View.GONE);
        }

        if (mBtnBuyPlan != null) {
            mBtnBuyPlan.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread. It has three outcomes: an all-AP list hides the banner; a primary
     * device fills it; no primary shows the empty image and makes the banner INVISIBLE, which
     * keeps its space, where GONE would collapse it.
     */
    private void setupPrimaryDeviceView() {

        if (getView() == null) {
            Log.d(TAG, "setupPrimaryDeviceView, view has been destroyed");
            return;
        }

        if (allApDevices) {
            hideBannerViews();
            return;
        }

        if (primaryDevice != null) {
            final SmartDevice device = primaryDevice;
            // The field is taken from the device here because primaryDevice can change without the
            // id, for example after a drop swap.
            primaryDeviceId = device.getDeviceId();
            Log.d(TAG, "setupPrimaryDeviceView, found primary camera: " + primaryDeviceId);

            if (mYoutubeFragmentContainer != null) {
                mYoutubeFragmentContainer.setVisibility(View.GONE);
            }

            hideEmptyImage();

            if (mLayoutBannerPreview != null) {
                mLayoutBannerPreview.setVisibility(View.VISIBLE);
            }

            if (mRightBottomMenuContainer != null) {
                mRightBottomMenuContainer.setVisibility(View.VISIBLE);
            }

            if (mBannerViewPager != null) {
                mBannerViewPager.setVisibility(View.GONE);
            }

            if (mBannerCircleIndicator != null) {
                mBannerCircleIndicator.setVisibility(View.GONE);
            }

            if (mTextPrimDevName != null) {
                mTextPrimDevName.setText(device.getName());
            }

            if (mMainShareImg != null) {
                if (device.isShared()) {
                    mMainShareImg.setVisibility(View.VISIBLE);
                    mMainShareImg.bringToFront();
                } else {
                    mMainShareImg.setVisibility(View.GONE);
                }
            }

            boolean onlineStatus = SmartDeviceUtils.isStatusOnline(device);
            // Online state drives the blur, the status dot and text, and whether the live-view
            // hint may show.
            setBlurVisible(onlineStatus);
            refreshPrimaryBanner();

            // Buy-plan and the live-view hint are exclusive. The click listener keeps the device
            // as it was at this setup, until the next setup replaces the listener.
            if (CameraUtils.shouldShowBuyPlanInDashboard(device)) {
                mBtnBuyPlan.setVisibility(View.VISIBLE);
                mPressForLiveViewButton.setVisibility(View.GONE);
                mBtnBuyPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickBuyPlan(device);
                    }
                });
            } else {
                // The hint shows only while the stored flag is still set and the device is online.
                // onPressForLiveViewClick clears the flag for good.
                boolean showHint = new SettingPreferences().getShowLiveViewHintButton() && onlineStatus;

                if (mPressForLiveViewButton != null) {
                    mPressForLiveViewButton.setVisibility(showHint ? View.VISIBLE : View.GONE);
                }

                mBtnBuyPlan.setVisibility(View.GONE);
            }

            // For preview-capable devices the surface is shown only if previews are enabled, but
            // the preview thread starts either way. With previews off, startBannerPreview just
            // hides the spinner.
            if (device.supportPreview()) {

                if (mSurfaceBannerPreview != null) {
                    mSurfaceBannerPreview.setVisibility(previewEnabled ? View.VISIBLE : View.GONE);
                    // A media-overlay surface sits above other SurfaceViews in the window but
                    // still behind the window's normal views, so the banner's text and buttons
                    // stay visible over the video.
                    mSurfaceBannerPreview.setZOrderMediaOverlay(true);
                }

                if (mTextPrimaryCacheTime != null) {
                    mTextPrimaryCacheTime.setVisibility(View.VISIBLE);
                }

                if (mTextBannerP2pStatus != null) {
                    mTextBannerP2pStatus.setVisibility(device instanceof KodakGenericDevice ? View.VISIBLE : View.GONE);
                }

                startPrimaryPreviewTask();
            } else {
                stopBannerPreview();

                if (mSurfaceBannerPreview != null) {
                    mSurfaceBannerPreview.setVisibility(View.GONE);
                }

                if (mImgBannerLoading != null) {
                    mImgBannerLoading.setVisibility(View.GONE);
                }

                if (mTextBannerP2pStatus != null) {
                    mTextBannerP2pStatus.setVisibility(View.GONE);
                }
            }

            setPrimaryStatusIndicator(onlineStatus);
            drawSettingHint();
        } else {
            stopBannerPreview();

            if (mYoutubeFragmentContainer != null) {
                mYoutubeFragmentContainer.setVisibility(View.GONE);
            }

            showEmptyImage();

            if (mLayoutBannerPreview != null) {
                mLayoutBannerPreview.setVisibility(View.INVISIBLE);
            }

            if (mRightBottomMenuContainer != null) {
                mRightBottomMenuContainer.setVisibility(View.GONE);
            }

            if (mBannerViewPager != null) {
                mBannerViewPager.setVisibility(View.GONE);
            }

            if (mBannerCircleIndicator != null) {
                mBannerCircleIndicator.setVisibility(View.GONE);
            }

            if (mMainShareImg != null) {
                mMainShareImg.setVisibility(View.GONE);
            }

            if (mPressForLiveViewButton != null) {
                mPressForLiveViewButton.setVisibility(View.GONE);
            }

            if (mBtnBuyPlan != null) {
                mBtnBuyPlan.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Green or red dot with matching text colour. The text comes from primaryDevice, which can
     * differ from the device setupPrimaryDeviceView captured if it changes in between.
     */
    private void setPrimaryStatusIndicator(boolean isOnline) {

        if (isOnline) {
            if (mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_green_radius);
            }

            if (mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(SmartDeviceUtils.getDeviceStatusText(primaryDevice));
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.green));
            }
        } else {
            // Red circle
            if (mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_red_radius);
            }

            if (mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(SmartDeviceUtils.getDeviceStatusText(primaryDevice));
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.red));
            }
        }
    }

    /**
     * True (online) removes the blur and raises the snapshot image. False shows the blur and
     * raises the menu container, then the blur, so the blur ends on top. refreshPrimaryBanner runs
     * right after and raises the overlay views again.
     */
    private void setBlurVisible(boolean visible) {

        if (visible) {

            if (mBlurView != null) {
                mBlurView.setVisibility(View.GONE);
            }

            LayoutUtils.bringViewToFront(mImgBannerDev);

        } else {

            if (mBlurView != null) {
                mBlurView.setVisibility(View.VISIBLE);
            }

            LayoutUtils.bringViewToFront(mRightBottomMenuContainer);
            LayoutUtils.bringViewToFront(mBlurView);
        }
    }

    /**
     * Loads the cached snapshot for primaryDeviceId when the file exists and shows its age.
     * Otherwise it loads a default image keyed by the device id and hides the age. The image is
     * loaded 3/4 of the screen width wide, e.g. 810 pixels on a 1080-pixel screen.
     */
    private void refreshPrimaryBanner() {
        String filePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), primaryDeviceId);
        File cacheImageFile = new File(filePath);
        LayoutUtils.bringViewToFront(mLayoutBannerPreview);
        int bannerWidth = AndroidApplication.getDeviceSize().x * 3 / 4;

        if (cacheImageFile.exists()) {

            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                AppUtils.loadImageRectFit(Glide.with(this), cacheImageFile, mImgBannerDev, bannerWidth);
            }

            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.VISIBLE);
                mTextPrimaryCacheTime.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheImageFile));
            }

        } else {

            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                String imageUrl = primaryDevice != null ? primaryDevice.getIconUrl() : null;
                String imageKey = primaryDevice != null ? primaryDevice.getDeviceId() : null;
                AppUtils.loadImageRectFit(Glide.with(this), LayoutUtils.getImageResourceDefault(imageKey), mImgBannerDev, bannerWidth);
            }

            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.INVISIBLE);
            }

            // Without a cached file the presenter receives an empty path for the banner.
            filePath = "";
        }

        // Each call raises a view above its siblings, so later calls end up higher. The status dot
        // and text are raised last and sit on top of the other overlays.
        LayoutUtils.bringViewToFront(mTextPrimDevName);
        LayoutUtils.bringViewToFront(mMainShareImg);
        LayoutUtils.bringViewToFront(mTextBannerP2pStatus);
        LayoutUtils.bringViewToFront(mPressForLiveViewButton);
        LayoutUtils.bringViewToFront(mBtnBuyPlan);
        LayoutUtils.bringViewToFront(mImgBannerLoading);
        LayoutUtils.bringViewToFront(mTextPrimaryCacheTime);
        LayoutUtils.bringViewToFront(mImgPrimNotification);
        LayoutUtils.bringViewToFront(mRightBottomMenuContainer);
        LayoutUtils.bringViewToFront(mPrimDevStatusImg);
        LayoutUtils.bringViewToFront(mPrimDevStatusView);
        LayoutUtils.bringViewToFront(mPrimDevStatusText);
        presenter.drawBanner(filePath);
    }

    private void hideYoutubeContainer() {

        if (mYoutubeFragmentContainer != null) {
            mYoutubeFragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread from mainHandler's message 1, after stopBannerPreview has closed any
     * earlier player. Each call creates a new P2PAVPlayer on the banner surface for
     * primaryDeviceId, using the client found by BannerPreviewThread.
     */
    private void startBannerPreview(final P2pClient p2pClient) {
        Log.d(TAG, "Start banner preview: " + p2pClient.getRegistrationId());

        if (mSurfaceBannerPreview != null) {

            if (!previewEnabled) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mImgBannerLoading != null) {
                            mImgBannerLoading.setVisibility(View.GONE);
                        }
                    }
                });
                return;
            }

            previewSurfaceHolder = mSurfaceBannerPreview.getHolder();

            if (previewSurfaceHolder != null) {
                avPlayer = new P2PAVPlayer(null, false);
                avPlayer.setVideoOutCropEnabled(false);
                avPlayer.setStreamMode(1);
                avPlayer.setP2pAvPlayerListener(new P2pAVPlayerListener() {
                    @Override
                    public void onVideoDecoderError(String regId) {
                        Log.e(TAG, "On primary device preview decode error: " + regId);
                    }

                    // First video: the snapshot image is hidden so the surface shows through, the
                    // spinner goes, the cache-time label switches to the live text, and the wait
                    // is reported.
                    @Override
                    public void onVideoStreamStarted(String regId) {
                        Log.d(TAG, "On primary device preview started, regId: " + regId);
                        hideBannerDeviceImage();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (mImgBannerLoading != null) {
                                    mImgBannerLoading.setVisibility(View.GONE);
                                }

                                if (mTextPrimaryCacheTime != null) {
                                    mTextPrimaryCacheTime.setText(AndroidApplication.getStringResource(R.string.caching_status_live));
                                }
                            }
                        });

                        trackStreamEnd(p2pClient);

                    }

                    @Override
                    public void onVideoStreamStopped(String regId) {
                        Log.d(TAG, "On primary device preview stopped, regId: " + regId);
                    }
                });

                // If the player fails to start, it is closed and the start is retried after 5000
                // ms through message 1. This repeats while starts keep failing and the fragment is
                // not stopped.
                try {
                    avPlayer.setDisplay(previewSurfaceHolder.getSurface());
                    avPlayer.start(primaryDeviceId, p2pClient);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Start primary preview failed due to codec error, retry");
                    stopBannerPreview();
                    scheduleBannerPreview(p2pClient, 5_000);
                }


            } else {
                Log.d(TAG, "Start banner preview fail: banner surface holder is null");
            }

        } else {
            Log.d(TAG, "Start banner preview fail: surface view null");
        }
    }

    /**
     * The running flag ends the preview thread's loops, and interrupt only cuts short a sleep in
     * progress. The player listener is removed before close, so no stream callback arrives
     * afterwards.
     */
    private void stopBannerPreview() {

        if (previewThread != null) {
            previewThread.cancelPreview();

            try {
                previewThread.interrupt();
            } catch (Exception ex) {
            }
        }

        if (avPlayer != null) {
            avPlayer.setP2pAvPlayerListener(null);
            avPlayer.close();
        }

    }

    /**
     * A null or empty cached list becomes an empty list. The reorder and reload messages are sent
     * in that order to the same queue, so the cached list is laid out before the network load is
     * queued.
     */
    @Override
    public void showCachedDeviceList(List<SmartDevice> deviceList) {
        Log.d(TAG, "On show cached device list, size? " + (deviceList != null ? deviceList.size() : 0));

        if (deviceList == null || deviceList.isEmpty()) {
            this.deviceList = new ArrayList<>();

        } else {
            this.deviceList = new ArrayList<>(deviceList);
        }

        dashboardThread.requestReorderDevices();
        dashboardThread.requestReloadDevices();
    }

    /**
     * Reports the time in milliseconds since registration started, but only for the first login of
     * the registered user. The preferences are cleared afterwards, so it is sent once.
     */
    private void trackRegisterSuccess() {
        AnalyticsPreferences pref = new AnalyticsPreferences();
        if (pref.isRegisterAccountSuccess()) {
            String registerUsername = pref.getRegisterUsername();
            String currentUsername = new SettingPreferences().getLastLoginUserName();

            if (!TextUtils.isEmpty(registerUsername) && registerUsername.equalsIgnoreCase(currentUsername)) {
                long registerTime = System.currentTimeMillis() - pref.getRegisterAccountStartTime();
                TrackUtils.trackRegisterAccountSuccessEvent(registerTime);
                pref.clear();
            } else {
                Log.d(TAG, "Don't track register success, register username: " + registerUsername
                        + ", curr username: " + currentUsername);
            }
        }
    }

    /**
     * Clears the dashboard state under the lock, clears the P2P devices through the presenter,
     * and, if the view still exists, posts the empty grid, empty image and menu refresh to the
     * main thread.
     */
    @Override
    public void updateEmptyDeviceList() {
        synchronized (deviceListLock) {

            if (deviceList != null) {
                deviceList.clear();
            }

            primaryDevice = null;
            primaryDeviceId = "";
            clearContextList();
        }

        trackRegisterSuccess();
        presenter.clearP2pServiceDevices();

        if (getView() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraAdapter.setItems(contextList);

                    if (mDeviceCircleIndicator != null) {
                        mDeviceCircleIndicator.setViewPager(null);
                        mDeviceCircleIndicator.invalidate();
                    }

                    stopBannerPreview();

                    if (mLayoutBannerPreview != null) {
                        mLayoutBannerPreview.setVisibility(View.INVISIBLE);
                    }

                    showEmptyImage();
                    invalidateOptionsMenu3();
                }
            });
        }
    }

    /**
     * Not cancelable, so the dialog must be closed from its own buttons. show throws
     * IllegalStateException after the state is saved, and that exception is only printed.
     */
    private void showMaintenanceDialog(Maintenance maintenance) {
        DialogFragment fragment = MaintenanceDialogFragment.newInstance(maintenance);
        fragment.setCancelable(false);

        try {
            fragment.show(getFragmentManager(), "maintenance_dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showPrivacyModeDialog() {
        DialogFragment fragment = PrivacyModeDialogFragment.newInstance();
        fragment.setCancelable(false);

        try {
            fragment.show(getFragmentManager(), "privacy_mode_dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The labels are read on the calling thread and the dialog is built on the main thread. Any
     * earlier dialog with the same tag is dismissed first, so only one is shown. onConfirmClick
     * re-initialises with force-local off. onCancelClick re-initialises with the saved force-local
     * flag and timeout.
     */
    private void showForceLocalFailedDialog(final String regId, final String deviceName) {
        final String message = AndroidApplication.getStringResource(R.string.force_local_failure_msg, deviceName);
        final String yesText = AndroidApplication.getStringResource(R.string.yes_label);
        final String retryAction = AndroidApplication.getStringResource(R.string.force_local_failure_retry);
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                String tag = "force_local_failed_dialog";
                AndroidFrameworkUtils.dismissDialogByTag(getActivity(), tag);
                CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(null,
                        message,
                        yesText,
                        retryAction,
                        null);
                fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                    @Override
                    public void onCancelClick() {
                        SettingPreferences settings = new SettingPreferences();
                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), regId,
                                settings.getForceLocal(), settings.getForceLocalTimeout());
                    }

                    @Override
                    public void onConfirmClick() {
                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), regId, false, 0);
                    }
                });
                fragment.setCancelable(false);

                try {
                    fragment.show(getFragmentManager(), tag);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * A null list is ignored here, unlike showCachedDeviceList, which treats it as empty. The
     * stored copy is reordered on the dashboard thread, while the caller's list is what goes to
     * the session request.
     */
    @Override
    public void showDeviceList(List<SmartDevice> deviceList) {
        Log.d(TAG, "On show device list, ignoreOfflineStatus? " + appSettings.getBoolean("boolean_ignore_offline_status", false));

        if (deviceList == null) {
            return;
        }

        if (getView() == null) {
            Log.d(TAG, "On show device list, view has been destroyed");
            return;
        }

        synchronized (deviceListLock) {
            this.deviceList = new ArrayList<>(deviceList);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    checkToShowTutor(false);
                    invalidateOptionsMenu3();
                }
            });

            if (getView() != null) {
                dashboardThread.requestReorderDevices();

                // Sessions need valid MQTT info. Without it the devices are still laid out but no
                // P2P session is requested.
                if (mqttPreferences.isMqttsInfoValid()) {
                    dashboardThread.requestSessionForCameras(deviceList);

                } else {
                    Logger.e("MQTTS information is invalid or missing");
                }

            } else {
                Log.d(TAG, "Prepare to reorder dashboard task, view has been destroyed");
            }
        }
    }

    @Override
    public void showMaintenance(Maintenance maintenance) {
        SettingPreferences settings = new SettingPreferences();
        String lastLoginUserName = settings.getLastLoginUserName();

        // Example: with the last trigger at T, a call at T + 3,600,000 ms (one hour) is skipped,
        // and one at T + 90,000,000 ms shows the dialog. A trigger time of -1 means it was never
        // shown, so it shows at once.
        if (settings.getShowMaintenance(lastLoginUserName, maintenance.getId())) {
            long lastTriggerTime = settings.getShowMaintenanceTriggerTime(lastLoginUserName, maintenance.getId());
            long currentTime = System.currentTimeMillis();

            // Show the dialog at most once a day
            if (lastTriggerTime != -1L && currentTime - lastTriggerTime < 86400000L) {
                Log.d(TAG, "Don't maintenance dialog for user: " + lastLoginUserName + ", last trigger: "
                        + lastTriggerTime + ", current time: " + currentTime);
            } else {
                Log.d(TAG, "Show maintenance dialog for user: " + lastLoginUserName + ", last trigger: "
                        + lastTriggerTime + ", current time: " + currentTime);
                showMaintenanceDialog(maintenance);
            }
        } else {
            Log.d(TAG, "Maintenance dialog don't show again, user: " + lastLoginUserName + ", id: " + maintenance.getId());
        }
    }

    @Override
    public void startCameraSetup() {
        presenter.setupCamera();
    }

    /**
     * After returning from location settings or a permission screen, the presenter runs its check
     * again, so setup can go on without another tap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_LOCATION_ENABLED:
                Log.d(TAG, "onActivityResult REQUEST_LOCATION_ENABLED result, result: " + resultCode);
                presenter.checkLocationService();
                break;

            case REQUEST_LOCATION_PERMISSION:
                Log.d(TAG, "onActivityResult REQUEST_LOCATION_PERMISSION result, result: " + resultCode);
                presenter.checkLocationPermission();
                break;
        }
    }

    /**
     * Explains why location is needed. The positive button starts the runtime request, whose
     * answer comes back in onRequestPermissionsResult. show failures are swallowed.
     */
    private void showLocationPermissionDialog() {
        String setting = AndroidApplication.getStringResource(R.string.setting_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        String message = AndroidApplication.getStringResource(R.string.location_permission_required_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d(TAG, "Start to request location permission runtime");
                        AndroidFrameworkUtils.requestLocationPermission(HomeDevicesFragment.this,
                                REQUEST_LOCATION_PERMISSION);
                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        Log.d(TAG, "User cancel Location Permission dialog");
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void showDeviceLimitReached(int maxDevice) {
        // Informational only: both buttons just close the dialog.
        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.warning_maximum_device_reached, maxDevice),
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);
        fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {

            }
        });

        try {
            fragment.show(getFragmentManager(), "WarningDialog");
        } catch (Exception ex) {
        }
    }

    /**
     * An empty or null update resets the dashboard to empty. Otherwise the comparison runs on the
     * dashboard thread, and a newer update replaces any that is still queued.
     */
    @Override
    public void updateStatusOfCachedDeviceList(List<SmartDevice> deviceList) {

        if (deviceList == null || deviceList.isEmpty()) {
            Log.d(TAG, "Update status of cached data, empty list");
            updateEmptyDeviceList();
            return;
        }

        Log.d(TAG, "Update status of cached data, device list size? " + deviceList.size());

        if (getView() != null) {
            dashboardThread.requestCacheStatusUpdate(deviceList);

        } else {
            Log.d(TAG, "Update status of cached data, view has been destroyed");
        }
    }

    /**
     * Background check used when the current Wi-Fi has not been verified. It records the connected
     * network's BSSID, frequency, signal level and security for setup tracking, then runs
     * checkConnectToValidNetworkBeforeSetup again on the main thread.
     */
    private void verifyWifiConnection() {

        if (wifiCheckTask != null && wifiCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            wifiCheckTask.cancel(true);
        }

        wifiCheckTask = new AsyncTask() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showCheckingWifiDialog();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return runWifiCheck((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onWifiCheckFinished((Void) o);
            }

            private Void runWifiCheck(Void... params) {

                try {
                    WifiManager wifiManager = AppApplication.getWifiManager();
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());

                    // An empty SSID is polled about once a second, up to 10 times. A cancel stops
                    // the wait with null, and an interrupt during the sleep ends the loop.
                    if (TextUtils.isEmpty(ssid)) {
                        int count = 0;

                        while (count < 10) {

                            try {

                                if (isCancelled()) {
                                    Log.d(TAG, "Check wifi task was canceled.");
                                    return null;
                                }

                                Thread.sleep(1000L);
                                wifiInfo = wifiManager.getConnectionInfo();
                                ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());

                                if (TextUtils.isEmpty(ssid)) {

                                    if (count >= 10) {
                                        Log.d(TAG, "Could not get current connection wifi info. STOP.");
                                        return null;
                                    }

                                    Log.d(TAG, "Could not get current connection wifi info. Retry: " + count);
                                } else {
                                    break;
                                }

                                count++;

                            } catch (Exception ex) {
                                break;
                            }
                        }
                    }

                    // On a camera or doorbell access point nothing is recorded. onPostExecute
                    // still runs the network gate, which then shows the camera-network message.
                    if (SetupUtils.isCameraSsid(ssid)) {
                        Log.d(TAG, "Camera or doorbell ssid. Stop. SSID=" + ssid);
                        return null;
                    }

                    List<ScanResult> listScanResult = null;

                    // After a successful scan request, the task waits up to 3000 ms on its own
                    // monitor before reading the results. A failed request leaves the list null,
                    // and nothing is recorded.
                    if (wifiManager.startScan()) {
                        synchronized (this) {

                            try {
                                // Wait for listScanResult info
                                this.wait(3000);
                            } catch (InterruptedException ignored) {
                            }
                        }

                        listScanResult = wifiManager.getScanResults();

                    } else {
                        Log.d(TAG, "Start scan fail.");
                    }

                    if (listScanResult != null && !listScanResult.isEmpty()) {

                        for (ScanResult scanResult : listScanResult) {

                            // Only the first scan result with the connected SSID is stored.
                            if (ssid.equals(NetworkUtils.convertToNoQuotedString(scanResult.SSID))) {
                                TrackingWifiPreferences trackingWifiPreferences = new TrackingWifiPreferences();
                                final String security = NameAndSecurity.getScanResultSecurity(scanResult.capabilities);
                                int frequency = scanResult.frequency;
                                int signalLevelInDbm = scanResult.level;
                                String mac = scanResult.BSSID;

                                Log.i(TAG, "Receive current connected wifi info: ssid=" + ssid + " - bssid=" + mac + " - frequency="
                                        + frequency + " - level=" + signalLevelInDbm + " capabilities=" + security);
                                trackingWifiPreferences.putCurrentSetupSSID(ssid);
                                trackingWifiPreferences.putCurrentSetupBSSID(mac);
                                trackingWifiPreferences.putCurrentSetupFrequency(frequency);
                                trackingWifiPreferences.putCurrentSetupWifiQuality(signalLevelInDbm);
                                trackingWifiPreferences.putCurrentSetupWifiSecurityType(security);
                                break;
                            }
                        }

                    }

                } catch (Exception ex) {
                    Logger.e("Get wifi info exception: " + ex.toString());
                    ex.printStackTrace();
                }

                return null;
            }

            // AsyncTask calls onCancelled, not onPostExecute, for a cancelled task, so this runs
            // only for a check that finished. The dialog is dismissed before the network gate runs
            // again.
            protected void onWifiCheckFinished(Void result) {
                super.onPostExecute(result);
                dismissCheckingWifiDialog();

                if (!isCancelled()) {
                    checkConnectToValidNetworkBeforeSetup();
                    Log.d(TAG, "Check wifi task was canceled.");
                }
            }
        };

        Log.d(TAG, "Start verify wifi process");
        wifiCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Shown with an empty tag from onPreExecute. The field keeps only the latest dialog, so
     * dismissCheckingWifiDialog closes that one.
     */
    @Override
    public void showCheckingWifiDialog() {
        checkingWifiDialog = LoadingDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.setup_start_check_wifi));
        checkingWifiDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void dismissCheckingWifiDialog() {

        if (checkingWifiDialog != null) {

            try {
                checkingWifiDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Gate before camera setup, checked in order: offline, then cellular, then not on Wi-Fi, each
     * showing a Wi-Fi settings prompt. A Wi-Fi already verified must not be open and must pass
     * isCurrentWifiAcceptable before setup starts. An unverified one is rejected if it is a camera
     * SSID and verified in the background otherwise.
     */
    @Override
    public void checkConnectToValidNetworkBeforeSetup() {

        if (!NetworkUtils.isOnline()) {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - No network");
            showWifiSettingsDialog(R.string.setup_app_is_not_connected_to_network);
            return;
        }

        if (NetworkUtils.isConnectedWithMobileNetwork()) {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - Cellular network");
            showWifiSettingsDialog(R.string.setup_app_is_connect_mobile_network);
            return;
        }

        if (!NetworkUtils.isConnectedWithWifi()) {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - Not connected with wifi");
            showWifiSettingsDialog(R.string.setup_app_is_not_connected_to_network);
            return;
        }

        try {
            WifiManager wifiManager = AppApplication.getWifiManager();
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            if (NetworkUtils.isCurrentWifiChecked(wifiInfo)) {

                if (NetworkUtils.isConnectedToOpenWifi()) {
                    showWifiSettingsDialog(R.string.setup_app_is_connect_open_wifi);
                    return;
                }

                if (!NetworkUtils.isCurrentWifiAcceptable()) {
                    Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - 5GHz wifi");
                    showWifiSettingsDialog(R.string.setup_app_is_connect_wifi_5Ghz);
                    return;
                }

                presenter.setupCamera();
                return;
            }

            String ssid = wifiInfo != null ? NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID()) : null;

            if (wifiInfo != null && SetupUtils.isCameraSsid(ssid)) {
                Log.d(TAG, "This wifi is camera SSID: " + wifiInfo.getSSID());
                showWifiSettingsDialog(R.string.setup_app_is_connect_camera_network);
                return;
            }

            // This wifi was not verified yet, verify it in a background task
            Log.d(TAG, "This wifi was not verified. Start verify process.");
            verifyWifiConnection();

        } catch (Exception ex) {
            // Any failure while reading the Wi-Fi state ends with a short toast, and setup does
            // not start.
            Log.e(TAG, ex.toString());
            Toast.makeText(AppApplication.getAppContext(), R.string.setup_start_pair_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Every setup rejection uses this prompt. Its positive button opens the system Wi-Fi settings,
     * and show failures are swallowed.
     */
    private void showWifiSettingsDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Simple_Theme);
        builder.setMessage(AndroidApplication.getStringResource(messageId))
                .setPositiveButton(AndroidApplication.getStringResource(R.string.open_wifi_settings_label), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                openWifiSettings();
                            }
                        }
                ).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    private void openWifiSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);

    }

    /**
     * cancel(true) interrupts the background thread, which ends the SSID polling and the scan wait
     * early.
     */
    private void cancelWifiCheck() {

        if (wifiCheckTask != null) {
            wifiCheckTask.cancel(true);
        }

        wifiCheckTask = null;
    }

    /**
     * Pending dashboard messages are dropped before the looper quits, so no queued reorder or
     * session work runs against a destroyed fragment.
     */
    private void stopDashboardThread() {

        if (dashboardThread != null) {
            dashboardThread.clearMessages();
            dashboardThread.quit();

            try {
                dashboardThread.interrupt();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onDrawCameraView(int[] location) {
        presenter.drawViewSetting(location);
    }

    @Override
    public void onClickAddDevice() {
        Log.d(TAG, "On add device clicked");
        presenter.checkLocationService();
    }

    @Override
    public void onClickBuyPlan(SmartDevice device) {
        // The purchase URL is built with the current access token. If no handler can open it, the
        // exception is only printed.
        String purchaseUrl = UrlUtils.getConnPlanPurchaseUrl(ServiceGenerator.getAccessToken());

        try {
            SystemUtils.forwardToUrlHandler(getActivity(), purchaseUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tap order: cloud access first, so an expired plan gets the expiry dialog; then privacy mode;
     * then online state. An offline device opens nothing unless "boolean_ignore_offline_status" is
     * set.
     */
    private void handleDeviceClick(SmartDevice device) {
        if (device == null) return;

        Log.d(TAG, "On device clicked: " + device.getName() + ", regId: " + device.getDeviceId()
                + ", isOnline? " + device.isOnline() + ", inLocal? " + device.isInLocal()
                + ", privacyMode? " + device.isPrivacyMode());

        if (!SmartDeviceUtils.canAccessCloud(device)) {
            presenter.showConnectivityExpiredDialog(device);
            return;
        }

        if (device.isPrivacyMode()) {
            showPrivacyModeDialog();
            return;
        }

        if (appSettings.getBoolean("boolean_ignore_offline_status", false)
                || SmartDeviceUtils.isStatusOnline(device)) {
            presenter.showDetail(device);
        }
    }

    private void handleDeviceSettingClick(SmartDevice device) {
        if (device == null) return;
        Log.d(TAG, "On device setting clicked: " + device.getName() + ", regId: " + device.getDeviceId()
                + ", isOnline? " + device.isOnline() + ", inLocal? " + device.isInLocal()
                + ", privacyMode? " + device.isPrivacyMode());
        // The second argument is true for devices that are not shared with this user.
        presenter.showDeviceSetting(device, !device.isShared());
    }

    /**
     * Runs on the preview thread. The spinner shows only while previews are enabled and is kept
     * hidden while the live-view hint is on screen so the two do not overlap. The start time is
     * set whether or not previews are on.
     */
    private void prepareBannerFrameLoading() {

        if (previewEnabled) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mImgBannerLoading != null) {
                        boolean touchIconShown = mPressForLiveViewButton != null && mPressForLiveViewButton.isShown();
                        mImgBannerLoading.setVisibility(touchIconShown ? View.GONE : View.VISIBLE);
                    }
                }
            });
        }

        streamStartTime = System.currentTimeMillis();
    }

    /**
     * Example for session-key failures: one at t=0 is reported, one at 2000 ms is not (diff 2000),
     * and one at 7000 ms is (diff 5000, over 4000). Each failure moves the reference time, so
     * failures every 3 seconds are reported only once.
     */
    void trackStreamState(P2pClient client) {

        if (!previewEnabled) {
            return;
        }

        final int state = client.getP2pClientState();

        if (state == P2pClient.P2P_CLIENT_STATE_CREATE_SOCKET) {
            connectingCount++;

        } else if (state == P2pClient.P2P_CLIENT_STATE_CONNECTION_TIMEOUT) {
            TrackUtils.trackStreamFailEvent(client, primaryDevice, "Dashboard", "Receive data timeout");

            // After a timeout, an open player restarts the wait clock, so the next reported wait
            // does not include the failed attempt.
            if (avPlayer != null) {
                streamStartTime = System.currentTimeMillis();
            }

        } else if (state == P2pClient.P2P_CLIENT_STATE_EXCHANGE_INFO_FAIL) {

            if (System.currentTimeMillis() - lastSessionKeyFailTime > 4000) {
                TrackUtils.trackStreamFailEvent(client, primaryDevice, "Dashboard", "Get session key failed");
            }

            lastSessionKeyFailTime = System.currentTimeMillis();
        }
    }

    /**
     * Called when the first preview video arrives. A count of 0 is reported as 1 attempt.
     */
    void trackStreamEnd(P2pClient p2pClient) {
        // Measured from prepareBannerFrameLoading or the last timeout.
        long millisWaitForLive = System.currentTimeMillis() - streamStartTime;
        TrackUtils.trackStreamEvent(p2pClient, primaryDevice, "Dashboard", millisWaitForLive,
                                    connectingCount == 0 ? 1 : connectingCount);
        connectingCount = 0;
    }

    /**
     * Runs after onDestroyView, so cameraAdapter.setListener(null) there still sees the adapter.
     * Order here: unbind the service, stop the dashboard thread, drop main-thread work, cancel the
     * Wi-Fi task, then release the adapter.
     */
    @Override
    public void onDestroy() {
        unbindP2pService();
        super.onDestroy();
        Logger.d(TAG + " onDestroy");
        stopDashboardThread();

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        cancelWifiCheck();
        dismissCheckingWifiDialog();

        cameraAdapter.setOnDrawTutorialListener(null);
        cameraAdapter = null;
    }

    /**
     * Listeners and the grid adapter are detached before the views go, then the presenter stops.
     * The surface reference is nulled, so a later startBannerPreview logs and returns.
     */
    @Override
    public void onDestroyView() {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setOnDragListener(null);
        }

        if (mCameraRecyclerView != null) {
            mCameraRecyclerView.setAdapter(null);
        }

        super.onDestroyView();
        Logger.d(TAG + " onDestroyView");
        presenter.stop();
        handler.removeCallbacks(pendingRunnable);
        sliderAdapter = null;
        mDeviceViewPager = null;
        previewSurfaceHolder = null;
        mSurfaceBannerPreview = null;
        cameraAdapter.setListener(null);
        TrackUtils.checkPreviewSessionFailEvent(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_menu, menu);
    }

    /**
     * Taps within one second of onResume are consumed and ignored. Handled items still return
     * false, so the activity may also see them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (System.currentTimeMillis() - lastResumeTime < 1000L) {
            return true;
        }

        switch (item.getItemId()) {

            case R.id.menu_add_device:
                onClickAddDevice();
                break;

            case R.id.action_ap:
                presenter.showTutorDashboardAP();
                break;

            case R.id.action_camera:
                // true shows the tutorial even if it has been shown before.
                checkToShowTutor(true);

                break;

            case R.id.menu_help:
                presenter.putHideHand();
                break;
        }

        return false;
    }

    /**
     * The help item and the presenter's hand hint are shown only while there are devices, and that
     * choice is saved to settings each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.menu_help);

        if (menuItem != null) {

            if (deviceList != null && deviceList.size() > 0) {
                menuItem.setVisible(true);
                settingPreferences.putShowHand(true);
                presenter.showHand();
            } else {
                settingPreferences.putShowHand(false);
                menuItem.setVisible(false);
                presenter.hideHand();
            }

        }
    }

    @OnClick(R.id.layout_banner_preview)
    public void onPrimaryLayoutClick() {
        handleDeviceClick(primaryDevice);
    }

    @OnClick(R.id.img_primary_device_setting)
    public void onPrimaryDeviceSettingClick() {
        handleDeviceSettingClick(primaryDevice);
    }

    /**
     * Hides the hint and saves that it should not appear again, then acts as a tap on the primary
     * device.
     */
    @OnClick(R.id.btn_press_for_live_view)
    public void onPressForLiveViewClick() {

        if (mPressForLiveViewButton != null) {
            mPressForLiveViewButton.setVisibility(View.GONE);
        }

        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.putShowLiveViewHintButton(false);
        handleDeviceClick(primaryDevice);
    }

    @Override
    public void onShareSuccess() {
        showToast(AndroidApplication.getStringResource(R.string.share_device_success_label));
    }

    @Override
    public void onClickDevice(SmartDevice device) {
        handleDeviceClick(device);
    }

    @Override
    public void onClickDeviceSetting(SmartDevice device) {
        handleDeviceSettingClick(device);
    }

    @Override
    public void onRefresh() {
        loadDeviceList();
    }

    /**
     * Resets the primary so the next reorder picks it again, then queues the dashboard init
     * message. That message loads the cached list, and the cached list triggers the reorder and
     * reload.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG + " onStart");
        fragmentStopped = false;
        primaryDevice = null;
        dashboardThread.requestDashboardInit();
        AppLogUtils.monitorLogcatProcess(AppApplication.getAppContext());
        presenter.checkAdditionalTipsPattern();
        presenter.checkToShowTwoFactorAuthTips();
    }

    /**
     * A null client is ignored. Any preview start still pending is replaced, so only the latest
     * client is started: delay 0 from the preview thread, 5000 ms for a retry.
     */
    private void scheduleBannerPreview(P2pClient client, long startDelay) {

        if (client != null) {
            mainHandler.removeMessages(1);
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1, client), startDelay);
        }
    }

    /**
     * Pending main-thread posts and preview starts are dropped, the preview is stopped, and the
     * grid contexts are cleared under the lock. The dashboard thread keeps running, and its later
     * steps check getView before touching views.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG + " onStop");
        fragmentStopped = true;

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        stopBannerPreview();
        synchronized (deviceListLock) {
            clearContextList();
        }

        if (cameraAdapter != null) {
            cameraAdapter.stopPreview();
        }
    }

    private void hideBannerDeviceImage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mImgBannerDev != null) {
                    mImgBannerDev.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Location granted starts camera setup. If it is denied and the prompt can no longer be shown,
     * the app settings screen opens so the user can grant it there. The storage result is only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            case REQUEST_LOCATION_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "User granted Location Permission in dashboard, start camera setup");
                    startCameraSetup();

                } else {
                    Log.d(TAG, "User denied Location Permission in dashboard");

                    if (!AndroidFrameworkUtils.canShowLocationPermissionRequest(this)) {
                        AndroidFrameworkUtils.openAppSetting(this);
                    }

                }

                break;

            case REQUEST_STORAGE_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "User granted Storage Permission in dashboard");

                } else if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                    Log.d(TAG, "User denied Storage Permission in dashboard");
                }

                break;
        }
    }

    /**
     * The resume time feeds the menu-tap guard. The screen is recorded as current only when
     * MainActivity's menu is closed, and a stopped P2P service is restarted through MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        lastResumeTime = System.currentTimeMillis();

        if (getActivity() != null && (getActivity() instanceof MainActivity)) {
            MainActivity mainActivity = ((MainActivity) getActivity());

            if (!mainActivity.isMenuOpen()) {
                Log.d(TAG, "isMenuOpen false");
                CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
            } else {
                Log.d(TAG, "isMenuOpen true");
            }

            if (!P2pUtils.isP2pServiceRunning(AppApplication.getAppContext())) {
                mainActivity.restartP2pServiceIfNeeded();
            }
        }

    }

    @Override
    public void showLoading(boolean show) {

        if (mSwipeRefreshLayout != null) {
            // The pull-to-refresh spinner serves as the presenter's loading indicator.
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    @Override
    public void loadUserInfoSuccess(UserInfo userInfo) {
        this.userInfo = userInfo;
        // The grid adapter receives the user so it can tell shared and owned devices apart.
        cameraAdapter.setCurrentUser(userInfo);
    }

    @Override
    public void requestLocationPermissionRuntime() {
        showLocationPermissionDialog();
    }

    /**
     * The settings screen is opened for a result with REQUEST_LOCATION_ENABLED, so
     * onActivityResult re-checks on return. isAdded guards startActivityForResult, which fails on
     * a detached fragment.
     */
    @Override
    public void requestLocationEnabled() {
        String setting = AndroidApplication.getStringResource(R.string.setting_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        String message = AndroidApplication.getStringResource(R.string.location_permission_required_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        if (isAdded()) {
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(gpsOptionsIntent, REQUEST_LOCATION_ENABLED);
                        }

                    }
                })
                .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * With devices present, the tutorial shows the first time, or every time when forced with
     * true. An empty list never shows it.
     */
    @Override
    public void checkToShowTutor(boolean isCache) {

        if (deviceList != null && deviceList.size() > 0) {
            boolean alreadyShowTutor = new SettingPreferences().isShowcaseDashboardShown();

            if (!alreadyShowTutor || isCache) {
                presenter.showTutor(true);
            }
        } else {
            Log.d(TAG, "Empty device list, don't show tutorial");
        }
    }

    /**
     * Background looper for dashboard work. The weak reference lets the fragment be collected
     * while messages are still queued. Each request method except requestForceLocal removes queued
     * messages of its own code before sending, so bursts collapse to the latest list.
     */
    private static class DashboardHandlerThread extends HandlerThread {
        private WeakReference fragmentRef;
        private Handler handler;

        public DashboardHandlerThread(HomeDevicesFragment fragment) {
            super(DashboardHandlerThread.class.getSimpleName());
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Message codes: 1 loads the cached list, 2 reorders, 3 compares with the cache, 4 opens
         * P2P sessions, 5 handles a force-local failure, and MSG_RELOAD_DEVICE_LIST reloads from
         * the presenter.
         */
        public void requestDashboardInit() {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }

        public void requestSessionForCameras(List devices) {
            handler.removeMessages(4);
            handler.sendMessage(handler.obtainMessage(4, devices));
        }

        public void requestReloadDevices() {
            handler.removeMessages(MSG_RELOAD_DEVICE_LIST);
            handler.sendEmptyMessage(MSG_RELOAD_DEVICE_LIST);
        }

        public void requestReorderDevices() {
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }

        public void requestCacheStatusUpdate(List deviceList) {
            handler.removeMessages(3);
            handler.sendMessage(handler.obtainMessage(3, deviceList));
        }

        /**
         * Every case runs on this background thread. The fragment methods they call post their
         * view changes to mainHandler.
         */
        public void initHandler() {
            handler = new Handler(getLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case 1: // MSG_INIT_DASHBOARD
                            Log.d(TAG, "Received msg INIT_DASHBOARD");

                            if (fragmentRef.get() != null) {
                                ((HomeDevicesFragment) fragmentRef.get()).loadCachedDeviceList();
                            }

                            break;

                        case 2: // MSG_REORDER_DASHBOARD_DEVICES
                            Log.d(TAG, "Received msg REORDER_DASHBOARD_DEVICES");

                            if (fragmentRef.get() != null) {
                                ((HomeDevicesFragment) fragmentRef.get()).reorderDashboardDevices();
                            }

                            break;

                        case 3: // MSG_UPDATE_CACHE_STATUS
                            Log.d(TAG, "Received msg UPDATE_CACHE_STATUS");

                            if (fragmentRef.get() != null) {
                                List list = (List) msg.obj;
                                ((HomeDevicesFragment) fragmentRef.get()).updateCachedDeviceStatus(list);
                            }

                            break;

                        case 4: // MSG_INIT_SESSION_FOR_CAMERAS
                            Log.d(TAG, "Received msg INIT_SESSION_FOR_CAMERAS");

                            if (fragmentRef.get() != null) {
                                List list = (List) msg.obj;
                                ((HomeDevicesFragment) fragmentRef.get()).initSessionForCameras(list);
                            }

                            break;

                        // Force-local failure: when the phone is on Wi-Fi, not cellular, and its
                        // SSID equals the camera's router SSID (ignoring case), the user is asked.
                        // Otherwise, or when no cached device is found, the session is
                        // re-initialised with force-local off.
                        case 5: // MSG_PROCEED_FORCE_LOCAL_FAILED
                            Log.d(TAG, "Received msg PROCEED_FORCE_LOCAL_FAILED");

                            if (fragmentRef.get() != null) {
                                String regId = (String) msg.obj;
                                Device device = CacheManager.loadKodakDevice(regId);

                                if (device != null) {
                                    String appSsid = NetworkUtils.getCurrentWifiSsid();
                                    String camSsid = device.getRouter_ssid();
                                    if (!NetworkUtils.isConnectedWithMobileNetwork()
                                            && !TextUtils.isEmpty(appSsid)
                                            && !TextUtils.isEmpty(camSsid) && appSsid.equalsIgnoreCase(camSsid)) {
                                        Log.d(TAG, "App & device in same network, app ssid: " + appSsid + ", cam ssid: " + camSsid);
                                        ((HomeDevicesFragment) fragmentRef.get()).showForceLocalFailedDialog(device.getDeviceId(), device.getName());
                                    } else {
                                        Log.d(TAG, "App & device NOT in same network, app ssid: " + appSsid + ", cam ssid: " + camSsid);
                                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), regId,
                                                false, 0);
                                    }

                                } else {
                                    Log.d(TAG, "Not found device info, continue init P2P");
                                    P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), regId,
                                            false, 0);
                                }
                            }

                            break;

                        case MSG_RELOAD_DEVICE_LIST:
                            Log.d(TAG, "Received msg RELOAD_DEVICE_LIST");

                            if (fragmentRef.get() != null) {
                                ((HomeDevicesFragment) fragmentRef.get()).postDeviceLoad();
                            }

                            break;
                    }
                }
            };
        }

        /**
         * Not coalesced: each failing registration id gets its own message.
         */
        public void requestForceLocal(String registrationId) {
            handler.sendMessage(handler.obtainMessage(5, registrationId));
        }

        /**
         * Guarded because stopDashboardThread can run before initHandler has created the handler.
         */
        public void clearMessages() {

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Inner thread that finds a usable P2P client for the primary device and hands it to the main
     * thread. It reads fragment fields such as p2pService, primaryDeviceId and mainHandler
     * directly. cancelPreview and the running flag are the only way to stop it.
     */
    private class BannerPreviewThread extends Thread {
        private boolean running;
        private P2pClient p2pClient;

        public BannerPreviewThread() {
            running = true;
        }

        public void cancelPreview() {
            running = false;
        }

        @Override
        public void run() {

            // The spinner and wait clock are set before any waiting, so the measured wait includes
            // the time spent waiting for the service.
            prepareBannerFrameLoading();

            // Polls once a second until the service binding delivers p2pService. An interrupt only
            // cuts the sleep short, because the exception is swallowed.
            while (p2pService == null && running) {
                Log.d(TAG, "Banner preview task, p2PService is null, regId: " + primaryDeviceId);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            if (!running) {
                hideBannerLoadingAsync();
                return;
            }

            // A device missing from P2pManager, or one that cannot start a session, ends the
            // attempt with only the spinner hidden.
            P2pDevice device = P2pManager.getInstance(AppApplication.getAppContext()).getP2pDevice(primaryDeviceId);

            if (device == null) {
                Log.d(TAG, "Banner preview task, P2P device not found: " + primaryDeviceId);
                hideBannerLoadingAsync();
                return;
            }

            if (!device.canStartP2pSession()) {
                Log.d(TAG, "Banner preview task, P2P client doesn't start: " + primaryDeviceId);
                hideBannerLoadingAsync();
                return;
            }

            P2pClient client = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(primaryDeviceId);

            if (client != null) {
                client.setOnP2pStateChangeListener(p2pStateListener);
                updateP2pStatusText(client);
            }


            // Polls once a second while the client is missing or invalid. It stops early when a
            // session can no longer start, the service is gone, or the preview was cancelled. Each
            // fetched client gets the state listener and updates the status text.
            while (client == null || !client.isValid()) {

                if (!P2pUtils.canStartP2pSession(client)) {
                    break;
                }

                if (p2pService == null || !running) {
                    break;
                }

                Log.d(TAG, "Banner preview task, waiting P2P client connected, registrationId: " + primaryDeviceId);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                if (!running) {
                    hideBannerLoadingAsync();
                    break;
                }

                client = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(primaryDeviceId);

                if (client != null) {
                    client.setOnP2pStateChangeListener(p2pStateListener);
                    updateP2pStatusText(client);
                }

            }

            // With a client that can start a session, the client is switched to keep-alive mode
            // asynchronously and passed to the main thread at once. Otherwise the spinner is
            // hidden and the device's connection-plan validity is set from the client's cloud
            // activation.
            if (running) {

                if (P2pUtils.canStartP2pSession(client)) {
                    P2pUtils.switchToModeAsync(client, P2pUtils.getKeepAliveModeValue(), false);
                    p2pClient = client;
                    onSessionReady();

                } else {
                    Log.d(TAG, "Banner preview task, cannot start P2P session: " + primaryDeviceId);
                    hideLoadingAndUpdateP2p(client);
                    SmartDeviceUtils.setConnectionPlanValid(primaryDevice, P2pUtils.isCloudActivated(client));
                }
            } else {
                Log.d(TAG, "Banner preview task is cancelled");
                hideBannerLoadingAsync();
            }
        }

        private void hideBannerLoadingAsync() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mImgBannerLoading != null) {
                        mImgBannerLoading.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Hands the client to mainHandler with no delay, so the player starts on the main thread.
         * Without a client it only clears the loading views.
         */
        private void onSessionReady() {

            if (p2pClient != null) {

                scheduleBannerPreview(p2pClient, 0);

            } else {
                hideBannerLoading();
            }
        }
    }

    /**
     * Also hides the P2P status text, unlike the spinner-only hide inside BannerPreviewThread.
     */
    private void hideBannerLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mImgBannerLoading != null) {
                    mImgBannerLoading.setVisibility(View.GONE);
                }

                if (mTextBannerP2pStatus != null) {
                    mTextBannerP2pStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Used when no session can start, so the debug status text shows the client's final state, not
     * the loading spinner.
     */
    private void hideLoadingAndUpdateP2p(final P2pClient p2pClient) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mImgBannerLoading != null) {
                    mImgBannerLoading.setVisibility(View.GONE);
                }

                updateP2pStatusText(p2pClient);
            }
        });
    }
}
