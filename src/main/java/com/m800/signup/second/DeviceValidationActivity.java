/*
 * Runs a new-device sign-up screen that offers three ways to verify: a QR code, a typed device
 * code, or an SMS sent to a phone number. The activity builds the presenter with a device-code
 * interactor and an SMS interactor that share one verification manager. It implements the
 * presenter's view interface, so results come back as show* calls. All step views are inflated
 * into one container, and showView keeps exactly one of them visible, tracked in mCurrentView; a
 * progress overlay is shown over them during SMS checking and sign-up. QR payloads are turned into
 * bitmaps on a new thread and drawn on the main thread.
 */
package com.m800.signup.second;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.signup.SelectCountryActivity;
import com.m800.signup.VerificationCodeActivity;
import com.m800.signup.WelcomeActivity;
import com.m800.signup.second.interactor.DeviceCodeSignUpNewDeviceInteractorImpl;
import com.m800.signup.second.interactor.SmsSignUpNewDeviceInteractorImpl;
import com.m800.utils.ContactUtils;
import com.m800.utils.QRCodeEncoder;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationClient;
import com.m800.verification.M800VerificationManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class DeviceValidationActivity extends M800BaseActivity implements
        DeviceValidationPresenter.DeviceValidationView {
    private final static String logTag = DeviceValidationActivity.class.getSimpleName();

    /**
     * Owns the device-code and SMS sessions; the activity only asks it to start or cancel them.
     */
    private DeviceValidationPresenter mSignUpNewDeviceMethodPresenter;
    private SignUpProgressView mSignUpProgressView;
    private PhoneNumberView mPhoneNumberView;
    private DeviceCodeView mDeviceCodeView;
    private QrCodeView mQrCodeView;
    /**
     * Step view now on screen, compared by identity with the step fields to drive back navigation,
     * onResume and SMS error routing; it is never the progress overlay.
     */
    private BaseStepView mCurrentView;
    /**
     * Holds the QR encoding subscription so onDestroy can end it.
     */
    private CompositeSubscription mSubscriptions;
    private QRCodeEncoder mQRCodeEncoder;
    /**
     * Each value is a QR payload; a PublishSubject does not replay, so only payloads sent after
     * onCreate subscribes are drawn.
     */
    private PublishSubject<String> mQRCodeSubject = PublishSubject.create();
    /**
     * Set once in onCreate to 70% of the larger of 720 and the display width, so it is never below
     * 504.
     */
    private int mQRCodeSize; // in pixel
    /**
     * Written only by the presenter; while false, both the hardware Back key and the title-bar Up
     * button are swallowed.
     */
    private boolean mAllowLeaving;
    /**
     * Null until a country is picked in SelectCountryActivity; confirmPhoneNumber does nothing
     * while it is null.
     */
    private M800CountryCode mSelectedCountry;
    /**
     * True only while sdkInitReceiver is registered, so that it is unregistered at most once.
     */
    private boolean mWaitingForSdkInit = false;


    /**
     * Returns the display width in pixels.
     */
    private int getDisplayWidth() {
        // Display.getSize fills the point with the display size in pixels; only the x component is
        // used.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    /**
     * Called by either user pressing Back button on title bar, or hardware Back button.
     */
    private void onBackRequested() {
        // From the QR step, Back leaves the screen. From any other step, it returns to the QR
        // step.
        if (mCurrentView == mQrCodeView) {
            this.finish();
        } else {
            // Leaving the phone step also hides the SMS progress overlay and drops any SMS
            // session.
            if (mCurrentView == mPhoneNumberView) {
                if (mSignUpProgressView.isVisible()) {
                    mSignUpProgressView.hide();
                }
                mSignUpNewDeviceMethodPresenter.cancelSmsSession();
            }
            // Does nothing while a device-code session exists, so it only restarts one that was
            // cancelled, for example by confirming a phone number.
            mSignUpNewDeviceMethodPresenter.startDeviceCodeSignUp();
            showView(mQrCodeView);
        }
    }

    private void showView(BaseStepView stepView) {
        // Null only on the first call from onCreate.
        if (mCurrentView != null) {
            mCurrentView.hide();
        }
        mCurrentView = stepView;
        if (getSupportActionBar() != null) {
            // Title comes from the step view, so each step brings its own action bar title.
            getSupportActionBar().setTitle(mCurrentView.getTitleResId());
        }
        // onShow runs before show, so a step can reset its state, such as the phone step's failure
        // text, before it becomes visible.
        mCurrentView.onShow();
        mCurrentView.show();
    }

    private void showOtherMethodsDialog() {
        // A multi-choice list is used, but the dialog is dismissed on the first tap, so it acts as
        // a single choice. It cannot be cancelled, so the user must pick one.
        new AlertDialog.Builder(DeviceValidationActivity.this)
                .setMultiChoiceItems(R.array.login_other_methods, null, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Index 0 of login_other_methods opens the device-code step and index 1
                        // opens the phone step; any other index only dismisses.
                        if (which == 0) {
                            showDeviceCodeView();
                        } else if (which == 1){
                            showPhoneNumberView();
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private void showPhoneNumberView() {
        showView(mPhoneNumberView);
    }

    private void showDeviceCodeView() {
        showView(mDeviceCodeView);
    }

    /**
     * Each step adds its inflated layout to the shared container at once, so all steps exist
     * together and only visibility decides which one shows.
     */
    private abstract class BaseStepView {
        View view;

        BaseStepView(ViewGroup parentView, @LayoutRes int layoutId) {
            // Inflating with attachToRoot false and then calling addView attaches the view while
            // keeping the layout parameters taken from the parent.
            view = LayoutInflater.from(parentView.getContext()).inflate(
                    layoutId, parentView, false);
            parentView.addView(view);
        }

        View findView(@IdRes int id) {
            return view.findViewById(id);
        }

        @StringRes
        abstract int getTitleResId();

        abstract void showError(String errorMessage);

        void hide() {
            // INVISIBLE keeps the hidden step's layout space, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }

        boolean isVisible() {
            return view.getVisibility() == View.VISIBLE;
        }

        /**
         * Hook that showView calls just before show; the default does nothing.
         */
        void onShow() {
        }

        void show() {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the QR image; tapping the verification-code text opens the dialog for the other
     * methods.
     */
    private class QrCodeView extends BaseStepView
            implements View.OnClickListener {

        ImageView qrCodeImage;
        View verificationCodeView;
        View progressBar;

        public QrCodeView(ViewGroup parentView) {
            super(parentView, R.layout.display_qr_code);

            qrCodeImage = (ImageView) findView(R.id.iv_qr_code);
            verificationCodeView = findView(R.id.tv_verification_code);
            verificationCodeView.setOnClickListener(this);
            progressBar = findView(R.id.progress_bar);
        }

        @Override
        int getTitleResId() {
            return R.string.my_qr_code;
        }

        @Override
        void showError(String errorMessage) {
            Toast.makeText(DeviceValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        /**
         * Swaps the image and the spinner with GONE, so only one of them takes up space.
         */
        void setLoading(boolean loading) {
            qrCodeImage.setVisibility(loading ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_verification_code:
                    showOtherMethodsDialog();
                    break;
            }
        }
    }

    /**
     * Shows the device code as text. Reload cancels the current session and starts a new one,
     * which forces a fresh code, because a start call is ignored while a session exists.
     */
    private class DeviceCodeView extends BaseStepView
            implements View.OnClickListener {

        TextView codeText;
        View loadingView;
        TextView reloadText;

        DeviceCodeView(ViewGroup parentView) {
            super(parentView, R.layout.display_device_verification_code);

            codeText = (TextView) findView(R.id.tv_verification_code);
            loadingView = findView(R.id.pb_loading);
            reloadText = (TextView) findView(R.id.tv_reload);
            reloadText.setOnClickListener(this);
        }

        @Override
        int getTitleResId() {
            return R.string.login_in_by_verification_code;
        }

        @Override
        void showError(String errorMessage) {
            Toast.makeText(DeviceValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        /**
         * Uses INVISIBLE so that the code text and the spinner do not shift the layout when they
         * swap.
         */
        void setLoading(boolean loading) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            codeText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reload:
                    mSignUpNewDeviceMethodPresenter.cancelDeviceCodeSession();
                    mSignUpNewDeviceMethodPresenter.startDeviceCodeSignUp();
                    break;
            }
        }
    }

    /**
     * Collects a country and a phone number, confirms them in a dialog, and then hands them to the
     * presenter to start SMS sign-up.
     */
    private class PhoneNumberView extends BaseStepView
            implements View.OnClickListener{
        View phoneNumberContent;
        TextView failureTitle;
        TextView titleHint;
        TextView countryCodeText;
        EditText phoneNumberInput;
        Button nextButton;

        PhoneNumberView(ViewGroup parentView) {
            super(parentView, R.layout.validation_phone_number);

            failureTitle = (TextView) findView(R.id.tv_failure_title);
            titleHint = (TextView) findView(R.id.tv_title_hint);
            countryCodeText = (TextView) findView(R.id.et_country_code);
            phoneNumberInput = (EditText) findView(R.id.et_phone_number);
            nextButton = (Button) findView(R.id.btn_next);
            phoneNumberContent = findView(R.id.phone_number_content);

            countryCodeText.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }

        @Override
        int getTitleResId() {
            return R.string.login_by_sms;
        }

        @Override
        void onShow() {
            failureTitle.setVisibility(View.GONE);
            titleHint.setText(R.string.signup_phone_number_hint_title);
        }

        @Override
        void showError(String errorMessage) {
            failureTitle.setVisibility(View.VISIBLE);
            titleHint.setText(R.string.verification_failed);
            titleHint.setText(R.string.verification_failed_hint);
        }

        void confirmPhoneNumber() {
            // Returns silently when no country is chosen or the number field is empty; no message
            // is shown.
            if (mSelectedCountry == null || TextUtils.isEmpty(phoneNumberInput.getText())) {
                return;
            }
            String phoneNumber = phoneNumberInput.getText().toString();
            // The full number is only shown in the dialog; the short form, together with the
            // country, is what the presenter receives.
            final String fullPhoneNumber = ContactUtils.getFullPhoneNumber(String.valueOf(mSelectedCountry.getCallCode()),
                    phoneNumber);
            final String shortPhoneNumber = ContactUtils.getShortPhoneNumber(String.valueOf(mSelectedCountry.getCallCode()),
                    phoneNumber);
            new AlertDialog.Builder(DeviceValidationActivity.this)
                    .setTitle(R.string.phone_number_confirm_dialog_title)
                    .setMessage(getString(R.string.phone_number_confirm_dialog_content,
                            fullPhoneNumber))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(logTag, "On confirm phone number dialog OK clicked");
                            // Cancelling the device-code session first means that only the SMS
                            // flow stays active once the user confirms.
                            mSignUpNewDeviceMethodPresenter.cancelDeviceCodeSession();
                            mSignUpNewDeviceMethodPresenter.startSmsSignUp(
                                    shortPhoneNumber, mSelectedCountry);
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).show();
        }

        void updateCountryCode() {
            if (mSelectedCountry != null) {
                // For a country with call code 852 the text becomes the country name followed by "
                // +852".
                String code = mSelectedCountry.getName() + " +"
                        + mSelectedCountry.getCallCode();
                countryCodeText.setText(code);
            } else {
                countryCodeText.setText(R.string.country_code);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.et_country_code:
                    Intent selectCountryIntent = new Intent(DeviceValidationActivity.this, SelectCountryActivity.class);
                    // Request code 0 is the one onActivityResult handles to read the chosen
                    // country.
                    startActivityForResult(selectCountryIntent, 0);
                    break;
                case R.id.btn_next:
                    // Hides the soft keyboard from whichever view has focus, so it does not cover
                    // the confirmation dialog.
                    View view = DeviceValidationActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager)DeviceValidationActivity.this.getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    confirmPhoneNumber();
                    break;
            }
        }
    }

    /**
     * Progress overlay for both SMS checking and sign-up. It is never passed to showView, which
     * its title of 0 reflects, so mCurrentView stays on the step beneath it.
     */
    private class SignUpProgressView extends BaseStepView {
        private View container;
        private TextView titleText;
        private TextView hintText;

        SignUpProgressView(ViewGroup parentView) {
            super(parentView, R.layout.signup_validation);

            container = findView(R.id.container_signup_progress);
            titleText = (TextView) findView(R.id.tv_signup_progress_title);
            hintText = (TextView) findView(R.id.tv_signup_progress_hint);
        }

        @Override
        int getTitleResId() {
            return 0;
        }

        @Override
        void showError(String errorMessage) {
            // Hides the overlay before showing the toast, so the failed progress text does not
            // stay on screen.
            hide();
            Toast.makeText(DeviceValidationActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        void showSigningUpProgress() {
            container.setVisibility(View.VISIBLE);
            titleText.setText(R.string.signing_up);
            // Clears the SMS hint that showSmsProgress may have set earlier.
            hintText.setText(null);
        }

        void showSmsProgress() {
            container.setVisibility(View.VISIBLE);
            titleText.setText(R.string.mw_progress_dialog);
            hintText.setText(R.string.lc_guide_SMS);
        }
    }

    /**
     * Called on the new thread of the QR pipeline. It returns null on WriterException, and that
     * null reaches setImageBitmap, which leaves the image empty.
     */
    @WorkerThread
    public Bitmap encodeAsBitmap(String qrCode) {
        try {
            return mQRCodeEncoder.encodeAsBitmap(qrCode, mQRCodeSize);
        } catch (WriterException e) {
            Log.e(logTag, "Failed to show QR code", e);
            return null;
        }
    }

    @Override
    public void gotoMainPage() {
        Intent homeIntent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the welcome screen the only activity, which
        // removes this screen from the back stack.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the country picker, is handled here; the result from
        // VerificationCodeActivity (code 1) falls through.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The picker returns the country as JSON under "selectedCountry". An empty or
                    // missing value keeps the previous selection.
                    String selectedCountryJson = data.getStringExtra("selectedCountry");

                    if (!TextUtils.isEmpty(selectedCountryJson)) {
                        mSelectedCountry = new Gson().fromJson(selectedCountryJson, M800CountryCode.class);
                        mPhoneNumberView.updateCountryCode();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_validation);

        // All step views are added to this container.
        ViewGroup parentView = findViewById(R.id.page_container);
        M800VerificationManager verificationManager = M800VerificationClient.getVerificationManager(this);
        DeviceCodeSignUpNewDeviceInteractorImpl deviceCodeInteractor = new DeviceCodeSignUpNewDeviceInteractorImpl(verificationManager);
        SmsSignUpNewDeviceInteractorImpl smsInteractor = new SmsSignUpNewDeviceInteractorImpl(verificationManager);

        mSubscriptions = new CompositeSubscription();
        mSignUpNewDeviceMethodPresenter = new DeviceValidationPresenter(deviceCodeInteractor, smsInteractor);
        // The view must be attached before anything can start a session, because the presenter
        // calls it without null checks.
        mSignUpNewDeviceMethodPresenter.attachView(this);
        mQRCodeEncoder = new QRCodeEncoder();

        // Construction order sets the stacking order in the container; the progress overlay is
        // added last, so it draws above the steps.
        mQrCodeView = new QrCodeView(parentView);
        mDeviceCodeView = new DeviceCodeView(parentView);
        mPhoneNumberView = new PhoneNumberView(parentView);
        mSignUpProgressView = new SignUpProgressView(parentView);

        // With a display width of 1080 this gives 756 pixels; with 480 the 720 floor applies and
        // gives 504.
        mQRCodeSize = (int) (Math.max(720, getDisplayWidth()) * 0.7);
        // Every step except the QR step is hidden, and showView then makes the QR step current.
        mDeviceCodeView.hide();
        mSignUpProgressView.hide();
        mPhoneNumberView.hide();

        showView(mQrCodeView);

        // Subscribed here, before onResume can start a session, so the first QR payload is not
        // lost.
        mSubscriptions.add(mQRCodeSubject
                .observeOn(Schedulers.newThread())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return encodeAsBitmap(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        mQrCodeView.setLoading(false);
                        mQrCodeView.qrCodeImage.setImageBitmap(bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // If verification is not yet configured, device-code sign-up waits for the SDK-initialized
        // local broadcast.
        if (!M800VerificationClient.getVerificationManager(this).isConfigured()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(sdkInitReceiver,
                    new IntentFilter("com.demo.m800.action.sdk_initialized"));
            mWaitingForSdkInit = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated; the method only sets the title and the Up button, and
        // returning true lets the menu be shown.
        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setTitle(R.string.my_qr_code);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both sessions are cancelled, so the interactors stop reporting to a destroyed view.
        mSignUpNewDeviceMethodPresenter.cancelDeviceCodeSession();
        mSignUpNewDeviceMethodPresenter.cancelSmsSession();
        mSubscriptions.unsubscribe();

        // Unregisters only if the broadcast has not already arrived and unregistered the receiver.
        if (mWaitingForSdkInit) {
            mWaitingForSdkInit = false;
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sdkInitReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; it navigates only while the presenter allows leaving, so it
        // does nothing during sign-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAllowLeaving) {
                onBackRequested();
            }
            // CAPTURE HW BACK PRESS
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Follows the same rule as the hardware Back key.
                if (mAllowLeaving) {
                    onBackRequested();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the phone step, so returning from the country picker or the code screen does
        // not start a device-code session again. Otherwise the call is a no-op when a session
        // already exists.
        if (M800SDK.isInitialized() && mCurrentView != mPhoneNumberView) {
            mSignUpNewDeviceMethodPresenter.startDeviceCodeSignUp();
        }
    }

    @Override
    public void setAllowLeaving(boolean allow) {
        mAllowLeaving = allow;
    }

    @Override
    public void showDeviceCodeVerificationError(String errorMessage) {
        // Both views show the same session, so the error toast is raised by each of them.
        mQrCodeView.showError(errorMessage);
        mDeviceCodeView.showError(errorMessage);
    }

    @Override
    public void showLoadingDeviceCode(boolean loading) {
        // Both views show the same session, so both enter or leave the loading state together.
        mQrCodeView.setLoading(loading);
        mDeviceCodeView.setLoading(loading);
    }

    @Override
    public void showQRCodeImage(String qrCode) {
        // The presenter has just cleared loading, but the QR step stays on the spinner until the
        // encoded bitmap reaches the subscriber.
        mQrCodeView.setLoading(true);
        mQRCodeSubject.onNext(qrCode);
    }

    @Override
    public void showSignUpError(int code, String errorMessage) {
        mSignUpProgressView.showError(errorMessage);
    }

    @Override
    public void showSigningUp() {
        // Unhides the overlay and then replaces any SMS progress text with the signing-up text.
        mSignUpProgressView.show();
        mSignUpProgressView.showSigningUpProgress();
    }

    @Override
    public void showSmsInput(int expectedCodeLength) {
        Intent verificationCodeScreenIntent = new Intent(this, VerificationCodeActivity.class);
        verificationCodeScreenIntent.putExtra("expectedCodeLength", expectedCodeLength);
        // Request code 1 opens the code-entry screen, and the extra tells it how many digits to
        // expect.
        startActivityForResult(verificationCodeScreenIntent, 1);
    }

    @Override
    public void showAskToContinueValidateConfirmMessage() {
    }

    @Override
    public void showSmsVerificationError(String errorMessage) {
        // The error appears on the device-code step when that step is current; on any other step,
        // including the phone step, the QR view's toast is used.
        if (mCurrentView == mDeviceCodeView) {
            mCurrentView.showError(errorMessage);
        } else {
            mQrCodeView.showError(errorMessage);
        }
    }

    @Override
    public void showVerificationCode(String verificationCode) {
        // The presenter calls this right after showQRCodeImage, with the same generated code.
        mDeviceCodeView.codeText.setText(verificationCode);
    }

    @Override
    public void showVerifyingSms(boolean verifying) {
        // The overlay is used to show SMS progress; false only hides it.
        if (verifying) {
            mSignUpProgressView.show();
            mSignUpProgressView.showSmsProgress();
        } else {
            mSignUpProgressView.hide();
        }
    }

    /**
     * Starts device-code sign-up on the first initialization broadcast, then unregisters itself
     * and clears the flag so that onDestroy skips unregistering.
     */
    private BroadcastReceiver sdkInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mSignUpNewDeviceMethodPresenter.startDeviceCodeSignUp();
            LocalBroadcastManager.getInstance(DeviceValidationActivity.this)
                    .unregisterReceiver(this);
            mWaitingForSdkInit = false;
        }
    };
}
