/*
 * Binds ScheduleTimeApDialog's views and click handlers to a given view tree and undoes that on
 * unbind. The constructor looks up each id in source and casts it into the dialog's field. For the
 * six clickable views it also keeps a reference and sets a listener that calls the matching click
 * method. unbind clears the dialog's fields and those listeners once, and a second call throws.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ScheduleTimeApDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; also serves as the already-unbound flag.
   */
  private ScheduleTimeApDialog target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View viewLayoutWeekends;
  private View viewLayoutEveryday;
  private View viewLayoutWeekdays;
  private View viewLayoutDaysCustom;
  private View viewBtnCancel;
  private View viewBtnConfirm;

  @UiThread
  public ScheduleTimeApDialog_ViewBinding(final ScheduleTimeApDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming this field and method if the id is
    // missing; castView throws if the view is not a ViewGroup.
    view = Utils.findRequiredView(source, R.id.layout_weekends, "field 'mLayoutWeekends' and method 'clickWeekends'");
    target.mLayoutWeekends = Utils.castView(view, R.id.layout_weekends, "field 'mLayoutWeekends'", ViewGroup.class);
    viewLayoutWeekends = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // next main-thread pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWeekends();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_everyday, "field 'mLayoutEveryday' and method 'clickEveryday'");
    target.mLayoutEveryday = Utils.castView(view, R.id.layout_everyday, "field 'mLayoutEveryday'", ViewGroup.class);
    viewLayoutEveryday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEveryday();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_weekdays, "field 'mLayoutWeekdays' and method 'clickWeekdays'");
    target.mLayoutWeekdays = Utils.castView(view, R.id.layout_weekdays, "field 'mLayoutWeekdays'", ViewGroup.class);
    viewLayoutWeekdays = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWeekdays();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dayscutom, "field 'mLayoutDaysCustom' and method 'clickDaysCutom'");
    target.mLayoutDaysCustom = Utils.castView(view, R.id.layout_dayscutom, "field 'mLayoutDaysCustom'", ViewGroup.class);
    viewLayoutDaysCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDaysCutom();
      }
    });
    // These views have no click handler, so they are fetched and cast in one step and are not kept
    // for unbind.
    target.mRepeatDays = Utils.findRequiredViewAsType(source, R.id.repeat_days, "field 'mRepeatDays'", ViewGroup.class);
    target.mTextEveryday = Utils.findRequiredViewAsType(source, R.id.txt_everyday, "field 'mTextEveryday'", TextView.class);
    target.mTextWeekend = Utils.findRequiredViewAsType(source, R.id.txt_weekend, "field 'mTextWeekend'", TextView.class);
    target.mTextWeekday = Utils.findRequiredViewAsType(source, R.id.txt_weekday, "field 'mTextWeekday'", TextView.class);
    target.mTextCustom = Utils.findRequiredViewAsType(source, R.id.txt_custom, "field 'mTextCustom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'clickCancel'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfig' and method 'clickConfig'");
    target.btnConfig = Utils.castView(view, R.id.btn_confirm, "field 'btnConfig'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfig();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleTimeApDialog target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's view references so the destroyed view tree is no longer reachable through
    // the fragment.
    target.mLayoutWeekends = null;
    target.mLayoutEveryday = null;
    target.mLayoutWeekdays = null;
    target.mLayoutDaysCustom = null;
    target.mRepeatDays = null;
    target.mTextEveryday = null;
    target.mTextWeekend = null;
    target.mTextWeekday = null;
    target.mTextCustom = null;
    target.btnCancel = null;
    target.btnConfig = null;

    // Listeners are removed because each one captures the dialog; each view reference is then
    // cleared.
    viewLayoutWeekends.setOnClickListener(null);
    viewLayoutWeekends = null;
    viewLayoutEveryday.setOnClickListener(null);
    viewLayoutEveryday = null;
    viewLayoutWeekdays.setOnClickListener(null);
    viewLayoutWeekdays = null;
    viewLayoutDaysCustom.setOnClickListener(null);
    viewLayoutDaysCustom = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
