/*
 * Runs the event timeline screen by posting request events on a bus and handling the matching
 * return events, while caching timeline events and devices between calls. In a normal load,
 * loadData asks for devices, and the DevicesInfoReturnEvent handler caches them, hands them to the
 * view and calls loadFirstPageEvent. That method reads the saved device filter and requests page
 * 1, and each EventListDoReturnEvent appends events, advances currentPage or sets it to -1, and
 * redraws. Deletion runs from a confirm event that groups event ids per device into personal and
 * shared maps, to return handlers that drop the deleted events. The loadingEvents and
 * loadingDevices flags block overlapping loads.
 */
package com.galtaza.demo2.fragments.homeevent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DateEventSettingEvent;
import com.galtaza.demo2.events.DeleteDeviceEvent;
import com.galtaza.demo2.events.DeleteDeviceEvents;
import com.galtaza.demo2.events.DeleteDeviceEventsReturnEvent;
import com.galtaza.demo2.events.DeleteSharedDeviceEventsReturnEvent;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.DoCheckDcStatusEvent;
import com.galtaza.demo2.events.EventListDoLoadEvent;
import com.galtaza.demo2.events.EventListDoReturnEvent;
import com.galtaza.demo2.events.EventListDoReturnFaileEvent;
import com.galtaza.demo2.events.HidePutHandDashboradEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.UserCancelDeleteDeviceEvent;
import com.galtaza.demo2.events.UserConfirmDeleteDeviceEvent;
import com.galtaza.demo2.events.show.ShowEventSettingEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.events.show.ShowMainToolbarEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionPlanEvent;
import com.galtaza.demo2.events.show.ShowVideoPlayEvent;
import com.galtaza.demo2.events.update.CancelActionClick;
import com.galtaza.demo2.events.update.UpdateToolbarTitleEvent;
import com.galtaza.demo2.models.device.SmartDevice;
import com.galtaza.demo2.models.device.SmartDeviceFactory;
import com.galtaza.demo2.models.responses.DeleteDeviceEventsResult;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.views.adapters.timeline.KodakDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventPresenter extends EventListeningPresenter<EventView> {

    private SettingPreferences settingPreferences;

    /**
     * Set when a page load starts and cleared by refreshEventView or the list-failure handler;
     * while it is true, loadEventWithDate, loadTodayEvent and loadMoreEvent return early, but
     * loadFirstPageEvent does not check it.
     */
    private boolean loadingEvents;
    /**
     * Set only by loadData; the DevicesInfoReturnEvent handler ignores replies unless it is true,
     * so device results this presenter did not request are dropped.
     */
    private boolean loadingDevices;
    /**
     * Next page to request, starting at firstPage (1); -1 means no further pages.
     */
    private int currentPage;
    private String startDate, endDate;

    /**
     * Stays null until appendEvents or clearEventList runs; getCachedEventList hands out this same
     * list, so callers see later changes.
     */
    private List cachedEvents;//list of TimelineEvent
    /**
     * Filled only by cacheDevices, which overwrites entries with the same id; no code here removes
     * entries. It is used to resolve device names and the shared flag during deletion.
     */
    private ConcurrentMap cachedDevices;//map of SmartDevice, with key: device id
    /**
     * Holds the events from the latest delete confirmation; removeEventsOfDevice trims it as
     * devices report success, so an empty list afterwards means every event was deleted.
     */
    private List deletingEvents;//list of device event to be deleted
    private Handler mainHandler;

    private List deviceFilters;
    /**
     * A comma-joined list of LUCY-type filter ids, or null when no filter is saved; an empty
     * string (for example a filter holding only TY devices) makes hasMorePages false, so no
     * request is sent.
     */
    private String selectedDevIds;
    /**
     * The failure handler shows the server's message only when both the status code and the error
     * code match these values.
     */
    public static int STATUS_CODE = 400;
    public static String ERRORR_CODE = "-1001";
    private final int firstPage = 1;


    /**
     * When both saved dates exist, they are reused and posted as a sticky DateEventSettingEvent,
     * which this presenter's sticky subscriber receives on registration. Otherwise the range
     * covers today from start to end, formatted in UTC as yyyy-MM-dd HH:mm.
     */
    EventPresenter() {
        cachedDevices = new ConcurrentHashMap();
        deletingEvents = new ArrayList();
        loadingDevices = false;
        mainHandler = new Handler(Looper.getMainLooper());

        settingPreferences = new SettingPreferences();

        currentPage = firstPage;

        if(settingPreferences.getEventStartDate() != null && settingPreferences.getEventEndDate() != null){
            startDate = settingPreferences.getEventStartDate();
            endDate = settingPreferences.getEventEndDate();

            postSticky(new DateEventSettingEvent(startDate, endDate));
        }else{
            startDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateStartTime(CalendarUtils.getCurrentTime()), "yyyy-MM-dd HH:mm");
            endDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateEndTime(CalendarUtils.getCurrentTime()), "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Creates the cache lazily and wraps each DeviceEvent in a KodakDeviceEvent; a null list
     * throws in the for-each loop, so callers must pass a list.
     */
    private void appendEvents(List deviceEventList) {
        if (cachedEvents == null) {
            cachedEvents = new ArrayList();
        }

        for (DeviceEvent event : (List<DeviceEvent>)deviceEventList) {
            TimelineEvent timelineEvent = new KodakDeviceEvent(event);
            cachedEvents.add(timelineEvent);
        }
    }

    /**
     * Ignores a null list and skips devices with an empty id, so every map key is a non-empty
     * device id.
     */
    private synchronized void cacheDevices(List deviceList) {
        if(deviceList == null)
            return;

        for(Device dev : (List<Device>)deviceList) {
            SmartDevice smartDevice = SmartDeviceFactory.createKodakDevice(dev);

            if (!TextUtils.isEmpty(smartDevice.getDeviceId())) {
                cachedDevices.put(smartDevice.getDeviceId(), smartDevice);
            }
        }
    }

    private boolean canLoadMore(){
        return hasMorePages();
    }

    /**
     * An example: a filter of [TY "b"] gives selectedDevIds "", so this returns false and the
     * first-page load only redraws the empty cache.
     */
    private boolean hasMorePages(){
        if(currentPage == -1 || (selectedDevIds != null && selectedDevIds.isEmpty())){
            return  false;
        }else{
            return true;
        }
    }

    private void requestEventPage(int page){
        // A null selection (no filter) is sent as an empty string, whereas an empty selection
        // never reaches this point because hasMorePages rejects it.
        String devId = selectedDevIds != null? selectedDevIds : "";
        post(new EventListDoLoadEvent(devId, startDate,endDate, page));
    }

    private void notifyDeviceList() {
        // Copies the map values into a new list, so the view's list does not change as the cache
        // updates; the order of a ConcurrentHashMap's values is unspecified.
        ArrayList smartDevices = new ArrayList(cachedDevices.values());

        if (view != null) {
            view.setDeviceList(smartDevices);
        }
    }

    private void refreshEventView() {
        // The flag is cleared before the null-view check, so a load can start again even if the
        // view went away.
        loadingEvents = false;
        if(view == null){
            return;
        }
        if (cachedEvents != null && cachedEvents.size() > 0) {
            view.showWeekView();
            view.hideNoEventView();
        } else {
            view.showNoEventView();
        }

        // canLoadMore tells the view whether to show its load-more segment, which is false after
        // the last page or when the filter selects no LUCY devices.
        view.showEventList(cachedEvents, canLoadMore());
    }

    /**
     * Requests currentPage when more pages remain; otherwise it stops the spinner and redraws with
     * the current cache, which also clears loadingEvents.
     */
    private void loadNextPageOrRefresh(){
        if(hasMorePages())
            requestEventPage(currentPage);
        else {
            if (view != null) {
                view.showLoading(false);
            }

            refreshEventView();
        }
    }

    private synchronized void removeEventsOfDevice(String devId) {
        // Iterates backwards so that removing by index does not skip the next element; each
        // matching event is removed from both the cache and deletingEvents.
        for (int i = deletingEvents.size() - 1; i >= 0; i--) {
            TimelineEvent event = (TimelineEvent) deletingEvents.get(i);
            if (event.getDeviceId().equals(devId)) {
                cachedEvents.remove(event);
                deletingEvents.remove(i);
            }
        }
    }

    public void checkDataCenterStatus() {
        if (view != null) {
            post(new DoCheckDcStatusEvent());
        }
    }

    /**
     * Clears the list in place rather than replacing it, so any list obtained from
     * getCachedEventList is emptied as well.
     */
    public void clearEventList() {
        currentPage = firstPage;
        if (cachedEvents == null) {
            cachedEvents = new ArrayList();
        } else {
            cachedEvents.clear();
        }
    }

    /**
     * This presenter also subscribes to CancelActionClick, which leaves delete mode and restores
     * the toolbar title.
     */
    void exitDeleteMode() {
        post(new CancelActionClick());
        post(new ShowMainToolbarEvent());
    }

    public void deleteEvent(TimelineEvent deviceEvent) {
        // This local list shadows the deletingEvents field, and the field is filled only later by
        // the UserConfirmDeleteDeviceEvent handler.
        List deletingEvents = new ArrayList();
        deletingEvents.add(deviceEvent);
        post(new DeleteDeviceEvent(deletingEvents));
    }

    public List<TimelineEvent> getCachedEventList(){
        return cachedEvents;
    }

    /**
     * Returns null for a null or empty list; otherwise it joins the LUCY-type ids with commas,
     * giving "" when there are none. For example, [LUCY "a", TY "b", LUCY "c"] gives "a,c".
     */
    public String getLucySelectedDevIds(List<EventDeviceFilter> deviceFilterList){
        String selectedDevId = null;

        if(deviceFilterList != null && !deviceFilterList.isEmpty()){
            List<String> ids = new ArrayList<>();

            for(EventDeviceFilter eventDeviceFilter : deviceFilterList){
                if(eventDeviceFilter.getDeviceType() == EventDeviceFilter.DEV_TYPE_LUCY){
                    ids.add(eventDeviceFilter.getDeviceId());
                }
            }

            selectedDevId = TextUtils.join(",", ids);
        }

        return selectedDevId;
    }

    /**
     * Returns null for a null or empty list; otherwise it returns a map of each TY-type id to
     * itself, which may be empty.
     */
    public Map<String, String> getTySelectedDevIdsMap(List<EventDeviceFilter> deviceFilterList){
        Map<String, String> tyDevIdsMap = null;

        if(deviceFilterList != null && !deviceFilterList.isEmpty()){
            tyDevIdsMap = new HashMap<>();

            for(EventDeviceFilter eventDeviceFilter : deviceFilterList){
                if(eventDeviceFilter.getDeviceType() == EventDeviceFilter.DEV_TYPE_TY){
                    tyDevIdsMap.put(eventDeviceFilter.getDeviceId(), eventDeviceFilter.getDeviceId());
                }
            }
        }

        return tyDevIdsMap;
    }

    public void hideHand() {
        post(new HidePutHandDashboradEvent());
    }

    void updateToolbarTitle(String text) {
        post(new UpdateToolbarTitleEvent(text));
    }

    public void loadData() {
        if (view != null) {
            view.showLoading(true);
            // The flag must be set before posting, or the DevicesInfoReturnEvent handler discards
            // the reply.
            loadingDevices = true;
            post(new DevicesInfoDoLoadEvent());
        }

    }

    /**
     * The range is computed before the busy check only so that it can be logged; while a load runs
     * the request is dropped, and otherwise the dates are also saved so that the next construction
     * restores them.
     */
    public void loadEventWithDate(Calendar now){
        String convertedStartDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateStartTime(now), "yyyy-MM-dd HH:mm");
        String convertedEndDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateEndTime(now), "yyyy-MM-dd HH:mm");

        if(loadingEvents){
            Log.d("Lucy", "Loading event of a specific date is in progress, don't start again, start time: "
                    + convertedStartDate + ", end time: " + convertedEndDate);

            return;
        }

        startDate = convertedStartDate;
        endDate = convertedEndDate;
        settingPreferences.putEventStartDate(startDate);
        settingPreferences.putEventEndDate(endDate);

        Log.d("Lucy", "Load event of a specific date, start time: " + startDate + ", end time: " + endDate);
        loadFirstPageEvent();
    }

    public void loadFirstPageEvent(){
        loadingEvents = true;

        clearEventList();

        if (view != null) {
            view.showLoading(true);
        }

        // The filter is re-read on every first-page load, so a changed filter takes effect here.
        deviceFilters = settingPreferences.getEventDeviceObjectFilter();
        selectedDevIds = getLucySelectedDevIds(deviceFilters);

        loadNextPageOrRefresh();
    }

    public void loadMoreEvent() {
        if (!canLoadMore() || loadingEvents) {
            Log.d("Lucy", "Load more event interrupted, loadingEvents? " + loadingEvents);
            return;
        }

        loadingEvents = true;

        if (view != null) {
            view.showLoading(true);
        }

        // The request waits 100 ms on the main thread; because loadingEvents is already set,
        // repeat calls during that delay return early.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextPageOrRefresh();
            }
        },100);
    }

    /**
     * Unlike loadEventWithDate, this does not save the dates to preferences, and with no view
     * attached it changes the range without loading.
     */
    public void loadTodayEvent(){
        String convertedStartDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateStartTime(CalendarUtils.getCurrentTime()),"yyyy-MM-dd HH:mm");
        String convertedEndDate = CalendarUtils.convertToUtcTime(CalendarUtils.getDateEndTime(CalendarUtils.getCurrentTime()),"yyyy-MM-dd HH:mm");

        if(loadingEvents){
            Log.d("Lucy", "Loading today events is in progress, don't load again, start time: " + convertedStartDate +
                    ", end time: " + convertedEndDate);

            return;
        }

        startDate = convertedStartDate;
        endDate = convertedEndDate;

        Log.d("Lucy", "Load today event, start time: " +  startDate + ", end time: " + endDate);

        if(view != null) {
            view.updateCalendar(startDate);
            loadFirstPageEvent();
        }
    }

    @Subscribe
    public void onEvent(UserCancelDeleteDeviceEvent eventDeleteCancelEvent) {
        //do nothing
    }

    public void playVideo(TimelineEvent evt, String selectedDevId, String selectedEventId) {
        Log.d("Lucy", "Play video, devId: " + selectedDevId);

        post(new ShowVideoPlayEvent(null, selectedDevId, selectedEventId));
    }

    /**
     * Removes the events locally without a server request and shows the empty view when none
     * remain; it does not redraw the list itself.
     */
    public void removeDeviceEvent(List<TimelineEvent> deviceEvent) {
        if (cachedEvents != null && deviceEvent != null && !cachedEvents.isEmpty() && !deviceEvent.isEmpty()) {
            cachedEvents.removeAll(deviceEvent);

            if (cachedEvents.isEmpty() && view != null) {
                view.showNoEventView();
            }
        }

    }

    public void showSetting(){
        post(new ShowEventSettingEvent(true));
    }

    public void showSubscriptionPlan(){
        post(new ShowSubscriptionPlanEvent());
    }

    @Override
    public void stop() {
        super.stop();
        // Dropping the sticky event means a presenter that registers later does not receive this
        // date range from the bus; the constructor posts it again from preferences.
        removeSticky(DateEventSettingEvent.class);
    }

    /**
     * Applies the posted range, moves the calendar to it and reloads devices, which then leads to
     * a first-page load for that range.
     */
    @Subscribe(sticky = true)
    public void onEvent(DateEventSettingEvent dateEventSettingEvent){
        startDate = dateEventSettingEvent.getStartDate();
        endDate = dateEventSettingEvent.getEndDate();

        if(view != null) {
            view.updateCalendar(startDate);
            loadData();
        }
    }

    @Subscribe
    public void onEvent(CancelActionClick cancelActionClick) {
        if (view != null) {
            view.cancelDeleteMode();
            updateToolbarTitle(AppApplication.getAppContext().getResources().getString(R.string.events_label));
        }
    }

    @Subscribe
    public void onEvent(UserConfirmDeleteDeviceEvent eventConfirmDeleteEvent) {
        if (view != null) {
            view.showDeletingDialog();

            List<TimelineEvent> deletedEvents = eventConfirmDeleteEvent.getDeviceEvents();
            // A fresh list replaces the previous selection, so removeEventsOfDevice only sees the
            // events from this confirmation.
            deletingEvents = new ArrayList();

            if (deletedEvents != null) {
                for (TimelineEvent event : deletedEvents) {
                    deletingEvents.add(event);
                }
            }

            //group event ids by device id, split into personal and shared devices
            Map<String, List<String>> personalDevEventIdsMap = new HashMap<>();
            Map<String, List<String>> sharedDevEventIdsMap = new HashMap<>();

            for (TimelineEvent evt : (List<TimelineEvent>) deletingEvents) {
                String currentDevId = evt.getDeviceId();
                String eventId = evt.getId();

                // Events whose device is not in cachedDevices stay in deletingEvents but are put
                // in neither map, so they are never sent for deletion.
                SmartDevice smartDevice = (SmartDevice)cachedDevices.get(currentDevId);

                if(smartDevice != null) {
                    Map<String, List<String>> groupedDevEvent;

                    if(smartDevice.isShared()){
                        groupedDevEvent = sharedDevEventIdsMap;
                    }else{
                        groupedDevEvent = personalDevEventIdsMap;
                    }

                    // An example: events e1 and e2 on personal device A and e3 on shared device B
                    // give personal {A: [e1, e2]} and shared {B: [e3]}.
                    List<String> eventIds = groupedDevEvent.get(currentDevId);
                    if (eventIds != null) {
                        eventIds.add(eventId);
                    } else {
                        eventIds = new ArrayList();
                        eventIds.add(eventId);
                        groupedDevEvent.put(currentDevId, eventIds);
                    }
                }
            }

            post(new DeleteDeviceEvents(personalDevEventIdsMap, sharedDevEventIdsMap));
        }
    }

    /**
     * On error it dismisses the dialog and shows a toast; otherwise it removes the events of each
     * device that reports success and redraws. Only the last failure message is kept, for example
     * [A success, B fail] drops A's events and shows B's name with its message. Unlike the shared
     * handler, it does not dismiss the dialog or leave delete mode on success.
     */
    @Subscribe
    public void onEvent(DeleteDeviceEventsReturnEvent eventDeletedEvent) {
        if(view == null)
            return;

        if (eventDeletedEvent.getError() != null) {
            view.dismissDeletingDialog();
            view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
        } else {
            String errorMessage = null;

            if(eventDeletedEvent.getDeleteDeviceEventsResult() != null) {
                for (DeleteDeviceEventsResult result : eventDeletedEvent.getDeleteDeviceEventsResult()) {
                    if (result.isSuccess()) {
                        removeEventsOfDevice(result.getDeviceId());
                    } else {
                        SmartDevice dev = (SmartDevice) cachedDevices.get(result.getDeviceId());

                        if (dev != null) {
                            errorMessage = AndroidApplication.getStringResource(R.string.delete_multiple_device_events_failed, dev.getName(), result.getMessage());
                        }else{
                            Log.d("Lucy", "Delete event failed, dev not exist, devId: " + result.getDeviceId() + ", status: " + result.getStatus() + ", msg: " + result.getMessage());
                        }
                    }
                }
            }

            refreshEventView();

            if(!TextUtils.isEmpty(errorMessage)) {
                view.showToast(errorMessage);
            }
        }
    }

    @Subscribe
    public void onEvent(EventListDoReturnFaileEvent eventListDoReturnFaileEvent) {
        // The flag is cleared even with no view, so a later load is not blocked.
        loadingEvents = false;
        if (view != null) {
            if(eventListDoReturnFaileEvent.getCode() == STATUS_CODE && ERRORR_CODE.equals(eventListDoReturnFaileEvent.getErrorCode())){
                view.showResponeServerFaile(eventListDoReturnFaileEvent.getMsg());
            }
            view.showLoading(false);

        }
    }

    @Subscribe
    public void onEvent(EventListDoReturnEvent eventListReturnEvent) {
        if (view == null) {
            return;
        }

        view.showLoading(false);

        // Events are appended before the page check, so the cache size below includes this page.
        appendEvents(eventListReturnEvent.getEventList());


        // The page advances only while it is below totalPages and the cache is not empty: with
        // totalPages 3, page 1 becomes 2 and page 3 becomes -1, and an empty first page also gives
        // -1.
        if ((currentPage < eventListReturnEvent.getTotalPages()) && cachedEvents != null && cachedEvents.size() != 0 ) {
            currentPage++;
        } else {
            currentPage = -1;
        }

        refreshEventView();
    }

    /**
     * Handles shared-device results the same way as the personal handler, then always closes the
     * dialog and leaves delete mode, both in the view and by posting exitDeleteMode's events.
     */
    @Subscribe
    public void onEvent(DeleteSharedDeviceEventsReturnEvent event) {
        if(view == null)
            return;

        if (event.getError() != null) {
            view.dismissDeletingDialog();
            view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
        } else {
            String errorMessage = null;

            for (DeleteDeviceEventsResult result : event.getDeleteDeviceEventsResult()) {
                if (result.isSuccess()) {
                    removeEventsOfDevice(result.getDeviceId());
                } else {
                    SmartDevice dev = (SmartDevice) cachedDevices.get(result.getDeviceId());

                    if (dev != null) {
                        errorMessage = AndroidApplication.getStringResource(R.string.delete_multiple_device_events_failed, dev.getName(), result.getMessage());
                    } else {
                        Log.d("Lucy", "Delete shared event failed, dev not exist, devId: " + result.getDeviceId() + ", status: " + result.getStatus() + ", msg: " + result.getMessage());
                    }
                }
            }

            refreshEventView();

            if(!TextUtils.isEmpty(errorMessage)) {
                view.showToast(errorMessage);
            }

            // The list is empty only when every selected event's device has reported success
            // across both result handlers.
            if (deletingEvents.size() == 0){
                view.showDeletedSuccessToast();
            }

            view.dismissDeletingDialog();
            view.cancelDeleteMode();
            exitDeleteMode();
        }
    }

    @Subscribe
    public void onEvent(ShowFeedbackMessageEvent event) {
        if (view != null) {
            view.showLoading(false);
        }
    }

    /**
     * Delivered on the main thread; a null UserDevicesInfo still triggers notifyDeviceList and the
     * first-page load, using whatever devices are already cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DevicesInfoReturnEvent devicesInfoReturnEvent){
        if(!loadingDevices)
            return;

        loadingDevices = false;

        if(view != null){
            view.showLoading(false);
        }

        UserDevicesInfo userDevicesInfo = devicesInfoReturnEvent.getUserDevicesInfo();

        if(userDevicesInfo != null) {
            cacheDevices(userDevicesInfo.getAllDevices());
        }

        notifyDeviceList();

        loadFirstPageEvent();
    }

    /**
     * When the device is online, the failure is treated as a server-side problem and the
     * data-center status is checked; otherwise a no-network event is posted.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        if (view != null) {
            view.showLoading(false);
            if(NetworkUtils.isOnline()){
                Log.d("Lucy", "EventPresenter, on network error -> check DC status");
                checkDataCenterStatus();
            } else {
                post(new ShowNoNetworkEvent());
            }
        }
    }

    @Subscribe
    public void onEvent(ServerErrorEvent event) {
        if (view != null) {
            view.showLoading(false);
            Log.d("Lucy", "EventPresenter, on server error -> check DC status");
            checkDataCenterStatus();
        }
    }

}
