/*
 * Loads a device's event timeline page by page over the event bus. loadTimelineList and loadMore
 * post an EventListDoLoadEvent, and the EventListDoReturnEvent handler turns the returned
 * DeviceEvents into KodakDeviceEvents, appends them to cachedEventList and hands that list to the
 * view. page and loading together decide whether another request may go out. The date range comes
 * from a sticky DateEventSettingEvent, which stop removes. Deletes post an owner or shared delete
 * event, and the matching success or fail reply hides the loading indicator and shows a toast.
 */
package com.galtaza.demo2.fragments.deviceinner.event;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DateEventSettingEvent;
import com.galtaza.demo2.events.DeleteDeviceEvent;
import com.galtaza.demo2.events.DeleteDeviceEventFailEvent;
import com.galtaza.demo2.events.DeleteDeviceEventSuccessEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEventFailEvent;
import com.galtaza.demo2.events.DeleteShareDeviceEventSuccessEvent;
import com.galtaza.demo2.events.EventListDoLoadEvent;
import com.galtaza.demo2.events.EventListDoReturnEvent;
import com.galtaza.demo2.events.show.ShowEventSettingEvent;
import com.galtaza.demo2.events.show.ShowVideoPlayEvent;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.KodakDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DeviceInnerEventPresenter extends EventListeningPresenter<DeviceInnerEventView> {
  private final int firstPage = 1;

  /**
   * The next page to request; set to -1 once the last page has been received, which stops
   * loadMore.
   */
  private int page = firstPage;
  /**
   * Null until the first reply arrives, and replaced with a new list whenever a first-page reply
   * comes in.
   */
  private List<TimelineEvent> cachedEventList;
  /**
   * True while a request is pending, so loadMore cannot send a second request for the same page.
   */
  private boolean loading;

  private String deviceId = "";
  /**
   * Null dates stay in every request until a DateEventSettingEvent supplies a range.
   */
  private String startDate = null;
  private String endDate = null;

  /**
   * Restarts at page 1 so that the reply replaces the cached list instead of appending to it.
   */
  public void loadTimelineList(String deviceId) {
    page = firstPage;
    this.deviceId = deviceId;

    view.showLoading(true);
    loading = true;
    // Event list will be return thru onEvent(EventListDoReturnEvent)
    post(new EventListDoLoadEvent(this.deviceId, startDate, endDate, page));
  }

  public void loadMore() {
    // For example, after the reply for page 3 of 3, page is -1 and this call does nothing until
    // loadTimelineList runs again.
    if (page != -1 && !loading && view != null) {
      view.showLoading(true);
      loading = true;
      post(new EventListDoLoadEvent(deviceId, startDate, endDate, page));
    }
  }

  public void playVideo(Device device, String deviceId, String url) {
    post(new ShowVideoPlayEvent(device, deviceId, url));
  }

  /**
   * The delete events carry a list, so the single event is wrapped in one; isOwner picks the owner
   * or the shared-device request.
   */
  public void deleteEvent(TimelineEvent timelineEvent, boolean isOwner) {
    List<TimelineEvent> eventLists = new ArrayList<>();
    eventLists.add(timelineEvent);

    if (isOwner) {
      post(new DeleteDeviceEvent(eventLists));
    } else {
      post(new DeleteShareDeviceEvent(eventLists));
    }
  }

  public void showSetting() {
    post(new ShowEventSettingEvent(false));
  }

  public void removeDeviceEvent(TimelineEvent timelineEvent) {
    // Removal uses the event's equals, and nothing happens when the cache is null or empty.
    if (cachedEventList != null && timelineEvent != null && !cachedEventList.isEmpty()) {
      cachedEventList.remove(timelineEvent);
    }
  }

  /**
   * Returns the live cache, not a copy, and it is null before the first reply.
   */
  public List<TimelineEvent> getCachedEventList() {
    return cachedEventList;
  }

  @Subscribe
  public void onEvent(EventListDoReturnEvent returnEvent) {
    if (view != null) {
      view.showLoading(false);
      loading = false;
      // Only a first-page reply starts a fresh list; replies for later pages append to it.
      if (page == firstPage) {
        cachedEventList = new ArrayList<>();
      }

      addEvents(returnEvent.getEventList());
      view.showTimelineList(cachedEventList);

      // Example with 3 total pages: the reply for page 1 sets page to 2, and the reply for page 3
      // sets it to -1. If the total is 0, the first reply already sets -1.
      if (page >= returnEvent.getTotalPages()) {
        page = -1;
      } else {
        page++;
      }
    }
  }

  /**
   * Sticky delivery means the latest date setting is received even when it was posted before this
   * presenter registered.
   */
  @Subscribe(sticky = true)
  public void onEvent(DateEventSettingEvent quickDateEvent) {
    startDate = quickDateEvent.getStartDate();
    endDate = quickDateEvent.getEndDate();
  }

  private void addEvents(List<DeviceEvent> eventList) {
    for (DeviceEvent deviceEvent : eventList) {
      TimelineEvent kodakEvent = new KodakDeviceEvent(deviceEvent);
      cachedEventList.add(kodakEvent);
    }
  }

  @Override
  public void stop() {
    super.stop();
    // Drops the sticky range so that a later start does not pick up the old dates.
    removeSticky(DateEventSettingEvent.class);
  }

  @Subscribe
  public void onEvent(DeleteDeviceEventSuccessEvent deleteDeviceEventSuccessEvent) {
    if (view != null) {
      view.showLoading(false);
      view.showToast(AndroidApplication.getStringResource(R.string.delete_event_success));
      // The view decides which cached event to drop, for example through removeDeviceEvent.
      view.removeCachedEventList();
    }
  }

  @Subscribe
  public void onEvent(DeleteDeviceEventFailEvent deleteDeviceEventFailEvent) {
    if (view != null) {
      view.showLoading(false);
      view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
    }
  }

  @Subscribe
  public void onEvent(DeleteShareDeviceEventSuccessEvent deleteShareDeviceEventSuccessEvent) {
    if (view != null) {
      view.showLoading(false);
      view.showToast(AndroidApplication.getStringResource(R.string.delete_event_success));
      view.removeCachedEventList();
    }
  }

  @Subscribe
  public void onEvent(DeleteShareDeviceEventFailEvent deleteShareDeviceEventFailEvent) {
    if (view != null) {
      view.showLoading(false);
      view.showToast(AndroidApplication.getStringResource(R.string.delete_event_fail));
    }
  }
}
