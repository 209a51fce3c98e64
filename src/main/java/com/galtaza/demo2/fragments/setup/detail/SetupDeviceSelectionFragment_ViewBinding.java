/*
 * Binds a SetupDeviceSelectionFragment's views and click handlers. The constructor looks up eight
 * views into the fragment's fields, then finds eight clickable containers, keeps each one in a
 * field here and attaches a debounced listener that calls the matching fragment method. unbind
 * nulls the fragment's fields, removes every listener and forgets the containers, and it throws if
 * called a second time.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SetupDeviceSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind; a null value marks bindings that were already released.
   */
  private SetupDeviceSelectionFragment target;

  /**
   * This field and the seven after it exist only so unbind can remove the listeners the
   * constructor attached; the fragment never sees these containers.
   */
  private View cherish520View;

  private View cherish525View;

  private View ciao820View;

  private View hpB220View;

  private View hpB225View;

  private View hpB520View;

  private View hpB525View;

  private View hpV820View;

  /**
   * Must run on the UI thread; every lookup is required, so a layout that lacks any of these ids
   * fails here with an exception naming the field or method.
   */
  @UiThread
  public SetupDeviceSelectionFragment_ViewBinding(final SetupDeviceSelectionFragment target,
      View source) {
    this.target = target;

    // Reused for each container: the view is found, stored in its field, then given its listener.
    View view;
    target.mLucyDevicesView = Utils.findRequiredView(source, R.id.layout_lucy_devices, "field 'mLucyDevicesView'");
    target.mCherishSetupView = Utils.findRequiredView(source, R.id.layout_setup_cherish_welcome_container, "field 'mCherishSetupView'");
    target.mCiaoSetupView = Utils.findRequiredView(source, R.id.layout_setup_ciao_welcome_container, "field 'mCiaoSetupView'");
    target.mHpDevicesView = Utils.findRequiredView(source, R.id.layout_hp_devices, "field 'mHpDevicesView'");
    target.mHpCherishView = Utils.findRequiredView(source, R.id.scroll_hp_cherish_welcome_container, "field 'mHpCherishView'");
    target.mHpCiaoView = Utils.findRequiredView(source, R.id.scroll_hp_ciao_welcome_container, "field 'mHpCiaoView'");
    target.mDevicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_devices, "field 'mDevicesRecyclerView'", RecyclerView.class);
    target.mDeviceSelectionHeaderText = Utils.findRequiredViewAsType(source, R.id.text_device_selection_title, "field 'mDeviceSelectionHeaderText'", TextView.class);
    // The debounced listener drops taps that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap does not store the value and post the event twice.
    view = Utils.findRequiredView(source, R.id.layout_setup_welcome_cherish_520_container, "method 'onAddCameraCherish520Click'");
    cherish520View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraCherish520Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setup_welcome_cherish_525_container, "method 'onAddCameraCherish525Click'");
    cherish525View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraCherish525Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setup_welcome_ciao_820_container, "method 'onAddCameraCiao820Click'");
    ciao820View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraCiao820Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_hp_b220_container, "method 'onAddCameraHpB220Click'");
    hpB220View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraHpB220Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_hp_b225_container, "method 'onAddCameraHpB225Click'");
    hpB225View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraHpB225Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_hp_b520_container, "method 'onAddCameraHpB520Click'");
    hpB520View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraHpB520Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_hp_b525_container, "method 'onAddCameraHpB525Click'");
    hpB525View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraHpB525Click();
      }
    });
    // The last container goes through the same find, store and listen steps as those above.
    view = Utils.findRequiredView(source, R.id.layout_hp_v820_container, "method 'onAddCameraHpV820Click'");
    hpV820View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddCameraHpV820Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first; a second unbind sees null and throws
    // IllegalStateException.
    SetupDeviceSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding references to views of the destroyed
    // layout.
    target.mLucyDevicesView = null;
    target.mCherishSetupView = null;
    target.mCiaoSetupView = null;
    target.mHpDevicesView = null;
    target.mHpCherishView = null;
    target.mHpCiaoView = null;
    target.mDevicesRecyclerView = null;
    target.mDeviceSelectionHeaderText = null;

    // Each listener is removed before its field is cleared, because the field is the only
    // remaining handle to that container.
    cherish520View.setOnClickListener(null);
    cherish520View = null;
    cherish525View.setOnClickListener(null);
    cherish525View = null;
    ciao820View.setOnClickListener(null);
    ciao820View = null;
    hpB220View.setOnClickListener(null);
    hpB220View = null;
    hpB225View.setOnClickListener(null);
    hpB225View = null;
    hpB520View.setOnClickListener(null);
    hpB520View = null;
    hpB525View.setOnClickListener(null);
    hpB525View = null;
    hpV820View.setOnClickListener(null);
    hpV820View = null;
  }
}
