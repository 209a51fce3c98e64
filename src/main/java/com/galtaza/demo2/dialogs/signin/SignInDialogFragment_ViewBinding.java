/*
 * Connects a SignInDialogFragment to its inflated layout. The constructor looks up the title,
 * message and two button views by id and stores them in the fragment's fields. It also routes
 * button clicks to oConfirmClick and onCancelClick. unbind undoes this and may run only once per
 * binding.
 */
package com.galtaza.demo2.dialogs.signin;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SignInDialogFragment_ViewBinding implements Unbinder {
  private SignInDialogFragment target;

  private View confirmView;

  private View cancelView;

  @UiThread
  public SignInDialogFragment_ViewBinding(final SignInDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent or of another
    // type, so the layout must contain all four ids.
    target.mDialogTitleText = Utils.findRequiredViewAsType(source, R.id.text_dialog_title, "field 'mDialogTitleText'", TextView.class);
    target.mDialogMessageText = Utils.findRequiredViewAsType(source, R.id.text_dialog_msg, "field 'mDialogMessageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'oConfirmClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    confirmView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not dismiss and
    // notify twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.oConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancelButton' and method 'onCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInDialogFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitleText = null;
    target.mDialogMessageText = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;

    // The anonymous listeners capture the fragment, so clearing them stops the button views from
    // keeping it reachable.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
