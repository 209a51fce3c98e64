/*
 * Uses ButterKnife to bind MainActivity's view fields to the views in its window and to wire click
 * handlers. The constructor looks up each required view by id, casts it to the field's type and
 * stores it in the activity. For clickable views it also installs a debouncing listener that calls
 * the matching activity method, and keeps that view in a member of this class. unbind must be
 * called once, later, to null the activity's fields and remove those listeners; a second call
 * throws.
 */
package com.galtaza.demo2.activities.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Views that carry click listeners are held here so unbind can remove the listeners. Each one is
   * the same object stored in the matching activity field, where such a field exists.
   */
  private View titleCancelView;

  private View titleClearView;

  private View mainMenuView;

  private View upgradeOkButtonView;

  private View grantAccessSettingView;

  private View previewSettingView;

  private View twoFactorButtonView;

  private View closeUpgradeView;

  private View closeDashboardTipsView;

  private View closeTwoFactorTipsView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so each id is searched in the whole window. The
    // content view must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each findRequiredView call throws if the id is missing from source, naming the field or
    // method in the message. A layout change that drops an id therefore fails here at bind time,
    // not later as a null field.
    target.mToolbarContainerView = Utils.findRequiredView(source, R.id.layout_toolbar, "field 'mToolbarContainerView'");
    // findRequiredViewAsType also checks the view's class and throws on a mismatch; plain View
    // fields skip that check.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'mToolbar'", Toolbar.class);
    target.mGalleryToolbar = Utils.findRequiredView(source, R.id.toolbar_gallery, "field 'mGalleryToolbar'");
    target.mGalleryToolbarTitleText = Utils.findRequiredViewAsType(source, R.id.text_title_main, "field 'mGalleryToolbarTitleText'", TextView.class);
    target.mGalleryToolbarCancelText = Utils.findRequiredViewAsType(source, R.id.text_action_cancel, "field 'mGalleryToolbarCancelText'", TextView.class);
    target.mGalleryToolbarSelectText = Utils.findRequiredViewAsType(source, R.id.text_action_select, "field 'mGalleryToolbarSelectText'", TextView.class);
    target.mGalleryToolbarSelectAllText = Utils.findRequiredViewAsType(source, R.id.text_action_select_all, "field 'mGalleryToolbarSelectAllText'", TextView.class);
    target.mGalleryToolbarDeselectAllText = Utils.findRequiredViewAsType(source, R.id.text_action_deselect_all, "field 'mGalleryToolbarDeselectAllText'", TextView.class);
    target.mMainContainer = Utils.findRequiredView(source, R.id.container_main, "field 'mMainContainer'");
    target.mBottomTabContainer = Utils.findRequiredView(source, R.id.framelayout_tab_main, "field 'mBottomTabContainer'");
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.textview_title_main, "field 'mTitleTextView'", TextView.class);
    // This local is reused for each clickable view. The view is looked up, cast into the activity
    // field, kept in a member for unbind, and then given its listener.
    View view;
    // The description names both the field and the click method, so the error for a missing view
    // points to both.
    view = Utils.findRequiredView(source, R.id.textview_title_cancel, "field 'mTitleCancelTextView' and method 'onMainMenuCancelClick'");
    target.mTitleCancelTextView = Utils.castView(view, R.id.textview_title_cancel, "field 'mTitleCancelTextView'", TextView.class);
    titleCancelView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainMenuCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_title_clear, "field 'mTitleClearTextView' and method 'onClearClicked'");
    target.mTitleClearTextView = Utils.castView(view, R.id.textview_title_clear, "field 'mTitleClearTextView'", TextView.class);
    titleClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_main, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.mainMenu, "field 'mMainMenu' and method 'onMainMenuClick'");
    // The element with id mainMenu must be a SwitchableView, or castView throws.
    target.mMainMenu = Utils.castView(view, R.id.mainMenu, "field 'mMainMenu'", SwitchableView.class);
    mainMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainMenuClick();
      }
    });
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mTopIndicatorBar = Utils.findRequiredView(source, R.id.layout_main_top_indicator_bar, "field 'mTopIndicatorBar'");
    target.mTopIndicatorBarLine = Utils.findRequiredView(source, R.id.top_indicator_bar_view, "field 'mTopIndicatorBarLine'");
    target.mUpgradeSubscriptionView = Utils.findRequiredView(source, R.id.dialog_upgrade, "field 'mUpgradeSubscriptionView'");
    // The first view with id btn_ok found under the decor view is bound, so the id must be unique
    // within the window for this to reach the intended button.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mUpgradeSubscripionOkButton' and method 'onUpgradeSubscriptionOkClick'");
    target.mUpgradeSubscripionOkButton = Utils.castView(view, R.id.btn_ok, "field 'mUpgradeSubscripionOkButton'", Button.class);
    upgradeOkButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeSubscriptionOkClick();
      }
    });
    target.mAdditionalTipsView = Utils.findRequiredView(source, R.id.layout_dashboard_additional_tips, "field 'mAdditionalTipsView'");
    target.mDashboardTipsDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_dashboard_tips, "field 'mDashboardTipsDontShowAgainCb'", CheckBox.class);
    target.mGrantAccessTipText = Utils.findRequiredViewAsType(source, R.id.text_grant_access_tip, "field 'mGrantAccessTipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_grant_access_setting, "field 'mGrantAccessSettingButton' and method 'onGrantAccessSettingButtonClick'");
    target.mGrantAccessSettingButton = Utils.castView(view, R.id.button_grant_access_setting, "field 'mGrantAccessSettingButton'", Button.class);
    grantAccessSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGrantAccessSettingButtonClick();
      }
    });
    target.mPreviewTipText = Utils.findRequiredViewAsType(source, R.id.text_preview_tip, "field 'mPreviewTipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_preview_setting, "field 'mPreviewSettingButton' and method 'onPreviewSettingButtonClick'");
    target.mPreviewSettingButton = Utils.castView(view, R.id.button_preview_setting, "field 'mPreviewSettingButton'", Button.class);
    previewSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewSettingButtonClick();
      }
    });
    target.mImgHand = Utils.findRequiredViewAsType(source, R.id.img_device_hand, "field 'mImgHand'", ImageView.class);
    target.mTwoFactorAuthTipView = Utils.findRequiredView(source, R.id.layout_two_factor_auth_tips, "field 'mTwoFactorAuthTipView'");
    view = Utils.findRequiredView(source, R.id.button_2fa_setting, "field 'mTwoFactorBtn' and method 'onTwoFactorAuthTipButtonClick'");
    target.mTwoFactorBtn = Utils.castView(view, R.id.button_2fa_setting, "field 'mTwoFactorBtn'", Button.class);
    twoFactorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoFactorAuthTipButtonClick();
      }
    });
    target.mTwoFactorAuthTipText = Utils.findRequiredViewAsType(source, R.id.text_2fa_tip, "field 'mTwoFactorAuthTipText'", TextView.class);
    target.mTwoFactorAuthTipDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_2fa_tips, "field 'mTwoFactorAuthTipDontShowAgainCb'", CheckBox.class);
    target.mPictureInPictureTipView = Utils.findRequiredView(source, R.id.layout_picture_in_picture_tips, "field 'mPictureInPictureTipView'");
    target.mPictureInPictureTipDontShowAgainCb = Utils.findRequiredViewAsType(source, R.id.checkbox_pip_tips, "field 'mPictureInPictureTipDontShowAgainCb'", CheckBox.class);
    // The three close buttons have no activity field; only their listeners are bound, and their
    // views are kept here just so unbind can reach them.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseUpgradeSubscription'");
    closeUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseUpgradeSubscription();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_dashboard_additional_tips, "method 'onCloseDashboardAdditionalTipsClick'");
    closeDashboardTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDashboardAdditionalTipsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_2fa_tips, "method 'onCloseTwoFactorAuthTipsClick'");
    closeTwoFactorTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseTwoFactorAuthTipsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared before anything else, so this check catches every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views; code that reads them
    // after unbind gets null.
    target.mToolbarContainerView = null;
    target.mToolbar = null;
    target.mGalleryToolbar = null;
    target.mGalleryToolbarTitleText = null;
    target.mGalleryToolbarCancelText = null;
    target.mGalleryToolbarSelectText = null;
    target.mGalleryToolbarSelectAllText = null;
    target.mGalleryToolbarDeselectAllText = null;
    target.mMainContainer = null;
    target.mBottomTabContainer = null;
    target.mTitleTextView = null;
    target.mTitleCancelTextView = null;
    target.mTitleClearTextView = null;
    target.mProgressBar = null;
    target.mMainMenu = null;
    target.mDrawerLayout = null;
    target.mTopIndicatorBar = null;
    target.mTopIndicatorBarLine = null;
    target.mUpgradeSubscriptionView = null;
    target.mUpgradeSubscripionOkButton = null;
    target.mAdditionalTipsView = null;
    target.mDashboardTipsDontShowAgainCb = null;
    target.mGrantAccessTipText = null;
    target.mGrantAccessSettingButton = null;
    target.mPreviewTipText = null;
    target.mPreviewSettingButton = null;
    target.mImgHand = null;
    target.mTwoFactorAuthTipView = null;
    target.mTwoFactorBtn = null;
    target.mTwoFactorAuthTipText = null;
    target.mTwoFactorAuthTipDontShowAgainCb = null;
    target.mPictureInPictureTipView = null;
    target.mPictureInPictureTipDontShowAgainCb = null;

    // Each anonymous listener captures the activity, so removing them stops a view that outlives
    // the activity from keeping it reachable.
    titleCancelView.setOnClickListener(null);
    titleCancelView = null;
    titleClearView.setOnClickListener(null);
    titleClearView = null;
    mainMenuView.setOnClickListener(null);
    mainMenuView = null;
    upgradeOkButtonView.setOnClickListener(null);
    upgradeOkButtonView = null;
    grantAccessSettingView.setOnClickListener(null);
    grantAccessSettingView = null;
    previewSettingView.setOnClickListener(null);
    previewSettingView = null;
    twoFactorButtonView.setOnClickListener(null);
    twoFactorButtonView = null;
    closeUpgradeView.setOnClickListener(null);
    closeUpgradeView = null;
    closeDashboardTipsView.setOnClickListener(null);
    closeDashboardTipsView = null;
    closeTwoFactorTipsView.setOnClickListener(null);
    closeTwoFactorTipsView = null;
  }
}
