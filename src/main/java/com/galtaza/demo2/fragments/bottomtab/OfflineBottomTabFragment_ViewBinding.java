/*
 * Finds the bottom TabLayout by id in the source view and stores it in
 * OfflineBottomTabFragment.mTabLayout. unbind() nulls that field and the stored target, so calling
 * unbind a second time throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.google.android.material.tabs.TabLayout;

public class OfflineBottomTabFragment_ViewBinding implements Unbinder {
  private OfflineBottomTabFragment target;

  @UiThread
  public OfflineBottomTabFragment_ViewBinding(OfflineBottomTabFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_bottom, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineBottomTabFragment target = this.target;
    // Throws rather than quietly ignoring a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
  }
}
