/*
 * Drives a dashboard view for a device reached through a CommandSession, and requests weather,
 * air-pollution data and navigation by posting events. Each control method builds a CommandRequest
 * from a command name and &key=value parameters, sends it, and checks the reply text for that
 * command with a zero status. Its callbacks post view updates through mainHandler so they run on
 * the main thread. Status replies come from two places: pushes caught by commandCallback and
 * answers to getCamInfo. handleCamInfo splits each one into key=value fields, updates the view
 * field by field, stores schedule and timer values in shared fields, and starts or stops a
 * CountDownTimer. setCommandSession must come first; until then every command-sending method does
 * nothing, and getCamInfo only clears the loading indicator.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandResponseCallback;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.GetAirPollutionInfoEvent;
import com.galtaza.demo2.events.GetAirPollutionInfoReturnEvent;
import com.galtaza.demo2.events.GetWeatherInfoEvent;
import com.galtaza.demo2.events.GetWeatherInfoReturnEvent;
import com.galtaza.demo2.events.ShowCleaningEvent;
import com.galtaza.demo2.events.ShowTutorAPEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowGraphDeviceEvent;
import com.galtaza.demo2.events.show.ShowScheduleEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;

import java.util.BitSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class DashboardPresenter extends EventListeningPresenter<DashboardView> {
    /**
     * Stays null until setCommandSession runs. Every command method checks it and returns without
     * sending while it is null.
     */
    private CommandSession commandSession;
    /**
     * There is one flag for each outstanding location request, and updateLoadingState hides the
     * spinner only once both are false.
     */
    private boolean weatherLoading = false;
    private boolean airPollutionLoading = false;
    /**
     * Starts at 6 and is replaced by each parsable mod= value in a status reply. loadSchedule
     * forwards whatever value it holds at the time.
     */
    private int SCHEDULE_MODE = 6;
    /**
     * TIME_DURATION and TIME_TOTAL hold the last timer_dur and timer_total parsed from a status
     * reply, and are -1 before any reply. stopTimer sets TIME_DURATION to 0.
     */
    private int TIME_DURATION = -1;
    private int TIME_TOTAL = -1;
    /**
     * Not assigned anywhere in this class, so it keeps the default 0 unless set from outside.
     * setSleepMode sends it as the mode parameter.
     */
    public static int MODE_SLEEP_NOMAL;
    /**
     * Holds the running countdown, or null when none runs. handleCamInfo starts a new one only
     * while this is null, and stopTimer and onTimerFinished both cancel and clear it.
     */
    public CountDownTimer timer;
    /**
     * Read only by loadTimer, which passes it to the view; nothing in this class changes it from
     * 2.
     */
    private int camMode = 2;

    /**
     * Registered by setCommandSession. Only get_dev_info responses are handled; they go to
     * handleCamInfo with flag 1, which marks them apart from replies to getCamInfo's own request
     * (flag 0).
     */
    private CommandResponseCallback commandCallback = new CommandResponseCallback() {
        @Override
        public void onReceiveCommandResponse(String command, String value) {
            Log.d("Dashboard", "onReceiveCommandResponse, cmd: " + command + ", value: " + value);
            if ("get_dev_info".equalsIgnoreCase(command)) {
                Log.d("Dashboard", "onReceiveCommandResponse_send, cmd: " + command + ", value: " + value);
                handleCamInfo(command, value, 1);
            } else {
                Log.d("Dashboard", "Unsupport monitoring command: " + command);
            }
        }
    };

    /**
     * Returns the text after key in the first entry that starts with key once trimmed. For {"
     * temp=25.5", "hum=40"} and "temp=" it gives "25.5". An empty key, a null or empty array, or
     * no match all give "", which the callers' parse calls then reject. Because only the start is
     * matched, "mod=" does not pick up a "timer_mod=" entry.
     */
    private static String findParamValue(String[] arrValue, String key) {
        if (TextUtils.isEmpty(key) || arrValue == null || arrValue.length <= 0) {
            return "";
        }
        for (String string : arrValue) {
            if (!TextUtils.isEmpty(string) && string.trim().startsWith(key)) {
                return string.trim().substring(key.length());
            }
        }
        return "";
    }

    /**
     * Only clears the weather flag. updateWeatherInfo is called only from the air-pollution
     * handler below, with that event's data.
     */
    @Subscribe
    public void onEvent(GetWeatherInfoReturnEvent event) {
        weatherLoading = false;
        updateLoadingState(false);
    }

    /**
     * Clears its flag first, so the spinner can close if the weather request is already done. It
     * then hands the same event data to both the air-pollution and the weather display.
     */
    @Subscribe
    public void onEvent(GetAirPollutionInfoReturnEvent event) {
        airPollutionLoading = false;
        updateLoadingState(false);
        if (view != null) {
            view.updateAirPollutionInfo(event.getData());
            view.updateWeatherInfo(event.getData());
        }
    }

    /**
     * Showing the spinner happens at once, but hiding waits for both requests. Example: both
     * requests start and weather returns first; airPollutionLoading is still true, so the spinner
     * stays and only a log line is written. The later air-pollution return then hides it.
     */
    private synchronized void updateLoadingState(boolean loading) {
        if (loading) {
            if (view != null) {
                view.showDetectLocationLoading(loading);
            }
            return;
        }
        //only remove loading if all request done
        if (!weatherLoading && !airPollutionLoading) {
            if (view != null) {
                view.showDetectLocationLoading(loading);
            }
        } else {
            Log.d("Dashboard", "Loading weather data not done, weatherLoading? " + weatherLoading + ", airPollutionLoading? " + airPollutionLoading);
        }
    }

    /**
     * The flag is raised before the request is posted, so even a return that arrives quickly finds
     * it set and clears it.
     */
    public void getWeatherCondition(double lat, double lng) {
        weatherLoading = true;
        updateLoadingState(true);
        post(new GetWeatherInfoEvent(lat, lng));
    }

    /**
     * Same sequence as getWeatherCondition, for the air-pollution request; the event's third
     * argument is passed as null.
     */
    public void getAirPollutionCondition(double lat, double lng) {
        airPollutionLoading = true;
        updateLoadingState(true);
        post(new GetAirPollutionInfoEvent(lat, lng, null));
    }

    /**
     * These show methods only post navigation events carrying their arguments; the presenter keeps
     * no state for them.
     */
    public void showGraphScreen(Device device) {
        post(new ShowGraphDeviceEvent(device));
    }

    public void showTutor(boolean isShowForce) {
        post(new ShowTutorAPEvent(isShowForce));
    }

    public void showCleaningTutor() {
        post(new ShowCleaningEvent());
    }

    public void showDeviceSetting(Device device, boolean showSchedule) {
        post(new ShowDeviceSettingEvent(device, showSchedule));
    }

    /**
     * Action 2 starts camera setup and any other value asks for one location update. If permission
     * is missing, the view is asked to request it and the action is not run here.
     */
    public void checkLocationPermission(final int action) {
        if (!AndroidFrameworkUtils.isLocationPermissionGranted(AppApplication.getAppContext())) {
            Log.d("Dashboard", "Location permission not granted, request first");
            if (view != null) {
                view.requestLocationPermissionRuntime();
            }
        } else {
            Log.d("Dashboard", "Location permission granted");
            if (action == 2) {
                view.startCameraSetup();
            } else {
                view.requestLocationUpdateOnce();
            }
        }
    }

    /**
     * Entry point for a location-dependent action. When needLocationPermission reports true, the
     * location service must be on before the permission check runs, otherwise the view is asked to
     * enable it. When it reports false, the action (2 for camera setup, else one location update)
     * runs at once.
     */
    public void checkLocationService(final int action) {
        if (AndroidFrameworkUtils.needLocationPermission()) {
            boolean isEnable = AndroidFrameworkUtils.isLocationServiceEnabled(AppApplication.getAppContext());
            Log.d("Dashboard", "Check location service, isEnabled? " + isEnable);
            if (isEnable) {
                checkLocationPermission(action);
            } else {
                if (view != null) {
                    view.requestLocationEnabled();
                }
            }
        } else {
            if (view != null) {
                if (action == 2) {
                    view.startCameraSetup();
                } else {
                    view.requestLocationUpdateOnce();
                }
            }
        }
    }

    /**
     * Uses the schedule mode from the latest status reply, or 6 if none has been parsed.
     */
    public void loadSchedule(Device device, String id) {
        post(new ShowScheduleEvent(device, id, SCHEDULE_MODE));
    }

    /**
     * Gives the view the countdown's remaining milliseconds, cast to int, together with camMode.
     * Does nothing without a command session.
     */
    public void loadTimer(Device device) {
        if (commandSession == null)
            return;
        if (view != null) {
            view.loadTimer(device, (int) timerRemaining, camMode);
        }
    }

    /**
     * session must be non-null, since it is used at once. From then on, get_dev_info responses the
     * session delivers through commandCallback reach handleCamInfo.
     */
    public void setCommandSession(CommandSession session) {
        commandSession = session;
        commandSession.registerCommandResponseCallback(commandCallback);
    }

    /**
     * Only unregisters the callback. The session reference stays set, so the command methods can
     * still send through it.
     */
    public void stopCommandSession() {
        if (commandSession != null) {
            commandSession.unregisterCommandResponseCallback();
        }
    }

    /**
     * Sends power_state_set with &value=<status>; status 1 gives "&value=1". Loading is shown
     * first and hidden on every outcome. Success needs the whole reply to equal "power_state_set:
     * 0", ignoring case; anything else, null included, is reported as a failure.
     */
    public void setOnAndOff(int status) {
        if (commandSession == null)
            return;
        if (view != null) {
            view.showLoading(true);
        }
        String params = String.format(Locale.US, "&value=%d", status);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("power_state_set");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                // Both handler callbacks post to mainHandler, so every view call they make runs on
                // the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setMQTTFail(AndroidApplication.getStringResource(R.string.power_set_failed));
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(final String command, final String value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (value != null && value.equalsIgnoreCase("power_state_set: 0")) {
                            if (view != null) {
                                Log.d("Dashboard", "set power success");
                                view.setModeOnOffSuccess(status);
                            }
                        } else {
                            Log.d("Dashboard", "set power fail");
                            if (view != null) {
                                view.setModeOnOffFali(AndroidApplication.getStringResource(R.string.power_set_failed));
                            }
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }
                    }
                });
            }
        });
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Requests a status reply with notify=1 and adds the device's registration id when the session
     * has a profile. handleCamInfo parses the reply with flag 0 inside the callback itself and
     * posts its own view updates; only the loading hide is posted here.
     */
    public void getCamInfo() {
        if (commandSession != null) {
            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            String params = String.format(Locale.US, "&notify=%d", 1);
            commandRequest.setCommand("get_dev_info");
            commandRequest.setCommandParams(params);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    Log.d("getinfo", "Get dev info fail");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.getMQTTFailed();
                                view.showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(String command, String value) {
                    handleCamInfo(command, value, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d("getinfo", "Get dev info fail, command session is null");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showLoading(false);
                    }
                }
            });
        }
    }

    /**
     * Sends the same get_dev_info command with notify=0 and ignores the reply; a failure is only
     * logged.
     */
    public void setCamInfo() {
        if (commandSession != null) {
            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            String params = String.format(Locale.US, "&notify=%d", 0);
            commandRequest.setCommand("get_dev_info");
            commandRequest.setCommandParams(params);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    Log.d("getinfo", "Get dev info fail");
                }

                @Override
                public void onCommandResponse(String command, String value) {
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    /**
     * Bound to the main Looper and created with the instance, before any callback registered by
     * setCommandSession can run. All view updates from command callbacks and from handleCamInfo go
     * through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Parses a reply of the form "<command>: key=val&key=val", skipping the command name and the
     * two characters after it. Example: command "get_dev_info" with value "get_dev_info:
     * temp=25.5&power_mode=1" gives entries {"temp=25.5", "power_mode=1"}. Each field is parsed on
     * its own, so a missing or bad field leaves only that field at its fallback. flag is passed
     * unchanged as the last updateStatusAP argument.
     */
    private void handleCamInfo(String command, String value, int flag) {
        // A null reply, or one that does not start with the command name, is ignored entirely.
        if (value != null && value.startsWith(command)) {
            String messageInfo = null;
            // If the reply is exactly as long as the command or one character longer, substring
            // throws; messageInfo stays null and nothing more happens. A reply exactly two
            // characters longer yields "", which is ignored as well.
            try {
                messageInfo = value.substring(command.length() + 2);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(messageInfo)) {
                String[] arr;
                if (messageInfo.contains("&")) {
                    arr = messageInfo.split("&");
                } else {
                    arr = new String[]{messageInfo};
                }
                String floatTemp = findParamValue(arr, "temp=");
                float temp;
                // -273.0 marks a missing or unparsable temperature in the summary sent to
                // updateStatusAP.
                try {
                    temp = Float.parseFloat(floatTemp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    temp = -273.0F;
                }

                //---FILTER
                String filterNeedClean = findParamValue(arr, "filter_need_clean=");
                // Stays -1 unless filter_need_clean parses. The parsed value is posted to
                // updateCleaning and later becomes updateStatusAP's seventh argument.
                int filter = -1;
                try {
                    int clean = Integer.parseInt(filterNeedClean);
                    filter = clean;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateCleaning(clean);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //<editor-fold desc="Get power mode">
                String floatStatus = findParamValue(arr, "power_mode=");
                // Stays -1 when power_mode is absent or not an int, and in that case updatePower
                // is not called.
                int status = -1;
                int powerMode;
                try {
                    powerMode = Integer.parseInt(floatStatus);
                    status = powerMode;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updatePower(powerMode);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Get fan mode">
                int auto = 0;
                String autoFanMode = findParamValue(arr, "fan_mode=");
                try {
                    int mode = Integer.parseInt(autoFanMode);
                    auto = mode;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateFanMode(mode);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Get pm2.5">
                String pm25 = findParamValue(arr, "pm25=");

                // pm2.5 is not sent to the view on its own. It feeds updateStatusAP and, when a
                // countdown starts, the view's updateGUI.
                float floatPm25 = -1;
                try {
                    floatPm25 = Float.parseFloat(pm25);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Timer">
                String time = findParamValue(arr, "timer_dur=");
                String timeLong = findParamValue(arr, "timer_total=");
                String timerMode = findParamValue(arr, "timer_mod=");
                Log.d("Dashboard", "Timer info, mode:" + timerMode + ", duration:" + time + ", durationTotal:" + timeLong);

                // The three parses run in order, so the first failure skips the rest. A bad
                // timer_mod leaves TIME_DURATION and TIME_TOTAL unchanged and skips
                // updateTimerMode. A bad timer_total keeps the new TIME_DURATION but the old
                // TIME_TOTAL.
                try {
                    int mode = Integer.parseInt(timerMode);
                    TIME_DURATION = Integer.parseInt(time);
                    TIME_TOTAL = Integer.parseInt(timeLong);
                    // A positive duration starts a countdown from it only when none is running; a
                    // running one keeps its own time. Zero or a negative value stops and clears
                    // any countdown. Example: timer_dur=90000 with no timer gives a 90-second
                    // countdown, because getTimer takes the value as milliseconds.
                    if (TIME_DURATION > 0) {
                        if (timer == null) {
                            getTimer(TIME_DURATION, TIME_TOTAL, floatPm25);
                        }
                    } else {
                        stopTimer();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateTimerMode(mode);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Sleep">
                String sleepMode = findParamValue(arr, "sleep_mode=");
                String sleepVal = findParamValue(arr, "sleep_val=");
                // Both sleep values must parse, otherwise updateSleep is not called.
                try {
                    int mode = Integer.parseInt(sleepMode);
                    int val = Integer.parseInt(sleepVal);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateSleep(mode, val);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Schedule">
                String schedule = findParamValue(arr, "value=");
                try {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateSchedule(schedule);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Matches only entries that start with mod=, so timer_mod= entries are not taken.
                // If the parse fails, SCHEDULE_MODE keeps its previous value.
                String scheduleMode = findParamValue(arr, "mod=");
                try {
                    SCHEDULE_MODE = Integer.parseInt(scheduleMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //</editor-fold>

                //<editor-fold desc="Humidity">
                String floatHum = findParamValue(arr, "hum=");
                // -1.0 marks missing or unparsable humidity.
                float hum;
                try {
                    hum = Float.parseFloat(floatHum);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hum = -1.0F;
                }
                //</editor-fold>

                //<editor-fold desc="Wifi">
                String connection = "";
                String wifi = findParamValue(arr, "wifi=");
                connection += wifi;
                //</editor-fold>

                connection += "-" + CameraUtils.getCamInfoValue(arr, "td=");
                connection += "-" + CameraUtils.getCamInfoValue(arr, "hd=");
                connection += "-" + CameraUtils.getCamInfoValue(arr, "aqi=");
                connection += "-" + CameraUtils.getCamInfoValue(arr, "filter_next_clean=");

                // temp, hum and the other locals are assigned in more than one place, so they are
                // copied into finals before the Runnable can capture them. The updateStatusAP
                // arguments are, in order: temperature, humidity, pm2.5, a fixed 0.0, the joined
                // string, power mode, the filter_need_clean value, fan mode, and the flag (1 from
                // commandCallback, 0 from getCamInfo).
                try {
                    final float temps = temp;
                    final float hums = hum;
                    final float pm = floatPm25;
                    final int power = status;
                    final int mode = auto;
                    final int sleep = filter;
                    final String infoFinal = connection;
                    final int modes = flag;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateStatusAP(temps, hums, pm, 0.0F, infoFinal, power, sleep, mode, modes);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends sleep_mode with the requested status and MODE_SLEEP_NOMAL as the mode; status 1 with
     * mode 0 gives "&value=1&mode=0". Success needs the reply to equal "sleep_mode: 0", ignoring
     * case. The failure callback also receives the requested status.
     */
    public void setSleepMode(int status) {
        if (commandSession == null)
            return;
        if (view != null) {
            view.showLoading(true);
        }
        String params = String.format(Locale.US, "&value=%d&mode=%d", status, MODE_SLEEP_NOMAL);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("sleep_mode");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setMQTTFail(AndroidApplication.getStringResource(R.string.sleep_set_failed));
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }

                    }
                });
            }

            @Override
            public void onCommandResponse(final String command, final String value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (value != null && value.equalsIgnoreCase("sleep_mode: 0")) {
                            if (view != null) {
                                view.setModeSleepSuccess(status);
                            }
                        } else {
                            if (view != null) {
                                view.setModeSleepFaile(AndroidApplication.getStringResource(R.string.sleep_set_failed), status);
                            }
                        }

                        if (view != null) {
                            view.showLoading(false);
                        }
                    }
                });

            }
        });
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Sends fan_mode_ctrl, the same command as setFanMode; the two differ only in the view
     * callbacks and the failure text. The reply must equal "fan_mode_ctrl: 0", ignoring case.
     */
    public void setFanModeAuto(int status) {
        if (commandSession == null)
            return;
        if (view != null) {
            view.showLoading(true);
        }
        String params = String.format(Locale.US, "&value=%d", status);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("fan_mode_ctrl");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d("Dashboard", "Set MQTT auto fan fail");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setMQTTFail(AndroidApplication.getStringResource(R.string.auto_set_failed));
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }

                    }
                });

            }

            @Override
            public void onCommandResponse(final String command, final String value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (value != null && value.equalsIgnoreCase("fan_mode_ctrl: 0")) {
                            Log.d("Dashboard", "set auto fan success");
                            if (view != null) {
                                view.setModeAutoFanSuccess(status);
                            }
                        } else {
                            if (view != null) {
                                view.setModeAutoFanFali(AndroidApplication.getStringResource(R.string.auto_set_failed), status);
                            }
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }

                    }
                });

            }
        });
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * On success the view gets the requested mode; on a non-zero or null reply it gets only the
     * failure message.
     */
    public void setFanMode(int mode) {
        if (commandSession == null)
            return;
        if (view != null) {
            view.showLoading(true);
        }
        final int modes = mode;
        String params = String.format(Locale.US, "&value=%d", mode);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("fan_mode_ctrl");
        commandRequest.setCommandParams(params);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setMQTTFail(AndroidApplication.getStringResource(R.string.fan_set_failed));
                        }
                        if (view != null) {
                            view.showLoading(false);
                        }

                    }
                });

            }

            @Override
            public void onCommandResponse(final String command, final String value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (value != null && value.equalsIgnoreCase("fan_mode_ctrl: 0")) {
                            if (view != null) {
                                view.setModeFanSuccess(modes);
                            }
                        } else {
                            if (view != null) {
                                view.setModeFanFaile(AndroidApplication.getStringResource(R.string.fan_set_failed));
                            }

                        }
                        if (view != null) {
                            view.showLoading(false);
                        }

                    }
                });

            }
        });
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Parses "H:M" (hours before the colon, minutes after) into an end time in Unix seconds and a
     * duration in milliseconds, then sends both. Example: "01:30" gives 5,400,000 ms, and the end
     * time is (now in ms + 5,400,000) / 1000. The string needs a colon and two numeric parts,
     * otherwise the array access or parseInt throws to the caller.
     */
    public void convertTime(String hoursMinutes, int modeTimer, int forceSend) {
        String[] arr = hoursMinutes.split(":");
        int minutesMillis = Integer.parseInt(arr[1]) * 60 * 1000;
        int hoursMillis = Integer.parseInt(arr[0]) * 60 * 60 * 1000;
        int durationMillis = Integer.parseInt(arr[0]) * 60 * 60 * 1000;
        durationMillis += Integer.parseInt(arr[1]) * 60 * 1000;
        long offsetMillis = minutesMillis + hoursMillis;
        // The end time is counted from the phone's current clock, and the integer division drops
        // the sub-second part.
        long time = System.currentTimeMillis() + offsetMillis;
        long result = time / 1000;
        setTimerInfo(result, modeTimer, forceSend, durationMillis);
    }

    /**
     * convertTime passes its end time in seconds as currentTimeMillis, which is sent as timer_val,
     * and durationTimer goes as timer_dur in milliseconds. Unlike the other setters, this one does
     * not show loading itself but hides it on either outcome. Without a session nothing is sent
     * and no view callback runs.
     */
    public void setTimerInfo(final long currentTimeMillis, final int modeTimer, final int forceSend, final int durationTimer) {
        if (commandSession != null) {
            String params = String.format(Locale.US, "&timer_val=%d&timer_mod=%d&force=%d&timer_dur=%d", currentTimeMillis, modeTimer, forceSend, durationTimer);
            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            commandRequest.setCommand("galtaza_timer");
            commandRequest.setCommandParams(params);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setTimeFailed();
                                view.showLoading(false);
                            }
                        }
                    });

                }

                @Override
                public void onCommandResponse(final String command, final String value) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the other commands, success only needs the reply to contain
                            // "galtaza_timer: 0".
                            if (value != null && value.contains("galtaza_timer: 0")) {
                                if (view != null) {
                                    view.setTimeSuccess();
                                }
                            } else {
                                if (view != null) {
                                    view.setTimeFailed();
                                }
                            }
                            if (view != null) {
                                view.showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    //Milliseconds remaining on the countdown timer
    long timerRemaining = 0;

    /**
     * Runs on the main thread, posted there by getTimer. With no time left it finishes the
     * countdown, but only while a view is attached. Otherwise it starts the countdown and sends
     * TIME_TOTAL and pm2.5 to updateGUI. In both cases the display is refreshed once, so the
     * starting value shows at once.
     */
    public void initTimer(final float floatPm25) {

        if (timerRemaining <= 0) {
            if (view != null)
                onTimerFinished();
        } else {
            startTimer();

            if (view != null)
                view.updateGUI(TIME_TOTAL, floatPm25);
        }

        if (view != null) {
            updateCountdownUI();
        }

    }

    /**
     * Sets the remaining time from the first argument, read as milliseconds. It then posts
     * initTimer to mainHandler, so the CountDownTimer is created on the main thread and its ticks
     * arrive on that Looper.
     */
    public void getTimer(final int timer, final int duration, final float floatPm25) {
        timerRemaining = timer;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initTimer(floatPm25);
            }
        });
    }

    /**
     * Counts down from timerRemaining in one-second steps. Each tick stores the time left, so
     * loadTimer and updateCountdownUI read the live value. On finish the timer is cleared only
     * while a view is attached.
     */
    public void startTimer() {
        timer = new CountDownTimer(timerRemaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                timerRemaining = millisUntilFinished;

                if (view != null)
                    updateCountdownUI();
            }

            @Override
            public void onFinish() {
                if (view != null)
                    onTimerFinished();
            }
        }.start();
    }

    /**
     * The timer is cancelled and cleared, so the next positive duration that handleCamInfo reads
     * starts a new countdown.
     */
    public void onTimerFinished() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (view != null) {
            view.timeFinish();
        }

    }

    /**
     * Detaches commandCallback from the session before the parent's own stop runs.
     */
    @Override
    public void stop() {
        stopCommandSession();
        super.stop();
    }

    /**
     * Cancels and clears any countdown at once. With a view attached, it also zeroes TIME_DURATION
     * and timerRemaining and posts onTimerFinished, so timeFinish reaches the view on the main
     * thread. Without a view, timerRemaining keeps its last value.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (view != null) {
            TIME_DURATION = 0;
            timerRemaining = TIME_DURATION;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onTimerFinished();
                }
            });
        }

    }


    /**
     * Formats timerRemaining as total hours, minutes within the hour, and seconds within the
     * minute. Example: 5,405,000 ms gives 1 h, then 90 - 60 = 30 m, then 5405 - 5400 = 5 s, so the
     * text is "01h:30m:05s".
     */
    @SuppressLint("DefaultLocale")
    public void updateCountdownUI() {

        String hms = String.format("%02dh:%02dm:%02ds",
                TimeUnit.MILLISECONDS.toHours(timerRemaining),
                TimeUnit.MILLISECONDS.toMinutes(timerRemaining) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timerRemaining)),
                TimeUnit.MILLISECONDS.toSeconds(timerRemaining) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timerRemaining)));



        SpannableString durationText = new SpannableString(hms);
        // With two-digit hours, indices 2, 6 and 10 are the h, m and s letters, so these spans
        // draw the unit letters at half size. At 100 hours or more the text is longer and the
        // spans fall on digits and colons.
        durationText.setSpan(new RelativeSizeSpan(0.5f), 2, 3, 0); // set size
        durationText.setSpan(new RelativeSizeSpan(0.5f), 6, 7, 0); // set size
        durationText.setSpan(new RelativeSizeSpan(0.5f), 10, 11, 0); // set size
        if (view != null) {
            view.setTextDuration(durationText);
            // The progress value is the remaining milliseconds cast to int.
            view.setProgress((int)timerRemaining);
        }
        // The elapsed amount, TIME_TOTAL minus the time left, is only logged.
        int value = (int) (TIME_TOTAL-timerRemaining);
        Log.d("updateCountdownUI" , "updateCountdownUI: "+TIME_TOTAL  + "  -----------------  "+ timerRemaining+ "    -------------  "+value);
    }

    /**
     * Maps bytes to bits with each byte's most significant bit first: bit i is bit 7 - i % 8 of
     * bytes[i / 8]. Example: {(byte) 0x80} sets bit 0, and {0x00, 0x01} sets bit 15. A negative
     * byte widens to an int with its low eight bits intact, so the top-bit test still yields 128
     * and passes. An empty array gives an empty BitSet.
     */
    public BitSet fromByteArray(byte[] bytes) {
        BitSet bits = new BitSet();
        for (int i = 0; i < bytes.length * 8; i++) {
            if ((bytes[i / 8] & (1 << (7 - (i % 8)))) > 0) {
                bits.set(i);
            }
        }
        return bits;
    }
}
