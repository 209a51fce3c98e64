/*
 * Binds the device status tutorial fragment to its layout. The constructor resolves the indicator
 * bar and the status circle view, and sends debounced clicks on the bottom action to
 * onSkipTutorialClick. unbind can be called once; it clears both fields and the listener.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.DeviceStatusCircleView;

public class TutorialDeviceStatusFragment_ViewBinding implements Unbinder {
  private TutorialDeviceStatusFragment target;

  private View skipTutorialView;

  @UiThread
  public TutorialDeviceStatusFragment_ViewBinding(final TutorialDeviceStatusFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    // Throws if the view under this id isn't a DeviceStatusCircleView.
    target.mDeviceStatusView = Utils.findRequiredViewAsType(source, R.id.layout_dev_status, "field 'mDeviceStatusView'", DeviceStatusCircleView.class);
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    skipTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialDeviceStatusFragment target = this.target;
    // A second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyTopIndicatorBar = null;
    target.mDeviceStatusView = null;

    // Detached so clicks after unbind don't reach a fragment whose fields are null.
    skipTutorialView.setOnClickListener(null);
    skipTutorialView = null;
  }
}
