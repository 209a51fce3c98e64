/*
 * Backs an offline device screen. It posts load, tutorial and full-screen events through its base
 * presenter and reacts to the events it subscribes to. It also asks the camera for its info over a
 * CommandSession. getCamInfo sends a get_caminfo request once setCommandSession has supplied a
 * session. parseCamInfoResponse then reads key=value fields from an &-separated list and reports
 * temperature, humidity, melody position and SD-card warnings to the view. Every view update on
 * the response path is posted to the main looper and checks that a view is still attached when it
 * runs.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceDoLoadEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.EnableAllFunctionsEvent;
import com.galtaza.demo2.events.EventMainSettingOpened;
import com.galtaza.demo2.events.ShowLiveTutorEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

public class DeviceInnerOfflinePresenter extends EventListeningPresenter<DeviceInnerOfflineView> {

    /**
     * Once-only flags for the two SD-card warnings. Each is set the first time its warning
     * condition is met, and nothing in this class clears it, so each warning appears at most once
     * per presenter.
     */
    boolean sdcardNotAvailableWarned = false;
    boolean sdcardAlmostFullWarned = false;
    /**
     * Null until setCommandSession is called; while it is null, getCamInfo reports melody position
     * -1 instead of sending a request.
     */
    private CommandSession commandSession;
    /**
     * Checked with DeviceCap in parseCamInfoResponse to decide whether the charge_dur field is
     * read at all.
     */
    private String deviceId = "";

    /**
     * Bound to the main looper, so callbacks arriving on any thread can hand view updates to the
     * UI thread.
     */
    Handler mainHandler;

    DeviceInnerOfflinePresenter() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    public void showCameraSetting(OfflineDevice device, boolean isLoggingByPassword) {
    }

    public void showLiveScreenShowcase(boolean isForceShow, int fwVersion, boolean isCheckShowTipsPu) {
        this.post(new ShowLiveTutorEvent(isForceShow, fwVersion, isCheckShowTipsPu));
    }

    public void loadDevice(String deviceId) {
        this.post(new DeviceDoLoadEvent(deviceId));
    }

    /**
     * Posts the full-screen event, then shows exactly one of the two menus: landscape when the
     * flag is true, portrait when it is false.
     */
    public void showFullScreen(boolean isFullScreenLandscape) {
        this.post(new ShowFullScreenEvent(isFullScreenLandscape));

        if (null != view) {
            view.showLandscapeMenu(isFullScreenLandscape);
            view.showPortraitMenu(!isFullScreenLandscape);
        }
    }

    public void showTimeLineEvent(OfflineDevice device, String timeZone) {
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * Returns the text after prefix in the first entry that starts with it once trimmed. It
     * returns an empty string when prefix is empty, when params is null or empty, or when no entry
     * matches. For {" tem_float=23.5", "hum_float=40"} and "tem_float=" it returns "23.5". A
     * missing field therefore fails to parse and lands in the callers' NumberFormatException
     * handlers.
     */
    private static String findParamValue(String[] params, String prefix) {
        if (!TextUtils.isEmpty(prefix) && null != params && params.length > 0) {
            for (String param : params) {
                if (!TextUtils.isEmpty(param) && param.trim().startsWith(prefix)) {
                    return param.trim().substring(prefix.length());
                }
            }
        }

        return "";
    }

    private void parseCamInfoResponse(String action, String camInfoResponse) {
        // Only responses that begin with the action name are parsed; anything else, including
        // null, goes to the outer else branch, which reports melody position -1.
        if (null != camInfoResponse && camInfoResponse.startsWith(action)) {
            String settingsResponse;
            try {
                // Skips the action name plus the two characters after it. A response exactly two
                // characters longer than the action leaves an empty string, and a shorter one
                // throws and becomes null; both reach the inner else branch, which reports melody
                // -1.
                settingsResponse = camInfoResponse.substring(action.length() + 2);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                settingsResponse = null;
            }

            if (!TextUtils.isEmpty(settingsResponse)) {
                String[] params;
                if (settingsResponse.contains("&")) {
                    params = settingsResponse.split("&");
                } else {
                    params = new String[]{settingsResponse};
                }

                // A missing or non-numeric tem_float is ignored, so no temperature update is
                // posted; the parsed value is final so the posted runnable can capture it.
                String temStr = findParamValue(params, "tem_float=");
                try {
                    final float temperature = Float.parseFloat(temStr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != view) {
                                view.updateTemperature(temperature);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                }

                // Unlike temperature, a bad hum_float is not ignored: the catch posts
                // resetHumidity, which passes -1 to the view.
                String humStr = findParamValue(params, "hum_float=");
                try {
                    final float humidity = Float.parseFloat(humStr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != view) {
                                view.updateHumidity(humidity);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("Lucy", "Humidity value is invalid: " + humStr);
                    mainHandler.post(() -> resetHumidity());
                }

                // charge_dur is read only for devices DeviceCap reports as F685. Temperature is
                // shown only when the value exceeds 15 * 60 = 900, so 901 shows it and 900 hides
                // it; an unparsable value changes nothing.
                if (DeviceCap.isF685Device(deviceId)) {
                    String chargeDurStr = findParamValue(params, "charge_dur=");
                    try {
                        final int chargeDur = Integer.parseInt(chargeDurStr);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != view) {
                                    view.setTemperatureVisible(chargeDur > 15 * 60);
                                }
                            }
                        });
                    } catch (NumberFormatException e) {
                    }
                }

                // lulla stays 0 when the field is absent or unparsable.
                String lullaValue = findParamValue(params, "lulla=");
                int lullaPos = 0;
                try {
                    lullaPos = Integer.parseInt(lullaValue);
                } catch (NumberFormatException e) {
                }
                Log.d("Lucy", "Get melody res value: " + lullaPos);

                // Not playing
                if (lullaPos < 0 || lullaPos > 5) {
                    // Values outside 0..5 collapse to 0 before the decrement, so the view only
                    // receives -1 through 4. For example, lulla=3 gives 2, while 0, 9, -2 or a
                    // missing field give -1, the same value the failure paths send.
                    lullaPos = 0;
                }
                --lullaPos;  // Idle mode index is 0, so subtract 1 to consider playing mode

                final int finalLullaPos = lullaPos;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != view) {
                            view.updateMelodyPos(finalLullaPos);
                        }
                    }
                });

                // SD-card checks need an md value with at least four ':'-separated fields, though
                // only the first is read. They run only when that first field is 1 and storage
                // parses to 0; any parse failure here silently skips the whole block through the
                // catch below.
                String mdValues = CameraUtils.getCamInfoValue(params, "md=");
                if (mdValues != null) {
                    String[] motionDetectValues = mdValues.split(":");
                    if (motionDetectValues != null && motionDetectValues.length >= 4) {
                        try {
                            int enableMD = Integer.parseInt(motionDetectValues[0]);
                            if (enableMD == 1) {  // Check if MD is enable
                                int storage = Integer.parseInt(CameraUtils.getCamInfoValue(params, "storage="));
                                if (storage == 0) {  // SD card is available
                                    String sdcapStr = CameraUtils.getCamInfoValue(params, "sdcap=");
                                    String sdfreeStr = CameraUtils.getCamInfoValue(params, "sdfree=");
                                    // Capacity and free space are parsed as int and widened to
                                    // long. With both non-negative, the almost-full warning fires
                                    // when free space is below a tenth of capacity by integer
                                    // division: capacity 1000 with free 99 warns, free 100 does
                                    // not. A negative value in either shows the not-available
                                    // warning instead.
                                    final long sdCapacity = Integer.parseInt(sdcapStr);
                                    final long sdFree = Integer.parseInt(sdfreeStr);
                                    // The warning flags are read and written only inside runnables
                                    // posted to the main looper.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != view && sdCapacity >= 0 && sdFree >= 0) {
                                                if (sdFree < sdCapacity / 10) {
                                                    if (!sdcardAlmostFullWarned) {
                                                        view.showWarningMessage(AndroidApplication.getStringResource(R.string.live_screen_sdcard_almost_full));
                                                    }
                                                    sdcardAlmostFullWarned = true;
                                                }
                                            } else if (null != view) {
                                                if (!sdcardNotAvailableWarned) {
                                                    view.showWarningMessage(AndroidApplication.getStringResource(R.string.live_screen_sdcard_not_available));
                                                }
                                                sdcardNotAvailableWarned = true;
                                            }
                                        }
                                    });
                                }

                            }
                        } catch (NumberFormatException e) {
                            // pass
                        }
                    }
                }

            } else {
                Log.d("Lucy", "Invalid cam settings: " + settingsResponse);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != view) {
                            view.updateMelodyPos(-1);
                        }
                    }
                });
            }
        } else {
            Log.d("Lucy", "Invalid cam info response: " + camInfoResponse);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != view) {
                        view.updateMelodyPos(-1);
                    }
                }
            });
        }
    }

    private void resetHumidity() {
        if (null != view) {
            view.updateHumidity(-1);
        }
    }

    /**
     * Tags the request with the session's registration id only when a device profile exists. The
     * response is parsed with the same command string as the prefix it must start with, and a
     * failed command posts melody -1.
     */
    public void getCamInfo() {
        if (null != commandSession) {
            CommandRequest camInfoRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                camInfoRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            camInfoRequest.setCommand("get_caminfo");
            camInfoRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String uri, String responseData) {
                    // parseCamInfoResponse does its own posting to the main looper, so it can be
                    // called straight from this callback.
                    parseCamInfoResponse("get_caminfo", responseData);
                }

                @Override
                public void onCommandFailed() {
                    Log.d("Lucy", "Get melody fail");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != view) {
                                view.updateMelodyPos(-1);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(camInfoRequest);
        } else {
            Log.d("Lucy", "Get melody fail, command session is null");
            // Without a session, the view is called directly rather than through mainHandler, so
            // this path runs on the caller's thread.
            if (null != view) {
                view.updateMelodyPos(-1);
            }
        }
    }

    @Subscribe
    public void onEvent(EventMainSettingOpened event) {
        if (null != view) {
            view.stopSendTalkbackData();
        }
    }

    @Subscribe
    public void onEvent(EnableAllFunctionsEvent event) {
        if (null != view) {
            view.enableAllFunctions(event.isEnabled());
        }
    }
}
