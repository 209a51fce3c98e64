/*
 * Runs the offline dashboard. It loads cached devices, scans the local network for the ones that
 * support offline mode, and marks which are reachable. It also tries to return to online mode with
 * a stored refresh token and forwards setup, tutorial and hint requests over the event bus.
 * `offlineDevices` is the shared state: `loadOfflineDevicesFromCache` and `startLocalScanTask`
 * replace it, and the discovery callback updates its entries through `handler`. The online switch
 * is a two-step exchange: `checkOnlineMode` sets `switchingToOnline` and posts a refresh request.
 * Any of the four reply subscribers then reports the outcome and clears the flag. Every view call
 * is guarded because `view` can be null.
 */
package com.galtaza.demo2.fragments.homedevice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.discovery.DiscoveryResult;
import com.obdavio.discovery.IDiscoveryListener;
import com.obdavio.discovery.LocalScanForCameras;
import com.obdavio.discovery.ScanProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.CheckToShowSetupScreen;
import com.galtaza.demo2.events.CheckToShowTutorEvent;
import com.galtaza.demo2.events.DrawAddHintEvent;
import com.galtaza.demo2.events.DrawPrimarySettingsHintEvent;
import com.galtaza.demo2.events.EventBannerEvent;
import com.galtaza.demo2.events.EventLocationTutorialEvent;
import com.galtaza.demo2.events.EventSensorPairingEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.RequestMorePermissionEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowTutorEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenFailedEvent;
import com.galtaza.demo2.events.UserDoOauthRefreshTokenReturnEvent;
import com.galtaza.demo2.events.show.ShowDeviceInnerOfflineEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.persistances.TrackingWifiPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.NetworkUtils;
import com.utils.DeviceCap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DashboardOfflinePresenter extends
        EventListeningPresenter<DashboardOfflineView> {

    private final boolean offlineModeAllowed = false;
    private boolean wifiCheckRunning = false;
    private boolean setupRequested = false;
    private boolean autoScanEnabled = true;
    /**
     * May be null after loading an empty cache. Entries are mutated in place by the scan callback,
     * so the view sees updated objects in the same list.
     */
    private List<OfflineDevice> offlineDevices = new ArrayList<>();
    /**
     * Holds the most recently started scanner; `stopLocalScanTask` stops it but leaves the
     * reference in place.
     */
    private LocalScanForCameras scanner = null;
    /**
     * The no-argument `Handler` binds to the looper of the thread that constructs the presenter,
     * so construction must happen on a thread with a looper, such as the main thread.
     */
    private Handler handler = null;
    /**
     * Set only when a refresh request is actually sent, so error events unrelated to that request
     * do not show a switch failure.
     */
    private boolean switchingToOnline = false;
    /**
     * Called by the scanner. It posts the update of the shared device list and of the view
     * through handler.
     */
    private IDiscoveryListener discoveryListener = new IDiscoveryListener() {
        @Override
        public void updateScanResult(DiscoveryResult discoveryResult) {
            // A null result still posts the update below, so the loading indicator is hidden even
            // when the scan yields nothing.
            final ScanProfile[] profiles = discoveryResult != null ? discoveryResult.getDiscoveryResult() : null;

            if (handler != null) {
                // Posting runs the list and view updates on the handler's thread instead of the
                // thread that called the listener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when the runnable runs, so a list swapped in after the
                        // scan started is the one updated.
                        List<OfflineDevice> devices = offlineDevices;
                        if (profiles != null && profiles.length > 0) {
                            if (devices != null && devices.size() > 0) {
                                // For each scanned profile, the inner loop marks the first cached
                                // device with the same MAC as local and stops. For example,
                                // profiles A and B with devices X (matching A) and Y (matching B)
                                // set X from A, then skip X and set Y from B. Devices that match
                                // no profile keep their previous state.
                                for (ScanProfile profile : profiles) {
                                    Log.d("Mira", "Scan result: " + profile);
                                    for (OfflineDevice offlineDevice : devices) {
                                        // Devices without offline support are forced to not-local
                                        // on every profile pass, whatever was set before.
                                        if (!DeviceCap.doesSupportOfflineMode(offlineDevice.getDeviceId())) {
                                            offlineDevice.setInLocal(false);
                                            continue;
                                        }

                                        // Match the scanned camera to the cached device by MAC address
                                        if (profile.get_MAC().equalsIgnoreCase(NetworkUtils.getMacFromRegId(offlineDevice.getDeviceId()))) {
                                            offlineDevice.setLocalIp(profile.get_inetAddress().getHostAddress());
                                            offlineDevice.setInLocal(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Runs even when nothing matched, so the view always leaves the loading
                        // state after a scan result.
                        if (view != null) {
                            view.showLoading(false);
                            view.updateStatusOfCachedDeviceList(devices);
                        }
                    }
                });
            }
        }
    };

    public DashboardOfflinePresenter() {
        handler = new Handler();
    }

    /**
     * Builds one scan profile per cached device that supports offline mode. Each profile carries
     * the registration id, derived MAC and TLS flag. Returns null, never an empty array, when the
     * input is null or empty or no device qualifies. For example, three devices of which one
     * supports offline mode give an array of length 1.
     */
    private ScanProfile[] buildScanProfiles(List<OfflineDevice> offlineDevices) {
        if (offlineDevices != null && offlineDevices.size() > 0) {
            List<ScanProfile> profiles = new ArrayList<>();
            for (int i = 0; i < offlineDevices.size(); i++) {
                OfflineDevice offlineDevice = offlineDevices.get(i);
                if (DeviceCap.doesSupportOfflineMode(offlineDevice.getDeviceId())) {
                    ScanProfile profile = new ScanProfile();
                    profile.setRegistrationId(offlineDevice.getDeviceId());
                    profile.set_MAC(NetworkUtils.getMacFromRegId(offlineDevice.getDeviceId()));
                    profile.setSupportTls(DeviceCap.supportTls());
                    // A known local IP is added as a hint. If it cannot be resolved, the error is
                    // only printed and the profile is still added without an address.
                    if (!TextUtils.isEmpty(offlineDevice.getLocalIp())) {
                        try {
                            profile.setInetAddr(InetAddress.getByName(offlineDevice.getLocalIp()));
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }

                    profiles.add(profile);
                }
            }
            if (profiles.size() > 0) {
                Log.d("Mira", "Build scan profiles, list size: " + profiles.size());
                return profiles.toArray(new ScanProfile[profiles.size()]);
            } else {
                Log.d("Mira", "Build scan profiles, no cache device support offline mode");
            }
        }

        return null;
    }

    /**
     * The last step before camera setup: with fine location granted, setup starts; otherwise the
     * view is asked to request the permission at runtime.
     */
    public void checkLocationPermission() {
        if (PermissionChecker.checkSelfPermission(AppApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Mira", "Location permission granted, start camera setup");
            if (view != null) {
                view.startCameraSetup();
            }
        } else {
            Log.d("Mira", "Location permission not granted, request first");
            if (view != null) {
                view.requestLocationPermissionRuntime();
            }
        }
    }

    /**
     * Checks run in order: location service, then permission, then setup. When
     * `AndroidFrameworkUtils` reports that location permission is not needed, both checks are
     * skipped and setup starts directly.
     */
    public void checkLocationService() {
        if (AndroidFrameworkUtils.needLocationPermission()) {
            boolean locationServiceEnabled = AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext());
            Log.d("Mira", "Check location service, isEnabled? " + locationServiceEnabled);
            if (locationServiceEnabled) {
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
     * With a stored refresh token, sets the pending-switch flag, shows loading and posts a refresh
     * request. The reply arrives through one of the refresh, network or server subscribers below.
     * Without a token, it goes straight to login.
     */
    public void checkOnlineMode() {
        SettingPreferences preferences = new SettingPreferences();
        String refreshToken = preferences.getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            switchingToOnline = true;
            if (view != null) {
                view.showLoading(true);
            }
            String deviceId = RegisterPushUtils.getDeviceId();
            // Only the refresh token and this device's push id are filled in; the other five
            // arguments are null.
            post(new UserDoOauthRefreshTokenEvent(null, null, null, null, null, refreshToken, deviceId));
        } else {
            Log.d("Mira", "DashboardOffline, No refresh token, direct to login activity");
            if (view != null) {
                view.directToLoginActivity();
            }
        }
    }

    /**
     * Each of the draw methods posts a sticky event, so a subscriber that registers later still
     * receives the most recent value.
     */
    public void drawAddHint(Rect rect) {
        postSticky(new DrawAddHintEvent(rect));
    }

    public void drawBanner(String path) {
        EventBannerEvent eventBannerEvent = new EventBannerEvent();
        eventBannerEvent.setPath(path);
        postSticky(eventBannerEvent);
    }

    public void drawPairingSensor(int i[]) {
        EventSensorPairingEvent event = new EventSensorPairingEvent();
        event.setPairingArray(i);
        postSticky(event);
    }

    public void drawPrimarySettingHint(Rect rect) {
        postSticky(new DrawPrimarySettingsHintEvent(rect));
    }

    public void drawViewSetting(int[] viewSetting) {
        EventLocationTutorialEvent event = new EventLocationTutorialEvent();
        event.setViewCameraArray(viewSetting);
        postSticky(event);
    }

    /**
     * Replaces the shared list with a fresh wrapper per cached device. The result is null, not
     * empty, when the cache has no devices, and that null is passed to the view as is.
     */
    public void loadOfflineDevicesFromCache() {
        List<Device> cacheDevices = CacheManager.loadKodakDevices();
        List<OfflineDevice> offlineDevices = null;
        if (cacheDevices != null && cacheDevices.size() > 0) {
            offlineDevices = new ArrayList<>();
            for (Device device : cacheDevices) {
                offlineDevices.add(new OfflineDevice(device));
            }
        }

        this.offlineDevices = offlineDevices;
        if (view != null) {
            view.showCachedDeviceList(offlineDevices);
        }
    }

    /**
     * Being sticky, this also receives the last user-info result posted before the presenter
     * registered.
     */
    @Subscribe(sticky = true)
    public void onEvent(UserDoLoadInfoReturnEvent userDoLoadInfoReturnEvent) {
        UserInfo userInfo = userDoLoadInfoReturnEvent.getUserInfo();
        if (userInfo != null && view != null) {
            view.loadUserInfoSuccess(userInfo);
        }
    }

    public void requestMorePermissionsForDoorbell() {
        post(new RequestMorePermissionEvent());
    }

    /**
     * Package-private.
     */
    void setupCamera() {
        // Here we need to copy data from tracking vault to setup vault
        SetupWifiPreferences setupPrefs = new SetupWifiPreferences();
        TrackingWifiPreferences trackingPrefs = new TrackingWifiPreferences();
        setupPrefs.copyFromTrackingPrefs(trackingPrefs);

        // Posted after the copy so the setup flow reads the copied Wi-Fi data.
        post(new ShowSetupWelcomeEvent());
    }

    public void showDetail(OfflineDevice device) {
        // The device is passed with a null second argument and an empty third one.
        post(new ShowDeviceInnerOfflineEvent(device, null, ""));
    }

    public void showTutor(boolean withPopupMsgBox) {
        post(new ShowTutorEvent(withPopupMsgBox));
    }

    /**
     * Any previous scan is stopped first, then the shared list is replaced. A scan starts only if
     * at least one device yields a profile. Otherwise the view gets the unchanged list, possibly
     * null, and no loading indicator is shown.
     */
    public void startLocalScanTask(List<OfflineDevice> offlineDevices) {
        Log.d("Mira", "DashboardOffline, start local scan task");
        stopLocalScanTask();
        this.offlineDevices = offlineDevices;
        if (offlineDevices != null && offlineDevices.size() > 0) {
            ScanProfile[] profiles = buildScanProfiles(this.offlineDevices);
            if (profiles != null && profiles.length > 0) {
                if (view != null) {
                    view.showLoading(true);
                }

                // A new scanner is created on each start, and its results arrive through
                // `discoveryListener` above.
                scanner = new LocalScanForCameras(AppApplication.getAppContext(), discoveryListener);
                scanner.startScan(profiles);
            } else {
                if (view != null) {
                    view.updateStatusOfCachedDeviceList(this.offlineDevices);
                }
            }
        } else {
            if (view != null) {
                view.updateStatusOfCachedDeviceList(this.offlineDevices);
            }
        }
    }

    /**
     * Only the latest scanner is stopped; the reference stays set, so repeated calls call
     * `stopScan` on the same object again.
     */
    public void stopLocalScanTask() {
        if (scanner != null) {
            scanner.stopScan();
        }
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

    /**
     * Any feedback message ends the loading state, whatever caused it.
     */
    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * A failure is shown only while a switch is pending. The flag is cleared inside the view
     * check, so when `view` is null it stays set and a later reply still acts on it. The other
     * three reply subscribers follow the same rule.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null) {
            Log.d("Mira", "DashboardOffline, on network error -> cannot switch to online mode");
            if (switchingToOnline) {
                view.showLoading(false);
                view.switchToOnlineModeFailed();
            }
            switchingToOnline = false;
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            Log.d("Mira", "DashboardOffline, on server error -> cannot switch to online mode");
            if (switchingToOnline) {
                view.showLoading(false);
                view.switchToOnlineModeFailed();
            }
            switchingToOnline = false;
        }
    }

    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenFailedEvent event) {
        Log.d("Mira", "DashboardOffline, check online mode failed");
        if (view != null) {
            if (switchingToOnline) {
                view.showLoading(false);
                view.switchToOnlineModeFailed();
            }
            switchingToOnline = false;
        }
    }

    /**
     * On success the view shows a toast, is told the refresh is done, and then moves to the main
     * screen, in that order.
     */
    @Subscribe
    public void onEvent(UserDoOauthRefreshTokenReturnEvent event) {
        Log.d("Mira", "Check online mode success, register push again and switch to online mode now");
        if (view != null) {
            if (switchingToOnline) {
                view.showLoading(false);
                view.showToast(AndroidApplication.getStringResource(R.string.switch_to_online_mode_success_msg));
                view.onRefreshTokenDone();
                view.directToMainActivity();
            }
            switchingToOnline = false;
        }
    }

    public void showDeviceSetting(OfflineDevice offlineDevice, boolean isPrimary) {

    }
}
