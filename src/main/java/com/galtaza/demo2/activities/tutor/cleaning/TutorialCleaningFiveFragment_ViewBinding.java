/*
 * Attaches a debouncing click listener to the text_action_bottom view of a
 * TutorialCleaningFiveFragment and removes it in unbind.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialCleaningFiveFragment_ViewBinding implements Unbinder {
  private TutorialCleaningFiveFragment target;

  private View skipButton;

  @UiThread
  public TutorialCleaningFiveFragment_ViewBinding(TutorialCleaningFiveFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws with this description if the layout has no such view.
    skipButton = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    skipButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener keeps the fragment reachable through its captured parameter, so it must be
    // removed.
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
