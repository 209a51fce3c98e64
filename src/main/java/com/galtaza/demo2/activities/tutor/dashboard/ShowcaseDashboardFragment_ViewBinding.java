package com.galtaza.demo2.activities.tutor.dashboard;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * Binds the pager and indicator of the dashboard showcase fragment; unbind clears both fields again.
 */
public class ShowcaseDashboardFragment_ViewBinding implements Unbinder {
  private ShowcaseDashboardFragment target;

  @UiThread
  public ShowcaseDashboardFragment_ViewBinding(ShowcaseDashboardFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has the wrong view type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_tutorial, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseDashboardFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
