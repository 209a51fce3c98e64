/*
 * Checks that the PU is in direct mode by sending a status command over an MQTT-configured command
 * session to the first device in its list, then parsing the reply. startCheckingPuMode resets the
 * retry budget and schedules the first check on the handler. Each check sends one request, and its
 * failure or response callback is posted back to the handler, which either retries three seconds
 * later or reports success or failure to the view. A run sends at most four requests. After
 * success the view calls proceedAfterCheck, which posts the event for the next setup screen.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowRepeaterAutoScanEvent;
import com.galtaza.demo2.events.show.ShowRepeaterPairingInstructionEvent;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.DeviceCap;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PuModeInstructionPresenter extends EventListeningPresenter<PuModeInstructionView> {

    /**
     * A no-argument Handler binds to the looper of the constructing thread, which is the
     * fragment's onCreate here, so every posted check and callback runs on that thread.
     */
    private Handler handler = new Handler();

    private PuDataEntry puDevice;
    private CommandSession commandSession;

    /**
     * Requests left in the current run; startCheckingPuMode resets it to 4, and checkPuMode
     * decrements it before each send.
     */
    private int retryCount = 4;
    private SettingPreferences settingPreferences;
    private int deviceType;

    /**
     * puDevice must be non-null, since its device list is read right away; if that list is null or
     * empty, no session is created and each check fails at once.
     */
    public PuModeInstructionPresenter(PuDataEntry puDevice) {

        settingPreferences = new SettingPreferences();

        this.puDevice = puDevice;

        setupCommandSession(puDevice);
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Trace with a silent device: the counts 4, 3, 2 and 1 each send a request, leaving 3, 2, 1
     * and 0; after the fourth failure retryOrFail sees 0 and shows the warning.
     */
    private void checkPuMode(int deviceType) {

        this.deviceType = deviceType;

        if (commandSession != null) {
            if (retryCount > 0) {
                Log.d("Setup", "Checking PU mode, retry count: " + retryCount);
                if (view != null) {
                    view.showLoading(true);
                }

                retryCount--;

                CommandRequest commandRequest = new CommandRequest();
                commandRequest.setCommand("get_panel_status");
                commandRequest.setCommandParams(null);
                commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                    @Override
                    public void onCommandFailed() {
                        Log.d("Setup", "Checking PU mode failed");
                        // Callbacks may arrive on another thread; posting them keeps view access
                        // on the handler thread, and a null view drops the result.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) return;
                                retryOrFail();
                            }
                        });
                    }

                    @Override
                    public void onCommandResponse(String command, String response) {
                        Log.d("Setup", "Checking PU mode done, res: " + response);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (view == null) return;
                                parseCheckResponse(command, response);
                            }
                        });
                    }
                });

                commandSession.sendCommandRequest(commandRequest);
            }
            else {
                // Reached when a rescheduled check finds the budget spent, for example after a
                // fourth reply that did not report direct mode.
                Log.d("Setup", "Checking PU mode timeout");
                notifyCheckFailure();
            }
        } else {
            Log.d("Setup", "Send checking PU mode command, command session is null");
            notifyCheckFailure();
        }
    }

    private void releaseSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    private void retryOrFail() {
        if (retryCount > 0) {
            scheduleCheck(3000L);
        } else {
            if (view != null) {
                view.showLoading(false);
                view.setContinueButtonEnabled(true);
                view.showPuModeWarningDialog();
            }
        }
    }

    /**
     * Example: for the command get_panel_status and a reply made of that command, two more
     * characters and 0&working=direct, data becomes 0&working=direct, the text before the first &
     * parses to error code 0, and the working= value is looked up among the &-separated parts.
     */
    private void parseCheckResponse(String command, String response) {

        String data = null;

        if (!TextUtils.isEmpty(response)) {
            if (response.startsWith(command)) {
                try {
                    // Skips the command name and two more characters; a reply shorter than that
                    // throws, the exception is caught, data stays null, and another check is
                    // scheduled.
                    data = response.substring(command.length() + 2);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(data)) {

            int errorCode = -1;
            String puMode = null;

            if (!TextUtils.isEmpty(data)) {

                String[] pus = data.contains("&") ? data.split("&") : new String[]{data};
                puMode = CameraUtils.getCamInfoValue(pus, "working=");

                // Without an & there is no error-code prefix, so errorCode stays -1 and the reply
                // can never count as success.
                int workingIndex = data.indexOf("&");
                if (workingIndex >= 0) {
                    String errCode = data.substring(0, workingIndex);

                    if (!TextUtils.isEmpty(errCode)) {
                        try {
                            errorCode = Integer.parseInt(errCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Log.d("Setup", "Check PU mode error code: " + errorCode + ", PU working mode: " + puMode);

            // Any other outcome, such as a non-numeric code or a different working mode, waits
            // three seconds and checks again.
            if (errorCode == 0 && !TextUtils.isEmpty(puMode) && puMode.equalsIgnoreCase("direct")) {
                notifyCheckSuccess();
            } else {
                scheduleCheck(3000L);
            }
        } else {
            scheduleCheck(3000L);
        }
    }

    private void notifyCheckSuccess() {
        if (view != null) {
            view.showLoading(false);
            view.setContinueButtonEnabled(true);
            view.onPuModeCheckingSuccess();
        }
    }

    private void notifyCheckFailure() {
        if (view != null) {
            view.showLoading(false);
            view.setContinueButtonEnabled(true);
            view.showPuModeWarningDialog();
        }
    }

    /**
     * Only the first device in the list is addressed: its id and topic go into the profile, while
     * the client id, app topic and credentials come from MqttPreferences.
     */
    private void setupCommandSession(PuDataEntry selectedPu) {
        List<BuDataEntry> buList = selectedPu.getBuList();
        if (buList != null && !buList.isEmpty()) {

            BuDataEntry entry = buList.get(0);
            commandSession = new CommandSession(AppApplication.getAppContext());

            DeviceProfile deviceProfile = new DeviceProfile();
            deviceProfile.setRegistrationId(entry.getDeviceId());
            deviceProfile.setDeviceTopic(entry.getMqttTopic());

            MqttPreferences mqttPreferences = new MqttPreferences();
            deviceProfile.setClientId(mqttPreferences.getMqttClientId());
            deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
            deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
            deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

            Context ctx = AppApplication.getAppContext();
            SharedPreferences shp = ctx.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
            // The MQTT server follows the server location saved in the app settings, or the
            // default location if none is saved.
            String serverLocation = shp.getString("String_server_location", UrlUtils.getServerLocationDefault());
            String mqttServer = UrlUtils.getMqttUrl(serverLocation);
            boolean isSupportTls = DeviceCap.supportTls();

            deviceProfile.setSupportTls(isSupportTls);
            deviceProfile.setSkipLocalDiscovery(true);
            deviceProfile.setMqttServer(mqttServer);
            deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

            commandSession.setDeviceProfile(deviceProfile);
        }
    }

    private void scheduleCheck(long delay) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkPuMode(deviceType);
            }
        }, delay);
    }

    /**
     * Removes every pending check and posted callback, then destroys the session.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        releaseSession();
    }

    void proceedAfterCheck(int deviceType, PuDataEntry puDataEntry){
        // Only the first repeater setup leads to auto scan; the flag is cleared before posting, so
        // later runs get the pairing instructions.
        if(settingPreferences.isFirstTimeSetupRepeater()){
            Log.d("Setup","First time setup repeater, trigger auto scan");
            settingPreferences.putFirstTimeSetupRepeater(false);
            post(new ShowRepeaterAutoScanEvent(deviceType,puDataEntry));
        } else {
            post(new ShowRepeaterPairingInstructionEvent(deviceType,puDataEntry));
        }
    }

    public void startCheckingPuMode(int deviceType) {

        this.deviceType = deviceType;
        retryCount = 4;

        if (view != null) {
            // Continue stays disabled during the run; notifyCheckSuccess, notifyCheckFailure and
            // retryOrFail each enable it again.
            view.setContinueButtonEnabled(false);
        }

        scheduleCheck(0);
    }
}
