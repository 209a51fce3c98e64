/*
 * Binds the five views of FeedbackFragment by id from the inflated layout, casting each to its
 * type, and nulls them again on unbind. The constructor fails if a required view is absent.
 */
package com.galtaza.demo2.fragments.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  @UiThread
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field label is used in that error message.
    target.mIssueListView = Utils.findRequiredViewAsType(source, R.id.list_issue, "field 'mIssueListView'", RecyclerView.class);
    target.mWhenListView = Utils.findRequiredViewAsType(source, R.id.list_when, "field 'mWhenListView'", RecyclerView.class);
    target.mWhichListView = Utils.findRequiredViewAsType(source, R.id.list_which, "field 'mWhichListView'", RecyclerView.class);
    target.mDescriptionEdittext = Utils.findRequiredViewAsType(source, R.id.edittext_description, "field 'mDescriptionEdittext'", EditText.class);
    target.mWhichDevText = Utils.findRequiredViewAsType(source, R.id.text_which_device, "field 'mWhichDevText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackFragment target = this.target;
    // The target reference is cleared before the fields, so a second unbind call throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIssueListView = null;
    target.mWhenListView = null;
    target.mWhichListView = null;
    target.mDescriptionEdittext = null;
    target.mWhichDevText = null;
  }
}
