/*
 * Binds and unbinds the view fields of an UpdateDisplayNameDialogFragment. The constructor finds
 * the required view with id text_input inside source and stores it as an EditText in
 * mTextNewDisplayName; unbind clears that field and the stored target.
 */
package com.m800.main;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class UpdateDisplayNameDialogFragment_ViewBinding implements Unbinder {
  private UpdateDisplayNameDialogFragment target;

  @UiThread
  public UpdateDisplayNameDialogFragment_ViewBinding(UpdateDisplayNameDialogFragment target,
      View source) {
    this.target = target;

    target.mTextNewDisplayName = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mTextNewDisplayName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDisplayNameDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextNewDisplayName = null;
  }
}
