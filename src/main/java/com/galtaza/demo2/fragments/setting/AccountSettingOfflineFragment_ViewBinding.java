/*
 * Connects the settings fragment's annotated fields and click handlers to its layout. The
 * constructor finds each required view by id, casts it to the field's type, assigns it to the
 * fragment, and attaches debouncing click listeners that call the fragment's handler methods. It
 * keeps the clickable views so that unbind can remove their listeners. unbind then nulls the
 * fragment's fields and the kept views.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AccountSettingOfflineFragment_ViewBinding implements Unbinder {
    private AccountSettingOfflineFragment target;

    private View appVersionView;
    private View emptyUserInfoLogoutView;
    private View homeView;

    @UiThread
    public AccountSettingOfflineFragment_ViewBinding(final AccountSettingOfflineFragment target, View source) {
        this.target = target;

        View view;
        target.mMainViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mMainViewSwitcher'", ViewSwitcher.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.setting_item_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.mUsernameTxt = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mUsernameTxt'", TextView.class);
        // The version text is both a bound field and a click target, so one lookup serves both and
        // the cast reuses the view found here.
        view = Utils.findRequiredView(source, R.id.text_app_version, "field 'mAppVersionText' and method 'onAppVersionClick'");
        target.mAppVersionText = Utils.castView(view, R.id.text_app_version, "field 'mAppVersionText'", TextView.class);
        appVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) { target.onAppVersionClick(); }
        });
        view = Utils.findRequiredView(source, R.id.empty_user_info_logout, "method 'onEmptyUserInfoLogoutClick'");
        emptyUserInfoLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) { target.onEmptyUserInfoLogoutClick(); }
        });
        view = Utils.findRequiredView(source, R.id.account_setting_home, "method 'onHomeClick'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) { target.onHomeClick(); }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSettingOfflineFragment target = this.target;
        // target is nulled below, so a second unbind call throws here instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mMainViewSwitcher = null;
        target.mRecyclerView = null;
        target.mUsernameTxt = null;
        target.mAppVersionText = null;
        // Removing the listener drops the reference to the fragment held by the anonymous click
        // listener.
        appVersionView.setOnClickListener(null);
        appVersionView = null;
        emptyUserInfoLogoutView.setOnClickListener(null);
        emptyUserInfoLogoutView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
