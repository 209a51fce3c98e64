/*
 * Connects a TutorialAddNewZoneFragment to its inflated layout: the constructor finds each
 * required view under source, writes it into the fragment's fields, and hooks the bottom action
 * text to onSkipTutorialClick. unbind reverses all of it, and a second call fails.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialAddNewZoneFragment_ViewBinding implements Unbinder {
  private TutorialAddNewZoneFragment target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View viewSkipTutorial;

  @UiThread
  public TutorialAddNewZoneFragment_ViewBinding(final TutorialAddNewZoneFragment target, View source) {
    this.target = target;

    // Each lookup fails right away when its id is absent; the quoted text names the member in that
    // error.
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    target.mBannerHolderView = Utils.findRequiredView(source, R.id.layout_banner_holder, "field 'mBannerHolderView'");
    target.mResizeZoneView = Utils.findRequiredView(source, R.id.img_resize_zone, "field 'mResizeZoneView'");
    target.mAdjustZoneSizeImg = Utils.findRequiredView(source, R.id.img_adjust_zone_size, "field 'mAdjustZoneSizeImg'");
    target.mMoveZoneImg = Utils.findRequiredView(source, R.id.img_move_zone, "field 'mMoveZoneImg'");
    target.mDummyZoneItemView = Utils.findRequiredView(source, R.id.layout_zone_item_dummy, "field 'mDummyZoneItemView'");
    target.mDummyZoneNameText = Utils.findRequiredViewAsType(source, R.id.zone_name, "field 'mDummyZoneNameText'", TextView.class);
    target.mAddZoneDoneHintView = Utils.findRequiredView(source, R.id.layout_save_zone_done_hint, "field 'mAddZoneDoneHintView'");
    viewSkipTutorial = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    // Debouncing drops rapid repeat taps, so one press leads to one onSkipTutorialClick.
    viewSkipTutorial.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialAddNewZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the check above.
    this.target = null;

    target.mDummyTopIndicatorBar = null;
    target.mBannerHolderView = null;
    target.mResizeZoneView = null;
    target.mAdjustZoneSizeImg = null;
    target.mMoveZoneImg = null;
    target.mDummyZoneItemView = null;
    target.mDummyZoneNameText = null;
    target.mAddZoneDoneHintView = null;

    // The listener is removed so the view no longer holds the fragment through the anonymous
    // class.
    viewSkipTutorial.setOnClickListener(null);
    viewSkipTutorial = null;
  }
}
