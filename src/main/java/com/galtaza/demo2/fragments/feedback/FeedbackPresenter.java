/*
 * Drives the feedback screen: it loads the account's cached devices, tracks which device the
 * report is about, chooses which option lists to show, and assembles and sends the report. The
 * selection lives in feedbackDevices and selectedDeviceIds, which are kept in step by the cache
 * load, setSelectedDeviceId, removeSelectedDevice and the device-pick event. Most branching reads
 * the first selected device or allApDevices to switch between AP-only and full option sets.
 * getPuSignal opens a command session for the first selected device and reports the parsed reply
 * to the view on the main thread. sendAppAndDeviceLog turns the chosen indices into a
 * FeedbackInfo, logs and posts it, then closes the screen.
 */
package com.galtaza.demo2.fragments.feedback;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoDetachEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DeviceListDoPickEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.events.show.ShowDevicePickEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.AppLogUtils;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.UrlUtils;
import com.melretro.P2pClient;
import com.p2p.P2pManager;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class FeedbackPresenter extends EventListeningPresenter<FeedbackView> {
    public final static int ISSUE_POSITION_SETUP = 0;
    public final static int ISSUE_POSITION_STREAMING = 1;
    /**
     * Shares the value 1 with ISSUE_POSITION_STREAMING because AP-only lists have no streaming
     * entry. isOfflineOption and isStreamingOption decide which meaning applies.
     */
    public final static int ISSUE_POSITION_OFFLINE_AP_ONLY = 1;
    public final static int ISSUE_POSITION_OFFLINE = 2;
    /**
     * Matches the index that getIssueOptions rewrites with a formatted string.
     */
    public final static int ISSUE_POSITION_BU_AND_PU_CONN = 4;

    /**
     * Raw list of Device. It stays null until the cache returns a non-null list.
     */
    private List cachedDevices;
    /**
     * Devices chosen for the report. Type and signal checks look only at element 0.
     */
    private List feedbackDevices = new ArrayList<>();
    /**
     * Kept parallel to feedbackDevices. It is handed to the picker so the current choice can be
     * shown.
     */
    List<String> selectedDeviceIds = new ArrayList<>();
    /**
     * Computed only in loadDevicesFromCache, so it reflects the cache at the last load.
     */
    private boolean allApDevices = false;
    private CommandSession commandSession;
    /**
     * Command callbacks may arrive off the UI thread, so every view update from getPuSignal is
     * posted here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FeedbackPresenter() {
        // If the cache holds exactly one device, it is preselected before the view ever asks.
        loadDevicesFromCache();
    }

    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    private String[] getForceSelectedDeviceOptions() {
        return AndroidApplication.getStringArrayResource(R.array.feedback_device_option_force_selected_dev);
    }

    private String[] getDeviceOptions() {
        return AndroidApplication.getStringArrayResource(R.array.feedback_device_option);
    }

    /**
     * @return true if all devices are AP only devices
     */
    private boolean areAllDevicesApDevices() {
        // A missing or empty cache counts as not AP-only, so the full option set is used.
        if (cachedDevices == null || cachedDevices.isEmpty()) {
            return false;
        }
        for (Object obtainedDevice : cachedDevices) {
            Device device = (Device) obtainedDevice;
            if (!DeviceCap.isApDevice(device.getDeviceId())) {
                return false;
            }
        }
        return true;
    }

    private void setupCommandSession(Device device) {
        // Overwrites the field, so callers must call destroyCommandSession first, as getPuSignal
        // does.
        commandSession = new CommandSession(AppApplication.getAppContext());

        // setup profile
        DeviceProfile deviceProfile = new DeviceProfile();
        if (device != null) {
            deviceProfile.setRegistrationId(device.getDeviceId());
            deviceProfile.setDeviceTopic(device.getMqttTopic());
        } else {
            // A null device still yields a session, but its profile has no registration id or
            // device topic.
            Log.e("Rowan", "Feedback presenter, device is NULL.");
        }

        MqttPreferences mqttPreferences = new MqttPreferences();
        deviceProfile.setClientId(mqttPreferences.getMqttClientId());
        deviceProfile.setAppTopic(mqttPreferences.getAppMqttTopic());
        deviceProfile.setUserName(mqttPreferences.getMqttAccessKey());
        deviceProfile.setPassword(mqttPreferences.getMqttSecretKey());

        // get preferences
        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);
        String mqttUrl = UrlUtils.getMqttUrl(prefs.getString("String_server_location", UrlUtils.getServerLocationDefault()));
        boolean forceRelay = prefs.getBoolean("boolean_force_relay_mode", false);

        // The force-relay preference, which defaults to false, turns off local discovery for this
        // session.
        deviceProfile.setSkipLocalDiscovery(forceRelay);
        deviceProfile.setCommandCapabilities(2);
        deviceProfile.setMqttServer(mqttUrl);
        deviceProfile.setMqttPort(UrlUtils.getMqttsPortDefault());

        commandSession.setDeviceProfile(deviceProfile);
    }

    public void checkFeedbackDeviceExist(int position) {
        if (feedbackDevices != null && feedbackDevices.size() > 0) {
            if (view != null) {
                view.onCheckFeedbackDevExistDone();
            }
        } else {
            // feedback devices are empty but cache is not empty
            // we show device pick in order to let user pick a device
            if (cachedDevices != null && cachedDevices.size() > 0 && (isStreamingOption(position) || isOfflineOption(position))) {
                showDevicePicker(true);
            } else {
                if (view != null) {
                    view.onCheckFeedbackDevExistDone();
                }
            }
        }
    }

    public void checkFeedbackDeviceType(int position) {
        if (feedbackDevices != null && feedbackDevices.size() > 0) {
            // Only the first selected device decides whether streaming sub-options are offered.
            Device firstDevice = (Device) feedbackDevices.get(0);
            boolean isCherishedDevice = DeviceCap.isCherishDevice(firstDevice.getDeviceId());
            if (isCherishedDevice && isStreamingOption(position)) {
                if (view != null) {
                    view.showStreamingIssueOpts();
                }
            } else {
                if (view != null) {
                    view.onCheckFeedbackDevTypeDone();
                }
            }
        } else {
            if (view != null) {
                view.onCheckFeedbackDevTypeDone();
            }
        }
    }

    public List<Device> getFeedbackDevices() {
        // Returns the live field, so changes made by the caller alter the presenter's selection.
        return feedbackDevices;
    }

    public void getPuSignal() {
        if (feedbackDevices == null || feedbackDevices.isEmpty()) {
            // Even the no-device result is posted to the main thread, so the view always gets
            // onGetPuSignalDone asynchronously and on the UI thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.onGetPuSignalDone(-1);
                    }
                }
            });
            return;
        }

        final Device device = (Device) feedbackDevices.get(0);
        // Any session from an earlier call is torn down before a fresh one is built for the
        // current first device.
        destroyCommandSession();
        setupCommandSession(device);

        if (view != null) {
            view.showLoading(true);
        }

        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("get_pu_signal_strength");

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {

            @Override
            public void onCommandResponse(final String command, final String response) {
                Log.d("Rowan", "on get PU signal success, res: " + response);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }

                        int sig = -1;
                        // The reply must echo the command name. For example,
                        // "get_pu_signal_strength: 75" has a 22-character prefix, so skipping 22 +
                        // 2 characters leaves "75". Any other prefix, or text that does not parse,
                        // reports -1.
                        if (response != null && response.startsWith(command)) {
                            try {
                                String sigStr = response.substring(command.length() + 2);
                                sig = Integer.parseInt(sigStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                sig = -1;
                            }
                        }

                        if (view != null) {
                            view.onGetPuSignalDone(sig);
                        }
                    }
                });
            }

            @Override
            public void onCommandFailed() {
                Log.d("Rowan", "on get PU signal rate failed");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onGetPuSignalDone(-1);
                        }
                    }
                });
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    public String[] getStreamingSubOptions() {
        String[] streamingOptions = AndroidApplication.getStringArrayResource(R.array.feedback_streaming_issue_option);
        String puLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);
        String keepOnDisconnect = AndroidApplication.getStringResource(R.string.streaming_keep_on_disconnecting, puLabel);
        String disconnectedPermanently = AndroidApplication.getStringResource(R.string.streaming_disconnected_permanently, puLabel);

        // Overwrites the first two array entries with strings built around the parent unit label.
        // The array must therefore hold at least two items.
        streamingOptions[0] = keepOnDisconnect;
        streamingOptions[1] = disconnectedPermanently;

        return streamingOptions;
    }

    public boolean isPickPuSubOpt(List<Integer> subOpts) {
        if (subOpts != null && !subOpts.isEmpty()) {
            for (int subOpt : subOpts) {
                // Indices 0 and 1 are the two entries that getStreamingSubOptions fills with the
                // parent-unit text.
                if (subOpt == 0 || subOpt == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe
    public void onEvent(Object obj){

    }

    String[] getIssueOptions() {
        String[] ret;
        // The AP-only list is chosen when every cached device is AP-only or when the selected
        // device is.
        if (allApDevices || isFirstDeviceApDevice()) {
            ret = AndroidApplication.getStringArrayResource(R.array.feedback_issue_option_ap_only);
        } else {
            ret = AndroidApplication.getStringArrayResource(R.array.feedback_issue_option);

            // dynamic resource
            final int index = 4;
            // Index 4 is rewritten only when the array is long enough, using the baby and parent
            // unit labels plus the fixed values "5" and "1.5". The 1.5 uses Locale.US so the
            // decimal point does not depend on the device locale.
            if (ret.length > index) {
                ret[index] = AndroidApplication.getStringResource(R.string.issue_bu_and_pu_connection,
                        AndroidApplication.getStringResource(R.string.baby_unit_label),
                        AndroidApplication.getStringResource(R.string.parent_unit_label),
                        String.valueOf(5),
                        String.format(Locale.US, "%.1f", 1.5f));
            }
        }
        return ret;
    }

    String[] getPuModeOptions() {
        return AndroidApplication.getStringArrayResource(R.array.feedback_pu_mode_option);
    }

    String[] getWhenOptions() {
        return AndroidApplication.getStringArrayResource(R.array.feedback_when_option);
    }

    /**
     * Load devices from cache
     */
    public void loadDevicesFromCache() {
        List devices = CacheManager.loadKodakDevices();

        if (devices != null) {
            cachedDevices = new ArrayList<Device>(devices);

            // A multi-device cache leaves the previous selection untouched, so the user must pick
            // a device.
            if (devices.size() == 1) {
                Device device = (Device) devices.get(0);
                feedbackDevices.clear();
                feedbackDevices.add(device);

                selectedDeviceIds.clear();
                selectedDeviceIds.add(device.getDeviceId());
            }
        }

        // Runs even when the cache returned null. areAllDevicesApDevices then sees the old
        // cachedDevices, or null, which yields false.
        allApDevices = areAllDevicesApDevices();
    }

    String[] getDeviceOptionsForPosition(int position) {
        // With devices in the account, streaming and offline issues get the force-selected device
        // option list. Other issues, or an empty account, get the normal one.
        return cachedDevices != null && cachedDevices.size() > 0 && (isStreamingOption(position) || isOfflineOption(position)) ? getForceSelectedDeviceOptions() : getDeviceOptions();
    }

    void closeFeedbackAndShowDrawer() {
        view.hideKeyboard();

        // The fragment is detached first, and the drawer is shown 500 ms later on the calling
        // thread's looper.
        post(new FragmentDoDetachEvent(FeedbackFragment.class));
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                post(new ShowDrawerEvent(true));
            }
        }, 500);
    }

    public void removeSelectedDevice() {
        selectedDeviceIds.clear();
        feedbackDevices.clear();
        if (view != null) {
            view.onSelectedDeviceChanged();
        }
    }

    boolean isFirstDeviceApDevice() {
        boolean isFirstDeviceApDevice = false;
        if ((feedbackDevices != null && !feedbackDevices.isEmpty())) {
            Device device = (Device) feedbackDevices.get(0);
            if (device != null) {
                isFirstDeviceApDevice = DeviceCap.isApDevice(device.getDeviceId());
            }
        }
        return isFirstDeviceApDevice;
    }

    public void sendAppAndDeviceLog(String[] whatOptions, int whatPosition, String streamingIssueOption,
                                    String puMode,
                                    String puSignal,
                                    String[] whenOptions,
                                    int whenPosition,
                                    String[] whichNote,
                                    int whichPosition,
                                    String description,
                                    List<Device> devs,
                                    List<String> devicelogFilePaths,
                                    List<String> applogFilePaths) {
        // A negative issue index means nothing was chosen. The view shows a "required" message and
        // nothing is sent.
        if (whatPosition < 0) {
            Log.d("Rowan", "Invalid issue selected: " + whatPosition);
            String errMessage = String.format(AndroidApplication.getStringResource(R.string.feedback_option_required), AndroidApplication.getStringResource(R.string.feedback_what_issue));
            if (view != null) {
                view.showErrorMessage(errMessage);
            }
            return;
        }
        String whatNote = whatOptions[whatPosition];
        String whenNote = whenOptions[whenPosition];

        String whichNoteStr = "";
        // An out-of-range "which" index gives an empty string instead of an exception.
        if (whichPosition < whichNote.length) {
            whichNoteStr = whichNote[whichPosition];
        }
        boolean pickDeviceOption = devs != null && !devs.isEmpty();

        FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.setWhat(whatNote);
        feedbackInfo.setStreamIssue(streamingIssueOption);
        feedbackInfo.setPuMode(puMode);
        feedbackInfo.setPuSignal(puSignal);
        feedbackInfo.setWhen(whenNote);
        feedbackInfo.setWhich(whichNoteStr);
        feedbackInfo.setPickDeviceOpt(pickDeviceOption);
        feedbackInfo.setDescription(description);
        feedbackInfo.setDeviceLogFilePaths(devicelogFilePaths);
        feedbackInfo.setAppLogFilePaths(applogFilePaths);
        feedbackInfo.setDevices(devs);
        feedbackInfo.setWhatIndex(whatPosition);
        feedbackInfo.setWhenIndex(whenPosition);

        // Evaluates to -121, which stays as the value whenever the signal cannot be read.
        final int SIGNAL_NO_CONNECTED = -(100 + 21);
        int wifiSignal = SIGNAL_NO_CONNECTED;
        String ssid = "";
        // Wi-Fi details are gathered only when exactly one device is reported. Otherwise the SSID
        // stays empty and the signal stays -121.
        if (devs != null && devs.size() == 1) {
            Device device = devs.get(0);
            if (device != null) {
                P2pClient p2pClient = P2pManager.getInstance(AppApplication.getAppContext()).getP2pClient(device.getDeviceId());
                if (p2pClient != null && p2pClient.getDeviceSetting() != null) {
                    wifiSignal = p2pClient.getDeviceSetting().getWifiSignal();
                    // A reading other than -121 is shifted down by 100. For example, 60 becomes
                    // -40.
                    if (wifiSignal != -121) {
                        wifiSignal -= 100;
                    }
                }
                ssid = device.getRouter_ssid();
            }
        }
        feedbackInfo.setWifiSsid(ssid);
        feedbackInfo.setWifiSignalDb(wifiSignal);
        feedbackInfo.setFeedbackType(1);

        // The report is logged, then posted on the event bus, and only then is the screen closed.
        AppLogUtils.sendFeedbackLog(feedbackInfo);
        post(new SendUserFeedbackEvent(feedbackInfo));

        closeFeedbackAndShowDrawer();
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        // Matching ignores case and stops at the first hit. An unknown id, a null id or an empty
        // cache leaves the selection unchanged.
        if (selectedDeviceId != null && cachedDevices != null && !cachedDevices.isEmpty()) {
            for (Object obj : cachedDevices) {
                Device device = (Device) obj;
                if (selectedDeviceId.equalsIgnoreCase(device.getDeviceId())) {
                    feedbackDevices.clear();
                    feedbackDevices.add(device);

                    selectedDeviceIds.clear();
                    selectedDeviceIds.add(device.getDeviceId());
                    break;
                }
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Releases any command session left open by getPuSignal when the presenter stops.
        destroyCommandSession();
    }

    //region view logic
    boolean hasFeedbackDevices(){
        return feedbackDevices != null && !feedbackDevices.isEmpty();
    }

    boolean isSecondToLastOption(String[] options, int position) {
        // For example, with five options only position 3 matches. Arrays shorter than two never
        // match.
        return options != null && options.length >= 2 && position == options.length - 2;
    }

    boolean isLastListIndex(List list, int position){
        // For an empty list only position -1 matches.
        return list != null && (position == list.size() - 1);
    }

    boolean isLastOption(String[] options, int position) {
        return options != null && options.length >= 1 && position == options.length - 1;
    }

    boolean isOfflineOption(int position) {
        // In AP-only mode the offline issue sits at index 1. Otherwise it sits at index 2.
        if (allApDevices || isFirstDeviceApDevice()) {
            return position == ISSUE_POSITION_OFFLINE_AP_ONLY;
        }
        return position == ISSUE_POSITION_OFFLINE;
    }

    boolean isStreamingOption(int position) {
        // Never true in AP-only mode, where index 1 means offline instead.
        return !(allApDevices || isFirstDeviceApDevice()) && position == ISSUE_POSITION_STREAMING;
    }

    void showDevicePicker(boolean proceedNextStep) {
        if (cachedDevices == null || cachedDevices.size() <= 0) {
            if (view != null) {
                view.showToast(AndroidApplication.getStringResource(R.string.feedback_message_no_camera_in_account));
            }

            // With no devices in the account, an empty pick result is posted.
            // onEvent(DeviceListDoPickEvent) handles it by clearing the selection.
            post(new DeviceListDoPickEvent(null, false));
            return;
        }
        post(new ShowDevicePickEvent(selectedDeviceIds, proceedNextStep));
    }

    @Subscribe
    public void onEvent(DeviceListDoPickEvent event) {
        boolean proceedNextStep = event.isProceedNextStep();
        List<Device> list = event.getDeviceList();
        // The picked list replaces the selection outright. A null list clears it.
        selectedDeviceIds.clear();
        feedbackDevices.clear();
        if (list != null) {
            for (Device device : list) {
                feedbackDevices.add(device);
                selectedDeviceIds.add(device.getDeviceId());
            }
        }
        if (view != null) {
            view.setDevicePicked(selectedDeviceIds != null && selectedDeviceIds.size() > 0, proceedNextStep);
        }
        Log.d("Rowan","Device selected: "+ TextUtils.join(",",selectedDeviceIds));
    }
    //endregion
}
