/*
 * Shows a screen where the user enters a two-factor verification code, or switches to a recovery
 * code, and hands it back to the caller as a RESULT_OK activity result under
 * EXTRA_VERIFICATION_CODE. ButterKnife binds the views in onCreate. initView then sets the hint
 * and attaches a text watcher. The watcher keeps the continue button enabled only while there is
 * non-blank input and, outside recovery mode, submits on its own once six characters are present.
 * Tapping the code label flips recoveryMode and the texts shown. When an app handling otpauth
 * links is detected at startup, a dialog offers to open it through a chooser.
 */
package com.galtaza.demo2.activities.auth;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.google.android.material.snackbar.Snackbar;

public class EnterVerificationCodeActivity extends CalligraphyFontActivity implements EnterVerificationCodeView{
    /**
     * Intent extra key under which the entered code is returned in the result data.
     */
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";
    @BindView(R.id.container_main)
    View mMainContainer;
    @BindView(R.id.progressbar_main)
    ProgressBar mProgressBar;
    @BindView(R.id.text_verification_code)
    EditText mVerificationCodeEditText;
    @BindView(R.id.ic_show_verification_code)
    CheckBox mShowVerificationCodeCheckbox;
    @BindView(R.id.text_code)
    TextView mtxtCode;
    @BindView(R.id.text_verification_code_desc)
    TextView mTextCodeDesc;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    @BindView(R.id.text_title)
    TextView mTitle;
    private EnterVerificationCodePresenter presenter;
    private Unbinder unbinder;

    /**
     * True while the screen asks for a recovery code. It turns off the six-character auto-submit
     * in the text watcher, and only clickChangeCode changes it.
     */
    boolean recoveryMode = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence editableText, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence cahrSeq, final int start, final int before, final int count) {
        }

        // Runs after every edit, including the setText("") calls in clickChangeCode. For example,
        // typing a sixth digit to reach "123456" submits and finishes the screen, while a recovery
        // code of any length waits for the continue button. The button state is refreshed in both
        // cases.
        @Override
        public void afterTextChanged(final Editable editable) {
            if (!recoveryMode && editable.length() >= 6) {
                submitVerificationCode();
            }
            onCodeTextChanged();
        }
    };

    private void addTextWatcher() {
        if (null != mVerificationCodeEditText) {
            mVerificationCodeEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Returns the trimmed code and closes the screen. It does nothing if the edit text is unbound
     * or the trimmed code has fewer than six characters: " 12345" is six characters raw and passes
     * the watcher's check, but trims to five and is not sent.
     */
    private void submitVerificationCode() {
        if (mVerificationCodeEditText == null) {
            return;
        }
        final String verificationCode = mVerificationCodeEditText.getText().toString().trim();
        if (verificationCode.length() < 6) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VERIFICATION_CODE, verificationCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens any app registered for the otpauth TOTP URI through a system chooser, so the user can
     * read the code there.
     */
    private void openAuthenticatorApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("otpauth://totp/*"));
        startActivity(Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_app_title)));
    }

    private void removeTextWatcher() {
        if (null != mVerificationCodeEditText) {
            mVerificationCodeEditText.removeTextChangedListener(textWatcher);
        }
    }

    /**
     * Asks before leaving for the authenticator app: Yes opens the chooser, and No just closes the
     * dialog. setCancelable(false) means the dialog can only be left through its buttons.
     */
    private void showAuthenticatorAppDialog() {
        String appName = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        String message = AndroidApplication.getStringResource(R.string.launch_authenticator_app_msg);
        CustomConfirmDialogFragment customDialog = CustomConfirmDialogFragment.newInstance(appName, message,
                AndroidApplication.getStringResource(R.string.yes_label),
                AndroidApplication.getStringResource(R.string.no_label), null);
        customDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                openAuthenticatorApp();
            }

            @Override
            public void onCancelClick() {

            }
        });
        customDialog.setCancelable(false);
        // If showing the dialog throws, the exception is ignored and the screen stays usable
        // without it.
        try {
            customDialog.show(getSupportFragmentManager(), "launch_authenticator_app_dialog");
        } catch (Exception ex) {

        }
    }

    private void onCodeTextChanged(){
        this.updateContinueButton();
    }

    /**
     * Blank or whitespace-only input counts as no input.
     */
    private boolean hasCodeInput() {
        return !TextUtils.isEmpty(mVerificationCodeEditText.getText().toString().trim());
    }

    private void updateContinueButton() {
        setContinueButtonEnabled(hasCodeInput());
    }

    /**
     * The hint is formatted with the digit count 6, matching the auto-submit length. The watcher
     * is added only after binding, and the button state is set once here so an empty field starts
     * with the button disabled.
     */
    private void initView(){
        // Update hint with number digits
        String verificationCodeHint = AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_hint,
                Integer.valueOf(6));
        mVerificationCodeEditText.setHint(verificationCodeHint);
        addTextWatcher();

        onCodeTextChanged();
    }

    /**
     * Chooses the mode by comparing the label's current text with the recovery-code string. If
     * they match, the screen switches to recovery mode and the label then offers the verification
     * code; otherwise the reverse happens. Clearing the field first fires the watcher with empty
     * text, which disables the continue button without submitting.
     */
    @OnClick(R.id.text_code)
    public void clickChangeCode(){
        String code = AndroidApplication.getStringResource(R.string.user_recovery_code_lable);
        if(mtxtCode.getText().equals(code)){
            mVerificationCodeEditText.setText("");
            mVerificationCodeEditText.setHint(AndroidApplication.getStringResource(R.string.enter_recovery_code_hit));
            String verificationCodeLabel = AndroidApplication.getStringResource(R.string.user_verification_code_lable);
            mtxtCode.setText(verificationCodeLabel);
            mTitle.setText(R.string.recovery_code);
            mTextCodeDesc.setText(AndroidApplication.getStringResource(R.string.enter_two_factor_recovery_code_msg));
            recoveryMode = true;
        }else{
            mVerificationCodeEditText.setText("");

            // Update hint with number digits
            String verificationCodeHint = AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_hint,
                    Integer.valueOf(6));
            mVerificationCodeEditText.setHint(verificationCodeHint);
            String recoveryCodeLabel = AndroidApplication.getStringResource(R.string.user_recovery_code_lable);
            mtxtCode.setText(recoveryCodeLabel);
            mTitle.setText(R.string.verification_code_label);
            mTextCodeDesc.setText(AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_msg));
            recoveryMode = false;
        }
    }

    @OnClick(R.id.imageview_login_back)
    public void onBackClick() {
        finish();
    }

    /**
     * Unlike the auto-submit path, this returns the raw text with no trimming or length check. The
     * button is only enabled while the trimmed text is non-blank.
     */
    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_VERIFICATION_CODE, mVerificationCodeEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * setContentView must come before ButterKnife.bind, and initView needs the bound fields. The
     * authenticator check uses the same otpauth URI that openAuthenticatorApp launches.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtils.setStatusBarColor(this, R.color.two_factor_auth_status_bar_color);
        setContentView(R.layout.activity_enter_verification_code);

        unbinder = ButterKnife.bind(this);
        presenter = new EnterVerificationCodePresenter();
        presenter.start(this);

        initView();

        // Show authenticator app dialog if one is installed
        boolean isAuthenticatorAppInstalled = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication
                .getAppContext(), "otpauth://totp/*");

        if (isAuthenticatorAppInstalled) {
            showAuthenticatorAppDialog();
        } else {
            Log.d("DevLog", "Enter verification code activity, authenticator app not installed");
        }
    }

    /**
     * The watcher is removed before unbind because unbind sets the edit text field to null, after
     * which removeTextWatcher would skip the removal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
        removeTextWatcher();
        unbinder.unbind();
        KeyboardUtils.hideSoftInputMethod(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * setInputType can change the typeface and cursor position, so the typeface read first is
     * restored afterwards and the cursor is moved back to the end. When checked, the code shows as
     * plain text; when unchecked, it is masked.
     */
    @OnCheckedChanged(R.id.ic_show_verification_code)
    public void onShowVerificationCodeCheckedChanged() {
        Typeface typeface = mVerificationCodeEditText.getTypeface();
        if (mShowVerificationCodeCheckbox.isChecked()) {
            mVerificationCodeEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mVerificationCodeEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        // Move cursor to the end of the text
        mVerificationCodeEditText.setSelection(mVerificationCodeEditText.getText().length());

        mVerificationCodeEditText.setTypeface(typeface);
    }

    /**
     * Null-checked so a call after unbind is ignored.
     */
    public void setContinueButtonEnabled(final boolean enabled) {
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(enabled);
        }
    }

    /**
     * GONE hides the bar without leaving layout space. The call is ignored once the views are
     * unbound.
     */
    @Override
    public void showLoading(boolean isShow) {

        if (mProgressBar == null) {
            return;
        }

        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The snackbar text view may use up to five lines, so longer messages are not cut short.
     * Nothing is shown if the container is unbound.
     */
    @Override
    public void showSnackBar(String message) {
        if (mMainContainer != null) {
            Snackbar mySnackbar = Snackbar.make(mMainContainer, message, Snackbar.LENGTH_SHORT);
            TextView tv = mySnackbar.getView().findViewById(R.id.snackbar_text);
            tv.setMaxLines(5);
            mySnackbar.show();
        }
    }
}
