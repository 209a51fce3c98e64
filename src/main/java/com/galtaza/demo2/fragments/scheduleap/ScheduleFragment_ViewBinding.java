/*
 * Connects a ScheduleFragment to its inflated layout. The constructor looks up each view by
 * resource id and stores it into the fragment's fields. It also attaches debounced click listeners
 * that forward taps on five views to fragment methods. Those five clickable views are also kept in
 * this object's own fields so that unbind() can later detach their listeners. unbind() is the
 * matching teardown that nulls every fragment field and listener, and it may run only once per
 * instance.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Implements Unbinder so the fragment can hold this object and release all of its view references
 * through a single call.
 */
public class ScheduleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private ScheduleFragment target;

  /**
   * Kept only so unbind() can remove the end-time click listener; the fragment's own mLayoutTimeTo
   * field is cleared separately.
   */
  private View viewLayoutTimeTo;

  private View viewLayoutTimeFrom;

  private View viewLayoutRepeat;

  private View viewLayoutMode;

  private View viewBtnSaveSchedule;

  /**
   * Each required lookup throws when its id is absent from source, with the quoted field
   * description in the error message, so binding stops at the first missing id.
   */
  @UiThread
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.mLayoutSchedule = Utils.findRequiredViewAsType(source, R.id.layout_schedule, "field 'mLayoutSchedule'", ViewGroup.class);
    target.mLayoutFirt = Utils.findRequiredViewAsType(source, R.id.layout_firt, "field 'mLayoutFirt'", ViewGroup.class);
    target.mLayoutEveryday = Utils.findRequiredViewAsType(source, R.id.layout_everyday, "field 'mLayoutEveryday'", ViewGroup.class);
    target.mImgCheckEveryday = Utils.findRequiredViewAsType(source, R.id.img_check_everyday, "field 'mImgCheckEveryday'", ImageView.class);
    target.mImgCheckCustom = Utils.findRequiredViewAsType(source, R.id.img_check_custom, "field 'mImgCheckCustom'", ImageView.class);
    target.mLayoutWeekdays = Utils.findRequiredViewAsType(source, R.id.layout_weekdays, "field 'mLayoutWeekdays'", ViewGroup.class);
    target.mImgCheckWeekdays = Utils.findRequiredViewAsType(source, R.id.img_check_weekdays, "field 'mImgCheckWeekdays'", ImageView.class);
    target.mLayoutWeekends = Utils.findRequiredViewAsType(source, R.id.layout_weekends, "field 'mLayoutWeekends'", ViewGroup.class);
    target.mImgCheckWeekends = Utils.findRequiredViewAsType(source, R.id.img_check_weekends, "field 'mImgCheckWeekends'", ImageView.class);
    target.mRepeatDays = Utils.findRequiredViewAsType(source, R.id.repeat_days, "field 'mRepeatDays'", ViewGroup.class);
    target.mAllday = Utils.findRequiredViewAsType(source, R.id.swAllday, "field 'mAllday'", Switch.class);
    // Clickable views are fetched untyped first and then cast into the field, so the same
    // reference can be kept here and given a listener; a view of the wrong type in the layout
    // fails inside castView.
    view = Utils.findRequiredView(source, R.id.layout_time_to, "field 'mLayoutTimeTo' and method 'onEditScheduleEndTime'");
    target.mLayoutTimeTo = Utils.castView(view, R.id.layout_time_to, "field 'mLayoutTimeTo'", ViewGroup.class);
    viewLayoutTimeTo = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not call
    // onEditScheduleEndTime twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditScheduleEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_time_from, "field 'mLayoutTimeFrom' and method 'onEditScheduleStartTime'");
    target.mLayoutTimeFrom = Utils.castView(view, R.id.layout_time_from, "field 'mLayoutTimeFrom'", ViewGroup.class);
    viewLayoutTimeFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditScheduleStartTime();
      }
    });
    target.mTimeFromText = Utils.findRequiredViewAsType(source, R.id.txt_time_from, "field 'mTimeFromText'", TextView.class);
    target.mTimeToText = Utils.findRequiredViewAsType(source, R.id.txt_time_end, "field 'mTimeToText'", TextView.class);
    target.mEndTimeNextDayText = Utils.findRequiredViewAsType(source, R.id.txt_time_plus_one, "field 'mEndTimeNextDayText'", TextView.class);
    target.mSwSeting = Utils.findRequiredViewAsType(source, R.id.sw_setting, "field 'mSwSeting'", SwitchCompat.class);
    target.mLayoutDaysCustom = Utils.findRequiredViewAsType(source, R.id.layout_dayscutom, "field 'mLayoutDaysCustom'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_repeat, "field 'mLayoutRpeat' and method 'clickTimeSchedule'");
    target.mLayoutRpeat = Utils.castView(view, R.id.layout_repeat, "field 'mLayoutRpeat'", ViewGroup.class);
    viewLayoutRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTimeSchedule();
      }
    });
    target.mTextRepeat = Utils.findRequiredViewAsType(source, R.id.txt_repeat, "field 'mTextRepeat'", TextView.class);
    // R.id.layout_mode_select (mLayoutMode) and R.id.layout_mode (mModeLayout) are different
    // views; only layout_mode gets a click listener, forwarding to clickMode.
    target.mLayoutMode = Utils.findRequiredViewAsType(source, R.id.layout_mode_select, "field 'mLayoutMode'", ViewGroup.class);
    target.mTextMode = Utils.findRequiredViewAsType(source, R.id.txt_mode, "field 'mTextMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_mode, "field 'mModeLayout' and method 'clickMode'");
    target.mModeLayout = Utils.castView(view, R.id.layout_mode, "field 'mModeLayout'", ViewGroup.class);
    viewLayoutMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMode();
      }
    });
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", ScrollView.class);
    target.mCheckSchedule = Utils.findRequiredViewAsType(source, R.id.img_check_schedule, "field 'mCheckSchedule'", ImageView.class);
    // Save button taps run clickSaveSchedule; like the other four listeners, this one is removed
    // again in unbind().
    view = Utils.findRequiredView(source, R.id.btn_save_schedule, "field 'btnSave' and method 'clickSaveSchedule'");
    target.btnSave = Utils.castView(view, R.id.btn_save_schedule, "field 'btnSave'", Button.class);
    viewBtnSaveSchedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveSchedule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleFragment target = this.target;
    // A second call throws instead of returning quietly, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from keeping the old view hierarchy alive;
    // fragment code that reads these fields after unbind() gets null.
    target.mLayoutSchedule = null;
    target.mLayoutFirt = null;
    target.mLayoutEveryday = null;
    target.mImgCheckEveryday = null;
    target.mImgCheckCustom = null;
    target.mLayoutWeekdays = null;
    target.mImgCheckWeekdays = null;
    target.mLayoutWeekends = null;
    target.mImgCheckWeekends = null;
    target.mRepeatDays = null;
    target.mAllday = null;
    target.mLayoutTimeTo = null;
    target.mLayoutTimeFrom = null;
    target.mTimeFromText = null;
    target.mTimeToText = null;
    target.mEndTimeNextDayText = null;
    target.mSwSeting = null;
    target.mLayoutDaysCustom = null;
    target.mLayoutRpeat = null;
    target.mTextRepeat = null;
    target.mLayoutMode = null;
    target.mTextMode = null;
    target.mModeLayout = null;
    target.mScroll = null;
    target.mCheckSchedule = null;
    target.btnSave = null;

    // Listeners are removed from the held views because each anonymous listener captures target;
    // without this the views would keep the fragment reachable.
    viewLayoutTimeTo.setOnClickListener(null);
    viewLayoutTimeTo = null;
    viewLayoutTimeFrom.setOnClickListener(null);
    viewLayoutTimeFrom = null;
    viewLayoutRepeat.setOnClickListener(null);
    viewLayoutRepeat = null;
    viewLayoutMode.setOnClickListener(null);
    viewLayoutMode = null;
    viewBtnSaveSchedule.setOnClickListener(null);
    viewBtnSaveSchedule = null;
  }
}
