/*
 * Screen for requesting a password reset by email, shown to a user who cannot log in. The email
 * field is validated on every edit, and the reset button is enabled only when the trimmed text
 * passes StringUtils.validateEmail. When global service is supported, a click may first refresh
 * the global service URLs through GlobalServicePresenter, and its success callback then submits
 * the reset. ForgotPasswordPresenter sends the reset and answers through the ForgotPasswordView
 * callbacks. A 423 answer opens the verification code screen, and that screen's result resubmits
 * the request with the code. On success the form is hidden and the login and open-email actions
 * are shown.
 */
package com.galtaza.demo2.activities.forgotpass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.main.GlobalServicePresenter;
import com.galtaza.demo2.activities.main.GlobalServiceView;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.utils.AppUtils;

public class ForgotPasswordActivity extends CalligraphyFontActivity implements ForgotPasswordView,
        GlobalServiceView {
    private static final String logTag = "ForgotPasswordActivity";
    /**
     * Read from the launching intent and passed on unchanged to LoginActivity, so the flag
     * survives the trip through this screen.
     */
    public static final String EXTRA_APP_FLIP = "extra_app_flip";

    @BindView(R.id.layout_email)
    View mEmailView;
    @BindView(R.id.edittext_email)
    EditText mEmailText;
    @BindView(R.id.text_email_constraint)
    TextView mEmailConstraint;
    @BindView(R.id.img_email_cross)
    ImageView mEmailCrossImg;
    @BindView(R.id.img_email_check)
    ImageView mEmailCheckImg;
    @BindView(R.id.text_forgot_pass_instruction)
    TextView mForgotPassInstructionText;
    @BindView(R.id.img_back)
    ImageView mBackImage;
    @BindView(R.id.progressbar_forgot_pass)
    ProgressBar mProgressBar;
    @BindView(R.id.layout_reset_pass)
    View mResetPassView;
    @BindView(R.id.layout_login)
    View mLoginView;
    @BindView(R.id.button_reset_pass)
    Button mResetPassButton;
    @BindView(R.id.button_login)
    Button mLoginButton;
    @BindView(R.id.button_open_email)
    Button mOpenEmailButton;

    /**
     * Returned by ButterKnife.bind and released in onDestroy, after both presenters are stopped.
     */
    private Unbinder unbinder;
    private ForgotPasswordPresenter forgotPasswordPresenter;
    private GlobalServicePresenter globalServicePresenter;
    private GlobalServicePreferences globalServicePreferences;
    private boolean appFlip;
    /**
     * Null for a fresh click, because onResetPassClick clears it. It is set only from the
     * verification screen's result and is passed as-is to the presenter, so a first attempt sends
     * a null code.
     */
    private String verificationCode;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any click can reach onResetPassClick, which reads and writes the stored
        // user name.
        globalServicePreferences = new GlobalServicePreferences();
        setContentView(R.layout.activity_forgot_password);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout. initView then relies on the bound fields.
        unbinder = ButterKnife.bind(this);
        appFlip = getIntent().getBooleanExtra(EXTRA_APP_FLIP, false);
        forgotPasswordPresenter = new ForgotPasswordPresenter();
        // start(this) attaches this activity as the view, so reset results come back through the
        // ForgotPasswordView methods.
        forgotPasswordPresenter.start(this);
        globalServicePresenter = new GlobalServicePresenter();
        // Attached the same way, so global service results arrive through the GlobalServiceView
        // callbacks below.
        globalServicePresenter.start(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forgotPasswordPresenter.stop();
        globalServicePresenter.stop();
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1: verification code screen
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            verificationCode = data.getStringExtra("extra_verification_code");

            // Resubmits the email currently in the field, this time together with the code just
            // returned.
            submitResetPassword();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void addEmailTextWatcher() {
        if (mEmailText != null) {
            mEmailText.addTextChangedListener(emailTextWatcher);
        }
    }

    /**
     * A non-null icon is always made visible. Only the drawable changes with the result, so an
     * invalid entry shows the incorrect mark rather than hiding the icon.
     */
    private void setValidationIcon(ImageView imageView, boolean isValidate) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            if (isValidate) {
                imageView.setImageResource(R.drawable.ic_input_correct);
            } else {
                imageView.setImageResource(R.drawable.ic_input_incorrect);
            }
        }
    }

    private void submitResetPassword() {
        String email = mEmailText.getText().toString().trim();
        forgotPasswordPresenter.resetPassword(verificationCode, email);
    }

    private void fetchGlobalServiceUrls(String email) {
        globalServicePresenter.getGlobalServiceUrls(email);
    }

    private void openEmailApp() {
        boolean success = AndroidFrameworkUtils.openEmailApp(this);
        if (!success) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clear (cross) icon appears only for non-empty text. The check icon is always shown,
     * correct or incorrect, even for empty input. The constraint hint uses INVISIBLE, so it keeps
     * its layout space and the form does not shift.
     */
    private void updateEmailValidation(String emailInput) {
        if (!TextUtils.isEmpty(emailInput)) {
            mEmailCrossImg.setVisibility(View.VISIBLE);
        } else {
            mEmailCrossImg.setVisibility(View.GONE);
        }
        boolean isCorrectEmail = StringUtils.validateEmail(emailInput);
        setValidationIcon(mEmailCheckImg, isCorrectEmail);
        if (isCorrectEmail) {
            mEmailConstraint.setVisibility(View.INVISIBLE);
        } else {
            mEmailConstraint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the field again instead of taking the watcher's string. The same trim keeps this check
     * in line with updateEmailValidation.
     */
    private boolean isEmailValid() {
        return StringUtils.validateEmail(mEmailText.getText().toString().trim());
    }

    private void updateResetPassButton() {
        setEnableResetPassButton(isEmailValid());
    }

    private void directToLoginActivity() {
        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
        intent.putExtra(EXTRA_APP_FLIP, appFlip);
        // CLEAR_TOP reuses an existing login screen below this one, and finish removes this screen
        // from the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void initView() {
        mEmailConstraint.setText(AndroidApplication.getStringResource(R.string.email_constraint));
        addEmailTextWatcher();
        // Validates the initial text so that the icons and the button state are correct before the
        // first edit.
        updateEmailValidation(mEmailText.getText().toString().trim());
        updateResetPassButton();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (mProgressBar != null) {
            // GONE rather than INVISIBLE, so the bar takes no space while hidden.
            mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches to the done state. The reset layout becomes GONE, while the email row and hint
     * become INVISIBLE, so their space stays reserved above the login layout, which is shown.
     */
    @Override
    public void showResetPasswordSuccess(String msg) {
        Log.d("Ayla", "Show reset password success");
        if (mForgotPassInstructionText != null) {
            mForgotPassInstructionText.setText(msg);
        }
        if (mResetPassView != null) {
            mResetPassView.setVisibility(View.GONE);
        }
        if (mEmailView != null) {
            mEmailView.setVisibility(View.INVISIBLE);
        }
        if (mEmailConstraint != null) {
            mEmailConstraint.setVisibility(View.INVISIBLE);
        }
        if (mLoginView != null) {
            mLoginView.setVisibility(View.VISIBLE);
        }
        if (mEmailCheckImg != null) {
            mEmailCheckImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void showResetPasswordFail(String msg) {
        Log.d("Ayla", "Show reset password failed: " + msg);
        final String title = AndroidApplication.getStringResource(R.string.reset_pw_fail_label);
        final String okText = AndroidApplication.getStringResource(R.string.ok_label);

        // A single OK button with the other two arguments null. Because it cannot be cancelled,
        // the user must press OK to close it.
        final CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title,
                msg, okText, null, null);
        dialog.setCancelable(false);
        // Any exception from show is swallowed. In that case the failure leaves only the log line
        // and the re-enabled button.
        try {
            dialog.show(getSupportFragmentManager(), "reset_pass_success_dialog");
        } catch (Exception e) {
            // Showing the dialog may fail, ignore
        }
    }

    @Override
    public void onRequireVerificationCode() {
        // Show verification code activity
        Intent intent = new Intent(ForgotPasswordActivity.this, EnterVerificationCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Code 1 is the value checked in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void setEnableResetPassButton(boolean isEnable) {
        if (mResetPassButton != null) {
            mResetPassButton.setEnabled(isEnable);
        }
    }

    @Override
    public void onCheckServerStatusSuccess(String errorCode, int returnCode, String errorMsg) {
        Log.d(logTag, "Check global server status, msg: " + errorCode);
        // Allow to click reset password button
        setEnableResetPassButton(true);
        if (returnCode == 0) {
            showServerStatusDialogNoOffline(errorCode, errorMsg);
        } else {
            showServerStatusDialogNoOffline(errorCode,
                    AndroidApplication.getStringResource(R.string.connection_error_title));
        }
    }

    @Override
    public void onCheckServerStatusFailed() {
        Log.d(logTag, "Connection timeout error, not DC error");
        // Allow to click Reset password button
        setEnableResetPassButton(true);
        if (NetworkUtils.isOnline()) {
            showConnectionErrorNoOfflineDialog();
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onGetGlobalServiceSuccess() {
        // Show progress bar
        showLoading(true);

        // Reset password
        submitResetPassword();
    }

    @Override
    public void onGetGlobalServiceFailed() {
        // Allow to click Reset password button
        setEnableResetPassButton(true);

        // Get global service url failed, check if user is available to use old
        // device cache
        if (NetworkUtils.isOnline()) {
            if (NetworkUtils.isConnectedWithWifi() && AppUtils.hasDeviceListCache()) {
                showConnectionErrorDialog();
            } else {
                Log.d(logTag, "onGetGlobalServiceFailed, no device cache found");
                showConnectionErrorNoOfflineDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onNoNetwork() {
        // Allow to click Reset password button
        setEnableResetPassButton(true);
        showNoNetworkDialog();
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed like the submit path, so trailing spaces never mark an address invalid.
            String emailInput = s.toString().trim();
            updateEmailValidation(emailInput);
            updateResetPassButton();
        }
    };

    // ===========================================================
    // Click handlers
    // ===========================================================

    @OnClick(R.id.img_email_cross)
    public void onEmailClearClick() {
        if (mEmailText != null) {
            // Setting empty text fires the watcher, which hides the cross icon and disables the
            // reset button.
            mEmailText.setText("");
            mEmailText.requestFocus();
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        Log.d("Ayla", "Forgot password activity, on back click");
        directToLoginActivity();
    }

    @OnClick(R.id.button_reset_pass)
    public void onResetPassClick() {
        // Clearing the code keeps a new request from reusing one from an earlier verification
        // round. The button is disabled before any work, so a repeated tap cannot start a second
        // request.
        verificationCode = null;
        setEnableResetPassButton(false);
        String userName = mEmailText.getText().toString().trim();
        Log.d("Ayla", "On reset password click, email: " + userName);

        // On empty input this returns early, and the button stays disabled until the watcher
        // recomputes it on the next edit.
        if (TextUtils.isEmpty(userName)) {
            return;
        }

        // Global service supported
        if (UrlUtils.supportGlobalService()) {
            if (userName.equalsIgnoreCase(globalServicePreferences.getGlobalServiceUserName())) {
                // Same username, check master info again
                if (globalServicePreferences.isMasterServiceInfoValid()) {
                    // VALID master service, allow user go to server
                    // directly
                    submitResetPassword();
                } else {
                    // Inform UI screen show progress bar
                    Log.d(logTag, "On reset pass click, global configure is not valid, need to refresh");
                    showLoading(true);
                    // Not allow to click reset password button when
                    // refreshing global url
                    setEnableResetPassButton(false);
                    fetchGlobalServiceUrls(userName);
                }
            } else {
                // Different username, clear global configure
                Log.d(logTag, "Login with different username, clear global configure and device cache");
                // For a different user, the old configuration and the device cache are dropped.
                // The new name is stored before fetching, so the next click with the same email
                // takes the matching branch above.
                globalServicePreferences.clear();

                // Clean old cache device list
                AppUtils.clearDeviceListCache();

                globalServicePreferences.putGlobalServiceUserName(userName);
                // Inform UI screen show progress bar
                showLoading(true);
                // Not allow to click reset password button when refreshing
                // global url
                setEnableResetPassButton(false);
                // Fetch global configure for the new email
                fetchGlobalServiceUrls(userName);
            }
        } else {
            // Reset without global service
            submitResetPassword();
        }
    }

    @OnClick(R.id.button_login)
    public void onLoginClick() {
        Log.d("Ayla", "Reset password done, go to login page");
        // Same route as the back icon: the appFlip flag is forwarded and this screen is finished.
        directToLoginActivity();
    }

    @OnClick(R.id.button_open_email)
    public void onOpenEmailClick() {
        Log.d("Ayla", "Reset password done, on open email click");
        // When no email app can be opened, the user sees a short toast.
        openEmailApp();
    }
}
