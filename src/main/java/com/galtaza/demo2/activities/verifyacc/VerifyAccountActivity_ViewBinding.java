/*
 * Wires VerifyAccountActivity to its layout. The constructor looks up each required view, casts
 * those stored as typed fields, and hooks four click listeners to the back, proceed, change-email
 * and continue-signin handlers. It keeps each clicked view so unbind can detach its listener and
 * clear the fields.
 */
package com.galtaza.demo2.activities.verifyacc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class VerifyAccountActivity_ViewBinding implements Unbinder {
  private VerifyAccountActivity target;

  private View backView;

  private View proceedView;

  private View changeEmailView;

  private View continueSigninView;

  @UiThread
  public VerifyAccountActivity_ViewBinding(VerifyAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyAccountActivity_ViewBinding(final VerifyAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mVerifyAccMessageText = Utils.findRequiredViewAsType(source, R.id.text_verify_acc_message, "field 'mVerifyAccMessageText'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mBackImage' and method 'onBackClick'");
    target.mBackImage = Utils.castView(view, R.id.img_back, "field 'mBackImage'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_verify_acc, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_proceed, "field 'mProceedButton' and method 'onProceedNowButtonClick'");
    target.mProceedButton = Utils.castView(view, R.id.btn_proceed, "field 'mProceedButton'", Button.class);
    proceedView = view;
    // A debounced listener drops rapid repeat taps, so a double tap on proceed starts one login
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProceedNowButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_email, "field 'mChangeEmailButton' and method 'onChangeEmailButtonClick'");
    target.mChangeEmailButton = Utils.castView(view, R.id.btn_change_email, "field 'mChangeEmailButton'", Button.class);
    changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeEmailButtonClick();
      }
    });
    // This button has no field, only a click handler, so only the listener holder keeps it.
    view = Utils.findRequiredView(source, R.id.btn_continue_signin, "method 'onContinueSignin'");
    continueSigninView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueSignin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAccountActivity target = this.target;
    // Fails if called twice, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity methods that touch these fields see null; the activity's showLoading
    // checks for that.
    target.mContainer = null;
    target.mVerifyAccMessageText = null;
    target.mBackImage = null;
    target.mProgressBar = null;
    target.mProceedButton = null;
    target.mChangeEmailButton = null;

    // Listeners are removed so the views no longer hold the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
    changeEmailView.setOnClickListener(null);
    changeEmailView = null;
    continueSigninView.setOnClickListener(null);
    continueSigninView = null;
  }
}
