/*
 * Looks up the edit text with id edittext_change_server_url in the source view tree and stores it
 * in the server-URL fragment's mEditText field; unbind later nulls that field.
 */
package com.galtaza.demo2.dialogs.changeurl;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangeServerUrlDialogFragment_ViewBinding implements Unbinder {
  private ChangeServerUrlDialogFragment target;

  @UiThread
  public ChangeServerUrlDialogFragment_ViewBinding(ChangeServerUrlDialogFragment target,
      View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_change_server_url, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeServerUrlDialogFragment target = this.target;
    // Nulling target before the field is cleared makes any later unbind call fail at the check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
