/*
 * Turns the schedule screen's load and save requests into bus events and turns the reply events
 * back into WeekScheduleView calls. Every request method shows the loading indicator and every
 * success or failure reply handler hides it. Owned and shared devices use parallel event types
 * that are handled the same way. Load replies are parsed into a fresh ScheduleMotionModel shifted
 * to local time with the offset of the device given through setDevice, so setDevice must be called
 * before any load reply arrives.
 */
package com.galtaza.demo2.activities.schedule;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.DeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.DeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.events.ScheduleListEditedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleDoLoadReturnFailedEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateFailReturnEvent;
import com.galtaza.demo2.events.SharedDeviceScheduleUpdateReturnEvent;
import com.galtaza.demo2.models.ScheduleMotionEventDTO;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.models.responses.Device;

import org.greenrobot.eventbus.Subscribe;

public class WeekSchedulePresenter extends EventListeningPresenter<WeekScheduleView> {
	/**
	 * Named after the view interface; used only for error logs.
	 */
	private static final String tag = WeekScheduleView.class.getSimpleName();

	/**
	 * Set by the activity before it starts a load; read by the load-reply handlers for the time
	 * zone offset.
	 */
	Device device;

	public WeekSchedulePresenter() {
	}

	public void loadScheduleEvent(String deviceId) {
		view.showLoading(true);
		post(new DeviceScheduleDoLoadEvent(deviceId));
	}

	public void loadSharedScheduleEvent(String deviceId) {
		view.showLoading(true);
		post(new SharedDeviceScheduleDoLoadEvent(deviceId));
	}

	/******* Real Schedule Event Start*********/
	@Subscribe
	public void onEvent(DeviceScheduleDoLoadReturnEvent event) {
		ScheduleMotionModel model = new ScheduleMotionModel();
		model.parseData(event.getScheduleEventData());
		model.updateTimeToLocalTimeZone(device.getTimeZoneDiff());

		view.showLoading(false);
		view.refreshWeekView(model);
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void updateScheduleEvent(String deviceId, ScheduleMotionEventDTO scheduleEventData) {
		view.showLoading(true);
		post(new DeviceScheduleUpdateEvent(deviceId, scheduleEventData));
	}

	public void updateSharedScheduleEvent(String deviceId, ScheduleMotionEventDTO scheduleEventData) {
		view.showLoading(true);
		post(new SharedDeviceScheduleUpdateEvent(deviceId, scheduleEventData));
	}

	/******* Real Schedule Event Share Start*********/
	@Subscribe
	public void onEvent(SharedDeviceScheduleDoLoadReturnEvent event) {
		ScheduleMotionModel model = new ScheduleMotionModel();
		model.parseData(event.getScheduleEventData());
		model.updateTimeToLocalTimeZone(device.getTimeZoneDiff());

		view.showLoading(false);
		view.refreshWeekView(model);
	}

	@Subscribe
	public void onEvent(DeviceScheduleDoLoadReturnFailedEvent event) {
		if (event.getError() != null) {
			Log.e(tag, event.getError().toString());
		}

		view.showLoading(false);
		view.showToastLoadFailed();
	}

	@Subscribe
	public void onEvent(SharedDeviceScheduleDoLoadReturnFailedEvent event) {
		if (event.getError() != null) {
			Log.e(tag, event.getError().toString());
		}

		view.showLoading(false);
		view.showToastLoadFailed();
	}

	@Subscribe
	public void onEvent(DeviceScheduleUpdateReturnEvent event) {
		view.showLoading(false);
		view.showToastUpdateSuccess();
	}

	@Subscribe
	public void onEvent(SharedDeviceScheduleUpdateReturnEvent event) {
		view.showLoading(false);
		view.showToastUpdateSuccess();
	}

	@Subscribe
	public void onEvent(DeviceScheduleUpdateFailReturnEvent event) {
		if (event.getError() != null) {
			Log.e(tag, event.getError().toString());
		}

		view.showLoading(false);
		view.showToastUpdateFailed();
	}

	@Subscribe
	public void onEvent(SharedDeviceScheduleUpdateFailReturnEvent event) {
		if (event.getError() != null) {
			Log.e(tag, event.getError().toString());
		}

		view.showLoading(false);
		view.showToastUpdateFailed();
	}

	/**
	 * Sticky, so an edit posted while this presenter was not registered is still delivered when it
	 * registers; removing it afterwards keeps a later registration from receiving the same edit
	 * again.
	 */
	@Subscribe(sticky = true)
	public void onEvent(ScheduleListEditedEvent event) {
		view.refreshWeekView(event.getScheduleMotionModel());
		removeSticky(ScheduleListEditedEvent.class);
	}
}
