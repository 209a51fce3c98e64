/*
 * Configures each BU of the cached PU in turn, through two timed stages. For each BU it opens an
 * MQTT CommandSession and sends set_repeater_info every 5 s until the reply is accepted or 120 s
 * pass. It then polls get_repeater_status every 5 s until the state is connected or 180 s pass,
 * and moves to the next BU. All retries run on one Handler, and the fields setupStage,
 * subErrorCode, buIndex and buRetryCount carry progress and failure detail between callbacks. On
 * timeout an error code is stored, and a later startConfigureBu uses it to resume at the status
 * stage.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.GetServerInfoEvent;
import com.galtaza.demo2.events.GetServerInfoReturnEvent;
import com.galtaza.demo2.events.show.ShowRepeaterSetupErrorDetailEvent;
import com.galtaza.demo2.events.show.ShowSetupChangeRepeaterNameEvent;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.DeviceCap;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class ConfigureBuPresenter extends EventListeningPresenter<ConfigureBuView> {
    /**
     * PU read from the cache at construction; when it is null no BU is configured.
     */
    private PuDataEntry selectedPu;
    private BuDataEntry currentBu;
    /**
     * Index of the BU that nextBu returns next; startConfigureBu resets it to 0, so a resume at
     * stage 8 restarts from the first BU.
     */
    private int buIndex = 0;
    /**
     * Counts BUs confirmed connected in this run; a nonzero value at timeout means at least one BU
     * finished, which selects the named-repeater dialog instead of the generic failure screen.
     */
    private int buRetryCount = 0;

    /**
     * Start of the current 180 s status-polling window, and the base of stage-8 progress.
     */
    private long statusCheckStartTime;
    /**
     * Start of the current 120 s configure window, and the base of stage-7 progress.
     */
    private long configureStartTime;

    /**
     * 7: Set repeater info stage
     * 8: Wait for status connected stage
     */
    private int setupStage = 7;

    /**
     * Error sub code:
     * 0: No error
     * 1: Empty or unexpected response
     * 2: Not yet connected
     * 99: Command failed
     */
    private int subErrorCode = 0;

    /**
     * One session per BU; initCommandSession destroys the previous session before it creates the
     * next one.
     */
    private CommandSession commandSession;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread; every
     * retry and stage change is scheduled here, and destroy clears it.
     */
    private Handler handler;

    Calendar calendar;
    SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();

    public ConfigureBuPresenter() {
        selectedPu = (PuDataEntry) AppApplication.getSimpleCache().getAsObject("selected_pu_caching_key");
        handler = new Handler();
    }

    /**
     * Clears the stored Wi-Fi setup info before the error detail is shown, so a later attempt does
     * not reuse it.
     */
    public void onSetupFail(SetupFailInfo failInfo) {
        cameraPreferences.clearSetupWifiInfo();
        post(new ShowRepeaterSetupErrorDetailEvent(failInfo));
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void getServerInfo() {
        post(new GetServerInfoEvent());
    }

    @Subscribe
    public void onEvent(GetServerInfoReturnEvent event) {
        if (event.getServerInfo() != null) {
            // Device still has Internet connection while setup
            Log.d("Setup", "Device still has Internet connection while setup, show warning message");
            if (view != null) {
                view.showNetworkWarningDialog();
            }
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * True only when a PU is cached and it reports a positive BU count.
     */
    private boolean hasPuWithBu() {
        return selectedPu != null && selectedPu.getBuCount() > 0;
    }

    /**
     * Resets the counters and picks the starting stage from the stored sub error code. For
     * example, a stored "8.2" contains 8, so the flow skips set_repeater_info and polls status for
     * the first BU. A stored "7.99", or no code, starts at stage 7 through startConfigureProcess.
     * Without a BU it only logs.
     */
    public void startConfigureBu() {
        calendar = CalendarUtils.getCurrentTime();

        if (view != null) {
            view.showLoading(true);
        }
        buRetryCount = 0;
        buIndex = 0;

        String subErrCode = cameraPreferences.getSetupSubErrorCode();
        if (subErrCode != null) {
            // A stored error code from the wait-for-connection stage resumes at status checking
            if (subErrCode.contains(String.valueOf(8))) {
                setupStage = 8;
            } else {
                setupStage = 7;
            }
        } else {
            setupStage = 7;
        }
        currentBu = null;
        if (hasPuWithBu()) {
            if (setupStage == 7) {
                startConfigureProcess();
            } else {
                // At stage 8 the BU session is rebuilt without resending the configuration; the
                // first status poll runs 5 s later.
                currentBu = nextBu();
                if (currentBu != null) {
                    beginConfigureBu();
                    startStatusCheck();
               } else {
                    // Should not come to this state, just try to continue configure flow
                    Log.d("Nora", "Current BU null, start configure process");
                    buIndex = 0;
                    startConfigureProcess();
                }
            }
        } else {
            Log.d("Nora", "Start configure BU failed, no BU device");
        }
    }

    /**
     * Loop step of the flow: it runs first and again after each BU connects. It takes the next BU
     * and opens a fresh 120 s window with an immediate send. When nextBu returns null, every BU
     * has been handled and the run ends at 100 % progress.
     */
    public void startConfigureProcess() {
        currentBu = nextBu();
        if (currentBu != null) {
            Log.d("Nora", "Start configure BU: " + currentBu.getName() + ", devId: " + currentBu.getDeviceId());
            beginConfigureBu();
            configureStartTime = System.currentTimeMillis();
            postConfigureTask(0);
        } else {
            Log.d("Nora", "Configure all BUs done");
            doConfigureBuSucceedTask();
        }
    }

    public void doConfigureBuSucceedTask() {
        if (view != null) {
            view.updateSetupProgress(100);
        }
        onSetupDone();
    }

    /**
     * Order matters here: the camera UUID is stored before initCommandSession, which reads it back
     * as the registration id. The BU is also cached for other screens, and its firmware version is
     * saved.
     */
    private void beginConfigureBu() {
        cameraPreferences.putCameraUUID(currentBu.getDeviceId());
        initCommandSession(currentBu);
        if (view != null) {
            view.onStartConfigureBu(currentBu);
        }
        AppApplication.getSimpleCache().put("selected_bu_caching_key", currentBu);
        cameraPreferences.putFirmwareVersion(currentBu.getVersion());
    }

    /**
     * Builds the device profile from the BU topic, the MQTT credentials in MqttPreferences and the
     * saved server location. If no location is saved, the default location is used, together with
     * the default MQTTS port.
     */
    private void initCommandSession(BuDataEntry buEntry) {
        destroyCommandSession();

        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(cameraPreferences.getCameraUUID());
        if (buEntry != null) {
            deviceProfile.setDeviceTopic(buEntry.getMqttTopic());
        } else {
            Log.e("Nora", "Init command session, BU device is NULL");
        }
        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        SharedPreferences sharedPreferences = AppApplication.getAppContext().
                getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        String mqttServer = UrlUtils.getMqttUrl(sharedPreferences.getString("String_server_location",
                UrlUtils.getServerLocationDefault()));

        deviceProfile.setSupportTls(DeviceCap.supportTls());
        // Disable local repeater discovery
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setMqttServer(mqttServer);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        commandSession.setDeviceProfile(deviceProfile);
    }

    /**
     * Restarts the 120 s window from now, so a retry after a timeout gets the full period again.
     */
    public void resendConfigureToBu() {
        configureStartTime = System.currentTimeMillis();
        postConfigureTask(0);
    }

    /**
     * Schedules a single attempt; retries chain by calling this again from the command callbacks.
     */
    private void postConfigureTask(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendConfigureToBu();
            }
        }, delayTime);
    }

    /**
     * Marks stage 7, updates progress, and sends set_repeater_info with a 15 s command timeout
     * while the 120 s window is open. An unexpected reply sets sub error 1 and a command failure
     * sets 99; both retry after 5 s. Once the window has elapsed, the timeout is reported through
     * the handler.
     */
    private void sendConfigureToBu() {
        setupStage = 7;
        if (view != null) {
            view.updateSetupProgress(getSetupProgress());
        }
        if ((System.currentTimeMillis() - configureStartTime) < 120000L) {
            if (commandSession != null) {
                String repeaterModel = SetupUtils.getCameraModelFromSSID(cameraPreferences.getCameraSsid());
                String repeaterVersion = cameraPreferences.getRepeaterVersion();
                // Strip the first character of the repeater version
                if (repeaterVersion != null && repeaterVersion.length() > 1) {
                    repeaterVersion = repeaterVersion.substring(1);
                }
                // The values are concatenated as stored; only the repeater name is URI-encoded,
                // and the MAC is upper-cased.
                String commandParams = "&prefer_conn=2" + "&rp_model="
                        + repeaterModel
                        + "&rp_version=" + repeaterVersion
                        + "&rp_mac_addr=" + cameraPreferences.getRepeaterMac().toUpperCase()
                        + "&rp_ssid_base64=" + cameraPreferences.getRepeaterExtSsid()
                        + "&rp_pass_base64=" + cameraPreferences.getRepeaterExtPass()
                        + "&rp_name=" + Uri.encode(cameraPreferences.getCameraSsid());
                CommandRequest commandRequest = new CommandRequest();
                commandRequest.setCommand("set_repeater_info");
                commandRequest.setCommandParams(commandParams);
                commandRequest.setCommandTimeout(15000L);
                commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandResponse(final String command, String value) {
                        Log.d("Nora", "Send configure to BU done, res: " + value);
                        // The reply is accepted only when it equals the command followed by ": 0",
                        // ignoring case, e.g. "set_repeater_info: 0"; anything else counts as a
                        // failure.
                        if (TextUtils.isEmpty(value) || (!value.equalsIgnoreCase(command + ": 0"))) {
                            Log.d("Nora", "Send configure to BU failed, empty response");
                            // A detached view ends the retry chain instead of scheduling another
                            // attempt.
                            if (view == null) {
                                return;
                            }
                            subErrorCode = 1;
                            postConfigureTask(5000L);
                            return;
                        }
                        // Posted so that the status stage starts from the handler's looper, like
                        // every other step.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                startStatusCheck();
                            }
                        });
                    }

                    @Override
                    public void onCommandFailed() {
                        Log.d("Nora", "Send configure to BU failed");
                        if (view == null) {
                            return;
                        }
                        subErrorCode = 99;
                        postConfigureTask(5000L);
                    }
                });
                commandSession.sendCommandRequest(commandRequest);
            } else {
                Log.d("Nora", "Send configure to BU, command session is null");
            }
        } else {
            Log.d("Nora", "Send configure to BU timeout, no more retry");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    onSetRepeaterTimeout();
                }
            });
        }
    }

    /**
     * The first poll is delayed 5 s after the configuration was accepted.
     */
    private void startStatusCheck() {
        statusCheckStartTime = System.currentTimeMillis();
        postCheckBuConnStatusTask(5000L);
    }

    private void postCheckBuConnStatusTask(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkBuConnStatus();
            }
        }, delayTime);
    }

    /**
     * Marks stage 8 and polls get_repeater_status within the 180 s window. A connected state
     * counts the BU and advances to the next one. Another non-empty state sets sub error 2, an
     * unparsable reply sets 1 and a command failure sets 99, each followed by a poll 5 s later.
     */
    private void checkBuConnStatus() {
        setupStage = 8;
        if (view != null) {
            view.updateSetupProgress(getSetupProgress());
        }
        if ((System.currentTimeMillis() - statusCheckStartTime) < 180000L) {
            if (commandSession != null) {
                CommandRequest commandRequest = new CommandRequest();
                commandRequest.setCommand("get_repeater_status");
                commandRequest.setCommandParams(null);
                commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandResponse(String command, String value) {
                        Log.d("Nora", "Check BU conn status done, res: " + value);
                        if (view == null) {
                            return;
                        }
                        String connState = parseConnState(command, value);
                        if ("connected".equalsIgnoreCase(connState)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The BU is counted before the next one starts, so a later
                                    // timeout knows an earlier BU succeeded.
                                    buRetryCount++;
                                    startConfigureProcess();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(connState)) {
                                subErrorCode = 2;
                            } else {
                                subErrorCode = 1;
                            }
                            postCheckBuConnStatusTask(5000L);
                        }
                    }

                    @Override
                    public void onCommandFailed() {
                        Log.d("Nora", "Check BU conn status failed");
                        if (view == null) {
                            return;
                        }
                        subErrorCode = 99;
                        postCheckBuConnStatusTask(5000L);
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
                    if (view == null) {
                        return;
                    }
                    handleBuStatusTimeout();
                }
            });
        }
    }

    /**
     * Returns the state value, or null. For a reply "get_repeater_status: state=connected", it
     * skips the command plus two characters, leaving "state=connected". It splits that on & when
     * present and looks the entries up with the key prefix state=.
     */
    private String parseConnState(String command, String connInfo) {
        String connState = null;
        // An empty reply or a reply for another command yields null, which the caller records as
        // sub error 1.
        if (!TextUtils.isEmpty(connInfo) && connInfo.startsWith(command)) {
            try {
                String info = connInfo.substring(command.length() + 2);
                String[] splits;
                if (info.contains("&")) {
                    splits = info.split("&");
                } else {
                    splits = new String[1];
                    splits[0] = info;
                }
                connState = CameraUtils.getCamInfoValue(splits, "state=");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return connState;
    }

    /**
     * Stores the error code as stage.subcode, e.g. stage 8 with sub code 2 gives "8.2", and "0"
     * when no error was recorded. If an earlier BU connected, it shows a dialog naming the current
     * BU; otherwise it shows the generic repeater setup failure.
     */
    private void handleBuStatusTimeout() {
        if (view != null) {
            if (buRetryCount > 0) {
                Log.d("Setup", "Configure BU timeout, regId: " + currentBu.getDeviceId() + ", subErrCode: " + subErrorCode);
                String errorCode = (subErrorCode != 0) ? String.format(Locale.US, "%d.%d", setupStage, subErrorCode) : String.valueOf(subErrorCode);
                cameraPreferences.putSetupSubErrorCode(errorCode);
                view.showConnectToRepeaterFailedDialog(currentBu.getName());
            } else {
                Log.d("Setup", "Configure first BU timeout, regId: " + currentBu.getDeviceId() + ", subErrCode: " + subErrorCode);
                String errorCode = (subErrorCode != 0) ? String.format(Locale.US, "%d.%d", setupStage, subErrorCode) : String.valueOf(subErrorCode);
                cameraPreferences.putSetupSubErrorCode(errorCode);
                view.showFailedResult(SetupFailUtils.getRepeaterSetupError());
            }
            view.showLoading(false);
        }
    }

    /**
     * Same code format and choice of dialog as the status timeout, reached while setupStage is 7,
     * so the codes read like "7.1".
     */
    private void onSetRepeaterTimeout() {
        if (view != null) {
            String errorCode = (subErrorCode != 0) ? String.format(Locale.US, "%d.%d", setupStage, subErrorCode) : String.valueOf(subErrorCode);
            cameraPreferences.putSetupSubErrorCode(errorCode);
            if (buRetryCount > 0) {
                Log.d("Setup", "Set repeater timeout, regId: " + currentBu.getDeviceId() + ", subErrCode: " + subErrorCode);
                view.showConnectToRepeaterFailedDialog(currentBu.getName());
            } else {
                Log.d("Setup", "Set first repeater timeout, regId: " + currentBu.getDeviceId() + ", subErrCode: " + subErrorCode);
                view.showFailedResult(SetupFailUtils.getRepeaterSetupError());
            }
            view.showLoading(false);
        }
    }

    /**
     * Returns the BU at buIndex and advances the index. It returns null when there is no PU, the
     * list is missing or empty, or the index is out of range; startConfigureProcess treats null as
     * all done.
     */
    private BuDataEntry nextBu() {
        if (selectedPu == null) {
            return null;
        }
        List<BuDataEntry> buList = selectedPu.getBuList();
        if (buList == null || buList.isEmpty()) {
            return null;
        }
        if (buIndex < 0 || buIndex >= buList.size()) {
            return null;
        }
        BuDataEntry buDataEntry = buList.get(buIndex);
        buIndex++;
        return buDataEntry;
    }

    /**
     * Percentage of the current window that has elapsed. For example, 60 s into the configure
     * window gives 60000*100/120000 = 50, and 90 s into the status window gives 90000*100/180000 =
     * 50. The value restarts near 0 when the stage changes.
     */
    private int getSetupProgress() {
        long period = 120000L;
        long startTime = configureStartTime;
        if (setupStage == 8) {
            startTime = statusCheckStartTime;
            period = 180000L;
        }
        return (int) (((System.currentTimeMillis() - startTime) * 100) / period);
    }

    /**
     * A null token removes every pending runnable, so no retry fires after destroy.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        destroyCommandSession();
    }

    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Hides loading and tells the view that all BUs are done.
     */
    void onSetupDone() {
        if (view != null) {
            view.showLoading(false);
            view.onSetupDeviceDone();
        }
    }

    void showChangeRepeaterName(int errorCode) {
        post(new ShowSetupChangeRepeaterNameEvent(errorCode));
    }
}
