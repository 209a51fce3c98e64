/*
 * Drives a single device's dashboard. It has a circular menu for power, fan speed, auto, sleep and
 * timer, plus a panel of air quality, temperature and humidity for the phone's location. onCreate
 * reads the Device from the arguments, creates the presenter and starts a background loader
 * thread. onViewCreated binds the presenter, wires the menu, asks for a location fix and builds an
 * MQTT CommandSession, then schedules the first device load. The presenter reports back through
 * the DashboardView callbacks, which update the shared fields powerState, powerOn, autoModeOn,
 * sleepModeOn and fanMode; the click handlers read those fields to pick the next command. Location
 * fixes flow through getLastLocation or requestLocationUpdateOnce into validateNewLocation and
 * refreshLocationWeather. onDestroyView stops the presenter, location updates and session, and
 * onDestroy releases the loader thread.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.circlemenu.CircleMenu;
import com.galtaza.circlemenu.CircleMenuButton;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogListener;
import com.galtaza.demo2.dialogs.dashboard.CustomConfigScheduleDialogFragment;
import com.galtaza.demo2.dialogs.dashboard.CustomTimerDialogFragment;
import com.galtaza.demo2.firebase.util.FirebaseUtils;
import com.galtaza.demo2.models.responses.AirPollutionData;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PsiInfo;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.DeviceStatusCircleView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orhanobut.logger.Logger;
import com.utils.AppUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as the presenter's DashboardView, so every update*, setMode* and location callback below
 * is driven from the presenter. It also listens for swipe-to-refresh gestures.
 */
public class DashboardFragment extends ButterKnifeFragment implements DashboardView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.swiperefreshlayout_device)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.text_device_name)
    TextView mDeviceNameText;
    @BindView(R.id.scroll)
    ScrollView mScrollView;

    @BindView(R.id.text_air_quality)
    TextView mAirQualityText;

    @BindView(R.id.text_temperature)
    TextView mTemperatureText;

    @BindView(R.id.text_humidity)
    TextView mHumidityText;

    @BindView(R.id.text_location)
    TextView mLocationText;

    @BindView(R.id.img_weather_condition)
    ImageView mWeatherConditionImage;

    @BindView(R.id.circle_menu)
    CircleMenu mCircleMenu;
    @BindView(R.id.menu_auto)
    CircleMenuButton mMenuAuto;

    @BindView(R.id.menu_fan)
    CircleMenuButton mMenuFan;

    @BindView(R.id.menu_sleep)
    CircleMenuButton mMenuSleep;

    @BindView(R.id.menu_timer)
    CircleMenuButton mMenuTimer;

    @BindView(R.id.img_mid)
    ImageView mImgMid;
    @BindView(R.id.img_high)
    ImageView mImgHigh;
    @BindView(R.id.img_low)
    ImageView mImgLow;
    @BindView(R.id.layout_fan)
    ViewGroup mLayoutFan;

    @BindView(R.id.img_arrow_left)
    ImageView mImgArrowLeft;
    @BindView(R.id.img_arrow_right)
    ImageView mImgArrowRight;

    @BindView(R.id.air_quality_horizontal_line_bot)
    ImageView mLinebot;

    @BindView(R.id.air_quality_horizontal_line)
    ImageView mAirQualityLine;

    @BindView(R.id.layout_temp_hum)
    ViewGroup mLayoutTempHum;


    @BindView(R.id.img_warning)
    ImageView mImgwarning;

    @BindView(R.id.layout_dev_status)
    DeviceStatusCircleView mDeviceStatusView;

    @BindView(R.id.layout_location_weather)
    View mLocationWeatherView;

    @BindView(R.id.layout_no_location_container)
    View mNoLocationWeatherView;

    @BindView(R.id.img_detect_location_loading)
    ProgressBar mDetectLocationLoadingImg;

    @BindView(R.id.txt_duration)
    TextView mTextDuration;

    /**
     * tempHumVisible starts true while onViewCreated hides the panel with hideHumTep(false), so a
     * true flag here means the panel is currently hidden. Each tap flips both the panel and the
     * flag.
     */
    @OnClick(R.id.text_humidity)
    public void clcik() {
        if (!tempHumVisible) {
            hideHumTep(false);
            tempHumVisible = true;
        } else {
            hideHumTep(true);
            tempHumVisible = false;
        }
    }


    /**
     * Only acts when the location service is off; it then runs the same detect flow as the
     * no-location container. With the service on, tapping the weather area does nothing.
     */
    @OnClick(R.id.layout_location_weather)
    public void onLocation() {
        if (!AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext())) {
            onDetectLocationClick();
        }
    }

    @BindView(R.id.img_next_device)
    ImageView imgNext;

    @BindView(R.id.img_previous_device)
    ImageView mPreviosDevice;


    /**
     * These labels are resolved once, when the class is first initialised, and are kept for the
     * life of the process.
     */
    private final static String onLabelText = AndroidApplication.getStringResource(R.string.on_label);
    private final static String standbyLabelText = AndroidApplication.getStringResource(R.string.standby);
    private final static String autoLabelText = AndroidApplication.getStringResource(R.string.auto_label);
    private final static String sleepLabelText = AndroidApplication.getStringResource(R.string.lable_sleep);

    public final static String EXTRA_DEVICE = "extra_device";
    /**
     * 1 is sent to leave auto mode and 5 to enter it; updateFanMode treats a reported fan mode of
     * 5 as auto.
     */
    public final static int MODE_NOMAL = 1;
    public final static int AUTO_MODE = 5;
    /**
     * These request codes are passed to startActivityForResult and to requestLocationPermission,
     * and onActivityResult switches on them.
     */
    public static final int REQUEST_LOCATION_ENABLED = 1;
    public static final int REQUEST_LOCATION_PERMISSION_FOR_SETUP = 2;
    public static final int REQUEST_STORAGE_PERMISSION_CODE = 3;
    public static final int REQUEST_LOCATION_PERMISSION_FOR_WEATHER = 4;

    private Device device;
    private CommandSession commandSession;
    private DashboardPresenter presenter;

    /**
     * Last known fan level. 1 to 3 are speeds, 5 is auto and 0 shows everything off. setFanSpeed
     * steps from this value, so it must track what the device last confirmed.
     */
    int fanMode;
    private Handler handler;
    private SharedPreferences sharedPreferences;
    private SettingPreferences settingPreferences;
    private MqttPreferences mqttPreferences;

    /**
     * Records which flow asked for location (setup or weather). The permission dialog and the
     * location-enabled result reuse it as the request code.
     */
    private int locationRequestType;
    /**
     * The last accepted fix, or null until one arrives. validateNewLocation measures each new fix
     * against it.
     */
    private Location currentLocation;
    private FusedLocationProviderClient fusedLocationClient;

    public static final int SLEEP_MODE_OFF = 0;
    public static final int SLEEP_MODE_ON = 1;

    /**
     * 0 means off. showFanImage only reveals the fan level layout when this is non-zero.
     */
    private int powerState = 0;
    boolean autoModeOn = false;
    boolean sleepModeOn = false;
    boolean powerOn = false;
    private int sleepModeValue = 0;
    /**
     * Starts at the creation time, so options menu taps in the first second after onCreate are
     * ignored as well.
     */
    private long lastMenuClickTime = System.currentTimeMillis();
    private String scheduleInfo;
    private final Object dataLock = new Object();
    /**
     * Makes the next accepted fix refresh the weather even if it moved 50 m or less. It is cleared
     * once used, and also whenever no fix can be obtained, so it never lingers into a later
     * automatic update.
     */
    private boolean forceLocationUpdate = false;
    private DeviceInfoLoaderThread deviceInfoLoader;
    private int retryCount = 0;
    public static int MODE_SLEEP_NOMAL = 0;
    public static int MODE_SLEEP_TIMER = 1;

    boolean tempHumVisible = true;

    /**
     * The device travels as a Serializable argument so the framework can restore it when the
     * fragment is recreated. onCreate casts it back.
     */
    public static DashboardFragment newInstance(Device device) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loader thread is started here rather than in onViewCreated, so it survives view
     * recreation and is released only in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Logger.d("DashboardFragment onCreate");
        device = (Device) getArguments().getSerializable(EXTRA_DEVICE);

        presenter = new DashboardPresenter();
        handler = new Handler();

        // Must run before startCommandSession in onViewCreated, which calls scheduleLoad and needs
        // the loader's handler to exist.
        startDeviceInfoLoader();

        // This private preferences file supplies the server location and the force-relay flag that
        // startCommandSession reads.
        sharedPreferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);
        settingPreferences = new SettingPreferences();
        mqttPreferences = new MqttPreferences();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(AppApplication.getAppContext());
    }

    /**
     * start() must come before createHandler(). HandlerThread.getLooper() returns null for an
     * unstarted thread, and otherwise waits until the looper is prepared.
     */
    private void startDeviceInfoLoader() {
        deviceInfoLoader = new DeviceInfoLoaderThread(this);
        deviceInfoLoader.start();
        deviceInfoLoader.createHandler();
    }

    /**
     * Reached from the loader thread's handler and from onRefresh on the main thread, so
     * presenter.getCamInfo is called from both threads.
     */
    private void loadCamInfo() {
        presenter.getCamInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_inner_menu, menu);
    }

    /**
     * Taps less than 1000 ms after the last accepted one are swallowed by returning true. Example:
     * accepted at t=10000 and tapped again at 10600 gives diff 600, which is ignored;
     * lastMenuClickTime stays 10000, so a tap at 11000 goes through.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle click menu too fast
        long currentClickTime = System.currentTimeMillis();
        long diff = currentClickTime - lastMenuClickTime;
        if (diff < 1000) {
            return true;
        }
        lastMenuClickTime = currentClickTime;

        switch (item.getItemId()) {
            case R.id.menu_setting:
                // The second argument tells the settings screen whether the device is owned, as
                // judged by CameraUtils.
                presenter.showDeviceSetting(device, CameraUtils.isOwnDevice(device));
                break;
            case R.id.menu_help:
                // Passing true shows the tutorial even if it was already shown.
                checkToShowTutor(true);
                break;
        }
        // Handled items still return false, so the selection is not marked as consumed here.
        return false;
    }

    /**
     * The loader thread is released only here, after the view teardown in onDestroyView has
     * already stopped the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("DashboardFragment onDestroy");
        releaseDeviceInfoLoader();
    }

    /**
     * Only coordinates from a live fix are sent. The fallback to saved coordinates lives in
     * updateLocationUi.
     */
    private void requestWeatherAndAirPollution() {
        if (currentLocation != null) {
            Log.d("Dashboard", "Request weather and Air Pollution data");
            presenter.getAirPollutionCondition(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            Log.d("Dashboard", "Request weather and Air Pollution failed, no current location found");
        }
    }


    /**
     * Setup requests get a plain AlertDialog, and every other type gets
     * CustomLocationDialogFragment. Both are non-cancelable, so the user must pick a button, and
     * confirming passes locationRequestType on as the request code.
     */
    private void showLocationPermissionDialog() {
        if (locationRequestType == REQUEST_LOCATION_PERMISSION_FOR_SETUP) {
            String setting = AndroidApplication.getStringResource(R.string.setting_label);
            String cancel = AndroidApplication.getStringResource(R.string.cancel_label);
            String errorMsg = AndroidApplication.getStringResource(R.string.location_permission_required_msg,
                    CameraUtils.getCameraModelNameByBrand());

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(errorMsg)
                    .setPositiveButton(setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Log.d("Dashboard", "Start to request location permission runtime");
                            AndroidFrameworkUtils.requestLocationPermission(DashboardFragment.this, locationRequestType);
                        }
                    })
                    .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Log.d("Dashboard", "User cancel Location Permission dialog");
                        }
                    }).setCancelable(false);
            Dialog alertDialog = builder.create();
            // Any exception from showing is swallowed, so a failed show just leaves no dialog and
            // no permission request.
            try {
                alertDialog.show();
            } catch (Exception ignored) {
            }
        } else {
            String alertTitle = AndroidApplication.getStringResource(R.string.detect_device_location);
            String alertMessage = AndroidApplication.getStringResource(R.string.dashboard_location_permission_required_msg);
            String confirmLabel = AndroidApplication.getStringResource(R.string.ok_label);
            String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);

            CustomLocationDialogFragment dialogFragment = CustomLocationDialogFragment.newInstance(alertTitle,
                    alertMessage, confirmLabel, cancelLabel, null);
            dialogFragment.setConfirmDialogListener(new ConfirmDialogListener() {
                @Override
                public void onCancelClick() {
                    Log.d("Dashboard", "User cancel Location Permission dialog");
                }

                @Override
                public void onConfirmClick() {
                    Log.d("Dashboard", "Start to request location permission runtime");
                    AndroidFrameworkUtils.requestLocationPermission(DashboardFragment.this, locationRequestType);
                }
            });
            dialogFragment.setCancelable(false);
            try {
                dialogFragment.show(getFragmentManager(), "location_permission_dialog_tag");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing without a fix. Otherwise it updates the place label first and then requests air
     * pollution data for the same coordinates.
     */
    private void refreshLocationWeather() {
        if (currentLocation != null) {
            updateLocationUi();
            requestWeatherAndAirPollution();
        }
    }

    @OnClick(R.id.layout_detect_location_container)
    public void onDetectLocationClick() {
        Log.d("Dashboard", "On detect location clicked");
        // Forcing ensures the fix that follows refreshes the weather even if the phone has not
        // moved.
        forceLocationUpdate = true;
        detectLocation();
    }

    private void detectLocation() {
        // The type is stored before the presenter check, so the later permission or
        // location-enabled steps reuse the weather request code.
        locationRequestType = REQUEST_LOCATION_PERMISSION_FOR_WEATHER;
        presenter.checkLocationService(REQUEST_LOCATION_PERMISSION_FOR_WEATHER);
    }

    @OnClick(R.id.img_graph)
    public void onGraphClick() {
        if (device != null) {
            presenter.showGraphScreen(device);
        }
    }


    /**
     * With a fix, it shows the weather container and reverse-geocodes one address synchronously on
     * the calling thread. It stores the label so it can be shown later without a fix. Without a
     * fix, it falls back to the saved coordinates and label, or shows the no-location container
     * when none are saved.
     */
    private void updateLocationUi() {
        if (getView() == null) {
            return;
        }
        if (currentLocation != null) {
            if (mNoLocationWeatherView != null) {
                mNoLocationWeatherView.setVisibility(View.INVISIBLE);
            }
            if (mLocationWeatherView != null) {
                mLocationWeatherView.setVisibility(View.VISIBLE);
            }
            // get address
            if (Geocoder.isPresent()) {
                Geocoder geocoder = new Geocoder(AppApplication.getAppContext());
                try {
                    List<Address> addresses = geocoder.getFromLocation(currentLocation.getLatitude(),
                            currentLocation.getLongitude(), 1);
                    // An empty geocoder result leaves the label unchanged. So does an IOException,
                    // which is only printed.
                    if (addresses.size() >= 1) {
                        Address address = addresses.get(0);
                        if (mLocationText != null) {
                            String detectedAirQualityLocation = address.getAdminArea();
                            Log.d("Dashboard", "Update location UI: " + detectedAirQualityLocation);
                            mLocationText.setText(AndroidApplication.getStringResource(R.string.location_air_quality_label,
                                    detectedAirQualityLocation));
                            // Saving the formatted label lets the no-fix branch below show it
                            // again.
                            settingPreferences.putLocation(AndroidApplication.getStringResource(R.string.location_air_quality_label,
                                    detectedAirQualityLocation));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        } else {
            Log.d("Dashboard", "Update location UI: no current location info");

            Log.d("Dashboard", "update location: " + settingPreferences.getLatitude() + "  ------------------  " + settingPreferences.getLongtitude());
            // Both strings are written together by getLastLocation with String.valueOf(double), so
            // parseDouble can read them back.
            if (settingPreferences.getLatitude() != null && settingPreferences.getLongtitude() != null) {
                if (mNoLocationWeatherView != null) {
                    mNoLocationWeatherView.setVisibility(View.INVISIBLE);
                }
                if (mLocationWeatherView != null) {
                    mLocationWeatherView.setVisibility(View.VISIBLE);
                }
                mLocationText.setText(settingPreferences.getLocation());
                presenter.getAirPollutionCondition(Double.parseDouble(settingPreferences.getLatitude()),
                        Double.parseDouble(settingPreferences.getLongtitude()));
            } else {
                if (mNoLocationWeatherView != null) {
                    mNoLocationWeatherView.setVisibility(View.VISIBLE);
                }
                if (mLocationWeatherView != null) {
                    mLocationWeatherView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A swipe reloads the device info right away and forces a location refresh, so the weather
     * updates even if the phone has not moved.
     */
    @Override
    public void onRefresh() {
        loadCamInfo();
        forceLocationRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("DashboardFragment onStart");
        // Runs on every start, not only on first creation.
        AppLogUtils.monitorLogcatProcess(AppApplication.getAppContext());
    }

    @Override
    public void checkConnectToValidNetworkBeforeSetup() {
    }

    @Override
    public void dismissCheckingWifiDialog() {

    }


    @Override
    public void showDeviceList(List<Device> deviceList) {

    }

    @Override
    public void startCameraSetup() {

    }

    @Override
    public void updateWeatherInfo(AirPollutionData weatherInfo) {

    }

    @Override
    public void updateEmptyDeviceList() {

    }

    @Override
    public void updateStatusOfCachedDeviceList(List<Device> devices) {

    }

    @Override
    public void showCheckingWifiDialog() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("DashboardFragment onViewCreated");

        // Binds the presenter before any of the calls below that reach it.
        presenter.start(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Keeps the keyboard hidden and pans rather than resizes the window if it appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Starts with the temperature and humidity panel hidden, matching tempHumVisible=true.
        hideHumTep(false);
        mCircleMenu.setOnItemClickListener(new CircleMenu.OnItemClickListener() {
            @Override
            public void onItemClick(CircleMenuButton menuButton) {
                // Menu buttons are told apart by view id; each one routes to the handler that
                // checks for a running timer.
                if (menuButton.getId() == mMenuAuto.getId()) {
                    clickAuto();
                } else if (menuButton.getId() == mMenuFan.getId()) {
                    setFanSpeed();
                } else if (menuButton.getId() == mMenuSleep.getId()) {
                    clickSleep();
                } else if (menuButton.getId() == mMenuTimer.getId()) {
                    clickTimer();
                }
            }
        });

        mDeviceNameText.setSelected(true);
        // device comes from newInstance and must be non-null here.
        mDeviceNameText.setText(device.getName());

        CircleMenu.EventListener eventListener = new CircleMenu.EventListener() {
            @Override
            public void onButtonClickOff() {
            }

            @Override
            public void onButtonClickOn() {
            }

            // The centre button toggles power whether the menu is opening or closing.
            @Override
            public void onButtonClick(boolean open) {
                clickOn();
            }

            @Override
            public void onButtonClickAnimationStart(CircleMenuButton targetButton) {
                Log.d("CircleMenuStatus", "onButtonClickAnimationStart");
            }

            @Override
            public void onButtonClickAnimationEnd(CircleMenuButton targetButton) {
                Log.d("CircleMenuStatus", "onButtonClickAnimationEnd");
            }

            @Override
            public void onMenuOpenAnimationStart() {
                Log.d("CircleMenuStatus", "onMenuOpenAnimationStart");
            }

            @Override
            public void onMenuOpenAnimationEnd() {
                Log.d("CircleMenuStatus", "onMenuOpenAnimationEnd");
            }

            @Override
            public void onMenuCloseAnimationStart() {
                Log.d("CircleMenuStatus", "onMenuCloseAnimationStart");
            }

            @Override
            public void onMenuCloseAnimationEnd() {
                Log.d("CircleMenuStatus", "onMenuCloseAnimationEnd");
            }
        };


        mCircleMenu.setEventListener(eventListener);
        // detect current location
        requestLocationUpdateOnce();
        getLastLocation();
        // Shows the loading spinner and schedules the first device load. checkToShowTutor then
        // shows the tutorial only if it has not been shown before.
        startCommandSession();
        checkToShowTutor(false);

    }

    /**
     * Set on every power tap and cleared only by the delayed runnables in setModeOnOffSuccess, so
     * it stays true after an offline tap or a failed command.
     */
    boolean pendingPowerToggle = false;

    /**
     * Sends the opposite of powerOn: 0 when on and 1 when off. An offline device only gets a
     * toast.
     */
    public void clickOn() {
        pendingPowerToggle = true;
        if (device.isOnline()) {
            if (powerOn) {
                presenter.setOnAndOff(0);
            } else {
                presenter.setOnAndOff(1);
            }
        } else {
            showToast(AndroidApplication.getStringResource(R.string.device_is_offline));
        }

    }

    /**
     * Does nothing until updateSchedule has stored schedule info.
     */
    @OnClick(R.id.img_schedule)
    public void clickShcedule() {
        if (scheduleInfo != null) {
            presenter.loadSchedule(device, scheduleInfo);
        }
    }

    /**
     * While a timer runs, the change goes through a confirmation dialog (type 1) first. Otherwise
     * auto on sends MODE_NOMAL (1) and auto off sends AUTO_MODE (5). The button stays disabled
     * until setModeAutoFanSuccess or setModeAutoFanFali re-enables it, which blocks repeat taps
     * while a command is pending.
     */
    public void clickAuto() {
        if (presenter.timer != null) {
            checkDialogTimer(1);
        } else {

            if (autoModeOn) {
                presenter.setFanModeAuto(MODE_NOMAL);
            } else {

                presenter.setFanModeAuto(AUTO_MODE);
            }
            mMenuAuto.setEnabled(false);
        }

    }

    /**
     * Same pattern as clickAuto, with dialog type 2. The button is re-enabled only by
     * setModeSleepSuccess or setModeSleepFaile.
     */
    public void clickSleep() {
        if (presenter.timer != null) {
            checkDialogTimer(2);
        } else {
            if (!sleepModeOn) {
                presenter.setSleepMode(SLEEP_MODE_ON);
            } else {
                presenter.setSleepMode(SLEEP_MODE_OFF);
            }
            mMenuSleep.setEnabled(false);
        }

    }

    public void clickTimer() {

        // Goes straight to the presenter, with no running-timer confirmation.
        presenter.loadTimer(device);

    }

    /**
     * Cycles the level 1 to 2 to 3 and back to 1; from auto (5), 4 or 0 it sends 1. Example:
     * fanMode 3 is reset to 0 locally, then 1 is sent. If that command fails fanMode stays 0, so
     * the next tap sends 1 again. Timer confirmation uses type 3.
     */
    public void setFanSpeed() {
        if (presenter.timer != null) {
            checkDialogTimer(3);
        } else {
            if (fanMode == 4 || fanMode == 5) {
                presenter.setFanMode(1);
            } else {
                if (fanMode == 3) {
                    fanMode = 0;
                }
                presenter.setFanMode(fanMode + 1);
            }
            mMenuFan.setEnabled(false);
        }

    }

    /**
     * type 1 repeats the auto toggle, 2 the sleep toggle and 3 the fan step, after stopping the
     * running timer. The dialog replaces whatever occupies the showcase container.
     */
    public void checkDialogTimer(int type) {
        String contentMessage = AndroidApplication.getStringResource(R.string.change_mode_timer_lable);
        String confirmLabel = AndroidApplication.getStringResource(R.string.change_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);

        final int dialogType = type;
        CustomConfigScheduleDialogFragment dialogFragment = CustomConfigScheduleDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.notifications_label),
                contentMessage, confirmLabel, cancelLabel, false, null);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_showcase_dashboard_container, dialogFragment, "DashboardShowcaseFrag");
        // The commit is asynchronous, so the listener set just below is attached on this same
        // main-thread pass, before the fragment is shown.
        transaction.commitAllowingStateLoss();

        dialogFragment.setConfirmDialogListener(new CustomConfigScheduleDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                closeDialog();
            }

            @Override
            public void onConfirmClick() {
                // The timer is stopped before the mode command is sent, so the confirmed change
                // does not race a running timer.
                if (presenter.timer != null) {
                    presenter.stopTimer();
                }
                if (dialogType == 1) {
                    if (autoModeOn) {
                        presenter.setFanModeAuto(MODE_NOMAL);
                    } else {
                        presenter.setFanModeAuto(AUTO_MODE);
                    }
                    mMenuAuto.setEnabled(false);
                } else if (dialogType == 2) {
                    if (!sleepModeOn) {
                        presenter.setSleepMode(SLEEP_MODE_ON);
                    } else {
                        presenter.setSleepMode(SLEEP_MODE_OFF);
                    }
                    mMenuSleep.setEnabled(false);
                } else if (dialogType == 3) {
                    if (fanMode == 4 || fanMode == 5) {
                        presenter.setFanMode(1);
                    } else {
                        if (fanMode == 3) {
                            fanMode = 0;
                        }
                        presenter.setFanMode(fanMode + 1);
                    }
                    mMenuFan.setEnabled(false);
                }
                closeDialog();

            }
        });
    }

    public void checkToShowTutor(boolean showOnly) {
        // A fresh SettingPreferences is read here rather than the field. It has the same type, so
        // it reads the same stored flag.
        SettingPreferences settingPreferences = new SettingPreferences();
        if (!settingPreferences.isShowcaseDashboardAPShown() || showOnly) {
            presenter.showTutor(true);
        } else {
            Log.d("Dashboard", "don't show tutorial");
        }
    }

    /**
     * The presenter stops using the session before the session itself is destroyed.
     */
    private void stopCommandSession() {
        presenter.stopCommandSession();

        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Drops queued loads, quits the looper and interrupts the thread, ignoring any exception.
     * Nulling the field makes a second call a no-op.
     */
    private void releaseDeviceInfoLoader() {
        if (deviceInfoLoader != null) {
            deviceInfoLoader.cancelPendingLoads();
            deviceInfoLoader.quit();

            try {
                deviceInfoLoader.interrupt();
            } catch (Exception ignored) {

            }

            deviceInfoLoader = null;
        }
    }

    /**
     * Order matters: the swipe listener is detached and the timer stopped before the view goes.
     * The presenter is then stopped, and pending delayed runnables (posted 1.5 s, 3 s or 5 s ahead
     * by the mode callbacks) are removed so they don't touch torn-down views. Location updates and
     * the command session are stopped last.
     */
    @Override
    public void onDestroyView() {

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        presenter.stopTimer();
        super.onDestroyView();

        Logger.d("DashboardFragment onDestroyView");
        presenter.stop();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        fusedLocationClient.removeLocationUpdates(locationCallback);
        stopCommandSession();

    }

    /**
     * Builds the MQTT DeviceProfile from the device's id and topic plus the client id, app topic
     * and credentials in MqttPreferences. The server comes from the saved server location mapped
     * to an MQTT URL, and the force-relay flag turns off local discovery.
     */
    private void startCommandSession() {
        showLoading(true);

        commandSession = new CommandSession(AppApplication.getAppContext());

        final DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(device.getDeviceId());
        deviceProfile.setDeviceTopic(device.getMqttTopic());
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        String server = sharedPreferences.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttServer = UrlUtils.getMqttUrl(server);
        deviceProfile.setSkipLocalDiscovery(sharedPreferences.getBoolean("boolean_force_relay_mode", false));
        deviceProfile.setCommandCapabilities(2);
        deviceProfile.setMqttServer(mqttServer);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

        // The session is handed to the presenter, which issues every mode command in the click
        // handlers through it.
        commandSession.setDeviceProfile(deviceProfile);
        presenter.setCommandSession(commandSession);

        // shedule update state and load sleep and fan mode
        deviceInfoLoader.scheduleLoad(0);
    }

    /**
     * Stores the reported level. 0 clears the auto and fan icons, and 5 marks auto on with sleep
     * off. Any other value goes to showFanImage with no status view, so only the icons and bars
     * change. Powered-off state hides the fan layout first.
     */
    @Override
    public void updateFanMode(int fanModeNumber) {

        fanMode = fanModeNumber;
        if (powerState == 0) {
            mLayoutFan.setVisibility(View.GONE);
        }

        switch (fanModeNumber) {
            case 0:
                mMenuAuto.setImageResource(R.drawable.ic_auto_off);
                mMenuFan.setImageResource(R.drawable.ic_fan_off);
                mLayoutFan.setVisibility(View.GONE);
                autoModeOn = false;
                break;
            case 5:
                mLayoutFan.setVisibility(View.GONE);
                mMenuFan.setImageResource(R.drawable.ic_fan_off);
                mMenuAuto.setImageResource(R.drawable.ic_auto_on);
                autoModeOn = true;
                mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
                sleepModeOn = false;

                break;
            default:

                autoModeOn = false;
                mMenuAuto.setImageResource(R.drawable.ic_auto_off);
                showFanImage(fanModeNumber, null);
                break;
        }
    }

    @Override
    public void setMax(int max) {

    }

    @Override
    public void setProgress(int progress) {

    }

    /**
     * Power 1 opens the circle menu. Any other state stops a running timer, then closes the menu and
     * hides its buttons; its power button stays.
     */
    @Override
    public void updatePower(int state) {

        // Recorded before anything else, because showFanImage and updateFanMode read it to decide
        // whether the fan layout may be shown.
        powerState = state;
        if (state == 1) {
            powerOn = true;
            mCircleMenu.open(true);
        } else {
            if (presenter.timer != null) {
                presenter.stopTimer();
            }
            powerOn = false;
            mCircleMenu.close(false);
            mCircleMenu.show(false);
            mLayoutFan.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateTimerMode(int mode) {
        // Any non-zero mode counts as a running timer for the icon.
        if (mode != 0) {
            mMenuTimer.setImageResource(R.drawable.ic_time_on);
        } else {
            mMenuTimer.setImageResource(R.drawable.ic_time_off);
        }
    }

    @Override
    public void updateGUI(int mode, float time) {
        // Both arguments are ignored here; this only reveals the duration text, which timeFinish
        // hides again.
        mTextDuration.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSchedule(String info) {
        // Once set, this value enables clickShcedule.
        scheduleInfo = info;
    }

    /**
     * Guarded because it is reached from presenter callbacks that can arrive when the bound view
     * is null.
     */
    @Override
    public void showLoading(boolean visible) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(visible);
        }
    }

    /**
     * In normal mode only value 0 or 1 changes the sleep state; other values leave it as it was.
     * In timer mode any positive value counts as sleeping.
     */
    @Override
    public void updateSleep(int sleepMode, int sleepValue) {
        // Example: normal mode with value 2 stores sleepModeValue=2 but leaves sleepModeOn and the
        // icon unchanged. A sleepMode other than 0 or 1 changes nothing.
        if (sleepMode == MODE_SLEEP_NOMAL) {
            sleepModeValue = sleepValue;
            if (sleepModeValue == SLEEP_MODE_OFF) {
                sleepModeOn = false;
                mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
            } else if (sleepModeValue == SLEEP_MODE_ON) {
                sleepModeOn = true;
                mMenuSleep.setImageResource(R.drawable.ic_sleep_on);
            }
        } else {
            if (sleepMode == MODE_SLEEP_TIMER) {
                if (sleepValue > 0) {
                    sleepModeOn = true;
                    mMenuSleep.setImageResource(R.drawable.ic_sleep_on);
                } else {
                    sleepModeOn = false;
                    mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
                }
            }
        }
    }

    @Override
    public void updateColorProgessbar(float progress) {

    }

    @Override
    public void setMQTTFail(String error) {

    }


    /**
     * Re-enables the button that clickSleep disabled, so the user can retry.
     */
    @Override
    public void setModeSleepFaile(String error, int valueSend) {
        showToast(error);
        mMenuSleep.setEnabled(true);

    }

    /**
     * Sleep on clears the auto, fan and timer icons and sets fanMode to 0, so the next fan tap
     * sends 1. Sleep off sets fanMode to 1, so the next tap sends 2. The status view is redrawn
     * from the device again 3 s later.
     */
    @Override
    public void setModeSleepSuccess(int valueSend) {

        if (valueSend == SLEEP_MODE_ON) {
            mDeviceStatusView.setSleepMode();
            mMenuSleep.setImageResource(R.drawable.ic_sleep_on);
            sleepModeOn = true;

            mMenuAuto.setImageResource(R.drawable.ic_auto_off);
            autoModeOn = false;
            fanMode = 0;
            mMenuFan.setImageResource(R.drawable.ic_fan_off);
            mMenuTimer.setImageResource(R.drawable.ic_time_off);
        } else {
            fanMode = 1;
            mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
            sleepModeOn = false;
            mDeviceStatusView.bindDevice(device);
        }
        mMenuSleep.setEnabled(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDeviceStatusView != null) {
                    mDeviceStatusView.bindDevice(device);
                }
            }
        }, 3000);

    }

    /**
     * Re-enables the button that clickAuto disabled.
     */
    @Override
    public void setModeAutoFanFali(String error, int valueSend) {

        showToast(error);
        mMenuAuto.setEnabled(true);
    }

    /**
     * Entering auto clears the sleep and fan displays; any other value turns auto off. fanMode is
     * not touched, so the next fan tap steps from the last recorded level unless updateFanMode has
     * since stored 5.
     */
    @Override
    public void setModeAutoFanSuccess(int valueSend) {
        if (valueSend == AUTO_MODE) {

            mDeviceStatusView.setAutoMode();
            autoModeOn = true;
            mMenuAuto.setImageResource(R.drawable.ic_auto_on);
            mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
            mMenuFan.setImageResource(R.drawable.ic_fan_off);
            mLayoutFan.setVisibility(View.GONE);
            sleepModeOn = false;
        } else {

            mMenuAuto.setImageResource(R.drawable.ic_auto_off);
            autoModeOn = false;
            mDeviceStatusView.bindDevice(device);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDeviceStatusView != null) {
                    mDeviceStatusView.bindDevice(device);
                }
            }
        }, 3000);
        mMenuAuto.setEnabled(true);
    }

    /**
     * Re-enables the fan button; fanMode keeps whatever setFanSpeed left in it.
     */
    @Override
    public void setModeFanFaile(String error) {
        showToast(error);
        mMenuFan.setEnabled(true);
    }

    /**
     * Stores the confirmed level and clears auto, sleep and the timer icon. The status view is
     * passed on so its label reads Low, Mid or High.
     */
    @Override
    public void setModeFanSuccess(int valueSend) {
        fanMode = valueSend;
        if (autoModeOn) {

            mMenuAuto.setImageResource(R.drawable.ic_auto_off);
            mDeviceStatusView.setHideAutoMode();
            autoModeOn = false;
        }
        mMenuTimer.setImageResource(R.drawable.ic_time_off);
        mMenuSleep.setImageResource(R.drawable.ic_sleep_off);
        sleepModeOn = false;
        showFanImage(valueSend, mDeviceStatusView);
        mMenuFan.setEnabled(true);

    }

    /**
     * Only a toast; pendingPowerToggle remains set.
     */
    @Override
    public void setModeOnOffFali(String error) {
        showToast(error);
    }

    /**
     * Off resets every mode flag, stops any timer and shows the standby label at once, then hides
     * the status layout and closes the menu after 3 s. On rebinds the status and opens the menu
     * after 1.5 s. Both runnables null-check the views in case they have been unbound.
     */
    @Override
    public void setModeOnOffSuccess(int valueSend) {
        if (valueSend == 0) {
            powerState = 0;
            mDeviceStatusView.setBindDeviceMode(standbyLabelText, true);
            powerOn = false;
            autoModeOn = false;
            sleepModeOn = false;
            fanMode = 0;
            if (presenter.timer != null) {
                presenter.stopTimer();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mDeviceStatusView != null) {
                        mDeviceStatusView.setLayoutStatusDevice(false);
                    }
                    if (mCircleMenu != null) {
                        mCircleMenu.close(true);
                    }
                    pendingPowerToggle = false;
                }
            }, 3000);
            mLayoutFan.setVisibility(View.GONE);
        } else {

            powerState = 1;
            powerOn = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceStatusView != null) {
                        mDeviceStatusView.bindDevice(device);
                    }
                    if (mCircleMenu != null) {
                        mCircleMenu.open(true);
                    }
                    pendingPowerToggle = false;
                }
            }, 1500);


        }

    }

    /**
     * Level n shows the first n bars (low, then mid, then high), and any other value hides the fan
     * layout. The parameter shadows the field, so the delayed 5 s rebind uses the passed view;
     * from updateFanMode, which passes null, no rebind happens.
     */
    public void showFanImage(int valueSend, DeviceStatusCircleView mDeviceStatusView) {
        switch (valueSend) {
            case 3:
                mImgLow.setVisibility(View.VISIBLE);
                mImgMid.setVisibility(View.VISIBLE);
                mImgHigh.setVisibility(View.VISIBLE);
                if (powerState != 0) {
                    mLayoutFan.setVisibility(View.VISIBLE);
                }
                mMenuFan.setImageResource(R.drawable.ic_fan_on);

                if (mDeviceStatusView != null) {
                    mDeviceStatusView.setBindDeviceMode("High", true);
                }
                break;

            case 2:
                mImgLow.setVisibility(View.VISIBLE);
                mImgMid.setVisibility(View.VISIBLE);
                mImgHigh.setVisibility(View.INVISIBLE);
                if (powerState != 0) {
                    mLayoutFan.setVisibility(View.VISIBLE);
                }
                mMenuFan.setImageResource(R.drawable.ic_fan_on);
                if (mDeviceStatusView != null) {
                    mDeviceStatusView.setBindDeviceMode("Mid", true);
                }
                break;

            case 1:
                mImgLow.setVisibility(View.VISIBLE);
                mImgMid.setVisibility(View.INVISIBLE);
                mImgHigh.setVisibility(View.INVISIBLE);
                if (powerState != 0) {
                    mLayoutFan.setVisibility(View.VISIBLE);
                }
                mMenuFan.setImageResource(R.drawable.ic_fan_on);
                if (mDeviceStatusView != null) {
                    mDeviceStatusView.setBindDeviceMode("Low", true);
                }
                break;
            default:
                mLayoutFan.setVisibility(View.GONE);
                mMenuFan.setImageResource(R.drawable.ic_fan_off);
                break;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDeviceStatusView != null) {
                    mDeviceStatusView.bindDevice(device);
                }
            }
        }, 5000);
    }

    @Override
    public void timeFinish() {
        // Hides the duration text and resets the timer icon together, undoing updateGUI.
        mTextDuration.setVisibility(View.GONE);
        mMenuTimer.setImageResource(R.drawable.ic_time_off);
    }

    @Override
    public void setTextDuration(SpannableString text) {

        mTextDuration.setText(text);
    }

    /**
     * true shows the panel and its line, hides the bottom line and turns both arrows 180 degrees;
     * false reverses all of that.
     */
    public void hideHumTep(boolean visible) {
        if (visible) {
            mLayoutTempHum.setVisibility(View.VISIBLE);
            mAirQualityLine.setVisibility(View.VISIBLE);
            if (currentLocation != null) {
                mImgwarning.setVisibility(View.GONE);
            } else {
                mImgwarning.setVisibility(View.GONE);
            }
            mLinebot.setVisibility(View.GONE);
            mImgArrowLeft.setRotation(180);
            mImgArrowRight.setRotation(180);
        } else {
            mLayoutTempHum.setVisibility(View.GONE);
            mAirQualityLine.setVisibility(View.GONE);
            mImgwarning.setVisibility(View.GONE);
            mLinebot.setVisibility(View.VISIBLE);
            mImgArrowLeft.setRotation(0);
            mImgArrowRight.setRotation(0);

        }
    }

    /**
     * The PM2.5 value must be an integer string, because Integer.parseInt throws
     * NumberFormatException otherwise (for example on "12.5"); it becomes a status text through
     * SettingUtils. Humidity and temperature are optional and hidden when absent. Null data hides
     * both and shows "--".
     */
    @Override
    public void updateAirPollutionInfo(AirPollutionData airPollutionData) {
        if (getView() == null) {
            return;
        }

        if (airPollutionData != null) {
            int pm25 = Integer.parseInt(airPollutionData.getIaqi().getPm_25().getPm25());
            String airQuality = SettingUtils.getAirQualityStatusFromBaqi(pm25);
            if (mAirQualityText != null) {
                mAirQualityText.setText(airQuality);
            }

             if (airPollutionData.getIaqi().getHumidity() != null) {
                float humidity = Float.parseFloat(airPollutionData.getIaqi().getHumidity().getHumidity());
                String humidityFormatted = AppUtils.getHumidityFormatted(humidity);
                 mHumidityText.setVisibility(View.VISIBLE);
                 mHumidityText.setText(humidityFormatted);
             }else{
                 mHumidityText.setVisibility(View.GONE);
             }
            if (airPollutionData.getIaqi().getTemp() != null) {
                float temp = Float.parseFloat(airPollutionData.getIaqi().getTemp().getTemp());
                String temperatureFormatted = AppUtils.getTemperatureFormatted(temp);
                mTemperatureText.setVisibility(View.VISIBLE);
                mTemperatureText.setText(temperatureFormatted);
            }else{
                mTemperatureText.setVisibility(View.GONE);
            }
        } else {
            if(mTemperatureText != null){
                mTemperatureText.setVisibility(View.GONE);
            }
            if(mHumidityText != null){
                mHumidityText.setVisibility(View.GONE);
            }

            if (mAirQualityText != null) {
                mAirQualityText.setText("--");
            }

        }
    }

    @Override
    public void updateCleaning(int valueSend) {
        // The presenter is passed along with the value so the status view can act through it.
        mDeviceStatusView.setModeCleaning(valueSend, presenter);
    }

    /**
     * Stores the readings on the device as a PsiInfo. With power 0 it hides the status layout,
     * otherwise it redraws from the device, and it marks cleaning when value is 1. Only state 0
     * schedules the next poll, 20000 ms later; any other state stops polling until something else
     * schedules a load.
     */
    @Override
    public void updateStatusAP(float temp, float humidity, float ppm, float pmi, String connectionInfo, int power, int value, int fan, int state) {
        showLoading(false);
        if (device != null) {
            PsiInfo info = new PsiInfo();
            info.setTemperature(temp);
            info.setHumidity(humidity);
            info.setPpm(ppm);
            info.setPmi(pmi);
            device.setPsiInfo(info);

            if (power == 0) {
                mDeviceStatusView.setLayoutStatusDevice(false);
            } else {
                mDeviceStatusView.bindDevice(device);
            }

            if (value == 1) {
                mDeviceStatusView.setModeCleaning(value, presenter);
            }
        }
        if (state == 0) {
            deviceInfoLoader.scheduleLoad(20000);
        }
    }

    @Override
    public void getMQTTFailed() {
        // Retries in 20 s. scheduleLoad replaces any queued load, so retries never stack.
        deviceInfoLoader.scheduleLoad(20000);
        showToast(AndroidApplication.getStringResource(R.string.view_sdcard_load_device_info_error));
    }

    @Override
    public void setTimeSuccess() {
        // Reloads the device info so the new timer state is shown.
        presenter.getCamInfo();
    }

    @Override
    public void setTimeFailed() {
        showToast(AndroidApplication.getStringResource(R.string.sleep_set_timer_failed));
    }

    /**
     * Removes whatever currently sits in the showcase container, whether a timer dialog or a
     * confirmation dialog. commitAllowingStateLoss lets this run even after state has been saved.
     */
    public void closeDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_showcase_dashboard_container);
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void loadTimer(Device device, int timeRemaining, int camMode) {

        // The dialog replaces any fragment already in the container. Confirming reloads the device
        // info, and onStop stops the presenter's timer.
        CustomTimerDialogFragment dialogFragment = CustomTimerDialogFragment.newInstance(device, timeRemaining, camMode);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_showcase_dashboard_container, dialogFragment, "DashboardShowcaseFrag");
        transaction.commitAllowingStateLoss();
        dialogFragment.setConfirmDialogListener(new CustomTimerDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancel() {
                closeDialog();
            }

            @Override
            public void onConfirmClick() {
                presenter.getCamInfo();
                closeDialog();
            }

            // Commits run in order: the remove in closeDialog targets the timer dialog found now,
            // then the replace below adds the yes/no dialog. Answering yes shows the spinner and
            // asks the presenter to convert the chosen mode, type and position.
            @Override
            public void onDuplicate(String mode, int type, int position) {
                closeDialog();
                String contentMessage = AndroidApplication.getStringResource(R.string.mess_timer_dupplicate_lable);
                String confirmLabel = AndroidApplication.getStringResource(R.string.yes_label);
                String cancelLabel = AndroidApplication.getStringResource(R.string.no_label);
                CustomConfigScheduleDialogFragment dialogFragment = CustomConfigScheduleDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.notifications_label),
                        contentMessage, confirmLabel, cancelLabel, false, null);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_showcase_dashboard_container, dialogFragment, "DashboardShowcaseFrag");
                transaction.commitAllowingStateLoss();

                dialogFragment.setConfirmDialogListener(new CustomConfigScheduleDialogFragment.CustomConfirmDialogListener() {
                    @Override
                    public void onCancelClick() {
                        closeDialog();
                    }

                    @Override
                    public void onConfirmClick() {
                        showLoading(true);
                        presenter.convertTime(mode, type, position);
                        closeDialog();
                    }
                });

            }

            @Override
            public void onStop() {
                presenter.stopTimer();
            }
        });
    }

    /**
     * Progress and weather views swap: while loading, the weather view stays INVISIBLE, so the
     * layout keeps its space.
     */
    @Override
    public void showDetectLocationLoading(boolean isShow) {
        if (mDetectLocationLoadingImg != null) {
            mDetectLocationLoadingImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mLocationWeatherView != null) {
            mLocationWeatherView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Needs both the app's permission check and an explicit fine-location check before the system
     * call. With Google Play services the cached fix arrives asynchronously, with a listener tied
     * to the activity; otherwise GPS's last known fix is read synchronously. A found fix is saved
     * as strings and set directly, without validateNewLocation's 50 m check.
     */
    @Override
    public void getLastLocation() {
        if (AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
            if (ContextCompat.checkSelfPermission(AppApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // if app doesn't have permission, then do nothing
                Log.d("Dashboard", "getLastLocation, location permission not granted");
                return;
            }

            // use FusedLocationClient when Google Play services are available
            if (FirebaseUtils.isGooglePlayServicesAvailable(AppApplication.getAppContext())) {
                fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Log.d("Dashboard", "FusedLocationClient get last location, lat: " + location.getLatitude() + ", long: " + location.getLongitude());
                            settingPreferences.putLongtitude(String.valueOf(location.getLongitude()));
                            settingPreferences.putLatitude(String.valueOf(location.getLatitude()));
                            currentLocation = location;
                            refreshLocationWeather();
                        } else {
                            Log.d("Dashboard", "FusedLocationClient get last location, no location found");
                            // No cached fix: updateLocationUi falls back to the saved coordinates
                            // or shows the no-location view.
                            updateLocationUi();
                        }
                    }
                });
            } else {
                LocationManager manager = (LocationManager) AppApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    Log.d("Dashboard", "LocationManager get last location, lat: " + location.getLatitude() + ", long: " + location.getLongitude());
                    settingPreferences.putLongtitude(String.valueOf(location.getLongitude()));
                    settingPreferences.putLatitude(String.valueOf(location.getLatitude()));
                    currentLocation = location;
                    refreshLocationWeather();
                } else {
                    Log.d("Dashboard", "LocationManager get last location, no location found");
                    updateLocationUi();
                }
            }
        } else {
            updateLocationUi();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch acts on the current permission state rather than resultCode, so returning
        // from settings by back still rechecks.
        switch (requestCode) {
            case REQUEST_LOCATION_ENABLED:
                Log.d("Dashboard", "onActivityResult REQUEST_LOCATION_ENABLED, result: " + resultCode);
                // Reuses the stored request type, so the presenter resumes whichever flow asked
                // for the location service.
                presenter.checkLocationService(locationRequestType);
                break;
            case REQUEST_LOCATION_PERMISSION_FOR_SETUP:
                Log.d("Dashboard", "onActivityResult REQUEST_LOCATION_PERMISSION_FOR_SETUP, result: " + resultCode);
                if (AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
                    Log.d("Dashboard", "Location permission granted, start camera setup");
                    startCameraSetup();
                } else {
                    Log.d("Dashboard", "Location permission not granted, request first");
                    requestLocationPermissionRuntime();
                }
                break;
            case REQUEST_LOCATION_PERMISSION_FOR_WEATHER:
                Log.d("Dashboard", "onActivityResult REQUEST_LOCATION_PERMISSION_FOR_WEATHER, result: " + resultCode);
                if (AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
                    Log.d("Dashboard", "Location permission granted, start updating location");
                    // Forcing guarantees the weather refreshes once the first fix after the grant
                    // arrives.
                    forceLocationRefresh();
                } else {
                    Log.d("Dashboard", "Location permission not granted, request first");
                    requestLocationPermissionRuntime();
                }
                break;
            default:
                break;
        }

    }

    private void forceLocationRefresh() {
        forceLocationUpdate = true;
        requestLocationUpdateOnce();
    }

    @Override
    public void requestLocationPermissionRuntime() {
        showLocationPermissionDialog();
    }


    /**
     * Opens the system location settings with REQUEST_LOCATION_ENABLED, which onActivityResult
     * handles on return. isAdded() guards startActivityForResult, which throws on a fragment no
     * longer attached.
     */
    @Override
    public void requestLocationEnabled() {
        String setting = AndroidApplication.getStringResource(R.string.setting_label);
        String cancel = AndroidApplication.getStringResource(R.string.cancel_label);
        String errorMsg = AndroidApplication.getStringResource(R.string.location_permission_required_msg,
                CameraUtils.getCameraModelNameByBrand());

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(errorMsg)
                .setPositiveButton(setting, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (isAdded()) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, REQUEST_LOCATION_ENABLED);
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        Dialog alertDialog = builder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Needs the location service on and fine permission granted. With Google Play services it
     * requests high-accuracy updates; locationCallback removes itself after the first result, so
     * only one fix is used, and a null looper delivers on the calling thread. Otherwise it asks
     * LocationManager for a single GPS update.
     */
    @Override
    public void requestLocationUpdateOnce() {
        boolean hasLocationService = AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext());
        boolean canGetLocation = hasLocationService && ContextCompat.checkSelfPermission(AppApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (canGetLocation) {
            if (FirebaseUtils.isGooglePlayServicesAvailable(AppApplication.getAppContext())) {
                Log.d("Dashboard", "FusedLocationClient request location update once");
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            } else {
                Log.d("Dashboard", "LocationManager request location update once");
                LocationManager manager = (LocationManager) AppApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
            }
        } else {
            // When no fix can be requested, the force flag is dropped and the existing fix, if
            // any, is redrawn.
            Log.d("Dashboard", hasLocationService ? "Request location update once, permission denied" : "Request location update once, location not enabled");
            // reset force update flag if we cannot get device's location
            forceLocationUpdate = false;
            if (currentLocation != null) {
                refreshLocationWeather();
            }
        }
    }

    /**
     * Replaces currentLocation with every non-null fix, but refreshes the weather only when forced
     * or when the fix moved more than 50 m. Example: three fixes each 30 m further along never
     * refresh, even after 90 m in total, because each is measured from the one before.
     */
    private void validateNewLocation(Location location) {
        if (location != null) {
            // check whether location is changed or not
            // if location is changed much since last update, or location is never updated
            // then make weather request
            boolean locationChanged = true;
            if (currentLocation != null) {
                // if distance is too much then only refresh weather
                float distance = location.distanceTo(currentLocation);
                // A distance of exactly 50 m counts as unchanged.
                if (!(distance > 50)) {
                    Log.d("Dashboard", "Location is not changed, distance in meters: " + distance);
                    locationChanged = false;
                }
            }

            Log.d("Dashboard", "validateNewLocation, lat: " + location.getLatitude() + ", long: " + location.getLongitude() +
                    ", locationChanged? " + locationChanged + ", forceUpdate? " + forceLocationUpdate);
            currentLocation = location;
            if (forceLocationUpdate || locationChanged) {
                // reset flag
                forceLocationUpdate = false;
                refreshLocationWeather();
            }
        } else {
            // if location = null then reset flag to prevent next update
            forceLocationUpdate = false;
        }
    }

    /**
     * Removes itself on the first result so a continuous request acts as a one-shot. A null result
     * only clears the force flag.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                forceLocationUpdate = false;
                return;
            }

            fusedLocationClient.removeLocationUpdates(this);
            Location location = locationResult.getLastLocation();
            validateNewLocation(location);
        }
    };

    /**
     * Used by requestSingleUpdate, so onLocationChanged fires at most once per request; the status
     * callbacks only log.
     */
    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            validateNewLocation(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("Dashboard", "onStatusChanged");
        }

        public void onProviderEnabled(String provider) {
            Log.d("Dashboard", "onProviderEnabled");
        }

        public void onProviderDisabled(String provider) {
            Log.d("Dashboard", "onProviderDisabled");
        }
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }


    /**
     * Runs device loads off the main thread. The fragment is held weakly so queued messages don't
     * keep it alive after destruction, which is why a cast is needed on each get().
     */
    private static class DeviceInfoLoaderThread extends HandlerThread {
        private static final int LOAD_DEVICE_INFO = 5;
        private WeakReference fragmentRef;
        private Handler handler;

        public DeviceInfoLoaderThread(DashboardFragment fragment) {
            super(DeviceInfoLoaderThread.class.getSimpleName());
            fragmentRef = new WeakReference(fragment);
        }

        /**
         * Removing first keeps at most one load queued. Example: scheduleLoad(20000) then
         * scheduleLoad(0) leaves only the immediate load. createHandler must have run first, or
         * handler is null.
         */
        public void scheduleLoad(long delayInMs) {
            handler.removeMessages(LOAD_DEVICE_INFO);
            handler.sendEmptyMessageDelayed(LOAD_DEVICE_INFO, delayInMs);
        }

        /**
         * For tasks to be executed on the HandlerThread created
         */
        public void createHandler() {
            // Bound to this thread's looper, so handleMessage and loadCamInfo run on the
            // background thread.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case LOAD_DEVICE_INFO:
                            Log.d("Dashboard", "Received msg LOAD_DEVICE_INFO");
                            if (fragmentRef.get() != null) {
                                ((DashboardFragment) fragmentRef.get()).loadCamInfo();
                            }
                            break;
                    }
                }
            };
        }

        /**
         * For cancelling on-pending tasks on the thread's looper
         */
        public void cancelPendingLoads() {
            // Null-checked so cancelling works even if createHandler never ran.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
