/*
 * Binds the skip action of a TutorialCleaningSevenFragment. The constructor finds
 * text_action_bottom and sets a click listener that calls onSkipTutorialClick, and unbind removes
 * it.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialCleaningSevenFragment_ViewBinding implements Unbinder {
  private TutorialCleaningSevenFragment target;

  private View skipButton;

  @UiThread
  public TutorialCleaningSevenFragment_ViewBinding(TutorialCleaningSevenFragment target,
      View source) {
    this.target = target;

    skipButton = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    // ButterKnife's debouncing listener ignores repeat taps that arrive before the previous
    // click's re-enable has run on the main thread.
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
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
