/*
 * Manages a camera's preset positions by sending text commands through a CommandSession and
 * reading replies of the form "command: code", where code 0 means success and -5 means the camera
 * is calibrating. Results are shown in a PresetControlView and on the event bus. State is an int
 * array of slot durations, where a value above zero marks a saved slot, plus a calibrated flag and
 * a selected index, where -1 means none. setCommandSession must be called before any command
 * method. Reply handlers post to the main looper before they touch the view. Saves and removals
 * update the array through bus events that this presenter also subscribes to.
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
import com.galtaza.demo2.events.CameraCalibratingEvent;
import com.galtaza.demo2.events.PresetRemovedEvent;
import com.galtaza.demo2.events.PresetSavedEvent;
import com.galtaza.demo2.events.show.ShowPresetArrowEvent;
import com.galtaza.demo2.events.update.UpdatePresetData;
import com.galtaza.demo2.utils.CameraUtils;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PresetControlPresenter extends EventListeningPresenter<PresetControlView> {
    static String TAG = "PresetControlPresenter";

    /**
     * Every command method dereferences this without a check, so it must be set before clicks or
     * loads reach the presenter.
     */
    private CommandSession commandSession;
    /**
     * Duration per slot, where index i maps to camera pos_id i+1 and zero means empty.
     * setPresetStatusArray swaps in the caller's array, so later writes through updatePreset are
     * seen by anyone else holding that reference.
     */
    private int[] presetDurations = new int[5];
    /**
     * While false, clicks on slots start calibration instead of selecting or moving.
     */
    private boolean cameraCalibrated = false;
    /**
     * Selected slot index, or -1 for none. removePreset and savePreset read it when building the
     * command and again when the reply arrives.
     */
    private int selectedPreset = -1;
    /**
     * Receives every event posted on the bus and ignores it. The typed onEvent overloads below
     * still get their own events.
     */
    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * A single main-looper handler, so delayed retries, timeouts and view updates run on the UI
     * thread whatever thread the command callbacks arrive on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Called when the camera reports that calibration is done (or failed with an unknown error):
     * marks the camera as calibrated and hides the calibrating dialog.
     */
    private void onCalibrationDone() {
        Log.d(TAG, "tellCameraToCalibrate done");
        // This also posts UpdatePresetData, so bus subscribers learn the new calibrated state
        // along with the current durations.
        setCameraCalibrated(true);

        if (view != null) {
            //hide the calibrating dialog
            view.showCameraIsCalibrating(false, null);
        }

    }


    /**
     * Set only by calibrate, so every retry of one calibration run shares a single 10 s deadline.
     */
    long calibrateStartTime;
    /**
     * Reached only when the set_pos calibration command fails outright. If failures are instant,
     * attempts run near 0, 3, 6 and 9 s, and the next failure, near 12 s, is past 10000 ms, so the
     * dialog closes and a failure toast appears.
     */
    private void retryCalibrationOrTimeout() {

        long curTime = System.currentTimeMillis();

        if (curTime - calibrateStartTime > 10000L) {
            if (view != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "tellCameraToCalibrate timeout");
                        //hide the calibrating dialog
                        view.showCameraIsCalibrating(false, null);
                        //notify the error
                        view.showToast(AndroidApplication.getStringResource(R.string.preset_calibration_fail));
                    }
                });
            }

        } else {
            Log.d(TAG, "tellCameraToCalibrate retry");
            //ask the camera to calibrate again after 3 seconds
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry goes through the same handler, so a second outright failure lands
                    // back in retryCalibrationOrTimeout. Any non-null reply ends the loop instead.
                    tellCameraToCalibrate();
                }
            }, 3000L);
        }
    }

    /**
     * This method show the calibrating dialog and close the dialog after a prefined delay
     *
     * @param forced does the this calibrating process is forced, from a force calibrate user request
     */
    private void showCalibratingDialog(boolean forced) {
        Log.d(TAG, "Camera is calibrating, close dialog after a predefined time");
        String calibratingMessage = null;
        if (view != null) {
            calibratingMessage = AndroidApplication.getStringResource(R.string.camera_calibrating_message);
            // The forced message replaces the default one only when the caller passes true.
            if (forced) {
                calibratingMessage = AndroidApplication.getStringResource(R.string.camera_calibrating_message_forced);
            }
            view.showCameraIsCalibrating(true, calibratingMessage);
        }
        // This 40 s timer is never cancelled, so every call schedules its own dialog hide and its
        // own preset reload.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showCameraIsCalibrating(false, null);
                }
                loadAllPresets();
            }
        }, 40000L);
    }

    /**
     * Schedules one reload 1.5 s later, and only while a view is attached. Load failures call back
     * here, so loading repeats every 1.5 s until the camera answers 0 or -5, or the view detaches.
     */
    private void reloadPresetsDelayed(String errorMsg) {
        //try loading the presets again after a short delay
        if (view != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAllPresets();
                }
            }, 1500L);
        }
    }

    private void showRemovePresetFailed(String errorMsg) {

        // Posted to the main handler because it is called from command callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.showToast(AndroidApplication.getStringResource(R.string.remove_preset_fail));
                }
            }
        });
    }

    private void onPresetRemoved(final int pos) {

        // The caller evaluated selectedPreset into pos before this reset, so the event below still
        // carries the removed slot and not -1.
        setSelectedPreset(-1);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.hidePtzPresetEdit();
                    view.showToast(AndroidApplication.getStringResource(R.string.remove_preset_success));
                    // The event is posted only while a view is attached. Its subscriber in this
                    // class zeroes the slot and refreshes the slot display.
                    post(new PresetRemovedEvent(pos));
                }
            }
        });
    }

    private void showPresetError(final String errorMessage) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.showToast(errorMessage);
                }
            }
        });
    }

    private void onPresetSaved(final int position, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The duration reaches presetDurations through this event's subscriber,
                // onEvent(PresetSavedEvent), not here. position was captured before the reset on
                // the next line.
                post(new PresetSavedEvent(position, duration));
                setSelectedPreset(-1);
                if (view != null) {

                    view.showToast(AndroidApplication.getStringResource(R.string.set_preset_success));
                    view.hideProgressDialog();
                    view.hidePtzPresetEdit();
                }
            }
        });
    }

    /**
     * @param data the preset list, as a format of k1=v1&k2=v2...etc.
     */
    private void parsePresetList(String data) {
        // A null or empty payload leaves every slot unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        //Parse data from camera string
        String[] elements = data.contains("&") ? data.split("&") : new String[]{data};

        // The &-split elements are handed to getArrValueOfKey with the key "value", and its result
        // is read as a comma list. If it returns "30,0,500,0,0", the slots become [30, 0, 500, 0,
        // 0].
        String key = "value";
        String value = CameraUtils.getArrValueOfKey(elements, key);

        String[] timeStrArr = value.split(",");

        // Values fill slots from index 0. A shorter list leaves later slots with their old values,
        // and a non-integer entry throws NumberFormatException out of the reply callback.
        for (int i = 0; i < timeStrArr.length; i++) {
            presetDurations[i] = Integer.parseInt(timeStrArr[i]);
        }

        Log.d(TAG, "parsePresetList, arr: " + Arrays.toString(presetDurations));
    }

    /**
     * Calibration is requested by storing position 0 with stop time 0. Reply 0 marks the camera
     * calibrated; -5 means it is still calibrating; any other code is also treated as done.
     */
    private void tellCameraToCalibrate() {
        if (view != null) {
            String message = AndroidApplication.getStringResource(R.string.preset_start_calibration);
            view.showCameraIsCalibrating(true, message);
        }
        String pos_id = 0 + "";  //0 as Pos_id
        String stopTime = "0";    //0 As stop_time
        // Produces "&pos_id=0&stop_time=0". Real slots use pos_id 1 and up, so id 0 is reserved
        // for this request.
        String commandParameters = String.format(Locale.ENGLISH, "&pos_id=%d&stop_time=%d", Integer.parseInt(pos_id), Integer.parseInt(stopTime));
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_pos");
        commandRequest.setCommandParams(commandParameters);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "tellCameraToCalibrate failed");
                retryCalibrationOrTimeout();
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d(TAG, "tellCameraToCalibrate success, res: " + response);
                if ((response != null) && response.startsWith("set_pos: 0")) {
                    Log.d(TAG, "tellCameraToCalibrate success, res: " + response);
                    onCalibrationDone();
                } else if (response != null) {
                    //failed, read the error code
                    int errCode = -100;
                    try {
                        // substring(9) drops "set_pos: ", so "set_pos: -5" yields "-5". If the
                        // remainder is not an integer, errCode stays at the -100 sentinel, which
                        // matches no known case.
                        String code = response.substring(9).trim();
                        Log.d(TAG, "tellCameraToCalibrate, res code: '" + code + "'");
                        errCode = Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // With -5 the camera is already calibrating, so the dialog is left up for 40 s
                    // and the presets are reloaded afterwards.
                    if (errCode == -5) {

                        showCalibratingDialog(false);
                    } else {
                        //unknown error...
                        onCalibrationDone();
                    }

                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Passes the live durations array, not a copy, and also clears the loading indicator on the
     * main thread.
     */
    private void notifyPresetStatus(final boolean calibrated) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.updatePresetStatus(calibrated, presetDurations);
                    view.showPresetLoading(false);
                }
            }
        });
    }

    /**
     * Restarts the retry deadline. With forced true, no command is sent: only the 40 s dialog
     * runs, followed by a reload. Otherwise the set_pos loop begins.
     */
    void calibrate(boolean forced) {
        this.calibrateStartTime = System.currentTimeMillis();
        if (forced) {
            showCalibratingDialog(false);
        } else {
            tellCameraToCalibrate();
        }

    }

    /**
     * Sends motor_calibration with mode=1. The view is used without a null check, so this method
     * expects an attached view. Reply 0 leads to the 40 s dialog and a reload; an outright failure
     * or any other code hides progress and shows a failure toast.
     */
    void forceCalibration() {
        view.showProgressDialog(AndroidApplication.getStringResource(R.string.preset_start_calibration));
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("motor_calibration");
        commandRequest.setCommandParams("&mode=1");

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "forceCalibration failed");
                if (view != null) {
                    view.hideProgressDialog();
                    view.showToast(AndroidApplication.getStringResource(R.string.preset_calibration_fail));
                }
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d(TAG, "forceCalibration success, res: " + response);
                if (view != null) {
                    if ((response != null) && response.startsWith("motor_calibration: 0")) {
                        showCalibratingDialog(true);
                    } else if (response != null) {
                        //failed, notify the error
                        view.hideProgressDialog();
                        view.showToast(AndroidApplication.getStringResource(R.string.preset_calibration_fail));
                    }
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);

    }

    /**
     * Moves the camera to a saved slot. Slot 2 becomes "&pos_id=3&moving_mode=0". Reply handling
     * is posted to the main thread before any state or view is touched.
     */
    void goToPreset(final int preset) {
        CommandRequest commandRequest = new CommandRequest();
        String pos_id = (preset + 1) + "";
        String mode = "0";
        String commandParameters = String.format(Locale.ENGLISH, "&pos_id=%d&moving_mode=%d", Integer.parseInt(pos_id), Integer.parseInt(mode));
        commandRequest.setCommand("go_pos");
        commandRequest.setCommandParams(commandParameters);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Go to preset failed");

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {

                            view.showToast(AndroidApplication.getStringResource(R.string.start_preset_fail));
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "Go to preset success, res: " + response);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs no UI change, because the camera is already moving.
                        if ((response != null) && response.startsWith("go_pos: 0")) {

                        } else if (response != null) {
                            int errCode = -100;
                            try {
                                // substring(8) drops "go_pos: ", so "go_pos: -5" gives -5.
                                errCode = Integer.parseInt(response.substring(8).trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (view != null) {

                                // The camera is mid-calibration, so the flag is cleared and the
                                // set_pos calibration loop is started.
                                if (errCode == -5) {
                                    //camera is calibrating
                                    setCameraCalibrated(false);
                                    calibrate(false);
                                } else {

                                    view.showToast(AndroidApplication.getStringResource(R.string.start_preset_fail));
                                }
                            }
                        }
                    }
                });

            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Asks for every slot's duration. Reply 0 fills the array and marks the camera calibrated. -5
     * still fills the array but marks it uncalibrated. Any other outcome retries after 1.5 s.
     */
    void loadAllPresets() {
        if (view != null) {
            view.showPresetLoading(true);
        }

        //Send the command get_all_pos
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_all_pos");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Get all ptz preset failed");
                reloadPresetsDelayed(AndroidApplication.getStringResource(R.string.load_preset_fail));
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d(TAG, "Get all ptz preset success, res: " + response);
                //If success, the data Preset values are show
                if ((response != null) && response.startsWith("get_all_pos: 0")) {
                    // "get_all_pos: 0" is 14 characters, and substring(15) also skips the
                    // character after it. For "get_all_pos: 0&value=30,0,0,0,0" the data is
                    // "value=30,0,0,0,0".
                    String data = response.substring(15);

                    //get all presets from response to the presets array.
                    parsePresetList(data);

                    // notifyPresetStatus posts its view update, so the view reads the array after
                    // parsing. setCameraCalibrated then broadcasts the same array on the bus.
                    notifyPresetStatus(true);

                    setCameraCalibrated(true);
                } else if (response != null) {    //failed....

                    int errCode = -100;
                    try {
                        String code;
                        // The code ends at the first '&' when there is one, so "get_all_pos:
                        // -5&value=..." yields "-5". The broad catch covers both index and number
                        // errors and leaves errCode at -100.
                        if (response.contains("&")) {
                            code = response.substring("get_all_pos: ".length(), response.indexOf("&")).trim();
                        } else {
                            code = response.substring("get_all_pos: ".length()).trim();
                        }
                        Log.d(TAG, "loadAllPreset, code: '" + code + "'");
                        errCode = Integer.parseInt(code.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (errCode == -5) {
                        //camera is calibrating
                        String data = response.substring(command.length() + 2);

                        // command.length()+2 skips "get_all_pos: ", so the data here starts with
                        // "-5&value=...". The code segment becomes just one more &-separated
                        // element before the value entry.
                        parsePresetList(data);

                        notifyPresetStatus(false);

                        setCameraCalibrated(false);
                    } else {
                        // Any code other than -5, including the -100 sentinel, falls through to
                        // the delayed reload.
                        reloadPresetsDelayed(AndroidApplication.getStringResource(R.string.load_preset_fail));
                    }
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Uses the view without a null check, so this method expects an attached view.
     */
    void cancelPresetEdit() {
        setSelectedPreset(-1);
        view.hidePtzPresetEdit();
    }

    /**
     * Expects a selected slot: selection 0 sends "&pos_id=1". selectedPreset is read again in the
     * reply callback, so onPresetRemoved gets whatever slot is selected when the reply arrives.
     */
    void removePreset() {
        view.showProgressDialog(AndroidApplication.getStringResource(R.string.preset_removing));
        String pos_id = (selectedPreset + 1) + "";

        String commandParameters = String.format(Locale.ENGLISH, "&pos_id=%d", Integer.parseInt(pos_id));

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("remove_pos");
        commandRequest.setCommandParams(commandParameters);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Remove ptz preset failed");
                showRemovePresetFailed(null);
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d(TAG, "Remove ptz preset success, res: " + response);

                if ((response != null) && response.startsWith("remove_pos: 0")) {

                    onPresetRemoved(selectedPreset);

                } else if (response != null) {
                    int errCode = -100;
                    try {
                        // substring(12) drops "remove_pos: ". Whatever the parsed code is, the
                        // outcome is the same fixed failure toast.
                        errCode = Integer.parseInt(response.substring(12));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    showRemovePresetFailed("Error code: " + errCode);
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Stores the camera's current position in the selected slot with stop_time 500. On success,
     * the same 500 is recorded as the slot's duration through onPresetSaved.
     */
    void savePreset() {
        view.showProgressDialog(AndroidApplication.getStringResource(R.string.preset_saving));
        String pos_id = (selectedPreset + 1) + "";
        String stopTime = 500 + "";
        String commandParameters = String.format(Locale.ENGLISH, "&pos_id=%d&stop_time=%d", Integer.parseInt(pos_id), Integer.parseInt(stopTime));

        CommandRequest getPosRequest = new CommandRequest();
        getPosRequest.setCommand("set_pos");
        getPosRequest.setCommandParams(commandParameters);
        getPosRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Set ptz preset failed");
                showPresetError(AndroidApplication.getStringResource(R.string.set_preset_fail));
            }

            @Override
            public void onCommandResponse(String command, String response) {
                Log.d(TAG, "Set ptz preset success, res: " + response);

                if ((response != null) && response.startsWith("set_pos: 0")) {
                    onPresetSaved(selectedPreset, 500);
                } else if (response != null) {
                    int errCode = -100;
                    try {
                        String code = response.substring(9).trim();
                        Log.d(TAG, "onClickSave, res code: '" + code + "'");
                        // The code is parsed from substring(9), which drops "set_pos: ". A value
                        // that fails to parse leaves -100 and ends in the generic failure toast.
                        errCode = Integer.parseInt(response.substring(9));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The camera is calibrating, so the editor closes and CameraCalibratingEvent
                    // is posted. Its subscriber runs calibrate(true), which shows the 40 s dialog
                    // and then reloads.
                    if (errCode == -5) {
                        //camera is calibrating
                        if (view != null) {
                            view.hideProgressDialog();
                            view.hidePtzPresetEdit();
                        }
                        post(new CameraCalibratingEvent());

                    } else if (errCode == -8) {
                        // Code -8 is reported with the duplicate-preset message instead of the
                        // generic failure text.
                        showPresetError(AndroidApplication.getStringResource(R.string.preset_duplicate));
                    } else {

                        showPresetError(AndroidApplication.getStringResource(R.string.set_preset_fail));
                    }
                }
            }
        });

        commandSession.sendCommandRequest(getPosRequest);
    }

    /**
     * Counts only slots with a duration above zero, so empty slots and zero-duration slots are not
     * counted.
     */
    public int getPresetCount() {
        int count = 0;
        for (int i = 0; i < presetDurations.length; i++) {
            if (presetDurations[i] > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * index must lie within 0 to presetDurations.length - 1, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public int getPresetTime(int index) {
        return presetDurations[index];
    }

    public boolean hasPreset(int index) {
        return presetDurations != null && presetDurations[index] > 0;
    }

    public boolean isCameraCalibrated() {
        return cameraCalibrated;
    }

    /**
     * Every change is pushed to the view, if one is attached, and to the bus. ShowPresetArrowEvent
     * carries true exactly when a slot is selected.
     */
    void setSelectedPreset(int selectedPreset) {
        this.selectedPreset = selectedPreset;
        if (view != null) {
            view.updateSelectedPreset(selectedPreset);
        }
        // send event to show arrows
        post(new ShowPresetArrowEvent(selectedPreset != -1));
    }

    /**
     * Tapping the selected slot again deselects it and closes the editor. Tapping another slot
     * selects it, opens the editor, and moves the camera only if that slot is saved. While
     * uncalibrated, a tap only starts calibration.
     */
    public void onClickPresetAtIndex(int index) {
        if (isCameraCalibrated()) {
            if (index == selectedPreset) {
                setSelectedPreset(-1);
                view.hidePtzPresetEdit();
            } else {
                setSelectedPreset(index);
                view.showPtzPresetEdit(index, hasPreset(index));
                if (hasPreset(index)) {
                    goToPreset(index);
                }
            }
        } else {
            calibrate(false);
        }

    }

    /**
     * A long press selects the slot and opens the editor without moving the camera. It returns
     * true only in that case, and returns false after starting calibration.
     */
    public boolean onLongClickPresetAtIndex(int index) {

        if (isCameraCalibrated()) {
            setSelectedPreset(index);
            view.showPtzPresetEdit(index, hasPreset(index));
            return true;
        } else {
            calibrate(false);
        }
        return false;
    }

    /**
     * The UpdatePresetData event carries the live array reference together with the flag.
     */
    public void setCameraCalibrated(boolean calibrated) {
        this.cameraCalibrated = calibrated;

        // post the current preset data and calibration state
        post(new UpdatePresetData(presetDurations, calibrated));
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * Keeps the caller's array, not a copy, so its length decides the valid slot indices from then
     * on.
     */
    public void setPresetStatusArray(int[] presetStatusArray) {
        this.presetDurations = presetStatusArray;
    }

    public boolean shouldShowArrows() {
        return this.selectedPreset != -1;
    }

    /**
     * Writes without notifying anyone. The bus subscribers below pair it with notifyPresetStatus.
     */
    public void updatePreset(int index, int durationSeconds) {
        this.presetDurations[index] = durationSeconds;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PresetSavedEvent event) {
        // The event carries the slot and duration from onPresetSaved, so the view shows the saved
        // slot straight away, without reloading from the camera.
        updatePreset(event.getPosition(), event.getDuration());
        notifyPresetStatus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PresetRemovedEvent event) {
        // Zeroing the duration is what marks the slot empty for hasPreset and getPresetCount.
        updatePreset(event.getPos(), 0);
        notifyPresetStatus(true);
    }

    /**
     * The camera is calibrating: show the calibrating dialog, then reload the presets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CameraCalibratingEvent event) {
        calibrate(true);
    }
}
