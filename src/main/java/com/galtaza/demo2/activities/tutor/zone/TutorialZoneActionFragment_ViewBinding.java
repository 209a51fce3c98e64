/*
 * Connects a TutorialZoneActionFragment to its inflated layout: the constructor looks up the
 * banner, the dummy zone row, its edit and delete buttons and their hint images and texts, stores
 * each in the fragment, and routes taps on the bottom action text to onSkipTutorialClick. unbind
 * nulls every field and removes the listener, and it can run only once.
 */
package com.galtaza.demo2.activities.tutor.zone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialZoneActionFragment_ViewBinding implements Unbinder {
  private TutorialZoneActionFragment target;

  /**
   * Held only so unbind can remove the listener set on it.
   */
  private View viewSkipTutorial;

  @UiThread
  public TutorialZoneActionFragment_ViewBinding(final TutorialZoneActionFragment target,
                                                View source) {
    this.target = target;

    // A missing id fails at once; the quoted text names the member in that error.
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    target.mBannerHolderView = Utils.findRequiredView(source, R.id.layout_banner_holder, "field 'mBannerHolderView'");
    target.mDummyZoneView = Utils.findRequiredView(source, R.id.layout_zone_item_dummy, "field 'mDummyZoneView'");
    target.mDummyZoneNameText = Utils.findRequiredViewAsType(source, R.id.zone_name, "field 'mDummyZoneNameText'", TextView.class);
    // The typed lookups also fail when the view found is not the expected class, here ImageView.
    target.mDummyZoneEdit = Utils.findRequiredViewAsType(source, R.id.img_dummy_zone_edit_button, "field 'mDummyZoneEdit'", ImageView.class);
    target.mEditZoneHintImg = Utils.findRequiredViewAsType(source, R.id.img_edit_zone_hint, "field 'mEditZoneHintImg'", ImageView.class);
    target.mEditZoneHintText = Utils.findRequiredViewAsType(source, R.id.text_edit_zone_hint, "field 'mEditZoneHintText'", TextView.class);
    target.mDummyZoneDelete = Utils.findRequiredViewAsType(source, R.id.img_dummy_zone_delete_button, "field 'mDummyZoneDelete'", ImageView.class);
    target.mDeleteZoneHintImg = Utils.findRequiredViewAsType(source, R.id.img_delete_zone_hint, "field 'mDeleteZoneHintImg'", ImageView.class);
    target.mDeleteZoneHintText = Utils.findRequiredViewAsType(source, R.id.text_delete_zone_hint, "field 'mDeleteZoneHintText'", TextView.class);
    viewSkipTutorial = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    // Debouncing lets a quick burst of taps reach onSkipTutorialClick once, so one SkipTutorEvent
    // goes out.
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
    TutorialZoneActionFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyTopIndicatorBar = null;
    target.mBannerHolderView = null;
    target.mDummyZoneView = null;
    target.mDummyZoneNameText = null;
    target.mDummyZoneEdit = null;
    target.mEditZoneHintImg = null;
    target.mEditZoneHintText = null;
    target.mDummyZoneDelete = null;
    target.mDeleteZoneHintImg = null;
    target.mDeleteZoneHintText = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    viewSkipTutorial.setOnClickListener(null);
    viewSkipTutorial = null;
  }
}
