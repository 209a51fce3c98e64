/*
 * Connects the fragment's annotated fields and handlers to views found by id in the inflated
 * layout. The constructor looks up each required view, casts it into the matching field, and
 * attaches listeners that call onContinueClick, onShowVerificationCodeCheckedChanged and
 * clickChangeCode. The three views that carry listeners are kept so unbind can detach them. unbind
 * clears every bound field, leaving the fragment's null checks to cover any later calls.
 */
package com.galtaza.demo2.fragments.auth;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TwoFactorAuthVerificationCodeFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthVerificationCodeFragment target;

  /**
   * Held only so unbind can remove the listener set in the constructor.
   */
  private View continueButtonView;

  private View showCodeCheckboxView;

  private View codeTextView;

  @UiThread
  public TwoFactorAuthVerificationCodeFragment_ViewBinding(
      final TwoFactorAuthVerificationCodeFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id fails with this description, which names both the field and
    // the method bound to it.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    // Debounced, so a rapid second tap does not submit the code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    target.mVerificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.text_verification_code, "field 'mVerificationCodeEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ic_show_verification_code, "field 'mShowVerificationCodeCheckbox' and method 'onShowVerificationCodeCheckedChanged'");
    target.mShowVerificationCodeCheckbox = Utils.castView(view, R.id.ic_show_verification_code, "field 'mShowVerificationCodeCheckbox'", CheckBox.class);
    showCodeCheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onShowVerificationCodeCheckedChanged();
      }
    });
    // These are the title and description that clickChangeCode rewrites when switching modes.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text_current_wifi_title, "field 'mTitle'", TextView.class);
    target.mTextCodeDesc = Utils.findRequiredViewAsType(source, R.id.text_warning_wifi_frequency, "field 'mTextCodeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_code, "field 'mtxtCode' and method 'clickChangeCode'");
    target.mtxtCode = Utils.castView(view, R.id.text_code, "field 'mtxtCode'", TextView.class);
    codeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangeCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthVerificationCodeFragment target = this.target;
    // A second unbind call throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContinueBtn = null;
    target.mVerificationCodeEditText = null;
    target.mShowVerificationCodeCheckbox = null;
    target.mTitle = null;
    target.mTextCodeDesc = null;
    target.mtxtCode = null;

    // The listeners are detached so the views no longer reach the fragment through them.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    ((CompoundButton) showCodeCheckboxView).setOnCheckedChangeListener(null);
    showCodeCheckboxView = null;
    codeTextView.setOnClickListener(null);
    codeTextView = null;
  }
}
