/*
 * Binds ModeApDialog's three mode layouts and three labels to its fields, wires five views to its
 * click handlers, and undoes this in unbind. Each clickable view is found by id, stored in a
 * private field here, and given a debouncing listener that calls the matching dialog method:
 * clicAuto, clicSleep, clicManual, clickConfig or clickCancel.
 */
package com.galtaza.demo2.fragments.scheduleap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ModeApDialog_ViewBinding implements Unbinder {
  private ModeApDialog target;

  private View layoutAutoView;

  private View layoutSleepView;

  private View layoutManualView;

  private View confirmView;

  private View cancelView;

  @UiThread
  public ModeApDialog_ViewBinding(final ModeApDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing; castView then
    // checks that the view is a ViewGroup before it is stored on the dialog.
    view = Utils.findRequiredView(source, R.id.layout_auto, "field 'mLayoutAuto' and method 'clicAuto'");
    target.mLayoutAuto = Utils.castView(view, R.id.layout_auto, "field 'mLayoutAuto'", ViewGroup.class);
    layoutAutoView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after a
    // click, so a quick double tap calls clicAuto only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicAuto();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sleep, "field 'mLayoutSleep' and method 'clicSleep'");
    target.mLayoutSleep = Utils.castView(view, R.id.layout_sleep, "field 'mLayoutSleep'", ViewGroup.class);
    layoutSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicSleep();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_manual, "field 'mLayoutManual' and method 'clicManual'");
    target.mLayoutManual = Utils.castView(view, R.id.layout_manual, "field 'mLayoutManual'", ViewGroup.class);
    layoutManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicManual();
      }
    });
    target.mTextAutomode = Utils.findRequiredViewAsType(source, R.id.txt_automode, "field 'mTextAutomode'", TextView.class);
    target.mTextSleepmode = Utils.findRequiredViewAsType(source, R.id.txt_sleepmode, "field 'mTextSleepmode'", TextView.class);
    target.mTextManualmode = Utils.findRequiredViewAsType(source, R.id.txt_manualmode, "field 'mTextManualmode'", TextView.class);
    // The confirm and cancel buttons have no field on the dialog; only their listeners are set,
    // and the views are kept here so unbind can clear them.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'clickConfig'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ModeApDialog target = this.target;
    // Calling unbind twice throws, because target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutAuto = null;
    target.mLayoutSleep = null;
    target.mLayoutManual = null;
    target.mTextAutomode = null;
    target.mTextSleepmode = null;
    target.mTextManualmode = null;

    // Listeners are detached and view references dropped, so the views no longer reach the dialog
    // through their click handlers.
    layoutAutoView.setOnClickListener(null);
    layoutAutoView = null;
    layoutSleepView.setOnClickListener(null);
    layoutSleepView = null;
    layoutManualView.setOnClickListener(null);
    layoutManualView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
