/*
 * Connects a FeedbackOptViewHolder to its item views: the constructor finds each required view in
 * the source by id and assigns it to the matching holder field, and unbind clears those fields
 * again.
 */
package com.galtaza.demo2.fragments.feedback;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class FeedbackOptAdapter$FeedbackOptViewHolder_ViewBinding implements Unbinder {
  private FeedbackOptAdapter.FeedbackOptViewHolder target;

  @UiThread
  public FeedbackOptAdapter$FeedbackOptViewHolder_ViewBinding(
      FeedbackOptAdapter.FeedbackOptViewHolder target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tvItemTitle, "field 'titleTextView'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioItem, "field 'radioButton'", RadioButton.class);
    // Plain View lookups with no cast, since the holder declares these two fields as View.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.forwardIcon = Utils.findRequiredView(source, R.id.ic_forward, "field 'forwardIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackOptAdapter.FeedbackOptViewHolder target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.radioButton = null;
    target.container = null;
    target.forwardIcon = null;
  }
}
