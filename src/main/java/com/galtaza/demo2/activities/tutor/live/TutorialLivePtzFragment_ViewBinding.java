/*
 * Sets the PTZ fragment's top indicator field and sends taps on its got-it view to
 * onSkipTutorialClick, then undoes both on unbind.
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
 * Binds the PTZ page's top indicator bar and its got-it button. Either id missing from the layout
 * throws here.
 */
public class TutorialLivePtzFragment_ViewBinding implements Unbinder {
  private TutorialLivePtzFragment target;

  /**
   * The got-it view has no fragment field, so it is held here for unbind.
   */
  private View actionBottomView;

  @UiThread
  public TutorialLivePtzFragment_ViewBinding(final TutorialLivePtzFragment target, View source) {
    this.target = target;

    View view;
    target.mDummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'mDummyTopIndicatorBar'");
    view = Utils.findRequiredView(source, R.id.tutorial_got_it, "method 'onSkipTutorialClick'");
    actionBottomView = view;
    // Debounced so that a burst of taps produces a single onSkipTutorialClick.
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
    TutorialLivePtzFragment target = this.target;
    // Nulling target on the first unbind makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDummyTopIndicatorBar = null;

    // Removes the listener so that the view stops referencing the fragment.
    actionBottomView.setOnClickListener(null);
    actionBottomView = null;
  }
}
