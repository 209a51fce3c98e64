/*
 * Runs the login screen. It checks the username and password live as the user types, then sends a
 * login attempt through several steps: an optional global-service lookup, an optional
 * verification-code screen, the login presenter, and app registration. At the end it opens the
 * main screen, or in app-flip mode it returns a result to the caller. Three presenters are started
 * in onCreate and stopped in onDestroy, and they report back through the view callbacks of this
 * class. The entry points set mSsoType (0 email, 1 Google, 2 Facebook, 3 WeChat) before calling
 * proceedLoginStep, and continueLogin, signOutSocialAccounts and onActivityResult branch on it.
 * The server location is taken from preferences, from a chooser dialog, or from a local broadcast
 * carrying the detected country.
 */
package com.galtaza.demo2.activities.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.GlobalServiceGenerator;
import com.galtaza.demo2.R;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.forgotpass.ForgotPasswordActivity;
import com.galtaza.demo2.activities.introduction.IntroductionActivity;
import com.galtaza.demo2.activities.main.GlobalServicePresenter;
import com.galtaza.demo2.activities.main.GlobalServiceView;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.register.RegisterActivity;
import com.galtaza.demo2.activities.streaming.UapStreamingActivity;
import com.galtaza.demo2.base.activity.CalligraphyFontActivity;
import com.galtaza.demo2.dialogs.changeurl.ChangeServerLocationDialogFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.signin.SignInDialogFragment;
import com.galtaza.demo2.dialogs.simplecontent.CustomSimpleContentDialogFragment;
import com.galtaza.demo2.dialogs.simplecontent.SimpleContentDialogFragment;
import com.galtaza.demo2.events.ConfirmLoginWithCredentialEvent;
import com.galtaza.demo2.events.SimpleContentDialogReturnEvent;
import com.galtaza.demo2.models.UserRegionDetector;
import com.galtaza.demo2.persistances.DevicePreferences;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.mqtt.MqttPushService;
import com.galtaza.demo2.push.tracker.UserRegionTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.utils.UrlUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.utils.AppUtils;
import com.utils.PublicConstant1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three view interfaces so that the login, app-registration and global-service
 * presenters created in onCreate can call back into this instance. onDestroy stops all three
 * presenters before it unbinds the views.
 */
public class LoginActivity extends CalligraphyFontActivity implements LoginView, RegisterAppView,
    GlobalServiceView {
    /**
     * Intent extra, default false. When true, a finished login or registration ends this activity
     * with RESULT_OK instead of opening MainActivity, and going back returns RESULT_CANCELED.
     */
    public static final String EXTRA_APP_FLIP = "extra_app_flip";
    /**
     * Intent extra, default false. When true, the show-password toggle is hidden and the first tap
     * on the password field wipes a pre-filled password.
     */
    public static final String EXTRA_CLEAR_PASS_ON_EDIT = "extra_clear_pass_on_edit";
    /**
     * Intent extra, default true. When false, fillLastLoginInfo leaves the password field empty
     * even if a last password is stored.
     */
    public static final String EXTRA_PREFILL_PASSWORD = "extra_prefill_password";
    private static final String TAG = "LoginActivity";

    /**
     * Placeholder password that isPasswordValid accepts only while the show-password checkbox is
     * disabled. showUseTokenLoginFailed re-enables the box, so the placeholder stops counting as
     * valid.
     */
    private static final String USE_TOKEN_PW = "************"; //12 stars

    /**
     * The views below are injected by ButterKnife.bind in onCreate and released through mUnbinder
     * in onDestroy. Several methods null-check them before use.
     */
    @BindView(R.id.container_login)
    View mContainer;
    @BindView(R.id.progressbar_login)
    ProgressBar mProgressBar;
    @BindView(R.id.username_login)
    EditText mUserNameEditText;
    @BindView(R.id.password_login)
    EditText mPasswordEditText;
    @BindView(R.id.ic_show_password)
    CheckBox mShowPasswordCheckbox;
    @BindView(R.id.img_username_check)
    ImageView mUsernameCheckImg;
    @BindView(R.id.img_username_cross)
    ImageView mUsernameCrossImg;
    @BindView(R.id.img_password_check)
    ImageView mPasswordCheckImg;
    @BindView(R.id.button_login)
    Button mLoginButton;
    @BindView(R.id.text_username_constraint)
    TextView mUsernameConstraintText;
    @BindView(R.id.text_password_constraint)
    TextView mPasswordConstraintText;
    @BindView(R.id.text_app_version)
    TextView mAppVersionText;
    @BindView(R.id.text_server_location)
    TextView mTextServerLocation;
    @BindView(R.id.text_service_location)
    TextView mTextServiceLocation;
    @BindView(R.id.text_demo_streaming)
    TextView mTextDemoStreaming;
    @BindView(R.id.imageview_login_back)
    ImageView mBackImageView;
    @BindView(R.id.text_warning_ecommerce)
    TextView mWarningEcommerce;
    @BindView(R.id.layout_current_server)
    View mCurrServerLayout;
    @BindView(R.id.layout_current_service_location)
    View mCurrServiceLocationLayout;

    /**
     * Only the Facebook and Google buttons are shown; initSocialLoginViews hides this one and the
     * Twitter one.
     */
    @BindView(R.id.wechat_login_view)
    View mWechatImg;
    @BindView(R.id.facebook_login_view)
    View mFacebookImg;
    @BindView(R.id.google_login_view)
    View mGoogleImg;
    @BindView(R.id.twitter_login_view)
    View mTwitterImg;

    /**
     * The three presenters are created and started in onCreate with this activity as their view,
     * and stopped in onDestroy.
     */
    private LoginPresenter mLoginPresenter;
    private RegisterAppPresenter mAppRegisterPresenter;
    private GlobalServicePresenter mGlobalServicePresenter;

    private Unbinder mUnbinder;
    /**
     * Private settings file opened in onCreate. It holds the server location, the stored
     * verification code, the debug flag and the last user region, all read and written under the
     * string keys used in this class.
     */
    private SharedPreferences mPref;
    private SettingPreferences mSettingPreferences;
    private GlobalServicePreferences mGlobalServicePreferences;

    /**
     * When true, editing the username clears the password, and the first password edit empties the
     * field. Both text watchers reset it to false; showUseTokenLoginFailed does too.
     */
    private boolean mHasUsedToken;
    private String mTokenUsername;
    /**
     * Email passed to the last proceedLoginStep call. directToRegisterActivity forwards it as the
     * email_filter extra.
     */
    private String mEmailFilter;
    private boolean mPrefillPassword = true;
    private boolean mClearPasswordOnEdit;

    /**
     * Raw map from a username's String.hashCode to a list of hash codes of passwords that failed
     * for it. It is restored from the saved state in onCreate, or created empty there, so it is
     * non-null after onCreate.
     */
    private HashMap mFailedCredentials;

    //sso
    private CallbackManager mCallbackManager;
    /**
     * Built in onCreate from AppUtils sign-in options. It supplies the Google sign-in intent and
     * is passed to the sign-out task after a failure.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Verification code returned by the code-entry screen. proceedLoginStep resets it to null, and
     * every presenter login call receives it.
     */
    private String mCode;
    /**
     * Credential from the last social sign-in: the Facebook access token, the Google server auth
     * code, or the WeChat token. continueLogin sends it for the current mSsoType.
     */
    private String mSsoToken;

    private boolean mAppFlip;
    /**
     * Read only as the default for EXTRA_APP_FLIP in onCreate, so a missing extra means app flip
     * is off.
     */
    private boolean mAccountHasVerified = false;

    // 0: email, 1: Google, 2: Facebook, 3: WeChat
    private int mSsoType = 0;

    /**
     * Registered in onCreate for the user-region broadcast. It maps the received country to its
     * default server, applies that server, and stores the country. An empty server or any lookup
     * exception leaves the current server and the stored region unchanged.
     */
    private BroadcastReceiver mUserRegionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing or empty country codes skip the lookup entirely; the log line still records
            // what arrived.
            String userCountryCode = intent.getStringExtra("EXTRA.user_current_country_code");
            String server = null;

            if (!TextUtils.isEmpty(userCountryCode)) {
                try {
                    server = UserRegionDetector.getInstance().getDefaultServerOfCountry(userCountryCode);

                    if (!TextUtils.isEmpty(server)) {
                        // setServerLocation persists the value and points ServiceGenerator at its
                        // URL before the country is saved, so a stored region always has an
                        // applied server.
                        setServerLocation(server);
                        saveLastUserRegion(userCountryCode);
                    }
                } catch (Exception e) {
                    //do nothing
                }
            }

            Log.d(TAG, "Receive user current country code=" + userCountryCode +
                " - mapTo=" + server);
        }
    };
    /**
     * Revalidates after every username edit so that the icons, the constraint text and the login
     * button state match the current text.
     */
    private TextWatcher mUsernameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable usernameEditable) {
            // Trimmed, as doLogin and isLoginInputValid also trim, so surrounding spaces never
            // make an otherwise valid name fail here but pass at login.
            String username = usernameEditable.toString().trim();

            // a changed username drops the password filled from a token
            if (mHasUsedToken) {
                if (mPasswordEditText != null) {
                    mPasswordEditText.setText("");
                }
                mHasUsedToken = false;
            }

            //do validation check
            updateUsernameState(username);

            updateLoginButtonState();
        }
    };
    /**
     * afterTextChanged validates the password exactly as typed. Unlike the username, spaces are
     * kept.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        int last_length;
        String last_text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            last_length = s.length();
            last_text = s.toString();

            // The first edit after a token fill empties the whole field rather than editing the
            // placeholder, and the flag drops so later edits behave normally.
            if (mHasUsedToken) {
                mHasUsedToken = false;
                restoreText("");
            }
        }

        // Replaces the field text with this watcher removed, then adds it back. Without the
        // removal, setText would call this watcher again from inside its own callback. Non-empty
        // text also moves the cursor to its end.
        private void restoreText(String text) {

            mPasswordEditText.removeTextChangedListener(this);

            if (!TextUtils.isEmpty(text)) {
                mPasswordEditText.setText(text);
                mPasswordEditText.setSelection(text.length());
            } else {
                mPasswordEditText.setText("");
            }

            mPasswordEditText.addTextChangedListener(this);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString();

            //do validation check
            updatePasswordState(password);

            updateLoginButtonState();
        }
    };

    /**
     * Shows the clear icon for any non-empty name and switches the check icon between correct and
     * incorrect. The length constraint is shown only for an invalid name. The check icon is made
     * visible even for empty text.
     */
    private void updateUsernameState(String username) {
        //display check icon || X icon for user to remove the entire content
        if (!TextUtils.isEmpty(username)) {
            mUsernameCrossImg.setVisibility(View.VISIBLE);
        } else {
            mUsernameCrossImg.setVisibility(View.GONE);
        }

        boolean isUsernameValid = StringUtils.validateUsername(username);

        setCheckIcon(mUsernameCheckImg, isUsernameValid);

        if (isUsernameValid) {
            // INVISIBLE keeps the message's space in the layout, so the form does not shift as
            // validity changes.
            mUsernameConstraintText.setVisibility(View.INVISIBLE);
        } else {
            mUsernameConstraintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks, in order, an empty username, an empty password, and a pair that already failed. Each
     * check that fails shows feedback and returns false, so onLoginClick sends nothing. The
     * empty-field messages go through showSnackBar, which opens the login-failed dialog.
     */
    private boolean validateCredentials(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            showSnackBar(AndroidApplication.getStringResource(R.string.warning_username));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showSnackBar(AndroidApplication.getStringResource(R.string.warning_password));
            return false;
        } else if (isCredentialFailed(username, password)) {//already tried &
            // fail before
            showWrongCredentialsDialog(username, password);

            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads both fields directly, trimming only the username, and applies the same rules as the
     * watchers. updateLoginButtonState uses the result to enable the button.
     */
    private boolean isLoginInputValid() {
        String username = mUserNameEditText.getText().toString().trim();

        boolean isPasswordValid = isPasswordValid(mPasswordEditText.getText().toString());

        return StringUtils.validateUsername(username) && isPasswordValid;
    }

    private boolean isPasswordValid(String password) {
        // While the checkbox is missing or enabled, only StringUtils.validatePassword decides.
        // Once the box is disabled, the placeholder also passes. Example: with the box disabled, a
        // field holding exactly USE_TOKEN_PW is valid even if validatePassword rejects it.
        return mShowPasswordCheckbox == null || mShowPasswordCheckbox.isEnabled() ? StringUtils.validatePassword(
            password) : StringUtils.validatePassword(password) || USE_TOKEN_PW.equals(password);
    }

    private void updateShowPasswordCheckbox() {
        if (mShowPasswordCheckbox != null) {
            // The toggle is hidden while clear-on-edit is pending. The password click listener
            // clears the flag, and the next updatePasswordState call shows the toggle again.
            mShowPasswordCheckbox.setVisibility(
                mClearPasswordOnEdit ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void updateLoginButtonState() {
        setEnableLoginButton(isLoginInputValid());
    }

    /**
     * Called last in onCreate, after fillLastLoginInfo and initView have filled the fields, so
     * those fills by code do not run the watchers. removeTextWatchers undoes this in onDestroy.
     */
    private void addTextWatchers() {
        if (mUserNameEditText != null) {
            mUserNameEditText.addTextChangedListener(mUsernameTextWatcher);
        }
        if (mPasswordEditText != null) {
            mPasswordEditText.addTextChangedListener(mPasswordTextWatcher);
        }
    }

    private void directToForgotPassword() {
        Intent forgotPasswordIntent = new Intent(this, ForgotPasswordActivity.class);
        forgotPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(forgotPasswordIntent);
    }

    /**
     * Sends the field values together with mCode. mCode stays null until the verification-code
     * screen returns a code for this attempt.
     */
    private void doLogin() {
        String username = mUserNameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        KeyboardUtils.hideSoftInputMethod(this);

        mLoginPresenter.doLogin(username, password, mCode, true);
    }

    private void loginWithFacebookToken(String token) {
        mLoginPresenter.loginWithFacebookToken(token, mCode);
    }

    private void loginWithGoogleToken(String token) {
        mLoginPresenter.loginWithGoogleToken(token, mCode);
    }

    /**
     * Dispatches on mSsoType to the matching presenter call with mSsoToken. Any value outside 1 to
     * 3 falls through to email login. It runs once the global-service config is ready, or after
     * onActivityResult receives a verification code.
     */
    private void continueLogin() {
        switch (mSsoType) {
            case 1://Google
                loginWithGoogleToken(mSsoToken);
                break;

            case 2://Facebook
                loginWithFacebookToken(mSsoToken);
                break;

            case 3://WeChat
                loginWithWeChatToken(mSsoToken);
                break;

            case 0://email
            default:
                doLogin();
        }
    }

    /**
     * Clears the stored verification code so it cannot be reused, then starts app registration.
     * onRegisterAppDone or onRegisterAppFailed continues from there.
     */
    private void onLoginSucceeded() {
        //reset verification code
        mPref.edit().putString("String_code_verification", "").apply();
        mAppRegisterPresenter.registerApp();
    }

    /**
     * Undoes the provider sign-in for the current mSsoType. Google uses the client built in
     * onCreate and Facebook uses the SDK's LoginManager; types 0 and 3 need no action here.
     */
    private void signOutSocialAccounts() {
        switch (mSsoType) {
            case 1://Google
                Log.d(TAG, "Do Google sign out task");
                AppUtils.doGoogleSignOutTask(mGoogleSignInClient);

                break;
            case 2://Facebook
                Log.d(TAG, "Do Facebook sign out task");
                LoginManager.getInstance().logOut();
                break;

            case 3://WeChat
                break;
            case 0://email
            default:
                //do nothing
                break;
        }
    }

    private void loginWithWeChatToken(String token) {
        mLoginPresenter.loginWithWeChatToken(token, mCode);
    }

    /**
     * No email is known on this path, so proceedLoginStep gets null. With global service support,
     * that always takes the branch that clears cached config and fetches again.
     */
    @Override
    public void handleWeChatSignInResult(String token) {
        mSsoToken = token;
        proceedLoginStep(null);
    }

    @Override
    public void handleFacebookSignInResult(LoginResult loginResult) {
        // Keeps the access token first; fetchFacebookUserInfo then looks up the email, which
        // proceedLoginStep uses as the username.
        mSsoToken = loginResult.getAccessToken().getToken();
        fetchFacebookUserInfo();
    }

    private void fetchFacebookUserInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.d(TAG, "Start getting FB user info");
        GraphRequest request = GraphRequest.newMeRequest(
            accessToken,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    // Stays null if the response object is null or has no email field, since
                    // getString throws JSONException for a missing key. Login still proceeds with
                    // null.
                    String email = null;
                    if (object != null) {
                        try {
                            email = object.getString("email");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "Get FB user info failed, null object response");
                    }

                    Log.d(TAG, "Get FB user info email: " + email);

                    proceedLoginStep(email);
                }
            });
        Bundle parameters = new Bundle();
        // Requests id, name and email, but only email is read in the callback.
        parameters.putString("fields", "id, name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void fetchGlobalServiceUrls(String username) {
        mGlobalServicePresenter.getGlobalServiceUrls(username);
    }

    @OnClick(R.id.google_login_view)
    public void onGoogleClicked() {
        //sso sign in with Google
        mSsoType = 1;
        // mSsoType is set first so that onActivityResult sends request code 1212 to
        // handleGoogleSignInResult; the same code is checked there.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1212);
    }

    @OnClick(R.id.facebook_login_view)
    public void onFacebookClicked() {
        mSsoType = 2;

        // A new CallbackManager is made for each attempt and handed to the presenter.
        // onActivityResult forwards results to it while mSsoType is 2.
        mCallbackManager = CallbackManager.Factory.create();

        mLoginPresenter.setupFbCallback(mCallbackManager);

        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        LoginManager.getInstance()
            .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @OnClick(R.id.wechat_login_view)
    public void onWechatClicked() {
        // Do nothing
    }

    /**
     * getResult throws ApiException when sign-in fails; that path logs the status and signs out
     * through resetLoginState. On success, the account's server auth code becomes mSsoToken and
     * its email is passed to proceedLoginStep.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Log.d(TAG, "Handle GoogleSignInResult:" +
                "acc =" + account.getDisplayName() + "\n" +
                " email: " + account.getEmail() + "\n" +
                " id: " + account.getId());

            mSsoToken = account.getServerAuthCode();
            proceedLoginStep(account.getEmail());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();

            Log.d(TAG, "Handle GoogleSignInResult:failed code=" + e.getStatusCode() +
                ", error: " + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()) +
                " -> sign out");

            resetLoginState();
        }
    }

    /**
     * Called in onCreate, so a Facebook session left from an earlier visit is closed before any
     * new attempt. Errors from logOut are printed and ignored.
     */
    private void logOutFacebookIfSignedIn() {
        AccessToken fbToken = AccessToken.getCurrentAccessToken();
        if (fbToken != null) {
            try {
                LoginManager.getInstance().logOut();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initGoogleSignInClient() {
        mGoogleSignInClient = GoogleSignIn.getClient(this, AppUtils.buildGoogleSignInOptions());
    }

    /**
     * Always makes the icon visible, then chooses the correct or incorrect drawable. A null view
     * is skipped.
     */
    private void setCheckIcon(ImageView imgView, boolean isValid) {
        if (imgView != null) {
            imgView.setVisibility(View.VISIBLE);
            if (isValid) {
                imgView.setImageResource(R.drawable.ic_input_correct);
            } else {
                imgView.setImageResource(R.drawable.ic_input_incorrect);
            }
        }
    }

    private void initSocialLoginViews() {
        mWechatImg.setVisibility(View.GONE);
        mFacebookImg.setVisibility(View.VISIBLE);

        mGoogleImg.setVisibility(View.VISIBLE);
        mTwitterImg.setVisibility(View.GONE);
    }

    /**
     * Compares hash codes, not the strings, so only hashes are kept in memory and in saved state.
     * Example: after cachedCredentialInfo records a username and password, the same pair returns
     * true, while the same username with another password returns false.
     */
    private boolean isCredentialFailed(String username, String password) {
        int usernameCode = username.hashCode();
        int passwordCode = password.hashCode();

        if (mFailedCredentials != null && mFailedCredentials.containsKey(usernameCode)) {
            List<Integer> passwordCodes = ((List) mFailedCredentials.get(usernameCode));

            if (passwordCodes != null && !passwordCodes.isEmpty()) {
                return passwordCodes.contains(passwordCode);
            }
        }

        return false;
    }

    /**
     * Sets up the static texts and the clickable register link. It then syncs the icons and
     * messages with whatever fillLastLoginInfo put in the fields, adds the clear-on-edit tap
     * handler, and sets the initial button state.
     */
    private void initView() {
        initSocialLoginViews();

        String appName = AndroidApplication.getStringResource(R.string.app_name);
        if (mAppVersionText != null) {
            mAppVersionText.setText(
                AndroidApplication.getStringResource(R.string.app_version_label, appName,
                    AppApplication.getBuildVersion()));
        }

        //set username and password constraint texts;
        int usernameMinLength = 6;
        // These numbers only fill the message text. The actual check is
        // StringUtils.validateUsername, which is not given them, so the message and the rule can
        // drift apart if only one is changed.
        int usernameMaxLength = 30;
        mUsernameConstraintText.setText(
            AndroidApplication.getStringResource(R.string.username_constraint, usernameMinLength,
                usernameMaxLength));

        int passwordMinLength = 8;
        int passwordMaxLength = 30;
        mPasswordConstraintText.setText(
            AndroidApplication.getStringResource(R.string.password_constraint, passwordMinLength,
                passwordMaxLength));

        // make the register text in the ecommerce warning bold and clickable
        String registerText = AndroidApplication.getStringResource(R.string.register_label);
        String warningTxt = AndroidApplication.getStringResource(R.string.warning_ecommerce_account_msg, appName, appName,
           registerText);

        // Finds the register label inside the formatted warning and makes that range bold and
        // clickable. Example: a label starting at index 40 with 8 characters gets spans over 40 to
        // 48. If the label is absent, indexOf returns -1 and the warning shows without a link.
        SpannableString registerSpan = new SpannableString(warningTxt);
        int startPosRegister = warningTxt.indexOf(registerText);
        int endPosRegister = startPosRegister + registerText.length();
        if (startPosRegister >= 0 && endPosRegister >= 0) {
            registerSpan.setSpan(new StyleSpan(Typeface.BOLD), startPosRegister, endPosRegister,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            registerSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    directToRegisterActivity();
                }

            }, startPosRegister, endPosRegister, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mWarningEcommerce.setText(registerSpan);
        mWarningEcommerce.setLinkTextColor(getResources().getColor(R.color.login_link_text_color));
        mWarningEcommerce.setClickable(true);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // register link would not respond.
        mWarningEcommerce.setMovementMethod(LinkMovementMethod.getInstance());

        // always set the check icons and constraint messages for the current input
        updateUsernameState(mUserNameEditText.getText().toString().trim());
        // Needed because the watchers are not attached yet, so fields pre-filled by
        // fillLastLoginInfo would otherwise keep their initial icons and messages.
        updatePasswordState(mPasswordEditText.getText().toString());

        // With clear-on-edit pending, the first tap empties a pre-filled password and revalidates
        // it. The flag then drops, so later taps keep what the user typed, and updatePasswordState
        // shows the toggle again.
        mPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "On password clicked, clear pass on edit? " + mClearPasswordOnEdit);

                if (mClearPasswordOnEdit) {
                    mClearPasswordOnEdit = false;

                    if (mPasswordEditText != null) {
                        mPasswordEditText.setText(null);
                        updatePasswordState("");
                    }
                }
            }
        });

        // Evaluates the button once for the current contents; after this, the watchers keep it up
        // to date.
        updateLoginButtonState();
    }

    /**
     * Ends app-flip mode after a successful login or registration by returning RESULT_OK to the
     * caller.
     */
    private void finishAppFlip() {
        Log.d(TAG, "On do app flip done");

        setResult(RESULT_OK);
        finish();
    }

    private void openEmailApp() {
        boolean opened = AndroidFrameworkUtils.openEmailApp(this);
        if (!opened) {
            // Shown when AndroidFrameworkUtils reports that no email app could be opened.
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only signs out the current social provider; the form fields and mSsoType are left as they
     * are.
     */
    private void resetLoginState() {
        signOutSocialAccounts();
    }

    private void registerUserRegionReceiver() {
        Log.d(TAG, "Register user region broadcast");

        // Uses the application-context LocalBroadcastManager. unregisterUserRegionReceiver in
        // onDestroy must use the same instance.
        LocalBroadcastManager.getInstance(AppApplication.getAppContext()).registerReceiver(
            mUserRegionReceiver,
            new IntentFilter("ACTION.user_current_region"));
    }

    private void removeTextWatchers() {
        if (mUserNameEditText != null) {
            mUserNameEditText.removeTextChangedListener(mUsernameTextWatcher);
        }
        if (mPasswordEditText != null) {
            mPasswordEditText.removeTextChangedListener(mPasswordTextWatcher);
        }
    }

    /**
     * Resends to the username that proceedLoginStep stored in global-service preferences, not to
     * the current field text. The field null check only guards against calls after unbinding.
     */
    private void resendVerificationEmail() {
        if (mUserNameEditText != null) {
            String cachedUsername = mGlobalServicePreferences.getGlobalServiceUserName();
            Log.d(TAG, "Username to resend verification email: " + cachedUsername);

            mLoginPresenter.resendVerificationEmail(cachedUsername);
        }
    }

    private void saveLastUserRegion(String regionCode) {
        mPref.edit().putString("last_user_region", regionCode).apply();
    }

    /**
     * Runs before the watchers exist, so it calls the state updates itself. With pre-fill on, a
     * stored password is filled and the field gets focus. When no password is stored,
     * clear-on-edit is switched off.
     */
    private void fillLastLoginInfo() {
        String cachedUsername = mSettingPreferences.getLastLoginUserName();

        if (!TextUtils.isEmpty(cachedUsername)) {
            mUserNameEditText.setText(cachedUsername);
            mUserNameEditText.setSelection(cachedUsername.length());
            //it's the same action as the text change
            updateUsernameState(cachedUsername);
        }

        //password
        String cachedPassword = mSettingPreferences.getLastLoginPassword();
        Log.d(TAG, "Set last login info, pre-fill? " + mPrefillPassword + ", clear on edit? " + mClearPasswordOnEdit);
        if (mPrefillPassword) {
            if (!TextUtils.isEmpty(cachedPassword)) {
                mPasswordEditText.setText(cachedPassword);
                mPasswordEditText.requestFocus();
                updatePasswordState(cachedPassword);
            } else {
                //no saved password, nothing to clear on edit
                mClearPasswordOnEdit = false;
            }
        }
    }

    private void updateGlobalServiceLocationText() {
        // Also stored in mCurrentServiceLocation, so the chooser dialog can mark the current
        // entry.
        mCurrentServiceLocation = mGlobalServicePreferences.getGlobalServiceLocation();
        mTextServiceLocation.setText(mCurrentServiceLocation);
    }

    private void updateServerLocationText() {
        // In the first branch, the saved server or the default is always shown. Otherwise an empty
        // saved server starts UserRegionTracker and leaves the label blank until
        // mUserRegionReceiver sets it.
        if (AppUtils.isOwlybellApp())
            mTextServerLocation.setText(
                mPref.getString("String_server_location", UrlUtils.getServerLocationDefault()));
        else {
            //auto-detect user location
            if (TextUtils.isEmpty(mPref.getString("String_server_location", ""))) {
                startService(new Intent(this, UserRegionTracker.class));
            } else {
                mTextServerLocation.setText(
                    mPref.getString("String_server_location", UrlUtils.getServerLocationDefault()));
            }
        }
    }

    /**
     * Current global-service location. It is set by updateGlobalServiceLocationText and changed by
     * the chooser dialog.
     */
    private String mCurrentServiceLocation;

    /**
     * Choosing a location resets the password field without running its watcher and points
     * GlobalServiceGenerator at that location's URL. It then wipes the cached global-service data
     * and the device list, and stores only the new location. The debug flag selects the debug list
     * of locations.
     */
    private void showGlobalServiceLocationDialog() {
        ChangeServerLocationDialogFragment dialogFragment =
            new ChangeServerLocationDialogFragment();
        dialogFragment.setServerLocations(
            mPref.getBoolean("boolean_debug_enabled", false) ?
                PublicConstant1.GLOBAL_SERVICE_LOCATIONS_DEBUG :
                PublicConstant1.GLOBAL_SERVICE_LOCATIONS);
        dialogFragment.setCurrentServerLocation(mCurrentServiceLocation);

        dialogFragment.setOnServerLocationChangeListener(
            new ChangeServerLocationDialogFragment.OnServerLocationChangeListener() {
                @Override
                public void onLocationChange(String location) {
                    if (mTextServiceLocation != null)
                    mTextServiceLocation.setText(location);

                    //Update UI to default state
                    if (mPasswordEditText != null) {
                        // The watcher is detached so that emptying the field does not revalidate
                        // or reset token state during the switch.
                        mPasswordEditText.removeTextChangedListener(mPasswordTextWatcher);
                        mPasswordEditText.setText("");
                        mPasswordEditText.addTextChangedListener(mPasswordTextWatcher);
                    }

                    mCurrentServiceLocation = location;
                    //point the global service at the new location
                    GlobalServiceGenerator.setGlobalServiceUrl(
                        UrlUtils.getFullServerUrl(UrlUtils.getGlobalServiceUrlDefault(location)));
                    //clear old info
                    mGlobalServicePreferences.clear();
                    //update current global service location.
                    mGlobalServicePreferences.putGlobalServiceLocation(mCurrentServiceLocation);
                    AppUtils.clearDeviceListCache();
                }
            });

        // Exceptions from show, for example after the state has been saved, are ignored, and no
        // dialog appears.
        try {
            dialogFragment.show(getSupportFragmentManager(), "ChangeGlobalServiceLocationDialog");
        } catch (Exception ignored) { }
    }

    /**
     * Asks whether to retry a pair that failed before. Both dialog styles carry a
     * ConfirmLoginWithCredentialEvent holding the username and password. This class sets no
     * listener on the dialog and sends no login from here.
     */
    private void showWrongCredentialsDialog(String username, String password) {
        String title = AndroidApplication.getStringResource(
            R.string.warning_the_same_wrong_credentials);
        String positive = AndroidApplication.getStringResource(R.string.yes_label);
        String negative = AndroidApplication.getStringResource(R.string.no_label);

        if (AppUtils.shouldShowCustomDialog()) {
            CustomConfirmDialogFragment confirmDialog =
                CustomConfirmDialogFragment.newInstance("", title, positive, negative, new ConfirmLoginWithCredentialEvent(username, password, true));
            confirmDialog.show(getSupportFragmentManager(), "confirm_login_dialog");
        } else {
            ConfirmDialogFragment confirmDialog =
                ConfirmDialogFragment.newInstance("", title, new ConfirmLoginWithCredentialEvent(username, password, true));
            confirmDialog.show(getSupportFragmentManager(), "");
        }
    }

    private void unregisterUserRegionReceiver() {
        Log.d(TAG, "Unregister user region broadcast");
        // Returns early only if the receiver field is null. Otherwise it unregisters the receiver
        // added in onCreate.
        if (mUserRegionReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppApplication.getAppContext()).unregisterReceiver(
            mUserRegionReceiver);
    }

    /**
     * Mirrors updateUsernameState for the password. It also refreshes the show-password toggle,
     * because clear-on-edit may have changed since the last call.
     */
    private void updatePasswordState(String password) {
        boolean isPasswordValid = isPasswordValid(password);

        setCheckIcon(mPasswordCheckImg, isPasswordValid);

        if (isPasswordValid) {
            mPasswordConstraintText.setVisibility(View.INVISIBLE);
        } else {
            mPasswordConstraintText.setVisibility(View.VISIBLE);
        }

        updateShowPasswordCheckbox();
    }

    /**
     * With global service support, the fixed-server row is hidden and the service-location row
     * appears only when debug is on. Without it, only the server row is shown and its text may
     * trigger region detection.
     */
    private void updateServerLocationViews() {
        if (UrlUtils.supportGlobalService()) {
            boolean isDebuggable = mPref.getBoolean("boolean_debug_enabled", false);

            mCurrServerLayout.setVisibility(View.GONE);
            if (isDebuggable) {
                mCurrServiceLocationLayout.setVisibility(View.VISIBLE);
            } else {
                mCurrServiceLocationLayout.setVisibility(View.GONE);
            }

            updateGlobalServiceLocationText();
        } else {
            mCurrServerLayout.setVisibility(View.VISIBLE);
            mCurrServiceLocationLayout.setVisibility(View.GONE);

            updateServerLocationText();
        }
    }

    private void openSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // CLEAR_TOP is added before starting the system settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Empty values are ignored. Otherwise the server is persisted, displayed and applied to
     * ServiceGenerator, in that order, so later API calls use its base URL.
     */
    private void setServerLocation(String serverLocation) {
        if (!TextUtils.isEmpty(serverLocation)) {
            mPref.edit().putString("String_server_location", serverLocation).apply();
            mTextServerLocation.setText(serverLocation);
            ServiceGenerator.setServerUrl(
                UrlUtils.getServerUrlWithoutVersion(UrlUtils.getApiUrl(serverLocation)));
        }
    }

    @Override
    public void cachedCredentialInfo(int usernameCode, int passwordCode) {
        if (mFailedCredentials == null) {
            return;
        }

        List<Integer> passwordCodes = (List) mFailedCredentials.get(usernameCode);

        if (passwordCodes != null) {
            boolean exist = false;
            for (Integer code : passwordCodes) {
                // code is unboxed to int here, so values are compared, not Integer identities.
                if (code == passwordCode) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                passwordCodes.add(passwordCode);
            }
        } else {
            passwordCodes = new ArrayList<>();
            passwordCodes.add(passwordCode);
        }

        // Needed for a newly created list; for an existing list it just stores the same reference
        // again.
        mFailedCredentials.put(usernameCode, passwordCodes);
    }

    /**
     * In app-flip mode it only sets RESULT_CANCELED for the caller; otherwise it opens the
     * introduction screen. Both paths finish this activity.
     */
    public void directToIntroductionActivity() {
        if (mAppFlip) {
            Log.d(TAG, "App flip enabled, set result cancelled");

            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent(LoginActivity.this, IntroductionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        finish();
    }

    @Override
    public void directToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so back from MainActivity does not return to login.
        finishAffinity();
    }

    /**
     * Passes the last email and the app-flip flag along. In app flip the screen is started with
     * request code 2, and RESULT_OK there finishes this activity through finishAppFlip.
     */
    public void directToRegisterActivity() {
        Intent registerToIntent = new Intent(LoginActivity.this, RegisterActivity.class);
        registerToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        registerToIntent.putExtra("email_filter", mEmailFilter);
        registerToIntent.putExtra(EXTRA_APP_FLIP, mAppFlip);

        //app flip waits for the register result
        if (mAppFlip) {
            startActivityForResult(registerToIntent, 2);
        } else {
            startActivity(registerToIntent);
        }
    }

    @Override
    public void doCleanUpOnLoginFailed() {
        resetLoginState();
    }

    /**
     * Request code 1 comes from onTwoFactorAuthRequired and code 2 from directToRegisterActivity.
     * Any other code goes to the social provider selected by mSsoType, and super is called last in
     * every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);

        switch (requestCode) {
            case 1://verification code
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK, the code is stored in mCode and in preferences, and the same
                    // login is retried through continueLogin. If data is missing, the code is null
                    // but continueLogin still runs. Any other result leaves the form as it was.
                    mCode = data != null ? data.getStringExtra("extra_verification_code") : null;
                    Log.d(TAG, "On get verification code done");
                    //keep the verification code in preferences
                    mPref.edit().putString("String_code_verification", mCode).apply();
                    continueLogin();
                }
                break;

            case 2://app flip
                Log.d(TAG, "On register for app flip done, result code: " + resultCode);
                if (resultCode == RESULT_OK) {
                    finishAppFlip();
                }
                break;

            default:
                // Facebook results are forwarded whenever mSsoType is 2, whatever the request
                // code. Google results need both code 1212 and type 1.
                if (mCallbackManager != null && mSsoType == 2) {
                    mCallbackManager.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == 1212 && mSsoType == 1) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleGoogleSignInResult(task);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike the system back key, the on-screen back button also clears the stored verification
     * code before leaving.
     */
    @OnClick(R.id.imageview_login_back)
    public void onBackClick() {
        mPref.edit().putString("String_code_verification", "").apply();
        directToIntroductionActivity();
    }

    @Override
    public void onBackPressed() {
        directToIntroductionActivity();
    }

    /**
     * Order matters here. Views are bound before anything touches them, preferences and presenters
     * are ready before fillLastLoginInfo and initView, and the text watchers are attached last so
     * that pre-filled values do not fire them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "LoginActivity onCreate");
        mSettingPreferences = new SettingPreferences();
        setContentView(R.layout.activity_login);

        mUnbinder = ButterKnife.bind(this);

        mPref = getSharedPreferences("DEMO_APP_SETTINGS", MODE_PRIVATE);
        mGlobalServicePreferences = new GlobalServicePreferences();
        //init
        mLoginPresenter = new LoginPresenter();
        mLoginPresenter.start(this);

        mAppRegisterPresenter = new RegisterAppPresenter();
        mAppRegisterPresenter.start(this);

        mGlobalServicePresenter = new GlobalServicePresenter();
        mGlobalServicePresenter.start(this);

        // Every screen visit starts in email mode until a social button is tapped.
        mSsoType = 0;

        //get the failed credentials
        if (savedInstanceState != null) {
            // Keeps the failed-credential hashes across recreation, so a repeated bad pair is
            // still caught after a rotation.
            mFailedCredentials = (HashMap) savedInstanceState.getSerializable(
                "extra_failed_credentials");
        }

        if (mFailedCredentials == null) {
            mFailedCredentials = new HashMap<Integer, List>();
        }

        //pre-fill login info or not
        mPrefillPassword =
            getIntent().getBooleanExtra(EXTRA_PREFILL_PASSWORD, true);
        //clear password on edit
        mClearPasswordOnEdit = getIntent().getBooleanExtra(EXTRA_CLEAR_PASS_ON_EDIT, false);

        //app flip mode
        mAppFlip = getIntent().getBooleanExtra(EXTRA_APP_FLIP, mAccountHasVerified);

        //register user region
        registerUserRegionReceiver();
        updateServerLocationViews();
        // onPause sets auto-login to true, so every later visit after the first pause pre-fills
        // the last username and, if allowed, the password.
        if (mSettingPreferences.isAutoLogin()) {
            //check if there is info of last logged user
            fillLastLoginInfo();
        }
        MqttPushService.forceStopRunning(this);

        mPref.edit().putBoolean("use_channel_id_registered", true).apply();
        //log out of Facebook if it has already logged in
        logOutFacebookIfSignedIn();

        //init Google sso client
        initGoogleSignInClient();

        initView();

        addTextWatchers();
    }

    @Override
    protected void onDestroy() {
        // super runs first. The rest clears the stored verification code, stops the presenters
        // started in onCreate, detaches the watchers, unbinds the views, hides the keyboard and
        // unregisters the region receiver.
        super.onDestroy();

        Log.d(TAG, "LoginActivity onDestroy");
        //clear the verification code
        mPref.edit().putString("String_code_verification", "").apply();
        mLoginPresenter.stop();
        mAppRegisterPresenter.stop();
        mGlobalServicePresenter.stop();

        removeTextWatchers();
        mUnbinder.unbind();
        KeyboardUtils.hideSoftInputMethod(LoginActivity.this);

        unregisterUserRegionReceiver();
    }

    /** on check connection to global service failed */
    @Override
    public void onCheckServerStatusFailed() {
        Log.d(TAG, "Connection timeout error, not DC error");
        setEnableLoginButton(true);

        if (NetworkUtils.isOnline()) {
            //dialog to continue with old device cached
            if (NetworkUtils.isConnectedWithWifi() &&
                AppUtils.hasDeviceListCache()) {

                showConnectionErrorDialog();
            } else {
                Log.d(TAG, "On check dc status failed, no device cache found");

                showConnectionErrorNoOfflineDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public void onCheckServerStatusSuccess(String message, int errorCode, String url) {
        // An empty message is handled exactly like a failure. With a message, errorCode 0 passes
        // url as the dialog's second argument, and any other code passes the connection-error
        // title instead. The Wi-Fi and cache test chooses between the two dialog methods.
        Log.d(TAG, "Check global server status, msg: " + message);

        setEnableLoginButton(true);

        if (!TextUtils.isEmpty(message)) {
            //dialog to continue with old device cached
            if (NetworkUtils.isConnectedWithWifi() &&
                AppUtils.hasDeviceListCache()) {

                if (errorCode == 0) {
                    showServerStatusDialog(message, url);
                } else {
                    showServerStatusDialog(message,
                        AndroidApplication.getStringResource(R.string.connection_error_title));
                }
            } else {
                Log.d(TAG, "On check dc status success, no device cache found");

                if (errorCode == 0) {
                    showServerStatusDialogNoOffline(message, url);
                } else {
                    showServerStatusDialogNoOffline(message,
                        AndroidApplication.getStringResource(R.string.connection_error_title));
                }
            }
        } else {
            Log.d(TAG, "Connection timeout error, not DC error");

            onCheckServerStatusFailed();
        }
    }

    @OnClick(R.id.text_demo_streaming)
    public void onDemoStreamingClick() {
        Intent intentToUapStreaming = new Intent(LoginActivity.this, UapStreamingActivity.class);
        intentToUapStreaming.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentToUapStreaming);
        finish();
    }

    @OnClick(R.id.layout_forgot_password)
    public void onForgetPassClick() {
        directToForgotPassword();
    }

    /**
     * Same dialog choice as onCheckServerStatusFailed: it depends on being online, on Wi-Fi, and
     * on having a device list cache.
     */
    @Override
    public void onGetGlobalServiceFailed() {
        setEnableLoginButton(true);

        if (NetworkUtils.isOnline()) {
            //dialog to continue with old device cached
            if (NetworkUtils.isConnectedWithWifi() &&
                AppUtils.hasDeviceListCache()) {

                showConnectionErrorDialog();
            } else {
                Log.d(TAG, "On get global service failed, no device cache found");

                showConnectionErrorNoOfflineDialog();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    //Callback
    @Override
    public void onGetGlobalServiceSuccess() {
        // Reached after fetchGlobalServiceUrls succeeds. The login button, which proceedLoginStep
        // disabled before the fetch, stays disabled while continueLogin runs.
        showLoading(true);
        //Proceed login or get verify code
        continueLogin();
    }

    @OnClick(R.id.layout_current_service_location)
    public void onGlobalServiceLocationClick() {
        showGlobalServiceLocationDialog();
    }

    @OnClick(R.id.button_login)
    public void onLoginClick() {
        // Resets to email mode so that a social type left from an earlier attempt does not
        // redirect continueLogin.
        mSsoType = 0;

        String username = mUserNameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();


        // The trimmed username doubles as the email for proceedLoginStep, where it is compared
        // with the cached global-service username.
        if (validateCredentials(username, password)) {
            proceedLoginStep(username);
        }
    }

    @Override
    public void onLoginDone() {
        // Presenter callback for a finished login; it leads to app registration through
        // onLoginSucceeded.
        onLoginSucceeded();
    }

    @Override
    public void onNoNetwork() {
        setEnableLoginButton(true);

        showNoNetworkDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so the next onCreate treats this user as one to pre-fill.
        mSettingPreferences.putAutoLogin(true);
    }

    @Override
    public void onRegisterAppDone() {
        showLoading(false);

        // App flip returns RESULT_OK to its caller; otherwise the task moves on to MainActivity.
        if (mAppFlip) {
            finishAppFlip();
        } else {
            directToMainActivity();
        }
    }

    @Override
    public void onRegisterAppFailed() {
        // Hides the spinner and re-enables the button so the user can try again after the failure
        // dialog.
        showLoading(false);
        setEnableLoginButton(true);

        showRegisterFail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only logs whether a Google account is already signed in; nothing else depends on it.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);

        if (signInAccount != null) {
            Log.d(TAG, "User has already signed up w G account");
        } else {
            Log.d(TAG, " User has not signed up w G account");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super, under the key that onCreate reads back.
        outState.putSerializable("extra_failed_credentials", mFailedCredentials);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.layout_current_server)
    public void onServerLocationClick() {
        // Unlike the global-service chooser, a choice here only stores, shows and applies the
        // server URL; no cached data is cleared. The debug flag selects the debug server list.
        ChangeServerLocationDialogFragment dialogFragment =
            new ChangeServerLocationDialogFragment();

        dialogFragment.setServerLocations(
            mPref.getBoolean("boolean_debug_enabled", false) ?
                PublicConstant1.SERVER_LOCATIONS_DEBUG :
                PublicConstant1.SERVER_LOCATIONS);
        dialogFragment.setCurrentServerLocation(mPref.getString(
            "String_server_location", UrlUtils.getServerLocationDefault()));

        dialogFragment.setOnServerLocationChangeListener(
            new ChangeServerLocationDialogFragment.OnServerLocationChangeListener() {
                @Override
                public void onLocationChange(String location) {
                    if (mTextServerLocation != null)
                    mTextServerLocation.setText(location);

                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString("String_server_location", location);
                    editor.apply();

                    ServiceGenerator.setServerUrl(
                        UrlUtils.getServerUrlWithoutVersion(UrlUtils.getApiUrl(location)));
                }
            });

        dialogFragment.show(getSupportFragmentManager(), "ChangeServerLocationDialog");
    }

    @OnCheckedChanged(R.id.ic_show_password)
    public void onShowPasswordCheckedChanged() {
        // setInputType can replace the field's typeface, so the current one is saved first and
        // restored after either branch.
        Typeface tf = mPasswordEditText.getTypeface();
        if (mShowPasswordCheckbox.isChecked()) {
            mPasswordEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            //keep the cursor at the end
            mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        } else {
            mPasswordEditText.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            //keep the cursor at the end
            mPasswordEditText.setSelection(mPasswordEditText.getText().length());
        }

        mPasswordEditText.setTypeface(tf);
    }

    @Override
    public void onTwoFactorAuthRequired() {
        // Opens code entry with request code 1. onActivityResult stores the returned code and
        // reruns continueLogin with it.
        Intent intentToEnterCode = new Intent(LoginActivity.this, EnterVerificationCodeActivity.class);
        intentToEnterCode.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentToEnterCode, 1);
    }

    @Override
    public void onTyLoginDone() {
        Log.d(TAG,"On TY login done, app flip? " + mAppFlip);
        // Registers the app directly, without the verification-code reset that onLoginSucceeded
        // performs.
        mAppRegisterPresenter.registerApp();
    }

    @OnClick(R.id.img_username_cross)
    public void onUsernameClearClick() {
        if (mUserNameEditText != null) {
            // setText runs the username watcher, which also drops a token-filled password and
            // updates the button.
            mUserNameEditText.setText("");
            mUserNameEditText.requestFocus();
        }
    }

    /** proceed login step, prepare relevant info & update UI */
    @Override
    public void proceedLoginStep(String email) {
        // An earlier code is dropped, so a new attempt asks for verification again if the server
        // requires it.
        mCode = null;//reset
        mEmailFilter = email;

        // With global service support, cached config is reused only when both the login type and
        // the email, ignoring case, match the last run; a valid config logs in at once, and an
        // invalid one is fetched again. Any mismatch or empty email clears the cached data and
        // fetches again. Example: the same email typed in other letter case with type 0 reuses the
        // config; the same email through Google after an email login clears it.
        if (UrlUtils.supportGlobalService()) {
            String lastGlobalServiceCachedUsername = mGlobalServicePreferences.getGlobalServiceUserName();
            int lastGlobalServiceLoginType = mGlobalServicePreferences.getGlobalServiceLoginType();

            Log.d(TAG, "Current username: " + email +
                ", last global service username: " + lastGlobalServiceCachedUsername +
                ", last global login type: " + lastGlobalServiceLoginType);

            //a different username or login type needs the global service again
            if (mSsoType == lastGlobalServiceLoginType &&
                !TextUtils.isEmpty(email) &&
                email.equalsIgnoreCase(lastGlobalServiceCachedUsername)) {
                showLoading(true);

                if (mGlobalServicePreferences.isMasterServiceInfoValid()) {

                    continueLogin();
                } else {
                    Log.d(TAG,
                        "Proceed login step, global configure is not valid, need to refresh");
                    setEnableLoginButton(false);

                    fetchGlobalServiceUrls(email);
                }
            } else {
                Log.d(TAG,
                    "Login with different username or login type changed, clear global configure and device cache");
                // Clears the cached global-service data, the device list cache and device
                // preferences before recording the new type and email, so nothing from the
                // previous account is kept.
                mGlobalServicePreferences.clear();
                //clear device cache
                AppUtils.clearDeviceListCache();
                new DevicePreferences().clear();

                //set newly updated
                mGlobalServicePreferences.putGlobalServiceLoginType(mSsoType);
                mGlobalServicePreferences.putGlobalServiceUserName(email);//update after clearing old
                //configure

                showLoading(true);
                setEnableLoginButton(false);
                // Turns an empty email into null before the fetch.
                fetchGlobalServiceUrls(TextUtils.isEmpty(email) ? null : email);
            }
        } else {
            showLoading(true);
            continueLogin();
        }
    }

    @Override
    public void setEnableLoginButton(boolean enable) {
        // Skipped once the views are unbound.
        if (mLoginButton != null) {
            mLoginButton.setEnabled(enable);
        }
    }

    /**
     * Offers to resend the activation email, using the custom or the platform dialog depending on
     * AppUtils. Neither can be dismissed by back or an outside tap, so the user must pick yes or
     * no.
     */
    @Override
    public void showAccountNotActivatedDialog(String message) {
        String dialogTitle = getString(R.string.login_failed_label);
        String positive = getString(R.string.yes_label);
        String negative = getString(R.string.no_label);

        if (AppUtils.shouldShowCustomDialog()) {
            SignInDialogFragment accountNotActivatedDialog =
                SignInDialogFragment.newInstance(dialogTitle, message, positive, negative);
            accountNotActivatedDialog.setSignInDialogListener(
                new SignInDialogFragment.SignInDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        resendVerificationEmail();
                    }

                    @Override
                    public void onCancelClick() {
                        // Do nothing
                    }
                });

            accountNotActivatedDialog.setCancelable(false);

            try {
                accountNotActivatedDialog.show(getSupportFragmentManager(),
                    "account_not_activated_dialog");
            } catch (Exception ignored) { }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(dialogTitle).setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resendVerificationEmail();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);

            Dialog simpleDialog = alertDialog.create();
            try {
                simpleDialog.show();
            } catch (Exception ignored) { }
        }
    }

    /**
     * Always uses the custom dialog, whatever AppUtils.shouldShowCustomDialog returns. Confirming
     * opens registration with the last email.
     */
    @Override
    public void showAccountNotExistDialog(String message) {
        String dialogTitle = getString(R.string.login_failed_label);
        String positive = getString(R.string.yes_label);
        String negative = getString(R.string.no_label);

        SignInDialogFragment accountNotExistDialog =
            SignInDialogFragment.newInstance(dialogTitle, message, positive, negative);
        accountNotExistDialog.setSignInDialogListener(
            new SignInDialogFragment.SignInDialogListener() {
                @Override
                public void onConfirmClick() {
                    directToRegisterActivity();
                }

                @Override
                public void onCancelClick() {
                    // Do nothing
                }
            });
        accountNotExistDialog.setCancelable(false);

        try {
            accountNotExistDialog.show(getSupportFragmentManager(), "account_not_exist_dialog");
        } catch (Exception ignored) { }
    }

    @Override
    public void showAppKickOutDialog(String title, String content, boolean hasNullMsg) {
        // Any earlier copy is dismissed by tag first, so only one dialog is shown.
        AndroidFrameworkUtils.dismissDialogByTag(this, "app_kick_out_dialog");

        if (TextUtils.isEmpty(title)) {
            title = AndroidApplication.getStringResource(R.string.login_expired_title);
        }

        // Unless hasNullMsg is set, the standard warning is appended on a new line, or used alone
        // when content is empty. Example: content "A" becomes "A", a newline, then the warning.
        if (!hasNullMsg) {
            String message = AndroidApplication.getStringResource(R.string.app_kick_out_warning);

            if (!TextUtils.isEmpty(content)) {
                content += ("\n" + message);
            } else {
                content = message;
            }
        }

        DialogFragment kickOutDialog = CustomSimpleContentDialogFragment.newInstance(title, content,
            new SimpleContentDialogReturnEvent());

        try {
            kickOutDialog.show(getSupportFragmentManager(), "app_kick_out_dialog");
        } catch (Exception ignored) { }
    }

    @Override
    public void showExpiredTokenDialog() {
        // Dismisses any earlier copy by tag, then shows the session-expired notice in the style
        // chosen by AppUtils.
        AndroidFrameworkUtils.dismissDialogByTag(this, "expired_token_dialog");

        String title = AndroidApplication.getStringResource(R.string.login_expired_title);
        String content = AndroidApplication.getStringResource(R.string.user_session_expired);

        DialogFragment expiredTokenDialog;

        if (AppUtils.shouldShowCustomDialog()) {
            expiredTokenDialog = CustomSimpleContentDialogFragment.newInstance(title, content, new SimpleContentDialogReturnEvent());
            try {
                expiredTokenDialog.show(getSupportFragmentManager(), "expired_token_dialog");
            } catch (Exception ignored) { }
        } else {
            expiredTokenDialog = SimpleContentDialogFragment.newInstance(title, content, new SimpleContentDialogReturnEvent());
            try {
                expiredTokenDialog.show(getSupportFragmentManager(), "expired_token_dialog");
            } catch (Exception ignored) { }
        }
    }

    @Override
    public void showLoading(boolean show) {
        // A null check here keeps late presenter callbacks after unbinding from failing.
        if (mProgressBar != null ) {
            if (show) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoginFailedDialog(String message) {
        // Always signs out the social provider first, and since showSnackBar delegates here,
        // validation messages do so too. An empty message is treated as a network problem and
        // picks a dialog like onCheckServerStatusFailed, but without changing the button state.
        resetLoginState();

        if (!TextUtils.isEmpty(message)) {
            AndroidFrameworkUtils.dismissDialogByTag(this, "sign_in_failed_dialog");

            SignInDialogFragment signInFailedDialog =
                SignInDialogFragment.newInstance(getString(R.string.login_failed_label), message,
                    getString(R.string.ok_label), null);
            signInFailedDialog.setSignInDialogListener(
                new SignInDialogFragment.SignInDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        // Do nothing
                    }

                    @Override
                    public void onCancelClick() {
                        // Do nothing
                    }
                });

            signInFailedDialog.setCancelable(false);

            try {
                signInFailedDialog.show(getSupportFragmentManager(), "sign_in_failed_dialog");
            } catch (Exception ignored) { }
        } else {
            if (!NetworkUtils.isOnline()) {
                showNoNetworkDialog();
            } else {
                //dialog to continue with old device cached
                if (NetworkUtils.isConnectedWithWifi() &&
                    AppUtils.hasDeviceListCache()) {

                    showConnectionErrorDialog();
                } else {
                    Log.d(TAG, "On login failed empty error msg, no device cache found");

                    showConnectionErrorNoOfflineDialog();
                }
            }
        }
    }

    /**
     * Confirming the notice continues the flow through onLoginSucceeded, so login goes on after
     * the user acknowledges it.
     */
    public void showPlayServicesNotSupportDialog() {
        String dialogContent =
            AndroidApplication.getStringResource(R.string.device_not_support_play_services) + " " +
                AndroidApplication.getStringResource(R.string.device_not_receive_notifications);

        String positive = AndroidApplication.getStringResource(R.string.ok_label);
        String negative = null; // No negative button

        SignInDialogFragment playServicesNotSupportDialog = SignInDialogFragment.newInstance(null,
            dialogContent, positive, negative);
        playServicesNotSupportDialog.setSignInDialogListener(
            new SignInDialogFragment.SignInDialogListener() {
                @Override
                public void onConfirmClick() {
                    onLoginSucceeded();
                }

                @Override
                public void onCancelClick() {
                    // Do nothing
                }
            });
        playServicesNotSupportDialog.setCancelable(false);

        try {
            playServicesNotSupportDialog.show(getSupportFragmentManager(),
                "play_services_not_support_dialog");
        } catch (Exception ignored) { }
    }

    @Override
    public void showRegisterFail() {
        // Dismisses any earlier copy by tag, then shows the registration failure in the style
        // chosen by AppUtils.
        AndroidFrameworkUtils.dismissDialogByTag(this, "register_fail_dialog");

        String message = AndroidApplication.getStringResource(R.string.register_app_fail);

        DialogFragment registerFailDialog = AppUtils.shouldShowCustomDialog() ?
            CustomSimpleContentDialogFragment.newInstance("", message, new SimpleContentDialogReturnEvent()) :
            SimpleContentDialogFragment.newInstance("", message, new SimpleContentDialogReturnEvent());

        try {
            registerFailDialog.show(getSupportFragmentManager(), "register_fail_dialog");
        } catch (Exception ignored) { }
    }

    @Override
    public void showResendVerificationFailed(String message) {
        String dialogTitle = getString(R.string.resend_verification_email_failed_title);

        // isOnline is read once, so the button label and its action always agree. When offline,
        // the given message is replaced by the no-network text and the positive button opens
        // system settings instead of retrying.
        boolean isOnline = NetworkUtils.isOnline();

        if (!isOnline) {
            message = getString(R.string.error_no_network);
        }

        String positive = isOnline ? getString(R.string.retry_label) : getString
            (R.string.open_settings_label);
        String negative = getString(R.string.cancel_label);

        if (AppUtils.shouldShowCustomDialog()) {
            SignInDialogFragment resendVerificationFailedDialog =
                SignInDialogFragment.newInstance(dialogTitle, message, positive, negative);
            resendVerificationFailedDialog.setSignInDialogListener(
                new SignInDialogFragment.SignInDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        if (isOnline) {
                            resendVerificationEmail();
                        } else {
                            openSystemSettings();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        // Do nothing
                    }
                });
            resendVerificationFailedDialog.setCancelable(false);

            try {
                resendVerificationFailedDialog.show(getSupportFragmentManager(),
                        "resend_verification_failed_dialog");
            } catch (Exception ignored) { }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(dialogTitle).setMessage(message).setCancelable(false)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (isOnline) {
                                resendVerificationEmail();
                            } else {
                                openSystemSettings();
                            }
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            Dialog simpleDialog = alertDialog.create();
            try {
                simpleDialog.show();
            } catch (Exception ignored) { }
        }
    }

    @Override
    public void showResendVerificationSuccess() {
        // Confirming tries to open an email app; if none opens, openEmailApp shows a toast.
        String dialogTitle = getString(R.string.resend_verification_email_success_title);
        String message = getString(R.string.resend_verification_email_success_msg);
        String positive = getString(R.string.check_email_now_label);
        String negative = getString(R.string.later_label);
        if (AppUtils.shouldShowCustomDialog()) {
            SignInDialogFragment resendVerificationSuccessDialog =
                    SignInDialogFragment.newInstance(dialogTitle, message, positive, negative);
            resendVerificationSuccessDialog.setSignInDialogListener(
                    new SignInDialogFragment.SignInDialogListener() {
                        @Override
                        public void onConfirmClick() {
                            openEmailApp();
                        }

                        @Override
                        public void onCancelClick() {
                            // Do nothing
                        }
                    });
            resendVerificationSuccessDialog.setCancelable(false);

            try {
                resendVerificationSuccessDialog.show(getSupportFragmentManager(),
                    "resend_verification_success_dialog");
            } catch (Exception ignored) { }
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(dialogTitle).setMessage(message)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openEmailApp();
                        }
                    })
                    .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false);

            Dialog simpleDialog = alertDialog.create();
            try {
                simpleDialog.show();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void showResetPasswordFail(String message) {
        // Always uses the custom confirm dialog with only an OK button and no event, and it cannot
        // be cancelled.
        CustomConfirmDialogFragment resetPasswordFailDialog =
                CustomConfirmDialogFragment.newInstance(null, message, AndroidApplication
                        .getStringResource(R.string.ok_label), null, null);
        resetPasswordFailDialog.setCancelable(false);
        try {
            resetPasswordFailDialog
                    .show(getSupportFragmentManager(), "reset_pass_fail_dialog");
        } catch (Exception ignored) { }
    }

    @Override
    public void showSnackBar(String message) {
        // Shows the login-failed dialog rather than a snackbar, which also signs out any social
        // account.
        showLoginFailedDialog(message);
    }

    @Override
    public void showUseTokenLoginFailed() {
        // Drops the token state and re-enables the show-password box, which stops isPasswordValid
        // from accepting the placeholder, then shows the expired-session dialog.
        mHasUsedToken = false;
        mTokenUsername = "";
        mShowPasswordCheckbox.setEnabled(true);
        showExpiredTokenDialog();
    }
}
