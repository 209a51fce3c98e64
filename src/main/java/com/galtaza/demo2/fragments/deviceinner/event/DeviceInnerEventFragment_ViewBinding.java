/*
 * Fills the three view fields of a DeviceInnerEventFragment (the timeline RecyclerView, its
 * container and the SwipeRefreshLayout) by looking up their ids in the source view, and nulls them
 * again in unbind. Each lookup is required and typed, so a missing id or a view of another class
 * fails at bind time rather than on later use.
 */
package com.galtaza.demo2.fragments.deviceinner.event;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceInnerEventFragment_ViewBinding implements Unbinder {
  private DeviceInnerEventFragment target;

  @UiThread
  public DeviceInnerEventFragment_ViewBinding(DeviceInnerEventFragment target, View source) {
    this.target = target;

    target.mTimelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_timeline_device_inner, "field 'mTimelineRecyclerView'", RecyclerView.class);
    target.mTimeLineContainer = Utils.findRequiredViewAsType(source, R.id.timelineDeviceContainer, "field 'mTimeLineContainer'", ViewGroup.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_device_event_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInnerEventFragment target = this.target;
    // A binding can be cleared only once: target is nulled on the next line, so a second unbind
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimelineRecyclerView = null;
    target.mTimeLineContainer = null;
    target.mSwipeRefreshLayout = null;
  }
}
