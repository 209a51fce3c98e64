/*
 * Keeps the user on a verify-your-email screen, with a verification status task running from
 * creation until destruction. Username, email and password come from the intent, and proceeding
 * logs in with them. onLoginDone starts app registration, and a successful registration either
 * returns RESULT_OK to the caller in app flip mode or opens the main screen. Back leaves with
 * RESULT_CANCELED in app flip mode and otherwise returns to the introduction. Both presenters call
 * back through the view methods here, which read the shared credential and token fields.
 */
package com.galtaza.demo2.activities.verifyacc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.introduction.IntroductionActivity;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.login.RegisterAppPresenter;
import com.galtaza.demo2.activities.login.RegisterAppView;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.simplecontent.CustomSimpleContentDialogFragment;
import com.galtaza.demo2.dialogs.simplecontent.SimpleContentDialogFragment;
import com.galtaza.demo2.events.SimpleContentDialogReturnEvent;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.google.android.material.snackbar.Snackbar;
import com.utils.AppUtils;

public class VerifyAccountActivity extends CalligraphyFontActivity implements VerifyAccountView, RegisterAppView {

    /**
     * Intent keys read by readIntentExtras and written by createNotiIntent; the app flip key is
     * only read, so a notification intent reopens the screen with app flip off.
     */
    public final static String EXTRA_REGISTER_EMAIL = "VerifyAccountActivity_extra_register_email";
    public final static String EXTRA_REGISTER_PASSWORD = "VerifyAccountActivity_extra_password";
    public final static String EXTRA_REGISTER_USERNAME = "VerifyAccountActivity_extra_register_username";
    public final static String EXTRA_APP_FLIP = "VerifyAccountActivity_extra_app_flip";

    @BindView(R.id.container)
    View mContainer;

    @BindView(R.id.text_verify_acc_message)
    TextView mVerifyAccMessageText;

    @BindView(R.id.img_back)
    ImageView mBackImage;

    @BindView(R.id.progressbar_verify_acc)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_change_email)
    Button mChangeEmailButton;

    @BindView(R.id.btn_proceed)
    Button mProceedButton;

    private Unbinder unbinder;

    private String userName;
    private String password;
    private String email;
    /**
     * Consumed by onChangeEmailDone, which moves it into email and clears it.
     */
    private String pendingEmail;//Use when change email
    private boolean appFlip;
    /**
     * True between onStart and onStop; exposed to presenters through isForeground.
     */
    private boolean foreground;

    /**
     * Read once from preferences in onCreate; getAccessToken returns this copy, not a fresh read.
     */
    private String accessToken;
    private String refreshToken;

    private SettingPreferences preferences = new SettingPreferences();
    private VerifyAccountPresenter presenter;
    private RegisterAppPresenter registerAppPresenter;

    public static final String BUNDLE_EXTRA_DATA = "Bundle";

    /**
     * Cancel from app flip
     */
    private void cancelAppFlip() {
        Log.d("AppDebug", "On app flip cancel");
        // The caller that started an app flip sees RESULT_CANCELED; finish returns control to it.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Complete app flip success
     */
    private void completeAppFlip() {
        Log.d("AppDebug", "On app flip done");
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void startRegisterApp() {
        registerAppPresenter.registerApp();
    }

    /**
     * Same branching as onBackPressed, so the on-screen back arrow and the system back key leave
     * the same way.
     */
    @OnClick(R.id.img_back)
    public void onBackClick() {
        Log.d("AppDebug", "On back click, app flip? " + appFlip);
        if (appFlip) {
            cancelAppFlip();
        } else {
            directToIntroductionActivity();
        }
    }

    /**
     * Both buttons log in with the registered username and password; onLoginDone then chains into
     * app registration.
     */
    @OnClick(R.id.btn_proceed)
    public void onProceedNowButtonClick() {
        presenter.doLogin(userName, password);
    }

    @OnClick(R.id.btn_continue_signin)
    public void onContinueSignin(){
        presenter.doLogin(userName, password);
    }

    @OnClick(R.id.btn_change_email)
    public void onChangeEmailButtonClick() {
        openEmailApp();
    }

    private void openEmailApp() {
        // Request code 1 is the value onActivityResult checks for; when openEmailAppForResult
        // returns false, the user gets a toast instead.
        if (!AndroidFrameworkUtils.openEmailAppForResult(this, 1)) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Missing extras leave the strings null and app flip false; onNewIntent calls this again but
     * does not refresh the displayed message.
     */
    void readIntentExtras(Intent intent) {
        userName = intent.getStringExtra(EXTRA_REGISTER_USERNAME);
        email = intent.getStringExtra(EXTRA_REGISTER_EMAIL);
        password = intent.getStringExtra(EXTRA_REGISTER_PASSWORD);
        appFlip = intent.getBooleanExtra(EXTRA_APP_FLIP, false);
    }

    @Override
    public Intent createNotiIntent() {
        Intent intent = new Intent(this, VerifyAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_REGISTER_EMAIL, email);
        intent.putExtra(EXTRA_REGISTER_PASSWORD, password);
        intent.putExtra(EXTRA_REGISTER_USERNAME, userName);
        return intent;
    }

    /**
     * CLEAR_TOP removes activities above an existing introduction instance; finish then drops this
     * screen.
     */
    public void directToIntroductionActivity() {
        Intent intent = new Intent(this, IntroductionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void directToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the current app flip flag on to the login screen.
        intent.putExtra("extra_app_flip", appFlip);
        startActivity(intent);
        finish();
    }

    @Override
    public void directToMainActivity() {
        // Posting with zero delay runs the switch on a later pass of this thread's message queue,
        // after the current callback returns. finishAffinity then closes this activity and those
        // below it with the same affinity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intentToMain = new Intent(VerifyAccountActivity.this, MainActivity.class);
                startActivity(intentToMain);
                finishAffinity();
            }
        }, 0L);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code passed in openEmailApp; the result is only logged.
        if (requestCode == 1) {
            Log.d("AppDebug", "Open email app request done, result code: " + resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.d("AppDebug", "On back pressed, app flip? " + appFlip);
        if (appFlip) {
            cancelAppFlip();
        } else {
            directToIntroductionActivity();
        }
    }

    @Override
    public void onChangeEmailDone() {
        // A held pending email replaces the shown email before the message is rebuilt; without
        // one, the current email stays.
        if (pendingEmail != null) {
            email = pendingEmail;
            pendingEmail = null;
        }
        updateView();
        showChangeEmailDoneDialog();
    }

    @Override
    public void onChangeEmailFailed(String errorMessage) {
        showChangeEmailFailedDialog(errorMessage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AppDebug", getClass().getSimpleName() + " onCreate");

        // Tokens are read before the layout is set, so getAccessToken already has a value when the
        // presenters start.
        SettingPreferences settingPreferences = new SettingPreferences();
        accessToken = settingPreferences.getAccessToken();
        refreshToken = settingPreferences.getRefreshToken();
        readIntentExtras(getIntent());

        setContentView(R.layout.activity_verify_account);

        // Binding needs the layout set above and must come before updateView and the presenters,
        // since their callbacks reach the bound views.
        unbinder = ButterKnife.bind(this);

        // The status presenter gets app flip mode at construction, so a later onNewIntent change
        // does not reach it.
        presenter = new VerifyAccountPresenter(appFlip);
        presenter.start(this);

        registerAppPresenter = new RegisterAppPresenter();
        registerAppPresenter.start(this);

        updateView();

        // Started last, once both presenters hold this view and the message is shown.
        presenter.startCheckVerifyStatusTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("AppDebug", getClass().getSimpleName() + " onDestroy");
        // Both presenters are stopped and the status task ended before unbind clears the view
        // fields; showLoading checks for a null progress bar in case a callback still arrives.
        presenter.stop();
        presenter.stopCheckVerifyStatusTask();
        registerAppPresenter.stop();

        unbinder.unbind();
    }

    @Override
    public void onLoginDone() {
        startRegisterApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("AppDebug", getClass().getSimpleName() + " onNewIntent");
        readIntentExtras(intent);
    }

    @Override
    public void onRegisterAppDone() {
        showLoading(false);
        // Clears the status presenter's login loading state as well as the spinner, in both
        // outcomes.
        presenter.setLoginLoading(false);
        //Go to main activity
        if (appFlip) {
            completeAppFlip();
        } else {
            directToMainActivity();
        }
    }

    @Override
    public void onRegisterAppFailed() {
        showLoading(false);
        presenter.setLoginLoading(false);
        showRegisterAppFail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("AppDebug", getClass().getSimpleName() + " onStart");
        // Set before onScreenResume so the presenter sees the screen as foreground.
        foreground = true;

        presenter.onScreenResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("AppDebug", getClass().getSimpleName() + " onStop");
        foreground = false;
    }

    public void showChangeEmailDoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose between opening the email app and cancel.
        builder.setMessage(R.string.change_email_done_verify_email_message)
                .setPositiveButton(R.string.open_email_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openEmailApp();
                    }
                })
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        // Any exception from show is swallowed, so the dialog is simply not shown, for example
        // when the window is gone.
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    public void showChangeEmailFailedDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.change_email_failed_title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoginFailedDialog(String errorMessage) {
        // When offline, the presenter's message is replaced by the no-network text.
        if (!NetworkUtils.isOnline()) {
            errorMessage = getString(R.string.error_no_network);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.login_failed_label)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public void showRegisterAppFail() {
        String tag = "register_fail_dialog";
        // Any earlier dialog under this tag is cleared before the new one is shown under the same
        // tag.
        AndroidFrameworkUtils.dismissDialogByTag(this, tag);
        String failMessage = AndroidApplication.getStringResource(R.string.register_app_fail);
        String title = "";
        DialogFragment fragment = null;
        // Both dialog types get the same empty title, failure text and return event; only the
        // class differs.
        if (AppUtils.shouldShowCustomDialog()) {
            fragment = CustomSimpleContentDialogFragment.newInstance(title, failMessage, new SimpleContentDialogReturnEvent());
        } else {
            fragment = SimpleContentDialogFragment.newInstance(title, failMessage, new SimpleContentDialogReturnEvent());
        }
        // A failing show, such as one after the activity state is saved, leaves no dialog and no
        // crash.
        try {
            fragment.show(getSupportFragmentManager(), tag);
        } catch (Exception ex) {
        }
    }

    @Override
    public void showSnackBar(String errorMessage) {
        Snackbar snackbar = Snackbar.make(mContainer, errorMessage, Snackbar.LENGTH_LONG);
        // Red background, and up to five lines of message text.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.red));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snackbar.show();
    }

    public void updateView() {
        if (!TextUtils.isEmpty(email)) {
            String verifyAccountMessage = getString(R.string.verify_account_message, email);
            SpannableString str = new SpannableString(verifyAccountMessage);
            int mailStart = verifyAccountMessage.indexOf(email);
            int mailEnd = mailStart + email.length();
            if (mailStart >= 0 && mailEnd >= 0) {
                str.setSpan(new StyleSpan(Typeface.BOLD), mailStart, mailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mVerifyAccMessageText.setText(str);
        } else {
            // An empty or null email is formatted as is, with no span.
            mVerifyAccMessageText.setText(getString(R.string.verify_account_message, email));
        }
    }

}
