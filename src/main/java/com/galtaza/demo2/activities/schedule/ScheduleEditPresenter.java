/*
 * Turns the screen's update requests into bus events and turns the matching return events back
 * into view calls. Each update call shows the loading bar and posts a normal or shared-device
 * request; each success or failure return hides it and shows the outcome, logging any error
 * carried by a failure. Edits are announced with a sticky post.
 */
package com.galtaza.demo2.activities.schedule;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.ScheduleListEditedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.models.ScheduleMotionEventDTO;
import com.galtaza.demo2.models.ScheduleMotionModel;

import org.greenrobot.eventbus.Subscribe;

public class ScheduleEditPresenter extends EventListeningPresenter<ScheduleEditView> {
  private static final String logTag = WeekScheduleView.class.getSimpleName();

  /**
   * A sticky post keeps the latest event on the bus, so a subscriber that registers later still
   * receives it.
   */
  public void postDeletedEvent(ScheduleMotionModel model) {
    postSticky(new ScheduleListEditedEvent(model));
  }

  public void updateScheduleEvent(String deviceId, ScheduleMotionEventDTO dto) {
    view.showLoading(true);
    post(new DeviceScheduleUpdateEvent(deviceId, dto));
  }

  public void updateSharedScheduleEvent(String deviceId, ScheduleMotionEventDTO dto) {
    view.showLoading(true);
    post(new SharedDeviceScheduleUpdateEvent(deviceId,dto));
  }

  /**
   * Both success returns lead to the same view call; the view, not the event, knows which model
   * was sent.
   */
  @Subscribe
  public void onEvent(DeviceScheduleUpdateReturnEvent event) {
    view.showLoading(false);
    view.showToastUpdateSuccess();
  }

  @Subscribe
  public void onEvent(DeviceScheduleUpdateFailReturnEvent event) {
    if (event.getError() != null) {
      Log.e(logTag, event.getError().toString());
    }

    view.showLoading(false);
    view.showToastUpdateFailed();
  }

  @Subscribe
  public void onEvent(SharedDeviceScheduleUpdateReturnEvent event) {
    view.showLoading(false);
    view.showToastUpdateSuccess();
  }

  @Subscribe
  public void onEvent(SharedDeviceScheduleUpdateFailReturnEvent event) {
    if (event.getError() != null) {
      Log.e(logTag, event.getError().toString());
    }

    view.showLoading(false);
    view.showToastUpdateFailed();
  }
}
