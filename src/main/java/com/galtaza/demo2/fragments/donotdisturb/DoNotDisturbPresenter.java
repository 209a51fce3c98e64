/*
 * Drives the do-not-disturb screen by posting request events on the event bus and handling the
 * matching reply events through @Subscribe methods. Each request method turns on a loading or
 * refreshing indicator, and each reply turns it off and passes the result to the attached
 * DoNotDisturbView. A device load clears devicesById, fills it from the reply and regroups the
 * devices into a camera section and an air-purifier section for an expandable list.
 * registeredAppInfo and pnsEnabled carry state from a request to its reply, so a push-setting
 * reply expects the app-info reply to have arrived first. Most handlers check view for null
 * because replies can arrive while no view is attached.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.DevicesInfoDoLoadEvent;
import com.galtaza.demo2.events.DevicesInfoReturnEvent;
import com.galtaza.demo2.events.UpdateDeviceNotificationEvent;
import com.galtaza.demo2.events.UpdateDeviceNotificationReturnEvent;
import com.galtaza.demo2.events.UpdateShareDeviceNotificationEvent;
import com.galtaza.demo2.events.UpdateShareDeviceNotificationReturnEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppFailedEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppReturnEvent;
import com.galtaza.demo2.events.UserGetRegisteredAppV2Event;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoEvent;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoFailedEvent;
import com.galtaza.demo2.events.UserUpdateAppPnsInfoReturnEvent;
import com.galtaza.demo2.events.UserUpdateDndScheduleEvent;
import com.galtaza.demo2.events.UserUpdateDndScheduleReturnEvent;
import com.galtaza.demo2.models.DeviceNotification;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.UserAppRegisteredInfo;
import com.galtaza.demo2.models.responses.UserDevicesInfo;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbChildItem;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbGroupItem;
import com.utils.DeviceCap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoNotDisturbPresenter extends EventListeningPresenter<DoNotDisturbView> {
  /**
   * Keyed by device id, so when two devices share an id the last one cached wins.
   */
  private ConcurrentMap<String, DoNotDisturbDevice> devicesById = new ConcurrentHashMap<>();
  /**
   * Parses times in parseDate; the fixed English locale keeps parsing independent of the device
   * language.
   */
  private SimpleDateFormat lucyTimeFormat;
  private SimpleDateFormat tyTimeFormat;
  private Handler mainHandler;
  /**
   * Set by the registered-app reply, then updated in place when a push-setting update succeeds.
   */
  private UserAppRegisteredInfo registeredAppInfo;
  /**
   * Remembers the value requested in updateUserAppRegisteredSetting until its reply arrives.
   */
  private boolean pnsEnabled;
  private boolean is24HourFormat;
  /**
   * Set by loadDeviceListBackground and cleared by the first device-info reply, so replies this
   * presenter did not ask for only stop the spinner.
   */
  private boolean pendingDeviceLoad;

  public DoNotDisturbPresenter() {
    lucyTimeFormat = new SimpleDateFormat(CalendarUtils.LUCY_TIME_FORMAT, Locale.ENGLISH);
    tyTimeFormat = new SimpleDateFormat(CalendarUtils.TY_TIME_FORMAT, Locale.ENGLISH);
    mainHandler = new Handler(Looper.getMainLooper());
    is24HourFormat = DateFormat.is24HourFormat(AppApplication.getAppContext());
  }

  /**
   * Adds to the cache without clearing it, so loadDeviceListBackground clears it first to make
   * each load replace the previous device set.
   */
  private void cacheDevices(List deviceList) {
    if (deviceList == null) {
      return;
    }
    for (Device d : (List<Device>)deviceList) {
      // A device without an id has no key in devicesById, so it is skipped.
      if (TextUtils.isEmpty(d.getDeviceId())) {
        continue;
      }
      DoNotDisturbDevice device = DoNotDisturbDeviceFactory.createDoNotDisturbDevice(d);
      devicesById.put(device.getDeviceId(), device);
    }
  }

  // filterType 1: non-AP devices (cameras), filterType 2: AP devices (air purifiers)
  private List createChildItems(int filterType, List<DoNotDisturbDevice> devices) {
    // Keeps only LucyDoNotDisturbDevice instances, sorted by DeviceCap.isApDevice: AP devices go
    // to type 2 and the rest to type 1. Any other filterType, a null list or an empty list returns
    // an empty list.
    List<DoNotDisturbChildItem> children = new ArrayList<>();
    if (devices == null || devices.isEmpty()) {
      return children;
    }
    for (DoNotDisturbDevice dev : devices) {
      if (filterType == 2) {
        if (dev instanceof LucyDoNotDisturbDevice) {
          if (DeviceCap.isApDevice(dev.getDeviceId())) {
            DoNotDisturbChildItem dndChildItem =
                DoNotDisturbDeviceFactory.createDoNotDisturbChildItem(dev);
            children.add(dndChildItem);
          }
        }
      } else if (filterType == 1) {
        if (dev instanceof LucyDoNotDisturbDevice) {
          if (!DeviceCap.isApDevice(dev.getDeviceId())) {
            DoNotDisturbChildItem dndChildItem =
                DoNotDisturbDeviceFactory.createDoNotDisturbChildItem(dev);
            children.add(dndChildItem);
          }
        }
      }
    }
    return children;
  }

  /**
   * Builds at most two groups, cameras (id 1) first and then air purifiers (id 2), and leaves out
   * a group that has no children. The camera group is always expanded. For example, three cameras
   * and one purifier give two groups with the purifier group collapsed, while only purifiers give
   * one expanded group.
   */
  private List buildGroupItems(List<DoNotDisturbDevice> deviceList) {
    List<DoNotDisturbGroupItem> groupItems = new ArrayList<>();
    String groupName;
    int groupIndex = 0;
    DoNotDisturbGroupItem groupItem;
    List<DoNotDisturbChildItem> childItems;

    childItems = createChildItems(1, deviceList);
    if (!childItems.isEmpty()) {
      groupIndex++;
      groupName = AndroidApplication.getStringResource(R.string.camera_monitor_lable);
      groupItem = new DoNotDisturbGroupItem(groupName, childItems);
      groupItem.id = 1;
      groupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
      groupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
      groupItem.expandable = true;
      groupItem.expanded = true;
      groupItems.add(groupItem);
    }

    childItems = createChildItems(2, deviceList);
    if (!childItems.isEmpty()) {
      groupIndex++;
      groupName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
      groupItem = new DoNotDisturbGroupItem(groupName, childItems);
      groupItem.id = 2;
      groupItem.groupRightCollapsedDrawableId = R.drawable.ic_forward;
      groupItem.groupRightExpandedDrawableId = R.drawable.ic_down_white;
      groupItem.expandable = true;
      // Expand only when it is the sole group
      if(groupIndex == 1){
        groupItem.expanded = true;
      }
      groupItems.add(groupItem);
    }

    return groupItems;
  }

  private synchronized void clearDevices() {
    devicesById.clear();
  }

  /**
   * Children follow the hash map's iteration order, not the order of the server's device list.
   */
  private void refreshDeviceList() {
    if (this.view != null) {
      view.showRefreshing(false);
      List<DoNotDisturbDevice> deviceList = new ArrayList<>(devicesById.values());
      List<DoNotDisturbGroupItem> groupItems = buildGroupItems(deviceList);
      view.showExpandableDevices(groupItems);
    }
  }

  /**
   * Delivered on the main thread; the handlers below use the default mode and run on whichever
   * thread posted the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DevicesInfoReturnEvent event) {
    if (this.view != null) view.showRefreshing(false);
    if (pendingDeviceLoad) {
      pendingDeviceLoad = false;
      UserDevicesInfo devicesInfo = event.getUserDevicesInfo();
      // A reply with no device info still refreshes the list, which then shows the cache as it is,
      // normally empty after loadDeviceListBackground.
      if (devicesInfo != null) cacheDevices(devicesInfo.getAllDevices());
      refreshDeviceList();
    }
  }

  @Subscribe
  public void onEvent(Object event) {

  }

  @Subscribe
  public void onEvent(UserGetRegisteredAppReturnEvent event) {
    // Stored even when no view is attached, so a later push-setting reply can still update it.
    this.registeredAppInfo = event.getUserAppRegisteredInfo();

    if (this.view != null) {
      view.showLoading(false);
      view.setDoNotDisturbSwitchEnabled(true);
      view.updateDoNotDisturbSetting(event.getUserAppRegisteredInfo());
    }
  }

  @Subscribe
  public void onEvent(UserGetRegisteredAppFailedEvent event) {
    if (this.view != null) {
      view.showLoading(false);
      view.setDoNotDisturbSwitchEnabled(true);
      view.onGetUserRegisteredAppFail();
    }
  }

  @Subscribe
  public void onEvent(UserUpdateAppPnsInfoReturnEvent event) {
    // Copies the requested push state into the cached info, so registeredAppInfo must already be
    // set by the registered-app reply.
    registeredAppInfo.setPnsOn(pnsEnabled);
    if (this.view != null) {
      view.showLoading(false);
      view.setDoNotDisturbSwitchEnabled(true);
      view.onUpdateDoNotDisturbSuccess(registeredAppInfo);
    }
  }

  @Subscribe
  public void onEvent(UserUpdateAppPnsInfoFailedEvent event) {
    if (this.view != null) {
      view.showLoading(false);
      view.setDoNotDisturbSwitchEnabled(true);
      view.onUpdateDoNotDisturbFail();
    }
  }

  @Subscribe
  public void onEvent(UpdateDeviceNotificationReturnEvent event) {
    if (this.view != null) {
      view.showLoading(false);
      view.setSaveSettingsButtonEnabled(true);
      // A non-null error marks failure; owned and shared devices report through the same two view
      // callbacks.
      if (event.getError() != null) {
        Log.d("Lucy","Update device notification failed, reload device list");
        view.updateDeviceNotificationFailed();
      } else {
        view.updateDeviceNotificationSuccess();
      }
    }
  }

  @Subscribe
  public void onEvent(UpdateShareDeviceNotificationReturnEvent event) {
    if (this.view != null) {
      view.showLoading(false);
      view.setSaveSettingsButtonEnabled(true);
      if (event.getError() != null) {
        Log.d("Lucy","Update share device notification failed, reload device list");
        view.updateDeviceNotificationFailed();
      } else {
        view.updateDeviceNotificationSuccess();
      }
    }
  }



  @Subscribe
  public void onEvent(UserUpdateDndScheduleReturnEvent event) {
    if (this.view != null) {
      view.showLoading(false);
      view.setDoNotDisturbSwitchEnabled(true);
      // The schedule update counts as successful only when the reply carries no error.
      view.onUpdateDoNotDisturbScheduleResult(event.getError() == null);
    }
  }

  /**
   * Returns null when the text does not match the format, so callers must handle null.
   */
  Date parseDate(String timeText) {
    try {
      return lucyTimeFormat.parse(timeText);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The flag is set before the event is posted so the reply is accepted, and the cache is cleared
   * so the reply replaces the previous devices rather than merging with them.
   */
  public void loadDeviceListBackground() {
    pendingDeviceLoad = true;
    if (this.view != null) {
      view.showRefreshing(true);
    }
    clearDevices();
    post(new DevicesInfoDoLoadEvent());
  }

  /**
   * Nothing is posted unless a view is attached. Shared devices use a single-device event, while
   * owned devices are wrapped in a one-element list.
   */
  public void updateDeviceNotification(DoNotDisturbChildItem childItem, boolean switchState) {
    if (this.view != null) {
      view.showLoading(true);
      view.setSaveSettingsButtonEnabled(false);
      if(childItem.isSharedDevice()) {
        UpdateShareDeviceNotificationEvent request = new UpdateShareDeviceNotificationEvent(childItem.getDeviceId(), switchState);
        post(request);
      } else {
        DeviceNotification notif = new DeviceNotification(childItem.getDeviceId(), switchState);
        List<DeviceNotification> list = new ArrayList<>();
        list.add(notif);
        post(new UpdateDeviceNotificationEvent(list));
      }
    }
  }

  public void loadUserAppInfo(String appUuid) {
    // Unlike the other request methods, this one does not check view for null, so a view must be
    // attached.
    view.showLoading(true);
    post(new UserGetRegisteredAppV2Event(appUuid));
  }

  public void updateScheduleSetting(UserAppRegisteredInfo userAppInfo, boolean scheduleOn,
      Calendar scheduleStartTime, Calendar scheduleEndTime) {
    if (this.view != null) {
      view.showLoading(true);
    }
    try {
      SimpleDateFormat sdf =
          new SimpleDateFormat(UserAppRegisteredInfo.SERVER_TIME_FORMAT, Locale.ENGLISH);
      // The chosen instants are written in UTC, so for example 22:00 local time at UTC+2 appears
      // as 20:00 in any hour field of the pattern.
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      String startTimeStr = sdf.format(scheduleStartTime.getTime());
      String endTimeStr = sdf.format(scheduleEndTime.getTime());
      UserUpdateDndScheduleEvent updateEvent = new UserUpdateDndScheduleEvent(
          userAppInfo.getId() + "", scheduleOn, startTimeStr, endTimeStr);
      post(updateEvent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateUserAppRegisteredSetting(UserAppRegisteredInfo userAppInfo,
      boolean pnsOn) {
    if (this.view != null) {
      view.showLoading(true);
    }
    // Saved here because the success reply carries no value, and the handler writes this one into
    // registeredAppInfo.
    pnsEnabled = pnsOn;
    post(new UserUpdateAppPnsInfoEvent(userAppInfo, pnsOn));
  }
}
