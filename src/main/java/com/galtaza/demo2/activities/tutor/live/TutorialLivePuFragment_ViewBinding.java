/*
 * Binds the tip page's bottom action text to mActionText and sends its taps to
 * onSkipTutorialClick, and clears both on unbind.
 */
package com.galtaza.demo2.activities.tutor.live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TutorialLivePuFragment_ViewBinding implements Unbinder {
  private TutorialLivePuFragment target;

  private View actionBottomView;

  @UiThread
  public TutorialLivePuFragment_ViewBinding(final TutorialLivePuFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both in any
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.text_action_bottom, "field 'mActionText' and method 'onSkipTutorialClick'");
    // castView throws if the view under this id is not a TextView.
    target.mActionText = Utils.castView(view, R.id.text_action_bottom, "field 'mActionText'", TextView.class);
    actionBottomView = view;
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
    TutorialLivePuFragment target = this.target;
    // A repeat unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionText = null;

    // Detaching the listener ends its hold on the fragment.
    actionBottomView.setOnClickListener(null);
    actionBottomView = null;
  }
}
