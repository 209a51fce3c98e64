/*
 * Wires the offline main screen's views into fields of MainOfflineActivity, hooks two click
 * handlers, and undoes all of it on unbind. The constructor looks up each view by id in the given
 * root, casting the typed ones. The clear-title and main-menu views are also kept in this object's
 * own fields, so unbind can detach their listeners after the activity fields are nulled. unbind
 * may run only once per binding.
 */
package com.galtaza.demo2.activities.main;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.SwitchableView;

public class MainOfflineActivity_ViewBinding implements Unbinder {
  private MainOfflineActivity target;

  private View titleClearView;

  private View mainMenuView;

  @UiThread
  public MainOfflineActivity_ViewBinding(MainOfflineActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainOfflineActivity_ViewBinding(final MainOfflineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the root; the quoted text names the field
    // in that error.
    target.mToolbarContainerView = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'mToolbarContainerView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.mGalleryToolbar = Utils.findRequiredView(source, R.id.toolbar_gallery, "field 'mGalleryToolbar'");
    target.mMainContainer = Utils.findRequiredView(source, R.id.container_main, "field 'mMainContainer'");
    target.mBottomTabContainer = Utils.findRequiredView(source, R.id.framelayout_tab_main_offline, "field 'mBottomTabContainer'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_title_main, "field 'mTitleTextView'", TextView.class);
    target.mTitleCancelTextView = Utils.findRequiredViewAsType(source, R.id.textview_title_cancel, "field 'mTitleCancelTextView'", TextView.class);
    // The shared local is needed because this view both fills a field and receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.textview_title_clear, "field 'mTitleClearTextView' and method 'onClearClicked'");
    target.mTitleClearTextView = Utils.castView(view, R.id.textview_title_clear, "field 'mTitleClearTextView'", TextView.class);
    // Kept here because unbind has to reach the view after target's field has been set to null.
    titleClearView = view;
    // The debouncing listener ignores further clicks until the main thread has finished with the
    // current one, so a double tap calls onClearClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_main, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.mainMenu, "field 'mMainMenu' and method 'onMainMenuClick'");
    target.mMainMenu = Utils.castView(view, R.id.mainMenu, "field 'mMainMenu'", SwitchableView.class);
    mainMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMainMenuClick();
      }
    });
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mTopIndicatorBar = Utils.findRequiredView(source, R.id.layout_main_top_indicator_bar, "field 'mTopIndicatorBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainOfflineActivity target = this.target;
    // target is nulled right after this check, so a second unbind call reaches the check with null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarContainerView = null;
    target.mToolbar = null;
    target.mGalleryToolbar = null;
    target.mMainContainer = null;
    target.mBottomTabContainer = null;
    target.mTitleTextView = null;
    target.mTitleCancelTextView = null;
    target.mTitleClearTextView = null;
    target.mProgressBar = null;
    target.mMainMenu = null;
    target.mDrawerLayout = null;
    target.mTopIndicatorBar = null;

    // Removing the listeners drops the anonymous classes that still refer to the activity through
    // the final target parameter.
    titleClearView.setOnClickListener(null);
    titleClearView = null;
    mainMenuView.setOnClickListener(null);
    mainMenuView = null;
  }
}
