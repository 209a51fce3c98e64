/*
 * Startup screen that asks for any missing runtime permissions, waits until the M800 SDK is
 * initialized, then decides where the user goes. Once the SDK is ready, either at once in onCreate
 * or through the local broadcast handled by sdkInitReceiver, checkAccountState walks a decision
 * tree. A signed-up user with a display name moves on, one without a name is asked for one, and a
 * user who has not signed up may be signed up automatically with a stored phone number. Sign-up
 * results come back as handler messages, and most branches end in openNextScreen, whose background
 * task picks the introduction screen or the chat list and finishes this activity. The management
 * and preferences fields are shared by these steps and must be set before checkAccountState runs.
 */
package com.m800.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.m800.chat.ChatRoomAddFriendListActivity;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.service.SilentLogoutTask;
import com.m800.uikit.M800UIKitManager;
import com.m800.utils.ContactUtils;
import com.m800.verification.M800VerificationClient;
import com.m800.verification.PhoneNumberInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is startup activity.
 */
public class SplashActivity extends M800BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Set only once the SDK is initialized, in onCreate or in sdkInitReceiver, and always before
     * checkAccountState runs; signUpWithPhoneNumber dereferences it, so any new caller of the
     * sign-up path must keep that order.
     */
    private IM800Management management;
    private SettingPreferences preferences;
    /**
     * Runtime permissions checked by getMissingPermissions on API 23 and above;
     * onRequestPermissionsResult reports whichever of these the user denies.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Registered in onCreate only when the SDK is not yet initialized, for the app-local action
     * string used there, and unregistered in onDestroy.
     */
    private BroadcastReceiver sdkInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received M800SDK initialized message");
            // Assigned before checkAccountState because its automatic sign-up branch calls
            // management.signup.
            management = M800SDK.getInstance().getManagement();
            checkAccountState();
        }
    };

    /**
     * Returns the entries of PERMISSIONS not yet granted, keeping their order; for example, if
     * only CAMERA and RECORD_AUDIO are denied the result is {RECORD_AUDIO, CAMERA}, and an empty
     * array means nothing needs to be requested.
     */
    private String[] getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions.toArray(new String[missingPermissions.size()]);
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread constructing the activity,
     * the main thread; the sign-up callback posts here so the navigation that follows runs on that
     * thread. Message 101 means the automatic login did not happen and the normal flow continues;
     * 102 means sign-up succeeded.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    // Login failed, continue to the next screen
                    openNextScreen();
                    break;
                }
                case 102: {
                    Log.d(TAG, "[M800] Login with userName success");
                    M800UIKitManager.getInstance().getNavigationManager().launchRecent(SplashActivity.this);
                    break;
                }
            }
            // Returning true marks every message, including unknown codes, as handled.
            return true;
        }
    });

    /**
     * Signs up automatically only when the given number is in the string set stored under
     * prevUserNumber in the SilentLogoutTask.PREV_USER_DATA preferences; otherwise it posts 101 so
     * the flow moves to the next screen.
     */
    private void loginWithPreviousUser(String currentUserName) {
        final SharedPreferences prevUserSharedPref =
                getSharedPreferences(SilentLogoutTask.PREV_USER_DATA, Context.MODE_PRIVATE);
        if (null != prevUserSharedPref) {
            // An absent key yields the empty default set, so contains is false and the 101 branch
            // runs.
            Set<String> prevUserNames = prevUserSharedPref.getStringSet("prevUserNumber", new HashSet<String>());

            Log.d(TAG, "prevUserNames = " + prevUserNames.toString()
                    + "  currentUserName = " + currentUserName);
            if (prevUserNames.contains(currentUserName)) {
                Log.d(TAG, "try to login with " + currentUserName);
                signUpWithPhoneNumber(currentUserName);
            } else {
                Log.d(TAG, "prevUserNames does not contains currentUserName are not matched");
                handler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * Entry point once the SDK is ready. For a signed-up user it checks only the display name.
     * Otherwise it builds the previously verified phone number from its country call code and
     * number, compares it with the number saved in the user profile, and signs up automatically
     * only when they match. With no verified info, or an empty verified number, it falls back to
     * checkSignUpState.
     */
    private void checkAccountState() {
        if (M800SDK.getInstance().hasUserSignedUp()) {
            String contactName = M800SDK.getInstance().getAccountManager().getName();
            Log.d(TAG, "User has signed up, current contact display name: " + contactName);

            if (!TextUtils.isEmpty(contactName)) {
                // Enter the next screen
                openNextScreen();
            } else {
                // Ask the contact to set a contact display name
                showUpdateDisplayNameDialog();
            }
        } else {
            // Get the phone information verified before
            PhoneNumberInfo phoneNumberInfo =
                    M800VerificationClient.getVerificationManager(getApplicationContext())
                            .getPhoneNumberInfo();
            if (phoneNumberInfo != null) {
                String phoneNumber = phoneNumberInfo.getDefaultPhoneNumber();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Compare the current phone number and the one stored in user profile
                    final String currentPhoneNumber = ContactUtils.getFullPhoneNumber(
                            String.valueOf(phoneNumberInfo.getDefaultCountryCode().getCallCode()),
                            phoneNumber);
                    final String profilePhoneNumber = preferences.getUserPhoneNumber();
                    // The comparison ignores case; a null profile number makes it false, so the
                    // flow goes to the next screen.
                    if (currentPhoneNumber.equalsIgnoreCase(profilePhoneNumber)) {
                        // Phone number is same, try auto sign up
                        Log.d(TAG, "Device phone number same as user profile, try auto login");
                        signUpWithPhoneNumber(currentPhoneNumber);
                    } else {
                        // Phone number differs from the profile, go to the next screen
                        Log.d(TAG, "Device phone number different from user profile, force sign up and update");
                        openNextScreen();
                    }
                } else {
                    checkSignUpState();
                }
            } else {
                checkSignUpState();
            }
        }
    }

    /**
     * Fallback when no verified phone number is available. In the branch for a user who has not
     * signed up, an empty profile number goes straight to the next screen; otherwise
     * loginWithPreviousUser signs up only if that number was recorded as a previous user.
     */
    private void checkSignUpState() {
        if (M800SDK.getInstance().hasUserSignedUp()) {
            String contactName = M800SDK.getInstance().getAccountManager().getName();
            Log.d(TAG, "User has signed up, current contact display name: " + contactName);

            if (!TextUtils.isEmpty(contactName)) {
                // Enter the next screen
                openNextScreen();
            } else {
                // Ask the contact to set a contact display name
                showUpdateDisplayNameDialog();
            }
        } else {
            final String phoneNumber = preferences.getUserPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                Log.d(TAG, "User has not signed up, no phone number in profile");
                openNextScreen();
            } else {
                Log.d(TAG, "User has not signed up, try to register by phone number in user profile");
                loginWithPreviousUser(phoneNumber);
            }
        }
    }

    /**
     * Starts the task that opens the next screen
     */
    private void openNextScreen() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        SplashNavigationTask navigationTask = new SplashNavigationTask();
        navigationTask.execute();
    }

    /**
     * Both the success and the error callbacks continue to the next screen, so a failed name
     * update only shows a toast and never blocks startup.
     */
    private void updateDisplayName(final String newName) {
        Log.d(TAG, "Update new contact display name, new name = " + newName);

        IM800AccountManager accountManager =
                M800SDK.getInstance().getAccountManager();
        accountManager.setName(newName, new IM800AccountManager.UpdateUserProfileCallback() {
            @Override
            public void complete() {
                Log.d(TAG, "Update contact display name " + newName
                        + " success, show welcome screen");
                openNextScreen();
            }

            @Override
            public void error(M800PacketError m800PacketError, String errorText) {
                Log.e(TAG, "Update contact display name " + newName
                        + " failed, message = " + errorText);

                Toast.makeText(getApplicationContext(),
                        R.string.verification_update_display_name_fail, Toast.LENGTH_SHORT)
                        .show();
                // Still navigate to next page
                openNextScreen();
            }
        });
    }

    /**
     * Cancel skips the name update and moves on; confirm passes the entered name to
     * updateDisplayName, which moves on once the server replies.
     */
    private void showUpdateDisplayNameDialog() {
        UpdateDisplayNameDialogFragment f = new UpdateDisplayNameDialogFragment();
        f.setUpdateDisplayNameClickListener(new UpdateDisplayNameDialogFragment.UpdateDisplayNameListener() {
            @Override
            public void onCancelClick() {
                Log.d(TAG, "On update name cancel click, go to next activity");
                openNextScreen();
            }

            @Override
            public void onConfirmClick(String newContactName) {
                Log.d(TAG, "On update name confirm click, new display name: " + newContactName);
                updateDisplayName(newContactName);
            }
        });
        f.show(getSupportFragmentManager(), "update_display_name_dialog");
    }

    /**
     * Registers the number as a network-sourced identity with English as the language. The
     * callback only posts 101 or 102 and leaves navigation to the handler. The failure branch
     * reads reason for logging, so it expects a non-null error whenever success is false.
     */
    private void signUpWithPhoneNumber(String phoneNumber) {
        M800UserIdentity userIdentity = new M800UserIdentity(phoneNumber, null,
                M800UserIdentity.Type.SourceNetwork);
        management.signup(userIdentity, null, IM800Management.M800Language.M800LanguageEnglish,
                new IM800Management.M800ManagementCallback() {
            @Override
            public void complete(boolean success, M800Error reason, Bundle info) {
                if (success) {
                    handler.sendEmptyMessage(102);
                } else {
                    // Sign up failed, continue to the next screen
                    Log.d(TAG, "Sign up error, code = " + reason.getCode() + " msg = " + reason.getMessage());
                    handler.sendEmptyMessage(101);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must be set before checkAccountState, which reads the stored profile phone number.
        preferences = new SettingPreferences();

        if (Build.VERSION.SDK_INT >= 23) {
            String[] missingPermissions = getMissingPermissions();
            if (missingPermissions.length > 0) {
                // The request is asynchronous, and the startup flow below does not wait for the
                // answer.
                ActivityCompat.requestPermissions(this, missingPermissions, 0);
            }
        }

        // Either path ends in checkAccountState; the broadcast covers SDK initialization finishing
        // after this screen is created.
        if (M800SDK.isInitialized()) {
            Log.d(TAG, "M800SDK is initialized");
            management = M800SDK.getInstance().getManagement();
            checkAccountState();
        } else {
            // M800SDK has not finished initialization yet, let's listen for the initialized broadcast
            LocalBroadcastManager.getInstance(this).registerReceiver(sdkInitReceiver,
                    new IntentFilter("com.demo.m800.action.sdk_initialized"));
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sdkInitReceiver);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    /**
     * Builds one toast naming every denied permission; permissions and grantResults are parallel
     * arrays. An empty grantResults, as when the request is interrupted, leaves granted true and
     * shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        StringBuilder builder = new StringBuilder(
                "You refused to give the following permissions: ");
        boolean granted = true;
        // Show "toast" messages for denied permissions
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                builder.append(permissions[i]).append(" ");
                granted = false;
            }
        }

        if (!granted) {
            builder.append("\nThe demo app may crash because of this!");

            Toast.makeText(this,
                    builder.toString(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
    }

    /**
     * Checks the sign-up state on a background thread, then on the main thread starts the chosen
     * screen and finishes the splash so the back stack no longer holds it.
     */
    private class SplashNavigationTask extends AsyncTask<Void, Void, Intent> {
        @Override
        protected Intent doInBackground(Void... voids) {
            return getNextIntent();
        }

        /**
         * Returns the introduction screen for a user who has not signed up and null otherwise;
         * launchNextIntent maps null to the chat list.
         */
        protected Intent getNextIntent(Void... params) {
            // We only launch Intro screen if the user hasn't signed up yet
            if (!M800SDK.getInstance().hasUserSignedUp()) {
                return new Intent(SplashActivity.this, M800IntroductionActivity.class);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Intent nextIntent) {
            launchNextIntent(nextIntent);
        }

        protected void launchNextIntent(Intent nextIntent) {
            if (nextIntent == null) {
                startActivity(new Intent(SplashActivity.this, ChatRoomAddFriendListActivity.class));
            } else {
                startActivity(nextIntent);
            }
            finish();
        }
    }
}
