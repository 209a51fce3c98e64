/*
 * Attaches ZoneDetectionFragment to its layout. The constructor finds seven views by id and writes
 * them into the fragment's fields. It then sets debouncing click listeners on the update and add
 * views, which call onSaveZonesClicked and onAddZoneClicked. Only those two clickable views are
 * kept here, because unbind must later remove their listeners. unbind nulls the fragment's fields
 * and clears those listeners, and it throws if called a second time.
 */
package com.galtaza.demo2.fragments.zonedetection;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ZoneDetectionFragment_ViewBinding implements Unbinder {
  private ZoneDetectionFragment target;

  private View updateZoneView;

  private View addZoneView;

  @UiThread
  public ZoneDetectionFragment_ViewBinding(final ZoneDetectionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // naming the field in the message.
    target.mZoneImg = Utils.findRequiredViewAsType(source, R.id.zone_img, "field 'mZoneImg'", ImageView.class);
    target.mActiveZones = Utils.findRequiredViewAsType(source, R.id.zone_list, "field 'mActiveZones'", RecyclerView.class);
    target.mNoZoneTxt = Utils.findRequiredViewAsType(source, R.id.add_first_zone_message, "field 'mNoZoneTxt'", TextView.class);
    target.mActiveTxt = Utils.findRequiredViewAsType(source, R.id.txt_active_zone, "field 'mActiveTxt'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.zone_img_container, "field 'layout'", FrameLayout.class);
    target.editableContainer = Utils.findRequiredViewAsType(source, R.id.editable_image_container, "field 'editableContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // These two views are bound only for clicks, so the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.btn_update_zone, "method 'onSaveZonesClicked'");
    updateZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveZonesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_add_zone, "method 'onAddZoneClicked'");
    addZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddZoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoneDetectionFragment target = this.target;
    // Checked before anything is cleared, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZoneImg = null;
    target.mActiveZones = null;
    target.mNoZoneTxt = null;
    target.mActiveTxt = null;
    target.layout = null;
    target.editableContainer = null;
    target.mProgressBar = null;

    // The listeners capture the fragment, so clearing them stops the buttons from holding it after
    // unbind.
    updateZoneView.setOnClickListener(null);
    updateZoneView = null;
    addZoneView.setOnClickListener(null);
    addZoneView = null;
  }
}
