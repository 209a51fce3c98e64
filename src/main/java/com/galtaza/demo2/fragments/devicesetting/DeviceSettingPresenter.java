/*
 * Presenter for a device settings screen. It works the device in two ways. Plain-text commands
 * such as get_caminfo or set_framerate go out through a CommandSession, and their callbacks are
 * posted to mainHandler before they touch the view. Server work such as renaming, removal,
 * schedules, log upload and cloud plans is posted as EventBus events, and the matching return
 * events are handled by the @Subscribe methods. Command replies take the form "command: payload",
 * and the payload is a list of key=value pairs joined by "&". The view may be detached at any
 * time, so almost every UI step checks it for null first. setCommandSession must be called before
 * any command method, because each of them calls commandSession directly.
 */
package com.galtaza.demo2.fragments.devicesetting;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.CheckDeviceLogEvent;
import com.galtaza.demo2.events.CheckDeviceLogReturnEvent;
import com.galtaza.demo2.events.ClearTimelineListEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceDoRemoveEvent;
import com.galtaza.demo2.events.DeviceDoRemoveReturnEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogEvent;
import com.galtaza.demo2.events.DeviceDoRequestLogReturnEvent;
import com.galtaza.demo2.events.DeviceDoUpdateEvent;
import com.galtaza.demo2.events.DeviceDoUpdateReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.DeviceSetupDoLoadEvent;
import com.galtaza.demo2.events.DownloadDeviceLogsReturnEvent;
import com.galtaza.demo2.events.DownloadLogFileReturnEvent;
import com.galtaza.demo2.events.EventListDoDeleteEvent;
import com.galtaza.demo2.events.EventListDoDeleteReturnEvent;
import com.galtaza.demo2.events.GetCloudPlansEvent;
import com.galtaza.demo2.events.GetCloudPlansReturnEvent;
import com.galtaza.demo2.events.ReloadCameraSettingEvent;
import com.galtaza.demo2.events.ReloadDeviceInfoEvent;
import com.galtaza.demo2.events.RemoveRepeaterEvent;
import com.galtaza.demo2.events.RemoveRepeaterReturnEvent;
import com.galtaza.demo2.events.ShareDeviceDoRemoveEvent;
import com.galtaza.demo2.events.ShareDeviceEvent;
import com.galtaza.demo2.events.ShareDeviceReturnEvent;
import com.galtaza.demo2.events.SharedDeviceRemovedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.UpdateMelodyDurationEvent;
import com.galtaza.demo2.events.UpdateMelodyDurationReturnEvent;
import com.galtaza.demo2.events.UpdateRepeaterEvent;
import com.galtaza.demo2.events.UpdateRepeaterReturnEvent;
import com.galtaza.demo2.events.show.ShowFeedbackEvent;
import com.galtaza.demo2.events.show.ShowFirmwareReleaseNoteEvent;
import com.galtaza.demo2.events.show.ShowGrantAccessEvent;
import com.galtaza.demo2.events.show.ShowLogInstructionEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.events.show.ShowZoneDetectionEvent;
import com.galtaza.demo2.fragments.cloudplan.PlanPresenter;
import com.galtaza.demo2.fragments.log.download.DownloadDeviceLogService;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.ScheduleMotionEventDTO;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.CheckDeviceLogResponse;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.Repeater;
import com.galtaza.demo2.models.responses.RequestDeviceLogResponse;
import com.galtaza.demo2.models.responses.UserCloudConnectionPlan;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.utils.DeviceCap;
import com.utils.PublicConstant1;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * The generic base class supplies the view field and the bus helpers post, postSticky, postDelay
 * and removeSticky. The presenter's own state is the device it was built with, the pending values
 * of in-flight operations, and the cached cloud plans.
 */
public class DeviceSettingPresenter extends EventListeningPresenter<DeviceSettingView> {

    static final String TAG = "DeviceSettingPresenter";

    /**
     * Starts as the constructor argument and is replaced whenever a DeviceDoLoadReturnEvent
     * carries a device. Schedule time-zone conversion, plan lookup and log upload read it without
     * a null check, so those paths need a non-null device.
     */
    Device device;

    /**
     * Stays null until setCommandSession is called. Every method that builds a CommandRequest
     * sends it through this session.
     */
    private CommandSession commandSession;
    /**
     * Holds the name passed to updateRepeaterName, so the UpdateRepeaterReturnEvent handler can
     * report the new name back to the view on success.
     */
    private String repeaterName;
    private String wifiSsid;
    private boolean isDoorBellCamera;

    /**
     * A no-arg android.os.Handler binds to the Looper of the thread that builds the presenter.
     * Command callbacks post Runnables here so that view updates happen on that thread and not on
     * the command session's callback thread.
     */
    Handler mainHandler;

    /**
     * Epoch milliseconds of the last DeviceDoRequestLogReturnEvent. CheckDeviceLogReturnEvent
     * measures its 60-second retry window from this time.
     */
    private long lastRequestLogTime;
    /**
     * Raw list of String file names the server reported for the current log request. It is cleared
     * and refilled on each successful request. When it is empty, the log check falls back to
     * judging only the newest log by its timestamp.
     */
    private List requestedLogFileNames;
    /**
     * Starting value until a Wi-Fi reading is parsed. parseCameraWifiInfo and
     * parseWifiStrengthInfo overwrite it, and it is sent with device logs through
     * AppLogUtils.sendDeviceLog.
     */
    private int wifiSignalDb = -121;

    /**
     * updateMelodyDuration stores these three values before posting to the server. The
     * UpdateMelodyDurationReturnEvent handler reads them back, either to revert to the old
     * duration or to go on and stop the melody.
     */
    private int melodyValue;
    private int oldMelodyDuration;
    private int newMelodyDuration;

    private String deviceId;

    /**
     * Set false by cancelSendDialogLog. Only the two download return handlers read it: they skip
     * the dialog and upload when it is false, then reset it to true, so a cancel suppresses a
     * single download result.
     */
    private boolean logDialogEnabled = true;

    /**
     * Raw lists filled from GetCloudPlansReturnEvent, holding UserCloudPlan and
     * UserCloudConnectionPlan items. A non-null userCloudPlans lets loadCurrentPlan reuse the
     * cache instead of posting a new request.
     */
    private List userCloudPlans;
    private List connectionCloudPlans;

    /**
     * The plans matched to the device's plan ids by updateCurrentPlanView. They are not reset when
     * no match is found, so a previous match stays in place.
     */
    private UserCloudPlan currentUserCloudPlan;
    private UserCloudConnectionPlan currentConnectionPlan;

    /**
     * device may be null. In that case deviceId stays null and isDoorBellCamera stays false, which
     * picks the bat= key over bat1= when battery info is parsed.
     */
    DeviceSettingPresenter(Device device) {
        this.device = device;
        if (device != null) {
            isDoorBellCamera = DeviceCap.isDoorBellCamera(device.getDeviceId());
            deviceId = device.getDeviceId();
        }

        // Created here rather than lazily, so the looper is taken from the thread running the
        // constructor.
        mainHandler = new Handler();
        requestedLogFileNames = new ArrayList();
    }

    /**
     * A sticky subscription also delivers the last posted ReloadDeviceInfoEvent when the presenter
     * registers, so a reload requested before this screen existed still happens.
     */
    @Subscribe(sticky = true)
    public void onEvent(ReloadDeviceInfoEvent event) {
        Log.d(TAG, "On received reload device info event");

        reloadDeviceInfo();

        // Drops the sticky event after handling it. Without this, every later registration of this
        // or another sticky subscriber would receive it again and trigger another reload.
        removeSticky(ReloadDeviceInfoEvent.class);
    }

    /**
     * Both spinners are hidden only when the view reports that all its loads have finished.
     * Callers can therefore call this after each of several parallel requests, and only the last
     * one to finish clears the spinners.
     */
    final void hideLoadingIfFinished() {
        if (view != null && view.isFinishLoading()) {
            view.showRefreshLoading(false);
            view.showLoading(false);
        }
    }

    /**
     * Maps 1 to 5 onto command names, for example 3 becomes "melody3". Any other value, including
     * 0 and negatives, returns null.
     */
    private String getMelodyCommand(int melodyValue) {
        if (melodyValue > 0 && melodyValue <= 5) {
            return String.format(Locale.US, "melody%d", melodyValue);
        }

        return null;
    }

    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
        // A null device means the reload failed. The old device is kept and the view is left
        // untouched.
        if (event.getDevice() != null) {
            Log.d(TAG, "Reload device info success");
            this.device = event.getDevice();
            if (view != null) {
                view.updateDevice(device);
            }
        } else {
            Log.d(TAG, "Reload device info failed");
        }
    }

    /**
     * Variant of parseCamInfoResponse for get_dev_info replies. It reads only Wi-Fi, td, hd, aqi,
     * filter_next_clean and SSID keys, and it routes td= to updateTemperatureApInfo instead of
     * updateTemperatureInfo.
     */
    private void parseApInfoResponse(String commandInfo, String responseInfo) {
        if (view == null) return;

        // A reply that does not start with the command name is treated as a failure. The user sees
        // a toast and the view is told the info fetch failed.
        if (responseInfo == null || !responseInfo.startsWith(commandInfo)) {
            Log.d(TAG, "Invalid cam info response: " + responseInfo);
            if (view != null) {
                String failMsg = AndroidApplication.getStringResource(R.string.get_camera_settings_failed);
                view.showToast(failMsg);

                view.onGetCamInfoFailed();
            }
            return;
        }

        // Skips the command name and the two characters after it. For commandInfo "get_dev_info"
        // and reply "get_dev_info: wifi=80&td=0", infoValue is "wifi=80&td=0".
        String infoValue = responseInfo.substring(commandInfo.length() + 2);
        if (TextUtils.isEmpty(infoValue)) {
            Log.d(TAG, "Invalid cam settings: " + infoValue);
            if (view != null) {
                String failMsg = AndroidApplication.getStringResource(R.string.get_camera_settings_failed);
                view.showToast(failMsg);

                view.onGetCamInfoFailed();
            }

            return;
        }

        String[] arr;
        // A payload without "&" becomes a one-element array, so getCamInfoValue always searches an
        // array.
        if (infoValue.contains("&")) {
            arr = infoValue.split("&");
        } else {
            arr = new String[]{infoValue};
        }

        //Wi-Fi strength
        String wifiValue = CameraUtils.getCamInfoValue(arr, "wifi=");
        parseCameraWifiInfo(wifiValue);

        // The result is compared with "" here without a null check. When the key is empty, the
        // matching settings container is hidden instead of updated.
        String tempValue = CameraUtils.getCamInfoValue(arr, "td=");
        if (!tempValue.equals("")) {
            updateTemperatureApInfo(tempValue);
        } else {
            if (view != null) {
                view.hideTemperatureSettingContainer();
            }
        }
        String humidityValue = CameraUtils.getCamInfoValue(arr, "hd=");
        if (!humidityValue.equals("")) {
            updateHumidityInfo(humidityValue);
        } else {
            if (view != null) {
                view.hidehumiditySettingContainer();
            }
        }

        String aqiValue = CameraUtils.getCamInfoValue(arr, "aqi=");
        if (!aqiValue.equals("")) {
            updateAqiInfo(aqiValue);
        } else {
            if (view != null) {
                view.hideAqiSettingContainer();
            }
        }

        // The filter_next_clean value is passed through as a string, and the view call is skipped
        // when it is empty.
        String filterNextClean = CameraUtils.getCamInfoValue(arr, "filter_next_clean=");
        if (!filterNextClean.equals("")) {
            if (view != null) {
                view.showClean(filterNextClean);
            }
        }

        // ssid2 and ssid3 are decoded only when ssid1 is non-empty. URLDecoder turns "%20" into a
        // space and "+" into a space. With "UTF-8" the encoding exception is never expected, so
        // the empty catch drops the update.
        String ssid1Value = CameraUtils.getCamInfoValue(arr, "ssid1=");
        String ssid2Value = CameraUtils.getCamInfoValue(arr, "ssid2=");
        String ssid3Value = CameraUtils.getCamInfoValue(arr, "ssid3=");
        if (!TextUtils.isEmpty(ssid1Value)) {
            if (view != null && view != null) {
                try {
                    String decodedSsid1 = URLDecoder.decode(ssid1Value, "UTF-8");
                    String decodedSsid2 = URLDecoder.decode(ssid2Value, "UTF-8");
                    String decodedSsid3 = URLDecoder.decode(ssid3Value, "UTF-8");
                    view.updateSsidInfo(decodedSsid1, decodedSsid2, decodedSsid3);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
    }

    /**
     * Main parser for the get_caminfo reply. After checking the "command: payload" prefix, it
     * splits the payload on "&" and looks up each known key. Most numeric keys fall back to -1
     * when they are missing or unparsable, and that -1 is still passed to the view. Some keys
     * update the view only when they are present.
     */
    private void parseCamInfoResponse(String commandInfo, String responseInfo) {
        if (view == null) return;

        if (responseInfo == null || !responseInfo.startsWith(commandInfo)) {
            Log.d(TAG, "Invalid cam info response: " + responseInfo);
            if (view != null) {
                String failMsg = AndroidApplication.getStringResource(R.string.get_camera_settings_failed);
                view.showToast(failMsg);

                view.onGetCamInfoFailed();
            }
            return;
        }

        String infoValue = responseInfo.substring(commandInfo.length() + 2);
        if (TextUtils.isEmpty(infoValue)) {
            Log.d(TAG, "Invalid cam settings: " + infoValue);
            if (view != null) {
                String failMsg = AndroidApplication.getStringResource(R.string.get_camera_settings_failed);
                view.showToast(failMsg);

                view.onGetCamInfoFailed();
            }

            return;
        }

        String[] arr;
        if (infoValue.contains("&")) {
            arr = infoValue.split("&");
        } else {
            arr = new String[]{infoValue};
        }

        // sdcap= and sdfree= are parsed in one try block. If sdcap parses but sdfree does not,
        // sdcap keeps its value and sdfree stays 0. If sdcap itself fails, both keep their
        // defaults of -1 and 0. Integer.parseInt limits both to the int range even though they are
        // stored as longs.
        String sdcapStr = CameraUtils.getCamInfoValue(arr, "sdcap=");
        String sdfreeStr = CameraUtils.getCamInfoValue(arr, "sdfree=");
        long sdcapValue = -1L;
        long sdFreeValue = 0L;
        try {
            sdcapValue = Integer.parseInt(sdcapStr);
            sdFreeValue = Integer.parseInt(sdfreeStr);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateSdcardInfo(sdcapValue, sdFreeValue);
        }

        //Wi-Fi strength
        String wifiValue = CameraUtils.getCamInfoValue(arr, "wifi=");
        parseCameraWifiInfo(wifiValue);

        String tempValue = CameraUtils.getCamInfoValue(arr, "td=");
        if (!tempValue.equals("")) {
            updateTemperatureInfo(tempValue);
        } else {
            if (view != null) {
                view.hideTemperatureSettingContainer();
            }
        }

        // flipup= counts as on only when it parses to exactly 1. A missing or bad value gives -1,
        // which shows as off, and the control is re-enabled either way.
        String ceilingMountValue = CameraUtils.getCamInfoValue(arr, "flipup=");
        int intCeilingMount = -1;
        try {
            intCeilingMount = Integer.parseInt(ceilingMountValue);
        } catch (NumberFormatException e) {
        }

        boolean isCeilingMountOn = intCeilingMount == 1;
        //update UI
        if (view != null) {
            view.updateCeilingMountInfo(isCeilingMountOn);
            view.setCeilingMountEnabled(true);
        }

        // flicker=, res=, frate=, gop=, callwait=, svol=, mvol= and brate= below all follow one
        // pattern: parse as int, default to -1 on a missing or bad value, and pass the result to
        // the view unchanged.
        String flickerValue = CameraUtils.getCamInfoValue(arr, "flicker=");
        int intFlicker = -1;
        try {
            intFlicker = Integer.parseInt(flickerValue);
        } catch (NumberFormatException e) {
        }

        //Flicker setting
        if (view != null) {
            view.updateFlickerInfo(intFlicker);

        }

        String videoResbValue = CameraUtils.getCamInfoValue(arr, "res=");
        int intVideoResb = -1;
        try {
            intVideoResb = Integer.parseInt(videoResbValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateVideoResolutionView(intVideoResb);
        }

        String videoFrameRateValue = CameraUtils.getCamInfoValue(arr, "frate=");
        int intVideoFrameRate = -1;
        try {
            intVideoFrameRate = Integer.parseInt(videoFrameRateValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateVideoFrameRateView(intVideoFrameRate);
        }

        String videoGopValue = CameraUtils.getCamInfoValue(arr, "gop=");
        int intVideoGop = -1;
        try {
            intVideoGop = Integer.parseInt(videoGopValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateVideoGopView(intVideoGop);
        }

        String callWaitValue = CameraUtils.getCamInfoValue(arr, "callwait=");
        int intCallWait = -1;
        try {
            intCallWait = Integer.parseInt(callWaitValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateCallWaitInfo(intCallWait);
        }

        String speakerVolValue = CameraUtils.getCamInfoValue(arr, "svol=");
        int intSpeakerVol = -1;
        try {
            intSpeakerVol = Integer.parseInt(speakerVolValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateSpeakerVolumeInfo(intSpeakerVol);
        }

        String micVolValue = CameraUtils.getCamInfoValue(arr, "mvol=");
        int intMicVol = -1;
        try {
            intMicVol = Integer.parseInt(micVolValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateMicVolumeInfo(intMicVol);
        }

        String videoBitRateValue = CameraUtils.getCamInfoValue(arr, "brate=");
        int intVideoBitRate = -1;
        try {
            intVideoBitRate = Integer.parseInt(videoBitRateValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateVideoBitRateInfo(intVideoBitRate);
        }

        // When videoautorate= is 1, the value 1 is given to the option view as the selected
        // option. Otherwise the parsed brate= value is used, so the option view mixes the auto
        // flag and the bitrate number in one parameter.
        String videoAutoBitRateValue = CameraUtils.getCamInfoValue(arr, "videoautorate=");
        int intVideoAutoBitRate = -1;
        try {
            intVideoAutoBitRate = Integer.parseInt(videoAutoBitRateValue);
        } catch (NumberFormatException e) {
        }

        // update bitrate option
        if (intVideoAutoBitRate == 1) {
            view.updateVideoBitRateOptionInfo(intVideoAutoBitRate);
        } else {
            view.updateVideoBitRateOptionInfo(intVideoBitRate);
        }

        //Battery level
        String batValue;
        // Doorbell devices report battery under bat1= and others under bat=. CameraUtils turns the
        // raw integer (or -1 on failure) into a plugged flag and a percentage.
        if (!isDoorBellCamera) {
            batValue = CameraUtils.getCamInfoValue(arr, "bat=");
        } else {
            batValue = CameraUtils.getCamInfoValue(arr, "bat1=");
        }
        int intBattery = -1;
        try {
            intBattery = Integer.parseInt(batValue);
        } catch (NumberFormatException e) {
        }
        boolean powerPlugged = CameraUtils.isPowerPlugged(isDoorBellCamera, intBattery);
        float batteryPercentage = CameraUtils.getBatteryPercentage(isDoorBellCamera, intBattery);

        if (view != null) {
            view.updateBatteryLevel(powerPlugged, batteryPercentage);
        }

        // isp_idx= "2" means picture mode on and any other non-empty value means off, matching
        // setPictureMode, which sends 2 for on and 1 for off. An absent key leaves the view alone.
        String ispIdx = CameraUtils.getCamInfoValue(arr, "isp_idx=");
        if (!TextUtils.isEmpty(ispIdx)) {
            boolean pictureModeOn = ispIdx.equals("2");
            if (view != null) {
                view.updatePictureMode(pictureModeOn);
            }
        }

        // -2 marks a value that is present but unparsable, which is different from the key being
        // absent, where the view is not touched at all.
        String tuningLevelStr = CameraUtils.getCamInfoValue(arr, "agc_lvl=");
        if (!TextUtils.isEmpty(tuningLevelStr)) {
            int tuningLevelValue = -2;
            try {
                tuningLevelValue = Integer.parseInt(tuningLevelStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (view != null) {
                view.updateTuningLevel(tuningLevelValue);
                view.setTuningLevelEnabled(true);
            }
        }

        // md= holds colon-separated fields. Field 0 is the switch, field 2 the sensitivity and
        // field 3 the level. Fewer than four fields skips both view updates.
        String motionDetectionCamInfo = CameraUtils.getCamInfoValue(arr, "md=");

        if (motionDetectionCamInfo != null) {
            String[] cfg = motionDetectionCamInfo.split(":");

            if (cfg != null && cfg.length >= 4) {
                int motionDetectionSwitch = -1;
                int motionDetectionLevel = -1;
                int motionDetectionEnable = -1;

                try {
                    motionDetectionSwitch = Integer.parseInt(cfg[0]);
                    motionDetectionLevel = Integer.parseInt(cfg[3]);

                    // The view code is 0 when the switch is 1 and the level is 1, 1 when the
                    // switch is 1 and the level is anything else, and 2 when the switch is not 1.
                    // For example "1:0:3:2" gives 1 with sensitivity 3. If field 3 fails to parse,
                    // the code stays -1.
                    if (motionDetectionSwitch == 1) {
                        if (motionDetectionLevel == 1) {
                            motionDetectionEnable = 0;
                        } else {
                            motionDetectionEnable = 1;
                        }
                    } else {
                        motionDetectionEnable = 2;
                    }

                } catch (NumberFormatException e) {
                }

                //update UI
                if (view != null) {
                    view.updateMotionDetectionView(motionDetectionEnable);
                }

                // Parsed separately, so a good sensitivity still reaches the view even when the
                // switch or level fields failed.
                int motionDetectionSensitivity = -1;
                try {
                    motionDetectionSensitivity = Integer.parseInt(cfg[2]);
                } catch (NumberFormatException e) {
                }

                // update UI
                if (view != null) {
                    view.updateMotionSensitivityView(motionDetectionSensitivity);
                }
            }
        }

        // Upload is shown as on only for exactly "1". The null check covers getCamInfoValue
        // returning null, and the control is enabled after every parse.
        String motionSnapStorage = CameraUtils.getCamInfoValue(arr, "snapshot_storage=");
        if (view != null) {
            view.updateMotionSnapUpload(motionSnapStorage != null && motionSnapStorage.equals("1"));
            view.setMotionSnapUploadEnabled(true);
        }

        String sdcardAutoRemove = CameraUtils.getCamInfoValue(arr, "sdatrm=");

        if (view != null) {
            view.setSdcardAutoRemoveCheck(sdcardAutoRemove != null && sdcardAutoRemove.equals("1"));
            view.setSdcardAutoRemoveEnable(true);
        }

        // storage= goes to the motion video location view as an int, or -1. It is the same value
        // that changeMotionDetectionVideoLocation later sends with set_motion_storage.
        String motionDetectionVideoValue = CameraUtils.getCamInfoValue(arr, "storage=");
        int intMotionDetectionVideo = -1;
        try {
            intMotionDetectionVideo = Integer.parseInt(motionDetectionVideoValue);
        } catch (NumberFormatException e) {
        }

        if (view != null) {
            view.updateMotionDetectionVideoInfo(intMotionDetectionVideo);
        }

        // Sound detection (sd=) and night vision (ir=) are parsed by helpers that share this
        // method's key array.
        parseSoundDetectionInfo(arr);

        parseNightVisionInfo(arr);

        String ssid1Value = CameraUtils.getCamInfoValue(arr, "ssid1=");
        String ssid2Value = CameraUtils.getCamInfoValue(arr, "ssid2=");
        String ssid3Value = CameraUtils.getCamInfoValue(arr, "ssid3=");
        if (!TextUtils.isEmpty(ssid1Value)) {
            if (view != null && view != null) {
                try {
                    String decodedSsid1 = URLDecoder.decode(ssid1Value, "UTF-8");
                    String decodedSsid2 = URLDecoder.decode(ssid2Value, "UTF-8");
                    String decodedSsid3 = URLDecoder.decode(ssid3Value, "UTF-8");
                    view.updateSsidInfo(decodedSsid1, decodedSsid2, decodedSsid3);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        // lulla= is parsed only when non-empty. The local melodyValue shadows the field of the
        // same name and does not change it.
        String lullaValue = CameraUtils.getCamInfoValue(arr, "lulla=");

        int melodyValue = -1;
        if (!TextUtils.isEmpty(lullaValue)) {
            try {
                melodyValue = Integer.parseInt(lullaValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (view != null) {
            view.updateMelodyValue(melodyValue);
        }

        // The containsKey check tells a missing key (view gets null) apart from a present but
        // empty value (view gets the empty string).
        String puConnection = null;
        if (CameraUtils.containsKey(arr, "rp_conn=")) {
            puConnection = CameraUtils.getCamInfoValue(arr, "rp_conn=");
        }

        if (view != null) {
            view.updatePuConnection(puConnection);
        }

        // The LED row is updated and enabled only when the key exists. A present but unparsable
        // value shows as off.
        if (CameraUtils.containsKey(arr, "blue_led_en=")) {
            String ledEnableStr = CameraUtils.getCamInfoValue(arr, "blue_led_en=");
            int ledEnableValue = -1;
            if (ledEnableStr != null) {
                try {
                    ledEnableValue = Integer.parseInt(ledEnableStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            boolean ledIndicatorOn = (ledEnableValue == 1);
            if (view != null) {
                view.updateLedIndicator(ledIndicatorOn);
                view.setLedIndicatorEnabled(true);
            }
        }

        // Home mode is on only when the value equals PublicConstant1.HOME_MODE_ON. The row stays
        // untouched when the key is absent.
        if (CameraUtils.containsKey(arr, "advise_homemode=")) {
            String homeModeEnableStr = CameraUtils.getCamInfoValue(arr, "advise_homemode=");
            int homeModeEnableValue = -1;
            try {
                homeModeEnableValue = Integer.parseInt(homeModeEnableStr);
            } catch (NumberFormatException e) {
            }

            boolean homeModeOn = (homeModeEnableValue == PublicConstant1.HOME_MODE_ON);

            if (view != null) {
                view.updateHomeMode(homeModeOn);
                view.setHomeModeEnabled(true);
            }
        }

        // Always sent to the view: -1 when the key is absent or unparsable, otherwise the parsed
        // value.
        int blockPuUpgradeValue = -1; // -1 carry unsupported
        if (CameraUtils.containsKey(arr, "block_pu_upgrade=")) {
            String blockPuUpgradeValueStr = CameraUtils.getCamInfoValue(arr, "block_pu_upgrade=");

            if (blockPuUpgradeValueStr != null) {
                try {
                    blockPuUpgradeValue = Integer.parseInt(blockPuUpgradeValueStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (view != null) {
            view.updateBlockPuUpgrade(blockPuUpgradeValue);
        }
    }

    /**
     * Handles the melody_vol reply. A wrong prefix or a value outside 0 to 5 shows a failure toast
     * and calls onGetMelodyVolumeFailed. A valid value updates and enables the control.
     */
    private void parseMelodyVolumeResponse(String infoName, String infoValue) {
        if (infoValue == null || !infoValue.startsWith(infoName)) {
            String label = AndroidApplication.getStringResource(R.string.melody_volume_setting_label);
            if (view != null) {
                String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                view.showToast(msg);

                view.onGetMelodyVolumeFailed();
            }

            return;
        }

        // For infoName "melody_vol" and reply "melody_vol: 4", the suffix is "4". An unparsable
        // suffix leaves 0, which passes the range check below and is shown as volume 0.
        String infoValueSuffix = infoValue.substring(infoName.length() + 2);

        int melodyVolume = 0;
        try {
            melodyVolume = Integer.parseInt(infoValueSuffix);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (melodyVolume >= 0 && melodyVolume <= 5) { // valid melody volume value
            //update UI
            if (view != null) {
                view.updateMelodyVolume(melodyVolume);
                view.setMelodyVolumeEnabled(true);
            }
        } else {
            Log.e(TAG, "Invalid melody volume value: " + melodyVolume);
            String label = AndroidApplication.getStringResource(R.string.melody_volume_setting_label);
            if (view != null) {
                String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                view.showToast(msg);

                view.onGetMelodyVolumeFailed();
            }
        }
    }

    /**
     * The three get_* parsers below use the view without a null check. Their callers run them
     * inside Runnables that return early when the view is null. Only a value above 0 is accepted,
     * so an unparsable reply (left at 0) shows the failure toast.
     */
    private void parseVideoFrameRateResponse(String infoName, String infoValue) {
        if (infoValue == null || !infoValue.startsWith(infoName)) {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_frame_rate_fail));
            return;
        }

        String valueStr = infoValue.substring(infoName.length() + 2);
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (value > 0) {
            //update UI
            view.updateVideoFrameRateView(value);
        } else {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_frame_rate_fail));
        }
    }

    private void parseVideoGopResponse(String infoName, String infoValue) {
        if (infoValue == null || !infoValue.startsWith(infoName)) {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_gop_fail));
            return;
        }

        String valueStr = infoValue.substring(infoName.length() + 2);
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (value > 0) {
            //update UI
            view.updateVideoGopView(value);
        } else {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_gop_fail));
        }
    }

    private void parseVideoResolutionResponse(String infoName, String infoValue) {
        if (infoValue == null || !infoValue.startsWith(infoName)) {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_resolution_fail));
            return;
        }

        String valueStr = infoValue.substring(infoName.length() + 2);
        int value = 0;
        try {
            value = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (value > 0) {
            //update UI
            view.updateVideoResolutionView(value);
        } else {
            view.showToast(AppApplication.getAppContext()
                    .getString(R.string.get_video_resolution_fail));
        }
    }

    /**
     * Runs the same steps whatever the event holds: the spinner is hidden and the back stack is
     * cleared, leaving the settings screen.
     */
    @Subscribe
    public void onEvent(DeviceDoRemoveReturnEvent event) {
        // ignore exception
        if (view != null) {
            view.showLoading(false);
        }

        // Posted even when the view is already detached, so navigation does not depend on the
        // fragment still being attached.
        post(new FragmentDoClearBackStackEvent());
    }

    /**
     * On error, the error's message is shown, or a fixed rename-failure string when the message is
     * null. On success the view gets the updated device, and the loading spinner is not hidden
     * here.
     */
    @Subscribe
    public void onEvent(DeviceDoUpdateReturnEvent event) {
        if (event.getError() != null) {
            String errorMsg = event.getError().getMessage();
            if (errorMsg == null) {
                errorMsg = AndroidApplication.getStringResource(R.string.update_camera_name_fail);
            }

            if (view != null) {
                view.showLoading(false);
                view.showToast(errorMsg);
            }
        } else {
            if (view != null) {
                view.updateDevice(event.getDeviceUpdate());
            }
        }
    }

    /**
     * One round of the log-upload poll. It decides whether the device has uploaded every requested
     * log file. If so, it starts the download service with the found URLs. If not, it schedules
     * another CheckDeviceLogEvent 3 seconds later until 60 seconds have passed since the request,
     * then gives up with a toast.
     */
    @Subscribe
    public void onEvent(CheckDeviceLogReturnEvent event) {
        if (view == null) return;

        // Taken once and used both for the timestamp check on the newest log and for the retry
        // window, so both compare against the same moment.
        long now = new Date().getTime();
        List<CheckDeviceLogResponse> realResponses = event.getMResponse();
        List foundLogUrls = new ArrayList();
        List foundFileNames = new ArrayList();

        boolean allFound = false;
        // An empty or null response list leaves allFound false, which leads straight to a retry or
        // a give-up.
        if (realResponses != null && realResponses.size() > 0) {
            allFound = true;

            // Named mode: every server URL that AppLogUtils.shouldDownloadLogUrl accepts is
            // collected. Then each requested name must appear among the collected names. All
            // accepted URLs are downloaded, including ones that were not requested.
            if (requestedLogFileNames.size() > 0) {
                for (CheckDeviceLogResponse response : realResponses) {
                    String url = response.getUrl();
                    String fileName = AppLogUtils.getFileNameFromLogUrl(url);
                    boolean shouldDownloadLogUrl = AppLogUtils.shouldDownloadLogUrl(url);

                    if (shouldDownloadLogUrl) {
                        foundLogUrls.add(url);
                        foundFileNames.add(fileName);
                    }
                }

                // Stops at the first missing name. For requested names [a, b] and found [a],
                // allFound becomes false and polling continues.
                for (Object requestedFileName : requestedLogFileNames) {
                    String fileName = (String) requestedFileName;
                    boolean isFileFound = foundFileNames.contains(fileName);
                    if (!isFileFound) {
                        allFound = false;
                        Log.d(TAG, "Device log file not uploaded: " + fileName);
                        break;
                    }
                }
            } else {
                //not found log file name, only check the latest log
                Log.d(TAG, "Could not get log file name from server, only check the latest log");

                // Fallback mode: only the last response is checked. Its hh:mm time from the URL is
                // combined with today's ddMMyy to rebuild a full timestamp.
                int size = realResponses.size();
                int index = size - 1;
                try {
                    CheckDeviceLogResponse latestLog = realResponses.get(index);
                    String latestLogUrl = latestLog.getUrl();
                    String hhmm = AppLogUtils.getTimeFromLogUrl(latestLogUrl);
                    // Both SimpleDateFormat objects use the default locale and time zone, so the
                    // rebuilt time is read in the phone's zone. Any parse failure is caught below
                    // and counts as not uploaded.
                    String dayMonthYearStr = new SimpleDateFormat("ddMMyy").format(new Date());
                    String ddMMyyHHmm = dayMonthYearStr + hhmm;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyHHmm");
                    Date date = dateFormat.parse(ddMMyyHHmm);
                    long logTime = date.getTime();
                    // A time of day later than now belongs to the previous day.
                    if (logTime > now) {
                        logTime -= 24L * 60L * 60L * 1000L;
                    }
                    // The log must be under 120 seconds old. At 00:01 a log stamped 23:59 first
                    // parses as today 23:59, which is later than now, so it is moved back a day
                    // and is 120 s old, which is rejected. A log stamped 00:00 is 60 s old and
                    // accepted.
                    long diffSeconds = (now - logTime) / 1000;
                    boolean canUpload = diffSeconds < 120;

                    if (canUpload) {
                        foundLogUrls.add(latestLogUrl);
                    } else {
                        allFound = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    allFound = false;
                }
            }
        }

        Log.d(TAG, "Check device log response, all log files uploaded? " + allFound);
        // On success the found URLs go to DownloadDeviceLogService. The dialog stays open until a
        // download return event dismisses it.
        if (allFound) { // start download
            startDeviceLogDownload(foundLogUrls);
        } else {
            // Integer seconds since the request. Checks are spaced 3 s apart, so a 60 s window
            // allows about twenty retries at most. After that, logDialogEnabled is reset and the
            // dialog is closed with a failure toast.
            long seconds = (now - lastRequestLogTime) / 1000;
            if (seconds < 60) {
                postDelay(new CheckDeviceLogEvent(deviceId), 3 * 1000L);
            } else {
                //cancel check log
                logDialogEnabled = true;
                view.dissmissLoadingDialog();
                view.showToast(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            }
        }
    }

    /**
     * Completion of the multi-file download started by startDeviceLogDownload. A non-empty path is
     * sent with the device and the last Wi-Fi dB value. An empty path shows the send-failure
     * toast.
     */
    @Subscribe
    public void onEvent(DownloadDeviceLogsReturnEvent event) {
        if (logDialogEnabled && view != null) { // download device logs done
            String filePath = event.getFilePath();
            Log.d(TAG, "Download device logs done, log file: " + filePath);

            view.dissmissLoadingDialog();

            if (!TextUtils.isEmpty(filePath)) {
                List<String> filePaths = new ArrayList();
                filePaths.add(filePath);

                AppLogUtils.sendDeviceLog(device, wifiSignalDb, filePaths);
            } else {
                view.showToast(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            }
        }

        // Reset even when the result was ignored, so one cancel only suppresses this one result.
        logDialogEnabled = true;
    }

    /**
     * Same as the handler above, but the file is first run through AppLogUtils.zipAndEnryptFile.
     * The path it returns, possibly empty, decides between upload and the failure toast.
     */
    @Subscribe
    public void onEvent(DownloadLogFileReturnEvent event) {
        if (logDialogEnabled && view != null) { // download device logs done
            String filePath = AppLogUtils.zipAndEnryptFile(AppApplication.getAppContext(), event
                    .getFilePath(), event.getFileName());
            view.dissmissLoadingDialog();

            if (!TextUtils.isEmpty(filePath)) {
                List<String> filePaths = new ArrayList();
                filePaths.add(filePath);

                AppLogUtils.sendDeviceLog(device, wifiSignalDb, filePaths);
            } else {
                view.showToast(AndroidApplication.getStringResource(R.string.send_device_log_fail));
            }

        }

        logDialogEnabled = true;
    }

    /**
     * Reply to DeviceDoRequestLogEvent. On error, the dialog closes with a failure toast. Devices
     * that support server download get their expected file names recorded and polling starts.
     * Other devices just get a success toast, since there is nothing to download.
     */
    @Subscribe
    public void onEvent(DeviceDoRequestLogReturnEvent event) {
        // Recorded before the view check, so the 60-second window in the log check starts here
        // even if the view has detached.
        lastRequestLogTime = new Date().getTime();

        if (view != null) {
            if (event.getError() != null) {
                Log.d(TAG, "Request device log failed: " + event.getError().getMessage());
                logDialogEnabled = true;

                view.dissmissLoadingDialog();
                view.showToast(AndroidApplication.getStringResource(R.string.send_device_log_fail));

            } else {
                // The firmware version defaults to "NA" when the device or its firmware is
                // missing, and DeviceCap decides support from the device id and that string.
                boolean supportDownloadLogFromServer = DeviceCap.doesSupportDownloadLogFromServer
                        (deviceId, device != null && device.getFirmware() != null ? device.getFirmware().getVersion
                                () : "NA");
                if (supportDownloadLogFromServer) {
                    RequestDeviceLogResponse requestDeviceLogResponse = event.getRequestDeviceLogResponse();

                    // fileNames, a comma-separated list, takes priority over the single fileName.
                    // For "a.log,,b.log", the empty middle entry is skipped, giving [a.log,
                    // b.log]. If both are empty, the list stays empty and the check falls back to
                    // the timestamp mode.
                    requestedLogFileNames.clear();
                    if (!TextUtils.isEmpty(requestDeviceLogResponse.getFileNames())) {
                        String fileNameList = requestDeviceLogResponse.getFileNames();

                        if (fileNameList.contains(",")) {
                            String[] arr = TextUtils.split(fileNameList, ",");
                            if (arr != null && arr.length > 0) {
                                for (String fileName : arr) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        requestedLogFileNames.add(fileName);
                                    }
                                }
                            }
                        } else {
                            requestedLogFileNames.add(fileNameList);
                        }

                    } else if (!TextUtils.isEmpty(requestDeviceLogResponse.getFileName())) {
                        String fileName = requestDeviceLogResponse.getFileName();
                        requestedLogFileNames.add(fileName);
                    }

                    // Starts the first check with no delay. Later checks are delayed by 3 s from
                    // the CheckDeviceLogReturnEvent handler.
                    post(new CheckDeviceLogEvent(deviceId));
                } else {
                    Log.d(TAG, "Device does not support download log from server");

                    view.dissmissLoadingDialog();
                    view.showToast(AndroidApplication.getStringResource(R.string.send_device_log_success));
                }
            }
        }
    }

    /**
     * Delegates straight to the success path, so the event's contents are not consulted here.
     */
    @Subscribe
    public void onEvent(RemoveRepeaterReturnEvent event) {
        handleRemoveRepeaterSuccess();
    }

    /**
     * The spinner is hidden before the toast. On success the view receives repeaterName, which was
     * stored by updateRepeaterName, because the event itself is not read for the name.
     */
    @Subscribe
    public void onEvent(UpdateRepeaterReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
        }

        String itemName = AndroidApplication.getStringResource(R.string.device_name_label,
                AndroidApplication.getStringResource(R.string.repeater_model_name));
        String msg;
        if (event.getError() != null) {
            msg = AndroidApplication.getStringResource(R.string.set_command_failed, itemName);
            if (view != null) {
                view.showToast(msg);
            }
        } else {
            msg = AndroidApplication.getStringResource(R.string.set_command_success, itemName);
            if (view != null) {
                view.showToast(msg);

                view.onChangeRepeaterNameSuccess(repeaterName);
            }
        }
    }

    @Subscribe
    public void onEvent(ShareDeviceReturnEvent event) {
        if (view != null) {
            view.onShareSuccess();
        }
    }

    /**
     * Parses the schedule into a ScheduleMotionModel and shifts its times by the device's
     * time-zone difference before showing it. The shared and own-device variants below do the same
     * steps, and both require a non-null device and view.
     */
    @Subscribe
    public void onEvent(SharedDeviceScheduleDoLoadReturnEvent event) {
        ScheduleMotionModel motionEvent = new ScheduleMotionModel();
        motionEvent.parseData(event.getScheduleEventData());

        float timeZoneDiff = device.getTimeZoneDiff();//device time zone
        motionEvent.updateTimeToLocalTimeZone(timeZoneDiff);
        view.updateScheduleMotionEvent(motionEvent);

        hideLoadingIfFinished();
    }

    @Subscribe
    public void onEvent(DeviceScheduleDoLoadReturnEvent event) {
        ScheduleMotionModel motionEvent = new ScheduleMotionModel();
        motionEvent.parseData(event.getScheduleEventData());

        float timeZoneDiff = device.getTimeZoneDiff();//device time zone
        motionEvent.updateTimeToLocalTimeZone(timeZoneDiff);
        view.updateScheduleMotionEvent(motionEvent);

        hideLoadingIfFinished();
    }

    /**
     * Failure variants: the error is logged when present and passed to the view even when null.
     * hideLoadingIfFinished then clears the spinner only if every other load has also finished.
     */
    @Subscribe
    public void onEvent(SharedDeviceScheduleDoLoadReturnFailedEvent event) {
        if (event.getError() != null) {
            Log.e(TAG, event.getError().toString());
        }

        view.notifyGetScheduleMotionEventFailed(event.getError());

        hideLoadingIfFinished();
    }

    @Subscribe
    public void onEvent(DeviceScheduleDoLoadReturnFailedEvent event) {
        if (event.getError() != null) {
            Log.e(TAG, event.getError().toString());
        }

        view.notifyGetScheduleMotionEventFailed(event.getError());

        hideLoadingIfFinished();
    }

    /**
     * The loading check runs before the view callback, and the view is used without a null check.
     */
    @Subscribe
    public void onEvent(DeviceScheduleUpdateReturnEvent event) {
        hideLoadingIfFinished();
        view.onUpdateScheduleSuccess();
    }

    @Subscribe
    public void onEvent(SharedDeviceScheduleUpdateReturnEvent event) {
        hideLoadingIfFinished();
        view.onUpdateScheduleSuccess();
    }

    @Subscribe
    public void onEvent(SharedDeviceScheduleUpdateFailReturnEvent event) {
        if (event.getError() != null) {
            Log.e(TAG, event.getError().toString());
        }

        hideLoadingIfFinished();
        view.onUpdateScheduleFail();
    }

    @Subscribe
    public void onEvent(DeviceScheduleUpdateFailReturnEvent event) {
        if (event.getError() != null) {
            Log.e(TAG, event.getError().toString());
        }

        hideLoadingIfFinished();
        view.onUpdateScheduleFail();
    }

    /**
     * Forces the view to reload camera settings. The true argument is passed through as given.
     */
    @Subscribe
    public void onEvent(ReloadCameraSettingEvent event) {
        view.loadCameraSettings(true);
    }

    /**
     * On success the response is pushed into PlanPresenter's cache and, when non-null, into this
     * presenter's two plan lists. The current plan row is then refreshed. Errors are only logged,
     * and the cached lists are kept.
     */
    @Subscribe
    public void onEvent(GetCloudPlansReturnEvent event) {
        if (event.getError() == null) {
            PlanPresenter planPresenter = new PlanPresenter();
            planPresenter.updateCloudPlansCache(event.getResponse());
            if (event.getResponse() != null) {
                userCloudPlans = event.getResponse().getUserCloudPlans();
                connectionCloudPlans = event.getResponse().getConnectedCloudPlans();
            }

            updateCurrentPlanView();
        } else {
            Log.d("Alex", "Get cloud plans failed");
        }
    }

    /**
     * The view gets the error, which is null on success. Only a successful delete clears the
     * timeline.
     */
    @Subscribe(sticky = false)
    public void onEvent(EventListDoDeleteReturnEvent event) {
        if (view != null) {
            view.showLoading(false);
            view.showDeleteEventsResult(event.getError());
        }

        if (event.getError() == null) {
            // Posted sticky so a timeline screen that registers later still receives the clear
            // request.
            postSticky(new ClearTimelineListEvent());
        }
    }

    /**
     * Leaves this screen when the current device is among the removed shared devices. The
     * comparison ignores case, and the loop stops at the first match.
     */
    @Subscribe
    public void onEvent(SharedDeviceRemovedEvent event) {
        List<String> deviceRemovedList = event.getDeviceRemovedList();
        if (!(deviceRemovedList == null || deviceRemovedList.isEmpty())) {
            for (String deviceRemoved : deviceRemovedList) {
                if (deviceRemoved != null && deviceRemoved.equalsIgnoreCase(deviceId)) {
                    Log.d(TAG, "Receive share device removed in device setting, navigate to dashboard");

                    // Posted to mainHandler so the dashboard navigation runs on the handler's
                    // thread, whatever thread delivered the bus event.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new MainSettingPresenter().showDashBoard();
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Finishes updateMelodyDuration. On error the view reverts to oldMelodyDuration. On success
     * with a melody of 1 to 5, the new duration is shown and the melody is stopped, with the
     * spinners left running for that command. Otherwise the flow ends here with a success toast.
     */
    @Subscribe
    public void onEvent(UpdateMelodyDurationReturnEvent event) {
        String label = AndroidApplication.getStringResource(R.string.melody_playback_duration_label);
        if (event.getError() != null) {
            if (view != null) {
                view.setMelodyPlaybackDurationLoading(false);
                view.setMelodyPlaybackDurationEnabled(true);

                // Reverts to the duration recorded before the server call, because the view may
                // already show the new one.
                view.updateMelodyPlaybackDurationView(oldMelodyDuration);

                String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                view.showToast(msg);

                hideLoadingIfFinished();
            }
        } else {
            Log.d(TAG, "Update melody duration on server success");

            if (melodyValue > 0 && melodyValue <= 5) {
                //update ui with new value
                if (view != null) {
                    view.updateMelodyPlaybackDurationView(newMelodyDuration);
                }

                stopMelodyPlayback(melodyValue, oldMelodyDuration, newMelodyDuration);
            } else {
                if (view != null) {
                    view.setMelodyPlaybackDurationLoading(false);
                    view.setMelodyPlaybackDurationEnabled(true);

                    view.updateMelodyPlaybackDurationView(newMelodyDuration);

                    String msg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                    view.showToast(msg);

                    hideLoadingIfFinished();
                }
            }
        }
    }

    /**
     * Failure path for repeater removal. It shows a toast and turns the remove control back on,
     * undoing what removeRepeater set before sending clear_repeater_info.
     */
    final void handleRemoveRepeaterFailure() {
        if (view != null) {
            String msg = AndroidApplication.getStringResource(R.string.remove_device_failed_msg, AndroidApplication
                    .getStringResource(R.string.repeater_model_name));
            view.showToast(msg);

            view.showLoading(false);
            view.setRemoveRepeaterEnabled(true);
        }
    }

    /**
     * Shared success path, reached from RemoveRepeaterReturnEvent or directly from
     * removeRepeaterOnServer when there is no repeater to remove on the server.
     */
    private void handleRemoveRepeaterSuccess() {
        if (view != null) {
            String msg = AndroidApplication.getStringResource(R.string.remove_device_success_msg, AndroidApplication
                    .getStringResource(R.string.repeater_model_name));
            view.showToast(msg);

            view.onRemoveRepeaterSuccess();

            view.showLoading(false);
            view.setRemoveRepeaterEnabled(true);
        }
    }

    /**
     * Hands the URLs to DownloadDeviceLogService with its start action and the device id. The
     * service's result comes back as DownloadDeviceLogsReturnEvent.
     */
    private void startDeviceLogDownload(List logUrls) {
        Intent downloadLogIntent = new Intent(AppApplication.getAppContext(), DownloadDeviceLogService.class);
        downloadLogIntent.setAction("DownloadDeviceLogService_action_start_download");
        downloadLogIntent.putExtra("DownloadDeviceLogService_extra_device_id", deviceId);
        // The cast holds because the only caller passes the ArrayList built in the
        // CheckDeviceLogReturnEvent handler.
        downloadLogIntent.putStringArrayListExtra("DownloadDeviceLogService_extra_download_urls",
                (ArrayList<String>) logUrls);
        AppApplication.getAppContext().startService(downloadLogIntent);
    }

    /**
     * ir= is parsed to an int, or -1 when unparsable. The view is updated only when
     * getCamInfoValue returns a non-null value.
     */
    private void parseNightVisionInfo(String[] arr) {
        String nightVisionValue = CameraUtils.getCamInfoValue(arr, "ir=");
        if (nightVisionValue != null) {
            int intNightVision = -1;
            try {
                intNightVision = Integer.parseInt(nightVisionValue);
            } catch (NumberFormatException e) {
            }

            // update UI
            if (view != null) {
                view.updateNightVisionView(intNightVision);
            }
        }
    }

    /**
     * sd= follows the md= layout: field 0 is the switch, field 2 the sensitivity and field 3 the
     * level. Fewer than four fields skips both updates.
     */
    private void parseSoundDetectionInfo(String[] arr) {
        String soundDetectionCamInfo = CameraUtils.getCamInfoValue(arr, "sd=");

        if (soundDetectionCamInfo != null) {
            int soundDetectionSwitch;
            int soundDetectionLevel;
            int soundDetectionEnable = -1;

            String[] cfg = soundDetectionCamInfo.split(":");

            if (cfg != null && cfg.length >= 4) {
                try {
                    soundDetectionSwitch = Integer.parseInt(cfg[0]);
                    soundDetectionLevel = Integer.parseInt(cfg[3]);

                    // The mapping is the same as for motion detection: 0 for switch 1 with level
                    // 1, 1 for switch 1 with another level, 2 when switched off, and -1 when a
                    // field fails to parse. The false argument is passed to the view as given.
                    if (soundDetectionSwitch == 1) {
                        if (soundDetectionLevel == 1) {
                            soundDetectionEnable = 0;
                        } else {
                            soundDetectionEnable = 1;
                        }
                    } else {
                        soundDetectionEnable = 2;
                    }

                } catch (NumberFormatException e) {
                }

                // Update UI
                if (view != null) {
                    view.updateSoundDetection(soundDetectionEnable, false);
                }

                int soundDetectionSensitive = -1;

                try {
                    soundDetectionSensitive = Integer.parseInt(cfg[2]);
                } catch (NumberFormatException e) {
                }

                // Update UI
                if (view != null) {
                    view.updateSoundSensitivity(soundDetectionSensitive);
                }
            }
        }
    }

    /**
     * Matches the device's plan id and connection plan id against the cached lists and shows the
     * names. Ids are compared with plan.getId().equals, so each cached plan needs a non-null id.
     */
    void updateCurrentPlanView() {
        String planId = device.getPlanId();
        if (userCloudPlans != null) {
            for (Object item : userCloudPlans) {
                UserCloudPlan plan = (UserCloudPlan) item;
                if (plan.getId().equals(planId)) {
                    currentUserCloudPlan = plan;
                    break;
                }
            }
        }

        if (connectionCloudPlans != null) {
            String connectionPlanId = device.getConnectionPlanId();
            for (Object item : connectionCloudPlans) {
                UserCloudConnectionPlan plan = (UserCloudConnectionPlan) item;
                if (plan.getId().equals(connectionPlanId)) {
                    currentConnectionPlan = plan;
                    break;
                }
            }
        }

        // connectionPlanUpgradable starts true and is cleared only for a plan with limited days
        // (maxValidDays not -1) that has not expired. An expired plan keeps it true and shows the
        // expired label instead of the plan name. With no matched plan, the name is null and the
        // flag is true.
        String connectionPlanName = null;
        boolean connectionPlanUpgradable = true;
        if (currentConnectionPlan != null) {
            connectionPlanName = currentConnectionPlan.getName();

            if (currentConnectionPlan.getMaxValidDays() != -1) {
                //connection plan is not never expired
                if (CameraUtils.isConnectionCloudExpired(device)) {
                    connectionPlanName = AndroidApplication.getStringResource(R.string.expired_label);
                } else {
                    connectionPlanUpgradable = false;
                }

            }
        }

        if (view != null) {
            view.updateCurrentPlan(currentUserCloudPlan != null ? currentUserCloudPlan.getName() : null,
                    connectionPlanName, connectionPlanUpgradable);
        }
    }

    /**
     * Only posts the request. The plans arrive in onEvent(GetCloudPlansReturnEvent), which
     * refreshes the view.
     */
    void loadCloudPlans() {
        post(new GetCloudPlansEvent());
    }

    /**
     * Marks the next download result to be ignored. Polling for uploads is not stopped by this
     * flag.
     */
    public void cancelSendDialogLog() {
        logDialogEnabled = false;
    }

    /**
     * Unlike most setters, this touches the view directly without mainHandler, so it expects to be
     * called on the view's thread. CeilingMountCommandHandler receives the presenter and the
     * requested state to finish the UI.
     */
    public void changeCeilingMount(final boolean isOn) {
        if (view != null) {
            view.setCeilingMountLoading(true);
            view.setCeilingMountEnabled(false);
            view.showLoading(true);
        }

        // true is sent as "&value=1" and false as "&value=0", the same 1 that parseCamInfoResponse
        // reads back from flipup=.
        String cmdParams = String.format(Locale.US, "&value=%d", isOn ? 1 : 0);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_flipup");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new CeilingMountCommandHandler(DeviceSettingPresenter.this, isOn));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * The UI update goes through mainHandler because the outcome callbacks also post there. This
     * keeps the disable step ahead of any reply processing on the same queue.
     */
    public void changeHomeMode(final boolean isOn) {
        Log.d(TAG, "Change Home Mode, isOn: " + isOn);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setHomeModeEnabled(false);
                    view.showLoading(true);
                }
            }
        });

        final String label = AndroidApplication.getStringResource(R.string.home_mode_label);

        // Interval and threshold always use the PublicConstant1 defaults. Only enable changes,
        // taking HOME_MODE_ON or HOME_MODE_OFF.
        final int enable = isOn ? PublicConstant1.HOME_MODE_ON : PublicConstant1.HOME_MODE_OFF;
        final String cmdParams = String.format(Locale.US, "&interval=%d&threshold=%d&enable=%d",
                PublicConstant1.HOME_MODE_INTERVAL_MINUTES_DEFAULT, PublicConstant1.HOME_MODE_THRESHOLD_DEFAULT, enable);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("homemode_advise_setting");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Change Home Mode failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure path calls updateHomeMode(!isOn), on the view's assumption
                        // that the switch already shows the requested state, so the revert puts it
                        // back.
                        if (view == null) return;

                        // revert ui to original value
                        view.updateHomeMode(!isOn);

                        String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                        view.showToast(msg);

                        view.setHomeModeEnabled(true);
                        hideLoadingIfFinished();
                    }
                });
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "Change Home Mode res: " + response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        if (response != null && response.startsWith("homemode_advise_setting")) {
                            // 25 is the 23 characters of "homemode_advise_setting" plus two for ":
                            // ". The reply "homemode_advise_setting: 0" yields "0", which is the
                            // only success code.
                            String sub = response.substring(25);
                            int resCode = -1;

                            try {
                                resCode = Integer.parseInt(sub);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if (resCode == 0) { // success
                                String msg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                                view.showToast(msg);
                            } else {
                                Log.d(TAG, "Change Home Mode failed, resCode: " + resCode);

                                // update ui to previous value
                                view.updateHomeMode(!isOn);

                                String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                view.showToast(msg);
                            }
                        } else {
                            Log.d(TAG, "Change Home Mode failed");

                            // update ui to previous value
                            view.updateHomeMode(!isOn);

                            String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                            view.showToast(msg);
                        }

                        // Runs on success and failure alike, so the switch is always usable again
                        // and the spinner clears once all loads finish.
                        view.setHomeModeEnabled(true);
                        hideLoadingIfFinished();
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Same shape as changeHomeMode: the control is disabled through mainHandler, set_blue_led is
     * sent, and the switch reverts to !isOn on any failure or non-zero result code.
     */
    public void changeLedIndicator(final boolean isOn) {
        Log.d(TAG, "Change LED indicator, isOn: " + isOn);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setLedIndicatorEnabled(false);
                    view.showLoading(true);
                }
            }
        });

        // Only enable depends on the argument. on_time and red_led_affect are sent with fixed
        // values.
        String cmdParams = String.format(Locale.US, "&enable=%d&on_time=180&red_led_affect=0", isOn ? 1 : 0);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_blue_led");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Change LED Indicator failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        // revert ui to original value
                        view.updateLedIndicator(!isOn);

                        String label = AndroidApplication.getStringResource(R.string.blue_led_indicator);
                        String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                        view.showToast(msg);

                        view.setLedIndicatorEnabled(true);
                        hideLoadingIfFinished();
                    }
                });
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "Change LED Indicator res: " + response);
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            if (response != null && response.startsWith("set_blue_led")) {
                                // 14 is the 12 characters of "set_blue_led" plus ": ". The reply
                                // "set_blue_led: 0" parses to 0, meaning success. An unparsable
                                // tail leaves -1 and counts as failure.
                                String sub = response.substring(14);
                                int resCode = -1;

                                try {
                                    resCode = Integer.parseInt(sub);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if (resCode == 0) { // success
                                    String label = AndroidApplication.getStringResource(R.string.blue_led_indicator);
                                    String msg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                                    view.showToast(msg);
                                } else {
                                    Log.d(TAG, "Change LED Indicator failed, resCode: " + resCode);

                                    // update ui to previous value
                                    view.updateLedIndicator(!isOn);

                                    String label = AndroidApplication.getStringResource(R.string.blue_led_indicator);
                                    String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                    view.showToast(msg);
                                }
                            } else {
                                Log.d(TAG, "Change LED Indicator failed");

                                // update ui to previous value
                                view.updateLedIndicator(!isOn);

                                String label = AndroidApplication.getStringResource(R.string.blue_led_indicator);
                                String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                view.showToast(msg);
                            }

                            view.setLedIndicatorEnabled(true);
                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * The view is disabled through mainHandler, then set_motion_storage is sent with newValue.
     * MotionVideoLocationHandler receives the new value, the snap-upload flag and the old value,
     * so it can finish or revert.
     */
    public void changeMotionDetectionVideoLocation(final int oldValue, final int newValue, final boolean snapUpload) {
        Log.d(TAG, "Change video location, old value: " + oldValue + ", new value: " + newValue + ", snap upload to cloud? " + snapUpload);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setMotionDetectionVideoEnabled(false);
                    view.showLoading(true);
                }
            }
        });

        final String cmdParams = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_motion_storage");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new MotionVideoLocationHandler(this, newValue, snapUpload, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * notifyOnSuccess only controls the success toast. Failures always notify. On success the view
     * is set to isOn, and on failure it reverts to !isOn.
     */
    public void changeMotionSnapUpload(final boolean isOn, final boolean notifyOnSuccess) {
        Log.d(TAG, "Change motion snap upload, isOn? " + isOn + ", notifyOnSuccess? " + notifyOnSuccess);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setMotionSnapUploadEnabled(false);
                    view.showLoading(true);
                }
            }
        });

        String cmdParams = String.format(Locale.US, "&value=%d", isOn ? 1 : 0);
        final String label = AndroidApplication.getStringResource(R.string.motion_snap_upload);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_motion_snapshot_storage");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Change motion snap upload failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        // revert ui to original value
                        view.updateMotionSnapUpload(!isOn);

                        String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                        view.showToast(msg);

                        view.setMotionSnapUploadEnabled(true);
                        hideLoadingIfFinished();
                    }
                });
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "Change motion snap upload res: " + response);
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            if (response != null && response.startsWith("set_motion_snapshot_storage")) {
                                // 29 is the 27 characters of "set_motion_snapshot_storage" plus ":
                                // ". For example "set_motion_snapshot_storage: -2" yields -2.
                                String sub = response.substring(29);
                                int resCode = -1;

                                try {
                                    resCode = Integer.parseInt(sub);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if (resCode == 0) { //success
                                    if (notifyOnSuccess) {
                                        String msg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                                        view.showToast(msg);
                                    }

                                    // update UI
                                    view.updateMotionSnapUpload(isOn);
                                } else {
                                    Log.d(TAG, "Change motion snap upload failed, resCode: " + resCode);

                                    // update ui to previous value
                                    view.updateMotionSnapUpload(!isOn);

                                    // A result code of -2 gets a dialog pairing a "command failed"
                                    // title with the SD-card-not-inserted message. Other non-zero
                                    // codes get the generic failure toast.
                                    if (resCode == -2) {
                                        String msg1 = AndroidApplication.getStringResource(R.string.change_setting_label, label);
                                        String msg = AndroidApplication.getStringResource(R.string.command_failed_error,
                                                msg1.toLowerCase());

                                        String msg2 = AndroidApplication.getStringResource(R
                                                .string.view_sdcard_sdcard_not_inserted);
                                        view.showDialog(msg, msg2);
                                    } else {
                                        String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                        view.showToast(msg);
                                    }
                                }
                            } else {
                                Log.d(TAG, "Change motion snap upload failed");

                                // update ui to previous value
                                view.updateMotionSnapUpload(!isOn);

                                String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                view.showToast(msg);
                            }

                            view.setMotionSnapUploadEnabled(true);
                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * set_night_vision carries newValue. NightVisionCommandHandler gets both values so it can
     * confirm the new one or restore the old one.
     */
    public void changeNightVision(final int oldValue, final int newValue) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setNightVisionEnabled(false);
                    view.showLoading(true);
                }
            }
        });

        final String cmdParams = String.format(Locale.US, "&value=%d", newValue);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_night_vision");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new NightVisionCommandHandler(this, newValue, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    public void changeSdcardAutoRemoveFlag(boolean isOn) {
        Log.d(TAG, "Update sdcard auto remove: " + isOn);
        if (view != null) {
            view.showLoading(true);
            view.setSdcardAutoRemoveEnable(false);
        }

        // true sends "&value=1&clips=10" and false "&value=0&clips=10". The clips count is fixed
        // and does not depend on the argument.
        String cmdParams = String.format(Locale.US, "&value=%d&clips=%d", isOn ? 1 : 0, 10);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("auto_rm_clip");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new SdcardAutoRemoveHandler(DeviceSettingPresenter.this, isOn));
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Turns the view's three-state choice into the device's enable and schedule flags. oldValue
     * and oldSensivity go to SoundDetectionHandler, so the handler can restore them if the command
     * fails.
     */
    public void changeSoundDetection(final int oldValue, int newValue, final int oldSensivity, int newSensitivity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showLoading(true);
                }
            }
        });

        // The reverse of parseSoundDetectionInfo: newValue 1 gives enable 1 and schedule 0,
        // newValue 0 gives enable 1 and schedule 1, and any other value such as 2 gives both 0.
        // With newValue 2 and sensitivity 3, the params are "&value=0&sensitivity=3&schedule=0".
        int enable = 0;
        int schedule = 0;
        if (newValue == 1) { // enable = 1
            enable = 1;
        } else if (newValue == 0) { // enable = 1, schedule = 1
            enable = 1;
            schedule = 1;
        }

        String firmwareVer = null;
        if (device != null && device.getFirmware() != null) {
            firmwareVer = device.getFirmware().getVersion();
        }

        // The schedule parameter is added only when DeviceCap says this device id and firmware
        // support it. Otherwise only value and sensitivity are sent.
        final String cmdParams = DeviceCap.supportShareDetectionSchedule(deviceId, firmwareVer) ?
                String.format(Locale.US, "&value=%d&sensitivity=%d&schedule=%d", enable, newSensitivity, schedule) :
                String.format(Locale.US, "&value=%d&sensitivity=%d", enable, newSensitivity);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_sound_detection");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new SoundDetectionHandler(this, newValue, newSensitivity, oldValue, oldSensivity));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * enable and type go to set_temp_detection without changes. TemperatureSettingHandler receives
     * enable to finish the UI.
     */
    public void changeTemperature(int enable, int type) {
        if (view != null) {
            view.showLoading(true);
        }

        String cmdParams = String.format(Locale.US, "&value=%d&type=%d", enable, type);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_temp_detection");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new TemperatureSettingHandler(this, enable));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * The row is disabled and marked loading, then set_framerate is sent. Success needs the exact
     * reply "set_framerate: 0", ignoring case. Anything else reverts the view to oldValue.
     */
    public void changeVideoFrameRate(final int oldValue, int value) {
        Log.d(TAG, "Change video frame rate, old value: " + oldValue + ", new value: " + value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVideoFrameRateEnabled(false);
                    view.setVideoFrameRateLoading(true);
                    view.showLoading(true);
                }
            }
        });

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_framerate");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Set video frame rate fail");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoFrameRateLoading(false);
                            view.setVideoFrameRateEnabled(true);

                            // revert UI to original value
                            view.updateVideoFrameRateView(oldValue);

                            view.showToast(AppApplication.getAppContext().getString(R.string.change_video_frame_rate_fail));

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "Set video frame rate res: " + response);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoFrameRateLoading(false);
                            view.setVideoFrameRateEnabled(true);

                            // A non-zero code such as "set_framerate: 1" and a null reply both
                            // take the failure path.
                            if (response == null || !response.equalsIgnoreCase("set_framerate: 0")) {
                                Log.d(TAG, "Set video frame rate fail");
                                // revert UI to original value
                                view.updateVideoFrameRateView(oldValue);
                                view.showToast(AppApplication.getAppContext().getString(R.string.change_video_frame_rate_fail));
                            } else {
                                Log.d(TAG, "Set video frame rate success");
                                view.updateVideoFrameRateView(value);
                                view.showToast(AppApplication.getAppContext().getString(R.string
                                        .change_video_frame_rate_success));
                            }

                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Same flow as changeVideoFrameRate with set_gop: the row is disabled, the value is sent, and
     * only "set_gop: 0" (ignoring case) is success. Otherwise the view reverts to oldValue.
     */
    public void changeVideoGop(final int oldValue, final int value) {
        Log.d(TAG, "Change video gop, old value: " + oldValue + ", new value: " + value);

        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) return;

                    view.setVideoGopEnabled(false);
                    view.setVideoGopLoading(true);
                    view.showLoading(true);
                }
            });
        }

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_gop");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Set video gop fail");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoGopLoading(false);
                            view.setVideoGopEnabled(true);

                            // revert UI to original value
                            view.updateVideoGopView(oldValue);
                            view.showToast(AppApplication.getAppContext().getString(R.string.change_video_gop_fail));

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(String command, final String response) {
                Log.d(TAG, "Set video gop res: " + response);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoGopLoading(false);
                            view.setVideoGopEnabled(true);

                            if (response == null || !response.equalsIgnoreCase("set_gop: 0")) {
                                Log.d(TAG, "Set video gop fail");
                                // revert UI to original value
                                view.updateVideoGopView(oldValue);
                                view.showToast(AppApplication.getAppContext().getString(R.string.change_video_gop_fail));
                            } else {
                                Log.d(TAG, "Set video gop success");
                                view.updateVideoGopView(value);
                                view.showToast(AppApplication.getAppContext().getString(R.string.change_video_gop_success));
                            }

                            hideLoadingIfFinished();

                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * The row is disabled through mainHandler. VideoResolutionCommandHandler gets the new and old
     * values to confirm or revert once set_resolution answers.
     */
    public void changeVideoResolution(final int oldValue, final int value) {
        Log.d(TAG, "Change video resolution, old value: " + oldValue + ", new value: " + value);
        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.setVideoResolutionEnabled(false);
                    view.setVideoResolutionLoading(true);
                    view.showLoading(true);
                }
            });
        }

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_resolution");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new VideoResolutionCommandHandler(this, value, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * isAdmin travels in the EventListDoDeleteEvent. The result comes back through
     * onEvent(EventListDoDeleteReturnEvent), which hides the spinner.
     */
    public void deleteAllEvents(boolean isAdmin) {
        if (view != null) {
            view.showLoading(true);
        }

        post(new EventListDoDeleteEvent(deviceId, isAdmin));
    }

    /**
     * Sends get_dev_info. A reply that starts with its command name is parsed by
     * parseApInfoResponse and then passed to onGetCamInfoSucceed in raw form. Every outcome ends
     * by hiding the refresh spinner.
     */
    public void getApInfo() {
        if (view != null) {
            view.showRefreshLoading(true);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_dev_info");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get ap info failed");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.onGetCamInfoFailed();

                            view.showRefreshLoading(false);
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on get ap info success, res: " + responseInfo);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            // This prefix check repeats the one inside parseApInfoResponse.
                            // Because of it, onGetCamInfoSucceed is only reached with a reply that
                            // already passed the check.
                            if (responseInfo != null && responseInfo.startsWith(commandInfo)) {
                                parseApInfoResponse(commandInfo, responseInfo);
                                view.onGetCamInfoSucceed(responseInfo);
                            } else {
                                view.onGetCamInfoFailed();
                            }

                            view.showRefreshLoading(false);
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Sends get_caminfo and hands a reply that starts with its command name to
     * parseCamInfoResponse. A failed send or a bad prefix calls onGetCamInfoFailed. The refresh
     * spinner is hidden in every case.
     */
    public void getCamInfo() {
        if (view != null) {
            view.showRefreshLoading(true);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_caminfo");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get cam info failed");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.onGetCamInfoFailed();

                            view.showRefreshLoading(false);
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on get cam info success, res: " + responseInfo);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            if (responseInfo != null && responseInfo.startsWith(commandInfo)) {
                                parseCamInfoResponse(commandInfo, responseInfo);
                            } else {
                                view.onGetCamInfoFailed();
                            }

                            view.showRefreshLoading(false);
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Reads the current flipup setting with value_flipup. The control is disabled and marked
     * loading until the callback re-enables it on both the failure and response paths.
     */
    public void getCeilingMount() {
        if (view != null) {
            view.setCeilingMountLoading(true);
            view.setCeilingMountEnabled(false);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("value_flipup");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get ceiling mount fail");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setCeilingMountLoading(false);

                            String msg = AndroidApplication.getStringResource(R.string.get_ceiling_mount_fail);
                            view.showToast(msg);
                        }

                        // Called outside the view check because hideLoadingIfFinished does its own
                        // null check.
                        hideLoadingIfFinished();

                        if (view != null) {
                            view.setCeilingMountEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(final String cmd, final String res) {
                Log.d(TAG, "on get ceiling mount success, res: " + res);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setCeilingMountLoading(false);
                        }

                        handleCeilingMountResponse(cmd, res);

                        hideLoadingIfFinished();

                        if (view != null) {
                            view.setCeilingMountEnabled(true);
                        }
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Reads the home mode setting with the same command name used for writing, sent with null
     * params. Any failure shows a get-failed toast, and the switch is re-enabled whatever happens.
     */
    public void getHomeMode() {
        final String label = AndroidApplication.getStringResource(R.string.home_mode_label);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("homemode_advise_setting");
        commandRequest.setCommandParams(null);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Get Home Mode failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                        view.showToast(msg);

                        view.setHomeModeEnabled(true);
                    }
                });
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "Get Home Mode res: " + response);
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            if (response != null && response.startsWith("homemode_advise_setting")) {
                                // 25 again skips "homemode_advise_setting: ". A payload such as
                                // "interval=...&enable=1" is split on "&", and only enable= is
                                // read.
                                String sub = response.substring(25);
                                int enable = -2;

                                if (sub != null) {
                                    String[] arr;
                                    if (sub.contains("&")) {
                                        arr = sub.split("&");
                                    } else {
                                        arr = new String[]{sub};
                                    }

                                    String enableStr = CameraUtils.getCamInfoValue(arr, "enable=");

                                    try {
                                        enable = Integer.parseInt(enableStr);
                                    } catch (NumberFormatException e) {
                                    }
                                }

                                // -2 marks "not parsed". Any parsed value counts, and the switch
                                // is on only when it equals HOME_MODE_ON.
                                if (enable > -2) {
                                    boolean isOn = (enable == PublicConstant1.HOME_MODE_ON);
                                    view.updateHomeMode(isOn);
                                } else {
                                    Log.d(TAG, "Get Home Mode failed, res: " + sub);

                                    String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                                    view.showToast(msg);
                                }
                            } else {
                                Log.d(TAG, "Get Home Mode failed");
                                String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                                view.showToast(msg);
                            }

                            view.setHomeModeEnabled(true);
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Sends melody_vol with no parameters to read the volume. parseMelodyVolumeResponse validates
     * the 0 to 5 range and updates or fails the control.
     */
    public void getMelodyVolumeValue() {
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("melody_vol");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get melody volume failed");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        String label = AndroidApplication.getStringResource(R.string.melody_volume_setting_label);
                        String msg = AndroidApplication.getStringResource(R.string.get_command_failed, label);
                        view.showToast(msg);

                        view.onGetMelodyVolumeFailed();

                        hideLoadingIfFinished();
                    }
                });
            }

            @Override
            public void onCommandResponse(final String cmd, final String res) {
                Log.d(TAG, "on get melody volume success, res: " + res);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) return;

                        parseMelodyVolumeResponse(cmd, res);

                        hideLoadingIfFinished();
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * The three getters below share one shape: send a get_* command, clear the row's loading flag,
     * parse through the matching parseVideo*Response method, and re-enable the row. Both outcomes
     * end with hideLoadingIfFinished.
     */
    public void getVideoFrameRate() {
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_framerate");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get video frame rate fail");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoFrameRateLoading(false);
                            view.showToast(AppApplication.getAppContext()
                                    .getString(R.string.get_video_frame_rate_fail));
                            view.setVideoFrameRateEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on get video frame rate success, res: " + responseInfo);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoFrameRateLoading(false);

                            parseVideoFrameRateResponse(commandInfo, responseInfo);

                            view.setVideoFrameRateEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    public void getVideoGop() {
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_gop");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get video gop fail");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoGopLoading(false);
                            view.showToast(AppApplication.getAppContext()
                                    .getString(R.string.get_video_gop_fail));
                            view.setVideoGopEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on get video gop success, res: " + responseInfo);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoGopLoading(false);

                            parseVideoGopResponse(commandInfo, responseInfo);

                            view.setVideoGopEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    public void getVideoResolution() {
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_resolution");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on get video resolution fail");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoResolutionLoading(false);
                            view.showToast(AppApplication.getAppContext()
                                    .getString(R.string.get_video_resolution_fail));
                            view.setVideoResolutionEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on get video resolution success, res: " + responseInfo);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setVideoResolutionLoading(false);

                            parseVideoResolutionResponse(commandInfo, responseInfo);
                            view.setVideoResolutionEnabled(true);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Parses a value_flipup reply as "value_flipup: N". The mount counts as on only for N equal to
     * 1, and an unparsable N shows as off.
     */
    public void handleCeilingMountResponse(String commandInfo, String responseInfo) {
        if (responseInfo == null || !responseInfo.startsWith(commandInfo)) {
            if (view != null) {
                String msg = AndroidApplication.getStringResource(R.string.get_ceiling_mount_fail);
                view.showToast(msg);
            }

            return;
        }

        // For commandInfo "value_flipup" and reply "value_flipup: 1", infoValue is "1".
        String infoValue = responseInfo.substring(commandInfo.length() + 2);
        int ceilingMountValue = -1;

        try {
            ceilingMountValue = Integer.parseInt(infoValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        boolean isOn = (ceilingMountValue == 1);
        //update UI
        if (view != null) {
            view.updateCeilingMountInfo(isOn);
        }
    }

    /**
     * The cached user plan list decides between a local refresh and a server fetch. After the
     * first successful fetch, later calls never go back to the server.
     */
    public void loadCurrentPlan() {
        if (userCloudPlans != null) {
            updateCurrentPlanView();
        } else {
            loadCloudPlans();
        }
    }

    /**
     * The view is used without a null check here. The result arrives in
     * DeviceScheduleDoLoadReturnEvent or DeviceScheduleDoLoadReturnFailedEvent, and both end with
     * hideLoadingIfFinished.
     */
    public void loadScheduleEvent(String deviceId) {
        view.showRefreshLoading(true);

        post(new DeviceScheduleDoLoadEvent(deviceId));
    }

    /**
     * Shared-device variant of loadScheduleEvent. It has the same contract and is answered by the
     * SharedDeviceSchedule return events.
     */
    public void loadSharedScheduleEvent(String deviceId) {
        view.showRefreshLoading(true);

        post(new SharedDeviceScheduleDoLoadEvent(deviceId));
    }

    public void openShareDeviceScreen(String deviceId) {
        post(new ShowGrantAccessEvent(deviceId));
    }

    public void openZoneDetection(Device device) {
        post(new ShowZoneDetectionEvent(device));
    }

    /**
     * The percentage is clamped at 100 and converted to dB for wifiSignalDb. For "130" the view
     * gets 100 and the dB value for 100. For an unparsable or empty value the view gets -1 and
     * wifiSignalDb keeps its previous value.
     */
    public void parseCameraWifiInfo(String wifiValue) {
        int intwifi = -1;
        try {
            intwifi = Integer.parseInt(wifiValue);

            if (intwifi <= 100) {
                wifiSignalDb = NetworkUtils.convertWifiSignalPercentageToDb(intwifi);
            } else {
                wifiSignalDb = NetworkUtils.convertWifiSignalPercentageToDb(100);
                intwifi = 100;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (view != null) {
            view.updateWifiSignal(intwifi);
        }
    }

    /**
     * Splits a "MAC:percent" string at its last colon. "aa:bb:cc:dd:ee:ff:75" gives the value "75"
     * and everything before the last colon as the MAC. The percentage then gets the same clamp and
     * dB conversion as in parseCameraWifiInfo.
     */
    public void parseWifiStrengthInfo(String wifiStrength) {
        Log.d(TAG, "Parse Wi-Fi strength info: " + wifiStrength);

        String wifiValue = "";
        String macAddress = "";
        int intwifi = -1;

        if (!TextUtils.isEmpty(wifiStrength)) {
            try { //Wi-Fi Strength Indicator
                // Without any colon, lastIndexOf returns -1, so the whole string is taken as the
                // value.
                wifiValue = wifiStrength.substring(wifiStrength.lastIndexOf(":") + 1, wifiStrength.length());
            } catch (Exception e) {
            }

            try { //MAC Address
                // Without a colon, this substring(0, -1) throws and is caught, leaving macAddress
                // empty. The address is not used afterwards either way.
                macAddress = wifiStrength.substring(0, wifiStrength.lastIndexOf(":"));
            } catch (Exception e) {
            }

            //Wi-Fi Strength indicator
            try {
                intwifi = Integer.parseInt(wifiValue);

                if (intwifi <= 100) {
                    wifiSignalDb = NetworkUtils.convertWifiSignalPercentageToDb(intwifi);
                } else {
                    wifiSignalDb = NetworkUtils.convertWifiSignalPercentageToDb(100);
                    intwifi = 100;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (view != null) {
            view.updateWifiSignal(intwifi);
        }

        // MAC address is ignored now
    }

    /**
     * The reload request is keyed by deviceId, and the new device arrives in
     * onEvent(DeviceDoLoadReturnEvent).
     */
    public void reloadDeviceInfo() {
        Log.d(TAG, "Reload device info");
        post(new DeviceSetupDoLoadEvent(deviceId));
    }

    /**
     * Non-admins remove only their shared access, while admins remove the device itself. Either
     * way the result is handled by the DeviceDoRemoveReturnEvent handler, which clears the back
     * stack.
     */
    public void removeCamera(Device device, boolean isAdmin) {
        if (view != null) {
            view.showLoading(true);
        }

        if (!isAdmin) {
            post(new ShareDeviceDoRemoveEvent(device.getDeviceId()));
        } else {
            post(new DeviceDoRemoveEvent(device.getDeviceId()));
        }

        // clear saved device data
        DevicePreferences devicePreferences = new DevicePreferences();
        // The stored speaker state and fair-usage setting for this device id are cleared right
        // away, before any removal result arrives.
        devicePreferences.clearSpeakerState(device.getDeviceId());
        devicePreferences.clearFairUsagePolicySetting(device.getDeviceId());
    }

    /**
     * Sends clear_repeater_info to the device. ClearRepeaterInfoHandler receives the device, and
     * removeRepeaterOnServer and handleRemoveRepeaterFailure are the follow-up steps available to
     * it.
     */
    public void removeRepeater(Device device) {
        if (view != null) {
            view.showLoading(true);

            view.setRemoveRepeaterEnabled(false);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("clear_repeater_info");
        // A 30-second timeout is set for this command only. The other commands keep the session
        // default.
        commandRequest.setCommandTimeout(30 * 1000L);
        commandRequest.setCommandCommunicatorHandler(new ClearRepeaterInfoHandler(this, device));
        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Devices that DeviceCap says support log download get an instruction screen, with the
     * argument 1 passed as given. Other devices start the server log request shown in the
     * DeviceDoRequestLogReturnEvent handler. The view is used without a null check here.
     */
    public void requestDeviceLog(String deviceId) {
        Log.d(TAG, "Request log for device: " + deviceId);
        if (DeviceCap.doesSupportDownloadLog(deviceId)) {
            post(new ShowLogInstructionEvent(1));
        } else {
            view.showLoadingDialog();
            post(new DeviceDoRequestLogEvent(deviceId));
        }
    }

    /**
     * A missing device or repeater info counts as success at once, with nothing posted. Otherwise
     * the server removal is keyed by device id and the repeater MAC.
     */
    final void removeRepeaterOnServer(Device device) {
        if (device == null || device.getRepeaterInfo() == null) {
            Log.d(TAG, "No repeater info, don't need to send remove request to server");

            handleRemoveRepeaterSuccess();
        } else {
            String deviceId = device.getDeviceId();
            String macAddress = device.getRepeaterInfo().getMac();
            post(new RemoveRepeaterEvent(deviceId, macAddress));

        }
    }

    /**
     * Sends pair_stop with "&silence=1", and the user sees it as a restart. Success means the
     * reply equals the command name plus ": 0", ignoring case.
     */
    public void sendRestartDevice() {
        if (view != null) {
            view.showLoading(true);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("pair_stop");
        commandRequest.setCommandParams("&silence=1");
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "on restart dev failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            String label = AndroidApplication.getStringResource(R.string.restart_device_label);
                            String failMsg = AndroidApplication.getStringResource(R.string.send_device_command_failed,
                                    label);
                            view.showToast(failMsg);

                            view.showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(final String commandInfo, final String responseInfo) {
                Log.d(TAG, "on restart dev success, res: " + responseInfo);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            String label = AndroidApplication.getStringResource(R.string.restart_device_label);

                            // For example "pair_stop: 0" succeeds, while "pair_stop: 1" and a null
                            // reply fail.
                            if (responseInfo != null && responseInfo.equalsIgnoreCase(commandInfo + ": 0")) {
                                // success
                                String successMsg = AndroidApplication.getStringResource(R.string
                                        .send_device_command_success, label);
                                view.showToast(successMsg);
                            } else {
                                // fail
                                String failMsg = AndroidApplication.getStringResource(R.string
                                        .send_device_command_failed, label);
                                view.showToast(failMsg);
                            }

                            view.showLoading(false);
                        }
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Must be called before any method that sends a command, since each of them calls
     * sendCommandRequest on this field directly.
     */
    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * The control is disabled and the new volume is sent with melody_vol.
     * MelodyVolumeCommandHandler gets the new and old values to confirm or revert.
     */
    public void setMelodyVolumeValue(final int oldValue, final int value) {
        if (view != null) {
            view.setMelodyVolumeEnabled(false);
            view.showLoading(true);
        }

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("melody_vol");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new MelodyVolumeCommandHandler(DeviceSettingPresenter.this,
                value, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    public void setPictureMode(final boolean oldValue, final boolean isOn) {
        if (view != null) {
            view.showLoading(true);
        }

        // On is sent as 2 and off as 1, the same encoding parseCamInfoResponse reads from
        // isp_idx=.
        int value = isOn ? 2 : 1;

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_isp_idx");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new PictureModeCommandHandler(this, isOn, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Sends agc_lvl with the new value. TuningLevelCommandHandler gets both values, and the
     * control stays disabled until it finishes.
     */
    public void setTuningLevelValue(final int oldValue, final int value) {
        if (view != null) {
            view.showLoading(true);
            view.setTuningLevelEnabled(false);
        }

        final String cmdParams = String.format(Locale.US, "&value=%d", value);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("agc_lvl");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new TuningLevelCommandHandler(this, value, oldValue));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Only posts the share request. The view is told in onEvent(ShareDeviceReturnEvent), which
     * calls onShareSuccess whatever the event holds.
     */
    public void shareDevice(String deviceId, String sharedEmail) {
        post(new ShareDeviceEvent(deviceId, sharedEmail));
    }

    /**
     * A null device posts the feedback screen with no preselected device.
     */
    public void showFeedbackFragment(Device device) {
        String preSelectedDeviceId = null;
        if (device != null) {
            preSelectedDeviceId = device.getDeviceId();
        }

        ShowFeedbackEvent event = new ShowFeedbackEvent();
        event.setPreSelectedDeviceId(preSelectedDeviceId);

        post(event);
    }

    public void showFwReleaseNotes(int updateType, Device device, String newVersion) {
        post(new ShowFirmwareReleaseNoteEvent(updateType, device, newVersion));
    }

    /**
     * The dialog event is posted 2 seconds later through mainHandler, even if the view detaches in
     * the meantime.
     */
    public void showSubscriptionUpgradeDialog() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(new ShowSubscriptionUpgradeDialogEvent());
            }
        }, 2 * 1000L);
    }

    /**
     * Replays a melody with the new duration. The command name comes from getMelodyCommand, and
     * success needs the exact reply "<command>: 0", ignoring case. oldDuration appears only in the
     * log line.
     */
    public void startMelodyPlayback(int melodyValue, int oldDuration, final int duration) {
        Log.d(TAG, "Start melody playback, melodyValue: " + melodyValue + ", old value: " + oldDuration + ", new value: "
                + duration);

        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) return;

                    view.setMelodyPlaybackDurationEnabled(false);
                    view.setMelodyPlaybackDurationLoading(true);
                    view.showLoading(true);
                }
            });
        }

        final String restartMelodyLabel = AndroidApplication.getStringResource(R.string.restart_melody_label);
        // For melodyValue 2 and duration 30, the command is "melody2" with params "&duration=30",
        // and success needs "melody2: 0".
        final String melodyCommand = getMelodyCommand(melodyValue);

        final String cmdParams = String.format(Locale.US, "&duration=%d", duration);

        CommandRequest commandRequest = new CommandRequest();

        commandRequest.setCommand(melodyCommand);
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "Start melody playback with new duration failed");
                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setMelodyPlaybackDurationLoading(false);
                            view.setMelodyPlaybackDurationEnabled(true);

                            String failMsg = AndroidApplication.getStringResource(R.string.send_device_command_failed,
                                    restartMelodyLabel);
                            view.showToast(failMsg);

                            hideLoadingIfFinished();
                        }
                    });
                }
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "Start melody playback with new duration res: " + response);

                if (view != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) return;

                            view.setMelodyPlaybackDurationLoading(false);
                            view.setMelodyPlaybackDurationEnabled(true);

                            if (response == null || !response.equalsIgnoreCase(melodyCommand + ": " + "0")) {
                                Log.d(TAG, "Start melody playback with new duration fail");
                                String failMsg = AndroidApplication.getStringResource(R.string.send_device_command_failed,
                                        restartMelodyLabel);
                                view.showToast(failMsg);
                            } else {
                                Log.d(TAG, "Start melody playback with new duration success");
                                String label = AndroidApplication.getStringResource(R.string.melody_playback_duration_label);
                                String successMsg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                                view.showToast(successMsg);
                            }

                            hideLoadingIfFinished();
                        }
                    });
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Sends melodystop. MelodyStopCommandHandler gets the melody, both durations and the restart
     * label, so it can finish the duration-change flow after the stop.
     */
    public void stopMelodyPlayback(int melodyValue, int oldDuration, int newDuration) {
        Log.d(TAG, "Stop melody playback, melodyValue: " + melodyValue + ", old value: " + oldDuration + ", new value: "
                + newDuration);
        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) return;

                    view.setMelodyPlaybackDurationEnabled(false);
                    view.setMelodyPlaybackDurationLoading(true);

                    view.showLoading(true);
                }
            });
        }
        final String restartMelodyLabel = AndroidApplication.getStringResource(R.string.restart_melody_label);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("melodystop");
        commandRequest.setCommandParams(null);
        commandRequest.setCommandCommunicatorHandler(new MelodyStopCommandHandler(this, melodyValue, oldDuration,
                newDuration, restartMelodyLabel));

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * aqi= layout is "enabled:feature:degrees". Field 0 equal to "0" hides the setting. Feature 1
     * shows high only, 2 low only and 3 both. Any other feature leaves the setting shown with no
     * seekbar changes.
     */
    public void updateAqiInfo(String aqi) {
        if (view == null) return;
        Log.d(TAG, "Update aqiInfo: " + aqi);

        if (aqi == null) return;

        String[] cfg = aqi.split(":");
        if (cfg == null || cfg.length == 0) return;

        boolean isEnable = cfg[0].equals("0") == false;
        if (isEnable == false) {
            view.disableAqi();
            view.hideAqiSetting();
        } else {
            view.enableAqi();
            view.showAqiSetting();

            String feature = cfg[1]; //high low or both
            String degree = cfg[2];

            String low = "";
            String high = "";

            // Degrees longer than 5 characters hold two 3-digit values, and shorter ones two
            // 2-digit values. "050120" gives low 50 and high 120, and "2080" gives low 20 and high
            // 80.
            if (degree.length() > 5) {
                low = degree.substring(0, 3);
                high = degree.substring(3, 6);
            } else {
                low = degree.substring(0, 2);
                high = degree.substring(2, 4);
            }

            if (feature.equals("1")) { //high
                view.enableHighAqiDetection();
                view.disableAqiLowDetection();

                view.showAqiHighSeekbar();
                view.hideAqiLowSeekbar();

                view.showAqiHighValue(Integer.parseInt(high));
            } else if (feature.equals("2")) { //low
                view.disableAqiHighDetection();
                view.enableLowAqiDetection();

                view.showAqiLowSeekbar();
                view.hideAqiHighSeekbar();

                view.showAqiLowValue(Integer.parseInt(low));
            } else if (feature.equals("3")) { //both
                view.enableHighAqiDetection();
                view.enableLowAqiDetection();

                view.showAqiLowSeekbar();
                view.showAqiHighSeekbar();

                view.showAqiHighValue(Integer.parseInt(high));
                view.showAqiLowValue(Integer.parseInt(low));
            }
        }

    }

    /**
     * Posts the rename. onEvent(DeviceDoUpdateReturnEvent) shows the error or passes the updated
     * device to the view.
     */
    public void updateCameraName(String deviceId, String deviceName) {
        post(new DeviceDoUpdateEvent(deviceId, deviceName));
    }

    /**
     * Same "enabled:feature:degrees" layout and feature codes as updateAqiInfo, but the degrees
     * are always two 2-digit values. "1:3:3070" gives low 30 and high 70 with both seekbars shown.
     */
    public void updateHumidityInfo(String humidity) {
        if (view == null) return;
        Log.d(TAG, "Update humidityInfo: " + humidity);

        if (humidity == null) return;

        String[] parts = humidity.split(":");
        if (parts == null || parts.length == 0) return;

        boolean isEnable = parts[0].equals("0") == false;

        if (isEnable == false) {
            view.disableHumidity();
            view.hideHumiditySetting();
        } else {
            view.enableHumidity();
            view.showHumiditySetting();

            String feature = parts[1]; //high low or both
            String degree = parts[2];

            String low = "";
            String high = "";
            low = degree.substring(0, 2);
            high = degree.substring(2, 4);

            if (feature.equals("1")) { //high
                view.enableHighHumidityDetection();
                view.disableHumidityLowDetection();

                view.showHumidityHighSeekbar();
                view.hideHumidityLowSeekbar();

                view.showHumidityHighValue(Integer.parseInt(high));
            } else if (feature.equals("2")) { //low
                view.disableHumidityHighDetection();
                view.enableLowHumidityDetection();

                view.showHumidityLowSeekbar();
                view.hideHumidityHighSeekbar();

                view.showHumidityLowValue(Integer.parseInt(low));
            } else if (feature.equals("3")) { //both
                view.enableHighHumidityDetection();
                view.enableLowHumidityDetection();

                view.showHumidityLowSeekbar();
                view.showHumidityHighSeekbar();

                view.showHumidityHighValue(Integer.parseInt(high));
                view.showHumidityLowValue(Integer.parseInt(low));
            }
        }
    }

    /**
     * The three values are stored before the request because the reply event carries none of them.
     * A second call before the reply overwrites them.
     */
    public void updateMelodyDuration(int melodyValue, final int oldDuration, final int newDuration) {
        Log.d(TAG, "Update melody duration on server, oldDuration: " + oldDuration + ", newDuration: " + newDuration);
        this.melodyValue = melodyValue;
        oldMelodyDuration = oldDuration;
        newMelodyDuration = newDuration;

        if (view != null) {
            view.setMelodyPlaybackDurationEnabled(false);
            view.setMelodyPlaybackDurationLoading(true);
            view.showLoading(true);
        }

        post(new UpdateMelodyDurationEvent(deviceId, newDuration));
    }

    /**
     * Without a device or repeater info the call does nothing, and no spinner is shown. Otherwise
     * the name is stored for the success callback and the update is keyed by device id and
     * repeater MAC.
     */
    public void updateRepeaterName(final Device device, String valueStr) {
        if (device == null || device.getRepeaterInfo() == null) return;

        repeaterName = valueStr;
        if (view != null) {
            view.showLoading(true);
        }

        Repeater repeater = device.getRepeaterInfo();

        post(new UpdateRepeaterEvent(device.getDeviceId(), repeater.getMac(), valueStr));
    }

    /**
     * Both schedule savers use the view without a null check. Results come back through the
     * DeviceSchedule and SharedDeviceSchedule update return events, which call
     * hideLoadingIfFinished.
     */
    public void updateScheduleEvent(String deviceId, ScheduleMotionEventDTO dto) {
        view.showLoading(true);

        post(new DeviceScheduleUpdateEvent(deviceId, dto));
    }

    public void updateSharedScheduleEvent(String deviceId, ScheduleMotionEventDTO dto) {
        view.showLoading(true);

        post(new SharedDeviceScheduleUpdateEvent(deviceId, dto));
    }

    /**
     * Handles td= from get_dev_info using the Ap-named view methods. The layout and feature codes
     * are the same as updateHumidityInfo, and the degrees are always split as 2 plus 2 digits.
     */
    public void updateTemperatureApInfo(String tempInfo) {
        if (view == null) return;

        Log.d(TAG, "Update temperatureApInfo: " + tempInfo);
        if (tempInfo == null) {
            return;
        }

        String[] cf = tempInfo.split(":");
        if (cf == null || cf.length == 0) {
            return;
        }

        boolean isEnable = cf[0].equals("0") == false;

        if (isEnable == false) {
            view.disableTemperatureAp();
            view.hideTemperatureApSetting();
        } else {
            view.enableTemperatureAp();
            view.showTemperatureApSetting();

            String feature = cf[1]; //high low or both
            String degree = cf[2];

            String low = "";
            String high = "";
            // "2540" gives low 25 and high 40. Only the values the chosen feature needs are passed
            // to the view.
            low = degree.substring(0, 2);
            high = degree.substring(2, 4);

            if (feature.equals("1")) { //high
                view.enableHighApDetection();
                view.disableLowApDetection();

                view.showHighApSeekbar();
                view.hideLowApSeekbar();

                view.showHighApValue(Integer.parseInt(high));
            } else if (feature.equals("2")) { //low
                view.disableHighApDetection();
                view.enableLowApDetection();

                view.showLowApSeekbar();
                view.hideHighApSeekbar();

                view.showLowApValue(Integer.parseInt(low));
            } else if (feature.equals("3")) { //both
                view.enableHighApDetection();
                view.enableLowApDetection();

                view.showLowApSeekbar();
                view.showHighApSeekbar();

                view.showHighApValue(Integer.parseInt(high));
                view.showLowApValue(Integer.parseInt(low));
            }
        }
    }

    /**
     * Handles td= from get_caminfo. The layout and 2-plus-2 digit split match
     * updateTemperatureApInfo. The difference is that a null tempInfo still ends by enabling the
     * control, while an empty split result returns before that.
     */
    public void updateTemperatureInfo(String tempInfo) {
        if (view == null) return;

        Log.d(TAG, "Update temperatureInfo: " + tempInfo);
        if (tempInfo != null) {
            String[] cf = tempInfo.split(":");
            // split drops trailing empty strings, so an input of only colons such as "::" gives a
            // zero-length array and returns here.
            if (cf == null || cf.length == 0) {
                return;
            }

            boolean isEnable = cf[0].equals("0") == false;

            if (isEnable == false) {
                view.updateTemperatureSetting(false);
                view.hideTemperatureSetting();
            } else {
                view.updateTemperatureSetting(true);
                view.showTemperatureSetting();

                String feature = cf[1]; //high low or both
                String degree = cf[2];

                String low = "";
                String high = "";
                low = degree.substring(0, 2);
                high = degree.substring(2, 4);

                if (feature.equals("1")) { //high
                    view.enableHighDetection();
                    view.disableLowDetection();

                    view.showHighSeekbar();
                    view.hideLowSeekbar();

                    view.showHighValue(Integer.parseInt(high));
                } else if (feature.equals("2")) { //low
                    view.disableHighDetection();
                    view.enableLowDetection();

                    view.showLowSeekbar();
                    view.hideHighSeekbar();

                    view.showLowValue(Integer.parseInt(low));
                } else if (feature.equals("3")) { //both
                    view.enableHighDetection();
                    view.enableLowDetection();

                    view.showLowSeekbar();
                    view.showHighSeekbar();

                    view.showHighValue(Integer.parseInt(high));
                    view.showLowValue(Integer.parseInt(low));
                }
            }
        }
        // Reached for a null tempInfo and after any complete parse, so the temperature control is
        // re-enabled unless the early return above was taken.
        view.setTemperatureEnabled(true);
    }

    /**
     * Sends new router credentials with change_router_info. Success needs the exact reply
     * "change_router_info: 0", ignoring case, and it stores the SSID as an alternative in the
     * view.
     */
    public void updateWifiInfo(final String ssid, final String password) {
        if (view != null) {
            view.showLoading(true);
        }

        // Both values are Base64 encoded with NO_WRAP, so no line breaks end up inside the
        // "&"-separated parameter string. getBytes() uses the platform default charset.
        String ssidEncoded = Base64.encodeToString(ssid.getBytes(), Base64.NO_WRAP);
        String passwordEncoded = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);

        String cmdParams = String.format(Locale.US, "&ssid=%s&password=%s", ssidEncoded, passwordEncoded);

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("change_router_info");
        commandRequest.setCommandParams(cmdParams);
        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(TAG, "updateWifiInfo failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            // On a failed send, the change-Wi-Fi dialog reopens with the same SSID
                            // and password, so the user can retry without typing them again.
                            view.showChangeWifiDialog(ssid, password);

                            String label = AndroidApplication.getStringResource(R.string.change_wifi_label).toLowerCase();
                            String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                            view.showToast(msg);

                            view.showLoading(false);
                        }
                    }
                });
            }

            @Override
            public void onCommandResponse(String cmd, final String response) {
                Log.d(TAG, "updateWifiInfo res: " + response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            String label = AndroidApplication.getStringResource(R.string.change_wifi_label).toLowerCase();

                            if (response != null && response.equalsIgnoreCase("change_router_info: 0")) {
                                // success
                                view.updateAlternativeSsid(ssid);
                                String msg = AndroidApplication.getStringResource(R.string.set_command_success, label);
                                view.showToast(msg);
                            } else {
                                String msg = AndroidApplication.getStringResource(R.string.set_command_failed, label);
                                view.showToast(msg);
                            }

                            view.showLoading(false);
                        }
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }
}
