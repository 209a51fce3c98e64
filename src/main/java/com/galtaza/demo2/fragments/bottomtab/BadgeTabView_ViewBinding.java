/*
 * Binds a BadgeTabView's badge image and count text from a source view into its fields, and
 * unbind() nulls them again. Unbinding works only once per binding, because a second call finds
 * the stored target already cleared and throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.bottomtab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class BadgeTabView_ViewBinding implements Unbinder {
  private BadgeTabView target;

  @UiThread
  public BadgeTabView_ViewBinding(BadgeTabView target) {
    // BadgeTabView must itself be a View here, so it searches its own children for the two badge
    // views.
    this(target, target);
  }

  @UiThread
  public BadgeTabView_ViewBinding(BadgeTabView target, View source) {
    this.target = target;

    target.mBadgeImg = Utils.findRequiredViewAsType(source, R.id.img_badge_icon, "field 'mBadgeImg'", ImageView.class);
    target.mBadgeNumberText = Utils.findRequiredViewAsType(source, R.id.text_badge_count, "field 'mBadgeNumberText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeTabView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBadgeImg = null;
    target.mBadgeNumberText = null;
  }
}
