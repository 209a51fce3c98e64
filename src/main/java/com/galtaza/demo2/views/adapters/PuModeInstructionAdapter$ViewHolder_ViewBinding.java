/*
 * Finds the instruction text and the two image views inside one slide view and stores them in that
 * slide's holder, then nulls them on unbind. A second unbind throws, because the first call clears
 * the holder reference.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class PuModeInstructionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PuModeInstructionAdapter.ViewHolder holder;

  @UiThread
  public PuModeInstructionAdapter$ViewHolder_ViewBinding(PuModeInstructionAdapter.ViewHolder holder,
      View view) {
    this.holder = holder;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // error.
    holder.mInstructionText = Utils.findRequiredViewAsType(view, R.id.text_pu_mode_instruction, "field 'mInstructionText'", TextView.class);
    holder.mPu5InchesImg = Utils.findRequiredViewAsType(view, R.id.img_pu_5_inches, "field 'mPu5InchesImg'", ImageView.class);
    holder.mPu2InchesImg = Utils.findRequiredViewAsType(view, R.id.img_pu_2_inches, "field 'mPu2InchesImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PuModeInstructionAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mInstructionText = null;
    holder.mPu5InchesImg = null;
    holder.mPu2InchesImg = null;
  }
}
