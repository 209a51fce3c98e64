/*
 * Connects EnterVerificationCodeActivity's annotated fields and handlers to the views of its
 * layout, and later disconnects them. The constructor looks up each view by id in the source view,
 * which is the window's decor view by default. It assigns the target's fields and installs
 * listeners that forward checkbox changes and clicks to the activity's methods, keeping the
 * listened views in its own fields. unbind reverses this: it nulls the target's fields, removes
 * the listeners and drops its references, so it can run only once.
 */
package com.galtaza.demo2.activities.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class EnterVerificationCodeActivity_ViewBinding implements Unbinder {
  private EnterVerificationCodeActivity target;

  /**
   * Views with listeners are kept here so unbind can detach them; the back button has a listener
   * but no field in the activity.
   */
  private View showVerificationCodeView;

  private View textCodeView;

  private View continueButtonView;

  private View backButtonView;

  @UiThread
  public EnterVerificationCodeActivity_ViewBinding(EnterVerificationCodeActivity target) {
    // Binds against the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterVerificationCodeActivity_ViewBinding(final EnterVerificationCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the described field or method if the id is
    // missing or the view has the wrong type.
    target.mMainContainer = Utils.findRequiredView(source, R.id.container_main, "field 'mMainContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_main, "field 'mProgressBar'", ProgressBar.class);
    target.mVerificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.text_verification_code, "field 'mVerificationCodeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ic_show_verification_code, "field 'mShowVerificationCodeCheckbox' and method 'onShowVerificationCodeCheckedChanged'");
    target.mShowVerificationCodeCheckbox = Utils.castView(view, R.id.ic_show_verification_code, "field 'mShowVerificationCodeCheckbox'", CheckBox.class);
    showVerificationCodeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onShowVerificationCodeCheckedChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_code, "field 'mtxtCode' and method 'clickChangeCode'");
    target.mtxtCode = Utils.castView(view, R.id.text_code, "field 'mtxtCode'", TextView.class);
    textCodeView = view;
    // Clicks go through the library's debouncing listener, so a burst of taps calls the handler
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeCode();
      }
    });
    target.mTextCodeDesc = Utils.findRequiredViewAsType(source, R.id.text_verification_code_desc, "field 'mTextCodeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageview_login_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterVerificationCodeActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainContainer = null;
    target.mProgressBar = null;
    target.mVerificationCodeEditText = null;
    target.mShowVerificationCodeCheckbox = null;
    target.mtxtCode = null;
    target.mTextCodeDesc = null;
    target.mContinueBtn = null;
    target.mTitle = null;

    ((CompoundButton) showVerificationCodeView).setOnCheckedChangeListener(null);
    showVerificationCodeView = null;
    textCodeView.setOnClickListener(null);
    textCodeView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
