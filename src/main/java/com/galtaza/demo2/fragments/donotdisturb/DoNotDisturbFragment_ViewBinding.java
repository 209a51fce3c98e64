/*
 * Connects a do-not-disturb fragment to its layout: the constructor looks up each view by id in
 * the source root, casts it, stores it in the fragment's fields, and attaches debounced click
 * handlers that call the fragment's methods. The five clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners later. unbind clears the
 * fragment's fields and removes every listener, and because it nulls target first, it can run only
 * once per instance.
 */
package com.galtaza.demo2.fragments.donotdisturb;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DoNotDisturbFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards, which is how unbind detects a second
   * call.
   */
  private DoNotDisturbFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the same applies to the other view
   * fields below.
   */
  private View viewSaveDndSettings;

  private View viewStartTime;

  private View viewEndTime;

  private View viewHomeNotificationHint;

  private View viewBulletinNotificationHint;

  @UiThread
  public DoNotDisturbFragment_ViewBinding(final DoNotDisturbFragment target, View source) {
    this.target = target;

    View view;
    // The Butter Knife required-view helpers throw if the id is not found in source or the view
    // has the wrong type, and the quoted description goes into that error message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_refresh_device, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_dnd_devices, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_do_not_disturb, "field 'mProgressBar'", ProgressBar.class);
    // This view is both a field and a click target, so it is found once, cast separately and
    // remembered for unbind; its description names both uses so a lookup error mentions both.
    view = Utils.findRequiredView(source, R.id.btn_save_dnd_settings, "field 'mSaveSettingsBtn' and method 'onSaveDndSettingsClick'");
    target.mSaveSettingsBtn = Utils.castView(view, R.id.btn_save_dnd_settings, "field 'mSaveSettingsBtn'", Button.class);
    viewSaveDndSettings = view;
    // The debouncing listener ignores extra taps until the main thread re-enables it, so a quick
    // double tap reaches onSaveDndSettingsClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveDndSettingsClick();
      }
    });
    target.mDoNotDisturbSwitch = Utils.findRequiredViewAsType(source, R.id.switch_do_not_disturb, "field 'mDoNotDisturbSwitch'", Switch.class);
    target.mScheduleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_schedule, "field 'mScheduleSwitch'", Switch.class);
    target.mStartTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTimeTextView'", TextView.class);
    target.mEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTimeTextView'", TextView.class);
    // Stored as a plain View with no cast, so any view type with this id is accepted.
    target.mScheduleTimeLayout = Utils.findRequiredView(source, R.id.layout_schedule_detail, "field 'mScheduleTimeLayout'");
    target.mHomeNotifSw = Utils.findRequiredViewAsType(source, R.id.sw_home_notification, "field 'mHomeNotifSw'", Switch.class);
    target.mBulletinNotifSw = Utils.findRequiredViewAsType(source, R.id.sw_bulletin_notification, "field 'mBulletinNotifSw'", Switch.class);
    target.mDeviceNotificationView = Utils.findRequiredView(source, R.id.layout_device_notification_container, "field 'mDeviceNotificationView'");
    target.mHomeNotificationText = Utils.findRequiredViewAsType(source, R.id.text_home_notification, "field 'mHomeNotificationText'", TextView.class);
    target.mBulletinNotificationText = Utils.findRequiredViewAsType(source, R.id.text_bulletin_notification, "field 'mBulletinNotificationText'", TextView.class);
    target.mScheduleView = Utils.findRequiredView(source, R.id.layout_schedule, "field 'mScheduleView'");
    // No fragment field receives this view; it is looked up only to attach the start-time click
    // handler.
    view = Utils.findRequiredView(source, R.id.layout_start_time, "method 'onEditScheduleStartTime'");
    viewStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditScheduleStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_end_time, "method 'onEditScheduleEndTime'");
    viewEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditScheduleEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_home_notification_hint, "method 'onHomeNotificationHintClick'");
    viewHomeNotificationHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeNotificationHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_bulletin_notification_hint, "method 'onBulletinNotificationHintClick'");
    viewBulletinNotificationHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBulletinNotificationHintClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoNotDisturbFragment target = this.target;
    // A second unbind reaches this check, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so later calls fail at the guard above.
    this.target = null;

    // Nulling the fragment's view fields lets it release its views after they are destroyed.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSaveSettingsBtn = null;
    target.mDoNotDisturbSwitch = null;
    target.mScheduleSwitch = null;
    target.mStartTimeTextView = null;
    target.mEndTimeTextView = null;
    target.mScheduleTimeLayout = null;
    target.mHomeNotifSw = null;
    target.mBulletinNotifSw = null;
    target.mDeviceNotificationView = null;
    target.mHomeNotificationText = null;
    target.mBulletinNotificationText = null;
    target.mScheduleView = null;

    // Each anonymous listener holds the fragment, so removing it stops the view from keeping the
    // fragment alive.
    viewSaveDndSettings.setOnClickListener(null);
    viewSaveDndSettings = null;
    viewStartTime.setOnClickListener(null);
    viewStartTime = null;
    viewEndTime.setOnClickListener(null);
    viewEndTime = null;
    viewHomeNotificationHint.setOnClickListener(null);
    viewHomeNotificationHint = null;
    viewBulletinNotificationHint.setOnClickListener(null);
    viewBulletinNotificationHint = null;
  }
}
