/*
 * Binds an AccountSettingGroupView's icon, title and right-hand icon fields to views inside the
 * given row view by id, and clears them again on unbind. Each lookup throws if the id is missing
 * or the view has the wrong type. unbind works only once, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AccountSettingGroupView_ViewBinding implements Unbinder {
  private AccountSettingGroupView target;

  @UiThread
  public AccountSettingGroupView_ViewBinding(AccountSettingGroupView target, View source) {
    this.target = target;

    // The row view itself is the search root, so the ids are resolved only within that row.
    View view = source;
    target.groupImg = Utils.findRequiredViewAsType(view, R.id.account_setting_img, "field 'groupImg'", ImageView.class);
    target.groupTitleText = Utils.findRequiredViewAsType(view, R.id.account_setting_title, "field 'groupTitleText'", TextView.class);
    target.groupRightImg = Utils.findRequiredViewAsType(view, R.id.account_setting_forward, "field 'groupRightImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingGroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupImg = null;
    target.groupTitleText = null;
    target.groupRightImg = null;
  }
}
