/*
 * Drives the phone-number sign-up page. It collects a country code, phone number and display name,
 * asks the user to confirm the full number, runs SMS verification through the M800 verification
 * manager, then signs the user up with the M800 SDK. Verification and sign-up callbacks post codes
 * to a Handler, which either moves the flow forward or hides the progress panel and re-enables
 * paging in SignUpActivity. After a successful sign-up, a background task polls until the hosting
 * activity's M800 service reports a connection; then the display name is sent to the SDK and
 * WelcomeActivity replaces the task. The fields countryCode, phoneNumber and displayName outlive
 * the view, so the inputs are refilled when it is rebuilt.
 */
package com.m800.signup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.setting.AccountSettingView;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.responses.UserInfo;
import com.google.gson.Gson;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.M800ValidationToken;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.service.AppM800Service;
import com.m800.service.LogoutTask;
import com.m800.utils.AnswersUtil;
import com.m800.utils.ContactUtils;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationClient;
import com.m800.verification.M800VerificationManager;
import com.m800.verification.M800VerificationManagerCallback;
import com.m800.verification.M800VerificationType;
import com.m800.verification.PhoneNumberInfo;

/**
 * Must be hosted by SignUpActivity, because several methods cast getActivity() to it to toggle
 * paging and to reach the M800 service.
 */
public class SignUpPhoneNumberFragment extends Fragment {
    private static final String TAG = "SignUpPhoneNumberFragment";

    // handler message types
    private static final int VERIFICATION_FAILED = 99;
    /**
     * For VERIFICATION_SUCCESS, the message obj carries the verification request id as a String,
     * or null; the sign-up codes carry no payload.
     */
    private static final int VERIFICATION_SUCCESS = 100;
    private static final int SIGN_UP_FAILED = 101;
    private static final int SIGN_UP_SUCCESS = 102;
    private static final int SIGN_UP_FORBIDDEN = 103;

    // activity request codes
    private static final int REQUEST_SELECT_COUNTRY_CODE = 0;
    /**
     * Both request codes are handled in onActivityResult: country selection returns JSON under
     * "selectedCountry", and the code screen returns "requestID".
     */
    private static final int REQUEST_VERIFICATION_CODE = 1;

    // result code returned when the entered verification code is wrong
    private static final int RESULT_VERIFICATION_CODE_ERROR = 1001;

    // verification types
    private static final int VERIFICATION_TYPE_MT = 0;
    private static final int VERIFICATION_TYPE_MO = 1;
    /**
     * startVerification maps 0, 1 and 2 to MT, MO and SMS, and any other value to IVR;
     * checkPreviousUser only ever passes the SMS value.
     */
    private static final int VERIFICATION_TYPE_SMS = 2;

    private TextView titleHintView; // page title
    private TextView failureTitleView; // failure title
    private TextView countryCodeView; // country code
    private EditText phoneNumberInput; // mobile phone number input
    private EditText displayNameInput; // contact display name input
    private TextView nextButton; // next button
    private SwitchCompat verificationSwitch; // switch for turning on/off phone verification
    private View progressContainer; // container view for progress
    private TextView progressTitleView; // verification doing title
    private TextView progressHintView; // verification doing guide hint

    /**
     * Stays null until a default comes from PhoneNumberInfo or a country is picked; while it is
     * null, isInputValid fails and submitting shows the invalid-number message.
     */
    private M800CountryCode countryCode; // selected country code info
    private String displayName; // display name info
    /**
     * Replaced with the trimmed input on each valid submit; the confirm dialog, startVerification
     * and signUp all combine it with countryCode's call code.
     */
    private String phoneNumber; // selected phone number

    private M800VerificationManager verificationManager; // verification manager instance
    private IM800Management sdkManagement;
    /**
     * Set by checkPreviousUser before each verification and passed to WaitForConnectionTask when
     * sign-up succeeds.
     */
    private boolean isSameUser; // the same user signing in again?
    /**
     * Created in onCreate, started with accountSettingView in onViewCreated and stopped in
     * onDestroyView; after a successful sign-up it is given the full phone number.
     */
    private MainSettingPresenter settingPresenter;

    /**
     * Only updateUserInfo does anything; the presenter's other callbacks are ignored on this page.
     */
    private AccountSettingView accountSettingView = new AccountSettingView() {
        @Override
        public void showLoading(boolean isLoading) {

        }

        @Override
        public void reloadItems() {

        }

        @Override
        public void showToast(String message) {

        }

        @Override
        public void showSnackBar(String message) {

        }

        @Override
        public void updateUserInfo(UserInfo userInfo, boolean notifyContactWatcher) {
            // The name is also kept in the field, so onCreateView can refill the input if the view
            // is rebuilt later.
            displayName = userInfo.getUserName();
            // The input is null only before the first onCreateView; a null name leaves whatever
            // the user typed untouched.
            if (displayNameInput != null && displayName != null) {
                displayNameInput.setText(displayName);
            }
        }
    };

    // handler for callback data message from verification manager
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the looper of the thread that created the fragment, so SDK callbacks post
            // here and the UI changes happen on that thread. Success codes return early and leave
            // paging disabled while the flow continues; failure codes break out of the switch to
            // reach the re-enable step.
            switch (msg.what) {
                // verification success
                case VERIFICATION_SUCCESS: {
                    // A null id is allowed; signUp then signs up without a validation token.
                    String requestId = (String) msg.obj;
                    signUp(requestId);
                    return true;
                }
                // verification failed
                case VERIFICATION_FAILED:
                    // Only hides the progress panel; the dialog for this failure was already shown
                    // in verificationCallback.onError.
                    progressContainer.setVisibility(View.GONE);
                    failureTitleView.setVisibility(View.GONE);
                    break;

                case SIGN_UP_SUCCESS:
                    // Starts the background wait for the service connection; paging stays disabled
                    // because this case returns before the re-enable step.
                    new WaitForConnectionTask().execute(isSameUser);
                    return true;

                case SIGN_UP_FAILED:
                    progressContainer.setVisibility(View.GONE);
                    failureTitleView.setVisibility(View.GONE);
                    String signUpFailedMsg = getString(R.string.signup_failed_hint);
                    showSignUpFailedDialog(signUpFailedMsg);
                    break;
                // A forbidden sign-up shows the same hint text as an ordinary failure; only the
                // message code differs.
                case SIGN_UP_FORBIDDEN:
                    progressContainer.setVisibility(View.GONE);
                    failureTitleView.setVisibility(View.GONE);
                    String signUpForbiddenMsg = getString(R.string.signup_failed_hint);
                    showSignUpFailedDialog(signUpForbiddenMsg);
                    break;
                default:
                    // Unknown codes are consumed without touching the UI or paging.
                    return true;
            }

            // getActivity() is null once the fragment is detached, so a late message skips the
            // paging update.
            if (getActivity() != null) {
                ((SignUpActivity) getActivity()).setPagingEnabled(true);
            }

            return true;
        }
    });

    // callback for start phone verification
    private M800VerificationManagerCallback verificationCallback = new M800VerificationManagerCallback() {
        @Override
        public void onSuccess(M800VerificationType type, String requestId) {
            // Phone number verification success!
            Log.d(TAG, "<Verification.onSuccess> requestId = " + requestId);
            // Hands the request id to the handler, which calls signUp with it.
            handler.obtainMessage(VERIFICATION_SUCCESS, requestId).sendToTarget();

            // Report answers event about verification succeed
            AnswersUtil.logEvent("PhoneVerification", type.name(), true, 0, null);
        }

        @Override
        public void onError(M800VerificationType type, int errorCode, String errorMessage) {
            // Phone number verification failed!
            Log.e(TAG, "<Verification.onError> Verification failed, error: " + errorMessage);
            // Shows the dialog directly from this callback, then lets the handler hide the
            // progress panel and re-enable paging.
            showVerificationFailedDialog(errorMessage);
            handler.obtainMessage(VERIFICATION_FAILED).sendToTarget();

            // Report answers event about verification failure
            AnswersUtil.logEvent("PhoneVerification", type.name(), false, errorCode, errorMessage);
        }

        @Override
        public void onWaitingToReceiveCode(int expectedCodeLength) {
            Log.d(TAG, "<Verification.onWaitingToReceiveCode> codeLength = " + expectedCodeLength);
            // Let the user enter the received code in VerificationCodeActivity
            Intent intent = new Intent(getContext(), VerificationCodeActivity.class);
            // Tells the code screen how many digits to expect.
            intent.putExtra("expectedCodeLength", expectedCodeLength);
            startActivityForResult(intent, REQUEST_VERIFICATION_CODE);
            // Detaches this callback while the code screen is in front; onActivityResult attaches
            // it again for every result from that screen.
            verificationManager.removeCallback(this);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views and wires the listeners, then refills the inputs from fields set in
        // onCreate or by earlier input.
        View view = inflater.inflate(R.layout.fragment_signup_phone_number, container, false);

        failureTitleView = view.findViewById(R.id.tv_failure_title);
        titleHintView = view.findViewById(R.id.tv_title_hint);

        countryCodeView = view.findViewById(R.id.et_country_code);
        phoneNumberInput = view.findViewById(R.id.et_phone_number);
        displayNameInput = view.findViewById(R.id.et_display_name);
        progressContainer = view.findViewById(R.id.container_signup_progress);
        nextButton = view.findViewById(R.id.btn_next);
        progressTitleView = view.findViewById(R.id.tv_signup_progress_title);
        progressHintView = view.findViewById(R.id.tv_signup_progress_hint);

        verificationSwitch = view.findViewById(R.id.sc_verification);

        // Next starts validation and the confirm step in submitSignUp.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignUp();
            }
        });

        // Only switches the button label between verify and register; checkPreviousUser starts SMS
        // verification either way.
        verificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setText(R.string.verify);
                } else {
                    nextButton.setText(R.string.register_label);
                }
            }
        });

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show source country type list to user
                Intent intent = new Intent(getContext(), SelectCountryActivity.class);
                // The chosen country comes back through onActivityResult under
                // REQUEST_SELECT_COUNTRY_CODE.
                startActivityForResult(intent, REQUEST_SELECT_COUNTRY_CODE);
            }
        });

        // Update default country code and phone number if had
        updateCountryCodeText();
        // The fields may already hold PhoneNumberInfo defaults or values from an earlier submit,
        // so a rebuilt view shows them again.
        if (phoneNumber != null) {
            phoneNumberInput.setText(phoneNumber);
        }

        if (displayName != null) {
            displayNameInput.setText(displayName);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for both request codes arrive here; any other request code falls through the
        // switch and is ignored.
        switch (requestCode) {
            // get country code from user's country code selection
            case REQUEST_SELECT_COUNTRY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Update selected country code
                    String selectedCountry = data.getStringExtra("selectedCountry");
                    if (!TextUtils.isEmpty(selectedCountry)) {
                        // The extra is M800CountryCode in JSON form; a missing or empty extra
                        // keeps the previous country.
                        countryCode = new Gson().fromJson(selectedCountry, M800CountryCode.class);
                        updateCountryCodeText();
                    }
                }
                break;

            // receive code result
            case REQUEST_VERIFICATION_CODE:
                // Pairs with the removal in onWaitingToReceiveCode, so later verification events
                // reach this fragment again.
                verificationManager.addCallback(verificationCallback);
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // Code verified, continue with sign up
                        Log.e(TAG, "User verification code success!");
                        // The id may be absent; the handler then passes null and signUp sends no
                        // token.
                        String requestId = data.getStringExtra("requestID");
                        handler.obtainMessage(VERIFICATION_SUCCESS, requestId).sendToTarget();
                        break;
                    }

                    // On a code error, clear progress and re-enable paging without a dialog; the
                    // verification is not aborted on this path.
                    case RESULT_VERIFICATION_CODE_ERROR: { // verification failed, show error
                        Log.e(TAG, "User verification code error!");
                        progressContainer.setVisibility(View.GONE);
                        ((SignUpActivity) getActivity()).setPagingEnabled(true);
                        failureTitleView.setVisibility(View.GONE);
                        break;
                    }
                    case Activity.RESULT_CANCELED: { // User cancel verifying
                        Log.e(TAG, "User cancelled verification code input!");
                        // On cancel, the pending verification is stopped in the manager before the
                        // UI is reset.
                        verificationManager.abortPhoneVerification();
                        Log.e(TAG, "User verification code error!");
                        progressContainer.setVisibility(View.GONE);
                        ((SignUpActivity) getActivity()).setPagingEnabled(true);
                        failureTitleView.setVisibility(View.GONE);
                        break;
                    }
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so defaults set here are shown when the view is first built.
        settingPresenter = new MainSettingPresenter();

        sdkManagement = M800SDK.getInstance().getManagement();

        verificationManager = M800VerificationClient.getVerificationManager(getContext());
        // Registered for the fragment's lifetime and removed in onDestroy.
        verificationManager.addCallback(verificationCallback);

        // The manager may return no info, which leaves countryCode and phoneNumber null until the
        // user enters them.
        PhoneNumberInfo phoneNumberInfo = verificationManager.getPhoneNumberInfo();
        if (phoneNumberInfo != null) {
            countryCode = phoneNumberInfo.getDefaultCountryCode();
            phoneNumber = phoneNumberInfo.getDefaultPhoneNumber();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter reports user info through accountSettingView, which may fill in the
        // display name.
        settingPresenter.start(accountSettingView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops verification events from reaching a destroyed fragment.
        verificationManager.removeCallback(verificationCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with start in onViewCreated, so the presenter does not report into a destroyed
        // view.
        settingPresenter.stop();
    }

    /**
     * Records whether the confirmed number matches the one stored under "prevUserNumber" in the
     * PREV_USER_DATA preferences, then starts SMS verification.
     */
    private void checkPreviousUser(String fullPhoneNo) {
        SharedPreferences prefs;

        isSameUser = false;

        prefs = getContext().getSharedPreferences(LogoutTask.PREV_USER_DATA, Context.MODE_PRIVATE);
        if (prefs != null) {
            String prevNum = prefs.getString("prevUserNumber", null);
            Log.d(TAG, "prevUserNum = " + prevNum + "  currentUserNum = " + fullPhoneNo);

            // TextUtils.equals treats two nulls as equal and a null and a string as different.
            // With no stored number and a non-null full number, the user counts as new; an
            // identical stored string gives true.
            isSameUser = TextUtils.equals(prevNum, fullPhoneNo);
        }

        Log.d(TAG, "Start new SMS verification...");
        // The SMS type is fixed here, regardless of the verification switch.
        startVerification(VERIFICATION_TYPE_SMS);
    }

    private void submitSignUp() {
        View focus = getActivity().getCurrentFocus();
        // Only a focused view has a window token to hide the soft keyboard from.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        if (isInputValid()) {
            // Get phone number
            phoneNumber = phoneNumberInput.getText().toString().trim();
            Log.d(TAG, "Sign up phone number? " + phoneNumber +
                    ", display name? " + displayNameInput.getText().toString().trim() +
                    ", callCode? " + countryCode.getCallCode());
            showPhoneNumberConfirmDialog();
        } else {
            // Please Input Valid Display Name And Phone Number
            String errorMessage = TextUtils.isEmpty(displayNameInput.getText().toString().trim()) ?
                    getString(R.string.verification_failed_empty_display_name) :
                    getString(R.string.verification_failed_invalid_phone_number);
            // The name is checked first: an empty name gives the name message, and any other
            // failure, including a missing country, gives the invalid-number message. Example: no
            // country set, name "Ann" and number "5550100" shows the invalid-number message.
            showInputErrorDialog(errorMessage);
        }
    }

    /**
     * All three must hold: a country is chosen, and the trimmed number and name are non-empty;
     * input of "   " trims to "" and fails.
     */
    private boolean isInputValid() {
        return (countryCode != null &&
                !TextUtils.isEmpty(phoneNumberInput.getText().toString().trim()) &&
                !TextUtils.isEmpty(displayNameInput.getText().toString().trim()));
    }

    /**
     * With no error, the event logs code 0 and a null message.
     */
    private void logSignUpEvent(boolean success, M800Error error) {
        AnswersUtil.logEvent("SignUp", "PhoneNumber", success,
                error == null ? 0 : error.getCode(),
                error == null ? null : error.getMessage());
    }

    /**
     * Set contact display name to SDK
     */
    private void setDisplayName() {
        // Read from the input rather than the displayName field, so the most recently typed name
        // is sent.
        final String name = displayNameInput.getText().toString().trim();

        Log.d(TAG, "Set contact display name, new name = " + name);

        // Both outcomes open WelcomeActivity, so a failed name update does not block entry to the
        // app.
        M800SDK.getInstance().getAccountManager().setName(name, new IM800AccountManager.UpdateUserProfileCallback() {
            @Override
            public void complete() {
                Log.d(TAG, "Set contact display name " + name + " success, show welcome screen");
                // Then go to next screen
                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task, so Back does not return to the
                // sign-up screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void error(M800PacketError error, String message) {
                Log.e(TAG, "Set contact display name " + name + " failed, message = " + message);
                // Proceed anyways
                Intent intent = new Intent(getContext(), WelcomeActivity.class);
                // Same launch as complete(), so a failure still ends the sign-up flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void showPhoneNumberConfirmDialog() {
        // Built once: the same string is shown to the user and later compared with the stored
        // previous number.
        final String fullNumber = ContactUtils.getFullPhoneNumber(String.valueOf(countryCode.getCallCode()), phoneNumber);

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.phone_number_confirm_dialog_title)
                .setMessage(getString(R.string.phone_number_confirm_dialog_content, fullNumber))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK continues to the previous-user check and verification; No or cancel
                        // only closes the dialog.
                        checkPreviousUser(fullNumber);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).show();
    }

    /**
     * Plain dialog for invalid input; no state changes.
     */
    private void showInputErrorDialog(String errorMessage) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.verification_failed)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
    }

    /**
     * Only the message varies between the failed and forbidden sign-up cases.
     */
    private void showSignUpFailedDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.signup_failed)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
    }

    private void showVerificationFailedDialog(String errorMsg) {
        Log.d(TAG, "Show verification failed dialog, error: " + errorMsg);
        String message;
        // A non-empty manager message is inserted into the formatted text; a null or empty one
        // falls back to the generic hint.
        if (!TextUtils.isEmpty((errorMsg))) {
            message = getString(R.string.verification_failed_dialog_message, errorMsg);
        } else {
            message = getString(R.string.verification_failed_hint);
        }

        new AlertDialog.Builder(getContext()).setTitle(R.string.verification_failed)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).show();
    }

    /**
     * Shows the signing-up state, builds the SDK identity and optional token, and reports the
     * outcome to the handler as a message code.
     */
    private void signUp(String requestId) {
        showSigningUp();

        // The identity takes the number without its call code, with countryCode.getCountryCode()
        // given separately.
        String numberWithoutCallCode = ContactUtils.getShortPhoneNumber(String.valueOf(countryCode.getCallCode()), phoneNumber);
        M800UserIdentity userIdentity =
                new M800UserIdentity(numberWithoutCallCode, countryCode.getCountryCode(), M800UserIdentity.Type.PhoneNumber);

        // Without a request id, sign up without using a token
        M800ValidationToken verificationToken = (requestId != null) ?
                new M800ValidationToken(requestId, null,
                        M800ValidationToken.ValidationSource.M800VerificationSDK) : null;

        // Whatever thread this callback runs on, it only logs and posts handler messages, so the
        // UI changes stay on the handler's thread.
        sdkManagement.signup(userIdentity, verificationToken, IM800Management.M800Language.M800LanguageEnglish,
                new IM800Management.M800ManagementCallback() {
                    @Override
                    public void complete(boolean success, M800Error m800Error, Bundle bundle) {
                        Log.d(TAG, "M800SDK sign up complete, isSuccess = " + success);
                        if (success) {
                            handler.sendEmptyMessage(SIGN_UP_SUCCESS);

                            // The presenter gets the full number, call code included, after the
                            // success message is queued.
                            settingPresenter.updateUserPhoneNumber(ContactUtils.getFullPhoneNumber(String.valueOf(countryCode.getCallCode()), phoneNumber));
                        } else {
                            Log.d(TAG, "Sign up error, code = " + m800Error.getCode() + " msg = " + m800Error.getMessage());

                            // This error code goes to SIGN_UP_FORBIDDEN; every other error goes to
                            // SIGN_UP_FAILED.
                            if (m800Error.getCode() == 20103) {
                                // RegistrationForbidden
                                handler.sendEmptyMessage(SIGN_UP_FORBIDDEN);
                            } else {
                                handler.sendEmptyMessage(SIGN_UP_FAILED);
                            }
                        }

                        // Logged for both outcomes; logSignUpEvent reads m800Error only when it is
                        // non-null.
                        logSignUpEvent(success, m800Error);
                    }
                });
    }

    /**
     * Starts the chosen verification with the number stripped of its call code; the progress panel
     * and paging lock are applied only if the start call does not throw.
     */
    private void startVerification(int selectedLCType) {
        int lcDescRes;
        // Start verification to verify user phone number
        String shortNumber = ContactUtils.getShortPhoneNumber(String.valueOf(countryCode.getCallCode()), phoneNumber);
        Log.d(TAG, "Start verification, phone number: " + shortNumber);
        // lcDescRes is set in every branch, so it is always assigned when the try block completes.
        try {
            if (selectedLCType == VERIFICATION_TYPE_MT) {
                verificationManager.startMtVerification(countryCode, shortNumber);
                lcDescRes = R.string.lc_guide_MT;

            } else if (selectedLCType == VERIFICATION_TYPE_MO) {
                verificationManager.startMoVerification(countryCode, shortNumber);
                lcDescRes = R.string.lc_guide_MO;

            } else if (selectedLCType == VERIFICATION_TYPE_SMS) {
                verificationManager.startSmsVerification(countryCode, shortNumber);
                lcDescRes = R.string.lc_guide_SMS;

            } else {
                verificationManager.startIvrVerification(countryCode, shortNumber);
                lcDescRes = R.string.lc_guide_IVR;

            }
        } catch (Exception e) {
            // A failed start shows a toast and returns before the progress panel appears, so the
            // page stays usable.
            e.printStackTrace();
            Toast.makeText(getContext(),
                    getString(R.string.start_messenger_verification_failed, e.getMessage()),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Paging stays locked until a handler failure case, a code error or a cancel from the code
        // screen re-enables it.
        progressContainer.setVisibility(View.VISIBLE);
        ((SignUpActivity) getActivity()).setPagingEnabled(false);
        progressTitleView.setText(R.string.mw_progress_dialog);
        progressHintView.setText(lcDescRes);
    }

    /**
     * Shows "name +callCode", or the default label when no country is set.
     */
    private void updateCountryCodeText() {
        if (countryCode != null) {
            // Example: a country named "Canada" with call code 1 shows "Canada +1".
            String text = countryCode.getName() + " +" + countryCode.getCallCode();
            countryCodeView.setText(text);
        } else {
            // Reset status to default
            countryCodeView.setText(R.string.country_code);
        }
    }

    /**
     * Replaces the verification guide with the signing-up title, clears the hint and keeps paging
     * locked.
     */
    private void showSigningUp() {
        progressContainer.setVisibility(View.VISIBLE);
        progressTitleView.setText(R.string.signing_up);
        progressHintView.setText(null);

        ((SignUpActivity) getActivity()).setPagingEnabled(false);
    }

    /**
     * Waits on a background thread, then sets the display name on the UI thread; it is started
     * from the SIGN_UP_SUCCESS case with isSameUser.
     */
    private class WaitForConnectionTask extends AsyncTask<Boolean, Void, Void> {

        /**
         * @param isSameUser - if true, keep last user's call log data.
         */
        protected Void waitForConnection(Boolean... isSameUser) {
            // The flag is unboxed from the value passed to execute, and here it only selects which
            // message is logged.
            if (!isSameUser[0]) {
                Log.d(TAG, "New user, delete previous user's call log");
            } else {
                // If the same user signs out/in again, keep his call log
                Log.d(TAG, "The same user signed up again, keep his call log");
            }

            // Wait until
            // 1. m800 service is started
            // 2. the M800SDK is connected
            while (!isCancelled() && getActivity() != null) {
                // The loop ends on connection, on cancellation or when the fragment loses its
                // activity; a service that is not yet available counts as not connected.
                AppM800Service m800Service = ((SignUpActivity) getActivity()).getM800Service();
                if (m800Service != null && m800Service.isConnectedToM800()) {
                    break;
                }

                try {
                    // Polls every 500 ms; an interrupt is ignored and the loop simply checks
                    // again.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Ignore
                }
            }

            return null;
        }

        /**
         * Called from onPostExecute once waitForConnection returns, whichever condition ended the
         * loop.
         */
        protected void onWaitComplete(Void nothing) {
            setDisplayName();
        }

        @Override
        protected Void doInBackground(Boolean... isSameUser) {
            // Delegates so the wait logic lives in waitForConnection.
            return waitForConnection(isSameUser);
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // onPostExecute runs on the UI thread, where setDisplayName can start an activity.
            onWaitComplete(nothing);
        }
    }
}
