/*
 * Runs the camera dashboard: it loads the account's devices through DevicesPresenter, puts them in
 * order, picks one keep-alive capable camera as the banner ("primary") device and lays the rest
 * out in a two-column grid through DeviceAdapter. List work runs on a private
 * DashboardHandlerThread, which posts UI updates back through mainHandler, and listLock guards the
 * device list, preview contexts and P2P device list that both threads touch. Once the list is
 * ordered, the fragment binds P2pService and hands it the filtered P2P devices and a snapshot
 * cache handler. A PreviewThread then waits for the primary camera's P2P client, after which a
 * P2PAVPlayer renders into the banner SurfaceView. The fragment also checks the network and
 * runtime permissions before camera setup, and records streaming and registration analytics.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.os.Message;
import android.provider.Settings;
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
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingDialogFragment;
import com.galtaza.demo2.models.CameraPreviewContext;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.models.responses.Device;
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
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.adapters.DeviceAdapter;
import com.galtaza.demo2.views.adapters.SliderAdapter;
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

public class DevicesFragment extends ButterKnifeFragment implements DevicesView,
        DeviceAdapter.OnClickItemListener, DeviceAdapter.OnDrawTutorialListener, ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "DevicesFragment";
    private static final String FRAG_DIALOG_FORCE_LOCAL_FAILED = "force_local_failed_dialog";
    private static final String FRAG_DIALOG_TAG = "WarningDialog";

    /**
     * Message codes for DashboardHandlerThread's handler. MSG_START_BANNER_PREVIEW reuses the
     * value 1, but only mainHandler sends and handles it, so the two sets of codes do not clash.
     */
    private static final int MSG_INIT_DASHBOARD = 1;
    private static final int MSG_REORDER_DASHBOARD_DEVICES = 2;
    private static final int MSG_UPDATE_CACHE_STATUS = 3;
    private static final int MSG_INIT_SESSION_FOR_CAMERAS = 4;
    private static final int MSG_PROCEED_FORCE_LOCAL_FAILED = 5;
    private static final int MSG_START_BANNER_PREVIEW = 1;

    /**
     * Request codes route the answers back. REQUEST_LOCATION_ENABLED returns from the system
     * location settings screen to onActivityResult, and REQUEST_LOCATION_PERMISSION and
     * REQUEST_STORAGE_PERMISSION return to onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_ENABLED = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 2;
    private static final int REQUEST_STORAGE_PERMISSION = 3;

    /**
     * MAX_KEEP_ALIVE_SESSIONS caps how many cameras, the primary included, reorderDashboardDevices
     * counts as keep-alive previews. MAX_RETRY_TIMES bounds the one-second SSID polls in
     * verifyCurrentWifi. RETRY_START_DELAY is how long to wait before retrying a banner player
     * whose start threw.
     */
    private static final int MAX_KEEP_ALIVE_SESSIONS = 3;
    private static final int MAX_RETRY_TIMES = 10;
    private static final long RETRY_START_DELAY = 5000L;
    private static final String VIEW_SCREEN_DEVICE = "Dashboard";

    /**
     * Keys read from appSettings: whether the banner shows P2P debug text, whether offline cameras
     * can still be opened, and the adapter's primary-only video flag.
     */
    private static final String SETTINGS_SHOW_DEBUG_INFO = "Show_debug_info";
    private static final String SETTINGS_IGNORE_OFFLINE_STATUS = "boolean_ignore_offline_status";
    private static final String SETTINGS_PRIMARY_VIDEO_ONLY = "boolean_primary_video_only";

    /**
     * The banner preview worker currently running. startPrimaryPreviewTask replaces it, and
     * stopPreview cancels it.
     */
    private PreviewThread previewThread;
    private DevicesPresenter presenter;
    /**
     * Created in onCreate on the main thread. Background code posts UI work through it, and it
     * carries the delayed MSG_START_BANNER_PREVIEW messages that onStop and onDestroy flush.
     */
    private Handler mainHandler;
    private Handler uiHandler = new Handler();
    Runnable pendingRunnable;
    DeviceAdapter deviceAdapter;
    private UserInfo currentUser;
    private SliderAdapter bannerSliderAdapter;
    /**
     * The fragment's own copy of the device list, taken in showDeviceList.
     * sortDevicesByCachedOrder and the banner drop handler reorder it in place, so access goes
     * through listLock.
     */
    private List<Device> deviceList;
    /**
     * Grid items: every device except the primary. reorderDashboardDevices rebuilds the list and
     * then gives it to deviceAdapter.
     */
    private List<CameraPreviewContext> cameraPreviewContexts;
    private List<P2pDevice> p2pDevices = new ArrayList<>();
    /**
     * The camera shown in the banner. onStart nulls it so the next reorder chooses a primary
     * again, and primaryRegistrationId keeps its id for cache paths and P2P lookups.
     */
    private Device primaryDevice;
    private String primaryRegistrationId;
    private SettingPreferences settingPreferences;
    private MqttPreferences mqttPreferences;
    private SharedPreferences appSettings;
    private P2PAVPlayer primaryAvPlayer;
    private SurfaceHolder bannerSurfaceHolder;
    private LoadingDialogFragment checkingWifiDialog;
    private AsyncTask<Void, Void, Void> wifiCheckTask;
    /**
     * Both flags are read once in onViewCreated. previewEnabled gates live video in the banner and
     * the adapter's preview setting.
     */
    private boolean showDebugInfo, previewEnabled;
    private P2pService p2pService;
    /**
     * Set true in onServiceConnected and false after unbinding or when the service disconnects.
     * unbindP2pService does nothing while it is false.
     */
    private boolean serviceBound = false;
    private DashboardHandlerThread dashboardHandlerThread;
    /**
     * onResume resets this to the current time, and onOptionsItemSelected ignores menu taps within
     * one second of it.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * previewStartTime marks when waiting for a stream began, and trackStreamEnded measures from
     * it. reconnectCount counts socket creations between reports.
     */
    private long previewStartTime;
    private int reconnectCount;
    /**
     * Guards deviceList, cameraPreviewContexts, p2pDevices and the primary selection across the
     * main thread and DashboardHandlerThread.
     */
    private final Object listLock = new Object();
    /**
     * Time of the last session-key exchange failure, used to throttle that analytics event in
     * trackP2pState.
     */
    private long lastSessionKeyFailTime;
    /**
     * True from onStop until the next onStart. It lets a service connection that arrives late
     * unbind at once instead of wiring up a stopped fragment.
     */
    private boolean stopped;

    @BindView(R.id.indicator_device_list)
    CircleIndicator mDeviceCircleIndicator;

    @BindView(R.id.viewpager_device_list)
    WrapContentViewPager mDeviceViewPager;

    @BindView(R.id.indicator_device_banner)
    CircleIndicator mBannerCircleIndicator;

    @BindView(R.id.viewpager_device_banner)
    WrapContentViewPager mBannerViewPager;

    @BindView(R.id.surfaceview_banner_device)
    SurfaceView mSurfaceBannerPreview;

    @BindView(R.id.img_primary_device)
    ImageView mImgBannerDev;

    @BindView(R.id.img_banner_loading)
    ProgressBar mImgBannerLoading;

    @BindView(R.id.text_primary_cache_time)
    TextView mTextPrimaryCacheTime;

    @BindView(R.id.img_primary_notification)
    View mImgPrimNotification;

    @BindView(R.id.img_primary_power)
    View mImgPrimPower;

    @BindView(R.id.btn_buy_plan)
    View mBtnBuyPlan;

    @BindView(R.id.btn_press_for_live_view)
    View mPressForLiveViewButton;

    @BindView(R.id.main_share_img)
    ImageView mMainShareImg;

    @BindView(R.id.text_primary_device_name)
    TextView mTextPrimDevName;

    @BindView(R.id.img_banner_dev_status)
    ImageView mPrimDevStatusImg;

    @BindView(R.id.text_banner_dev_status)
    TextView mPrimDevStatusText;

    @BindView(R.id.layout_banner_dev_status)
    View mPrimDevStatusView;

    @BindView(R.id.text_banner_p2p_status)
    TextView mTextBannerP2pStatus;

    @BindView(R.id.img_primary_device_setting)
    View mImgSetting;

    @BindView(R.id.layout_banner_preview)
    View mLayoutBannerPreview;
    @BindView(R.id.rightBottomMenuContainerMain)
    View mRightBottomMenuContainer;

    @BindView(R.id.img_empty_device)
    View mEmptyImage;

    @BindView(R.id.camera_list)
    RecyclerView mCameraRecyclerView;

    @BindView(R.id.recyclerview_sensor)
    RecyclerView mSensorRecyclerView;

    @BindView(R.id.recyclerview_sensor_more)
    RecyclerView mSensorRecyclerViewMore;

    @BindView(R.id.swiperefreshlayout_device)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.youtube_view_introduction)
    View mYoutubeFragmentContainer;

    @BindView(R.id.blur_view)
    View mBlurView;

    RecyclerView dashboardRecyclerView;

    public static DevicesFragment newInstance() {
        return new DevicesFragment();
    }

    /**
     * The handlers are set up first because onStart calls dashboardHandlerThread right away. The
     * adapters and preferences are built here rather than with the view, so they survive view
     * recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Logger.d("DevicesFragment onCreate");

        initMainHandler();
        startDashboardHandler();

        presenter = new DevicesPresenter();
        settingPreferences = new SettingPreferences();
        // Clears the "started" flag for the additional tips pattern before onStart asks the
        // presenter to check it.
        new SettingPreferences().putDashboardAdditionalTipsPatternStarted(false);
        cameraPreviewContexts = new ArrayList<>();

        bannerSliderAdapter = new SliderAdapter(AppApplication.getAppContext(), R.array.device_banner_images);

        deviceAdapter = new DeviceAdapter(this);
        deviceAdapter.setOnDrawTutorialListener(this);

        // Mode 0 is MODE_PRIVATE. This preference file supplies the debug, offline and
        // primary-only flags.
        appSettings = getContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);

        mqttPreferences = new MqttPreferences();

        // The add-device menu item only has screen bounds after layout, so its rect is taken on
        // the first pre-draw pass and handed to the presenter for the add hint.
        ViewTreeObserver decorViewTreeObserver = LayoutUtils.getDecorViewTreeObserver(getActivity());
        if (decorViewTreeObserver != null) {
            decorViewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (decorViewTreeObserver != null && decorViewTreeObserver.isAlive()) {
                        // Removing the listener on its first call makes the hint measurement run
                        // once per fragment creation.
                        decorViewTreeObserver.removeOnPreDrawListener(this);

                        if (getActivity() != null) {
                            View menuView = getActivity().findViewById(R.id.menu_add_device);
                            if (menuView != null) {
                                Rect rect = new Rect();
                                menuView.getGlobalVisibleRect(rect);
                                presenter.drawAddHint(rect);
                            }
                        }
                    }
                    // Returning true lets the pending frame draw normally.
                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devices, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter gets the preview setting and the click listener before it is attached to the
        // RecyclerView. presenter.start runs after the views are wired so that its callbacks find
        // them ready.
        super.onViewCreated(view, savedInstanceState);
        Logger.d("DevicesFragment onViewCreated");
        showDebugInfo = appSettings.getBoolean(SETTINGS_SHOW_DEBUG_INFO, false);
        previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        deviceAdapter.setPreviewSettingEnabled(previewEnabled);
        deviceAdapter.setListener(this);

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setVisibility(View.VISIBLE);
        }

        mBannerViewPager.setAdapter(bannerSliderAdapter);
        mBannerCircleIndicator.setViewPager(mBannerViewPager);

        mCameraRecyclerView.setAdapter(deviceAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last grid cell spans both columns and the others take one. For example, with
                // 5 items, positions 0 to 3 form two rows of two and position 4 fills a full row.
                return position == deviceAdapter.getItemCount() - 1 ? 2:1;
            }
        });
        mCameraRecyclerView.setLayoutManager(gridLayoutManager);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        presenter.start(this);
        resizeBannerViews();

        // The banner accepts drops from grid items. createDragListener swaps the dropped camera
        // into the primary slot. bringToFront keeps the banner above its siblings.
        mLayoutBannerPreview.setOnDragListener(createDragListener());
        mLayoutBannerPreview.bringToFront();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Each new view starts with a zero reconnect count and cleared stream session analytics.
        reconnectCount = 0;
        TrackUtils.clearStreamSessionState();
    }

    @OnClick(R.id.layout_banner_preview)
    public void onPrimaryLayoutClick() {
        // onDeviceClicked ignores a null device, so tapping the banner before a primary exists
        // does nothing.
        onDeviceClicked(primaryDevice);
    }

    @OnClick(R.id.btn_press_for_live_view)
    public void onPressForLiveViewClick() {
        if (mPressForLiveViewButton != null) {
            mPressForLiveViewButton.setVisibility(View.GONE);
        }

        // The hint button is turned off for good through SettingPreferences, so
        // setupPrimaryDeviceView will no longer show it.
        new SettingPreferences().putShowLiveViewHintButton(false);
        onDeviceClicked(primaryDevice);
    }

    @OnClick(R.id.img_primary_device_setting)
    public void onPrimaryDeviceSettingClick() {
        onDeviceSettingClicked(primaryDevice);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("DevicesFragment onStart");
        // primaryDevice is reset so that reorderDashboardDevices picks the primary again from the
        // cached order. requestInitDashboard then goes through the handler thread and back to the
        // main thread to call loadDeviceList.
        stopped = false;
        primaryDevice = null;
        dashboardHandlerThread.requestInitDashboard();
        AppLogUtils.monitorLogcatProcess(AppApplication.getAppContext());

        presenter.checkAdditionalTipsPattern();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        // Resetting the click time opens the one-second window in which onOptionsItemSelected
        // swallows menu taps.
        lastClickTime = System.currentTimeMillis();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (!mainActivity.isMenuOpen()) {
                Log.d(TAG, "isMenuOpen false");
                // The screen is recorded as current only while the main menu is closed.
                CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
            } else {
                Log.d(TAG, "isMenuOpen true");
            }
            
            // bindP2pService binds with flags 0, which does not create the service. Restarting the
            // service here when it is not running is what lets a later binding connect.
            if (!P2pUtils.isP2pServiceRunning(AppApplication.getAppContext())) {
                mainActivity.restartP2pServiceIfNeeded();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Logger.d("DevicesFragment onStop");
        // stopped is set before anything is torn down so that an onServiceConnected arriving now
        // unbinds instead of binding data. Flushing mainHandler drops pending banner starts and
        // posted UI work.
        stopped = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        stopPreview();

        // Clearing the preview contexts under listLock keeps a concurrent reorder on the handler
        // thread from reading a half-cleared list.
        synchronized (listLock) {
            clearCameraPreviewContexts();
        }
        
        if(deviceAdapter != null) {
            deviceAdapter.stopPreview();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapters and listeners are created in onCreate and outlive this view, so they are
        // detached before super.onDestroyView. This keeps them from holding on to the old view
        // hierarchy.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        if (mLayoutBannerPreview != null) {
            mLayoutBannerPreview.setOnDragListener(null);
        }

        if (mCameraRecyclerView != null) {
            mCameraRecyclerView.setAdapter(null);
        }

        if (mSensorRecyclerView != null) {
            mSensorRecyclerView.setAdapter(null);
        }

        if (mSensorRecyclerViewMore != null) {
            mSensorRecyclerViewMore.setAdapter(null);
        }

        if (dashboardRecyclerView != null) {
            dashboardRecyclerView.setAdapter(null);
        }

        super.onDestroyView();
        Logger.d("DevicesFragment onDestroyView");
        presenter.stop();
        uiHandler.removeCallbacks(pendingRunnable);

        // bindView fields used by background callbacks are nulled so that their null checks skip
        // work after the view is gone.
        bannerSliderAdapter = null;
        mDeviceViewPager = null;

        bannerSurfaceHolder = null;
        mSurfaceBannerPreview = null;

        deviceAdapter.setListener(null);
        // Reports preview sessions that failed for the devices in the last list shown.
        TrackUtils.checkPreviewSessionFailEvent(deviceList);
    }

    @Override
    public void onDestroy() {
        // Unbinding comes first, while getActivity() is still available for unbindService.
        unbindP2pService();
        super.onDestroy();
        Logger.d("DevicesFragment onDestroy");

        // Quitting the dashboard thread and flushing mainHandler stops queued list work and banner
        // starts. The Wi-Fi check task and its dialog are torn down next.
        quitDashboardHandler();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        cancelWifiVerification();
        dismissCheckingWifiDialog();

        deviceAdapter.setOnDrawTutorialListener(null);
        deviceAdapter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOCATION_ENABLED:
                Log.d(TAG, "onActivityResult REQUEST_LOCATION_ENABLED result: " + resultCode);
                // After the location settings screen closes, the presenter checks the location
                // service again, whatever result code came back.
                presenter.checkLocationService();
                break;
            case REQUEST_LOCATION_PERMISSION:
                Log.d(TAG, "onActivityResult REQUEST_LOCATION_PERMISSION result, result: " + resultCode);
                // After this request returns, the presenter checks the location permission again.
                presenter.checkLocationPermission();
                break;
        }
    }

    /**
     * Checks the network in order: offline, then mobile data, then Wi-Fi, then anything else. On
     * Wi-Fi that was already checked, open and 5 GHz networks are refused and an acceptable one
     * starts setup. Wi-Fi not yet checked either matches a camera SSID and is refused, or starts
     * verifyCurrentWifi, whose onPostExecute calls this method again. Any exception from the Wi-Fi
     * checks shows a pairing-error toast.
     */
    @Override
    public void checkConnectToValidNetworkBeforeSetup() {
        if (!NetworkUtils.isOnline()) {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - No network");
            showNetworkErrorDialog(R.string.setup_app_is_not_connected_to_network);
        } else if (NetworkUtils.isConnectedWithMobileNetwork()) {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - Cellular network");
            showNetworkErrorDialog(R.string.setup_app_is_connect_mobile_network);
        } else if (NetworkUtils.isConnectedWithWifi()) {
            try {
                WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();
                if (NetworkUtils.isCurrentWifiChecked(wifiInfo)) {

                    if (NetworkUtils.isConnectedToOpenWifi()) {
                        showNetworkErrorDialog(R.string.setup_app_is_connect_open_wifi);
                    } else {
                        if (!NetworkUtils.isCurrentWifiAcceptable()) {
                            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - 5GHz wifi");
                            showNetworkErrorDialog(R.string.setup_app_is_connect_wifi_5Ghz);
                        } else {
                            presenter.setupCamera();
                        }
                    }
                } else {
                    // SSID quotes are stripped before comparing with the camera setup SSID
                    // pattern. A null wifiInfo skips this check and goes straight to verification.
                    if (wifiInfo != null && SetupUtils.isCameraSsid(NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID()))) {
                        Log.d(TAG, "This wifi is camera SSID: " + wifiInfo.getSSID());
                        showNetworkErrorDialog(R.string.setup_app_is_connect_camera_network);
                    } else {
                        Log.d(TAG, "This wifi was not verified. Start verify process.");
                        verifyCurrentWifi();
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                Toast.makeText(AppApplication.getAppContext(), R.string.setup_start_pair_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d(TAG, "checkConnectToValidNetworkBeforeSetup - Not connected with wifi");
            showNetworkErrorDialog(R.string.setup_app_is_not_connected_to_network);
        }
    }

    @Override
    public void checkToShowTutor(boolean forced) {
        // The tutorial needs at least one device. Without forced it also needs the dashboard
        // showcase not yet shown; the help menu passes forced=true to replay it.
        if (deviceList != null && deviceList.size() > 0) {
            if (!new SettingPreferences().isShowcaseDashboardShown() || forced) {
                presenter.showTutor(true);
            }
        } else {
            Log.d(TAG, "Empty device list, don't show tutorial");
        }
    }

    @Override
    public void dismissCheckingWifiDialog() {
        // The dismiss call can throw, for example after the activity saved its state, and such
        // failures are swallowed.
        if (checkingWifiDialog != null) {
            try {
                checkingWifiDialog.dismiss();
            } catch (Exception e) {
                // Ignore exceptions
            }
        }
    }

    @Override
    public void loadUserInfoSuccess(UserInfo user) {
        // isOwnedByCurrentUser compares device owners against this user, and the adapter needs the
        // user for its own rendering.
        currentUser = user;
        deviceAdapter.setCurrentUser(currentUser);
    }

    @Override
    public void onClickAddDevice() {
        Log.d(TAG, "On add device clicked");
        presenter.checkLocationService();
    }

    @Override
    public void onClickBuyPlan(Device device) {
        // The purchase URL carries the current access token. Any failure in handing the URL to a
        // handler is only printed.
        String buyPlanUrl = UrlUtils.getConnPlanPurchaseUrl(ServiceGenerator.getAccessToken());
        try {
            SystemUtils.forwardToUrlHandler(getActivity(), buyPlanUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickDevice(Device device) {
        onDeviceClicked(device);
    }

    @Override
    public void onClickDeviceSetting(Device device) {
        onDeviceSettingClicked(device);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The help item is shown only when the device list is non-empty, which matches
        // checkToShowTutor's requirement. invalidateOptionsMenu2 triggers this re-evaluation when
        // the list changes.
        MenuItem menuItem = menu.findItem(R.id.menu_help);
        if (menuItem != null) {
            if (deviceList != null && deviceList.size() > 0) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }
    }

    /**
     * Taps within 1000 ms of lastClickTime are consumed. Because lastClickTime is only reset in
     * onResume, this blocks menu taps made right after the fragment resumes, not repeated taps.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip extra click
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_add_device:
                onClickAddDevice();
                break;

            case R.id.menu_help:
                checkToShowTutor(true);
                break;
        }

        // Handled items still return false, so other menu handlers may also see the event.
        return false;
    }

    @Override
    public void onDrawCameraView(int[] viewLocation) {
        presenter.drawViewSetting(viewLocation);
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
    public void onRefresh() {
        loadDeviceList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantedResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial.
                if ((grantedResults.length > 0) && (grantedResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d(TAG, "User granted Location Permission in dashboard, start camera setup");
                    startCameraSetup();
                } else {
                    Log.d(TAG, "User denied Location Permission in dashboard");
                    // When the helper says the permission request can no longer be shown, the app
                    // settings screen is opened so the user can grant location there.
                    if (!AndroidFrameworkUtils.canShowLocationPermissionRequest(DevicesFragment.this)) {
                        AndroidFrameworkUtils.openAppSetting(DevicesFragment.this);
                    }
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                if ((grantedResults.length > 0) && (grantedResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d(TAG, "User granted Storage Permission in dashboard");
                } else if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(DevicesFragment.this)) {
                    Log.d(TAG, "User denied Storage Permission in dashboard");
                }
                break;
        }
    }

    @Override
    public void onShareSuccess() {
        Toast.makeText(getActivity(), AndroidApplication.getStringResource(R.string.share_device_success_label),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestLocationEnabled() {
        // The dialog cannot be cancelled, so the user must pick Settings or Cancel. Settings
        // starts the location source settings screen for a result, which brings control back to
        // onActivityResult.
        final String alertMessage = AndroidApplication.getStringResource(R.string.location_permission_required_msg);
        final String yesButton = AndroidApplication.getStringResource(R.string.setting_label);
        final String noButton = AndroidApplication.getStringResource(R.string.cancel_label);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(alertMessage)
                .setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Try to open located settings page
                        if (DevicesFragment.this.isAdded()) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, REQUEST_LOCATION_ENABLED);
                        }
                    }
                })
                .setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        try {
            // Showing the dialog can throw if the activity is finishing, and that failure is
            // swallowed.
            dialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void requestLocationPermissionRuntime() {
        showLocationPermissionDialog();
    }

    @Override
    public void showCheckingWifiDialog() {
        String message = AndroidApplication.getStringResource(R.string.setup_start_check_wifi);
        // The dialog is kept in checkingWifiDialog so that dismissCheckingWifiDialog can close it.
        // It is shown with an empty tag.
        checkingWifiDialog = LoadingDialogFragment.newInstance(message);
        checkingWifiDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showDeviceLimitReached(int maxDevices) {
        // Informational dialog with only an OK button. Both listener methods do nothing because
        // there is no follow-up action.
        CustomConfirmDialogFragment customConfirmDialog = CustomConfirmDialogFragment
                .newInstance(null, AndroidApplication.getStringResource(R.string.warning_maximum_device_reached, maxDevices),
                        AndroidApplication.getStringResource(R.string.ok_label), null,
                        null);

        customConfirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                // Do nothing
            }

            @Override
            public void onConfirmClick() {
                // Do nothing
            }
        });

        try {
            customConfirmDialog.show(getFragmentManager(), FRAG_DIALOG_TAG);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void showDeviceList(List<Device> deviceList) {
        // Called by the presenter after a fresh load. A null list is ignored, and work stops if
        // the view is already gone.
        Log.d(TAG, "On show device list, ignoreOfflineStatus? " + appSettings.getBoolean(SETTINGS_IGNORE_OFFLINE_STATUS, false));
        if (deviceList == null) {
            return;
        }

        if (getView() == null) {
            Log.d(TAG, "On show device list, view has been destroyed");
            return;
        }

        synchronized (listLock) {
            // A copy is stored so that in-place sorting and drag swaps do not change the
            // presenter's list.
            this.deviceList = new ArrayList<>(deviceList);
            // Posted to the main thread because this method can run on DashboardHandlerThread,
            // through updateCachedDeviceStatus.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkToShowTutor(false);
                    invalidateOptionsMenu2();
                }
            });

            if (getView() != null) {
                // Both requests go to the same handler thread. Each removes its earlier pending
                // message and then appends, so the reorder always runs before the session set-up
                // queued right after it.
                dashboardHandlerThread.requestReorderDashboard();
                if (mqttPreferences.isMqttsInfoValid()) {
                    // Sessions are set up only when the MQTT credentials are valid. The caller's
                    // list, not the copy, is passed on.
                    dashboardHandlerThread.requestInitSessions(deviceList);
                } else {
                    Logger.e("MQTTS information is invalid or missing");
                }
            } else {
                Log.d(TAG, "Prepare to reorder dashboard task, view has been destroyed");
            }
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(loading);
        }
    }

    @Override
    public void startCameraSetup() {
        presenter.setupCamera();
    }

    @Override
    public void updateEmptyDeviceList() {
        // The list, primary selection and grid contexts are cleared together under listLock so
        // that a reorder on the handler thread cannot see part of the reset.
        synchronized (listLock) {
            if (deviceList != null) {
                deviceList.clear();
            }

            primaryDevice = null;
            primaryRegistrationId = "";

            clearCameraPreviewContexts();
        }

        trackRegisterAccountSuccess();
        // The P2P service devices are cleared as well, so no sessions are kept for removed
        // cameras.
        presenter.clearP2pServiceDevices();

        if (getView() != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. The adapter gets the now empty contexts, the
                    // preview stops and the banner is hidden, leaving only the empty-device image.
                    deviceAdapter.setItems(cameraPreviewContexts);

                    if (mDeviceCircleIndicator != null) {
                        mDeviceCircleIndicator.setViewPager(null);
                        mDeviceCircleIndicator.invalidate();
                    }

                    stopPreview();
                    if (mLayoutBannerPreview != null) {
                        mLayoutBannerPreview.setVisibility(View.INVISIBLE);
                    }

                    showEmptyDeviceImage();
                    invalidateOptionsMenu2();
                }
            });
        }
    }

    @Override
    public void updateStatusOfCachedDeviceList(List<Device> deviceList) {
        // A null or empty cached list goes through the empty-dashboard path. Otherwise the status
        // merge runs on the handler thread, where updateCachedDeviceStatus decides between an
        // in-place update and a full reorder.
        if ((deviceList == null) || deviceList.isEmpty()) {
            Log.d(TAG, "Update status of cached data, empty list");
            updateEmptyDeviceList();
        } else {
            Log.d(TAG, "Update status of cached data, device list size? " + deviceList.size());
            if (getView() != null) {
                dashboardHandlerThread.requestUpdateCachedStatus(deviceList);
            } else {
                Log.d(TAG, "Update status of cached data, view has been destroyed");
            }
        }
    }

    /**
     * Reports a registration only once: when a registration was recorded and the registered
     * username matches the last login, case-insensitively, the elapsed time since registration
     * started is tracked and the analytics data is cleared.
     */
    private void trackRegisterAccountSuccess() {
        AnalyticsPreferences analyticsPreferences = new AnalyticsPreferences();
        if (analyticsPreferences.isRegisterAccountSuccess()) {
            String registerUsername = analyticsPreferences.getRegisterUsername();
            String lastLoginUsername = new SettingPreferences().getLastLoginUserName();
            // Only track when the account registered in this app is the one now logged in
            if (!TextUtils.isEmpty(registerUsername) && registerUsername.equalsIgnoreCase(lastLoginUsername)) {
                TrackUtils.trackRegisterAccountSuccessEvent(System.currentTimeMillis()
                        - analyticsPreferences.getRegisterAccountStartTime());
                analyticsPreferences.clear();
            } else {
                Log.d(TAG, "Don't track register success, register username: " + registerUsername
                        + ", curr username: " + lastLoginUsername);
            }
        }
    }

    /**
     * The surface, banner image, preview layout and banner pager all get the full screen width and
     * a 16:9 height, so they overlap exactly.
     */
    private void resizeBannerViews() {
        int width = mSurfaceBannerPreview.getWidth();
        int height = mSurfaceBannerPreview.getHeight();

        int deviceWidth = AndroidApplication.getDeviceSize().x;
        int deviceHeight = AndroidApplication.getDeviceSize().y;

        ViewGroup.LayoutParams params = mSurfaceBannerPreview.getLayoutParams();
        params.width = deviceWidth;
        // Keep a 16:9 ratio for the banner
        int previewHeight = (int) (params.width / 16f * 9);
        // For example, a screen 1080 px wide gives 1080 / 16 * 9 = 607.5, which becomes 607 px
        // after the int cast.
        params.height = previewHeight;
        mSurfaceBannerPreview.setLayoutParams(params);

        ViewGroup.LayoutParams bannerImageParams = mImgBannerDev.getLayoutParams();
        bannerImageParams.width = deviceWidth;
        bannerImageParams.height = previewHeight;
        mImgBannerDev.setLayoutParams(bannerImageParams);

        ViewGroup.LayoutParams layoutPreviewParams = mLayoutBannerPreview.getLayoutParams();
        layoutPreviewParams.width = deviceWidth;
        layoutPreviewParams.height = previewHeight;
        mLayoutBannerPreview.setLayoutParams(layoutPreviewParams);

        ViewGroup.LayoutParams bannerViewPagerParams = mBannerViewPager.getLayoutParams();
        bannerViewPagerParams.width = deviceWidth;
        bannerViewPagerParams.height = previewHeight;
        mBannerViewPager.setLayoutParams(bannerViewPagerParams);
    }

    /**
     * Background looper for dashboard list work. It holds the fragment through a WeakReference so
     * that queued messages do not keep a destroyed fragment alive, and each case skips work when
     * the reference has cleared.
     */
    private static class DashboardHandlerThread extends HandlerThread {
        private Handler handler;
        private WeakReference<DevicesFragment> fragmentReference;

        public DashboardHandlerThread(DevicesFragment fragment) {
            super(DashboardHandlerThread.class.getSimpleName());
            fragmentReference = new WeakReference<DevicesFragment>(fragment);
        }

        /**
         * Unlike the other requests, this one is not coalesced, so every force-local failure is
         * queued with its registration id.
         */
        public void requestForceLocal(String registrationId) {
            handler.sendMessage(handler.obtainMessage(MSG_PROCEED_FORCE_LOCAL_FAILED, registrationId));
        }

        /**
         * Removing pending copies before sending collapses bursts. Only the latest request of each
         * kind stays queued, and for list requests that means the newest list wins.
         */
        public void requestInitDashboard() {
            handler.removeMessages(MSG_INIT_DASHBOARD);
            handler.sendEmptyMessage(MSG_INIT_DASHBOARD);
        }

        public void requestInitSessions(List<Device> deviceList) {
            handler.removeMessages(MSG_INIT_SESSION_FOR_CAMERAS);
            handler.sendMessage(handler.obtainMessage(MSG_INIT_SESSION_FOR_CAMERAS, deviceList));
        }

        public void requestReorderDashboard() {
            handler.removeMessages(MSG_REORDER_DASHBOARD_DEVICES);
            handler.sendEmptyMessage(MSG_REORDER_DASHBOARD_DEVICES);
        }

        public void requestUpdateCachedStatus(List<Device> deviceList) {
            handler.removeMessages(MSG_UPDATE_CACHE_STATUS);
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CACHE_STATUS, deviceList));
        }

        /**
         * Must be called after start(), because getLooper() needs the running thread's looper.
         * Every request method uses handler without a null check, so requests can only be made
         * after this call.
         */
        public void createMessageHandler() {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case MSG_INIT_DASHBOARD:
                            Log.d(TAG, "Received msg INIT_DASHBOARD");
                            if (fragmentReference.get() != null) {
                                fragmentReference.get().initDashboard();
                            }
                            break;

                        case MSG_REORDER_DASHBOARD_DEVICES:
                            Log.d(TAG, "Received msg REORDER_DASHBOARD_DEVICES");
                            if (fragmentReference.get() != null) {
                                fragmentReference.get().reorderDashboardDevices();
                            }
                            break;

                        case MSG_UPDATE_CACHE_STATUS:
                            Log.d(TAG, "Received msg UPDATE_CACHE_STATUS");
                            if (fragmentReference.get() != null) {
                                // The message object is the list given to
                                // requestUpdateCachedStatus or requestInitSessions, so these casts
                                // match what the senders put in.
                                List<Device> deviceList = (List<Device>) message.obj;
                                fragmentReference.get().updateCachedDeviceStatus(deviceList);
                            }
                            break;

                        case MSG_INIT_SESSION_FOR_CAMERAS:
                            Log.d(TAG, "Received msg INIT_SESSION_FOR_CAMERAS");
                            if (fragmentReference.get() != null) {
                                List<Device> deviceList = (List<Device>) message.obj;
                                fragmentReference.get().initSessionForCameras(deviceList);
                            }
                            break;

                        case MSG_PROCEED_FORCE_LOCAL_FAILED:
                            Log.d(TAG, "Received msg PROCEED_FORCE_LOCAL_FAILED");
                            if (fragmentReference.get() != null) {
                                String registrationId = (String) message.obj;
                                // Looks up the cached device for this registration id. When none
                                // is found, the session is retried without force local.
                                Device device = CacheManager.loadKodakDevice(registrationId);
                                if (device != null) {
                                    String currentSsid = NetworkUtils.getCurrentWifiSsid();
                                    String camSsid = device.getRouter_ssid();

                                    // The dialog is offered only when the phone is on Wi-Fi with
                                    // an SSID equal, ignoring case, to the camera's router SSID.
                                    // For example, phone on "Home" and camera on "home" gives the
                                    // dialog, while mobile data or an empty SSID on either side
                                    // retries without force local.
                                    if (!NetworkUtils.isConnectedWithMobileNetwork()
                                            && !TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(camSsid) &&
                                            currentSsid.equalsIgnoreCase(camSsid)) {
                                        // If app & device in same wifi, show confirm dialog to user
                                        Log.d(TAG, "App & device in same network, app ssid: " + currentSsid + ", cam ssid: " + camSsid);
                                        fragmentReference.get().showForceLocalFailedDialog(device.getDeviceId(), device.getName());
                                    } else {
                                        // Else init P2P session without force local
                                        Log.d(TAG, "App & device NOT in same network, app ssid: " + currentSsid + ", cam ssid: " + camSsid);
                                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId, false, 0L);
                                    }
                                } else {
                                    Log.d(TAG, "Not found device info, continue init P2P");
                                    P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId, false, 0L);
                                }
                            }
                            break;
                    }
                }
            };
        }

        public void clearMessages() {
            // The null check covers a thread whose handler was never created.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }

    private void initMainHandler() {
        // A Handler built with no looper attaches to the calling thread, so creating it in
        // onCreate ties it to the main thread, where startBannerPreview must touch the
        // SurfaceView.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_START_BANNER_PREVIEW) {
                    // Any earlier player is closed and any running PreviewThread cancelled before
                    // a new player is created for this client.
                    stopPreview();
                    P2pClient p2pClient = (P2pClient) message.obj;
                    startBannerPreview(p2pClient);
                }
            }
        };
    }

    private void startDashboardHandler() {
        // start() must come before createMessageHandler so that the looper exists when the Handler
        // is built.
        dashboardHandlerThread = new DashboardHandlerThread(this);
        dashboardHandlerThread.start();
        dashboardHandlerThread.createMessageHandler();
    }

    private void quitDashboardHandler() {
        if (dashboardHandlerThread != null) {
            // Pending messages are dropped before the looper quits, so no queued list work runs
            // during shutdown. The interrupt is best effort.
            dashboardHandlerThread.clearMessages();
            dashboardHandlerThread.quit();

            try {
                dashboardHandlerThread.interrupt();
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    private void initDashboard() {
        // Runs on the handler thread but only hops back to the main thread, where the presenter
        // load is started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadDeviceList();
            }
        });
    }

    private void initSessionForCameras(List<Device> deviceList) {
        Logger.d("initSessionForCameras, device size? " + (deviceList != null ? deviceList.size() : 0));
        synchronized (listLock) {
            // The P2P device list is rebuilt from the given devices under listLock, because
            // onServiceConnected reads it under the same lock.
            p2pDevices.clear();
            p2pDevices = CameraUtils.buildP2pDevices(deviceList);

            if (deviceList != null) {
                // Check if account has any doorbell device or not
                for (Device device : deviceList) {
                    if (DeviceCap.isDoorBellCamera(device.getDeviceId())) {
                        Log.d(TAG, "Account has doorbell device, need to check more permissions for push notification");
                        presenter.requestMorePermissionsForDoorbell();
                        break;
                    }
                }
            }

            if (getView() != null) {
                // A live binding is reused by pushing the new device list. Otherwise any stale
                // binding is released first and a new one is requested, and onServiceConnected
                // finishes the wiring.
                if (serviceBound && p2pService != null) {
                    bindP2pServiceData();
                } else {
                    unbindP2pService();
                    bindP2pService();
                }
            } else {
                Log.d(TAG, "initSessionForCameras, view has been destroyed");
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.d(DevicesFragment.class.getSimpleName() + " connected");
            // serviceBound is set even when the fragment has stopped, so that the unbindP2pService
            // call below actually unbinds.
            serviceBound = true;

            if (!stopped) {
                synchronized (listLock) {
                    // The service reference is taken and the data pushed under listLock, which
                    // keeps p2pDevices from being swapped by initSessionForCameras in the middle
                    // of the push.
                    p2pService = ((P2pService.P2pServiceBinder) binder).getService();
                    Log.d(TAG, "On P2P services connected, num of p2p devices: " + p2pDevices.size());
                    bindP2pServiceData();
                }
            } else {
                Log.d(TAG, "Device fragment has stopped, unbind service");
                unbindP2pService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(DevicesFragment.class.getSimpleName() + " disconnected");
            serviceBound = false;
        }
    };

    private void bindP2pService() {
        if (getActivity() != null) {
            Logger.d("Binding P2P service...");
            Intent intent = new Intent(getActivity().getApplicationContext(), P2pService.class);
            // Flags 0 means this binding does not create P2pService. onServiceConnected fires only
            // once the service is running; onResume restarts it when needed.
            getActivity().bindService(intent, serviceConnection, 0);
        }
    }

    /**
     * Both callers hold listLock, so p2pDevices stays stable while it is filtered. The adapter
     * gets the service reference even when it is null.
     */
    private void bindP2pServiceData() {
        List<P2pDevice> filteredDevices = CameraUtils.filterP2pDevices(p2pDevices);

        // Set cache image handler and device list on the P2P service
        if (p2pService != null) {
            p2pService.setCachingImageHandler(cachingImageHandler);
            p2pService.setDeviceList(filteredDevices);
        }

        if (deviceAdapter != null) {
            deviceAdapter.setP2PService(p2pService);
        }
    }

    /**
     * The service passes snapshots here, and they are written to the per-device cache path that
     * drawPrimaryBanner reads.
     */
    private CachingImageHandler cachingImageHandler = new CachingImageHandler() {
        @Override
        public void cachingImage(P2pImage snapshot) {
            saveCachingImage(snapshot);
        }
    };

    private OnLocalDiscoveryListener localDiscoveryListener = new OnLocalDiscoveryListener() {
        @Override
        public void onForceLocalFailure(P2pClient client) {
            // A null client becomes an empty registration id. While the dashboard is visible the
            // decision goes to the handler thread, which may ask the user. Otherwise the session
            // restarts without force local.
            String regId = (client != null) ? client.getRegistrationId() : "";
            Log.d(TAG, "On force local failure, show confirm dialog");
            if (isVisible() && dashboardHandlerThread != null) {
                dashboardHandlerThread.requestForceLocal(regId);
                return;
            }

            // If device fragment is not visible, just init P2P session with no local mode
            P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), regId, false, 0L);
        }
    };

    private OnP2pStateChangeListener p2pStateListener = new OnP2pStateChangeListener() {
        @Override
        public void onP2pStateChanged(P2pClient client, int state) {
            // Each state change refreshes the banner's debug status text and feeds the analytics
            // counters.
            updateP2pStatusText(client);
            trackP2pState(client);
        }
    };

    /**
     * Does nothing unless preview is enabled. Socket creations add to reconnectCount. A connection
     * timeout reports a failure and restarts the preview timer if a player exists. Session-key
     * failures are reported only when more than 4000 ms have passed since the previous one, for
     * example failures at 0, 3000 and 6500 ms report only the first, because each failure resets
     * the timer.
     */
    void trackP2pState(P2pClient p2pClient) {
        if (!previewEnabled) {
            return;
        }

        int state = p2pClient.getP2pClientState();
        if (state == P2pClient.P2P_CLIENT_STATE_CREATE_SOCKET) {
            reconnectCount++;
        } else if (state == P2pClient.P2P_CLIENT_STATE_CONNECTION_TIMEOUT) {
            TrackUtils.trackStreamFailEvent(p2pClient, primaryDevice, VIEW_SCREEN_DEVICE,
                    "Receive data timeout");
            if (primaryAvPlayer != null) {
                previewStartTime = System.currentTimeMillis();
            }
        } else if (state == P2pClient.P2P_CLIENT_STATE_EXCHANGE_INFO_FAIL) {
            if ((System.currentTimeMillis() - lastSessionKeyFailTime) > 4000) {
                TrackUtils.trackStreamFailEvent(p2pClient, primaryDevice, VIEW_SCREEN_DEVICE,
                        "Get session key failed");
            }
            lastSessionKeyFailTime = System.currentTimeMillis();
        }
    }

    void trackStreamEnded(P2pClient client) {
        // The duration is the time in milliseconds since previewStartTime. A reconnect count of 0
        // is reported as 1, so a stream that connected on the first socket reports one attempt.
        // The count is then reset for the next stream.
        long durationInSeconds = System.currentTimeMillis() - previewStartTime;
        TrackUtils.trackStreamEvent(client, primaryDevice, VIEW_SCREEN_DEVICE,
                durationInSeconds, (reconnectCount == 0) ? 1 : reconnectCount);
        reconnectCount = 0; //reset reconnect count
    }

    private void loadDeviceList() {
        presenter.loadDeviceList();
    }

    private void clearCameraPreviewContexts() {
        if (null != cameraPreviewContexts) {
            cameraPreviewContexts.clear();
        }
    }

    private void invalidateOptionsMenu2() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    private void drawPrimaryBanner() {
        // Reads the snapshot that saveCachingImage writes for this registration id. If it exists
        // it is shown with its cache age, and otherwise the device type's default image is used.
        String imagePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), primaryRegistrationId);
        File imageFile = new File(imagePath);

        //Try to show device banner at the top first
        LayoutUtils.bringViewToFront(mLayoutBannerPreview);

        // Images are loaded at three quarters of the screen width, for example 810 px on a screen
        // 1080 px wide.
        int defaultImageWidth = AndroidApplication.getDeviceSize().x * 3 / 4;

        if (imageFile.exists()) {
            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                AppUtils.loadImageRectFit(Glide.with(this), imageFile, mImgBannerDev, defaultImageWidth);
            }

            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.VISIBLE);
                mTextPrimaryCacheTime.setText(StringUtils.getCacheTimeString(AppApplication.getAppContext(), imageFile));
            }
        } else {
            if (mImgBannerDev != null) {
                mImgBannerDev.setVisibility(View.VISIBLE);
                final int imgResUrl = LayoutUtils.getImageResourceDefault(primaryDevice != null ? primaryDevice.getDeviceId() : null);
                AppUtils.loadImageRectFit(Glide.with(this), imgResUrl, mImgBannerDev, defaultImageWidth);
            }

            if (mTextPrimaryCacheTime != null) {
                mTextPrimaryCacheTime.setVisibility(View.INVISIBLE);
            }

            // An empty path tells the presenter that no cached snapshot exists for the primary
            // camera.
            imagePath = "";
        }

        // The overlay controls are raised after the image so that they stay on top of it.
        LayoutUtils.bringViewToFront(mTextPrimDevName);
        LayoutUtils.bringViewToFront(mMainShareImg);
        LayoutUtils.bringViewToFront(mTextBannerP2pStatus);

        LayoutUtils.bringViewToFront(mPressForLiveViewButton);
        LayoutUtils.bringViewToFront(mBtnBuyPlan);
        LayoutUtils.bringViewToFront(mImgBannerLoading);
        LayoutUtils.bringViewToFront(mTextPrimaryCacheTime);
        LayoutUtils.bringViewToFront(mImgPrimNotification);
        LayoutUtils.bringViewToFront(mImgPrimPower);
        LayoutUtils.bringViewToFront(mRightBottomMenuContainer);

        LayoutUtils.bringViewToFront(mPrimDevStatusImg);
        LayoutUtils.bringViewToFront(mPrimDevStatusView);
        LayoutUtils.bringViewToFront(mPrimDevStatusText);

        presenter.drawBanner(imagePath);
    }

    /**
     * Runs on the main thread from a MSG_START_BANNER_PREVIEW message. With preview disabled, only
     * the loading spinner is hidden. Otherwise a new player is bound to the banner surface and
     * started for the primary registration id.
     */
    private void startBannerPreview(final P2pClient p2pClient) {
        Log.d(TAG, "Start banner preview: " + p2pClient.getRegistrationId());

        if (mSurfaceBannerPreview == null) {
            Log.d(TAG, "Start banner preview fail: surface view null");
            return;
        }

        if (previewEnabled) {
            bannerSurfaceHolder = mSurfaceBannerPreview.getHolder();

            if (bannerSurfaceHolder == null) {
                Log.d(TAG, "Start banner preview fail: banner surface holder is null");
                return;
            }

            // The player is created fresh for each start. stopPreview closes the previous one in
            // mainHandler before this method is called.
            primaryAvPlayer = new P2PAVPlayer(null, false);
            primaryAvPlayer.setVideoOutCropEnabled(false);
            primaryAvPlayer.setStreamMode(1);
            primaryAvPlayer.setP2pAvPlayerListener(new P2pAVPlayerListener() {
                @Override
                public void onVideoDecoderError(String regId) {
                    Log.e(TAG, "On primary device preview decode error: " + regId);
                }

                @Override
                public void onVideoStreamStarted(String regId) {
                    Log.d(TAG, "On primary device preview started, regId: " + regId);
                    // Once frames arrive, the still image is hidden and the cache label switches
                    // to live. UI changes go through mainHandler so that they run on the main
                    // thread whichever thread delivers the callback.
                    hideBannerImage();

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
                    // The stream report is sent when the stream starts, so its duration covers the
                    // wait from previewStartTime until the first video.
                    trackStreamEnded(p2pClient);
                }

                @Override
                public void onVideoStreamStopped(String regId) {
                    Log.d(TAG, "On primary device preview stopped, regId: " + regId);
                }
            });

            try {
                primaryAvPlayer.setDisplay(bannerSurfaceHolder.getSurface());
                primaryAvPlayer.start(primaryRegistrationId, p2pClient);
            } catch (Exception e) {
                e.printStackTrace();
                // A start failure closes the player and queues another start with the same client
                // after RETRY_START_DELAY (5000 ms). The retry repeats for as long as start keeps
                // throwing.
                Log.e(TAG, "Start primary preview failed due to codec error, retry");
                stopPreview();
                schedulePreviewRetry(p2pClient, RETRY_START_DELAY);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mImgBannerLoading != null) {
                        mImgBannerLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void hideBannerImage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mImgBannerDev != null) {
                    mImgBannerDev.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupPrimaryDeviceView() {
        // Builds the banner for primaryDevice on the main thread. It returns early once the view
        // is destroyed, because every branch touches views.
        if (getView() == null) {
            Log.d(TAG, "setupPrimaryDeviceView, view has been destroyed");
            return;
        }

        // A local copy keeps the banner and the buy-plan click bound to this device, even if a
        // drop or reorder replaces primaryDevice later.
        final Device device = primaryDevice;
        if (device != null) {
            primaryRegistrationId = device.getDeviceId();
            Log.d(TAG, "setupPrimaryDeviceView, found primary camera: " + primaryRegistrationId);

            if (mYoutubeFragmentContainer != null) {
                mYoutubeFragmentContainer.setVisibility(View.GONE);
            }

            hideEmptyDeviceImage();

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
                String primaryOwner = device.getOwnerUsername();
                // The share icon marks cameras shared by someone else. It is shown only when an
                // owner is set and differs from the current user.
                if (primaryOwner == null || isOwnedByCurrentUser(device)) {
                    mMainShareImg.setVisibility(View.GONE);
                } else {
                    mMainShareImg.setVisibility(View.VISIBLE);
                    mMainShareImg.bringToFront();
                }
            }

            updateBlurVisibility(device.isOnline());
            drawPrimaryBanner();

            // The buy-plan button and the live-view hint never show together. The hint needs the
            // preference left on and an online camera.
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
                boolean canShowButton = new SettingPreferences().getShowLiveViewHintButton()
                        && device.isOnline();
                if (mPressForLiveViewButton != null) {
                    mPressForLiveViewButton.setVisibility(canShowButton ? View.VISIBLE : View.GONE);
                }
                mBtnBuyPlan.setVisibility(View.GONE);
            }

            // Only cameras that allow keep-alive get a live surface and a PreviewThread. Others
            // stop any running preview and hide the spinner and P2P status.
            boolean allowKeepAlive = CameraUtils.allowKeepAliveSession(device);
            if (allowKeepAlive) {
                if (mSurfaceBannerPreview != null) {
                    if (previewEnabled) {
                        mSurfaceBannerPreview.setVisibility(View.VISIBLE);
                        // setZOrderMediaOverlay puts the video surface above the window's other
                        // surfaces, so the banner overlays stay visible.
                        mSurfaceBannerPreview.setZOrderMediaOverlay(true);
                    } else {
                        mSurfaceBannerPreview.setVisibility(View.GONE);
                    }
                }
                startPrimaryPreviewTask();

                if (mTextBannerP2pStatus != null) {
                    mTextBannerP2pStatus.setVisibility(View.VISIBLE);
                }
            } else {
                stopPreview();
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

            hidePowerIcon();
            updatePrimaryStatusIndicator(device.isOnline());
            drawSettingHint();
        } else {
            // With no primary, the preview stops and the banner area is hidden while keeping its
            // space (INVISIBLE), with the empty image shown in its place.
            stopPreview();

            if (mYoutubeFragmentContainer != null) {
                mYoutubeFragmentContainer.setVisibility(View.GONE);
            }

            showEmptyDeviceImage();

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

    private void updateBlurVisibility(boolean online) {
        // Online cameras hide the blur and raise the snapshot. Offline cameras show the blur and
        // raise the menu container and then the blur, leaving the blur on top.
        if (online) {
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
     * The dot and the status text colour follow the online flag, while the text itself always
     * comes from CameraUtils for primaryDevice.
     */
    private void updatePrimaryStatusIndicator(boolean online) {
        if (online) {
            if (mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_green_radius);
            }

            if (mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(CameraUtils.getDeviceStatusText(primaryDevice));
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.green));
            }
        } else {
            if (mPrimDevStatusImg != null) {
                mPrimDevStatusImg.setImageResource(R.drawable.circle_red_radius);
            }

            if (mPrimDevStatusText != null) {
                mPrimDevStatusText.setText(CameraUtils.getDeviceStatusText(primaryDevice));
                mPrimDevStatusText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.red));
            }
        }
    }

    private void hidePowerIcon() {
        if (mImgPrimPower != null) {
            mImgPrimPower.setVisibility(View.GONE);
        }
    }

    private void unbindP2pService() {
        // The caching handler is cleared before the reference is dropped, so the service stops
        // calling back into this fragment. unbindService failures are printed and the bound flag
        // is cleared anyway.
        if (serviceBound) {
            Logger.d("Unbinding P2P service...");

            if (p2pService != null) {
                p2pService.setCachingImageHandler(null);
                p2pService = null;
            }

            try {
                if (getActivity() != null) {
                    getActivity().unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            serviceBound = false;
        }
    }

    private void startPrimaryPreviewTask() {
        Log.d(TAG, "Start primary device preview task");
        // Stopping first keeps exactly one PreviewThread and one banner player active.
        stopPreview();
        previewThread = new PreviewThread();
        previewThread.start();
    }

    private void schedulePreviewRetry(P2pClient client, long delayTime) {
        if (client != null) {
            // Earlier pending starts are removed, so only the latest client and delay remain.
            // PreviewThread uses delay 0, and a failed start uses 5000 ms.
            mainHandler.removeMessages(MSG_START_BANNER_PREVIEW);
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_START_BANNER_PREVIEW, client), delayTime);
        }
    }

    private void stopPreview() {
        if (previewThread != null) {
            // cancel() ends the thread's loops at their next check, and interrupt() wakes it from
            // its one-second sleeps so that the check comes sooner.
            previewThread.cancel();
            try {
                previewThread.interrupt();
            } catch (Exception e) {
                // Do nothing
            }
        }

        if (primaryAvPlayer != null) {
            // The listener is detached before close, so callbacks from the closed player no longer
            // update the banner.
            primaryAvPlayer.setP2pAvPlayerListener(null);
            primaryAvPlayer.close();
        }
    }

    private boolean isOwnedByCurrentUser(Device device) {
        if (device == null) return false;

        // A device with no owner counts as owned. Otherwise the owner must equal the current
        // username exactly (case-sensitive), and without a loaded user the device is not owned.
        if (device.getOwnerUsername() == null) {
            return true;
        } else {
            return (currentUser != null) && device.getOwnerUsername().equals(currentUser.getUserName());
        }
    }

    /**
     * Merges fresh status into the shown list without reordering when the lists match position by
     * position. Example: shown [A, B] and new [A, B'] with B' having the same info as B copy
     * values in place and refresh the banner. New [B, A], a different size or an empty shown list
     * falls through to showDeviceList for a full reorder.
     */
    private void updateCachedDeviceStatus(List<Device> deviceList) {
        boolean needReorder = false;

        synchronized (listLock) {
            if (this.deviceList != null && this.deviceList.size() > 0 &&
                    (deviceList != null) && (this.deviceList.size() ==
                    deviceList.size())) {

                for (int i = 0; i < deviceList.size(); i++) {
                    Device device = deviceList.get(i);

                    if (this.deviceList.get(i).hasSameInfo(device)) {
                        this.deviceList.get(i).copyValueFrom(device);
                        // The primary is a separate reference that needs its own copy. Without it
                        // the banner could show stale status.
                        if (primaryDevice != null && primaryDevice.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                            primaryDevice.copyValueFrom(device);
                        }
                    } else {
                        needReorder = true;
                        break;
                    }
                }
            } else {
                needReorder = true;
            }
        }

        if (needReorder) {
            if (getView() != null) {
                showDeviceList(deviceList);
            }
        } else {
            if (getView() != null) {
                // The banner and tutorial refresh on the main thread, and sessions are requested
                // again with the merged list when MQTT credentials are valid.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkToShowTutor(false);
                        invalidateOptionsMenu2();
                        setupPrimaryDeviceView();
                        Logger.d("updateStatusOfCachedDeviceList, num of devices: %d",
                                DevicesFragment.this.deviceList.size());

                        if (mqttPreferences.isMqttsInfoValid()) {
                            dashboardHandlerThread.requestInitSessions(DevicesFragment.this.deviceList);
                        } else {
                            Logger.e("MQTTS information is invalid or missing");
                        }
                    }
                });
            }
        }
    }

    private void sortDevicesByCachedOrder() {
        if (deviceList != null && deviceList.size() > 0) {
            // Without a saved order, the first keep-alive capable device is swapped to the front
            // so that reorderDashboardDevices picks it as primary. For example, [sensor, cam]
            // becomes [cam, sensor].
            List<String> cachedDeviceIds = CacheManager.loadSmartDeviceOrderList();

            // If empty cached list, get camera with keep alive capability and move to first position
            if (cachedDeviceIds == null || cachedDeviceIds.isEmpty()) {
                for (int i = 0; i < deviceList.size(); i++) {
                    Device device = deviceList.get(i);
                    if (device != null && DeviceCap.hasKeepAliveCapability(device.getDeviceId())) {
                        // Swap if not in first position
                        if (i > 0) {
                            Collections.swap(deviceList, i, 0);
                        }
                        break;
                    }
                }
            } else {
                // Compare with cached list
                int moveIndex = 0;
                // Walks the saved ids and swaps each found device into the next slot. Ids with no
                // device are removed from the saved list and do not advance moveIndex. Example:
                // saved [c, x, a] and devices [a, b, c] give [c, b, a], then x is dropped, then
                // [c, a, b].
                while (moveIndex < cachedDeviceIds.size()) {
                    String deviceId = cachedDeviceIds.get(moveIndex);
                    int foundIndex = indexOfDeviceId(deviceList, deviceId);

                    if (foundIndex > -1 && moveIndex < deviceList.size()) {
                        Collections.swap(deviceList, moveIndex, foundIndex);
                        moveIndex++;
                    } else {
                        // Remove this device ID if there's no longer in device list
                        cachedDeviceIds.remove(moveIndex);
                    }
                }
            }
        }
        // The new order is written back, so the next load starts from it.
        presenter.cacheDeviceListAsync(deviceList);
        presenter.cacheOrderList(deviceList);
    }

    private void updateP2pStatusText(P2pClient p2pClient) {
        // The status string is built on the calling thread and set on the main thread, and only
        // when debug info is enabled.
        final String statusText = StringUtils.getP2pClientState(AppApplication.getAppContext(), p2pClient);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTextBannerP2pStatus != null && showDebugInfo) {
                    mTextBannerP2pStatus.setText(statusText);
                }
            }
        });
    }

    private void onPreviewUnavailable(final P2pClient client) {
        // Used when the P2P session cannot start. The spinner stops and the last client state is
        // shown in the debug text.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mImgBannerLoading != null) {
                    mImgBannerLoading.setVisibility(View.GONE);
                }
                updateP2pStatusText(client);
            }
        });
    }

    private void onDeviceClicked(Device device) {
        if (device == null) return;

        Log.d(TAG, "On device clicked: " + device.getName() + ", regId: " + device.getDeviceId() + ", isOnline? " + device.isOnline());
        // Cameras without cloud access get the expired-connectivity dialog. The others open
        // details only when online, unless the offline override is on, so a tap on an offline
        // camera otherwise does nothing.
        if (!CameraUtils.canAccessCloud(device)) {
            presenter.showConnectivityExpiredDialog(device);
        } else {
            boolean ignoreOfflineStatus = appSettings.getBoolean(SETTINGS_IGNORE_OFFLINE_STATUS, false);
            if (ignoreOfflineStatus || device.isOnline()) {
                presenter.showDetail(device);
            }
        }
    }

    private void onDeviceSettingClicked(Device device) {
        if (device == null) return;

        Log.d(TAG, "On device setting clicked: " + device.getName() + ", regId: " + device.getDeviceId());
        // The owner flag decides which settings the presenter offers.
        presenter.showDeviceSetting(device, isOwnedByCurrentUser(device));
    }

    private void showEmptyDeviceImage() {
        if (mEmptyImage != null) {
            mEmptyImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyDeviceImage() {
        if (mEmptyImage != null) {
            mEmptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first position whose device id matches, ignoring case, or -1 for an empty id, a
     * null or empty list, or no match.
     */
    private int indexOfDeviceId(List<Device> deviceList, String deviceId) {
        if (deviceList != null && !deviceList.isEmpty()) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device device = deviceList.get(i);
                if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(device.getDeviceId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showNetworkErrorDialog(int messageId) {
        // Non-cancellable dialog for a network problem. Its positive button opens Wi-Fi settings
        // so the user can switch networks before setup.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Simple_Theme);
        builder.setMessage(AndroidApplication.getStringResource(messageId))
                .setPositiveButton(AndroidApplication.getStringResource(R.string.open_wifi_settings_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                openWifiSettings();
                            }
                        })
                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Can be called from the handler thread, so the dialog work is posted to the main thread.
     * Strings are resolved up front so that the Runnable only builds and shows the dialog.
     */
    private void showForceLocalFailedDialog(final String registrationId, String deviceName) {
        final String messageContent = AndroidApplication.getStringResource(R.string.force_local_failure_msg,
                deviceName);
        final String okButton = AndroidApplication.getStringResource(R.string.yes_label);
        final String cancelButton = AndroidApplication.getStringResource(R.string.force_local_failure_retry);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismiss old dialog if any
                AndroidFrameworkUtils.dismissDialogByTag(getActivity(), FRAG_DIALOG_FORCE_LOCAL_FAILED);

                CustomConfirmDialogFragment customConfirmDialog = CustomConfirmDialogFragment
                        .newInstance((String) null, messageContent, okButton, cancelButton,
                                null);

                customConfirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                    @Override
                    public void onCancelClick() {
                        // Retry with the force local settings
                        SettingPreferences preferences = new SettingPreferences();
                        // The cancel button, labelled retry, restarts the session with the
                        // force-local flag and timeout saved in preferences, while confirm
                        // continues without force local.
                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId,
                                preferences.getForceLocal(), preferences.getForceLocalTimeout());
                    }

                    @Override
                    public void onConfirmClick() {
                        // Continue without force local
                        P2pServiceHelper.forceInitP2pSession(AppApplication.getAppContext(), registrationId, false, 0L);
                    }
                });
                customConfirmDialog.setCancelable(false);

                try {
                    customConfirmDialog.show(getFragmentManager(), FRAG_DIALOG_FORCE_LOCAL_FAILED);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    private void openWifiSettings() {
        final Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Explains why location is needed before the runtime request. The result arrives in
     * onRequestPermissionsResult under REQUEST_LOCATION_PERMISSION.
     */
    private void showLocationPermissionDialog() {
        final String yesButton = AndroidApplication.getStringResource(R.string.setting_label);
        final String noButton = AndroidApplication.getStringResource(R.string.cancel_label);
        final String permissionRequiredMsg = AndroidApplication.getStringResource(R.string.location_permission_required_msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(permissionRequiredMsg)
                .setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d(TAG, "Start to request location permission runtime");
                        AndroidFrameworkUtils.requestLocationPermission(DevicesFragment.this, REQUEST_LOCATION_PERMISSION);
                    }
                })
                .setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Log.d(TAG, "User cancel Location Permission dialog");
                    }
                })
                .setCancelable(false);

        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Runs on the handler thread. It sorts the list, chooses the primary and builds the grid
     * contexts under listLock, then posts the adapter update and banner setup to the main thread.
     */
    private synchronized void reorderDashboardDevices() {
        if (getView() == null) {
            Log.d(TAG, "reorderDashboardDevices, view has been destroyed");
            return;
        }
        synchronized (listLock) {
            boolean hasPrimary = false;
            int numKeepAliveDevices = 0;
            sortDevicesByCachedOrder();
            clearCameraPreviewContexts();

            if (deviceList != null) {
                for (Device device : deviceList) {
                    // The first keep-alive capable device becomes the primary when none is set.
                    // The rest become grid contexts, and only those that allow keep-alive get
                    // preview while the count stays under 3. Example: five keep-alive cameras A to
                    // E give A as primary (count 1), B and C with preview (count 3), and D and E
                    // without.
                    if (primaryDevice == null && DeviceCap.hasKeepAliveCapability(device.getDeviceId())) {
                        primaryDevice = device;
                        primaryRegistrationId = device.getDeviceId();
                        if (CameraUtils.allowKeepAliveSession(device)) {
                            numKeepAliveDevices++;
                        }
                        hasPrimary = true;
                    } else {
                        // A primary that is already set, for example after a drop, is recognised
                        // by id. It is kept out of the grid and refreshed with the new values.
                        if (!device.getDeviceId().equalsIgnoreCase(primaryRegistrationId)) {
                            CameraPreviewContext previewContext = new CameraPreviewContext(device);
                            if (numKeepAliveDevices < MAX_KEEP_ALIVE_SESSIONS
                                    && CameraUtils.allowKeepAliveSession(device)) {
                                previewContext.setPreviewEnabled(true);
                                numKeepAliveDevices++;
                            }
                            cameraPreviewContexts.add(previewContext);
                        } else {
                            hasPrimary = true;
                            if (numKeepAliveDevices < MAX_KEEP_ALIVE_SESSIONS && CameraUtils.allowKeepAliveSession(device)) {
                                numKeepAliveDevices++;
                            }
                            if (primaryDevice != null) {
                                //update more data to primary device
                                primaryDevice.copyValueFrom(device);
                            }
                        }
                    }
                }
            }

            // If no device qualified or matched, the banner is cleared, which leads
            // setupPrimaryDeviceView to its empty branch.
            if (!hasPrimary) {
                Log.d(TAG, "No primary device found");
                primaryDevice = null;
                primaryRegistrationId = "";
            }

            if (getView() != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter flags are set before the items so that the new items are
                        // drawn with the current settings.
                        final boolean primaryVideoOnly = appSettings.getBoolean(SETTINGS_PRIMARY_VIDEO_ONLY, false);
                        if (deviceAdapter != null) {
                            deviceAdapter.setPrimaryVideoOnly(primaryVideoOnly);
                            deviceAdapter.setPreviewSettingEnabled(previewEnabled);
                            deviceAdapter.setItems(cameraPreviewContexts);
                        }

                        setupPrimaryDeviceView();
                    }
                });
            }
        }
    }

    private void drawSettingHint() {
        if (mImgSetting != null) {
            int[] location = new int[2];

            Rect rect = new Rect();
            mImgSetting.getLocationOnScreen(location);
            mImgSetting.getGlobalVisibleRect(rect);

            // The settings icon's visible screen rect goes to the presenter, which draws the hint
            // around it.
            presenter.drawPrimarySettingHint(rect);
        }
    }

    private void saveCachingImage(P2pImage snapshot) {
        if (snapshot != null) {
            ImagePacket imagePacket = new ImagePacket(snapshot.getImgData(), snapshot.getImgSize());

            // Snapshots from cameras with video rotation are turned 90 degrees when decoded; all
            // others keep 0.
            if (DeviceCap.hasVideoRotation(snapshot.getRegistrationId())) {
                imagePacket.setRotationDeg(90d);
            } else {
                imagePacket.setRotationDeg(0d);
            }

            final String imagePath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), snapshot.getRegistrationId());
            // The file goes to the same cache path drawPrimaryBanner reads. A media-scan broadcast
            // announces it while the fragment still has an activity, and the outcome is only
            // logged.
            ImageConverter.decodeImageToFile(imagePacket, imagePath, new ImageConverterCallback() {
                @Override
                public void onConvertCompleted(boolean successful) {
                    // In case of fragment is not added to activity
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                    }
                    Log.d(TAG, "Save P2P caching image, success? " + successful + ", file path: " + imagePath);
                }
            });
        }
    }

    /**
     * Background waiter for the banner stream. It waits for the service, then the primary's P2P
     * device and client, switches the client to keep-alive mode and asks mainHandler to start the
     * player. cancel() or stopPreview's interrupt ends it early.
     */
    private class PreviewThread extends Thread {
        private P2pClient pendingClient;
        private boolean running = true;

        public void cancel() {
            running = false;
        }

        private void hideLoadingOnMain() {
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
         * The spinner shows only when preview is on and the live-view hint is not on screen. The
         * preview timer starts either way, so trackStreamEnded measures from here.
         */
        private void updateLoadingVisibility() {
            if (previewEnabled) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImgBannerLoading != null) {
                            boolean liveViewTextVisible = (mPressForLiveViewButton != null) && mPressForLiveViewButton.isShown();
                            mImgBannerLoading.setVisibility(liveViewTextVisible ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
            previewStartTime = System.currentTimeMillis();
        }

        private void startOrHidePreview() {
            // A ready client starts the banner player through mainHandler with no delay. Without
            // one, the spinner and P2P status are hidden.
            if (pendingClient != null) {
                schedulePreviewRetry(pendingClient, 0);
            } else {
                hideBannerLoading();
            }
        }

        @Override
        public void run() {
            updateLoadingVisibility();

            // Polls once a second until onServiceConnected sets p2pService. Interrupts are
            // swallowed, and the loop ends only through running.
            while (p2pService == null && running) {
                Log.d(TAG, "Banner preview task, p2PService is null, regId: " + primaryRegistrationId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Do nothing
                }
            }

            if (!running) {
                hideLoadingOnMain();
                return;
            }

            P2pDevice p2pDevice = P2pManager.getInstance(AppApplication.getAppContext()).getP2pDevice(primaryRegistrationId);
            if (p2pDevice == null) {
                Log.d(TAG, "Banner preview task, P2P device not found: " + primaryRegistrationId);
                hideLoadingOnMain();
                return;
            }

            // A device that may not start a session ends the task at once, without waiting for a
            // client.
            if (!p2pDevice.canStartP2pSession()) {
                Log.d(TAG, "Banner preview task, P2P client doesn't start: " + primaryRegistrationId);
                hideLoadingOnMain();
                return;
            }

            P2pClient p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(primaryRegistrationId);

            if (p2pClient != null) {
                p2pClient.setOnP2pStateChangeListener(p2pStateListener);
                updateP2pStatusText(p2pClient); //show P2P state on banner immediately
            }

            // Keeps polling once a second while the client is missing or invalid, a session may
            // still start and the service is bound. The state listener is attached again each
            // round in case a new client object appears.
            while ((p2pClient == null || !p2pClient.isValid()) && P2pUtils.canStartP2pSession(p2pClient)
                    && p2pService != null && running) {
                Log.d(TAG, "Banner preview task, waiting P2P client connected, registrationId: " + primaryRegistrationId);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Do nothing
                }

                if (!running) {
                    hideLoadingOnMain();
                    break;
                }

                p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(primaryRegistrationId);

                if (p2pClient != null) {
                    p2pClient.setOnP2pStateChangeListener(p2pStateListener);
                    updateP2pStatusText(p2pClient); //keep updating P2P state during connection attempts
                }
            }

            if (running) {
                // The client is switched to the keep-alive mode asynchronously before the player
                // is requested.
                if (P2pUtils.canStartP2pSession(p2pClient)) {
                    P2pUtils.switchToModeAsync(p2pClient, P2pUtils.getKeepAliveModeValue(), false);
                    pendingClient = p2pClient;
                    startOrHidePreview();
                } else {
                    Log.d(TAG, "Banner preview task, cannot start P2P session: " + primaryRegistrationId);
                    onPreviewUnavailable(p2pClient);

                    if (primaryDevice != null) {
                        // When no session can start, the primary's plan validity is updated from
                        // the client's cloud activation state.
                        primaryDevice.setConnectionPlanValid(P2pUtils.isCloudActivated(p2pClient));
                    }
                }
            } else {
                Log.d(TAG, "Banner preview task is cancelled");
                hideLoadingOnMain();
            }
        }
    }

    /**
     * On failure the introduction container is hidden. On success a fixed video is cued only for a
     * new player, because a restored player keeps its state.
     */
    private YouTubePlayer.OnInitializedListener youtubeInitListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
            Log.d(TAG, "YouTube Player onInitializationFailure, error: " + errorReason);
            hideYoutubeIntroduction();
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
            Log.d(TAG, "YouTube Player onInitializationSuccess wasRestored? " + wasRestored);
            if (!wasRestored) {
                youTubePlayer.cueVideo("kcZZUlC4KMk");
            }
        }
    };

    private View.OnDragListener createDragListener() {
        return new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                // Only ACTION_DROP changes state. It returns true for every event so that the
                // banner keeps receiving the whole drag.
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        Log.d("drag", "ACTION_DRAG_STARTED");
                        // Do nothing
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.d("drag", "ACTION_DRAG_ENTERED");
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.d("drag", "ACTION_DRAG_EXITED");
                        // Do nothing
                        break;
                    case DragEvent.ACTION_DROP:
                        Log.d("drag", "ACTION_DROP");

                        ClipData.Item clipData = event.getClipData().getItemAt(0);
                        Intent getIntent = clipData.getIntent();

                        if (getIntent != null) {
                            // The dragged item puts its grid position in a "position" extra of the
                            // clip intent. A missing extra gives -1, and the drop is then ignored.
                            int getPosition = getIntent.getIntExtra("position", -1);

                            if (getPosition > -1) {
                                // Swap the dropped device with the current primary device
                                Device shiftDevice = primaryDevice;
                                // The primary is exchanged with the grid item at that position, so
                                // the old primary takes the dropped card's slot.
                                primaryDevice = cameraPreviewContexts.get(getPosition).getItem();
                                cameraPreviewContexts.get(getPosition).setItem(shiftDevice);
                                deviceAdapter.notifyDataSetChanged();

                                // deviceList also holds the primary device, so the grid index is
                                // shifted by one before index 0 is swapped with that slot. The
                                // order is then saved. For example, dropping grid item 1 swaps
                                // deviceList positions 0 and 2.
                                getPosition++;

                                synchronized (listLock) {
                                    if (deviceList != null && deviceList.size() > 0) {
                                        if (getPosition < deviceList.size()) {
                                            Collections.swap(deviceList, 0, getPosition);
                                            presenter.cacheDeviceListAsync(deviceList);
                                            presenter.cacheOrderList(deviceList);
                                        }
                                    }
                                }

                                // Rebuilds the banner for the new primary, which restarts its
                                // preview when keep-alive is allowed.
                                setupPrimaryDeviceView();
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.d("drag", "ACTION_DRAG_ENDED");
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    private void hideYoutubeIntroduction() {
        if (mYoutubeFragmentContainer != null) {
            mYoutubeFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void hideBannerLoading() {
        // Unlike hideLoadingOnMain, this also hides the P2P status text, which is used when no
        // client is ready.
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
     * Runs the Wi-Fi verification off the main thread. A checking dialog is shown before and
     * dismissed after, and then checkConnectToValidNetworkBeforeSetup runs again with what was
     * saved.
     */
    private void verifyCurrentWifi() {
        // Cancel previous process if any
        if (wifiCheckTask != null && wifiCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            // An unfinished earlier task is cancelled with interrupt, so only one verification
            // runs at a time.
            wifiCheckTask.cancel(true);
        }

        wifiCheckTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showCheckingWifiDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Reads the current SSID and polls once a second, up to 10 times, while it is
                // empty. Camera setup SSIDs stop the task. Otherwise a scan runs, and the matching
                // result's BSSID, frequency, level and security are saved for setup.
                try {
                    WifiManager wifiManager = AppApplication.getWifiManager();
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                    if (TextUtils.isEmpty(ssid)) {
                        int countCheck = 0;
                        while (countCheck < MAX_RETRY_TIMES) {
                            try {
                                if (isCancelled()) {
                                    Log.d(TAG, "Check wifi task was canceled.");
                                    return null;
                                }

                                // Waits on the task's own monitor for one second. cancel(true)
                                // interrupts this wait, the inner catch breaks the loop, and the
                                // code carries on with whatever SSID it has.
                                synchronized (this) {
                                    wait(1000);
                                }
                                wifiInfo = wifiManager.getConnectionInfo();
                                ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                                if (TextUtils.isEmpty(ssid)) {
                                    if (countCheck >= MAX_RETRY_TIMES) {
                                        Log.d(TAG, "Could not get current connection wifi info. STOP.");
                                        return null;
                                    } else {
                                        Log.d(TAG, "Could not get current connection wifi info. Retry: " + countCheck);
                                    }
                                } else {
                                    break;
                                }
                                countCheck++;
                            } catch (Exception e) {
                                break;
                            }
                        }
                    }

                    // Check whether it's camera setup network SSID or not
                    if (SetupUtils.isCameraSsid(ssid)) {
                        Log.d(TAG, "Camera or doorbell ssid. Stop. SSID=" + ssid);
                        return null;
                    }

                    List<ScanResult> listScanWifi = null;
                    // A scan that starts gets a fixed 3-second wait before its results are read. A
                    // scan that fails to start leaves no results, so nothing is saved.
                    if (wifiManager.startScan()) {
                        synchronized (this) {
                            try {
                                wait(3000);
                            } catch (InterruptedException e) {
                                // Ignore
                            }
                        }

                        listScanWifi = wifiManager.getScanResults();
                    } else {
                        // Start scan wifi ap list fail
                        Log.d(TAG, "Start scan fail.");
                    }

                    if (listScanWifi != null) {
                        if (!listScanWifi.isEmpty()) {
                            for (ScanResult result : listScanWifi) {
                                // The first scan result whose unquoted SSID equals the connected
                                // SSID supplies the saved details. Duplicates with the same SSID
                                // after it are ignored.
                                if (ssid.equals(NetworkUtils.convertToNoQuotedString(result.SSID))) {
                                    TrackingWifiPreferences wifiPrefs = new TrackingWifiPreferences();

                                    String securityType = NameAndSecurity.getScanResultSecurity(result.capabilities);
                                    int frequency = result.frequency;
                                    int wifiSignalLevel = result.level;
                                    String bssid = result.BSSID;

                                    Log.i(TAG, "Receive current connected wifi info: ssid=" + ssid + " - bssid=" +
                                            bssid + " - frequency=" + frequency + " - level=" + wifiSignalLevel + " capabilities=" + securityType);

                                    wifiPrefs.putCurrentSetupSSID(ssid);
                                    wifiPrefs.putCurrentSetupBSSID(bssid);
                                    wifiPrefs.putCurrentSetupFrequency(frequency);
                                    wifiPrefs.putCurrentSetupWifiQuality(wifiSignalLevel);
                                    wifiPrefs.putCurrentSetupWifiSecurityType(securityType);
                                    break;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as a null connection info, is logged, and the task ends
                    // normally so that onPostExecute still runs.
                    Logger.e("Get wifi info exception: " + e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // The checking dialog is closed before the network check runs again.
                dismissCheckingWifiDialog();

                if (!isCancelled()) {
                    checkConnectToValidNetworkBeforeSetup();
                } else {
                    Log.d(TAG, "Check wifi task was canceled.");
                }
            }
        };

        Log.d(TAG, "Start verify wifi process");
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial executor.
        wifiCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelWifiVerification() {
        // Cancelling with interrupt wakes the task from its waits, and the field is cleared so
        // that a later verifyCurrentWifi starts fresh.
        if (wifiCheckTask != null) {
            wifiCheckTask.cancel(true);
        }
        wifiCheckTask = null;
    }
}
