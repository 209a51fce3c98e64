/*
 * Binds the fragment's tutorial ViewPager and CircleIndicator from the inflated root view into its
 * viewPager and indicator fields, and nulls them on unbind. There is no one-argument constructor,
 * so the caller supplies the root view.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

public class ShowcaseDashboardAPFragment_ViewBinding implements Unbinder {
  private ShowcaseDashboardAPFragment target;

  @UiThread
  public ShowcaseDashboardAPFragment_ViewBinding(ShowcaseDashboardAPFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_tutorial, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseDashboardAPFragment target = this.target;
    // Calling unbind twice throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
