/*
 * Connects clicks on the bottom action text to onSkipTutorialClick through a debouncing listener,
 * and detaches that listener on unbind. The view is kept in a field so unbind can clear its
 * listener.
 */
package com.galtaza.demo2.activities.tutor.ap;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialButtonAPFragment_ViewBinding implements Unbinder {
  private TutorialButtonAPFragment target;

  private View viewTextActionBottom;

  @UiThread
  public TutorialButtonAPFragment_ViewBinding(final TutorialButtonAPFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "method 'onSkipTutorialClick'");
    viewTextActionBottom = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a rapid double tap
    // reaches onSkipTutorialClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipTutorialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewTextActionBottom.setOnClickListener(null);
    viewTextActionBottom = null;
  }
}
