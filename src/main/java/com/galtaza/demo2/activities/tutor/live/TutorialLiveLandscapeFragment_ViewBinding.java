/*
 * Keeps the fragment and the clicked view from construction until unbind, so unbind can detach the
 * listener it installed.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Wires the landscape tutorial's got-it button to onSkipTutorialClick. A missing
 * tutorial_got_it throws during construction.
 */
public class TutorialLiveLandscapeFragment_ViewBinding implements Unbinder {
  private TutorialLiveLandscapeFragment target;

  /**
   * Kept only so unbind can remove the click listener, because the fragment has no field for this
   * view.
   */
  private View actionBottomView;

  @UiThread
  public TutorialLiveLandscapeFragment_ViewBinding(final TutorialLiveLandscapeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tutorial_got_it, "method 'onSkipTutorialClick'");
    actionBottomView = view;
    // The debouncing listener drops clicks that follow one another too quickly, so one tap fires
    // the skip handler once.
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
    TutorialLiveLandscapeFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    actionBottomView.setOnClickListener(null);
    actionBottomView = null;
  }
}
