/*
 * Fills an ItemViewHolder's three view fields with views found inside its row by resource ID, and
 * clears them again on unbind. Each lookup throws if its view is missing or has the wrong type, so
 * the row layout must contain all three IDs.
 */
package com.galtaza.demo2.dialogs;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SingleChoiceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SingleChoiceAdapter.ItemViewHolder target;

  @UiThread
  public SingleChoiceAdapter$ItemViewHolder_ViewBinding(SingleChoiceAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mItemTitleTextView = Utils.findRequiredViewAsType(source, R.id.tvItemTitle, "field 'mItemTitleTextView'", TextView.class);
    target.mRadioButton = Utils.findRequiredViewAsType(source, R.id.radioItem, "field 'mRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleChoiceAdapter.ItemViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mItemTitleTextView = null;
    target.mRadioButton = null;
  }
}
