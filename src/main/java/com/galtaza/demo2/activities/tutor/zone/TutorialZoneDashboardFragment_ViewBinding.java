/*
 * Connects the tutorial dashboard fragment to its inflated layout. The constructor fills each view
 * field from the source tree and routes clicks on the bottom action to onSkipTutorialClick; unbind
 * undoes this once.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialZoneDashboardFragment_ViewBinding implements Unbinder {
  private TutorialZoneDashboardFragment target;

  private View bottomActionView;

  @UiThread
  public TutorialZoneDashboardFragment_ViewBinding(final TutorialZoneDashboardFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source; the quoted text names the field or
    // method in that error.
    target.mHelpCoverView = Utils.findRequiredView(source, R.id.layout_help, "field 'mHelpCoverView'");
    target.mRefreshCoverView = Utils.findRequiredView(source, R.id.layout_refresh, "field 'mRefreshCoverView'");
    target.mHelpHintArrow = Utils.findRequiredView(source, R.id.layout_help_arrow, "field 'mHelpHintArrow'");
    // The typed lookup also casts to TextView, failing if the view is some other class.
    target.mHelpHintText = Utils.findRequiredViewAsType(source, R.id.text_help_hint, "field 'mHelpHintText'", TextView.class);
    target.mRefreshHintArrow = Utils.findRequiredView(source, R.id.layout_refresh_arrow, "field 'mRefreshHintArrow'");
    target.mRefreshHintText = Utils.findRequiredViewAsType(source, R.id.text_refresh_hint, "field 'mRefreshHintText'", TextView.class);
    target.mUpdateZoneCoverView = Utils.findRequiredView(source, R.id.layout_update_zone, "field 'mUpdateZoneCoverView'");
    target.mAddZoneCoverView = Utils.findRequiredView(source, R.id.layout_add_zone_cover, "field 'mAddZoneCoverView'");
    target.mAddZoneHintView = Utils.findRequiredView(source, R.id.layout_add_zone_hint, "field 'mAddZoneHintView'");
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    // Kept only so unbind can detach the listener later.
    bottomActionView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // posts one tutorial event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialZoneDashboardFragment target = this.target;
    // A second unbind fails fast because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpCoverView = null;
    target.mRefreshCoverView = null;
    target.mHelpHintArrow = null;
    target.mHelpHintText = null;
    target.mRefreshHintArrow = null;
    target.mRefreshHintText = null;
    target.mUpdateZoneCoverView = null;
    target.mAddZoneCoverView = null;
    target.mAddZoneHintView = null;

    // Removing the listener stops the view from holding the fragment after the binding is
    // released.
    bottomActionView.setOnClickListener(null);
    bottomActionView = null;
  }
}
