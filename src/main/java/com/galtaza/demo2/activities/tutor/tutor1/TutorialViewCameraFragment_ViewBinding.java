/*
 * Connects a TutorialViewCameraFragment to its inflated view tree. The constructor fills each of
 * the fragment's bound fields by id and hooks the bottom action text to onSkipTutorialClick.
 * unbind then nulls those fields and removes the listener, and must not be called twice.
 */
package com.galtaza.demo2.activities.tutor.tutor1;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialViewCameraFragment_ViewBinding implements Unbinder {
  private TutorialViewCameraFragment target;

  /**
   * Holds the clicked view so that unbind can detach its listener later.
   */
  private View viewActionBottom;

  @UiThread
  public TutorialViewCameraFragment_ViewBinding(final TutorialViewCameraFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    target.mBannerHolderView = Utils.findRequiredView(source, R.id.layout_banner_holder, "field 'mBannerHolderView'");
    target.mSelectCameraBoxView = Utils.findRequiredView(source, R.id.layout_view_camera_hint, "field 'mSelectCameraBoxView'");
    // The typed lookup also checks the view's class, so an id that maps to a non-ImageView throws
    // here.
    target.mSelectCameraBoxImg = Utils.findRequiredViewAsType(source, R.id.img_select_camera_box, "field 'mSelectCameraBoxImg'", ImageView.class);
    target.mPressForLiveViewText = Utils.findRequiredViewAsType(source, R.id.text_press_for_live_view, "field 'mPressForLiveViewText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    viewActionBottom = view;
    // A debouncing listener, so a quick repeated tap does not call onSkipTutorialClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialViewCameraFragment target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyTopIndicatorBar = null;
    target.mBannerHolderView = null;
    target.mSelectCameraBoxView = null;
    target.mSelectCameraBoxImg = null;
    target.mPressForLiveViewText = null;

    viewActionBottom.setOnClickListener(null);
    viewActionBottom = null;
  }
}
