/*
 * Drives an access-point tile. start binds the device to its view holder and, when the device is
 * online, opens a command session to it and polls its readings on a timer. Each poll sends
 * get_dev_info through the session; the reply is parsed into temperature, pm25 and humidity values
 * and posted to the main thread for the view holder. The timer thread and the calling thread share
 * the session, so sending and destroying are synchronized on the context and the field is
 * volatile. bindView must be called before start; stop cancels the timer, destroys the session and
 * drops pending UI posts.
 */
package com.galtaza.demo2.models.context;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.device.ApDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.PsiInfo;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.holder.ApViewHolder;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;
import com.p2p.util.CommonUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ApContext extends BaseDeviceContext {
    /**
     * Volatile because the poll timer's thread reads it in requestPsiInfo while start and stop
     * replace it on the calling thread.
     */
    private volatile CommandSession commandSession;
    /**
     * cancelPollTimer does not clear this field; each start creates a fresh Timer after stop has
     * cancelled the old one.
     */
    private Timer pollTimer;
    /**
     * Main-looper handler that moves parsed readings onto the UI thread; stop clears its queue.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ApViewHolder apViewHolder;

    public ApContext(ApDevice apDevice) {
        super(apDevice);
    }

    @Override
    public void start() {
        apViewHolder.bindDevice((ApDevice) mDevice);
        // Tears down any earlier timer and session first, so a repeated start does not leave two
        // pollers running.
        stop();
        // An offline device only gets its bound view, with no session and no polling.
        if (mDevice.isOnline()) {
            createCommandSession();
            startPolling();
        }
    }

    @Override
    public void stop() {
        cancelPollTimer();
        destroyCommandSession();
        if (mainHandler != null) {
            // Passing null removes every pending Runnable, so readings parsed before stop are not
            // shown afterwards.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        apViewHolder = (ApViewHolder) holder;
    }

    @Override
    public void unbindView() {
        apViewHolder = null;
    }

    private void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    /**
     * Synchronized with requestPsiInfo so the timer thread cannot send through a session while it
     * is being destroyed.
     */
    private synchronized void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
            commandSession = null;
        }
    }

    /**
     * Runs on the Timer thread. When there is no session it only writes a log line.
     */
    private synchronized void requestPsiInfo() {
        Log.d("Dana", "Get PSI info");
        if (commandSession != null) {
            CommandRequest psiCommand = new CommandRequest();
            // The registration id is copied only when a profile is set; createCommandSession sets
            // one before polling begins.
            if (commandSession.getDeviceProfile() != null) {
                psiCommand.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            // Yields "&notify=0".
            String localBody = String.format(Locale.US, "&notify=%d", 0);
            psiCommand.setCommand("get_dev_info");
            psiCommand.setCommandParams(localBody);
            psiCommand.setCommandCommunicatorHandler(
                new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String commandId, String response) {
                    // Parsing runs on the thread that delivers the callback; only the view update
                    // is posted to the main looper.
                    handlePsiResponse(commandId, response);
                }

                @Override
                public void onCommandFailed() {
                    Log.d("Dana", "Get dev info fail");
                }
            });
            commandSession.sendCommandRequest(psiCommand);
        } else {
            Log.d("Dana", "Get dev info fail, command session is null");
        }
    }

    private void handlePsiResponse(String command, String response) {
        // A null response, or one that does not begin with the command id, is ignored.
        if (response != null && response.startsWith(command)) {
            String data = null;
            try {
                // Skips the command id and the two characters after it, so for a 12-character id
                // the data starts at index 14. A response shorter than that throws here, which
                // leaves data null, so nothing is posted.
                data = response.substring(command.length() + 2);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(data)) {
                // Defaults mark a missing reading: -273 for temperature and -1 for pm25 and
                // humidity. Each default stays when its value does not parse as a float.
                float temp = -273;
                String szTemp;
                String szPpm;
                String szHumidity;
                String[] dataArray;
                // Fields are separated by '&'; a single field is wrapped in a one-element array so
                // the lookups below treat both cases the same way.
                if (data.contains("&")) {
                    dataArray = data.split("&");
                } else {
                    dataArray = new String[1];
                    dataArray[0] = data;
                }

                szTemp = CameraUtils.getCamInfoValue(dataArray, "temp=");
                try {
                    temp = Float.parseFloat(szTemp);
                } catch (NumberFormatException e) {
                    // Do nothing
                }

                float ppm = -1;
                szPpm = CameraUtils.getCamInfoValue(dataArray, "pm25=");
                try {
                    ppm = Float.parseFloat(szPpm);
                } catch (NumberFormatException e) {
                    // Do nothing
                }

                float humidity = -1;
                szHumidity = CameraUtils.getCamInfoValue(dataArray, "hum=");
                try {
                    humidity = Float.parseFloat(szHumidity);
                } catch (NumberFormatException e) {
                    // Do nothing
                }

                PsiInfo psiInfo = new PsiInfo();
                psiInfo.setPpm(ppm);
                psiInfo.setTemperature(temp);
                psiInfo.setHumidity(humidity);
                final PsiInfo finalPsiInfo = psiInfo;
                // The holder is checked inside the Runnable because unbindView may clear it before
                // the post runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apViewHolder != null) {
                            apViewHolder.updateDevicePsiInfoData(finalPsiInfo);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called only from start, after stop has destroyed any earlier session. getDeviceInfo must be
     * non-null, because its MQTT topic is read directly.
     */
    private void createCommandSession() {
        String regId = mDevice.getDeviceId();
        Device device = ((ApDevice) mDevice).getDeviceInfo();
        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile deviceProfile = new DeviceProfile();
        deviceProfile.setRegistrationId(regId);
        deviceProfile.setDeviceTopic(device.getMqttTopic());
        // The client id, the access and secret keys and the app topic come from MqttPreferences.
        // The broker host is derived from the saved server location, or from the UrlUtils default
        // when none is saved.
        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        String serverLocation = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0)
            .getString("String_server_location", UrlUtils.getServerLocationDefault());
        deviceProfile.setMqttServer(UrlUtils.getMqttUrl(serverLocation));
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());
        deviceProfile.setSkipLocalDiscovery(true);
        deviceProfile.setCommandCapabilities(2);
        deviceProfile.setCommandTimeout(CommonUtil.getCommandTimeoutDefault(regId));
        commandSession.setDeviceProfile(deviceProfile);
    }

    private void startPolling() {
        pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                requestPsiInfo();
            }
        };

        // The first poll comes after 2 seconds, then one every 60 seconds, on the Timer's own
        // background thread.
        pollTimer.schedule(task, 2000, 60000);
    }
}
