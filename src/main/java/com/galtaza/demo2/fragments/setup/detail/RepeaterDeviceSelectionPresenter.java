/*
 * Drives the repeater setup selection screen. It groups the user's owned devices into parent
 * units, each holding its baby units, and then either pushes repeater settings to every baby unit
 * of the chosen parent unit or checks whether that parent unit is in direct mode. Device data
 * arrives through event bus handlers, from a fresh load or, on server or network errors, from the
 * cached device list, and both paths end in processDevices, which posts either the list or an
 * explanatory dialog to the view. prepareRepeaterSetup picks the branch: a baby unit that already
 * has repeater data leads to configuration with set_repeater_info followed by get_repeater_status
 * polling, and otherwise get_panel_status is checked up to three times. Retries, delays and UI
 * updates all run through one Handler, and destroy clears it and the command session.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.show.ShowPuModeInstructionEvent;
import com.galtaza.demo2.events.show.ShowRepeaterAutoScanEvent;
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PU;
import com.galtaza.demo2.models.responses.Repeater;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Every callback checks view for null before touching it, and the command callbacks return without
 * scheduling more work when it is null, so detaching the view halts a running check or
 * configuration.
 */
public class RepeaterDeviceSelectionPresenter extends EventListeningPresenter<RepeaterDeviceSelectionView> {
    /**
     * Last reply from a fresh device load; read by getOwnDevices and left unchanged when the
     * cached fallback is used.
     */
    private UserDevicesInfo userDevicesInfo;
    /**
     * Holds the camera UUID that initCommandSession uses as the registration id, and the firmware
     * version of the baby unit being configured.
     */
    private SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();
    /**
     * Only one session lives at a time: initCommandSession destroys the previous one before
     * replacing it, and every command in this class is sent through this field.
     */
    private CommandSession commandSession;
    /**
     * Holds the first-time flag that gotoPairingRepeater uses to choose between auto scan and
     * pairing instructions.
     */
    private SettingPreferences settingPreferences = new SettingPreferences();

    private static final int CONFIG_REPEATER_MAX_RETRIES = 2;
    /**
     * Kept from prepareRepeaterSetup only to pass along in the navigation events.
     */
    private int deviceType;
    /**
     * First baby unit of the selected parent unit that already carries repeater data. Its repeater
     * settings are sent to every baby unit, so sendRepeaterConfig needs it to be non-null.
     */
    private BuDataEntry pairedBu = null;
    /**
     * Parent unit whose baby units are checked or configured; getFirstBu, getNextBu and
     * hasBuToConfigure all read it.
     */
    private PuDataEntry selectedPu = null;
    /**
     * Reset for each baby unit as startConfigureProcess moves to it, and by resendConfigureToBu;
     * each send attempt uses one, so a baby unit gets at most 2 sends.
     */
    private int configureRetries = CONFIG_REPEATER_MAX_RETRIES;
    /**
     * Baby units that reported connected during the current run; any count above zero at the end
     * means overall success.
     */
    private int configuredBuCount;
    /**
     * Position of the next baby unit that getNextBu returns; startConfigureBu resets it to 0.
     */
    private int buIndex;
    /**
     * Baby unit being configured. The failure and timeout handlers read its name and id, so they
     * must run only after startConfigureProcess has set it.
     */
    private BuDataEntry currentBu;
    /**
     * Remaining get_panel_status attempts; beginPuModeSetup resets it to 3 and checkPuMode spends
     * one per send.
     */
    private int puModeCheckRetries = 3;
    /**
     * Start of the three minute get_repeater_status polling window, set by startCheckBuConnStatus.
     */
    private long startTime;
    /**
     * Bound to the Looper of the thread that builds the presenter. All UI updates, delays and
     * retries run through it, and destroy drops everything still queued.
     */
    private Handler handler = new Handler();



    /**
     * Stops the refresh spinner first. A null payload is treated as having no network; otherwise
     * only the owned devices are grouped and shown.
     */
    @Subscribe
    public void onEvent(DevicesInfoReturnEvent event) {
        if (view != null) {
            view.showRefreshing(false);
        }

        userDevicesInfo = event.getUserDevicesInfo();

        if (userDevicesInfo == null) {
            post(new ShowNoNetworkEvent());
        } else {
            // Process devices if user has some OWNED devices
            List<Device> ownDevices = userDevicesInfo.getOwnDevices();
            processDevices(ownDevices);
        }
    }

    /**
     * A device qualifies only if DeviceCap allows a range extender for both its own firmware and
     * its PU firmware, and it has PU info; a missing firmware counts as an empty version. Online
     * devices need PU mac, ssid and password, while offline ones also need the same three repeater
     * fields. Example: one online device with no PU password sets firstOnlineCheck but not
     * firstPuCheck, so the paired-with-PU dialog is shown.
     */
    private void processDevices(List<Device> ownDevices) {
        boolean firstOnlineCheck = false;
        boolean firstPuCheck = false;
        Map<String, PuDataEntry> puMap = new HashMap<>();

        if (ownDevices != null && !ownDevices.isEmpty()) {

            for (Device ownDevice : ownDevices) {
                String deviceFwVersion = ownDevice.getFirmware() != null ? ownDevice.getFirmware().getVersion() : "";
                String puFwVersion = ownDevice.getPuFirmware() != null ? ownDevice.getPuFirmware().getVersion() : "";

                if (DeviceCap.supportRangeExtender(ownDevice.getDeviceId(), deviceFwVersion)
                        && DeviceCap.doesPuSupportRangeExtender(puFwVersion) && ownDevice.getPuInfo() != null) {
                    PU puInfo = ownDevice.getPuInfo();

                    boolean isPuInfoCompleted = !TextUtils.isEmpty(puInfo.getMac())
                            && !TextUtils.isEmpty(puInfo.getSsid()) && !TextUtils.isEmpty(puInfo.getPassword());

                    boolean isRepeaterInfoCompleted = false;
                    Repeater repeaterInfo = ownDevice.getRepeaterInfo();
                    if (repeaterInfo != null && !TextUtils.isEmpty(repeaterInfo.getMac())
                            && !TextUtils.isEmpty(repeaterInfo.getSsid())
                            && !TextUtils.isEmpty(repeaterInfo.getPassword()))
                    {
                        isRepeaterInfoCompleted = true;
                    }

                    // firstOnlineCheck is set for any qualifying online device, even one whose PU
                    // info is incomplete, and that is what separates the two dialogs below.
                    if (ownDevice.isOnline()) {
                        firstOnlineCheck = true;
                        if (isPuInfoCompleted) { // Online device with complete PU info
                            firstPuCheck = true;
                            groupBuByPu(puMap, ownDevice);
                        }
                    } else {
                        if (isPuInfoCompleted && isRepeaterInfoCompleted) { // Offline device with complete PU & repeater info
                            firstPuCheck = true;
                            groupBuByPu(puMap, ownDevice);
                        }
                    }
                }
            }

            // The values are copied into a new list before the map is cleared, so the posted
            // Runnable still has them. The order follows HashMap iteration and is not sorted.
            final List<PuDataEntry> puList = new ArrayList<>(puMap.values());
            puMap.clear();

            // No qualifying online device takes priority over missing PU info. An offline device
            // with complete data therefore still yields the online dialog when nothing qualifying
            // is online.
            if (!firstOnlineCheck) {
                // No supported device is online
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showRefreshing(false);
                            view.showAtLeastOneBabyUnitOnlineDialog();
                        }
                    }
                });
            } else if (!firstPuCheck) {
                // No device with usable PU info
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showRefreshing(false);
                            view.showPairedWithParentUnitDialog();
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showRefreshing(false);
                            view.updatePuList(puList);
                        }
                    }
                });
            }

        } else {
            // A null or empty device list, including an empty cache, ends in the same online
            // dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showRefreshing(false);
                        view.showAtLeastOneBabyUnitOnlineDialog();
                    }
                }
            });
        }
    }

    /**
     * Keys parent units by PU mac as an exact, case-sensitive string, and turns each device into
     * one BuData tagged with that mac. Example: devices A and B that share PU mac X yield one
     * PuData holding both, while a device with mac Y starts a second entry.
     */
    private void groupBuByPu(Map<String, PuDataEntry> puMap, Device device) {
        PU pu = device.getPuInfo();
        if (pu != null) {
            String puDeviceId = pu.getMac();
            BuDataEntry buDataEntry = new BuData(device);
            buDataEntry.setPuDeviceId(puDeviceId);
            if (puMap.containsKey(puDeviceId)) {
                PuDataEntry puDataEntry = puMap.get(puDeviceId);
                if (puDataEntry != null) {
                    puDataEntry.addBu(buDataEntry);
                    puMap.put(puDeviceId, puDataEntry);
                }
            } else {
                PuDataEntry puDataEntry = new PuData(pu);
                puDataEntry.addBu(buDataEntry);
                puMap.put(puDeviceId, puDataEntry);
            }
        }
    }

    /**
     * Falls back to the cached device list instead of reporting the error, but only while a view
     * is attached.
     */
    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            Log.d("Nora", "On server error -> check DC status");
            loadCachedDevices();
        }
    }

    /**
     * Same cached fallback as the server error handler.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null) {
            loadCachedDevices();
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Shows the spinner and asks for a fresh load over the event bus.
     * onEvent(DevicesInfoReturnEvent) turns the reply into the list, and the two error handlers
     * fall back to the cache; both paths hide the spinner again.
     */
    public void loadDevicesInfo() {
        if (view != null) {
            view.showRefreshing(true);
        }

        post(new DevicesInfoDoLoadEvent());
    }

    /**
     * selectedPu must be non-null, since its mac is logged immediately. The matching parent unit
     * is found in puList by mac, ignoring case, and the first of its baby units with repeater data
     * becomes pairedBu. Example: baby units [B1 without repeater, B2 with repeater] make B2
     * pairedBu and lead to configuration; if none has repeater data, the direct mode check runs
     * instead.
     */
    public void prepareRepeaterSetup(int deviceType, List<PuDataEntry> puList, PuDataEntry selectedPu) {
        Log.d("Nora", "Repeater device selection, preparing to setup, device type: " + deviceType + ", pu entry: " + selectedPu.getMac());

        // Save device type value
        this.deviceType = deviceType;
        pairedBu = null;


        // Find paired BU - to check connection
        if (puList != null && !puList.isEmpty()) {
            PuDataEntry pairedPu = null;
            for (PuDataEntry pu : puList) {
                if (pu.getMac().equalsIgnoreCase(selectedPu.getMac())) {
                    pairedPu = pu;
                    Log.d("Nora", "Found paired PU entry: " + pu.getMac());
                    break;
                }
            }

            if (pairedPu != null) {
                List<BuDataEntry> buList = pairedPu.getBuList();
                if (buList != null && !buList.isEmpty()) {
                    for (BuDataEntry bu : buList) {
                        // Take the first paired BU to check connection to repeater first
                        if (bu.getRepeaterData() != null) {
                            Log.d("Nora", "Found paired BU entry: " + bu.getName() + ", deviceId: " + bu.getDeviceId());
                            // pairedBu is cleared at the start of each call, so only a BU of
                            // this PU counts.
                            pairedBu = bu;
                            break;
                        }
                    }
                }
            }
        }

        // Select PU that user wants to setup repeater
        this.selectedPu = selectedPu;

        // Cache selected PU
        AppApplication.getSimpleCache().put("selected_pu_caching_key", selectedPu);

        // Both branches read this.selectedPu, which is why it is assigned before this point.
        if (pairedBu != null) {
            startConfigureBu();
        } else {
            beginPuModeSetup();
        }
    }

    /**
     * Locks the screen, opens a session to the first baby unit of the selected parent unit and
     * sends the first check at once. The registration id is whatever camera UUID is already
     * stored, because this path does not write one.
     */
    private void beginPuModeSetup() {
        puModeCheckRetries = 3;
        if (view != null) {
            view.showLoading(true);
            view.setContinueButtonEnabled(false);
            view.setDeviceSelectionViewEnabled(false);
        }
        initCommandSession(getFirstBu());
        postCheckPuModeTask(0);
    }

    /**
     * Each check runs as a fresh Runnable on the handler, so destroy cancels any that are still
     * pending.
     */
    private void postCheckPuModeTask(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPuMode();
            }
        }, delay);
    }

    /**
     * Each call spends one attempt before sending, so a count of 3 allows three sends at most, and
     * reaching zero reports failure. Both callbacks move onto the handler and stop if the view is
     * gone. A null session only logs and ends the check without notifying the view.
     */
    private void checkPuMode() {
        if (commandSession != null) {
            if (puModeCheckRetries > 0) {
                Log.d("Nora", "Checking PU mode, retry count: " + puModeCheckRetries);
                puModeCheckRetries--;

                CommandRequest commandRequest = new CommandRequest();
                commandRequest.setCommand("get_panel_status");
                commandRequest.setCommandParams(null);
                commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandResponse(final String command, final String commandResponse) {
                        Log.d("Nora", "Checking PU mode done, res: " + commandResponse);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }

                                handlePuModeResponse(command, commandResponse);
                            }
                        });
                    }

                    @Override
                    public void onCommandFailed() {
                        Log.d("Nora", "Checking PU mode failed");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }

                                retryCheckPuMode();
                            }
                        });
                    }
                });
                commandSession.sendCommandRequest(commandRequest);
            } else {
                Log.d("Nora", "Checking PU mode timeout");
                notifyPuModeCheckFailed();
            }
        } else {
            Log.d("Nora", "Send checking PU mode command, command session is null");
        }
    }

    /**
     * Waits 3 s before the next attempt; with no attempts left it reports failure straight away.
     */
    private void retryCheckPuMode() {
        if (puModeCheckRetries > 0) {
            postCheckPuModeTask(3000);
        } else {
            notifyPuModeCheckFailed();
        }
    }

    /**
     * The reply must start with the command name, and the value begins two characters after it.
     * Example: for get_panel_status (16 characters), the reply get_panel_status: 0&working=direct
     * gives 0&working=direct, with error code 0 taken from the text before the first &. A reply
     * too short for that offset throws IndexOutOfBoundsException, which is caught and leads to a
     * retry.
     */
    private void handlePuModeResponse(String command, String response) {
        String responseValue = null;
        if (!TextUtils.isEmpty(response) && response.startsWith(command)) {
            try {
                responseValue = response.substring(command.length() + 2);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(responseValue)) {
            int errorCode = -1;
            String puWorkingMode = null;
            if (!TextUtils.isEmpty(responseValue)) {
                // get working mode
                String[] params;

                if (responseValue.contains("&")) {
                    params = responseValue.split("&");
                } else {
                    params = new String[]{responseValue};
                }

                puWorkingMode = CameraUtils.getCamInfoValue(params, "working=");

                // Get error code
                int firstIndexInstance = responseValue.indexOf("&");
                // Without any & the error code stays -1, so a single-field reply is always
                // retried.
                if (firstIndexInstance >= 0) {
                    String errorCodeStr = responseValue.substring(0, firstIndexInstance);
                    if (!TextUtils.isEmpty(errorCodeStr)) {
                        try {
                            errorCode = Integer.parseInt(errorCodeStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Log.d("Nora", "Check PU mode error code: " + errorCode +", PU working mode: " + puWorkingMode);

            // Only error code 0 together with a working mode decides the outcome: direct succeeds,
            // and any other mode fails at once by zeroing the count. Every other case retries
            // after 3 s, and checkPuMode ends the loop once the count is spent.
            if (errorCode == 0 && !TextUtils.isEmpty(puWorkingMode)) {
                if (puWorkingMode.equalsIgnoreCase("direct")) {
                    // PU is in direct mode
                    notifyPuModeCheckSuccess();
                } else {
                    // PU is not in direct mode
                    puModeCheckRetries = 0; // Stop retrying and report failure
                    retryCheckPuMode();
                }
            } else {
                // Try again after 3 seconds
                postCheckPuModeTask(3000);
            }
        } else {
            // Try again after 3 seconds
            postCheckPuModeTask(3000);
        }
    }

    /**
     * Leaves the loading state and disabled controls as they are; gotoPuModeInstructionScreen and
     * gotoPairingRepeater are what restore them.
     */
    private void notifyPuModeCheckFailed() {
        if (view != null) {
            view.onCheckingPuModeFailed();
        }
    }

    private void notifyPuModeCheckSuccess() {
        if (view != null) {
            view.onCheckingPuModeSuccess();
        }
    }

    /**
     * Order matters to callers: the registration id is read from setupCameraPreferences here, so
     * startConfigureProcess stores the baby unit's device id first. A null baby unit still yields
     * a session, only without a device topic. The MQTT server comes from the stored server
     * location, or the UrlUtils default, and local discovery is always skipped.
     */
    private void initCommandSession(BuDataEntry bu) {
        destroyCommandSession();

        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(setupCameraPreferences.getCameraUUID());
        if (bu != null) {
            deviceProfile.setDeviceTopic(bu.getMqttTopic());
        } else {
            Log.e("Nora", "Init command session, BU device is NULL");
        }
        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String serverLocation = prefs.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String mqttServer = UrlUtils.getMqttUrl(serverLocation);

        deviceProfile.setSupportTls(DeviceCap.supportTls());
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setMqttServer(mqttServer);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        commandSession.setDeviceProfile(deviceProfile);
    }

    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Drops every queued retry, poll and UI update, then destroys the session.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        destroyCommandSession();
    }

    /**
     * Undoes the lock set by beginPuModeSetup before navigating to the PU mode steps.
     */
    public void gotoPuModeInstructionScreen() {
        if (view != null) {
            view.showLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            Log.d("Nora", "Baby Unit is NOT in direct mode, go to PU mode steps");
            goToPuModeInstructionFragment(deviceType, selectedPu);
        }
    }

    /**
     * The first-time flag is cleared before navigating, so auto scan is shown only on the first
     * run and later runs go to the pairing instructions.
     */
    public void gotoPairingRepeater() {
        if (view != null) {
            view.showLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            Log.d("Nora", "Baby Unit is already in direct mode, skip PU mode steps");

            // Check whether it is first time setup repeater or not
            if (settingPreferences.isFirstTimeSetupRepeater()) {
                Log.d("Nora", "First time setup repeater, trigger auto scan");
                settingPreferences.putFirstTimeSetupRepeater(false);
                goToRepeaterAutoScan(deviceType, selectedPu);
            } else {
                goToRepeaterPairingInstruction(deviceType, selectedPu);
            }
        }
    }

    /**
     * Resets the run: retries, the count of connected baby units, the list position and the
     * current unit. With no baby units it only logs and leaves the screen as it is.
     */
    public void startConfigureBu() {
        if (hasBuToConfigure()) {
            configureRetries = CONFIG_REPEATER_MAX_RETRIES;
            configuredBuCount = 0;
            buIndex = 0;
            currentBu = null;

            startConfigureProcess();
        } else {
            Log.d("Nora", "Start configure BU failed, no BU device");
        }
    }

    /**
     * startConfigureBu calls this first, and checkBuConnStatus calls it again after each connected
     * status. Each unit gets fresh retries and its device id stored as camera UUID before the
     * session is built, then its firmware version is stored and a send starts at once. Example:
     * with two units that both connect, configuredBuCount reaches 2 and the third call finds no
     * unit and reports success.
     */
    public void startConfigureProcess() {
        currentBu = getNextBu();

        if (currentBu != null) {
            Log.d("Nora", "Start configure BU: " + currentBu.getName() + ", devId: " + currentBu.getDeviceId());
            configureRetries = CONFIG_REPEATER_MAX_RETRIES;
            setupCameraPreferences.putCameraUUID(currentBu.getDeviceId());
            initCommandSession(currentBu);
            setupCameraPreferences.putFirmwareVersion(currentBu.getVersion());
            scheduleConfigureBu(0);
        } else {
            Log.d("Nora", "Configure all BUs done");
            // One connected baby unit is enough for success.
            if (configuredBuCount > 0) {
                onConfigureAllBuSuccess();
            } else {
                onConfigureAllBuFailed();
            }
        }
    }

    /**
     * Checks the parent unit's count rather than the list itself; getNextBu still guards against a
     * missing or empty list.
     */
    private boolean hasBuToConfigure() {
        return selectedPu != null && selectedPu.getBuCount() > 0;
    }

    /**
     * Restores the controls locked by scheduleConfigureBu before reporting.
     */
    private void onConfigureAllBuSuccess() {
        if (view != null) {
            view.showConfigureBuLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            view.configureBuSuccess();
        }
    }

    private void onConfigureAllBuFailed() {
        if (view != null) {
            view.showConfigureBuLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            view.configureBuFailed();
        }
    }

    /**
     * Picks the session target for the direct mode check; returns null when no parent unit is
     * selected or its list is empty.
     */
    private BuDataEntry getFirstBu() {
        if (selectedPu != null) {
            List<BuDataEntry> buList = selectedPu.getBuList();
            if (buList != null && !buList.isEmpty()) {
                return buList.get(0);
            }
        }

        return null;
    }

    /**
     * Returns the unit at buIndex and advances the index. Past the end, or with no list, it
     * returns null, which startConfigureProcess reads as the end of the run. Example: with two
     * units the calls return index 0, then index 1, then null.
     */
    private BuDataEntry getNextBu() {
        if (selectedPu != null) {
            List<BuDataEntry> buList = selectedPu.getBuList();
            if (buList != null && !buList.isEmpty()) {
                if (buIndex >= 0 && buIndex < buList.size()) {
                    BuDataEntry bu = buList.get(buIndex);
                    buIndex++;
                    return bu;
                }
            }
        }

        return null;
    }

    /**
     * The lock is posted at once while the send waits for the delay, so during a 3 s retry the
     * screen is already disabled; posting the lock again on a retry changes nothing.
     */
    private void scheduleConfigureBu(long delay) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showConfigureBuLoading(true);
                    view.setContinueButtonEnabled(false);
                    view.setDeviceSelectionViewEnabled(false);
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRepeaterConfig();
            }
        }, delay);
    }

    /**
     * Every baby unit receives the repeater settings of pairedBu, not its own, so pairedBu must be
     * set, as prepareRepeaterSetup does before startConfigureBu. Each call spends one retry before
     * sending. Missing repeater data ends the run through the timeout handler, and a null session
     * only logs.
     */
    private void sendRepeaterConfig() {
        // Repeater settings come from the BU already paired to the repeater
        RepeaterDataEntry repeaterData = pairedBu.getRepeaterData();
        if (repeaterData != null) {
            if (commandSession != null) {
                if (configureRetries > 0) {
                    configureRetries--;

                    String repeaterMacNoColon = repeaterData.getMac() != null ? repeaterData.getMac() : "";

                    // Parameters start with & and join key=value pairs. The MAC is upper-cased and
                    // passed through NetworkUtils.strip_colon_from_mac, and a null MAC becomes
                    // empty. Only the name is URI-encoded, so an & or a space in it cannot split
                    // the list; SSID and password are inserted as stored.
                    String params = "&prefer_conn=2&rp_model=" + repeaterData.getModel()
                            + "&rp_version=" + repeaterData.getVersion() + "&rp_mac_addr="
                            + NetworkUtils.strip_colon_from_mac(repeaterMacNoColon.toUpperCase())
                            + "&rp_ssid_base64=" + repeaterData.getSsid()
                            + "&rp_pass_base64=" + repeaterData.getPassword()
                            + "&rp_name=" + Uri.encode(repeaterData.getName());

                    CommandRequest commandRequest = new CommandRequest();
                    commandRequest.setCommand("set_repeater_info");
                    commandRequest.setCommandParams(params);
                    commandRequest.setCommandTimeout(15000L);
                    commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                        @Override
                        public void onCommandResponse(final String command, final String commandResponse) {
                            Log.d("Nora", "Send configure to BU done, res: " + commandResponse);
                            // Only the exact reply set_repeater_info: 0, ignoring case, counts as
                            // applied; any other text, including a non-zero code, counts as a
                            // failed attempt.
                            if (!TextUtils.isEmpty(commandResponse) && commandResponse.equalsIgnoreCase(command + ": 0")) {
                                // BU has been configured successfully, start to check connection status
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view == null) return;

                                        startCheckBuConnStatus();
                                    }
                                });
                            } else {
                                Log.d("Nora", "Send configure to BU failed, empty response");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view == null) return;

                                        retryConfigureBu();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCommandFailed() {
                            Log.d("Nora", "Send configure to BU failed, retry: " + configureRetries);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (view == null) return;

                                    retryConfigureBu();
                                }
                            });
                        }
                    });
                    commandSession.sendCommandRequest(commandRequest);
                } else {
                    // No attempts left: retryConfigureBu sees zero and reports the connect
                    // failure.
                    Log.d("Nora", "Send configure to BU failed, no more retry");
                    if (view == null) return;

                    retryConfigureBu();
                }
            } else {
                Log.d("Nora", "Send configure to BU, command session is null");
            }
        } else {
            Log.d("Nora", "Send configure to BU, repeater data is null");
            onConfigureBuTimeout();
        }
    }

    /**
     * With a limit of 2, the first failure leaves 1 and resends after 3 s. The second failure
     * leaves 0 and shows the connect-failed dialog, which ends the whole run without trying later
     * baby units.
     */
    private void retryConfigureBu() {
        if (configureRetries > 0) {
            scheduleConfigureBu(3000);
        } else {
            onConfigureBuToRepeaterFailed();
        }
    }

    /**
     * The window starts once the configuration is accepted, and the first status check waits 3 s.
     */
    private void startCheckBuConnStatus() {
        startTime = System.currentTimeMillis();
        postCheckBuConnStatusTask(3000);
    }

    public void postCheckBuConnStatusTask(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBuConnStatus();
            }
        }, delay);
    }

    /**
     * Polls until the status is connected or 180000 ms have passed since startTime. Time is
     * checked before each send, so a request sent just inside the window still completes. After
     * each miss or failure it waits 5 s from the reply, so the real spacing is 5 s plus the round
     * trip. Connected counts the unit and moves on; past the window the timeout handler ends the
     * run.
     */
    private void checkBuConnStatus() {
        long maxTime = 180000; // 3 minutes
        long delayTime = 5000; // 5 seconds
        if (System.currentTimeMillis() - startTime < maxTime) {
            if (commandSession != null) {
                CommandRequest commandRequest = new CommandRequest();
                commandRequest.setCommand("get_repeater_status");
                commandRequest.setCommandParams(null);
                commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandResponse(final String command, final String commandResponse) {
                        Log.d("Nora", "Check BU conn status done, res: " + commandResponse);
                        // Returning here leaves nothing queued, so a detached view halts the
                        // polling.
                        if (view == null) return;

                        String status = parseStateValue(command, commandResponse);
                        if ("connected".equalsIgnoreCase(status)) {
                            configuredBuCount++;

                            // Confirmed that repeater has been setup successfully, continue to setup another one
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startConfigureProcess();
                                }
                            });
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkBuConnStatus();
                                }
                            }, delayTime);
                        }
                    }

                    @Override
                    public void onCommandFailed() {
                        Log.d("Nora", "Check BU conn status failed");
                        if (view == null) return;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkBuConnStatus();
                            }
                        }, delayTime);
                    }
                });
                commandSession.sendCommandRequest(commandRequest);
            } else {
                Log.d("Nora", "Check BU conn status failed, command session is null");
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConfigureBuTimeout();
                }
            });
        }
    }

    /**
     * Uses the same prefix rule as handlePuModeResponse: for get_repeater_status (19 characters)
     * the value starts at index 21. The value is split on & and CameraUtils looks up state=. A
     * mismatched prefix or any exception gives null, which checkBuConnStatus treats as not
     * connected and polls again.
     */
    private String parseStateValue(String command, String rawResponse) {
        if (!TextUtils.isEmpty(rawResponse) && rawResponse.startsWith(command)) {
            try {
                String responseValue = rawResponse.substring(command.length() + 2);
                String[] params;

                if (responseValue.contains("&")) {
                    params = responseValue.split("&");
                } else {
                    params = new String[]{responseValue};
                }

                return CameraUtils.getCamInfoValue(params, "state=");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Needs currentBu to be set, since its id and name are read for the log and the dialog; it
     * also unlocks the controls locked by scheduleConfigureBu.
     */
    private void onConfigureBuToRepeaterFailed() {
        Log.d("Setup", "Configure BU to repeater failed, regId: " + currentBu.getDeviceId()
                + ", name: " + currentBu.getName());

        if (view != null) {
            view.showConfigureBuLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            view.showConnectToRepeaterFailedDialog(currentBu.getName());
        }
    }

    /**
     * Shows the same dialog as the retry failure. It is reached when polling outlasts three
     * minutes, or when pairedBu has no repeater data.
     */
    private void onConfigureBuTimeout() {
        Log.d("Setup", "Configure BU timeout, regId: " + currentBu.getDeviceId()
                + ", name: " + currentBu.getName());

        if (view != null) {
            view.showConfigureBuLoading(false);
            view.setContinueButtonEnabled(true);
            view.setDeviceSelectionViewEnabled(true);
            view.showConnectToRepeaterFailedDialog(currentBu.getName());
        }
    }

    /**
     * Reads the cached device list, keeps only the devices CameraUtils marks as owned and reuses
     * processDevices, so a missing cache shows the at-least-one-online dialog. The online flags
     * are used as cached.
     */
    private void loadCachedDevices() {
        List<Device> onlineDevices = (List<Device>) AppApplication.getSimpleCache().getAsObjectList("device_list_caching_key", Device.class);
        List<Device> ownDevices = new ArrayList<>();
        // Keep only own devices from the cached list

        if (onlineDevices != null && !onlineDevices.isEmpty()) {
            for (Device device : onlineDevices) {
                if (CameraUtils.isOwnDevice(device)) { // Cached device is own device -> add to list
                    ownDevices.add(device);
                }
            }
        }

        processDevices(ownDevices);
    }

    /**
     * Asks over the event bus for the back stack to be cleared.
     */
    public void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    /**
     * Returns false for a null or empty list; otherwise true only when every baby unit of every
     * parent unit with a positive count has repeater data. Example: [P1 with paired B1 and B2, P2
     * with unpaired B3] returns false at B3.
     */
    public boolean areAllBuPairedToRepeater(List<PuDataEntry> puList) {
        if (puList != null && !puList.isEmpty()) {
            for (PuDataEntry pu : puList) {
                if (pu.getBuCount() > 0) {
                    for (BuDataEntry bu : pu.getBuList()) {
                        if (bu.getRepeaterData() == null) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * True only for exactly one parent unit whose count is 1; one parent unit with two baby units,
     * or two with one each, gives false.
     */
    public boolean hasOnlyOneBabyUnit(List<PuDataEntry> puList) {
        if (puList != null && puList.size() == 1) {
            PuDataEntry firstPu = puList.get(0);

            if (firstPu != null && firstPu.getBuCount() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Retries the current baby unit with a full set of attempts while keeping buIndex and
     * configuredBuCount, so a successful resend continues with the next unit. It reuses the
     * current session and pairedBu as they are.
     */
    public void resendConfigureToBu() {
        configureRetries = CONFIG_REPEATER_MAX_RETRIES;
        scheduleConfigureBu(0);
    }

    /**
     * This and the next two helpers only post show events carrying the device type and the
     * selected parent unit.
     */
    public void goToPuModeInstructionFragment(int deviceType, PuDataEntry selectedPu) {
        post(new ShowPuModeInstructionEvent(deviceType, selectedPu));
    }

    public void goToRepeaterPairingInstruction(int deviceType, PuDataEntry selectedPu) {
        post(new ShowRepeaterPairingInstructionEvent(deviceType, selectedPu));
    }

    public void goToRepeaterAutoScan(int deviceType, PuDataEntry selectedPu) {
        post(new ShowRepeaterAutoScanEvent(deviceType, selectedPu));
    }

    /**
     * Null until a non-null load reply has arrived; the cached fallback does not fill it.
     */
    public List<Device> getOwnDevices() {
        return userDevicesInfo != null ? userDevicesInfo.getOwnDevices() : null;
    }
}
