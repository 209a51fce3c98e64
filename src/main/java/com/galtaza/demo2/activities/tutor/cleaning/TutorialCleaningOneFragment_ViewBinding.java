/*
 * Hooks a TutorialCleaningOneFragment's bottom action view to onSkipTutorialClick through a
 * debouncing listener, then detaches it in unbind.
 */
package com.galtaza.demo2.activities.tutor.cleaning;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialCleaningOneFragment_ViewBinding implements Unbinder {
  private TutorialCleaningOneFragment target;

  private View skipButton;

  @UiThread
  public TutorialCleaningOneFragment_ViewBinding(TutorialCleaningOneFragment target, View source) {
    this.target = target;

    // The lookup throws if the layout lacks text_action_bottom, and the message names the click
    // method.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener matters because it captured the fragment directly; nulling target
    // alone would not stop clicks.
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
