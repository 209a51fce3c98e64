/*
 * Connects the fragment's fields and click handlers to views in its layout. The constructor looks
 * up each required view, failing if one is absent or of the wrong type, and wires the Edit, Done
 * and back views to onEditClick, onDoneClick and onBackClick. Clicks go through debouncing
 * listeners, which drop a further click arriving before the next frame. unbind reverses all of
 * this and may be called only once.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.SwitchableView;

public class DeviceOrderFragment_ViewBinding implements Unbinder {
  private DeviceOrderFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View backView;

  private View doneView;

  private View editView;

  @UiThread
  public DeviceOrderFragment_ViewBinding(final DeviceOrderFragment target, View source) {
    this.target = target;

    View view;
    target.mTopIndicatorBar = Utils.findRequiredView(source, R.id.layout_top_indicator_bar, "field 'mTopIndicatorBar'");
    target.mMainMenu = Utils.findRequiredViewAsType(source, R.id.menu_main, "field 'mMainMenu'", SwitchableView.class);
    // A single lookup serves both the field and the click handler for Edit, and the same is done
    // for Done.
    view = Utils.findRequiredView(source, R.id.text_action_edit, "field 'mEditText' and method 'onEditClick'");
    target.mEditText = Utils.castView(view, R.id.text_action_edit, "field 'mEditText'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_action_done, "field 'mDoneText' and method 'onDoneClick'");
    target.mDoneText = Utils.castView(view, R.id.text_action_done, "field 'mDoneText'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClick();
      }
    });
    target.mDeviceOrderRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_order_list, "field 'mDeviceOrderRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.imgMain, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceOrderFragment target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopIndicatorBar = null;
    target.mMainMenu = null;
    target.mEditText = null;
    target.mDoneText = null;
    target.mDeviceOrderRecyclerView = null;

    // Removing the listeners stops a late click from reaching a fragment whose views are gone.
    editView.setOnClickListener(null);
    editView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
