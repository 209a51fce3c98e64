/*
 * Connects a ShowcaseCleaningFragment to its inflated layout. The constructor looks up the pager
 * and its circle indicator by id and stores them in the fragment's fields, and unbind later clears
 * them. The constructor must run first, and unbind may run only once.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

public class ShowcaseCleaningFragment_ViewBinding implements Unbinder {
  private ShowcaseCleaningFragment target;

  @UiThread
  public ShowcaseCleaningFragment_ViewBinding(ShowcaseCleaningFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_tutorial, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseCleaningFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
