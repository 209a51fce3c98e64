/*
 * Binds the change-email fragment's four view fields by resource id, each through
 * Utils.findRequiredViewAsType, which reports an error when a view is missing or of the wrong
 * type. unbind sets those fields and the stored target to null.
 */
package com.galtaza.demo2.dialogs.changeemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangeEmailDialogFragment_ViewBinding implements Unbinder {
  private ChangeEmailDialogFragment target;

  @UiThread
  public ChangeEmailDialogFragment_ViewBinding(ChangeEmailDialogFragment target, View source) {
    this.target = target;

    target.mNewEmailText = Utils.findRequiredViewAsType(source, R.id.text_new_email, "field 'mNewEmailText'", EditText.class);
    target.mCurrentEmailText = Utils.findRequiredViewAsType(source, R.id.text_current_email, "field 'mCurrentEmailText'", TextView.class);
    target.mChangeButton = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'mChangeButton'", Button.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeEmailDialogFragment target = this.target;
    // A cleared target marks the bindings as already released, so a second call throws; the
    // fragment's onDestroy catches this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNewEmailText = null;
    target.mCurrentEmailText = null;
    target.mChangeButton = null;
    target.mCancelButton = null;
  }
}
