/*
 * Drives a sign-up screen: it checks each form field live as the user types, checks all fields
 * again on submit, and then sends the registration through a presenter. Each field's TextWatcher
 * calls an update*State method and then updateCreateButtonState, which sets the field's check or
 * cross icon and its hint text. On submit, onRegisterClick runs validateInputs, which stops at the
 * first failing rule and shows a dialog. It then gets marketing consent and calls
 * proceedRegistration. When UrlUtils.supportGlobalService() holds, the flow goes through server
 * URLs, then the T&C info callback, then registerUser; otherwise registerUser runs directly. The
 * callbacks onRegisterSuccess and onRegisterFailed lead to account verification, a success dialog
 * or a failure dialog, and the appFlip flag decides whether the result is handed back to the
 * caller through setResult.
 */
package com.galtaza.demo2.activities.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.introduction.IntroductionActivity;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.main.GlobalServicePresenter;
import com.galtaza.demo2.activities.main.GlobalServiceView;
import com.galtaza.demo2.activities.verifyacc.VerifyAccountActivity;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.tnc.GetTncFailDialogFragment;
import com.galtaza.demo2.models.responses.RegisterResponse;
import com.galtaza.demo2.persistances.AnalyticsPreferences;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.AppUtils;

public class RegisterActivity extends CalligraphyFontActivity
        implements RegisterView, GlobalServiceView {

    /**
     * Tag for every Log.d call in this activity, taken from the simple class name.
     */
    private static final String logTag = RegisterActivity.class.getSimpleName();

    /**
     * Intent extra key; a non-empty value is copied into the email field after the views and
     * watchers are set up.
     */
    public static final String EMAIL_FILTER = "email_filter";

    @BindView(R.id.container_register)
    View mContainer;

    /**
     * Each input field comes with a check image that setCheckIcon sets to the correct or incorrect
     * drawable, and usually a cross image shown while the field has text. Most fields also have a
     * constraint text that is shown while the value breaks its rule and hidden, keeping its space,
     * once the value passes.
     */
    @BindView(R.id._first_name_register)
    EditText mFirstNameEditText;

    @BindView(R.id.img_first_name_check)
    ImageView mFirstNameCheckImg;

    @BindView(R.id.img_first_name_cross)
    ImageView mFirstNameCrossImg;

    @BindView(R.id.text_first_name_constraint)
    TextView mFirstNameConstraintText;

    @BindView(R.id.last_name_register)
    EditText mLastNameEditText;

    @BindView(R.id.img_last_name_check)
    ImageView mLastNameCheckImg;

    @BindView(R.id.img_last_name_cross)
    ImageView mLastNameCrossImg;

    @BindView(R.id.text_last_name_constraint)
    TextView mLastNameConstraintText;

    @BindView(R.id.username_register)
    EditText mUserNameEditText;

    @BindView(R.id.img_username_check)
    ImageView mUsernameCheckImg;

    @BindView(R.id.img_username_cross)
    ImageView mUsernameCrossImg;

    @BindView(R.id.text_username_constraint)
    TextView mUsernameConstraintText;

    @BindView(R.id.email_register)
    EditText mEmailEditText;

    @BindView(R.id.img_email_check)
    ImageView mEmailCheckImg;

    @BindView(R.id.img_email_cross)
    ImageView mEmailCrossImg;

    @BindView(R.id.text_email_constraint)
    TextView mEmailConstraintText;

    @BindView(R.id.email_confirm_register)
    EditText mEmailConfirmEditText;

    @BindView(R.id.img_email_confirm_cross)
    ImageView mEmailConfirmCrossImg;

    @BindView(R.id.img_email_confirm_check)
    ImageView mEmailConfirmCheckImg;

    @BindView(R.id.password_register)
    EditText mPasswordEditText;

    @BindView(R.id.img_password_cross)
    ImageView mPasswordCrossImg;

    @BindView(R.id.img_password_check)
    ImageView mPasswordCheckImg;

    @BindView(R.id.text_password_constraint)
    TextView mPasswordConstraintText;

    @BindView(R.id.confirm_password_register)
    EditText mConfirmEditText;

    @BindView(R.id.img_confirm_password_cross)
    ImageView mConfirmPasswordCrossImg;

    @BindView(R.id.img_confirm_password_check)
    ImageView mConfirmPasswordCheckImg;

    /**
     * Enabled state is set only through setEnableCreateButton. It is turned off while the global
     * service request runs and turned back on by the failure callbacks.
     */
    @BindView(R.id.textview_register_create)
    Button mRegisterButton;

    @BindView(R.id.progressbar_register)
    ProgressBar mProgressBar;

    /**
     * validateInputs fails unless this box is checked. onCreate disables it when there is no
     * global service support, and setAgreeTncEnabled can enable it again.
     */
    @BindView(R.id.textview_register_agree)
    CheckBox mAgreeTncCheckbox;

    @BindView(R.id.text_agree_tnc)
    TextView mAgreeTncText;

    @BindView(R.id.imageview_register_back)
    ImageView mBackImageView;

    /**
     * Shown or hidden by updateMarketingConsentVisibility; onRegisterClick reads the same AppUtils
     * flag to choose between this checkbox and a popup.
     */
    @BindView(R.id.layout_marketing_consent)
    View mMarketingConsentView;

    @BindView(R.id.checkbox_marketing_consent_opt)
    CheckBox mMarketingConsentCheckBox;

    // Extra
    public static final String EXTRA_APP_FLIP = "extra_app_flip";

    /**
     * Handles T&C lookup and the register call; it is started in onCreate and stopped in
     * onDestroy.
     */
    private RegisterPresenter registerPresenter;

    private GlobalServicePreferences globalServicePreferences;

    /**
     * Fetches the global service URLs and reports back through onGetGlobalServiceSuccess or
     * onGetGlobalServiceFailed.
     */
    private GlobalServicePresenter globalServicePresenter;

    /**
     * Consent value sent by registerUser. It is written by updateMarketingConsentVisibility, by
     * the checkbox callback and by the consent dialog, so the last writer before registerUser
     * wins.
     */
    private boolean marketingConsent = false;

    /**
     * Read once from the launching intent and passed on to the verify and login screens. When
     * true, verification is started for a result so the outcome can be returned to the caller.
     */
    private boolean appFlip;

    /**
     * Returned by ButterKnife.bind; onDestroy calls unbind on it after the text watchers are
     * removed.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Extras are read before binding; a missing EXTRA_APP_FLIP gives false.
        final String emailFilter = getIntent().getStringExtra(EMAIL_FILTER);
        appFlip = getIntent().getBooleanExtra(EXTRA_APP_FLIP, false);

        // All @BindView fields are null until this call, so nothing above this line may touch a
        // view.
        unbinder = ButterKnife.bind(this);

        globalServicePreferences = new GlobalServicePreferences();

        registerPresenter = new RegisterPresenter();
        // Both presenters are started before initView so that any view callback they make has a
        // live target.
        registerPresenter.start(this);

        globalServicePresenter = new GlobalServicePresenter();
        globalServicePresenter.start(this);

        // initView attaches the text watchers, so the prefill below goes through emailWatcher and
        // refreshes the email icons and hint text.
        initView();

        if (emailFilter != null && !emailFilter.isEmpty()) {
            mEmailEditText.setText(emailFilter);
        }

        // Without global service support the T&C checkbox starts disabled and the T&C info is
        // fetched at once. With support, that fetch is deferred until onGetGlobalServiceSuccess,
        // just before registering.
        if (!UrlUtils.supportGlobalService()) {
            mAgreeTncCheckbox.setEnabled(false);

            registerPresenter.getTncInfo();
        } else {
            mAgreeTncCheckbox.setEnabled(true);
        }
    }

    /**
     * Checks the username on each edit, using the trimmed text, so "  bob " is checked as "bob".
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String username = arg0.toString().trim();
            updateUsernameState(username);

            updateCreateButtonState();
        }
    };

    /**
     * Reads the raw, untrimmed field text rather than the Editable argument, so a name made only
     * of spaces passes the live length check but fails the trimmed check in validateInputs.
     */
    private TextWatcher firstNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String firstName = mFirstNameEditText.getText().toString();
            updateFirstNameState(firstName);

            updateCreateButtonState();
        }
    };

    private TextWatcher lastNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String lastName = mLastNameEditText.getText().toString();
            updateLastNameState(lastName);

            updateCreateButtonState();
        }
    };

    /**
     * The email field also drives the confirm-email icon, because that icon depends on both fields
     * matching.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String email = arg0.toString().trim();
            updateEmailState(email);

            final String emailConfirm = mEmailConfirmEditText.getText().toString();

            // update confirm email state
            if (!TextUtils.isEmpty(emailConfirm)) {
                updateConfirmEmailState(emailConfirm);
            }

            updateCreateButtonState();
        }
    };

    /**
     * Trims its own text before comparing it with the email field in updateConfirmEmailState.
     */
    private TextWatcher emailConfirmWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final String emailConfirm = s.toString().trim();
            updateConfirmEmailState(emailConfirm);

            updateCreateButtonState();
        }
    };

    /**
     * Password text is used untrimmed, so leading and trailing spaces count toward the length and
     * matching rules.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String password = arg0.toString();

            //update password state
            updatePasswordState(password);

            //update confirm password state
            final String confirmPassword = mConfirmEditText.getText().toString();
            updateConfirmPasswordState(confirmPassword);

            updateCreateButtonState();
        }
    };

    /**
     * Rechecks whether the confirm password matches the current password field.
     */
    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            final String confirmPassword = arg0.toString();
            updateConfirmPasswordState(confirmPassword);

            updateCreateButtonState();
        }
    };

    /**
     * Each listener is attached only if its field was bound; initView calls this before the first
     * state refresh.
     */
    private void addTextWatchers() {
        if (mUserNameEditText != null) {
            mUserNameEditText.addTextChangedListener(usernameWatcher);
        }

        if (mFirstNameEditText != null) {
            mFirstNameEditText.addTextChangedListener(firstNameWatcher);
        }

        if (mLastNameEditText != null) {
            mLastNameEditText.addTextChangedListener(lastNameWatcher);
        }

        if (mEmailEditText != null) {
            mEmailEditText.addTextChangedListener(emailWatcher);
        }

        if (mEmailConfirmEditText != null) {
            mEmailConfirmEditText.addTextChangedListener(emailConfirmWatcher);
        }

        if (mPasswordEditText != null) {
            mPasswordEditText.addTextChangedListener(passwordWatcher);
        }

        if (mConfirmEditText != null) {
            mConfirmEditText.addTextChangedListener(confirmPasswordWatcher);
        }
    }

    /**
     * Runs in onDestroy before unbinder.unbind(), because after unbinding the view fields can no
     * longer be reached to detach listeners.
     */
    private void removeTextWatchers() {
        if (mUserNameEditText != null) {
            mUserNameEditText.removeTextChangedListener(usernameWatcher);
        }

        if (mEmailEditText != null) {
            mEmailEditText.removeTextChangedListener(emailWatcher);
        }

        if (mPasswordEditText != null) {
            mPasswordEditText.removeTextChangedListener(passwordWatcher);
        }

        if (mConfirmEditText != null) {
            mConfirmEditText.removeTextChangedListener(confirmPasswordWatcher);
        }
    }

    /**
     * Reads the form again at submit time, trimming every value except the two passwords, and
     * passes marketingConsent as it stands when this method runs.
     */
    private void registerUser() {
        String username = mUserNameEditText.getText().toString().trim();
        String firstName = mFirstNameEditText.getText().toString().trim();
        String lastName = mLastNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        String confirmPassword = mConfirmEditText.getText().toString();
        boolean isCreateTuya = true;

        // The log line contains the username, email and flags but no password.
        Log.d(logTag, "Register user, username: " + username
                + ", email: " + email
                + ", marketing consent? " + marketingConsent
                + ", isCreateTuya? " + isCreateTuya);

        registerPresenter.register(username, firstName, lastName, email, password, confirmPassword, marketingConsent, isCreateTuya);
    }

    /**
     * Passing null as the country is left to the presenter to interpret.
     */
    private void requestGlobalServiceUrls(String country) {
        globalServicePresenter.getGlobalServiceUrls(country);
    }

    /**
     * getCurrentFocus() can return null when no view has focus; the resulting exception is caught
     * and the keyboard is left as it is.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * Always makes the icon visible, so from the first initView refresh every field shows either a
     * correct or an incorrect mark.
     */
    private void setCheckIcon(ImageView check, boolean isCorrect) {
        if (check != null) {
            check.setVisibility(View.VISIBLE);
            if (isCorrect) {
                check.setImageResource(R.drawable.ic_input_correct);
            } else {
                check.setImageResource(R.drawable.ic_input_incorrect);
            }
        }
    }

    /**
     * Request code 1 is handled in onActivityResult, which goes to login once the email app
     * returns. If no email app could be opened, the user gets a toast and is sent to login right
     * away.
     */
    private void openEmailApp() {
        boolean isOpen = AndroidFrameworkUtils.openEmailAppForResult(this, 1);
        if (!isOpen) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();

            directToLoginActivity();
        }
    }

    /**
     * Passes the username, email and password as extras for the next screen, along with appFlip so
     * that screen knows which mode it is in.
     */
    private void directToVerifyAccountActivity(String username, String email, String password) {
        Intent verifyIntent = new Intent(this, VerifyAccountActivity.class);
        verifyIntent.putExtra("VerifyAccountActivity_extra_register_username", username);
        verifyIntent.putExtra("VerifyAccountActivity_extra_register_email", email);
        verifyIntent.putExtra("VerifyAccountActivity_extra_password", password);
        verifyIntent.putExtra("VerifyAccountActivity_extra_app_flip", appFlip);
        verifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // In app-flip mode this activity stays alive and waits for request code 2, whose result
        // code it forwards to its own caller. Otherwise it starts verification and finishes.
        if (appFlip) {
            startActivityForResult(verifyIntent, 2);
        } else {
            startActivity(verifyIntent);
            finish();
        }
    }

    /**
     * Keeps the consent layout and the marketingConsent value in step. When the layout is hidden,
     * the value is forced to false, so a stale checkbox state cannot leak into registration.
     */
    private void updateMarketingConsentVisibility() {
        final boolean shouldDisplayMarketingConsent = AppUtils.shouldDisplayMarketingConsent();

        Log.d(logTag, "Should display marketing consent? " + shouldDisplayMarketingConsent);

        if (AppUtils.shouldDisplayMarketingConsent()) {
            mMarketingConsentView.setVisibility(View.VISIBLE);

            marketingConsent = mMarketingConsentCheckBox != null && mMarketingConsentCheckBox.isChecked();
        } else {
            mMarketingConsentView.setVisibility(View.GONE);

            marketingConsent = false;
        }
    }

    /**
     * Cancelable dialog: the negative button leads to login and the positive button tries to open
     * an email app. Closing it with back leaves the user on this screen.
     */
    private void showRegisterSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.register_success).setNegativeButton(
                R.string.later_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        directToLoginActivity();
                    }
                }).setPositiveButton(R.string.check_email_now_label,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        openEmailApp();
                    }
                }).setCancelable(true);
        builder.create().show();
    }

    /**
     * Both dialog buttons go on to proceedRegistration, so the answer only sets marketingConsent.
     * The dialog cannot be cancelled, so one of the buttons must be pressed.
     */
    private void showMarketingConsentDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(this, "marketing_consent_dialog");

        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.marketing_consent_label),
                AndroidApplication.getStringResource(R.string.marketing_consent_message),
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label),
                null);

        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d(logTag, "Marketing consent dialog, on user selected YES");

                marketingConsent = true;
                proceedRegistration();
            }

            @Override
            public void onCancelClick() {
                Log.d(logTag, "Marketing consent dialog, on user selected NO");

                marketingConsent = false;
                proceedRegistration();
            }
        });
        confirmDialog.setCancelable(false);
        // show() can throw if the activity has already saved its state; the exception is ignored
        // and no dialog appears.
        try {
            confirmDialog.show(getSupportFragmentManager(), "marketing_consent_dialog");
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * Shows cmd as the message with a single OK button. The same tag is used for dismissing and
     * showing, so a new failure replaces the previous dialog.
     */
    private void showRegisterFailedDialog(String cmd) {
        AndroidFrameworkUtils.dismissDialogByTag(this, "register_failed_dialog");

        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.register_failed_label),
                cmd,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);

        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show(getSupportFragmentManager(), "register_failed_dialog");
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * With global service support, stored settings are cleared and new URLs are requested first.
     * Registration then goes on through onGetGlobalServiceSuccess, onGetTncInfoDone and
     * registerUser. Without support, it registers at once.
     */
    private void proceedRegistration() {
        if (UrlUtils.supportGlobalService()) {
            showLoading(true);
            // The button stays disabled until a failure callback enables it again, which prevents
            // a second submit while the request is running.
            setEnableCreateButton(false);

            // clear old data before request
            globalServicePreferences.clear();
            requestGlobalServiceUrls(null);
        } else {
            registerUser();
        }
    }

    /**
     * The cross image is hidden in both branches, so only the check icon reflects this field.
     */
    private void updateConfirmPasswordState(String confirmPassword) {
        if (!TextUtils.isEmpty(confirmPassword)) {
            mConfirmPasswordCrossImg.setVisibility(View.GONE);
        } else {
            mConfirmPasswordCrossImg.setVisibility(View.GONE);
        }

        // The match is checked against the password field's current text, which is why
        // passwordWatcher calls this method too.
        boolean isPasswordMatch = StringUtils.validateConfirmPassword(mPasswordEditText.getText().toString(), confirmPassword);
        setCheckIcon(mConfirmPasswordCheckImg, isPasswordMatch);
    }

    private void updateConfirmEmailState(String emailConfirm) {
        if (!TextUtils.isEmpty(emailConfirm)) {
            mEmailConfirmCrossImg.setVisibility(View.VISIBLE);
        } else {
            mEmailConfirmCrossImg.setVisibility(View.GONE);
        }

        String email = mEmailEditText.getText().toString();
        boolean isValidEmail = false;

        if (!TextUtils.isEmpty(emailConfirm) && emailConfirm.equals(email) &&
                StringUtils.validateEmail(email)) {
            isValidEmail = true;
        }

        setCheckIcon(mEmailConfirmCheckImg, isValidEmail);
    }

    /**
     * Gives the check icon and the hint text the same verdict from StringUtils.validateEmail; the
     * cross image depends only on whether the field has text.
     */
    private void updateEmailState(String email) {
        if (!TextUtils.isEmpty(email)) {
            mEmailCrossImg.setVisibility(View.VISIBLE);
        } else {
            mEmailCrossImg.setVisibility(View.GONE);
        }

        boolean isValidEmail = StringUtils.validateEmail(email);
        setCheckIcon(mEmailCheckImg, isValidEmail);

        if (isValidEmail) {
            mEmailConstraintText.setVisibility(View.INVISIBLE);
        } else {
            mEmailConstraintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accepts lengths from 1 to 30 inclusive, counting every character including spaces. An empty
     * string is invalid and a 31-character name is too.
     */
    private void updateFirstNameState(String firstName) {
        boolean isValidFirstName = firstName.length() >= 1 &&
                firstName.length() <= 30;

        if (!TextUtils.isEmpty(firstName)) {
            mFirstNameCrossImg.setVisibility(View.VISIBLE);
        } else {
            mFirstNameCrossImg.setVisibility(View.GONE);
        }

        // INVISIBLE hides the hint but keeps its space, so the layout does not jump when the hint
        // is shown again.
        mFirstNameConstraintText.setVisibility(isValidFirstName ? View.INVISIBLE : View.VISIBLE);

        setCheckIcon(mFirstNameCheckImg, isValidFirstName);
    }

    /**
     * Same 1 to 30 character rule as the first name, applied to the last name field.
     */
    private void updateLastNameState(String lastName) {
        boolean isValidLastName = lastName.length() >= 1 &&
                lastName.length() <= 30;

        if (!TextUtils.isEmpty(lastName)) {
            mLastNameCrossImg.setVisibility(View.VISIBLE);
        } else {
            mLastNameCrossImg.setVisibility(View.GONE);
        }

        mLastNameConstraintText.setVisibility(isValidLastName ? View.INVISIBLE : View.VISIBLE);

        setCheckIcon(mLastNameCheckImg, isValidLastName);
    }

    /**
     * The cross image is hidden in both branches; validity is shown by the check icon and the
     * constraint text.
     */
    private void updatePasswordState(String password) {
        if (!TextUtils.isEmpty(password)) {
            mPasswordCrossImg.setVisibility(View.GONE);
        } else {
            mPasswordCrossImg.setVisibility(View.GONE);
        }

        boolean isValidPassword = StringUtils.validatePassword(password);
        setCheckIcon(mPasswordCheckImg, isValidPassword);

        if (isValidPassword) {
            mPasswordConstraintText.setVisibility(View.INVISIBLE);
        } else {
            mPasswordConstraintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Live check uses StringUtils.validateUsername, while validateInputs uses the length range
     * plus StringUtils.validUsername, so the two checks can disagree.
     */
    private void updateUsernameState(String username) {
        if (!TextUtils.isEmpty(username)) {
            mUsernameCrossImg.setVisibility(View.VISIBLE);
        } else {
            mUsernameCrossImg.setVisibility(View.GONE);
        }

        boolean isGoodConstraint = StringUtils.validateUsername(username);

        setCheckIcon(mUsernameCheckImg, isGoodConstraint);

        if (isGoodConstraint) {
            mUsernameConstraintText.setVisibility(View.INVISIBLE);
        } else {
            mUsernameConstraintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the rules in a fixed order and returns false at the first failure, showing one dialog
     * with that rule's message. It returns true only when all twelve checks pass.
     */
    private boolean validateInputs() {
        String username = mUserNameEditText.getText().toString().trim();
        String firstName = mFirstNameEditText.getText().toString().trim();
        String lastName = mLastNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String emailConfirm = mEmailConfirmEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        String confirmPassword = mConfirmEditText.getText().toString();
        boolean agree = mAgreeTncCheckbox != null && mAgreeTncCheckbox.isChecked();

        // Username must be 6 to 30 characters after trimming. For example, " alice " trims to
        // "alice", which has length 5 and fails here.
        if (TextUtils.isEmpty(username) || username.length() < 6 || username.length() > 30) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_username_length, 6, 30));
            return false;
        }

        if (!StringUtils.validUsername(username)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_username_special_character));
            return false;
        }

        // Names are trimmed here, so a value made only of spaces becomes "" and fails even though
        // the live icon may show it as valid.
        if (firstName.length() < 1 || firstName.length() > 30) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_valid_firstname, 1, 30));
            return false;
        }

        if (lastName.length() < 1 || lastName.length() > 30) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_valid_lastname, 1, 30));
            return false;
        }

        if (!StringUtils.validateEmail(email)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_email_format));
            return false;
        }

        // Both values are trimmed before this exact, case-sensitive comparison.
        if (!email.equals(emailConfirm)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.warning_confirm_email));
            return false;
        }

        // Password must be 8 to 30 characters, then contain at least one lowercase letter, one
        // uppercase letter and one digit. For example, "abcdefgh" passes the length check and
        // fails the uppercase check.
        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 30) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_password_length, 8, 30));
            return false;
        }

        if (!StringUtils.atLeastOneLowercase(password)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_password_require_lower_case));
            return false;
        }

        if (!StringUtils.atLeastOneUppercase(password)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_password_require_upper_case));
            return false;
        }

        if (!StringUtils.atLeastOneDigit(password)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_password_require_digit));
            return false;
        }

        // Passwords are compared untrimmed, so a trailing space in only one field makes them
        // differ.
        if (!password.equals(confirmPassword)) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.warning_confirm_password));
            return false;
        }

        // The T&C checkbox is checked last, so field errors are reported before a missing
        // agreement.
        if (!agree) {
            showRegisterFailedDialog(AndroidApplication.getStringResource(R.string.error_tos));
            return false;
        }

        return true;
    }

    /**
     * Returns true every time, so updateCreateButtonState enables the button whenever it runs.
     */
    private boolean isRegisterEnabled() {
        return true;
    }

    /**
     * Update create button enabled status
     */
    private void updateCreateButtonState() {
        setEnableCreateButton(isRegisterEnabled());
    }

    /**
     * Used by the "login now" link; CLEAR_TOP together with finish() keeps this screen out of the
     * back stack.
     */
    public void directToIntroductionActivity() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Passes appFlip on so the login screen keeps the same mode.
     */
    @Override
    public void directToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_APP_FLIP, appFlip);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the T&C sentence with two bold, tappable link spans, fills in the constraint hint
     * texts, attaches the watchers and sets the initial state of every field and the button.
     */
    public void initView() {
        String tosLabel = AndroidApplication.getStringResource(R.string.register_terms_lbl);
        String privacyLabel = AndroidApplication.getStringResource(R.string.register_privacy_lbl);
        String agreeTncAnnounce = AndroidApplication.getStringResource(R.string.agree_announce, tosLabel, privacyLabel);
        int tosStart = agreeTncAnnounce.indexOf(tosLabel);
        int privacyStart = agreeTncAnnounce.indexOf(privacyLabel);
        SpannableString agreeTncSpannable = new SpannableString(agreeTncAnnounce);

        String tosUrl = UrlUtils.getTosUrl();
        agreeTncSpannable.setSpan(new URLSpan(tosUrl), tosStart, tosStart + tosLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTncSpannable.setSpan(new StyleSpan(Typeface.BOLD), tosStart, tosStart + tosLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyUrl = UrlUtils.getPrivacyUrl();
        agreeTncSpannable.setSpan(new URLSpan(privacyUrl), privacyStart, privacyStart + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTncSpannable.setSpan(new StyleSpan(Typeface.BOLD), privacyStart, privacyStart + privacyLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreeTncText.setText(agreeTncSpannable);
        // LinkMovementMethod is needed for taps on the URLSpans to open their links.
        mAgreeTncText.setLinkTextColor(getResources().getColor(R.color.register_user_constraint_color));
        mAgreeTncText.setMovementMethod(LinkMovementMethod.getInstance());

        // The numbers given to the hint texts match the limits enforced in validateInputs: names 1
        // to 30, username 6 to 30, password 8 to 30.
        mFirstNameConstraintText.setText(AndroidApplication.getStringResource(R.string.name_constraint, 1, 30));
        mLastNameConstraintText.setText(AndroidApplication.getStringResource(R.string.name_constraint, 1, 30));
        mUsernameConstraintText.setText(AndroidApplication.getStringResource(R.string.username_constraint, 6, 30));
        mEmailConstraintText.setText(AndroidApplication.getStringResource(R.string.email_constraint));
        mPasswordConstraintText.setText(AndroidApplication.getStringResource(R.string.password_constraint, 8, 30));

        // Watchers are attached before the initial refresh below and before onCreate sets the
        // email prefill, so later text changes update the icons.
        addTextWatchers();
        updateUsernameState(mUserNameEditText.getText().toString().trim());
        // The name states are started from "" rather than from the field text, so both name fields
        // begin with the incorrect mark and the hint shown.
        updateFirstNameState("");
        updateLastNameState("");
        updateEmailState(mEmailEditText.getText().toString().trim());
        updateConfirmEmailState(mEmailConfirmEditText.getText().toString().trim());
        updatePasswordState(mPasswordEditText.getText().toString());
        updateConfirmPasswordState(mConfirmEditText.getText().toString());
        updateMarketingConsentVisibility();
        updateCreateButtonState();
    }

    /**
     * Request code 1 comes from openEmailApp and always leads to login, whatever the result.
     * Request code 2 comes from app-flip verification; its result code is passed up to this
     * activity's caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                Log.d(logTag, "Open email app request done, result code: " + resultCode);

                directToLoginActivity();
                break;
            }

            case 2: {
                Log.d(logTag, "Verify account for app flip done, result code: " + resultCode);

                setResult(resultCode);
                finish();
                break;
            }

            default:
                break;
        }

        // Called last, after this activity may already have called finish().
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Recomputes the button state whenever the agreement box is toggled.
     */
    @OnCheckedChanged(R.id.textview_register_agree)
    public void onAgreeCheckedChanged() {
        updateCreateButtonState();
    }

    /**
     * Re-enables the button so the user can retry, then picks a dialog based on whether the device
     * is online.
     */
    @Override
    public void onCheckServerStatusFailed() {
        Log.d(logTag, "Connection timeout error, not DC error");
        setEnableCreateButton(true);

        if (NetworkUtils.isOnline()) {
            showConnectionErrorNoOfflineDialog();
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * A status code of 0 uses the server's own title; any other code uses the generic connection
     * error title. The server's message is shown in both cases.
     */
    @Override
    public void onCheckServerStatusSuccess(String message, int serverStatusCode, String title) {
        Log.d(logTag, "Check global server status, msg: " + message);
        setEnableCreateButton(true);

        if (serverStatusCode == 0) {
            showServerStatusDialogNoOffline(message, title);
        } else {
            showServerStatusDialogNoOffline(message, AndroidApplication.getStringResource(R.string.connection_error_title));

        }
    }

    /**
     * Clearing through setText fires confirmPasswordWatcher, so the icon updates to the
     * empty-field state.
     */
    @OnClick(R.id.confirm_password_register_clear)
    public void onConfirmPasswordClearClick() {
        if (mConfirmEditText != null) {
            mConfirmEditText.setText("");
            mConfirmEditText.requestFocus();
        }
    }

    /**
     * Listeners are removed and the spannable link text is dropped before unbind, then both
     * presenters are stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeTextWatchers();

        if (mAgreeTncText != null) {
            mAgreeTncText.setText(null);
        }

        // After unbind the bound view fields are no longer usable, so no view access may follow
        // this call.
        unbinder.unbind();
        registerPresenter.stop();
        globalServicePresenter.stop();
    }

    @OnClick(R.id.email_register_clear)
    public void onEmailClearClick() {
        if (mEmailEditText != null) {
            mEmailEditText.setText("");
            mEmailEditText.requestFocus();
        }
    }

    @OnClick(R.id.email_confirm_register_clear)
    public void onEmailConfirmClearClick() {
        if (mEmailConfirmEditText != null) {
            mEmailConfirmEditText.setText("");
            mEmailConfirmEditText.requestFocus();
        }
    }

    @OnClick(R.id.first_name_register_clear)
    public void onFirstNameClearClick() {
        if (mFirstNameEditText != null) {
            mFirstNameEditText.setText("");
            mFirstNameEditText.requestFocus();
        }
    }

    /**
     * Same retry path as a failed server status check: enable the button and show either a
     * connection or an offline dialog.
     */
    @Override
    public void onGetGlobalServiceFailed() {
        setEnableCreateButton(true);

        if (NetworkUtils.isOnline()) {
            showConnectionErrorNoOfflineDialog();
        } else {
            showNoNetworkDialog();
        }
    }

    /**
     * Second step of the global service flow: with the URLs in place, the T&C info is fetched, and
     * its completion is handled in onGetTncInfoDone.
     */
    @Override
    public void onGetGlobalServiceSuccess() {
        showLoading(true);

        registerPresenter.getTncInfo();
    }

    /**
     * Registers only in global service mode. In the other mode T&C info is fetched from onCreate
     * and registration starts from proceedRegistration, so this callback does nothing there.
     */
    @Override
    public void onGetTncInfoDone() {
        if (UrlUtils.supportGlobalService()) {
            registerUser();
        }
    }

    @OnClick(R.id.last_name_register_clear)
    public void onLastNameClearClick() {
        if (mLastNameEditText != null) {
            mLastNameEditText.setText("");
            mLastNameEditText.requestFocus();
        }
    }

    @OnClick(R.id.textview_login_now)
    public void onLoginNowClick() {
        directToIntroductionActivity();
    }

    /**
     * Keeps marketingConsent in step with the checkbox while the checkbox is visible.
     */
    @OnCheckedChanged(R.id.checkbox_marketing_consent_opt)
    public void onMarketingConsentCheckedChanged() {
        marketingConsent = mMarketingConsentCheckBox != null && mMarketingConsentCheckBox.isChecked();

        Log.d(logTag, "On marketing consent checked changed? " + marketingConsent);
    }

    /**
     * Re-enables the button so the user can submit again once connected.
     */
    @Override
    public void onNoNetwork() {
        setEnableCreateButton(true);
        showNoNetworkDialog();
    }

    @OnClick(R.id.password_register_clear)
    public void onPasswordClearClick() {
        if (mPasswordEditText != null) {
            mPasswordEditText.setText("");
            mPasswordEditText.requestFocus();
        }
    }

    /**
     * Entry point of the submit flow; the keyboard is hidden first so dialogs are not covered by
     * it.
     */
    @OnClick(R.id.textview_register_create)
    public void onRegisterClick() {
        hideKeyboard();

        if (validateInputs()) {
            // The analytics store is cleared and the start time is recorded only after validation
            // passes, so rejected submits do not reset it.
            AnalyticsPreferences analyticsPreferences = new AnalyticsPreferences();
            analyticsPreferences.clear();
            analyticsPreferences.putRegisterAccountStartTime(System.currentTimeMillis());

            // When the consent checkbox is hidden the user is asked by popup; otherwise the value
            // already set from the checkbox is used.
            if (!AppUtils.shouldDisplayMarketingConsent()) { // Show popup ask user
                showMarketingConsentDialog();
            } else { // Consent is taken from the checkbox
                proceedRegistration();
            }
        }
    }

    /**
     * Clears the stored global server settings so the next attempt fetches new URLs through
     * proceedRegistration.
     */
    @Override
    public void onRegisterFailed(String cmd) {
        Log.d(logTag, "On register failed: " + cmd);

        // clear global service server
        Log.d(logTag, "Clear global server configuration on register failed");
        globalServicePreferences.clear();

        showRegisterFailedDialog(cmd);
    }

    /**
     * Reads the fields again at callback time instead of using the response, and saves the trimmed
     * username for the global service.
     */
    @Override
    public void onRegisterSuccess(RegisterResponse response) {
        String username = mUserNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        // save global service username
        Log.d(logTag, "Save global server username on register success: " + username);
        globalServicePreferences.putGlobalServiceUserName(username);

        // An AppUtils flag decides between the verification screen and the "check your email"
        // dialog.
        if (AppUtils.shouldOpenVerifyAccountScreen()) {
            directToVerifyAccountActivity(username, email, password);
        } else {
            showRegisterSuccessDialog();
        }
    }

    /**
     * setInputType may replace the typeface and move the cursor, so the font is saved first and
     * restored afterwards, and the cursor is placed at the end of the text.
     */
    @OnCheckedChanged(R.id.confirm_password_register_showcheckbox)
    public void onShowConfirmPasswordCheckedChange(boolean checked) {
        Typeface font = mConfirmEditText.getTypeface();
        if (checked) {
            mConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mConfirmEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mConfirmEditText.setSelection(mConfirmEditText.getText().length());
        mConfirmEditText.setTypeface(font);
    }

    /**
     * Same show/hide toggle as the confirm field, applied to the password field, with the font
     * saved and restored and the cursor moved to the end.
     */
    @OnCheckedChanged(R.id.password_register_showcheckbox)
    public void onShowPasswordCheckedChange(boolean checked) {
        Typeface font = mPasswordEditText.getTypeface();
        if (checked) {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        mPasswordEditText.setTypeface(font);
    }

    @OnClick(R.id.username_register_clear)
    public void onUsernameClearClick() {
        if (mUserNameEditText != null) {
            mUserNameEditText.setText("");
            mUserNameEditText.requestFocus();
        }
    }

    /**
     * View hook for the presenter; the null check covers calls made before binding or after
     * unbinding.
     */
    @Override
    public void setAgreeTncEnabled(boolean enabled) {
        if (null != mAgreeTncCheckbox) {
            mAgreeTncCheckbox.setEnabled(enabled);
        }
    }

    /**
     * The null check lets presenter callbacks arrive after unbinding without a crash.
     */
    @Override
    public void setEnableCreateButton(boolean enable) {
        if (mRegisterButton != null) {
            mRegisterButton.setEnabled(enable);
        }
    }

    /**
     * The dialog cannot be cancelled: "cancel" closes this screen and "try again" repeats the T&C
     * request, which calls back into this method if it fails again.
     */
    @Override
    public void showGetTncFailedDialog(String cmd) {
        AndroidFrameworkUtils.dismissDialogByTag(this, "get_tandc_fail_dialog");

        GetTncFailDialogFragment dialog = GetTncFailDialogFragment.newInstance(cmd);
        dialog.setDialogListener(new GetTncFailDialogFragment.GetTncFailListener() {
            @Override
            public void onCancelClicked() {
                finish();
            }

            @Override
            public void onTryAgainClicked() {
                registerPresenter.getTncInfo();
            }
        });

        dialog.setCancelable(false);
        try {
            dialog.show(getSupportFragmentManager(), "get_tandc_fail_dialog");
        } catch (Exception e) {
            // Nothing
        }
    }

    /**
     * Only shows or hides the progress bar; it does not change whether the button is enabled.
     */
    @Override
    public void showLoading(boolean loading) {
        if (mProgressBar != null) {
            if (loading) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSnackBar(String message) {
    }
}
