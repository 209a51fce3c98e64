/*
 * Looks up the bottom TabLayout in a fragment's inflated view and stores it in
 * BottomTabFragment.mTabLayout. unbind() clears that field and the stored target, so a repeated
 * unbind throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.google.android.material.tabs.TabLayout;

public class BottomTabFragment_ViewBinding implements Unbinder {
  private BottomTabFragment target;

  @UiThread
  public BottomTabFragment_ViewBinding(BottomTabFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_bottom, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the field lets the null check above catch any later repeat call.
    this.target = null;

    target.mTabLayout = null;
  }
}
