/*
 * Binds the live-menu page's five views to the fragment's fields and sends clicks on the bottom
 * action text to onSkipTutorialClick, and unbind reverses both. Every id is required, so a layout
 * missing any of them throws during construction, with the field or method named in the message.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialLiveMenuFragment_ViewBinding implements Unbinder {
  private TutorialLiveMenuFragment target;

  /**
   * The bottom action has no field on the fragment, so its view is kept here for unbind to detach
   * the listener.
   */
  private View actionBottomView;

  @UiThread
  public TutorialLiveMenuFragment_ViewBinding(final TutorialLiveMenuFragment target, View source) {
    this.target = target;

    View view;
    target.mDummyActionBar = Utils.findRequiredView(source, R.id.layout_dummy_action_bar, "field 'mDummyActionBar'");
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    target.mBannerHolderView = Utils.findRequiredView(source, R.id.layout_banner_holder, "field 'mBannerHolderView'");
    target.mLiveMenuView = Utils.findRequiredView(source, R.id.layout_live_menu_holder, "field 'mLiveMenuView'");
    target.mMenuConstraintLayout = Utils.findRequiredViewAsType(source, R.id.layout_live_menu_container, "field 'mMenuConstraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    actionBottomView = view;
    // Debounced so that rapid repeated taps call onSkipTutorialClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialLiveMenuFragment target = this.target;
    // Nulling target first makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyActionBar = null;
    target.mDummyTopIndicatorBar = null;
    target.mBannerHolderView = null;
    target.mLiveMenuView = null;
    target.mMenuConstraintLayout = null;

    // Removing the listener drops the view's reference to the fragment, which it held through the
    // anonymous class.
    actionBottomView.setOnClickListener(null);
    actionBottomView = null;
  }
}
