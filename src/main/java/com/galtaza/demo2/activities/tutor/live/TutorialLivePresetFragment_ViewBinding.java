/*
 * Fills the preset fragment's indicator field and its action listener at construction, and clears
 * them once on unbind.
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
 * Binds the preset page's top indicator bar and wires its bottom action to onSkipTutorialClick.
 * Construction throws if either id is absent.
 */
public class TutorialLivePresetFragment_ViewBinding implements Unbinder {
  private TutorialLivePresetFragment target;

  /**
   * Kept only so unbind can remove the listener from the bottom action view.
   */
  private View actionBottomView;

  @UiThread
  public TutorialLivePresetFragment_ViewBinding(final TutorialLivePresetFragment target, View source) {
    this.target = target;

    View view;
    target.dummyTopIndicatorBar = Utils.findRequiredView(source, R.id.dummy_top_indicator_bar, "field 'dummyTopIndicatorBar'");
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    actionBottomView = view;
    // Debouncing drops taps that follow too quickly, so one tap advances once.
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
    TutorialLivePresetFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dummyTopIndicatorBar = null;

    // Clearing the listener releases the anonymous class's reference to the fragment.
    actionBottomView.setOnClickListener(null);
    actionBottomView = null;
  }
}
