package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

/**
 * Binds page six's bottom action to onSkipTutorialClick. Repeated taps are debounced.
 */
public class TutorialCleaningSixFragment_ViewBinding implements Unbinder {
  private TutorialCleaningSixFragment target;

  private View skipButton;

  @UiThread
  public TutorialCleaningSixFragment_ViewBinding(TutorialCleaningSixFragment target,
      View source) {
    this.target = target;

    // A missing text_action_bottom in the page six layout fails here with an exception.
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
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaches the click listener so the view stops referencing the fragment.
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
