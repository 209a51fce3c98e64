/*
 * Collects a two-factor code from the user and hands it to TwoFactorAuthVerificationCodePresenter
 * with the request code the fragment was created with. The code is either a six-digit
 * authenticator code or a recovery code. onCreate reads the arguments, onViewCreated starts the
 * presenter and attaches the text watcher, and onDestroyView undoes both. Typing keeps the
 * Continue button state current and, in verification mode, submits automatically once six
 * characters are present. When the view is created, and again after returning from the app store,
 * the fragment checks for an authenticator app and offers to launch it, to install one or to set
 * up on another device; the presenter reports back through onVerifyCodeFailed and
 * onVerifyCodeSuccess.
 */
package com.galtaza.demo2.fragments.auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomThreeButtonDialogFragment;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.StringUtils;

import java.util.Locale;

public class TwoFactorAuthVerificationCodeFragment extends ButterKnifeFragment implements TwoFactorAuthVerificationCodeView {

    private TwoFactorAuthVerificationCodePresenter presenter;

    /**
     * Passed unchanged to every presenter call; the presenter treats 1 as enabling 2FA and any
     * other value as disabling it, while checkAuthenticatorAppInstalled tests for exactly 2.
     */
    private int requestCode;
    /**
     * Key data from the arguments; when null, openAuthenticatorApp falls back to a generic otpauth
     * URI instead of the account's key URI.
     */
    private KeyUriData keyUriData;
    /**
     * When false, the next checkAuthenticatorAppInstalled call skips its prompts and sets this
     * back to true, so only one check is skipped.
     */
    private boolean checkAuthAppInstalled = true;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    @BindView(R.id.text_verification_code)
    EditText mVerificationCodeEditText;
    @BindView(R.id.ic_show_verification_code)
    CheckBox mShowVerificationCodeCheckbox;
    @BindView(R.id.text_current_wifi_title)
    TextView mTitle;
    @BindView(R.id.text_warning_wifi_frequency)
    TextView mTextCodeDesc;
    @BindView(R.id.text_code)
    TextView mtxtCode;

    /**
     * True while the field expects a recovery code; it turns off auto-submit, and clickChangeCode
     * flips it.
     */
    boolean isRecoveryMode = false;

    private TextWatcher verificationCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The raw length is tested before trimming, so autoSubmitVerificationCode trims again
            // and may decline; every edit at six or more characters submits again, and the button
            // state is refreshed on every edit, including the clearing done by clickChangeCode.
            if (!isRecoveryMode && s.length() >= 6) {
                autoSubmitVerificationCode();
            }
            refreshContinueButton();
        }
    };

    /**
     * Shows the presenter's failure message in a one-button dialog that cannot be cancelled; if
     * show throws, the exception is swallowed and no dialog appears.
     */
    private void showVerifyCodeFailedDialog(String msg) {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.two_factor_auth_label),
                msg,
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);

        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), "verify_code_fail_dialog");
        } catch (Exception e) {

        }
    }

    private void refreshContinueButton() {
        updateContinueButtonState();
    }

    /**
     * Whitespace-only input counts as empty, so "   " leaves Continue disabled.
     */
    private boolean hasVerificationCodeInput() {
        String code = mVerificationCodeEditText.getText().toString();
        code = code.trim();

        boolean hasCode = !TextUtils.isEmpty(code);
        return hasCode;
    }

    private void updateContinueButtonState() {
        boolean hasVerificationCodeInput = hasVerificationCodeInput();
        setContinueButtonEnabled(hasVerificationCodeInput);
    }


    /**
     * The three argument keys must match the ones onCreate reads back.
     */
    public static TwoFactorAuthVerificationCodeFragment newInstance(int requestCode,
                                                                    KeyUriData keyUriData,
                                                                    boolean checkAuthAppInstalled) {


        Bundle args = new Bundle();
        args.putInt("extra_request_code", requestCode);
        args.putSerializable("extra_key_uri_data", keyUriData);
        args.putBoolean("extra_check_auth_app_installed", checkAuthAppInstalled);

        TwoFactorAuthVerificationCodeFragment fragment = new TwoFactorAuthVerificationCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void addTextWatcher() {
        if (mVerificationCodeEditText != null) {
            mVerificationCodeEditText.addTextChangedListener(verificationCodeWatcher);
        }
    }


    private void autoSubmitVerificationCode() {
        if (mVerificationCodeEditText == null) {
            return;
        }

        String verificationCode = mVerificationCodeEditText.getText().toString().trim();

        // Measured after trimming: "123456" is sent, while "12345 " passes the watcher's
        // raw-length test of 6 but is only 5 characters here, so it is not sent.
        if (verificationCode.length() >= 6) {
            Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "On submit auto verification code, request code: " + requestCode);
            presenter.proceedVerificationCode(requestCode, verificationCode);
        }
    }


    /**
     * Opens a store search for the given app name through the market scheme and falls back to the
     * web search page when no activity handles market links. Both use request code 1, so
     * onActivityResult re-runs the installed-app check on return.
     */
    private void openAuthenticatorAppStore() {
        String googleAuthName = "Microsoft Authenticator";
        String url = String.format(Locale.US, "market://search?q=%s&c=apps", googleAuthName);
        String googleMarket = String.format(Locale.US, "https://play.google.com/store/search?q=%s&c=apps", googleAuthName);
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(googleMarket)), 1);
        }
    }

    /**
     * The hint is formatted with 6, the same code length the watcher and
     * autoSubmitVerificationCode use; adding the watcher here pairs with removeTextWatcher in
     * onDestroyView, so each created view gets one watcher.
     */
    private void updateView() {
        String hintVerify = AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_hint, 6);
        mVerificationCodeEditText.setHint(hintVerify);

        addTextWatcher();
        refreshContinueButton();
    }

    /**
     * With key data, the encoded key URI is opened so an authenticator can add the account;
     * without it, a bare otpauth URI only asks to open an authenticator. The chooser lets the user
     * pick among the apps that handle the URI.
     */
    private void openAuthenticatorApp(KeyUriData keyUriData) {
        Uri uri;

        if (keyUriData != null) {
            String formatedKeyUri = StringUtils.encodeKeyUri(keyUriData.getKeyUri());
            Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "Open authen app with formatted key URI");
            uri = Uri.parse(formatedKeyUri);
        } else {
            uri = Uri.parse("otpauth://totp/*");
        }


        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_app_title)));
    }

    /**
     * For request code 2 it only offers to launch an installed app, matched against a generic
     * otpauth URI, and otherwise just logs. For other codes it matches against the stored key URI,
     * so keyUriData must be non-null on that branch, and offers either to launch the app or to
     * install one. When checkAuthAppInstalled is false the check is skipped once and the flag is
     * reset.
     */
    private void checkAuthenticatorAppInstalled() {
        if (requestCode == 2) {
            boolean isAuthenticatorAppInstalled = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication.getAppContext(), "otpauth://totp/*");

            if (isAuthenticatorAppInstalled) {
                showLaunchAuthenticatorAppDialog();
            } else {
                Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "Request disable 2FA, authenticator app not installed");
            }


        } else {
            if (checkAuthAppInstalled) {
                boolean isAuthenticatorAppInstalled = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication.getAppContext(), keyUriData.getKeyUri());

                if (isAuthenticatorAppInstalled) {
                    showLaunchAuthenticatorAppDialog();
                } else {
                    Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "No Authenticator app installed");
                    showInstallAuthenticatorAppDialog();
                }
            } else {
                Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "Dont need to check auth app installed, reset flag for next time use");
                checkAuthAppInstalled = true;
            }
        }

    }

    private void removeTextWatcher() {
        if (mVerificationCodeEditText != null) {
            mVerificationCodeEditText.removeTextChangedListener(verificationCodeWatcher);
        }
    }

    /**
     * The message joins the install text, the come-back-after-download note and the
     * different-device hint; the hint's label is reused as the neutral button text so the two read
     * the same.
     */
    private void showInstallAuthenticatorAppDialog() {
        String setupOnDifferentDeviceText = AndroidApplication.getStringResource(R.string.setup_auth_code_different_device);
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        String messageInstallAuthApp = AndroidApplication.getStringResource(R.string.install_auth_app_message, title);
        String messageContinueSetup = AndroidApplication.getStringResource(R.string.come_back_after_download_authenticator_app);
        messageContinueSetup += "\n" + AndroidApplication.getStringResource(R.string.setup_on_different_device_message, setupOnDifferentDeviceText);
        String positiveText = AndroidApplication.getStringResource(R.string.open_app_store_label);
        String neutralText = setupOnDifferentDeviceText;
        String negativeText = AndroidApplication.getStringResource(R.string.cancel_label);
        CustomThreeButtonDialogFragment dialogFragment = CustomThreeButtonDialogFragment.newInstance(title,
                messageInstallAuthApp + " " + messageContinueSetup,
                positiveText,
                neutralText,
                negativeText);


        dialogFragment.setDialogListener(new CustomThreeButtonDialogFragment.CustomThreeButtonDialogListener() {
            @Override
            public void onConfirmClick() {
                openAuthenticatorAppStore();
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onNeutralClick() {
                // The flag is cleared before navigating, so that if this fragment's view is
                // created again afterwards, onViewCreated skips the prompt once.
                checkAuthAppInstalled = false;
                presenter.gotoSetupTwoFactorAuthQrCode(requestCode, keyUriData);
            }
        });


        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), "install_authenticator_app_dialog");
        } catch (Exception e) {

        }
    }


    /**
     * A note is appended below the launch prompt; Yes opens the authenticator with the stored key
     * data, and No only dismisses the dialog.
     */
    private void showLaunchAuthenticatorAppDialog() {
        String title = AndroidApplication.getStringResource(R.string.two_factor_auth_label);
        String message = AndroidApplication.getStringResource(R.string.launch_authenticator_app_msg);
        message += "\n " + AndroidApplication.getStringResource(R.string.note_authenticator_app_msg);
        String yes = AndroidApplication.getStringResource(R.string.yes_label);
        String no = AndroidApplication.getStringResource(R.string.no_label);

        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title,
                message,
                yes,
                no,
                null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                openAuthenticatorApp(keyUriData);
            }

            @Override
            public void onCancelClick() {

            }
        });


        dialogFragment.setCancelable(false);

        try {
            dialogFragment.show(getFragmentManager(), "launch_authenticator_app_dialog");
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.text_code)
    public void clickChangeCode() {
        // Modes toggle on the link's current text: while it shows the recovery label, verification
        // mode is active, so a tap switches to recovery mode and relabels the link to go back.
        // Clearing the field fires the watcher while the old mode is still set, but empty text
        // neither auto-submits nor leaves Continue enabled.
        if (mtxtCode.getText().equals(AndroidApplication.getStringResource(R.string.user_recovery_code_lable))) {
            mVerificationCodeEditText.setText("");
            mVerificationCodeEditText.setHint(AndroidApplication.getStringResource(R.string.enter_recovery_code_hit));
            mtxtCode.setText(AndroidApplication.getStringResource(R.string.user_verification_code_lable));
            mTitle.setText(R.string.recovery_code);
            mTextCodeDesc.setText(AndroidApplication.getStringResource(R.string.enter_two_factor_recovery_code_msg));
            isRecoveryMode = true;
        } else {
            mVerificationCodeEditText.setText("");
            String hintVerify = AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_hint, 6);
            mVerificationCodeEditText.setHint(hintVerify);
            mtxtCode.setText(AndroidApplication.getStringResource(R.string.user_recovery_code_lable));
            mTitle.setText(R.string.verification_code_label);
            mTextCodeDesc.setText(AndroidApplication.getStringResource(R.string.enter_two_factor_verification_code_msg));
            isRecoveryMode = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This 1 is the activity request used by openAuthenticatorAppStore; the parameter shadows
        // the field of the same name.
        if (requestCode == 1) {
            Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "On open app store result, req: " + requestCode + ", result: " + resultCode);

            checkAuthenticatorAppInstalled();
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Sent untrimmed, unlike the auto-submit path; the button is enabled only when the trimmed
        // text is non-empty.
        String verificationCode = mVerificationCodeEditText.getText().toString();
        Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "On submit verification code, request code: " + requestCode);

        presenter.proceedVerificationCode(requestCode, verificationCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: request code 0, no key data, and the
        // install check on.
        if (getArguments() != null) {
            requestCode = getArguments().getInt("extra_request_code");
            keyUriData = (KeyUriData) getArguments().getSerializable("extra_key_uri_data");
            checkAuthAppInstalled = getArguments().getBoolean("extra_check_auth_app_installed");
        }

        presenter = new TwoFactorAuthVerificationCodePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two_factor_auth_verification_code, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stopping the presenter and removing the watcher keeps the discarded views from receiving
        // further callbacks.
        presenter.stop();

        removeTextWatcher();
    }

    @OnCheckedChanged(R.id.ic_show_verification_code)
    public void onShowVerificationCodeCheckedChanged() {
        // setInputType can replace the typeface and move the cursor, so the typeface is saved
        // first and restored afterwards, and the cursor is put back at the end.
        Typeface typeface = mVerificationCodeEditText.getTypeface();

        if (mShowVerificationCodeCheckbox.isChecked()) {
            mVerificationCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mVerificationCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        mVerificationCodeEditText.setSelection(mVerificationCodeEditText.getText().length());
        mVerificationCodeEditText.setTypeface(typeface);
    }

    @Override
    public void onVerifyCodeFailed(String msg) {
        Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "on verify code failed");
        showVerifyCodeFailedDialog(msg);
    }

    @Override
    public void onVerifyCodeSuccess() {
        Log.d(TwoFactorAuthVerificationCodePresenter.TAG, "on verify code success");
        // The presenter picks the enabled or disabled screen from the request code.
        presenter.gotoTwoFactorAuthVerificationDone(requestCode, keyUriData);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started with this view before input is wired, and then the
        // installed-app check runs, which may show a dialog at once.
        presenter.start(this);
        updateView();

        checkAuthenticatorAppInstalled();
    }

    @Override
    public void setContinueButtonEnabled(boolean enabled) {
        // Null-guarded because unbinding sets this field to null.
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(enabled);
        }
    }
}
