/*
 * Records which screen the app currently shows, by the simple class name of its fragment, and lets
 * other code ask whether a given screen or group of screens is current. Setting a screen also
 * reports an analytics label from a static name table and wipes a small key-value store, so data
 * added with addData lives only until the next screen change or releaseScreen. A separate
 * backToCameraList flag is stored alongside and is cleared by neither. One lazily created instance
 * is shared, and the isBackFrom and isDisplaying methods all reduce to comparisons against the
 * single current name.
 */
package com.galtaza.demo2.push.tracker;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galtaza.demo2.dialogs.schedule.ScheduleMotionDialogFragment;
import com.galtaza.demo2.dialogs.sharing.GrantAccessFragment;
import com.galtaza.demo2.dialogs.termofservice.TermsAndConditionsFragment;
import com.galtaza.demo2.fragments.cloudplan.CloudPlanFragment;
import com.galtaza.demo2.fragments.cloudplan.SubscriptionPlanFragment;
import com.galtaza.demo2.fragments.deviceinner.DeviceInnerFragment;
import com.galtaza.demo2.fragments.deviceorder.DeviceOrderFragment;
import com.galtaza.demo2.fragments.devicesetting.DeviceSettingFragment;
import com.galtaza.demo2.fragments.donotdisturb.DoNotDisturbFragment;
import com.galtaza.demo2.fragments.feedback.FeedbackFragment;
import com.galtaza.demo2.fragments.fwupgrade.LocalOtaUpgradingFragment;
import com.galtaza.demo2.fragments.homedevice.DevicesFragment;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.fragments.homeevent.EventFragment;
import com.galtaza.demo2.fragments.localota.LocalOtaDownloadDoneFragment;
import com.galtaza.demo2.fragments.localota.LocalOtaDownloadingFragment;
import com.galtaza.demo2.fragments.localota.LocalOtaUpgradeDoneFragment;
import com.galtaza.demo2.fragments.localota.LocalOtaUpgradeFailedFragment;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradeDoneFragment;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradeFailedFragment;
import com.galtaza.demo2.fragments.localota.RepeaterLocalOtaUpgradingFragment;
import com.galtaza.demo2.fragments.log.download.DownloadCameraLogFragment;
import com.galtaza.demo2.fragments.profile.UserProfileFragment;
import com.galtaza.demo2.fragments.scheduleap.ScheduleFragment;
import com.galtaza.demo2.fragments.setting.AccountSettingFragment;
import com.galtaza.demo2.fragments.setting.SettingFragment;
import com.galtaza.demo2.fragments.setup.camerawifi.CameraWifiFragment;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureBuFragment;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureCameraFragment;
import com.galtaza.demo2.fragments.setup.configcamera.ConfigureRepeaterFragment;
import com.galtaza.demo2.fragments.setup.configwifi.ConfigureWifiFragment;
import com.galtaza.demo2.fragments.setup.fail.RepeaterSetupFailedFragment;
import com.galtaza.demo2.fragments.setup.fail.SetupFailedFragment;
import com.galtaza.demo2.fragments.setup.finish.RepeaterSetupDoneFragment;
import com.galtaza.demo2.fragments.setup.finish.SetupDoneFragment;
import com.galtaza.demo2.fragments.setup.manualwifi.ManualSetWifiFragment;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeDeviceNameFragment;
import com.galtaza.demo2.fragments.setup.rename.SetupChangeRepeaterNameFragment;
import com.galtaza.demo2.fragments.setup.welcome.SetupWelcomeFragment;
import com.galtaza.demo2.fragments.videobrowser.GalleryBrowserFragment;
import com.galtaza.demo2.fragments.videoplayback.VideoPlaybackFragment;
import com.galtaza.demo2.fragments.welcome.AppWelcomeFragment;
import com.galtaza.demo2.fragments.zonedetection.ZoneDetectionFragment;
import com.galtaza.demo2.utils.TrackUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The goal class is check the current screen that is being displayed to handle specially
 */
public class CurrentScreenTracker {

    /**
     * Created once by getInstance; the private constructor keeps it the only instance, so
     * getInstance() inside the query methods returns this same object.
     */
    private static CurrentScreenTracker instance;

    /**
     * Set only through setBackToCameraList; releaseScreen and setCurrentScreenName leave it
     * unchanged.
     */
    private boolean backToCameraList;

    /**
     * Simple class name of the current fragment, set by setCurrentScreenName and reset by
     * releaseScreen.
     */
    private String currentScreenName = "";

    /**
     * Per-screen values, cleared on every screen change, so readers must fetch a value before the
     * screen changes.
     */
    private HashMap data = new HashMap();

    /**
     * Maps fragment simple names to analytics labels; only the screens listed below have a label,
     * and two dashboard fragments share the same one.
     */
    private static Map screenNames = new HashMap();

    static {
        // Keys are simple names, so they match exactly what setCurrentScreenName stores for the
        // same class.
        screenNames.put(DevicesFragment.class.getSimpleName(), "Dashboard");
        screenNames.put(HomeDevicesFragment.class.getSimpleName(), "Dashboard");
        screenNames.put(DeviceInnerFragment.class.getSimpleName(), "Video Screen");
        screenNames.put(EventFragment.class.getSimpleName(), "Timeline");
        screenNames.put(GalleryBrowserFragment.class.getSimpleName(), "Gallery");
        screenNames.put(DeviceSettingFragment.class.getSimpleName(), "Camera Setting");
        screenNames.put(AccountSettingFragment.class.getSimpleName(), "Dashboard Menu");
        screenNames.put(GrantAccessFragment.class.getSimpleName(), "Grant Access Screen");
        screenNames.put(DoNotDisturbFragment.class.getSimpleName(), "Device Notification");
        screenNames.put(SubscriptionPlanFragment.class.getSimpleName(), "Manage Cloud Storage");
        screenNames.put(CloudPlanFragment.class.getSimpleName(), "Storage Plan");
        screenNames.put(DeviceOrderFragment.class.getSimpleName(), "Device Order");
        screenNames.put(FeedbackFragment.class.getSimpleName(), "Report Issue/Feedback");
        screenNames.put(ZoneDetectionFragment.class.getSimpleName(), "Zone Screen");
        screenNames.put(ScheduleMotionDialogFragment.class.getSimpleName(), "Motion Schedule Screen");
        screenNames.put(SettingFragment.class.getSimpleName(), "Setting");
        screenNames.put(UserProfileFragment.class.getSimpleName(), "Profile");
        screenNames.put(VideoPlaybackFragment.class.getSimpleName(), "Video Player");
    }

    private CurrentScreenTracker() {
    }

    private void clearData() {
        data.clear();
    }

    /**
     * Double-checked locking on the class: the first null test skips the lock once the instance
     * exists, and the second stops two threads that both passed it from creating two instances.
     */
    public static CurrentScreenTracker getInstance() {
        if (instance == null) {
            synchronized (CurrentScreenTracker.class) {
                if (instance == null) {
                    instance = new CurrentScreenTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites any earlier value under the same key; a value stored under "data_1" is the one
     * that getData() returns.
     */
    public void addData(String key, Object value) {
        data.put(key, value);
    }

    @Nullable
    public Object getData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return data.get(key);
    }

    /**
     * Like the other isBackFrom methods, this only tests the current name: it is true while the
     * fragment is still recorded as current, so callers must query before the next screen is set.
     */
    public boolean isBackFromCameraWifiScreen() {
        return getInstance().isDisplayingScreen(CameraWifiFragment.class);
    }

    /**
     * True for any of the three configure fragments.
     */
    public boolean isBackFromConfigureCameraScreen() {
        return getInstance().isDisplayingScreen(ConfigureCameraFragment.class)
                || getInstance().isDisplayingScreen(ConfigureRepeaterFragment.class)
                || getInstance().isDisplayingScreen(ConfigureBuFragment.class);
    }

    public boolean isBackFromConfigureWifiScreen() {
        return getInstance().isDisplayingScreen(ConfigureWifiFragment.class);
    }

    /**
     * Calls isDisplayingScreen directly; because the instance is a singleton this gives the same
     * result as the getInstance() form used elsewhere.
     */
    public boolean isBackFromDeviceOrderScreen() {
        return isDisplayingScreen(DeviceOrderFragment.class);
    }

    public boolean isBackFromDownloadingDeviceLogScreen() {
        return getInstance().isDisplayingScreen(DownloadCameraLogFragment.class);
    }

    /**
     * Delegates to isDisplayingLiveScreen, so both report whether DeviceInnerFragment is current.
     */
    public boolean isBackFromLiveScreen() {
        return isDisplayingLiveScreen();
    }

    /**
     * True for any of the eight local update fragments, device and repeater variants alike.
     */
    public boolean isBackFromLocalOta() {
        return getInstance().isDisplayingScreen(LocalOtaDownloadingFragment.class) ||
                getInstance().isDisplayingScreen(LocalOtaDownloadDoneFragment.class) ||
                getInstance().isDisplayingScreen(LocalOtaUpgradingFragment.class) ||
                getInstance().isDisplayingScreen(LocalOtaUpgradeFailedFragment.class) ||
                getInstance().isDisplayingScreen(LocalOtaUpgradeDoneFragment.class) ||
                getInstance().isDisplayingScreen(RepeaterLocalOtaUpgradeFailedFragment.class) ||
                getInstance().isDisplayingScreen(RepeaterLocalOtaUpgradeDoneFragment.class) ||
                getInstance().isDisplayingScreen(RepeaterLocalOtaUpgradingFragment.class);
    }

    public boolean isBackFromManualWifiScreen() {
        return getInstance().isDisplayingScreen(ManualSetWifiFragment.class);
    }

    public boolean isBackFromPairingChangeDeviceNameScreen() {
        return getInstance().isDisplayingScreen(SetupChangeDeviceNameFragment.class) ||
                getInstance().isDisplayingScreen(SetupChangeRepeaterNameFragment.class);
    }

    public boolean isBackFromScheduleScreen() {
        return getInstance().isDisplayingScreen(ScheduleFragment.class);
    }

    public boolean isBackFromSetupDoneScreen() {
        return getInstance().isDisplayingScreen(SetupDoneFragment.class) ||
                getInstance().isDisplayingScreen(RepeaterSetupDoneFragment.class);
    }

    public boolean isBackFromSetupFailedDetailScreen() {
        return getInstance().isDisplayingScreen(SetupFailedFragment.class) ||
                getInstance().isDisplayingScreen(RepeaterSetupFailedFragment.class);
    }

    public boolean isBackFromSetupWelComeScreen() {
        return getInstance().isDisplayingScreen(SetupWelcomeFragment.class);
    }

    public boolean isBackFromTncScreen() {
        return getInstance().isDisplayingScreen(TermsAndConditionsFragment.class);
    }

    public boolean isBackToCameraList() {
        return backToCameraList;
    }

    public boolean isDisplayingAppWelcomeScreen() {
        return getInstance().isDisplayingScreen(AppWelcomeFragment.class);

    }

    public boolean isDisplayingLiveScreen() {
        return getInstance().isDisplayingScreen(DeviceInnerFragment.class);
    }

    /**
     * Compares simple names only, so fragments with the same simple name in different packages
     * count as one screen, and a null class gives false. Example: after
     * setCurrentScreenName(DeviceInnerFragment.class), passing DeviceInnerFragment.class compares
     * "DeviceInnerFragment" with "DeviceInnerFragment" and returns true.
     */
    public boolean isDisplayingScreen(Class clazz) {
        if (clazz != null && !TextUtils.isEmpty(clazz.getSimpleName())) {
            return clazz.getSimpleName().equals(currentScreenName);
        }
        return false;
    }

    /**
     * Combines nine of the screen checks; the camera wifi, manual wifi, schedule, terms, live and
     * app welcome checks are not part of it.
     */
    public boolean mustBeHandledSpecially() {
        return isBackFromSetupFailedDetailScreen()
                || isBackFromSetupWelComeScreen()
                || isBackFromConfigureWifiScreen()
                || isBackFromConfigureCameraScreen()
                || isBackFromPairingChangeDeviceNameScreen()
                || isBackFromSetupDoneScreen()
                || isBackFromDownloadingDeviceLogScreen()
                || isBackFromDeviceOrderScreen()
                || isBackFromLocalOta();
    }

    /**
     * Ends tracking without reporting a screen; backToCameraList is kept.
     */
    public void releaseScreen() {
        currentScreenName = "";
        clearData();
    }

    public void setBackToCameraList(boolean backToCameraList) {
        this.backToCameraList = backToCameraList;
    }

    /**
     * The name is stored first, the stored data is then dropped, and the label is looked up for
     * the new name last. A class missing from screenNames gives a null label, which is passed to
     * TrackUtils.trackScreen unchanged. A null clazz throws NullPointerException before anything
     * changes.
     */
    public void setCurrentScreenName(Class clazz) {
        currentScreenName = clazz.getSimpleName();
        clearData();

        TrackUtils.trackScreen((String)screenNames.get(currentScreenName));
    }

    /**
     * Uses the fixed key "data_1", the same slot that addData(String, Object) and getData(String)
     * reach under that key.
     */
    public void addData(Object value) {
        data.put("data_1", value);
    }

    /**
     * Returns null when nothing was stored since the last screen change or releaseScreen.
     */
    @Nullable
    public Object getData() {
        return data.get("data_1");
    }

}
