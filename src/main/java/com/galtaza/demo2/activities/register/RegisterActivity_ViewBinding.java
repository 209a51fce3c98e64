/*
 * Binds RegisterActivity's registration form to the views in its layout and routes user input back
 * to the activity. The constructor looks up each view by id, casts it to the widget type of the
 * matching activity field, and attaches click or checked-change listeners that call the activity's
 * handler methods. Each view that gets a listener is also kept in this object's own fields,
 * because unbind needs those references to detach the listeners after the activity's fields have
 * been cleared. Build it once the layout is in place and call unbind exactly once; a second call
 * throws.
 */
package com.galtaza.demo2.activities.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and also serves as the still-bound flag that unbind
   * checks.
   */
  private RegisterActivity target;

  /**
   * Each of these View fields keeps a view whose listener was set in the constructor, so unbind
   * can remove that listener later.
   */
  private View agreeTncView;

  private View backView;

  private View registerView;

  private View usernameCrossView;

  private View firstNameCrossView;

  private View lastNameCrossView;

  private View emailCrossView;

  private View emailConfirmCrossView;

  private View passwordCrossView;

  private View confirmPasswordCrossView;

  private View marketingConsentCheckBoxView;

  /**
   * No activity field holds the two show-password toggles, so these references are the only way
   * unbind can reach them to clear their listeners.
   */
  private View showPasswordView;

  private View showConfirmPasswordView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException when an id is
   * missing or a view has the wrong type, and the description string names the field or handler in
   * that error.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // view is reused for each lookup that also needs a listener, so each such view is copied into
    // its own field before the next lookup overwrites it.
    View view;
    // The T&C checkbox is found under the id textview_register_agree, and the description covers
    // both the field and its handler.
    view = Utils.findRequiredView(source, R.id.textview_register_agree, "field 'mAgreeTncCheckbox' and method 'onAgreeCheckedChanged'");
    target.mAgreeTncCheckbox = Utils.castView(view, R.id.textview_register_agree, "field 'mAgreeTncCheckbox'", CheckBox.class);
    agreeTncView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener drops isChecked, so onAgreeCheckedChanged has to read the state from
        // mAgreeTncCheckbox itself.
        target.onAgreeCheckedChanged();
      }
    });
    // Views that need no listener are found and cast in one call, and unbind only has to null
    // their activity fields.
    target.mAgreeTncText = Utils.findRequiredViewAsType(source, R.id.text_agree_tnc, "field 'mAgreeTncText'", TextView.class);
    target.mUserNameEditText = Utils.findRequiredViewAsType(source, R.id.username_register, "field 'mUserNameEditText'", EditText.class);
    target.mFirstNameEditText = Utils.findRequiredViewAsType(source, R.id._first_name_register, "field 'mFirstNameEditText'", EditText.class);
    target.mLastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_register, "field 'mLastNameEditText'", EditText.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_register, "field 'mEmailEditText'", EditText.class);
    target.mEmailConfirmEditText = Utils.findRequiredViewAsType(source, R.id.email_confirm_register, "field 'mEmailConfirmEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password_register, "field 'mPasswordEditText'", EditText.class);
    target.mConfirmEditText = Utils.findRequiredViewAsType(source, R.id.confirm_password_register, "field 'mConfirmEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageview_register_back, "field 'mBackImageView' and method 'onLoginNowClick'");
    target.mBackImageView = Utils.castView(view, R.id.imageview_register_back, "field 'mBackImageView'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap on back reaches onLoginNowClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginNowClick();
      }
    });
    // mContainer, and later mMarketingConsentView, are kept as plain View, so any widget type at
    // those ids is accepted.
    target.mContainer = Utils.findRequiredView(source, R.id.container_register, "field 'mContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_register, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.textview_register_create, "field 'mRegisterButton' and method 'onRegisterClick'");
    target.mRegisterButton = Utils.castView(view, R.id.textview_register_create, "field 'mRegisterButton'", Button.class);
    registerView = view;
    // A repeated tap on the create button is dropped by the debouncing listener before it can
    // reach onRegisterClick a second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    // Each of the seven form fields gets a cross image wired to its own clear handler and a check
    // image; all but the two confirmation fields also get a constraint text.
    view = Utils.findRequiredView(source, R.id.img_username_cross, "field 'mUsernameCrossImg' and method 'onUsernameClearClick'");
    target.mUsernameCrossImg = Utils.castView(view, R.id.img_username_cross, "field 'mUsernameCrossImg'", ImageView.class);
    usernameCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUsernameClearClick();
      }
    });
    target.mUsernameCheckImg = Utils.findRequiredViewAsType(source, R.id.img_username_check, "field 'mUsernameCheckImg'", ImageView.class);
    target.mUsernameConstraintText = Utils.findRequiredViewAsType(source, R.id.text_username_constraint, "field 'mUsernameConstraintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_first_name_cross, "field 'mFirstNameCrossImg' and method 'onFirstNameClearClick'");
    target.mFirstNameCrossImg = Utils.castView(view, R.id.img_first_name_cross, "field 'mFirstNameCrossImg'", ImageView.class);
    firstNameCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFirstNameClearClick();
      }
    });
    target.mFirstNameCheckImg = Utils.findRequiredViewAsType(source, R.id.img_first_name_check, "field 'mFirstNameCheckImg'", ImageView.class);
    target.mFirstNameConstraintText = Utils.findRequiredViewAsType(source, R.id.text_first_name_constraint, "field 'mFirstNameConstraintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_last_name_cross, "field 'mLastNameCrossImg' and method 'onLastNameClearClick'");
    target.mLastNameCrossImg = Utils.castView(view, R.id.img_last_name_cross, "field 'mLastNameCrossImg'", ImageView.class);
    lastNameCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLastNameClearClick();
      }
    });
    target.mLastNameCheckImg = Utils.findRequiredViewAsType(source, R.id.img_last_name_check, "field 'mLastNameCheckImg'", ImageView.class);
    target.mLastNameConstraintText = Utils.findRequiredViewAsType(source, R.id.text_last_name_constraint, "field 'mLastNameConstraintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_email_cross, "field 'mEmailCrossImg' and method 'onEmailClearClick'");
    target.mEmailCrossImg = Utils.castView(view, R.id.img_email_cross, "field 'mEmailCrossImg'", ImageView.class);
    emailCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClearClick();
      }
    });
    target.mEmailCheckImg = Utils.findRequiredViewAsType(source, R.id.img_email_check, "field 'mEmailCheckImg'", ImageView.class);
    target.mEmailConstraintText = Utils.findRequiredViewAsType(source, R.id.text_email_constraint, "field 'mEmailConstraintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_email_confirm_cross, "field 'mEmailConfirmCrossImg' and method 'onEmailConfirmClearClick'");
    target.mEmailConfirmCrossImg = Utils.castView(view, R.id.img_email_confirm_cross, "field 'mEmailConfirmCrossImg'", ImageView.class);
    emailConfirmCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailConfirmClearClick();
      }
    });
    // Email confirmation has no constraint text, so nothing is looked up for it here and unbind
    // has nothing to clear for it.
    target.mEmailConfirmCheckImg = Utils.findRequiredViewAsType(source, R.id.img_email_confirm_check, "field 'mEmailConfirmCheckImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_password_cross, "field 'mPasswordCrossImg' and method 'onPasswordClearClick'");
    target.mPasswordCrossImg = Utils.castView(view, R.id.img_password_cross, "field 'mPasswordCrossImg'", ImageView.class);
    passwordCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordClearClick();
      }
    });
    target.mPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_password_check, "field 'mPasswordCheckImg'", ImageView.class);
    target.mPasswordConstraintText = Utils.findRequiredViewAsType(source, R.id.text_password_constraint, "field 'mPasswordConstraintText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_confirm_password_cross, "field 'mConfirmPasswordCrossImg' and method 'onConfirmPasswordClearClick'");
    target.mConfirmPasswordCrossImg = Utils.castView(view, R.id.img_confirm_password_cross, "field 'mConfirmPasswordCrossImg'", ImageView.class);
    confirmPasswordCrossView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmPasswordClearClick();
      }
    });
    target.mConfirmPasswordCheckImg = Utils.findRequiredViewAsType(source, R.id.img_confirm_password_check, "field 'mConfirmPasswordCheckImg'", ImageView.class);
    target.mMarketingConsentView = Utils.findRequiredView(source, R.id.layout_marketing_consent, "field 'mMarketingConsentView'");
    // Like the T&C checkbox, this listener calls a handler that takes no argument, so the handler
    // must read the checked state itself.
    view = Utils.findRequiredView(source, R.id.checkbox_marketing_consent_opt, "field 'mMarketingConsentCheckBox' and method 'onMarketingConsentCheckedChanged'");
    target.mMarketingConsentCheckBox = Utils.castView(view, R.id.checkbox_marketing_consent_opt, "field 'mMarketingConsentCheckBox'", CheckBox.class);
    marketingConsentCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onMarketingConsentCheckedChanged();
      }
    });
    // No activity field receives this view; it is only cast to CompoundButton for the listener, so
    // the layout must place a CompoundButton at img_show_password, or the cast throws
    // ClassCastException.
    view = Utils.findRequiredView(source, R.id.img_show_password, "method 'onShowPasswordCheckedChange'");
    showPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unlike the two consent handlers, the show-password handlers receive isChecked directly.
        target.onShowPasswordCheckedChange(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_show_confirm_password, "method 'onShowConfirmPasswordCheckedChange'");
    showConfirmPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onShowConfirmPasswordCheckedChange(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is nulled, so the fields below can still be
    // cleared while any later call finds null and throws.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this runs, activity code that reads any of these view fields sees null.
    target.mAgreeTncCheckbox = null;
    target.mAgreeTncText = null;
    target.mUserNameEditText = null;
    target.mFirstNameEditText = null;
    target.mLastNameEditText = null;
    target.mEmailEditText = null;
    target.mEmailConfirmEditText = null;
    target.mPasswordEditText = null;
    target.mConfirmEditText = null;
    target.mBackImageView = null;
    target.mContainer = null;
    target.mProgressBar = null;
    target.mRegisterButton = null;
    target.mUsernameCrossImg = null;
    target.mUsernameCheckImg = null;
    target.mUsernameConstraintText = null;
    target.mFirstNameCrossImg = null;
    target.mFirstNameCheckImg = null;
    target.mFirstNameConstraintText = null;
    target.mLastNameCrossImg = null;
    target.mLastNameCheckImg = null;
    target.mLastNameConstraintText = null;
    target.mEmailCrossImg = null;
    target.mEmailCheckImg = null;
    target.mEmailConstraintText = null;
    target.mEmailConfirmCrossImg = null;
    target.mEmailConfirmCheckImg = null;
    target.mPasswordCrossImg = null;
    target.mPasswordCheckImg = null;
    target.mPasswordConstraintText = null;
    target.mConfirmPasswordCrossImg = null;
    target.mConfirmPasswordCheckImg = null;
    target.mMarketingConsentView = null;
    target.mMarketingConsentCheckBox = null;

    ((CompoundButton) agreeTncView).setOnCheckedChangeListener(null);
    agreeTncView = null;
    // Each anonymous listener refers to target, so detaching the listeners stops the views from
    // calling back into an unbound activity; each view reference is dropped right after its
    // listener is removed.
    backView.setOnClickListener(null);
    backView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    usernameCrossView.setOnClickListener(null);
    usernameCrossView = null;
    firstNameCrossView.setOnClickListener(null);
    firstNameCrossView = null;
    lastNameCrossView.setOnClickListener(null);
    lastNameCrossView = null;
    emailCrossView.setOnClickListener(null);
    emailCrossView = null;
    emailConfirmCrossView.setOnClickListener(null);
    emailConfirmCrossView = null;
    passwordCrossView.setOnClickListener(null);
    passwordCrossView = null;
    confirmPasswordCrossView.setOnClickListener(null);
    confirmPasswordCrossView = null;
    ((CompoundButton) marketingConsentCheckBoxView).setOnCheckedChangeListener(null);
    marketingConsentCheckBoxView = null;
    ((CompoundButton) showPasswordView).setOnCheckedChangeListener(null);
    // The show-password toggles are released only here, since the activity never held them.
    showPasswordView = null;
    ((CompoundButton) showConfirmPasswordView).setOnCheckedChangeListener(null);
    showConfirmPasswordView = null;
  }
}
