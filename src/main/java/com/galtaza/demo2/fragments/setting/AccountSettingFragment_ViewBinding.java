/*
 * Connects AccountSettingFragment's annotated fields and click methods to views in the inflated
 * layout, and undoes the connection on unbind. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the target. Three views also get debounced click
 * listeners that call the fragment's handlers: the version label, the home icon and the
 * empty-state logout. Those three views are kept in fields so unbind can remove their listeners,
 * and unbind works only once.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AccountSettingFragment_ViewBinding implements Unbinder {
  private AccountSettingFragment target;

  private View appVersionView;

  private View homeView;

  private View logoutView;

  @UiThread
  public AccountSettingFragment_ViewBinding(final AccountSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description string names
    // the field in that error.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mMainViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.setting_item_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mUsernameTxt = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mUsernameTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_app_version, "field 'mAppVersionText' and method 'onAppVersionClick'");
    target.mAppVersionText = Utils.castView(view, R.id.text_app_version, "field 'mAppVersionText'", TextView.class);
    appVersionView = view;
    // The debounced listener drops a second click that arrives before the main thread re-enables
    // it, so very rapid taps on the version label can count as one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppVersionClick();
      }
    });
    target.mAccSettingImg = Utils.findRequiredViewAsType(source, R.id.account_setting_img, "field 'mAccSettingImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.account_setting_home, "field 'mAccSettingHome' and method 'onHomeClick'");
    target.mAccSettingHome = Utils.castView(view, R.id.account_setting_home, "field 'mAccSettingHome'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    target.mLogoutImg = Utils.findRequiredViewAsType(source, R.id.logout_img, "field 'mLogoutImg'", ImageView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // This view has no field; it is looked up only to attach the logout handler.
    view = Utils.findRequiredView(source, R.id.empty_user_info_logout, "method 'onEmptyUserInfoLogoutClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmptyUserInfoLogoutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingFragment target = this.target;
    // Because target is cleared first, a repeated unbind throws instead of nulling the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mMainViewSwitcher = null;
    target.mRecyclerView = null;
    target.mUsernameTxt = null;
    target.mAppVersionText = null;
    target.mAccSettingImg = null;
    target.mAccSettingHome = null;
    target.mLogoutImg = null;
    target.mDivider = null;

    // Listeners are removed so the detached views no longer call into the fragment.
    appVersionView.setOnClickListener(null);
    appVersionView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
