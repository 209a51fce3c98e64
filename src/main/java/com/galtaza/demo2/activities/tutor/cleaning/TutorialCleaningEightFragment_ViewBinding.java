/*
 * Wires the skip action in a TutorialCleaningEightFragment's layout to the fragment's
 * onSkipTutorialClick, and undoes that wiring once in unbind.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialCleaningEightFragment_ViewBinding implements Unbinder {
  private TutorialCleaningEightFragment target;

  private View skipButton;

  @UiThread
  public TutorialCleaningEightFragment_ViewBinding(TutorialCleaningEightFragment target,
      View source) {
    this.target = target;

    skipButton = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    // The debouncing listener drops rapid repeat taps, so a double tap normally reaches the
    // fragment once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener holds the fragment through the constructor parameter, not the field. Removing
    // the listener is what stops clicks from reaching an unbound fragment.
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
