/*
 * Runs the screen that sends home Wi-Fi credentials to a camera during setup, then carries the
 * camera through an activation check, an optional device firmware upgrade and an optional PU
 * firmware upgrade before pairing finishes. The credentials come from fragment arguments, are
 * saved to setup preferences, and are handed to a setup helper, while two looping Wi-Fi animations
 * and a progress bar show progress. Results come back through callbacks from the helper and from
 * the configure, firmware-upgrade and firmware-download presenters, and each callback picks the
 * next presenter call. The presenters are created in onCreate, attached in onViewCreated and
 * stopped in onDestroyView. A command session is built only when a firmware upgrade is confirmed,
 * shared with two presenters, and destroyed in onDestroy.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.dialogs.noconnection.NoConnectionDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.FirmwareDownloadPresenter;
import com.galtaza.demo2.fragments.fwupgrade.FirmwareDownloadView;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.SetupCameraTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupFlowHelper;
import com.galtaza.demo2.utils.SetupHelper;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.orhanobut.logger.Logger;
import com.utils.DeviceCap;

import java.util.List;

/**
 * One object serves as the view for three presenters and as the setup helper's listener, so the
 * order of the flow is set by which callback fires and what it calls next.
 */
public class ConfigureCameraFragment extends ButterKnifeFragment implements ConfigureCameraView, FwUpgradeView, FirmwareDownloadView, SetupCameraTask.SetupCameraListener {

    /**
     * Bound views can be null outside the window between binding and view destruction, which is
     * why every use below checks them for null first.
     */
    @BindView(R.id.img_device_wifi)
    ImageView mDeviceWifiImg;
    @BindView(R.id.img_router_wifi)
    ImageView mRouterWifiImg;
    /**
     * Only one of mCherishWifiImg and mCiaoWifiImg is visible at a time; updateView picks which
     * one from deviceType.
     */
    @BindView(R.id.img_cherish_wifi)
    ImageView mCherishWifiImg;
    @BindView(R.id.img_ciao_wifi)
    ImageView mCiaoWifiImg;
    @BindView(R.id.progressbar_setup_progress)
    ProgressBar mSetupProgressBar;
    @BindView(R.id.text_pairing_status)
    TextView mPairingStatusText;
    @BindView(R.id.text_setup_progress_title)
    TextView mSetupProgressTitle;

    /**
     * wifiSsid, wifiPassword, wifiSecurityType and deviceType are read from the fragment arguments
     * in onCreate, so they are only valid after onCreate has run.
     */
    private String wifiSsid; // home wifi ssid for connecting camera
    private String wifiPassword;
    private String wifiSecurityType;
    /**
     * Read from setup preferences rather than from the arguments; updateView uses it to pick the
     * front image for non-type-1 devices.
     */
    private int deviceSubType;
    private int deviceType;
    private SetupCameraPreferences cameraPreferences;
    private SetupHelper setupHelper;
    /**
     * True from onViewCreated until onDestroyView; onSetupCameraFailed and onSetupCameraSuccess
     * return early while it is false, so late helper results do not touch a destroyed view.
     */
    private boolean viewActive; // check if fragment is on front or not

    private String wifiBssid;

    /**
     * Null until the user confirms the new firmware dialog; initCommandSession replaces it on each
     * confirm.
     */
    private CommandSession commandSession;
    private ConfigureCameraPresenter configPresenter;
    private FwUpgradePresenter fwUpgradePresenter;
    private FirmwareDownloadPresenter firmwareDownloadPresenter;

    /**
     * Built once in onCreate and reused by every start and stop, so startConnectingAnimation and
     * stopConnectingAnimation can use them without null checks.
     */
    private AnimationDrawable routerWifiAnimation;
    private AnimationDrawable deviceWifiAnimation;

    /**
     * Set only by onFirmwareUpgradeSuccess with a non-null device; until then getSetupDeviceId
     * returns null and updateBlockPuUpgrade passes null to CameraUtils.hasPuInfo.
     */
    private Device setupDevice; // for check PU firmware upgrade
    /**
     * Holds the last answer given to onCheckPuFirmwareUpgradeDone.
     */
    private boolean puFirmwareUpgradeNeeded = false;

    /**
     * Kept by showFailedResult so the asynchronous force-firmware callbacks can pass the same
     * failure on to handleSetupFail.
     */
    private SetupFailInfo setupFailInfo;

    boolean setupEnabled = true;

    /**
     * Opened from the network warning dialog's settings button; FLAG_ACTIVITY_CLEAR_TOP is added
     * to the system settings intent.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The ssid, password and security type are stored with putSerializable and read back with
     * getSerializable and a String cast in onCreate, so the keys here and there must stay
     * identical.
     */
    public static ConfigureCameraFragment newInstance(String ssid, String password, String securityType, int deviceType, String bssid) {
        ConfigureCameraFragment fragment = new ConfigureCameraFragment();
        Bundle args = new Bundle();
        args.putSerializable("_extra_manual_ssid", ssid);
        args.putSerializable("_extra_manual_password", password);
        args.putSerializable("_extra_manual_sec_type", securityType);
        args.putInt("_extra_device_type", deviceType);
        args.putString("_extra_manual_bssid", bssid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Two separate drawables get the same frames so that each ImageView owns its own animation
     * state. With four frame resources at 500 ms each, one loop lasts 2 seconds and repeats
     * because one-shot is off. If the resource list is null or empty, no frames are added and
     * starting the animation shows nothing.
     */
    private void initConnectingAnimations() {
        routerWifiAnimation = new AnimationDrawable();
        routerWifiAnimation.setOneShot(false);
        deviceWifiAnimation = new AnimationDrawable();
        deviceWifiAnimation.setOneShot(false);

        List<Integer> wifiResources = LayoutUtils.getSetupLoadingWifiResource();
        // Setup wifi animation
        if (wifiResources != null && wifiResources.size() > 0) {
            for (int imgRes : wifiResources) {
                routerWifiAnimation.addFrame(getResources().getDrawable(imgRes), 500);
                deviceWifiAnimation.addFrame(getResources().getDrawable(imgRes), 500);
            }
        }
    }

    /**
     * The null check is needed because the session exists only if a firmware upgrade was
     * confirmed.
     */
    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Returns null until onFirmwareUpgradeSuccess has stored a non-null device.
     */
    private String getSetupDeviceId() {
        if (setupDevice != null) {
            return setupDevice.getDeviceId();
        }
        return null;
    }

    /**
     * Builds the MQTT profile for the firmware upgrade. The registration id is the camera UUID
     * saved during setup, and the device topic is set only when a device is given. Client id, app
     * topic and credentials come from MqttPreferences. The broker URL is derived from the stored
     * server location, and the port is the default MQTTS port.
     */
    private void initCommandSession(Device device) {
        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(cameraPreferences.getCameraUUID());
        if (device != null) {
            deviceProfile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e("Lucy", "Device is NULL.");
        }
        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        // When no server location has been saved in the settings file,
        // UrlUtils.getServerLocationDefault() supplies it, so a broker URL is always derived.
        SharedPreferences settingPreferences = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String serverLocation = settingPreferences.getString("String_server_location",
                UrlUtils.getServerLocationDefault());
        String mqttsUrl = UrlUtils.getMqttUrl(serverLocation);

        deviceProfile.setSupportTls(DeviceCap.supportTls());
        // Local discovery is skipped, so commands go through the MQTT server set just below.
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setMqttServer(mqttsUrl);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

        commandSession.setDeviceProfile(deviceProfile);
    }

    /**
     * Every failure path funnels here, including the ones that first wait for the force-firmware
     * check.
     */
    private void handleSetupFail(SetupFailInfo failInfo) {
        configPresenter.onSetupFail(failInfo);
    }

    /**
     * deviceType 1 shows the ciao image and hides the cherish one. Any other value shows the
     * cherish image with the front image chosen for deviceSubType and hides the ciao one.
     */
    private void updateView() {
        if (deviceType == 1) {
            if (mCherishWifiImg != null) {
                mCherishWifiImg.setVisibility(View.GONE);
            }
            if (mCiaoWifiImg != null) {
                mCiaoWifiImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCherishWifiImg != null) {
                mCherishWifiImg.setVisibility(View.VISIBLE);
                mCherishWifiImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
            }
            if (mCiaoWifiImg != null) {
                mCiaoWifiImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any earlier dialog with the same tag is dismissed first, so only one is shown. Pressing OK
     * continues to doPairSucceedTask, so both a finished PU download and a failed upgrade end
     * pairing the same way. The dialog is not cancelable, so OK is the only way forward.
     */
    private void showFwUpgradeDoneDialog(String message) {
        if (getFragmentManager() == null) {
            return;
        }

        CustomConfirmDialogFragment confirmDialogFragment = (CustomConfirmDialogFragment)
                getFragmentManager().findFragmentByTag("fw_upgrade_done_dialog");

        if (confirmDialogFragment != null) {
            try {
                confirmDialogFragment.dismiss();
            } catch (Exception ex) {
                //ignore
            }
        }

        confirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                null,
                message,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                configPresenter.doPairSucceedTask();
            }

            @Override
            public void onCancelClick() {
                // Do nothing
            }
        });
        confirmDialogFragment.setCancelable(false);
        try {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; any exception is swallowed and the dialog is simply not shown.
            getFragmentManager().beginTransaction()
                    .add(confirmDialogFragment, "fw_upgrade_done_dialog")
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * The button sends the flow back to the setup welcome screen instead of continuing pairing.
     */
    private void showLowBatteryDialog(String message) {
        LayoutUtils.showLowBatteryWarningDialog(this.getActivity(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                configPresenter.directToSetupWelcome();
            }
        });
    }

    /**
     * Order matters here. The network name, password and BSSID are stored first, then the SSID is
     * marked as saved and the current SSID, BSSID and security type are backed up. Only after that
     * does the helper connect the camera. The WEP flag is an exact, case-sensitive match of the
     * security type. Because onViewCreated calls this, every new view starts setup again.
     */
    private void startWifiSetup() {
        NameAndSecurity nas = new NameAndSecurity(wifiSsid, wifiSecurityType, wifiBssid);
        boolean isWepSecurity = wifiSecurityType.equals("WEP");
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        setupCameraPreferences.putNetworkSsid(nas.getName());
        setupCameraPreferences.putNetworkPass(wifiPassword);
        setupCameraPreferences.putNetworkBssid(wifiBssid);

        // Mark SSID that is put into setup wifi info
        SetupUtils.syncSetupWifiInfoSaved(nas.getName());

        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        // backup current SSID to be used if setup is interrupted
        setupWifiPreferences.putCurrentSetupSSID(wifiSsid);
        setupWifiPreferences.putCurrentSetupBSSID(wifiBssid);
        setupWifiPreferences.putCurrentSetupWifiSecurityType(wifiSecurityType);
        setupHelper.setupWifiConfig(nas);
        setupHelper.connectCameraToNetwork(nas.getName(), wifiPassword, isWepSecurity);
    }

    /**
     * Called from onDestroyView so the helper stops configuring once the screen's view is gone.
     */
    private void cancelSetup() {
        setupHelper.cancelConfigureCamera();
    }

    /**
     * Dismisses the cancel-warning and status dialogs by tag, allowing state loss. Exceptions are
     * only printed, so a failed dismiss does not stop the caller. onDestroyView also calls this to
     * clean up.
     */
    @Override
    public void dismissFirmwareUpgradeStatus() {
        if (getFragmentManager() == null) {
            Log.d("Lucy", "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }

        Log.d("Lucy", "Dismiss fw upgrade status dialog");

        CustomConfirmDialogFragment confirmDialogFragment = (CustomConfirmDialogFragment) getFragmentManager().findFragmentByTag("fw_upgrade_cancel_warning_dialog");
        if (confirmDialogFragment != null) {
            try {
                confirmDialogFragment.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        LoadingCancelDialog fwUpgradeStatusDialog = (LoadingCancelDialog) getFragmentManager().findFragmentByTag("fw_upgrade_status_dialog");
        if (fwUpgradeStatusDialog != null) {
            try {
                fwUpgradeStatusDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The setup "dialog" here is only the connecting animation, so dismissing it just stops the
     * animation.
     */
    @Override
    public void dismissSetupDialog() {
        stopConnectingAnimation();
    }

    /**
     * Either opens the upgrade prompt for the presenter's setup device or finishes pairing right
     * away.
     */
    @Override
    public void onCheckFirmwareUpgradeDone(boolean shouldUpgrade, String newVersion) {
        if (shouldUpgrade) {
            showNewFirmwareDialog(configPresenter.getSetupDevice());
        } else {
            configPresenter.doPairSucceedTask();
        }
    }

    /**
     * Stores the answer, then either prompts for the PU upgrade or finishes pairing.
     */
    @Override
    public void onCheckPuFirmwareUpgradeDone(boolean shouldUpgrade, String version) {
        puFirmwareUpgradeNeeded = shouldUpgrade;

        if (shouldUpgrade) {
            showNewPuFirmwareDialog();
        } else {
            configPresenter.doPairSucceedTask();
        }
    }

    /**
     * Shares its pattern with the other helper failure callbacks: stop the animation, then let the
     * configure presenter choose the next screen.
     */
    @Override
    public void onConnectToHomeWifiFailed() {
        showLoading(false);
        dismissSetupDialog();
        configPresenter.onConnectToHomeWifiFailed();
    }

    /**
     * Requires arguments set by newInstance; without them getArguments() returns null and the
     * reads below throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(this.getClass().getSimpleName() + " onCreate");

        cameraPreferences = new SetupCameraPreferences();

        wifiSsid = (String) getArguments().getSerializable("_extra_manual_ssid");
        wifiPassword = (String) getArguments().getSerializable("_extra_manual_password");
        wifiSecurityType = (String) getArguments().getSerializable("_extra_manual_sec_type");
        deviceType = getArguments().getInt("_extra_device_type");
        wifiBssid = getArguments().getString("_extra_manual_bssid");
        deviceSubType = cameraPreferences.getDeviceSubType();

        configPresenter = new ConfigureCameraPresenter();

        fwUpgradePresenter = new FwUpgradePresenter(null);
        fwUpgradePresenter.setFirmwareUpgradeContext(1);

        firmwareDownloadPresenter = new FirmwareDownloadPresenter();

        // The helper gets this fragment as its listener, so its results come back through the
        // SetupCameraListener methods below.
        setupHelper = new SetupFlowHelper(getActivity(), this);
        // The forced network binding set here is released in onDestroy.
        NetworkUtils.forceNetwork(); // bind camera / phone to wifi network

        initConnectingAnimations();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The keyboard starts hidden, and the window resizes when it is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return inflater.inflate(R.layout.fragment_configure_camera, container, false);
    }

    /**
     * The presenter's reference to the session is cleared before the session is destroyed, so the
     * presenter does not keep a destroyed session.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        configPresenter.setCommandSession(null);
        destroyCommandSession();

        // Always release the forced network binding
        NetworkUtils.unForceNetwork();
    }

    /**
     * Stops all three presenters and any running firmware download, cancels the helper and stops
     * the animations. Clearing viewActive makes later setup results return early, and any firmware
     * dialogs still open are dismissed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        configPresenter.stop();
        fwUpgradePresenter.stop();
        firmwareDownloadPresenter.stopDownloadingFirmware();
        firmwareDownloadPresenter.stop();
        cancelSetup();
        stopConnectingAnimation();
        viewActive = false;

        dismissFirmwareUpgradeStatus();
    }

    /**
     * A completed PU firmware download is reported with the same OK dialog, whose OK finishes
     * pairing.
     */
    @Override
    public void onDownloadPuFirmwareDone() {
        showFwUpgradeDoneDialog(AndroidApplication.getStringResource(R.string.pu_fw_upgrade_done,
                AndroidApplication.getStringResource(R.string.parent_unit_label)));
    }

    /**
     * The download callbacks only log; they do not change the screen.
     */
    @Override
    public void onFirmwareDownloadingDone(List<LocalFirmware> failLocalFirmwares) {
        Log.d("SetupInfo", "onFirmwareDownloadingDone");
    }

    @Override
    public void onFirmwareDownloadingFailed() {
        Log.d("SetupInfo", "onFirmwareDownloadingFailed");
    }

    @Override
    public void onFirmwareDownloadingProgress(int progressPercent) {
        Log.d("Lucy", "onFirmwareDownloadingProgress, index: " + progressPercent);
    }

    @Override
    public void onFirmwareDownloadingStarted() {
        Log.d("SetupInfo", "onFirmwareDownloadingStarted");
    }

    /**
     * The error message goes into the same OK dialog, so a failed upgrade still continues to
     * doPairSucceedTask.
     */
    @Override
    public void onFirmwareUpgradeFailed(String errorMessage) {
        showFwUpgradeDoneDialog(errorMessage);
    }

    /**
     * Replaces the presenter's setup device with the upgraded one. A non-null device with PU info
     * triggers getCamInfo; if that fails, onGetCamInfoFailed falls back to
     * updateBlockPuUpgrade(-1). A null device, or one without PU info, finishes pairing directly.
     */
    @Override
    public void onFirmwareUpgradeSuccess(Device newDevice) {
        showToast(AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully));

        configPresenter.setSetupDevice(newDevice); // update setup device

        if (newDevice != null) {
            setupDevice = newDevice;

            if (CameraUtils.hasPuInfo(newDevice)) {
                configPresenter.getCamInfo(); // check if PU firmware upgrade needed
            } else {
                configPresenter.doPairSucceedTask();
            }
        } else {
            configPresenter.doPairSucceedTask();
        }
    }

    /**
     * -1 is non-zero, so updateBlockPuUpgrade finishes pairing when the PU version is 04.02.24 and
     * otherwise runs the PU OTA check.
     */
    @Override
    public void onGetCamInfoFailed() {
        updateBlockPuUpgrade(-1);
    }

    /**
     * showLoading(false) and dismissSetupDialog both just stop the animation before the presenter
     * handles the failure.
     */
    @Override
    public void onGetUuidOrFirmwareVersionFailed() {
        showLoading(false);
        dismissSetupDialog();
        configPresenter.onGetUuidOrFirmwareVersionFailed();
    }

    /**
     * The warning text is built from the device id and battery level.
     */
    @Override
    public void onLowBatteryDetected(String deviceId, float batteryLevel) {
        showLowBatteryDialog(CameraUtils.getLowBatteryWarningMessage(deviceId, batteryLevel));
    }

    /**
     * Caches the force firmware list, then continues with the failure saved by showFailedResult.
     */
    @Override
    public void onNewForceFirmware(List<OtaFirmware> otaFirmwareList) {
        AppApplication.getSimpleCache().put("device_force_ota_firmware_server_key", otaFirmwareList);
        handleSetupFail(setupFailInfo);
    }

    /**
     * Removes any cached list so a stale one is not used, then continues the same failure path.
     */
    @Override
    public void onNoNewForceFirmware() {
        AppApplication.getSimpleCache().remove("device_force_ota_firmware_server_key");
        handleSetupFail(setupFailInfo);
    }

    @Override
    public void onSendDataToCameraFailed() {
        showLoading(false);
        dismissSetupDialog();
        configPresenter.onSendDataToCameraFailed();
    }

    @Override
    public void onSetTenancyUrlFailed() {
        showLoading(false);
        dismissSetupDialog();
        configPresenter.onSetTenancyUrlFailed();
    }

    /**
     * Ignored when the view is gone, because the presenter would act on a destroyed screen.
     */
    @Override
    public void onSetupCameraFailed() {
        if (!viewActive) {
            return;
        }

        showLoading(false);
        dismissSetupDialog();
        configPresenter.onSetupFailed();
    }

    /**
     * A successful setup leads to the activation check, not straight to pairing.
     */
    @Override
    public void onSetupCameraSuccess() {
        if (!viewActive) {
            return;
        }

        showLoading(false);
        dismissSetupDialog();
        configPresenter.checkDeviceActivated(); // check if device is activated or not
    }

    /**
     * Saves the Wi-Fi info used for this setup before moving to the device naming screen.
     */
    @Override
    public void onSetupDeviceDone() {
        Log.d("Lucy", "Setup device completed");
        SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
        setupCameraPreferences.saveSetupWifiInfo(); // Save lastSetupWifiInfoSaved
        dismissSetupDialog();
        configPresenter.directToChangeDeviceName(deviceType);
    }

    /**
     * The UUID and firmware version saved during setup feed the firmware check, whose answer
     * returns through onCheckFirmwareUpgradeDone.
     */
    @Override
    public void onSetupDeviceOnline() {
        Log.d("SetupInfo", "Setup device is online, start checking firmware upgrade");
        SetupCameraPreferences setupPreferences = new SetupCameraPreferences();
        String deviceUuid = setupPreferences.getCameraUUID();
        fwUpgradePresenter.setDeviceId(deviceUuid);
        fwUpgradePresenter.setDeviceFirmwareVersion(setupPreferences.getFirmwareVersion());
        // Check FW version before doing any other tasks
        fwUpgradePresenter.checkFirmware(deviceUuid);
    }

    /**
     * Called when talking to the camera fails; the configure presenter then asks the server for
     * information.
     */
    @Override
    public void onStartCheckingNetwork() {
        Log.d("Setup", "Communicate with camera failed while setup, check device network now");
        configPresenter.getServerInfo();
    }

    @Override
    public void onStartSetup() {
        showSetupDialog();
    }

    /**
     * The presenters are attached and viewActive is set before startWifiSetup, so any result from
     * the helper finds a live view.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configPresenter.start(this);
        fwUpgradePresenter.start(this);
        firmwareDownloadPresenter.start(this);
        viewActive = true;
        CurrentScreenTracker.getInstance().setCurrentScreenName(ConfigureCameraFragment.class);

        updateView();
        startWifiSetup();
    }

    /**
     * When the device supports a local forced upgrade and the error code equals "5" (compared
     * ignoring case), the download presenter is asked about forced firmware first. Its answer,
     * onNewForceFirmware or onNoNewForceFirmware, then calls handleSetupFail. Any other failure
     * goes to handleSetupFail directly. A null failInfo only changes the status text.
     */
    @Override
    public void showFailedResult(SetupFailInfo failInfo) {
        Log.d("Setup", "Setup camera failed: " + failInfo);
        if (failInfo != null) {
            this.setupFailInfo = failInfo;

            if (DeviceCap.supportForceUpgradeLocal(failInfo.getUuid(), failInfo.getFirmwareVersion())
                    && String.valueOf(5).equalsIgnoreCase(failInfo.getErrorCode())) {
                firmwareDownloadPresenter.checkForceFirmwareUpgrade(failInfo.getUuid(), failInfo.getFirmwareVersion());
            } else {
                handleSetupFail(setupFailInfo);
            }
        } else {
            if (mPairingStatusText != null) {
                mPairingStatusText.setText(AndroidApplication.getStringResource(R.string.setup_camera_failed));
            }
        }
    }

    /**
     * Loading is shown only through the Wi-Fi animations.
     */
    @Override
    public void showLoading(boolean inProgress) {
        if (inProgress) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    /**
     * The local deviceType is read from preferences and hides the field of the same name. The
     * mobile-data label is bolded inside the message: if it starts at index 20 and is 11
     * characters long, the span covers indexes 20 to 31. If the label is not found, indexOf
     * returns -1 and no span is set.
     */
    @Override
    public void showNetworkWarningDialog() {
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        int deviceType = preferences.getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(deviceType);
        String mobileDataText = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String warningFullText = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, deviceName, mobileDataText);

        Spannable wordToSpan = new SpannableString(warningFullText);

        int startIndex = warningFullText.indexOf(mobileDataText);
        int endIndex = startIndex + mobileDataText.length();

        if (startIndex >= 0 && endIndex >= 0) {
            wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(wordToSpan)
                .setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.open_settings_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openSettings();
                    }
                })
                .setCancelable(false);

        AlertDialog alertDialog = builder.create();

        // Any exception from show is swallowed, so the warning may simply not appear.
        try {
            alertDialog.show();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * An earlier dialog with the same tag is dismissed first. On confirm, a new command session is
     * built for the device, and the same session is given to the configure and upgrade presenters
     * before the upgrade starts. The result arrives in onFirmwareUpgradeSuccess or
     * onFirmwareUpgradeFailed. Cancel only logs.
     */
    @Override
    public void showNewFirmwareDialog(final Device device) {
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "NewFirmwareDialog");

        CustomConfirmDialogFragment confirmDialogFragment =
                CustomConfirmDialogFragment.newInstance(
                        AndroidApplication.getStringResource(R.string.new_firmware_title),
                        AndroidApplication.getStringResource(R.string.new_firmware_message, SetupUtils.getSetupModelName(deviceType)),
                        AndroidApplication.getStringResource(R.string.proceed_label),
                        null,
                        null);

        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d("Lucy", "New firmware dialog confirm clicked, proceed FW upgrading flow");
                initCommandSession(device);
                configPresenter.setCommandSession(commandSession);
                fwUpgradePresenter.setCommandSession(commandSession);
                fwUpgradePresenter.startFirmwareUpgrade();
            }

            @Override
            public void onCancelClick() {
                Log.d("Lucy", "New firmware dialog cancel clicked");
            }
        });

        confirmDialogFragment.setCancelable(false);
        try {
            confirmDialogFragment.show(getFragmentManager(), "NewFirmwareDialog");
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * The message names the camera model by brand rather than the setup model. Confirming starts
     * the PU upgrade and records the click. A finished download comes back through
     * onDownloadPuFirmwareDone.
     */
    public void showNewPuFirmwareDialog() {
        CustomConfirmDialogFragment confirmDialogFragment =
                CustomConfirmDialogFragment.newInstance(
                        AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_title),
                        AndroidApplication.getStringResource(R.string.new_firmware_message, CameraUtils.getCameraModelNameByBrand()),
                        AndroidApplication.getStringResource(R.string.proceed_label),
                        null,
                        null);

        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Start PU firmware upgrade
                Log.d("Lucy", "On start PU firmware upgrade confirm click");
                fwUpgradePresenter.startPuFirmwareUpgrade();
                TrackUtils.trackUserClick("Camera Settings/Upgrade PU FW");
            }

            @Override
            public void onCancelClick() {
                // Close dialog and do nothing
                Log.d("Lucy", "On start PU firmware upgrade cancel click");
            }
        });

        confirmDialogFragment.setCancelable(false);

        if (confirmDialogFragment.getDialog() == null || !confirmDialogFragment.getDialog().isShowing()) {
            try {
                confirmDialogFragment.show(getFragmentManager(), "new_pu_firmware_dialog");
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    /**
     * Shown through the activity's support fragment manager with an empty tag.
     */
    @Override
    public void showNoConnectionDialog() {
        NoConnectionDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    /**
     * Reuses the setup progress bar for upgrade progress: the title changes and the bar is reset
     * to 0.
     */
    @Override
    public void showStartFirmwareUpgrade() {
        if (mSetupProgressTitle != null) {
            mSetupProgressTitle.setText(R.string.upgrading_progress_label);
        }
        if (mSetupProgressBar != null) {
            mSetupProgressBar.setProgress(0);
        }
    }

    /**
     * Both buttons end on the device naming screen. Confirm first opens the purchase URL, and only
     * when some activity can handle the view intent.
     */
    @Override
    public void showTrialSucceed(final String purchaseUrl, String message) {
        CustomConfirmDialogFragment confirmDialogFragment =
                CustomConfirmDialogFragment.newInstance(
                        AndroidApplication.getStringResource(R.string.connection_trial_activated_title),
                        message,
                        AndroidApplication.getStringResource(R.string.connection_trial_activated_purchase).toUpperCase(),
                        AndroidApplication.getStringResource(R.string.connection_trial_activated_later),
                        null);

        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Open web purchase
                Uri webpage = Uri.parse(purchaseUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                configPresenter.directToChangeDeviceName(deviceType);
            }

            @Override
            public void onCancelClick() {
                // Direct to change device name
                configPresenter.directToChangeDeviceName(deviceType);
            }
        });

        try {
            confirmDialogFragment.show(getFragmentManager(), "TrialDialog");
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    public void showUpdateFirmwareStatus(String status) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(status);
        }
    }

    /**
     * isRunning guards against restarting a running loop. Each drawable is attached to its view
     * before it starts, and a view that is not bound is skipped.
     */
    @Override
    public void startConnectingAnimation() {
        if (mRouterWifiImg != null && !routerWifiAnimation.isRunning()) {
            mRouterWifiImg.setImageDrawable(routerWifiAnimation);
            routerWifiAnimation.start();
        }
        if (mDeviceWifiImg != null && !deviceWifiAnimation.isRunning()) {
            mDeviceWifiImg.setImageDrawable(deviceWifiAnimation);
            deviceWifiAnimation.start();
        }
    }

    /**
     * The drawables are stopped even when the views are null. clearAnimation also clears any view
     * animation on the bound views.
     */
    @Override
    public void stopConnectingAnimation() {
        routerWifiAnimation.stop();
        deviceWifiAnimation.stop();
        if (mRouterWifiImg != null) {
            mRouterWifiImg.clearAnimation();
        }
        if (mDeviceWifiImg != null) {
            mDeviceWifiImg.clearAnimation();
        }
    }

    @Override
    public void updateFirmwareUpgradeView(boolean isRunning, String firmwareVersion) {
        // Nothing to do here
    }

    /**
     * With PU info present, a non-zero supportNewAws and PU version 04.02.24 finish pairing. Any
     * other combination, such as 0 with that version or -1 with another version, runs the PU OTA
     * check for the setup device id. Without PU info, pairing finishes.
     */
    @Override
    public void updateBlockPuUpgrade(int supportNewAws) {
        Log.d("Lucy", "Update block PU upgrade: " + supportNewAws);

        if (CameraUtils.hasPuInfo(setupDevice)) {
            String camTestDeviceFirmwareVersion = CameraUtils.getPuFwVersion(setupDevice);

            if (supportNewAws != 0 && "04.02.24".equalsIgnoreCase(camTestDeviceFirmwareVersion)) {
                configPresenter.doPairSucceedTask();
            } else {
                fwUpgradePresenter.checkPuFirmwareOta(getSetupDeviceId());
            }
        } else {
            // No PU, finish pairing
            configPresenter.doPairSucceedTask();
        }
    }

    /**
     * Values outside 0 to the bar's max are ignored; with max 100, both 150 and -1 leave the bar
     * unchanged.
     */
    @Override
    public void updateFirmwareUpgradingProgress(int progressPercent) {
        if (mSetupProgressBar != null
                && progressPercent >= 0 && progressPercent <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(progressPercent);
        }
    }

    @Override
    public void updatePuFirmwareUpgradeView(boolean isRunning, String firmwareVersion) {
        // Nothing to do here
    }

    /**
     * Uses the same bar and bounds as upgrade progress, so setup and upgrade share one progress
     * display.
     */
    @Override
    public void updateSetupProgress(int progressPercent) {
        if (mSetupProgressBar != null
                && progressPercent >= 0 && progressPercent <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(progressPercent);
        }
    }
}
