/*
 * Binds the showcase fragment's tutorial pager and its circle page indicator from an inflated
 * view, and clears both fields again on unbind. If either id is missing from the layout,
 * construction throws and names the field in the message.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

import me.relex.circleindicator.CircleIndicator;

public class ShowcaseLiveFragment_ViewBinding implements Unbinder {
  private ShowcaseLiveFragment target;

  @UiThread
  public ShowcaseLiveFragment_ViewBinding(ShowcaseLiveFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_tutorial, "field 'viewPager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowcaseLiveFragment target = this.target;
    // Nulling target before the fields are cleared makes a second unbind throw rather than quietly
    // run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicator = null;
  }
}
