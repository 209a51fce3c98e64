/*
 * Fills the three TextView fields of a MainEventDateViewHolder from the ids tvDate, tvDateOfWeek
 * and tvToday under the source view. Any missing id, or a view that is not a TextView, makes the
 * constructor fail. Unbind nulls all three.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class MainEventDateViewHolder_ViewBinding implements Unbinder {
  private MainEventDateViewHolder target;

  @UiThread
  public MainEventDateViewHolder_ViewBinding(MainEventDateViewHolder target, View source) {
    this.target = target;

    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mDateTextView'", TextView.class);
    target.mDateOfWeekTextView = Utils.findRequiredViewAsType(source, R.id.tvDateOfWeek, "field 'mDateOfWeekTextView'", TextView.class);
    target.tvToday = Utils.findRequiredViewAsType(source, R.id.tvToday, "field 'tvToday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainEventDateViewHolder target = this.target;
    // Throws on a second unbind, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;
    target.mDateOfWeekTextView = null;
    target.tvToday = null;
  }
}
