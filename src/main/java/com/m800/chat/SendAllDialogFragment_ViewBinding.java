/*
 * Finds the text input and send button in the dialog's layout and stores them in the fragment's
 * fields. unbind clears those fields again. findRequiredViewAsType throws if a view is missing or
 * has the wrong type.
 */
package com.m800.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SendAllDialogFragment_ViewBinding implements Unbinder {
  private SendAllDialogFragment target;

  @UiThread
  public SendAllDialogFragment_ViewBinding(SendAllDialogFragment target, View source) {
    this.target = target;

    target.mTextInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'mTextInput'", EditText.class);
    target.mButtonSendAll = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'mButtonSendAll'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendAllDialogFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextInput = null;
    target.mButtonSendAll = null;
  }
}
