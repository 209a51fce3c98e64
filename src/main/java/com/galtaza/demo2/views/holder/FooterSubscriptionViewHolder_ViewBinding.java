/*
 * Finds the footer's back-to-top and upgrade views by id for FooterSubscriptionViewHolder and
 * throws if either is missing. Unbind nulls both and fails if called a second time.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class FooterSubscriptionViewHolder_ViewBinding implements Unbinder {
  private FooterSubscriptionViewHolder target;

  @UiThread
  public FooterSubscriptionViewHolder_ViewBinding(FooterSubscriptionViewHolder target, View source) {
    this.target = target;

    // Plain View lookups, so any view type at these ids is accepted.
    target.mBackToTopView = Utils.findRequiredView(source, R.id.layout_back_to_top, "field 'mBackToTopView'");
    target.mUpgradeView = Utils.findRequiredView(source, R.id.layout_upgrade, "field 'mUpgradeView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterSubscriptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackToTopView = null;
    target.mUpgradeView = null;
  }
}
