/*
 * Connects a MultipleChoicesAdapter row view to its holder fields and clears them again. Each
 * required lookup throws if the row layout lacks the id or the view has the wrong type. unbind may
 * run only once and fails with IllegalStateException on a second call.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class MultipleChoicesAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MultipleChoicesAdapter.ItemViewHolder target;

  @UiThread
  public MultipleChoicesAdapter$ItemViewHolder_ViewBinding(MultipleChoicesAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredView only checks that the id exists, so mContainer stays a plain View.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mItemTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvItemTitle, "field 'mItemTitleTextView'", TextView.class);
    target.mCheckboxButton = Utils.findRequiredViewAsType(source, R.id.checkItem, "field 'mCheckboxButton'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipleChoicesAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mItemTitleTextView = null;
    target.mCheckboxButton = null;
  }
}
