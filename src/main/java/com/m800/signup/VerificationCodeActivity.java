/*
 * Takes the user's code and passes it to the shared M800VerificationManager, whose callback
 * decides the outcome. The callback is added in onCreate and removed in onDestroy, so it acts only
 * while this activity exists. Submitting sends the code to the IVR or the SMS check, according to
 * the running verification type.
 */
package com.m800.signup;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.verification.M800VerificationClient;
import com.m800.verification.M800VerificationManager;
import com.m800.verification.M800VerificationManagerCallback;
import com.m800.verification.M800VerificationType;

/**
 * Entry of the code received by SMS or call for the running phone verification. It finishes with
 * RESULT_OK and the verification's "requestID" once the code is accepted, with
 * RESULT_VERIFICATION_CODE_ERROR when the verification fails, and with RESULT_CANCELED when the
 * user leaves. A wrong code is refused on this screen: the verification waits for another one.
 */
public class VerificationCodeActivity extends M800BaseActivity {

    /** The verification failed. */
    public static final int RESULT_VERIFICATION_CODE_ERROR = 1001;

    private M800VerificationManager verificationManager;
    private EditText codeInput;

    /**
     * Registered with the manager for as long as the activity lives. Without the removal in
     * onDestroy, the manager would keep calling setResult and finish on a destroyed activity.
     */
    private final M800VerificationManagerCallback callback = new M800VerificationManagerCallback() {
        @Override
        public void onSuccess(M800VerificationType type, String requestId) {
            Intent data = new Intent();
            // Callers read the id from the "requestID" extra, so this key must stay the same as
            // the one they use.
            data.putExtra("requestID", requestId);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onError(M800VerificationType type, int code, String description) {
            setResult(RESULT_VERIFICATION_CODE_ERROR);
            finish();
        }

        @Override
        public void onCodeCheckedIncorrect(String code) {
            // Clears the field and shows the error but does not finish, so the user stays for
            // another attempt.
            codeInput.setText(null);
            codeInput.setError(getString(R.string.verification_failed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        verificationManager = M800VerificationClient.getVerificationManager(getApplicationContext());
        verificationManager.addCallback(callback);

        codeInput = findViewById(R.id.et_verification_code);
        // This is 0 when the extra is absent; then no filter is set and any length can be typed.
        // With 6, input stops at six characters.
        int expectedCodeLength = getIntent().getIntExtra("expectedCodeLength", 0);
        if (expectedCodeLength > 0) {
            codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(expectedCodeLength)});
        }

        // A default result set before any callback. Back, or any finish without a verdict, reports
        // RESULT_CANCELED. onSuccess and onError overwrite it.
        setResult(RESULT_CANCELED);
        findViewById(R.id.btn_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
    }

    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        // Empty or blank input is ignored, without an error shown.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Only an IVR verification goes to the IVR check. Every other type, including a null one,
        // goes to the SMS check.
        if (verificationManager.getCurrentVerificationType() == M800VerificationType.IVR) {
            verificationManager.verifyIvrCode(code);
        } else {
            verificationManager.verifySmsCode(code);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so no callback reaches the activity while it is torn
        // down.
        verificationManager.removeCallback(callback);
        super.onDestroy();
    }
}
