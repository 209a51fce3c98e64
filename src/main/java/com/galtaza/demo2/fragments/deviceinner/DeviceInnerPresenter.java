/*
 * Runs the device inner screen: it turns view actions into events posted on the event bus and
 * handles the bus replies by updating its cached timeline and the attached view. The event
 * timeline is paged: loadTimelineList and loadMore request currentPage, each list reply replaces
 * or extends cachedEvents and advances currentPage until it becomes -1, and the loading flag stops
 * loadMore from sending a second request while one is pending. Deletions keep the chosen events in
 * selectedEvents so that a successful reply can drop them from the cache. A camera info command
 * sent through the CommandSession returns a key=value string, which parseCamInfo splits and
 * forwards to the view on the main thread. deviceId is shared state that limits pushed events,
 * device loads and share removals to this screen's camera.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.ClearTimelineListEvent;
import com.galtaza.demo2.events.DeleteDeviceEvents;
import com.galtaza.demo2.events.DeleteDeviceEventsReturnEvent;
import com.galtaza.demo2.events.DeleteSharedDeviceEventsReturnEvent;
import com.galtaza.demo2.events.DeviceDoLoadEvent;
import com.galtaza.demo2.events.DeviceDoLoadFailEvent;
import com.galtaza.demo2.events.DeviceDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceReplayListDoLoadEvent;
import com.galtaza.demo2.events.DeviceReplayListDoReturnEvent;
import com.galtaza.demo2.events.EnableAllFunctionsEvent;
import com.galtaza.demo2.events.EventDetailDoLoadEvent;
import com.galtaza.demo2.events.EventDetailDoReturnEvent;
import com.galtaza.demo2.events.EventListDoLoadEvent;
import com.galtaza.demo2.events.EventListDoReturnEvent;
import com.galtaza.demo2.events.EventListDoReturnFaileEvent;
import com.galtaza.demo2.events.EventMainSettingOpened;
import com.galtaza.demo2.events.NewEventPushedEvent;
import com.galtaza.demo2.events.SharedDeviceRemovedEvent;
import com.galtaza.demo2.events.ShowLiveTutorEvent;
import com.galtaza.demo2.events.StopLiveStreamingEvent;
import com.galtaza.demo2.events.UserPlayVoicePromoteEvent;
import com.galtaza.demo2.events.show.ShowConnectionPlanExpireEvent;
import com.galtaza.demo2.events.show.ShowDeviceSettingEvent;
import com.galtaza.demo2.events.show.ShowDeviceTimeLineEvent;
import com.galtaza.demo2.events.show.ShowFullScreenEvent;
import com.galtaza.demo2.events.show.ShowPresetArrowEvent;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.events.show.ShowVideoPlayEvent;
import com.galtaza.demo2.events.update.UpdatePresetData;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.responses.CloudPlansResponse;
import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.UserCloudPlan;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every call into the view is made only after a null check, because bus replies and delayed
 * runnables can arrive while no view is attached.
 */
public class DeviceInnerPresenter extends EventListeningPresenter<DeviceInnerView>{
    /**
     * Matched together with STATUS_CODE in the list failure handler; only that exact pair makes
     * the view show the server's message.
     */
    public static String ERRORR_CODE = "-1001";
    public static int STATUS_CODE = 400;
    /**
     * Set when a list request is posted and cleared by either the success or the failure reply;
     * while it is set, loadMore posts nothing.
     */
    private boolean loading;
    /**
     * Null until the first page arrives; page 1 replaces it and later pages are appended to the
     * same list.
     */
    private List<DeviceEvent> cachedEvents;
    /**
     * Next page to request, starting at 1; it becomes -1 once the last page has arrived, and
     * ClearTimelineListEvent or a push with an empty cache resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Starts as an empty string so the equals comparisons in the bus handlers can run before any
     * id is set.
     */
    private String deviceId = "";
    private String TAG = DeviceInnerPresenter.class.getSimpleName();
    private CommandSession commandSession;
    /**
     * Events chosen for deletion, held until the delete reply so the same objects can be removed
     * from cachedEvents on success.
     */
    List<DeviceEvent> selectedEvents = new ArrayList<>();

    /**
     * Five preset slots, replaced as a whole by UpdatePresetData rather than edited in place.
     */
    int[] presetStatusArray = new int[5];
    boolean cameraCalibrated = false;
    /**
     * This flag and the next one let each SD card warning appear at most once for the lifetime of
     * this presenter.
     */
    boolean sdcardNotAvailableWarned = false;
    boolean sdcardAlmostFullWarned = false;

    /**
     * parseCamInfo posts its view updates through this handler so they run on the main thread,
     * whatever thread delivers the command response.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    DeviceInnerPresenter() {
    }

    /**
     * The spinner appears only when nothing is cached, so a refresh keeps the current list
     * visible; the request uses currentPage as it stands, so a caller wanting a fresh list resets
     * it to 1 first.
     */
    public void loadTimelineList(String deviceId) {
        this.deviceId = deviceId;
        if (cachedEvents == null && view != null) {
            view.showLoading(true);
        }
        loading = true;
        post(new EventListDoLoadEvent(this.deviceId, null, null, currentPage));
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void loadDevice(String deviceId) {
        post(new DeviceDoLoadEvent(deviceId));
    }

    /**
     * Does nothing once all pages are loaded (currentPage is -1) or while a request is pending, so
     * repeated scroll triggers send at most one request at a time.
     */
    public void loadMore() {
        if (currentPage != -1 && !loading) {
            loading = true;
            post(new EventListDoLoadEvent(deviceId, null, null, currentPage));
        }
    }

    public void playVideo(Device device, String url, String startTime, String endTime) {
        post(new ShowVideoPlayEvent(device, url, startTime, endTime));
    }

    public List<DeviceEvent> getCachedEventList(){
        return cachedEvents;
    }

    public void loadReplayList() {
        post(new DeviceReplayListDoLoadEvent());
    }

    public void clearFragment() {
        post(new FragmentDoClearBackStackEvent());
    }

    /**
     * Delegates to a newly created MainSettingPresenter rather than posting an event itself.
     */
    public void showDashboard() {
        MainSettingPresenter mainSettingPresenter = new MainSettingPresenter();
        mainSettingPresenter.showDashBoard();
    }

    public void showAppSetting() {
        ShowSettingEvent showSettingEvent = new ShowSettingEvent();
        post(showSettingEvent);
    }

    /**
     * Posts exactly the same event as showDeviceSetting.
     */
    public void showCameraSetting(Device device, boolean isShared) {
        ShowDeviceSettingEvent showDeviceSettingEvent = new ShowDeviceSettingEvent(device, isShared);
        post(showDeviceSettingEvent);
    }

    public void showDeviceSetting(Device device, boolean isShared) {
        ShowDeviceSettingEvent showDeviceSettingEvent = new ShowDeviceSettingEvent(device, isShared);
        post(showDeviceSettingEvent);
    }

    public void showTimeLineEvent(Device device, String eventId) {
        ShowDeviceTimeLineEvent showDeviceTimeLineEvent = new ShowDeviceTimeLineEvent(device, eventId);
        post(showDeviceTimeLineEvent);
    }

    /**
     * The menus are switched locally after posting: true shows the landscape menu and hides the
     * portrait one, and false does the reverse.
     */
    public void showFullScreen(boolean isShow) {
        ShowFullScreenEvent showFullScreenEvent = new ShowFullScreenEvent(isShow);
        post(showFullScreenEvent);
        if (view != null) {
            view.showLandscapeMenu(isShow);
            view.showPortraitMenu(!isShow);
        }
    }


    /**
     * Changes only the local cache; no delete request is posted and the view is not refreshed.
     */
    public void removeDeviceEvent(DeviceEvent deviceEvent) {
        if (cachedEvents != null && deviceEvent != null && !cachedEvents.isEmpty()) {
            cachedEvents.remove(deviceEvent);
        }
    }

    /**
     * Event ids are grouped by device id, so events (A,e1), (A,e2), (B,e3) become {A:[e1,e2],
     * B:[e3]}; hasDevice picks which slot of DeleteDeviceEvents carries the map, and the reply
     * comes back as one of the two delete return events.
     */
    public void deleteEvent(List<DeviceEvent> listDeleteSelectedItem, boolean hasDevice) {
        if(view!=null) {
            view.showLoading(true);
        }
        // Stored by reference so that handleDeleteResult removes these same objects from the
        // cache.
        selectedEvents = listDeleteSelectedItem;

        Map<String, List<String>> eventsList = new HashMap<>();

        for (DeviceEvent item : selectedEvents) {
            String deviceId = item.getDeviceId();
            String eventId = item.getId();
            // A device id seen for the first time gets a new empty id list before its first event
            // id is added.
            if (eventsList.containsKey(deviceId) == false) {
                eventsList.put(deviceId, new ArrayList<String>());
            }

            eventsList.get(deviceId).add(eventId);
        }

        if (hasDevice) {
            post(new DeleteDeviceEvents(eventsList, null));
        } else {
            post(new DeleteDeviceEvents(null, eventsList));
        }
    }

    public void showExpireMessageOnDashboard(String packageName, String endDateStr) {
        ShowConnectionPlanExpireEvent showConnectionPlanExpireEvent = new ShowConnectionPlanExpireEvent(packageName, endDateStr, true);
        post(showConnectionPlanExpireEvent);
    }

    public void storeFairUsagePolicySettings(String fairPolicyUsageMessageApple, boolean fairPolicyUsageShowLink) {
        // Not implemented yet
    }

    /**
     * The dialog appears only when the plan has a positive limit that today's clips have reached:
     * with a maximum of 20, a count of 20 shows it and 19 does not, and a maximum of 0 never shows
     * it.
     */
    public void checkFairUsagePolicy(Device device, CloudPlansResponse cloudPlansResponse) {
        if (device == null) {
            Log.d("Nora", "Check Fair Usage Policy, device is null");
        } else {
            int maxDailyClips = findMaxDailyClips(cloudPlansResponse, device.getPlanId());
            int currentDailyClips = device.getCurrentDailyClips();
            Log.d("Nora", "Fair usage policy triggered, deviceId: " + device.getDeviceId() + ", clip max: " + maxDailyClips +
                    ", clip current: " + currentDailyClips);
            if (maxDailyClips > 0 && currentDailyClips >= maxDailyClips) {
                if (view != null) {
                    view.showFairUsagePolicy(maxDailyClips, currentDailyClips);
                }
            }
        }
    }

    /**
     * Linear search of the user's plans by id; it returns 0 when the response, the plan id or the
     * plan list is null or no plan matches, which the caller treats as no limit.
     */
    private int findMaxDailyClips(CloudPlansResponse cloudPlansResponse, String planId) {
        if (cloudPlansResponse == null || planId == null) {
            return 0;
        }

        List<UserCloudPlan> userCloudPlans = cloudPlansResponse.getUserCloudPlans();

        if (userCloudPlans == null) {
            return 0;
        }

        for (UserCloudPlan userCloudPlan : userCloudPlans) {
            if (userCloudPlan != null && planId.equals(userCloudPlan.getId())) {
                return userCloudPlan.getMaxDailyClips();
            }
        }

        return 0;
    }

    public void showLiveScreenShowcase(boolean show,int deviceType, boolean showcaseCamera) {
        ShowLiveTutorEvent showLiveTutorEvent = new ShowLiveTutorEvent(show,deviceType,showcaseCamera);
        post(showLiveTutorEvent);
    }

    /**
     * The preference flag is written after posting, so the preset showcase (type 2) appears once
     * and later calls do nothing.
     */
    public void checkToShowPresetTutor(boolean showcaseCamera) {
        SettingPreferences setttingPreferences = new SettingPreferences();
        if(!setttingPreferences.isShowcasePresetShown()) {
            post(new ShowLiveTutorEvent(true,2,showcaseCamera));
            setttingPreferences.putShowcasePresetShown(true);
        }
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * setCommandSession must be called first; without a session only a log line is written. The
     * registration id is set only when the session has a device profile, a response is passed to
     * parseCamInfo, and a failure is only logged.
     */
    public void getCamInfo() {
        if (commandSession != null) {
            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }

            commandRequest.setCommand("get_caminfo");

            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(String command, String response) {
                    Log.d(TAG, "Get cam info success, response: " + response);
                    parseCamInfo("get_caminfo", response);
                }

                @Override
                public void onCommandFailed() {
                    Log.d(TAG, "Get cam info fail");
                }
            });

            commandSession.sendCommandRequest(commandRequest);
        } else {
            Log.d(TAG, "Get cam info fail, command session is null");
        }
    }

    /**
     * Returns the text after key in the first entry that, once trimmed, begins with key, so
     * ["tem_float=21.5"] with "tem_float=" gives "21.5"; it returns "" for an empty key, a null or
     * empty array, or no match, and parsing "" throws a NumberFormatException that callers
     * swallow, so a missing key causes no update.
     */
    private static String extractValue(String[] values, String key) {
        if (!TextUtils.isEmpty(key) && values != null && values.length > 0) {
            for (String e : values) {
                if (!TextUtils.isEmpty(e) && e.trim().startsWith(key)) {
                    return e.trim().substring(key.length());
                }
            }
        }

        return "";
    }

    /**
     * Expects the command name, a two-character separator, then key=value pairs joined by "&";
     * each value is parsed on its own, so a missing or malformed value skips only its own update.
     */
    private void parseCamInfo(String command, String response) {
        if (response == null || !response.startsWith(command)) {
            Log.d(TAG, "Invalid cam info response: " + response);
            if (view != null) {
                // A response that does not start with the command name sets the melody position to
                // -1, the same value used for no selection below.
                view.updateMelodyPos(-1);
            }
        } else {
            String responseString = null;
            // substring throws when the response is shorter than the command plus two characters;
            // responseString then stays null and takes the empty branch below.
            try {
                responseString = response
                        .substring(command.length() + 2); // skip the command and its two-character separator
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(responseString)) {
                Log.d(TAG, "Invalid cam settings: " + responseString);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.updateMelodyPos(-1);
                        }
                    }
                });
            } else {
                String[] values;
                // Splitting only when "&" is present also lets a reply holding a single pair be
                // searched by extractValue.
                if (responseString.contains("&")) {
                    // multiple values
                    values = responseString.split("&");
                } else {
                    // only have single value
                    values = new String[] {responseString};
                }

                final float temperature;
                String tempStr = extractValue(values, "tem_float=");
                try {
                    temperature = Float.parseFloat(tempStr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateTemperature(temperature);
                            }
                        }
                    });

                } catch (NumberFormatException e) {
                }

                final float humidity;
                String humStr = extractValue(values, "hum_float=");
                try {
                    humidity = Float.parseFloat(humStr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.updateHumidity(humidity);
                            }
                        }
                    });


                } catch (NumberFormatException e) {
                }

                // On f685 devices the temperature is shown only when charge_dur exceeds 900
                if (DeviceCap.isF685Device(deviceId)) {
                    int charge_dur = 0;
                    String chargeDurStr = extractValue(values, "charge_dur=");
                    try {
                        charge_dur = Integer.parseInt(chargeDurStr);
                        final int chargeDur = charge_dur;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.setTemperatureVisible(chargeDur > 900);
                                }
                            }
                        });


                    } catch (NumberFormatException e) {
                    }
                }

                // resNo stays 0 when "lulla=" is missing or not an integer.
                int resNo = 0;
                String curId = extractValue(values, "lulla=");
                try {
                    resNo = Integer.parseInt(curId);
                } catch (NumberFormatException e) {
                }

                Log.d(TAG, "Get melody res value: " + resNo);

                // Make sure the range of resNo is logical
                if (resNo < 0 || resNo > 5) {
                    resNo = 0;
                }

                // resNo is 1-based, the view expects a 0-based position
                final int melodyPos = resNo - 1;
                // Worked through: lulla=3 gives position 2, while lulla=0, lulla=7 or a missing
                // value all give -1.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.updateMelodyPos(melodyPos);
                        }
                    }
                });

                // md is read through CameraUtils.getCamInfoValue; the value must split on ":" into
                // at least four fields, and md becomes 1 only when the first field parses as 1.
                int md = 0;
                String mdStr = CameraUtils.getCamInfoValue(values, "md=");
                if (mdStr != null) {
                    String[] mds = mdStr.split(":");
                    if (mds != null && mds.length >= 4) {
                        try {
                            int onOff = Integer.parseInt(mds[0]);
                            if (onOff == 1) {
                                md = 1;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                }

                // The storage value is read only while md is on, and a storage value of 0 is the
                // only case that turns the SD card check on.
                int showWarning = 0;
                if (md != 0) {
                    String cardStatusStr = CameraUtils.getCamInfoValue(values, "storage=");
                    try {
                        int cardStatus = Integer.parseInt(cardStatusStr);
                        if (cardStatus == 0) {
                            showWarning = 1;
                        }
                    } catch (NumberFormatException e) {
                    }
                }

                // A negative capacity or free value gives the not-available warning; otherwise
                // free space below capacity/10 in integer division gives the almost-full warning,
                // so capacity 32000 with 3000 free warns and with 3200 free does not. Each flag is
                // set only while a view is attached, so a warning skipped for lack of a view can
                // still appear later.
                if (showWarning != 0) {
                    String sdcapStr = CameraUtils.getCamInfoValue(values, "sdcap=");
                    String sdfreeStr = CameraUtils.getCamInfoValue(values, "sdfree=");
                    try {
                        final long sdcap = Integer.parseInt(sdcapStr);
                        final long sdfree = Integer.parseInt(sdfreeStr);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    if (sdcap < 0 || sdfree < 0) {
                                        if (!sdcardNotAvailableWarned) {
                                            view.showWarningMessage(AndroidApplication.getStringResource(R.string.live_screen_sdcard_not_available));
                                        }
                                        sdcardNotAvailableWarned = true;
                                    } else {
                                        if (sdfree < (sdcap / 10)) {
                                            // free space < 10% capacity, show warning
                                            if (!sdcardAlmostFullWarned) {
                                                view.showWarningMessage(AndroidApplication.getStringResource(R.string.live_screen_sdcard_almost_full));
                                            }
                                            sdcardAlmostFullWarned = true;
                                        }
                                    }
                                }
                            }
                        });


                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the field itself, the array from the latest UpdatePresetData.
     */
    public int[] getPresetStatusArray() {
        return presetStatusArray;
    }

    public boolean isCameraCalibrated() {
        return cameraCalibrated;
    }

    @Subscribe
    public void onDeviceReplayListDoReturnEvent(DeviceReplayListDoReturnEvent event) {
        if (view != null) {
            view.showReplayList(event.getReplayList());
        }
    }

    /**
     * Handles a successful page of the timeline requested by loadTimelineList or loadMore.
     */
    @Subscribe
    public void onEvent(EventListDoReturnEvent event) {
        // Cleared first so that loadMore can request the next page after this reply.
        loading = false;

        if (currentPage == 1) {
            cachedEvents = event.getEventList();
        } else {
            // Appends to the list kept from page 1 onward, so the view always receives the full
            // accumulated list.
            cachedEvents.addAll(event.getEventList());
        }

        if (view != null)
            view.showTimelineList(cachedEvents);

        // With 3 total pages, replies to pages 1 and 2 advance currentPage to 2 and 3, and the
        // reply to page 3 sets it to -1, which stops loadMore.
        if (currentPage == event.getTotalPages()) {
            currentPage = -1;
        } else {
            currentPage = currentPage + 1;
        }
    }

    /**
     * Clears loading so loadMore can retry; the spinner is hidden for any failure, and the server
     * message is shown only for status 400 with error code ERRORR_CODE.
     */
    @Subscribe
    public void onEvent(EventListDoReturnFaileEvent event) {
        loading = false;
        if (view != null) {
            if (event.getCode() == STATUS_CODE && ERRORR_CODE.equals(event.getErrorCode())) {
                view.showResponeServerFaile(event.getMsg());
            }
            view.showLoading(false);
        }
    }

    /**
     * Handled exactly like the shared-device reply below; any error shows the failure toast and
     * leaves the cache untouched.
     */
    @Subscribe
    public void onEvent(DeleteDeviceEventsReturnEvent event) {
        if(view==null){
            return;
        }
        view.showLoading(false);
        view.dismissDeletingDialog();
        if (event.getError() != null) {
            view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
            return;
        }
        List<DeleteDeviceEventsResult> deleteDeviceEventsResults = event.getDeleteDeviceEventsResult();
        handleDeleteResult(deleteDeviceEventsResults);
    }

    @Subscribe
    public void onEvent(DeleteSharedDeviceEventsReturnEvent event) {
        if(view==null){
            return;
        }
        view.showLoading(false);
        view.dismissDeletingDialog();
        if (event.getError() != null) {
            view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
            return;
        }
        List<DeleteDeviceEventsResult> deleteDeviceEventsResults = event.getDeleteDeviceEventsResult();
        handleDeleteResult(deleteDeviceEventsResults);
    }

    /**
     * Only the first result's isSuccess decides the outcome for the whole batch; a null or empty
     * result list changes nothing and shows no message.
     */
    private void handleDeleteResult(List<DeleteDeviceEventsResult> deleteDeviceEventsResults) {
        if (deleteDeviceEventsResults != null && deleteDeviceEventsResults.size() > 0) {
            if (deleteDeviceEventsResults.get(0).isSuccess() == false) {
                if (view != null) {
                    view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
                    view.showToast(null);

                }
            } else {
                // remove(Object) drops the first cached element equal to each selected event; the
                // full list is then sent back to the view.
                for (DeviceEvent event : selectedEvents) {
                    cachedEvents.remove(event);
                }
                if (view != null) {
                    view.showTimelineList(cachedEvents);
                    view.removeCachedEventList();
                    view.showToast(AndroidApplication.getStringResource(R.string.delete_event_success));
                }
            }

        }
    }

    @Subscribe
    public void onEvent(EventMainSettingOpened event) {
        if(view==null){
            return;
        }
        view.stopSendTalkbackData();
    }

    @Subscribe
    public void onEvent(UserPlayVoicePromoteEvent voicePromoteEvent) {
        if(view==null){
            return;
        }
        view.playVoicePromote(voicePromoteEvent.getVoicePromoteCode());
    }

    /** Devices loaded for other screens (the ring screen's doorbell) leave this screen's camera as it is. */
    @Subscribe
    public void onEvent(DeviceDoLoadReturnEvent event) {
        // A null device passes this filter and is forwarded to the view as is.
        if(view==null || (event.getDevice() != null && !deviceId.equals(event.getDevice().getDeviceId()))){
            return;
        }
        view.updateDeviceInfo(event.getDevice());
    }

    @Subscribe
    public void onEvent(DeviceDoLoadFailEvent event) {
        if(view==null){
            return;
        }
        // A failed load is reported to the view as a null device.
        view.updateDeviceInfo(null);
    }

    @Subscribe
    public void onEvent(EnableAllFunctionsEvent event) {
        if(view==null){
            return;
        }
        view.enableAllFunctions(event.isEnabled());
    }

    @Subscribe
    public void onEvent(StopLiveStreamingEvent event) {
        if(view==null){
            return;
        }
        view.stopLiveStreaming();
    }

    /**
     * Runs on the main thread and ignores pushes for other devices; with nothing cached it reloads
     * the timeline from page 1, otherwise it fetches only the pushed event's detail.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(NewEventPushedEvent event) {
        if (event.getDeviceID() == null || !deviceId.equals(event.getDeviceID())) {
            return;
        }

        if (cachedEvents == null || cachedEvents.isEmpty()) {
            cachedEvents = null;
            currentPage = 1;
            loadTimelineList(event.getDeviceID());
        } else {
            boolean isMotion = event.isMotion();
            loadEventDetailWithRetry(event.getDeviceID(), event.getEventID(), isMotion);
        }

    }

    /**
     * Posts one detail request now; for motion events two more are scheduled, and they are skipped
     * if no view is attached when their time comes.
     */
    private void loadEventDetailWithRetry(String deviceId, String eventId, boolean isMotion) {
        post(new EventDetailDoLoadEvent(deviceId, eventId));
        if (isMotion) {
            //Load event detail again after 10s
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        post(new EventDetailDoLoadEvent(deviceId, eventId));
                    }
                }
            }, 10000L);

            //Then retry again after 50s
            h = new Handler(Looper.getMainLooper());
            // Both delays are counted from this call, so this request fires 40 seconds after the
            // 10-second one.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        post(new EventDetailDoLoadEvent(deviceId, eventId));
                    }
                }
            }, 50000L);
        }
    }

    /**
     * The returned event is given this screen's deviceId; a cached event with the same id keeps
     * its list position and takes the new snapshot and data, while an unknown id is inserted at
     * the front as the newest item.
     */
    @Subscribe
    public void onEvent(EventDetailDoReturnEvent event) {
        DeviceEvent updatedEvent = event.getEvent();
        updatedEvent.setDeviceId(deviceId);
        boolean foundEvent = false;

        /**
         * When new item is triggered by live view should be replaced on the cached list properly.
         */

        for (DeviceEvent cachedEvent : cachedEvents) {
            if (cachedEvent.getId().equals(updatedEvent.getId())) {
                foundEvent = true;
                cachedEvent.setSnapshot(updatedEvent.getSnapshot());
                cachedEvent.setData(updatedEvent.getData());
                break;
            }
        }

        if (!foundEvent) {
            //Update cached list
            cachedEvents.add(0, updatedEvent);
        }

        if (view != null) {
            // The view receives the returned event, not the cached object that was updated in
            // place.
            view.updateTimeline(updatedEvent);
        }
    }

    /**
     * The sticky copy is removed so the clear runs once. The list is cleared in place when it
     * exists, and paging restarts at page 1.
     */
    @Subscribe(sticky = true)
    public void onEvent(ClearTimelineListEvent clearTimelineListEvent) {
        removeSticky(ClearTimelineListEvent.class);
        if (cachedEvents != null) {
            cachedEvents.clear();
        }
        currentPage = 1;
        // When no list has been loaded yet, nothing is shown, and the next page-1 reply sets the
        // list.
        if (view != null && cachedEvents != null) {
            view.showTimelineList(cachedEvents);
        }
    }

    /**
     * Stores the values that getPresetStatusArray and isCameraCalibrated return.
     */
    @Subscribe
    public void onEvent(UpdatePresetData event) {
        presetStatusArray = event.getPresetStatusArray();
        cameraCalibrated = event.isCameraCalibrated();
    }

    /**
     * Same as showDeviceSetting except for the extra true argument passed to the event.
     */
    public void gotoDeviceMotionSetting(Device device,boolean isShared) {
        ShowDeviceSettingEvent showDeviceSettingEvent = new ShowDeviceSettingEvent(device, isShared,true);
        post(showDeviceSettingEvent);
    }

    @Subscribe
    public void onEvent(ShowPresetArrowEvent event) {
        if (view != null) {
            view.showPresetArrows(event.isVisible());
        }
    }

    /**
     * Ignored until a device id is known; a case-insensitive match against any removed id sends
     * the user to the dashboard, posted on the main thread.
     */
    @Subscribe
    public void onEvent(SharedDeviceRemovedEvent event) {
        if (TextUtils.isEmpty(deviceId)) {
            Log.d(TAG, "Receive share device removed, deviceId not exist");
            return;
        }

        List<String> removedDeviceList = event.getDeviceRemovedList();
        if (removedDeviceList == null || removedDeviceList.isEmpty()) {
            return;
        }

        boolean currentDeviceRemoved = false;
        for (String removedDeviceId : removedDeviceList) {
            if (removedDeviceId != null && removedDeviceId.equalsIgnoreCase(deviceId)) {
                currentDeviceRemoved = true;
                break;
            }
        }

        if (currentDeviceRemoved) {
            Log.d(TAG, "Receive share device removed in live screen, navigate to dashboard");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDashboard();
                }
            });
        }
    }
}
