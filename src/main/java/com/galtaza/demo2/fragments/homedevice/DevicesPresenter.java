/*
 * Drives the device dashboard: it asks for device data by posting events on the event bus, then
 * renders the answer through DevicesView. Returned own and shared devices are merged into
 * deviceMap, keyed by device id, and this map is also read by the expiry checks and by
 * setupCamera. The showingCachedList flag chooses how a result is shown: while it is true, the
 * view only updates the status of the list it already shows; once loadDeviceList has run, it gets
 * a full list. Most other public methods and subscribers post navigation or hint events, or
 * forward error and sharing results to the view.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.CheckToShowSetupScreen;
import com.galtaza.demo2.events.CheckToShowTutorEvent;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.DoCheckDcStatusEvent;
import com.galtaza.demo2.events.DrawAddHintEvent;
import com.galtaza.demo2.events.DrawPrimarySettingsHintEvent;
import com.galtaza.demo2.events.EventBannerEvent;
import com.galtaza.demo2.events.EventLocationTutorialEvent;
import com.galtaza.demo2.events.EventSensorPairingEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.PreviewInMobileNetworkChangeEvent;
import com.galtaza.demo2.events.ReloadAccountSettingItemsEvent;
import com.galtaza.demo2.events.RequestMorePermissionEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShareDeviceEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.SharedDeviceRemovedEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowTutorEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.show.ShowConnectionPlanExpireEvent;
import com.galtaza.demo2.events.show.ShowDashboardAdditionalTipsEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowSharingDevicesEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.p2p.P2pServiceHelper;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DevicesPresenter extends EventListeningPresenter<DevicesView> {
    /**
     * Holds the latest info from DevicesInfoReturnEvent and is null until a non-null one arrives;
     * setupCamera reads the device limit from it.
     */
    private UserDevicesInfo userDevicesInfo;
    /**
     * Keys are device ids, so each id is stored once and a later put replaces an earlier device
     * with the same id. ConcurrentHashMap does not keep insertion order, so lists built from
     * values() come in no fixed order.
     */
    private ConcurrentMap deviceMap = new ConcurrentHashMap();
    /**
     * Starts true and only loadDeviceList sets it false; loadDeviceListBackground leaves it
     * unchanged.
     */
    private boolean showingCachedList = true;
    private final boolean forceRefresh = false;
    private SettingPreferences settingPreferences;

    public DevicesPresenter() {
        settingPreferences = new SettingPreferences();
    }

    /**
     * Null lists are ignored and devices with a null or empty id are skipped, since the id is the
     * map key; the map is not cleared first, so new entries are merged into existing ones.
     */
    private synchronized void addDevicesToMap(List<Device> deviceList) {
        if (deviceList == null) {
            return;
        }
        for (Device device : deviceList) {
            if (TextUtils.isEmpty(device.getDeviceId()))
                continue;
            deviceMap.put(device.getDeviceId(), device);
        }
    }

    /**
     * Clears first, so afterwards the map holds exactly the devices in the given list that have a
     * non-empty id; a null or empty list leaves it empty.
     */
    private void resetAndAddDevices(List<Device> deviceList) {
        clearDeviceMap();
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }
        for (Device device : deviceList) {
            if (TextUtils.isEmpty(device.getDeviceId()))
                continue;
            deviceMap.put(device.getDeviceId(), device);
        }
    }

    /**
     * Show an expire-soon dialog for devices whose connection plan is about to expire.
     */
    private void showExpiringPlanDialogs() {
        // Iterates over a copy of the values, so the map can change during the loop without
        // affecting it.
        List<Device> devices = new ArrayList<>(deviceMap.values());
        for (Device device : devices) {
            // Devices for which isConnectedCamera returns true get no expiry dialog.
            if (device.isConnectedCamera()) {
                continue;
            }

            // Trial plans and paid plans use different show-rules, but both lead to the same
            // expire-soon dialog.
            if (CameraUtils.isConnectionPlanTrial(device)) {
                if (CameraUtils.shouldShowConnectivityTrialExpireSoonDialog(device)) {
                    showConnectivityExpireSoonDialog(device);
                }
            } else {
                if (CameraUtils.shouldShowConnectivityExpireSoonDialog(device)) {
                    showConnectivityExpireSoonDialog(device);
                }
            }
        }
    }

    private synchronized void clearDeviceMap() {
        deviceMap.clear();
    }

    /**
     * A null or empty list clears both cached device data and the cached order, shows the empty
     * state and posts ReloadAccountSettingItemsEvent; the loading indicator is hidden in both
     * branches.
     */
    private void renderDeviceList(List<Device> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            CacheManager.clearDevices();
            CacheManager.clearOrderList();

            if (view != null) {
                view.updateEmptyDeviceList();
            }

            post(new ReloadAccountSettingItemsEvent());

        } else {
            if (view != null) {
                view.showDeviceList(deviceList);
            }
        }

        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * Handles an empty list the same way as renderDeviceList, but a non-empty list only refreshes
     * the status of the list already on screen.
     */
    private void renderCachedStatus(List<Device> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            CacheManager.clearDevices();
            CacheManager.clearOrderList();

            if (view != null) {
                view.updateEmptyDeviceList();
            }

            post(new ReloadAccountSettingItemsEvent());
        } else {
            if (view != null) {
                view.updateStatusOfCachedDeviceList(deviceList);
            }
        }

        if (view != null) {
            view.showLoading(false);
        }
    }

    public void cacheDeviceListAsync(final List<Device> deviceList) {
        // Saving runs on a new thread at minimum priority so the write does not block the caller;
        // a null or empty list saves nothing and posts nothing.
        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                if (deviceList != null && deviceList.size() > 0) {
                    CacheManager.saveKodakDevices(deviceList);

                    // The reload event is posted from the main looper, not from the worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override public void run() {
                            post(new ReloadAccountSettingItemsEvent());
                        }
                    });
                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * A non-empty list saves the order and replaces the map contents; an empty or null list clears
     * both the cached order and the map.
     */
    public synchronized void cacheOrderList(List<Device> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            CacheManager.saveKodakOrderList(deviceList);
            resetAndAddDevices(deviceList);
        } else {
            CacheManager.clearOrderList();
            clearDeviceMap();
        }
    }

    public void checkAdditionalTipsPattern() {
        SettingPreferences preferences = new SettingPreferences();
        // The flag is reset before the tips are posted, so one started pattern shows the tips only
        // once.
        if (preferences.isDashboardAdditionalTipsPatternStarted()) {
            preferences.putDashboardAdditionalTipsPatternStarted(false);
            showAdditionalTips();
        }
    }

    public void checkDataCenterStatus() {
        if (view != null) {
            // The check is only requested while a view is attached.
            post(new DoCheckDcStatusEvent());
        }
    }

    public void checkLocationPermission() {
        // Missing permission leads to a runtime request; granted permission starts camera setup at
        // once.
        if (!AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
            Log.d("DevicesPresenter", "Location permission not granted, request first");

            if (view != null) {
                view.requestLocationPermissionRuntime();
            }
        } else {
            Log.d("DevicesPresenter", "Location permission granted, start camera setup");

            if (view != null) {
                view.startCameraSetup();
            }
        }
    }

    public void checkLocationService() {
        // When location permission is not needed, setup starts directly, without checking the
        // location service.
        if (AndroidFrameworkUtils.needLocationPermission()) {
            boolean enabled = AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext());
            Log.d("DevicesPresenter", "Check location service, isEnabled? " + enabled);

            if (enabled) {
                checkLocationPermission();
            } else {
                // show dialog to request user enable location service
                if (view != null) {
                    view.requestLocationEnabled();
                }
            }
        } else {
            // start pairing
            if (view != null) {
                view.startCameraSetup();
            }
        }
    }

    /**
     * Start the p2p service with an empty device list.
     */
    public void clearP2pServiceDevices() {
        // Starting the service with an empty list leaves it with no devices; the result is only
        // logged.
        ArrayList serviceDevices = new ArrayList<>();
        boolean done = P2pServiceHelper.startP2pService(AppApplication.getAppContext(), serviceDevices);

        Log.d("DevicesPresenter", "Clear p2p service devices success? " + done);
    }

    public void drawAddHint(Rect rect) {
        // Hint and tutorial events are posted sticky, so a subscriber that registers later still
        // gets the latest one.
        postSticky(new DrawAddHintEvent(rect));
    }

    public void drawBanner(String path) {
        EventBannerEvent eventBannerEvent = new EventBannerEvent();
        eventBannerEvent.setPath(path);
        postSticky(eventBannerEvent);

    }

    public void drawPairingSensor(int[] pairingArray) {
        EventSensorPairingEvent eventSensorPairingEvent = new EventSensorPairingEvent();
        eventSensorPairingEvent.setPairingArray(pairingArray);
        postSticky(eventSensorPairingEvent);
    }

    public void drawPrimarySettingHint(Rect rect) {
        postSticky(new DrawPrimarySettingsHintEvent(rect));
    }

    public void drawViewSetting(int[] viewCameraArray) {
        EventLocationTutorialEvent eventOpenDemo = new EventLocationTutorialEvent();
        eventOpenDemo.setViewCameraArray(viewCameraArray);
        postSticky(eventOpenDemo);
    }

    /**
     * Clear the current devices and request the device list, if an access token is available.
     */
    public void loadDeviceList() {

        // The map is cleared before the token check, so it is empty even when the method returns
        // early without a token.
        clearDeviceMap();

        if (!ServiceGenerator.hasAccessToken()) {
            Log.e("DevicesPresenter", "Service generator does not has accessToken.");
            return;
        }

        if (view != null) {
            // show loading
            view.showLoading(true);
        }
        // The answer arrives as DevicesInfoReturnEvent and is handled by the matching onEvent
        // below.
        post(new DevicesInfoDoLoadEvent());

        // do not show cached device list anymore
        showingCachedList = false;
    }

    public void loadDeviceListBackground() {

        // Unlike loadDeviceList there is no token check, and showingCachedList is not changed, so
        // while the cached list is still shown the result only updates its status.
        clearDeviceMap();
        if (view != null) {
            // show loading
            view.showLoading(true);
        }
        post(new DevicesInfoDoLoadEvent());
    }

    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event) {
        // The loading indicator is hidden before the result is checked, so it goes away even when
        // no data came back.
        if (view != null) {
            view.showLoading(false);
        }

        userDevicesInfo = event.getUserDevicesInfo();
        if (userDevicesInfo != null) {
            // The map is rebuilt from own devices first and then shared ones, so a shared entry
            // replaces an own entry with the same id; for example own [A, B] and shared [B2 with
            // B's id] give {A, B2}.
            clearDeviceMap();
            addDevicesToMap(userDevicesInfo.getOwnDevices());
            addDevicesToMap(userDevicesInfo.getShareDevices());
            ArrayList<Device> deviceList = new ArrayList(deviceMap.values());

            if (!showingCachedList) {
                renderDeviceList(deviceList);
            } else {
                renderCachedStatus(deviceList);
            }

            // Expiry dialogs are only checked for data that came from the server, not for the
            // cache fallback below.
            showExpiringPlanDialogs();
        } else {
            // With no info, the locally cached devices are merged into the map without clearing
            // it; the load methods cleared it before the request.
            addDevicesToMap(CacheManager.loadKodakDevices());
            ArrayList<Device> deviceList = new ArrayList(deviceMap.values());
            if (!showingCachedList) {
                renderDeviceList(deviceList);
            } else {
                renderCachedStatus(deviceList);
            }
        }
    }

    public void requestMorePermissionsForDoorbell() {
        post(new RequestMorePermissionEvent());
    }

    /**
     * Prepare the setup preferences and show the setup welcome screen, unless the device limit is reached.
     */
    public synchronized void setupCamera() {
        // When the limit is reached only the limit dialog is shown; no preferences are written and
        // the welcome screen is not posted.
        if (userDevicesInfo != null && userDevicesInfo.deviceLimitReached()) {
            if (view != null) {
                view.showDeviceLimitReached(userDevicesInfo.getMaxDeviceNo());
            }
        } else {

            SetupWifiPreferences wifiPreferences = new SetupWifiPreferences();
            TrackingWifiPreferences trackingPreferences = new TrackingWifiPreferences();
            // Setup Wi-Fi preferences are seeded from the tracked Wi-Fi preferences before each
            // setup.
            wifiPreferences.copyFromTrackingPrefs(trackingPreferences);

            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
            // Each new setup starts its pairing failure count at zero.
            setupCameraPreferences.setPairFailCount(0);
            boolean foundExistBabyMonitor = false;
            boolean foundSupportedRangeExtenderDevice = false;

            if (deviceMap != null) {
                List<Device> deviceList = new ArrayList<>(deviceMap.values());

                if (!deviceList.isEmpty()) {
                    for (Device device : deviceList) {
                        // Only the user's own devices are used; shared devices are skipped.
                        if (!CameraUtils.isOwnDevice(device)) {
                            continue;
                        }

                        // Only the first matching device is saved, because the flag blocks any
                        // later ones.
                        if (DeviceCap.isCherishDevice(device.getDeviceId()) && !foundExistBabyMonitor) {
                            Log.d("DevicesPresenter", "Found exist baby monitor, deviceId: " + device.getDeviceId()
                                    + ", name: " + device.getName() + ", ssid: " + device.getRouter_ssid());

                            setupCameraPreferences.saveExistingBabyMonitorInfo(device);
                            foundExistBabyMonitor = true;
                        }

                        // An empty version string is passed when the device has no firmware
                        // object.
                        String fwVersion = "";
                        if (device.getFirmware() != null) {
                            fwVersion = device.getFirmware().getVersion();
                        }

                        String puVersion = "";
                        if (device.getPuFirmware() != null) {
                            puVersion = device.getPuFirmware().getVersion();
                        }

                        // A device counts only when both its main firmware and its PU firmware
                        // support range extending.
                        if (DeviceCap.supportRangeExtender(device.getDeviceId(), fwVersion)
                                && DeviceCap.doesPuSupportRangeExtender(puVersion)) {
                            if (!foundSupportedRangeExtenderDevice) {
                                Log.d("DevicesPresenter", "Found supported range extender device, deviceId: "
                                        + device.getDeviceId() + ", name: " + device.getName() + ", fw version: " + fwVersion
                                        + ", pu version: " + puVersion);

                                foundSupportedRangeExtenderDevice = true;
                            }
                        }

                        // Stops scanning once both facts are known, since the rest of the list
                        // cannot change either flag.
                        if (foundExistBabyMonitor && foundSupportedRangeExtenderDevice) {
                            break;
                        }
                    }
                }
            }

            // Clears baby monitor info left by an earlier setup when none is found now.
            if (!foundExistBabyMonitor) {
                setupCameraPreferences.clearExistingBabyMonitorInfo();
            }

            setupCameraPreferences.putHasRangeExtenderSupportedCam(foundSupportedRangeExtenderDevice);
            // Posted after all preferences are written, so the setup screens read the values just
            // saved.
            post(new ShowSetupWelcomeEvent());
        }
    }

    public void shareDevice(String deviceId, String email) {
        post(new ShareDeviceEvent(deviceId, email));
    }

    public void showAdditionalTips() {
        post(new ShowDashboardAdditionalTipsEvent());
    }

    public void showConnectivityExpireSoonDialog(Device device) {
        // The expiry string is parsed with a UTC timestamp pattern and shown as a long month-name
        // date; if parsing returns null, no dialog is posted.
        Calendar cal = CalendarUtils.getDateWithStringFormat(device.getConnectionPlanExpiryDate(),
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        if (cal != null) {
            String msg = AndroidApplication.getStringResource(R.string.connection_plan_near_expire_msg, device.getName(),
                    CalendarUtils.showDateWithStringFormat(cal, "MMMM dd, yyyy"));

            // The expire-soon dialog is posted without a title.
            showExpireMessageOnDashboard(null, msg);
        }
    }

    public void showConnectivityExpiredDialog(Device device) {
        Log.d("DevicesPresenter", "Device connection plan is expired, don't start live streaming");

        String trialTitle = AndroidApplication.getStringResource(R.string.connection_trial_expired_title);
        // Trial plans get the trial-expired title; all other plans get the generic expired title.
        String title =
                CameraUtils.isConnectionPlanTrial(device) ? trialTitle : AndroidApplication.getStringResource(R.string.connection_expired_title);
        String msg = AndroidApplication.getStringResource(R.string.connection_plan_expire_msg, device.getName());

        showExpireMessageOnDashboard(title, msg);
    }

    public void showDetail(Device device) {
        // The last two arguments are always null and an empty string for this dashboard entry
        // point.
        post(new ShowDeviceInnerEvent(device, null, ""));
    }

    public void showDeviceSetting(Device device, boolean highlightMotionDetection) {
        post(new ShowDeviceSettingEvent(device, highlightMotionDetection));
    }

    /**
     * Show a popup dialog on dashboard screen.
     */
    public void showExpireMessageOnDashboard(String title, String message) {
        // Both expiry dialogs go through here; the title may be null, as with the expire-soon
        // message.
        post(new ShowConnectionPlanExpireEvent(title, message));
    }

    public void showSharingDevices() {
        post(new ShowSharingDevicesEvent());
    }

    public void showTutor(boolean allowForceShow) {
        post(new ShowTutorEvent(allowForceShow));
    }

    @Subscribe
    public void onEvent(ShareDeviceReturnEvent event) {
        if (view != null) {
            view.onShareSuccess();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(UserDoLoadInfoReturnEvent userInfoEvent) {
        // Sticky, so the last user info event is delivered when this presenter registers; events
        // without user info are ignored.
        if (userInfoEvent.getUserInfo() != null) {
            if (view != null) {
                view.loadUserInfoSuccess(userInfoEvent.getUserInfo());
            }
        }
    }

    @Subscribe
    public void onEvent(CheckToShowTutorEvent event) {
        // The force-show flag from the event is passed to the view, which decides whether to show
        // the tutorial.
        view.checkToShowTutor(event.isAllowForceShowTutor());
    }

    @Subscribe
    public void onEvent(CheckToShowSetupScreen event) {
        // Setup only continues after the view has checked the network connection.
        view.checkConnectToValidNetworkBeforeSetup();
    }

    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.showLoading(false);
        }
    }

    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null) {
            view.showLoading(false);

            // Being online means the request reached a working network and failed anyway, so the
            // data center status is checked; otherwise a no-network event is posted. Nothing
            // happens while no view is attached.
            if (NetworkUtils.isOnline()) {
                // network connected, so check the DC status
                Log.d("DevicesPresenter", "On network error -> check DC status");
                checkDataCenterStatus();
            } else {
                // network not available
                post(new ShowNoNetworkEvent());
            }
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            view.showLoading(false);

            // on server error, DC service may be down, check here
            Log.d("DevicesPresenter", "On server error -> check DC status");
            // Any server error triggers a data center status check, but only while a view is
            // attached.
            checkDataCenterStatus();
        }
    }

    @Subscribe
    public void onEvent(PreviewInMobileNetworkChangeEvent event) {
        if (view != null) {
            boolean previewEnabled = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
            boolean usingMobileNetwork = NetworkUtils.isConnectedWithMobileNetwork();
            Log.d("DevicesPresenter", "Received PreviewInMobileNetworkChangeEvent, previewEnabled? " + previewEnabled
                    + ", connectedMobileNetwork? " + usingMobileNetwork);

            // Reloads only when preview is enabled and the device is on mobile data;
            // loadDeviceList also ends the cached-list mode.
            if (previewEnabled && usingMobileNetwork) {
                loadDeviceList();
            }
        }
    }

    /**
     * Runs on the main thread because it touches the view through loadDeviceListBackground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull SharedDeviceRemovedEvent event) {
        List<String> deviceIdRemoveList = event.getDeviceRemovedList();

        // A null or empty removal list causes no reload.
        if (deviceIdRemoveList != null && !deviceIdRemoveList.isEmpty()) {
            Log.d("DevicesPresenter", "Receive share device removed in dashboard, reload device list");
            loadDeviceListBackground();
        }
    }
}
