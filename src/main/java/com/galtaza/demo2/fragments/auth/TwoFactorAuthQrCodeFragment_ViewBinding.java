/*
 * Wires the QR-code fragment's image, secret text and continue button to its fields, and the
 * button's click to onContinueClick. The button is kept in a field of its own so unbind can detach
 * its listener. unbind clears the fragment's fields and may run only once per binding.
 */
package com.galtaza.demo2.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TwoFactorAuthQrCodeFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthQrCodeFragment target;

  private View continueButton;

  @UiThread
  public TwoFactorAuthQrCodeFragment_ViewBinding(final TwoFactorAuthQrCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mKeyUriQrCodeImg = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'mKeyUriQrCodeImg'", ImageView.class);
    target.mSecretCodeText = Utils.findRequiredViewAsType(source, R.id.text_secret_code, "field 'mSecretCodeText'", TextView.class);
    // One lookup serves both the button field and its click handler; castView then checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthQrCodeFragment target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyUriQrCodeImg = null;
    target.mSecretCodeText = null;
    target.mContinueBtn = null;

    // Removing the listener drops the anonymous object that refers to the fragment.
    continueButton.setOnClickListener(null);
    continueButton = null;
  }
}
