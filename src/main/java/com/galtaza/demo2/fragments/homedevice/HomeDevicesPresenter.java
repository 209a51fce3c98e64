/*
 * Keeps the home screen's device list in a concurrent map keyed by device id and pushes snapshots
 * of it to the attached view. loadDeviceList posts a load request, and the reply
 * (DevicesInfoReturnEvent) rebuilds the map from the account's own and shared devices, or from the
 * cache when the reply has no info. It then reapplies the last local-network status, queues
 * plan-expiry notices and refreshes the view. On Wi-Fi, offline cameras are probed with a local IP
 * scan, and matches are marked local and shown again through a main-thread handler. The remaining
 * methods turn UI actions and bus events into further events, view calls and setup preferences.
 * The initialLoad flag decides whether a refresh replaces the shown list or only updates the
 * statuses of the cached one.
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
import com.obdavio.command.core.IpServerDiscoveryStrategy;
import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.IDiscoveryListener;
import com.obdavio.discovery.ScanProfile;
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
import com.galtaza.demo2.events.HidePutHandDashboradEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.PreviewInMobileNetworkChangeEvent;
import com.galtaza.demo2.events.ReloadAccountSettingItemsEvent;
import com.galtaza.demo2.events.RequestMorePermissionEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.SharedDeviceRemovedEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowPutHandDashboradEvent;
import com.galtaza.demo2.events.ShowTutorDashboardAPEvent;
import com.galtaza.demo2.events.ShowTutorEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.show.ShowConnectionPlanExpireEvent;
import com.galtaza.demo2.events.show.ShowDashboardAdditionalTipsEvent;
import com.galtaza.demo2.events.show.ShowDashboardEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthTipsEvent;
import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.device.BabyDevice;
import com.galtaza.demo2.models.device.CameraDevice;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Maintenance;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.p2p.P2pServiceHelper;
import com.utils.DeviceCap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDevicesPresenter extends EventListeningPresenter<HomeDevicesView> {
    private static final String TAG = "HomeDevicesPresenter";

    /**
     * Holds the current devices keyed by device id, and no entry with an empty id is ever stored.
     * ConcurrentHashMap lets discovery and expiry code iterate over it while other methods clear
     * or refill it, without a ConcurrentModificationException.
     */
    private ConcurrentMap<String, SmartDevice> devices = new ConcurrentHashMap<>();
    /**
     * Holds the devices matched by the last discovery pass. clearDevices leaves this map alone, so
     * after a reload mergeLocalStatus can copy inLocal and localIp onto the newly built device
     * objects.
     */
    private ConcurrentMap<String, SmartDevice> localDevices = new ConcurrentHashMap<>();

    /**
     * Holds the last account reply, which a reply without info resets to null. While it is null,
     * setupCamera skips the device-limit check.
     */
    private UserDevicesInfo userDevicesInfo;
    /**
     * Stays true until loadDeviceList or loadCachedDeviceList runs. While it is true,
     * updateDeviceView only updates the statuses of the list already on screen.
     * loadDeviceListBackground leaves the flag unchanged.
     */
    private boolean initialLoad = true;
    /**
     * Bound to the main looper, so discovery results are shown on the UI thread whatever thread
     * delivers them.
     */
    private Handler mainHandler;
    private final boolean localScanEnabled = false;

    public HomeDevicesPresenter() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the main thread. Own devices are added before shared ones, so a shared device with
     * the same id replaces the own entry through put. Local status is merged before the expiry
     * check and the refresh, so the view gets objects that already carry inLocal and localIp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DevicesInfoReturnEvent event) {
        userDevicesInfo = event.getUserDevicesInfo();

        if (userDevicesInfo != null) {
            // The null branch below does not clear. It adds cached devices on top of the map,
            // which loadDeviceList and loadDeviceListBackground have already emptied before
            // posting the request.
            clearDevices();

            addDevices(userDevicesInfo.getOwnDevices());
            addDevices(userDevicesInfo.getShareDevices());

            // SmartDeviceFactory builds fresh objects on every reply, so without this merge every
            // device would lose the local flags found by the previous scan.
            mergeLocalStatus();

            if (userDevicesInfo.getMaintenance() != null) {
                showMaintenance2(userDevicesInfo.getMaintenance());
            }

            // Can post one expiry notice for each device that qualifies, so several notices may
            // follow one reply.
            checkConnectivityExpiry();
        } else {
            addDevices(CacheManager.loadKodakDevices());
        }

        // Runs even when the info is null, so the loading indicator is still hidden. The list is
        // then refilled from the cached devices.
        refreshDeviceStatus();
    }

    /**
     * Empties the map and switches to full-list display before the token check. Without an access
     * token it returns with an empty map and no loading indicator, and no request is posted.
     * Otherwise the reply arrives as DevicesInfoReturnEvent.
     */
    public void loadDeviceList() {
        clearDevices();
        initialLoad = false;

        if (!ServiceGenerator.hasAccessToken()) {
            Log.e(TAG, "Service generator does not has accessToken.");
            return;
        }

        if (view != null) {
            view.showLoading(true);
        }

        post(new DevicesInfoDoLoadEvent());
    }

    /**
     * Unlike loadDeviceList, this has no token check and keeps initialLoad. If the flag is still
     * true, the reply only updates statuses of the shown list instead of replacing it.
     */
    public void loadDeviceListBackground() {
        clearDevices();

        if (view != null) {
            view.showLoading(true);
        }

        post(new DevicesInfoDoLoadEvent());
    }

    /**
     * Synchronized on the presenter, like clearDevices, cacheOrderList and setupCamera, so these
     * calls do not interleave. A null list does nothing. Each Device becomes a SmartDevice through
     * the factory, entries with empty ids are dropped, and a later duplicate id overwrites an
     * earlier one.
     */
    private synchronized void addDevices(List<Device> devices) {
        if (devices == null) {
            return;
        }

        for (Device d : devices) {
            SmartDevice smartDevice = SmartDeviceFactory.createKodakDevice(d);
            if (!TextUtils.isEmpty(smartDevice.getDeviceId())) {
                this.devices.put(smartDevice.getDeviceId(), smartDevice);
            }
        }
    }

    /**
     * Each scan result starts a fresh localDevices map. When the device map is empty, nothing is
     * merged or shown. A null or empty result still leads to a merge and a repost of the full
     * list.
     */
    private void applyLocalDiscovery(ScanProfile[] discoveryResult) {
        localDevices.clear();

        if (!devices.isEmpty()) {
            if (discoveryResult != null && discoveryResult.length > 0) {
                for (ScanProfile scanProfile : discoveryResult) {
                    // Update device status
                    for (SmartDevice smartDevice : devices.values()) {
                        // The MAC match ignores case, so a scanned "AA:BB:CC" matches a stored
                        // "aa:bb:cc". Devices without a stored MAC are never matched.
                        if (smartDevice.getMacAddress() != null
                                && smartDevice.getMacAddress().equalsIgnoreCase(scanProfile.get_MAC())) {
                            smartDevice.setInLocal(true);

                            // If reading the host address fails, the exception is only printed.
                            // The device stays marked local and is still recorded in localDevices.
                            if (scanProfile.get_inetAddress() != null) {
                                try {
                                    smartDevice.setLocalIp(scanProfile.get_inetAddress().getHostAddress());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            localDevices.put(smartDevice.getDeviceId(), smartDevice);
                            // break leaves only the inner loop, so each scan profile marks at most
                            // one device, the first match in map order.
                            break; // found exactly same mac address, update status inLocal
                        }
                    }
                }
            }

            Log.d(TAG, "Update device status after local discovery");

            mergeLocalStatus();

            // The snapshot is taken on this thread before posting, so the main thread shows the
            // list as it stood after this merge.
            final List<SmartDevice> deviceList = new ArrayList<>(devices.values());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This always replaces the whole list, whatever initialLoad says.
                    showDeviceList2(deviceList);
                }
            });
        }
    }

    /**
     * Not synchronized itself. Its only caller, cacheOrderList, holds the presenter lock. Devices
     * with empty ids are skipped, as in addDevices.
     */
    private void replaceDevices(List<SmartDevice> devices) {
        clearDevices();

        if (devices != null && !devices.isEmpty()) {
            for (SmartDevice device : devices) {
                if (!TextUtils.isEmpty(device.getDeviceId())) {
                    this.devices.put(device.getDeviceId(), device);
                }
            }
        }
    }


    /**
     * Works on a snapshot so the map can change during the loop. Devices for which
     * isConnectedCamera is true are skipped. Trial plans and paid plans each use their own
     * "expires soon" rule, and both show the same notice.
     */
    private void checkConnectivityExpiry() {
        List<SmartDevice> deviceList = new ArrayList<>(devices.values());

        for (SmartDevice smartDevice : deviceList) {
            if (!SmartDeviceUtils.isConnectedCamera(smartDevice)) {
                if (SmartDeviceUtils.isConnectionPlanTrial(smartDevice)) {
                    if (SmartDeviceUtils.shouldShowConnectivityTrialExpireSoonDialog(smartDevice)) {
                        showConnectivityExpireSoonDialog(smartDevice);
                    }
                } else {
                    if (SmartDeviceUtils.shouldShowConnectivityExpireSoonDialog(smartDevice)) {
                        showConnectivityExpireSoonDialog(smartDevice);
                    }
                }
            }
        }
    }

    /**
     * The view is updated first, so the list appears before any scan result. Local discovery is
     * started only on a Wi-Fi connection.
     */
    private void refreshDeviceStatus() {
        updateDeviceView();

        if (NetworkUtils.isConnectedWithWifi()) {
            startLocalDiscovery();
        }
    }

    /**
     * Shows the cached devices right away instead of waiting for the server. Like loadDeviceList,
     * it empties the map and returns before showing the loading indicator when there is no access
     * token.
     */
    public void loadCachedDeviceList() {
        clearDevices();
        initialLoad = false;

        if (!ServiceGenerator.hasAccessToken()) {
            Log.e(TAG, "Service generator does not has accessToken.");
            return;
        }

        if (view != null) {
            view.showLoading(true);
        }

        addDevices(CacheManager.loadKodakDevices());
        showCachedDevices();
    }

    private synchronized void clearDevices() {
        this.devices.clear();
    }

    /**
     * The loading indicator is turned on by the caller and hidden again here, straight after the
     * cached list is handed over.
     */
    private void showCachedDevices() {
        final List<SmartDevice> devices = new ArrayList<>(this.devices.values());
        if (view != null) {
            view.showCachedDeviceList(devices);
            view.showLoading(false);
        }
    }

    /**
     * Example: after loadDeviceList, initialLoad is false and the view gets a full list. Before
     * any explicit load, only the statuses of the shown cached list are updated.
     */
    private void updateDeviceView() {
        final List<SmartDevice> devices = new ArrayList<>(this.devices.values());
        if (!initialLoad) {
            showDeviceList2(devices);
        } else {
            updateDeviceStatus(devices);
        }
    }

    private void showMaintenance2(Maintenance maintenance) {
        if (view != null) {
            view.showMaintenance(maintenance);
        }
    }

    /**
     * For a null or empty list, the saved devices and the saved order are wiped, the empty state
     * is shown and account setting items are reloaded. In every case the loading indicator is
     * hidden at the end, even with no view attached for the list itself.
     */
    private void showDeviceList2(List<SmartDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            // clear cache
            CacheManager.clearDevices();
            CacheManager.clearOrderList();

            if (view != null) {
                view.updateEmptyDeviceList();
            }
            post(new ReloadAccountSettingItemsEvent());
        } else {
            if (view != null) {
                ArrayList<SmartDevice> finalList = new ArrayList<>(devices);

                view.showDeviceList(finalList);
            }
        }

        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * Only CameraDevice objects that report offline get a scan profile. Each profile carries the
     * device id and MAC with TLS off, plus the last known IP when there is one. No scan starts
     * when no profile is built.
     */
    private void startLocalDiscovery() {
        List<ScanProfile> localScanProfiles = new ArrayList<>();

        for (SmartDevice smartDevice : new ArrayList<>(devices.values())) {
            if (smartDevice instanceof CameraDevice && !smartDevice.isOnline()) {
                ScanProfile scanProfile = new ScanProfile();
                Log.d(TAG, "Add local discovery device: " + smartDevice.getDeviceId());
                scanProfile.setRegistrationId(smartDevice.getDeviceId());
                scanProfile.set_MAC(smartDevice.getMacAddress());
                scanProfile.setSupportTls(false);

                if (!TextUtils.isEmpty(smartDevice.getLocalIp())) {
                    try {
                        // For an IP literal, getByName parses the address without a name lookup.
                        // If it throws, the profile is still added without an address, and the
                        // scan relies on the MAC alone.
                        scanProfile.setInetAddr(InetAddress.getByName(smartDevice.getLocalIp()));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }


                localScanProfiles.add(scanProfile);
            }
        }

        if (!localScanProfiles.isEmpty()) {
            ScanProfile[] scanProfiles = localScanProfiles.toArray(new ScanProfile[localScanProfiles.size()]);
            // A new strategy object is made on every call. Its listener passes each
            // DiscoveryResult straight to applyLocalDiscovery.
            IpServerDiscoveryStrategy discoveryStrategy =
                    new IpServerDiscoveryStrategy(
                            AppApplication.getAppContext(), new IDiscoveryListener() {
                        @Override
                        public void updateScanResult(DiscoveryResult discoveryResult) {
                            ScanProfile[] discoveryResultProfiles = discoveryResult.getDiscoveryResult();

                            Log.d(TAG, "On local discovery result: " + Arrays.toString(discoveryResultProfiles));

                            applyLocalDiscovery(discoveryResultProfiles);
                        }
                    });

            Log.d(TAG, "Start extra local discovery...");
            discoveryStrategy.startScan(scanProfiles);
        }
    }

    /**
     * Mirrors showDeviceList2, including wiping the cache when the list is empty. The difference
     * is that a non-empty list only updates statuses of the cached list on screen.
     */
    private void updateDeviceStatus(List<SmartDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            // clear cache
            CacheManager.clearDevices();
            CacheManager.clearOrderList();

            if (view != null) {
                view.updateEmptyDeviceList();
            }

            post(new ReloadAccountSettingItemsEvent());
        } else {
            if (view != null) {
                ArrayList<SmartDevice> finalList = new ArrayList<>(devices);

                view.updateStatusOfCachedDeviceList(finalList);
            }
        }

        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * Only devices that wrap a Device response are handled, and any other type is ignored.
     * ApDevice opens the dashboard. Every other type opens the device's inner screen, with null
     * and an empty string as the remaining arguments.
     */
    public void showDetail(SmartDevice device) {
        if (device instanceof KodakGenericDevice) {
            if (device instanceof ApDevice) {
                post(new ShowDashboardEvent(((KodakGenericDevice) device).getDeviceInfo()));

            } else {
                post(new ShowDeviceInnerEvent(((KodakGenericDevice) device).getDeviceInfo(), null, ""));
            }
        }
    }

    public void showAdditionalTips() { //show additionalTips
        post(new ShowDashboardAdditionalTipsEvent());
    }

    public void drawPrimarySettingHint(Rect rect) {
        // Sticky, so a subscriber that registers after this call still receives the last
        // rectangle.
        postSticky(new DrawPrimarySettingsHintEvent(rect));
    }

    /**
     * The array is wrapped in a sticky event, so a late subscriber still receives it.
     */
    public void drawViewSetting(int[] arrayViewSetting) {
        EventLocationTutorialEvent event = new EventLocationTutorialEvent();
        event.setViewCameraArray(arrayViewSetting);
        postSticky(event);
    }

    public void drawAddHint(Rect rect) {
        postSticky(new DrawAddHintEvent(rect));
    }

    /**
     * Only devices that wrap a Device response lead to a settings event.
     */
    public void showDeviceSetting(SmartDevice device, boolean isCurrentUserOwn) {
        if (device instanceof KodakGenericDevice) {
            post(new ShowDeviceSettingEvent(((KodakGenericDevice) device).getDeviceInfo(), isCurrentUserOwn));
        }
    }

    // Saves the device list on a low-priority background thread
    public void cacheDeviceListAsync(final List<SmartDevice> devices) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list skips both the save and the reload event. This means an
                // empty list never overwrites the saved devices from here.
                if (devices != null && devices.size() > 0) {
                    CacheManager.saveDevices(devices);
                    // The save runs on this background thread, and the reload event is posted back
                    // through the main looper once it has finished.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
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
     * A non-empty list becomes the new contents of the in-memory map and is saved as the order
     * list. A null or empty list clears both the map and the saved order. It holds the same lock
     * as addDevices and clearDevices.
     */
    public synchronized void cacheOrderList(List<SmartDevice> devices) {
        if (devices != null && devices.size() > 0) {
            replaceDevices(devices);

            CacheManager.saveOrderList(devices);
        } else {
            clearDevices();
            CacheManager.clearOrderList();
        }
    }

    public void showTutor(boolean isCheckBtnShowTutor) {
        post(new ShowTutorEvent(isCheckBtnShowTutor));
    }

    public void showTutorDashboardAP() {
        post(new ShowTutorDashboardAPEvent());
    }

    @Subscribe
    public void onEvent(ShareDeviceReturnEvent event) {
        if (view != null) {
            view.onShareSuccess();
        }
    }

    @Subscribe(sticky = true)
    public void onEvent(UserDoLoadInfoReturnEvent event) {
        // This handler is sticky, so it also gets a reply posted before registration. A reply
        // without user info is ignored.
        if (event.getUserInfo() != null) {
            if (view != null) {
                view.loadUserInfoSuccess(event.getUserInfo());
            }
        }
    }

    public void showHand() {
        post(new ShowPutHandDashboradEvent());
    }


    public void hideHand() {
        post(new HidePutHandDashboradEvent());
    }

    /**
     * Stores that the hand showcase has been seen before hiding it, so the flag persists even if
     * the hide event has no subscriber.
     */
    public void putHideHand() {
        SettingPreferences settingPreferences = new SettingPreferences();
        settingPreferences.putShowcaseHanDashboardShown(true);
        post((new HidePutHandDashboradEvent()));
    }

    /**
     * Starts the P2P service with an empty device list. The result is only logged.
     */
    public void clearP2pServiceDevices() {
        ArrayList devices = new ArrayList<>();
        boolean success = P2pServiceHelper.startP2pService(AppApplication.getAppContext(), devices);
        Log.d(TAG, "Clear p2p service devices success? " + success);
    }

    /**
     * When the account's device limit is reached, it shows the limit and returns before touching
     * any preference. Otherwise it copies the tracked Wi-Fi settings into the setup settings and
     * resets the pair-fail count to 0. It then scans own, non-shared devices for setup hints and
     * finally opens the setup welcome screen.
     */
    public synchronized void setupCamera() {
        if (userDevicesInfo != null) {
            if (userDevicesInfo.deviceLimitReached()) {
                if (view != null) {
                    view.showDeviceLimitReached(userDevicesInfo.getMaxDeviceNo());
                }
                return;
            }
        }

        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        TrackingWifiPreferences trackingWifiPreferences = new TrackingWifiPreferences();
        setupWifiPreferences.copyFromTrackingPrefs(trackingWifiPreferences);

        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        setupCameraPreferences.setPairFailCount(0);

        boolean hasExistBabyMonitorSaved = false;
        boolean hasExistRangeExtenderSaved = false;

        List<SmartDevice> deviceList;
        if (devices != null && !(deviceList = new ArrayList<>(devices.values())).isEmpty()) {
            for (SmartDevice smartDevice : deviceList) {
                if (smartDevice instanceof KodakGenericDevice) {
                    if (!smartDevice.isShared()) {
                        Device device = ((KodakGenericDevice) smartDevice).getDeviceInfo();

                        // Only the first own baby monitor found is saved as the existing monitor.
                        if (smartDevice instanceof BabyDevice && !hasExistBabyMonitorSaved) {
                            Log.d(TAG, "Found exist baby monitor, deviceId: " + device.getDeviceId() + ", name: " + device.getName()
                                    + ", ssid: " + device.getRouter_ssid());
                            setupCameraPreferences.saveExistingBabyMonitorInfo(device);
                            hasExistBabyMonitorSaved = true;
                        }

                        // A missing firmware or PU firmware is passed to DeviceCap as an empty
                        // version string.
                        String fwVersion = device.getFirmware() != null ?
                                device.getFirmware().getVersion() : "";
                        String puVersion = device.getPuFirmware() != null ?
                                device.getPuFirmware().getVersion() : "";

                        if (DeviceCap.supportRangeExtender(device.getDeviceId(), fwVersion)
                                && DeviceCap.doesPuSupportRangeExtender(puVersion)
                                && !hasExistRangeExtenderSaved) {
                            Log.d(TAG, "Found supported range extender device, deviceId: " + device.getDeviceId() + ", name: " + device.getName()
                                    + ", fw version: " + fwVersion + ", pu version: " + puVersion);

                            hasExistRangeExtenderSaved = true;
                        }

                        // Stop if found full exist devices
                        if (hasExistBabyMonitorSaved && hasExistRangeExtenderSaved) {
                            break;
                        }
                    }
                }
            }
        }

        // With no own baby monitor, earlier saved monitor info is cleared so setup does not use
        // it.
        if (!hasExistBabyMonitorSaved) {
            setupCameraPreferences.clearExistingBabyMonitorInfo();
        }

        setupCameraPreferences.putHasRangeExtenderSupportedCam(hasExistRangeExtenderSaved);

        post(new ShowSetupWelcomeEvent());
    }

    public void requestMorePermissionsForDoorbell() {
        post(new RequestMorePermissionEvent());
    }

    /**
     * When no location permission is needed, setup starts directly. When it is needed, a disabled
     * location service leads to a request to enable it, and an enabled one goes on to the
     * permission check.
     */
    public void checkLocationService() {
        if (AndroidFrameworkUtils.needLocationPermission()) {
            boolean locationEnabled = AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext());
            Log.d(TAG, "Check location service, isEnabled? " + locationEnabled);

            if (locationEnabled) {
                checkLocationPermission();
            } else {
                if (view != null) {
                    view.requestLocationEnabled();
                }
            }
        } else {
            if (view != null) {
                view.startCameraSetup();
            }
        }
    }

    /**
     * With the permission granted, setup starts. Without it, the view asks for it at runtime and
     * setup waits.
     */
    public void checkLocationPermission() {
        if (!AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
            Log.d(TAG, "Location permission not granted, request first");
            if (view != null) {
                view.requestLocationPermissionRuntime();
            }
        } else {
            Log.d(TAG, "Location permission granted, start camera setup");

            if (view != null) {
                view.startCameraSetup();
            }
        }
    }

    /**
     * Trial plans get their own title, and both cases use the same message with the device name
     * filled in.
     */
    public void showConnectivityExpiredDialog(SmartDevice device) {
        Log.d(TAG, "Device connection plan is expired, don't start live streaming");

        String title;
        if (SmartDeviceUtils.isConnectionPlanTrial(device)) {
            title = AndroidApplication.getStringResource(R.string.connection_trial_expired_title);
        } else {
            title = AndroidApplication.getStringResource(R.string.connection_expired_title);
        }

        String message = AndroidApplication.getStringResource(R.string.connection_plan_expire_msg, device.getName());

        showExpireMessageOnDashboard(title, message);
    }

    /**
     * The expiry string must match the pattern below, otherwise endCalendar is null and no notice
     * is posted. The notice has a null title and a message with the device name and the long-form
     * date.
     */
    public void showConnectivityExpireSoonDialog(SmartDevice device) {
        String expireDate = SmartDeviceUtils.getConnectionPlanExpiryDate(device);
        Calendar endCalendar = CalendarUtils.getDateWithStringFormat(expireDate, "yyyy-MM-dd'T'HH:mm:ss'Z'");

        if (endCalendar != null) { // check again for sure
            String displayDate = CalendarUtils.showDateWithStringFormat(endCalendar, "MMMM dd, yyyy");

            String message = AndroidApplication.getStringResource(R.string.connection_plan_near_expire_msg, device.getName(), displayDate);
            String title = null;

            showExpireMessageOnDashboard(title, message);
        }
    }

    public void showExpireMessageOnDashboard(String title, String message) {
        post(new ShowConnectionPlanExpireEvent(title, message));
    }

    /**
     * Posts the tips only when the capability is supported and the preference still asks for them.
     */
    public void checkToShowTwoFactorAuthTips() {
        if (DeviceCap.supportTwoFactorAuth() && new SettingPreferences().getShowTwoFactorAuthTips()) {
            post(new ShowTwoFactorAuthTipsEvent());
        }
    }

    /**
     * The flag is reset before the tips are shown, so one started pattern leads to a single
     * showing.
     */
    public void checkAdditionalTipsPattern() {
        final SettingPreferences settingPreferences = new SettingPreferences();

        boolean isDashboardAdditionalTipsStarted = settingPreferences.isDashboardAdditionalTipsPatternStarted();

        if (isDashboardAdditionalTipsStarted) {
            settingPreferences.putDashboardAdditionalTipsPatternStarted(false);

            showAdditionalTips();
        }
    }

    /**
     * The data-center status check is requested only while a view is attached.
     */
    public void checkDataCenterStatus() {
        if (view != null) {
            post(new DoCheckDcStatusEvent());
        }
    }

    /**
     * The banner path travels in a sticky event, so a subscriber that registers later still
     * receives it.
     */
    public void drawBanner(String banner) {
        EventBannerEvent eventBannerEvent = new EventBannerEvent();

        eventBannerEvent.setPath(banner);
        postSticky(eventBannerEvent);
    }

    @Subscribe
    public void onEvent(CheckToShowTutorEvent event) {
        if (view != null) {
            view.checkToShowTutor(event.isAllowForceShowTutor());
        }
    }

    @Subscribe
    public void onEvent(CheckToShowSetupScreen event) {
        if (view != null) {
            view.checkConnectToValidNetworkBeforeSetup();
        }
    }

    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * With a view attached, the loading indicator is hidden. If the device is still online, the
     * data-center status is checked; if not, the no-network screen is requested.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent networkErrorEvent) {
        if (view != null) {
            view.showLoading(false);

            if (NetworkUtils.isOnline()) {
                Log.d(TAG, "On network error -> check DC status");
                checkDataCenterStatus();
            } else {
                post(new ShowNoNetworkEvent());
            }
        }
    }

    /**
     * Server errors always lead to a data-center status check, but only while a view is attached.
     */
    @Subscribe
    public void onEvent(ServerErrorEvent serverErrorEvent) {
        if (view != null) {
            view.showLoading(false);

            Log.d(TAG, "On server error -> check DC status");
            checkDataCenterStatus();
        }
    }

    /**
     * The list is reloaded only while connected over mobile data with either preview setting on.
     * Example: preview on and Wi-Fi gives no reload, and outdoor preview on with mobile data does.
     */
    @Subscribe
    public void onEvent(final PreviewInMobileNetworkChangeEvent event) {
        if (view != null) {
            boolean isLowBandwidth = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
            boolean isOutdoor = SettingUtils.isPreviewOutdoorSecurityEnabled(AppApplication.getAppContext());
            boolean isInternetOnMobileNetwork = NetworkUtils.isConnectedWithMobileNetwork();

            Log.d(TAG, "Received PreviewInMobileNetworkChangeEvent, previewEnabled? "
                    + isLowBandwidth + ", connectedMobileNetwork? " + isInternetOnMobileNetwork
                    + ", previewOutdoor? " + isOutdoor);

            if ((isLowBandwidth || isOutdoor) && isInternetOnMobileNetwork) {
                loadDeviceList();
            }
        }
    }

    /**
     * Uses the background load, so initialLoad is kept and the token check is skipped. A null or
     * empty id list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull SharedDeviceRemovedEvent event) {
        List<String> sharedDeviceIds = event.getDeviceRemovedList();

        if (sharedDeviceIds != null && !sharedDeviceIds.isEmpty()) {
            Log.d(TAG, "Receive share device removed in dashboard, reload device list");

            loadDeviceListBackground();
        }
    }

    /**
     * Every device with an entry under the same id in localDevices takes that entry's inLocal and
     * localIp. Devices without an entry keep their current values.
     */
    private void mergeLocalStatus() {
        if (devices.values() != null) {
            for (SmartDevice smartDevice : devices.values()) {
                SmartDevice localDevice = localDevices.get(smartDevice.getDeviceId());

                if (localDevice != null) {
                    smartDevice.setInLocal(localDevice.isInLocal());
                    smartDevice.setLocalIp(localDevice.getLocalIp());
                }
            }
        }
    }

}
