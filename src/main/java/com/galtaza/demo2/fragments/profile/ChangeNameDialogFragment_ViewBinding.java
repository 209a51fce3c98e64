/*
 * Binds and releases the three views of ChangeNameDialogFragment; ButterKnife.bind finds this
 * class from the target's class name plus the _ViewBinding suffix. The constructor writes the
 * found views straight into the fragment's package-private fields, and unbind sets them to null
 * and can succeed only once.
 */
package com.galtaza.demo2.fragments.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangeNameDialogFragment_ViewBinding implements Unbinder {
  private ChangeNameDialogFragment target;

  @UiThread
  public ChangeNameDialogFragment_ViewBinding(ChangeNameDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from source or its view has another
    // type, so the dialog layout must contain all three ids.
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.text_new_email, "field 'mNameEditText'", EditText.class);
    target.mChangeButton = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'mChangeButton'", Button.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNameDialogFragment target = this.target;
    if (target == null) {
      // Reaching this means unbind already ran; the fragment's onDestroy catches this exception.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mNameEditText = null;
    target.mChangeButton = null;
    target.mCancelButton = null;
  }
}
