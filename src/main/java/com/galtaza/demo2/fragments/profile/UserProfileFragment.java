/*
 * A profile screen fragment that acts as the view half of a presenter pair: it forwards user
 * actions to UserProfilePresenter and shows the results the presenter pushes back through the
 * UserProfileView callbacks. Each time updateUserInfo runs, the settings list is rebuilt from
 * resource arrays and the current UserInfo. Tapping a row opens a dialog whose submit handler
 * calls the presenter. Password change, email change and account deletion first call the presenter
 * with a null verification code and keep their inputs in fields; if the presenter calls
 * onRequireVerificationCode, the code screen's result repeats the same call with the code. Picking
 * an email app from the delete-account chooser sets a flag, and onResume then logs the user out.
 */
package com.galtaza.demo2.fragments.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.changeemail.ChangeEmailDialogFragment;
import com.galtaza.demo2.dialogs.changepass.ChangePassDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.signin.SignInDialogFragment;
import com.galtaza.demo2.dialogs.verifyEmail.RemindVerifyEmailDialogFragment;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.models.responses.UserSettings;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.p2p.P2pUtils;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view: the presenter is started with this instance in onViewCreated and
 * stopped in onDestroyView.
 */
public class UserProfileFragment extends ButterKnifeFragment implements
        UserProfileView {

    /**
     * Advanced once by updateUserInfo, and only while the list has no adapter, so the switch
     * happens on the first population and not on later refreshes.
     */
    @BindView(R.id.view_switcher)
    ViewSwitcher mMainViewSwitcher;

    @BindView(R.id.setting_item_recycler)
    RecyclerView mRecyclerView;
    /**
     * Shows the account user name taken from each UserInfo passed to updateUserInfo.
     */
    @BindView(R.id.tv_account_name)
    TextView mUsernameTxt;

    /**
     * Replaced by a new adapter on every updateUserInfo call; onUpdateMarketingConsentFailed uses
     * it to rebind rows after a rollback.
     */
    private UserProfileAdapter adapter;
    /**
     * Comes from the fragment arguments at first and is replaced by each updateUserInfo call. The
     * dialogs read it, and the adapter's switch listeners change it in place before the presenter
     * confirms the change.
     */
    private UserInfo userInfo;
    /**
     * One-shot request: updateUserInfo clears it on the first list build, so later reloads do not
     * scroll again.
     */
    private boolean shouldScrollTo2faSetting;

    /**
     * Read only in onViewCreated, where a true value opens the change-password dialog before the
     * user info is reloaded.
     */
    private boolean shouldProceedChangePassword;
    private UserProfilePresenter presenter;
    /**
     * Set only by emailAppChosenReceiver; onResume logs the user out while it is true.
     */
    private boolean emailAppChosen = false;

    /**
     * Created on the first show request and reused for every later loading state, so it always
     * carries the change-password loading message.
     */
    private ProgressDialog progressDialog;
    /**
     * Request codes shared with the presenter: it passes one to onRequireVerificationCode, and
     * onActivityResult uses the same value to pick which request to repeat.
     */
    public static final int REQ_VERIFICATION_CODE_CHANGE_PASS = 1;
    public static final int REQ_VERIFICATION_CODE_CHANGE_EMAIL = 2;
    public static final int REQ_VERIFICATION_CODE_DELETE_ACC = 3;

    /**
     * Holds the last submitted password-dialog values so the request can be sent again with a
     * verification code.
     */
    private String newPassword;
    private String confirmPassword;
    /**
     * Holds the most recent code returned by the verification screen.
     */
    private String verificationCode;
    /**
     * Holds the last change-email dialog input, reused on the retry that carries a verification
     * code.
     */
    private String emailChangePassword;
    private String newEmail;
    /**
     * Non-null exactly while emailAppChosenReceiver is registered; the same context must be used
     * to unregister it in onDestroy.
     */
    private Context emailReceiverContext;

    /**
     * Listens for the broadcast that the email-app chooser sends through its PendingIntent once
     * the user picks an app.
     */
    BroadcastReceiver emailAppChosenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AppLog", "emailAppChosenReceiver receive broadcast");
            emailAppChosen = true;
        }
    };

    /**
     * Shows a toast when the helper returns false, meaning it could not open an email app.
     */
    private void openEmailApp() {
        if(!AndroidFrameworkUtils.openEmailApp(getActivity())) {
            showToast(AndroidApplication.getStringResource(R.string.no_email_client));
        }
    }

    /**
     * Retry action for a failed resend; it uses the user name of whatever UserInfo is current when
     * the button is pressed.
     */
    private void resendVerificationEmail() {
        String username = userInfo.getUserName();
        Log.d("AppLog", "Username to resend verification email: " + username);
        presenter.resendVerificationEmail(username);
    }

    /**
     * Stores the new email and password before calling the presenter so a later verification-code
     * retry in onActivityResult can resend them. Errors thrown by show are swallowed, so the
     * dialog may simply not appear.
     */
    private void showChangeEmailDialog() {

        ChangeEmailDialogFragment changeEmailDialogFragment = ChangeEmailDialogFragment.newInstance(userInfo.getEmail());
        changeEmailDialogFragment.setDialogListener(new ChangeEmailDialogFragment.ChangeEmailDialogListener() {
            @Override
            public void onSubmitClicked(String email, String password) {
                newEmail = email;
                emailChangePassword = password;
                // A null code marks the first attempt; the presenter may then ask for a code
                // through onRequireVerificationCode.
                presenter.changeEmail(null, email, password);
            }

            @Override
            public void onCancelClicked() {
                // nothing to do, we cancel change email
            }
        });

        try {
            changeEmailDialogFragment.show(getFragmentManager(), "change_email_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Returns early when the fragment is not attached to a manager. The submitted text goes
     * straight to the presenter without local validation.
     */
    private void showChangeFirstNameDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        ChangeNameDialogFragment changeNameDialogFragment = ChangeNameDialogFragment.newInstance(getString(R.string.first_name_label), userInfo.getFirstName());
        changeNameDialogFragment.show(getFragmentManager(), "showChangeFirstNameDialog");
        changeNameDialogFragment.setDialogListener(new ChangeNameDialogFragment.ChangeDialogListener() {
            @Override
            public void onSubmitClicked(String tag, String result) {
                presenter.updateFirstName(result);
            }
        });
    }

    /**
     * Works the same way as the first-name dialog, but reads and updates the last name.
     */
    private void showChangeLastNameDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        ChangeNameDialogFragment changeNameDialogFragment = ChangeNameDialogFragment.newInstance(getString(R.string.last_name_label), userInfo.getLastName());
        changeNameDialogFragment.show(getFragmentManager(), "showChangeFirstNameDialog");
        changeNameDialogFragment.setDialogListener(new ChangeNameDialogFragment.ChangeDialogListener() {
            @Override
            public void onSubmitClicked(String tag, String result) {
                presenter.updateLastName(result);
            }
        });
    }

    /**
     * Removes any dialog already shown under the same tag before showing a new one. This keeps a
     * single password dialog when, for example, onViewCreated opens it and the user then taps the
     * row again.
     */
    private void showChangePasswordDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        Fragment existOldDialog = getFragmentManager().findFragmentByTag("change_password_dialog");
        if (existOldDialog != null) {
            DialogFragment oldDialog = (DialogFragment) existOldDialog;
            // Dismisses with state loss allowed, and any exception is swallowed, so a dialog whose
            // state is already saved cannot block the new one.
            try {
                oldDialog.dismissAllowingStateLoss();
            } catch (Exception t) {

            }
        }

        ChangePassDialogFragment changePassDialogFragment = ChangePassDialogFragment.newInstance();
        changePassDialogFragment.setDialogListener(new ChangePassDialogFragment.ChangePassDialogListener() {

            @Override
            public void onSubmitClicked(String newPassword, String confirmPassword) {
                // Kept on the fragment so REQ_VERIFICATION_CODE_CHANGE_PASS can repeat the request
                // with the same values.
                UserProfileFragment.this.newPassword = newPassword;
                UserProfileFragment.this.confirmPassword = confirmPassword;
                presenter.changePassword(null, newPassword, confirmPassword, confirmPassword);
            }
        });

        changePassDialogFragment.show(getFragmentManager(), "change_password_dialog");
    }

    /**
     * Opens a confirm dialog that cannot be dismissed by tapping outside. Confirm sends the
     * deletion request with a null code, and cancel does nothing.
     */
    private void showDeleteAccountDialog() {
        String message = getString(R.string.delete_account_confirm_message);
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                getString(R.string.profile_delete_account),
                message,
                okLabel,
                cancelLabel,
                null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.sendDeleteAccountRequest(null);
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show(getFragmentManager(), "delete_account_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Joins four localized strings with single spaces into one help text. The first string is
     * formatted with the two-factor label, so the feature name appears in the description.
     */
    private void showTwoFactorAuthHintDialog() {
        StringBuilder messageBuilder = new StringBuilder();
        String twoFactorHintDesc = AndroidApplication.getStringResource(R.string.two_factor_auth_hint_desc, AndroidApplication.getStringResource(R.string.two_factor_auth_label));
        messageBuilder.append(twoFactorHintDesc + " ");

        String firstFactor = AndroidApplication.getStringResource(R.string.two_factor_auth_hint_first_factor);
        messageBuilder.append(firstFactor + " ");

        String secondFactor = AndroidApplication.getStringResource(R.string.two_factor_auth_hint_second_factor);
        messageBuilder.append(secondFactor + " ");
        String enableTwoFactor = AndroidApplication.getStringResource(R.string.two_factor_auth_hint_enable_2fa_desc);
        messageBuilder.append(enableTwoFactor);

        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.help),
                messageBuilder.toString(),
                okLabel,
                null,
                null);

        // Only an OK label is given, so the dialog offers a single button, and it cannot be
        // cancelled from outside.
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "two_factor_auth_hint");
        } catch (Exception t) {

        }
    }

    /**
     * Opens the top-level system settings screen; used as the confirm action when a resend fails
     * while offline.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Convenience overload that never asks for the scroll to the two-factor row.
     */
    public static UserProfileFragment newInstance(UserInfo userInfo, boolean shouldProceedChangePass) {
        return newInstance(userInfo, shouldProceedChangePass, false);
    }

    /**
     * The three argument keys written here must match the keys read in onCreate.
     */
    public static UserProfileFragment newInstance(UserInfo userInfo, boolean shouldProceedChangePass, boolean shouldScrollTo2faSetting) {
        Bundle args = new Bundle();
        UserProfileFragment fragment = new UserProfileFragment();
        args.putSerializable("extra_user_profile", userInfo);
        args.putBoolean("extra_proceed_change_password", shouldProceedChangePass);
        args.putBoolean("extra_scroll_to_2fa_setting", shouldScrollTo2faSetting);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For each of the three verification request codes, a RESULT_OK result reads the code extra
     * and repeats the matching presenter call with the inputs stored earlier. Cancelled results
     * and any other request code, such as 100 from the email chooser, do nothing here besides the
     * call to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_VERIFICATION_CODE_CHANGE_PASS:
                if  (resultCode == Activity.RESULT_OK) {
                    String verificationCode = data.getStringExtra("extra_verification_code");
                    this.verificationCode = verificationCode;
                    presenter.changePassword(verificationCode, newPassword, confirmPassword, confirmPassword);
                }
                break;
            case REQ_VERIFICATION_CODE_CHANGE_EMAIL:
                if  (resultCode == Activity.RESULT_OK) {
                    String verificationCode = data.getStringExtra("extra_verification_code");
                    this.verificationCode = verificationCode;
                    presenter.changeEmail(verificationCode, newEmail, emailChangePassword);
                }
                break;
            case REQ_VERIFICATION_CODE_DELETE_ACC:
                if  (resultCode == Activity.RESULT_OK) {
                    String verificationCode = data.getStringExtra("extra_verification_code");
                    this.verificationCode = verificationCode;
                    presenter.sendDeleteAccountRequest(verificationCode);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads the arguments written by newInstance, so the fragment expects to be created through
     * that factory. The presenter is created here but is not started until the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = (UserInfo) getArguments().getSerializable("extra_user_profile");
        shouldProceedChangePassword = getArguments().getBoolean("extra_proceed_change_password");
        shouldScrollTo2faSetting = getArguments().getBoolean("extra_scroll_to_2fa_setting");
        presenter = new UserProfilePresenter();
    }

    /**
     * Inflates the layout; the bound views are used from onViewCreated onwards.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    /**
     * Unregisters the chooser receiver only if it was registered, then clears the context so this
     * cannot run twice.
     */
    @Override
    public void onDestroy() {
        if (emailReceiverContext != null) {
            emailReceiverContext.unregisterReceiver(emailAppChosenReceiver);
            emailReceiverContext = null;
        }
        super.onDestroy();
    }

    /**
     * Detaches the adapter before the view goes away, then stops the presenter, so no presenter
     * callback should be aimed at a dead view afterwards.
     */
    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
        presenter.stop();
    }

    /**
     * Shows the error text in a single-button dialog with no title that cannot be cancelled from
     * outside.
     */
    @Override
    public void onLoadUserInfoFailed(String error) {
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                null,
                error,
                okLabel, null, null);
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "load_user_info_failed_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Starts the code-entry screen for a result; its answer comes back through onActivityResult
     * with the same request code.
     */
    @Override
    public void onRequireVerificationCode(int requestCode) {
        Intent intent = new Intent(getActivity(), EnterVerificationCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Records this screen with the tracker on every resume. When the user came back after choosing
     * an email app, the presenter logs them out.
     */
    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());

        if (emailAppChosen) {
            presenter.logoutUser(getActivity());
        }
    }

    /**
     * Undoes the optimistic change made by marketingConsentListener. Worked case: the user turns
     * the switch on, the listener stores true and calls the presenter; on failure this flips it
     * back to false and the rebind shows the switch off. bindItem removes the listener before
     * calling setChecked, so the rebind does not send another update.
     */
    @Override
    public void onUpdateMarketingConsentFailed() {
        // rollback
        showToast(AndroidApplication.getStringResource(R.string.update_marketing_consent_failed));
        userInfo.setMarketingAccepted(!userInfo.isMarketingAccepted());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateMarketingConsentSuccess() {
        showToast(AndroidApplication.getStringResource(R.string.update_marketing_consent_success));
    }

    /**
     * Starts the presenter first so every later call has a view to report to. It then sets up the
     * list decoration, layout manager and fade animations, may open the password dialog, and
     * reloads the user info last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_vertical));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mMainViewSwitcher.setInAnimation(getActivity(), android.R.anim.fade_in);
        mMainViewSwitcher.setOutAnimation(getActivity(), android.R.anim.fade_out);

        if (shouldProceedChangePassword) {// should proceed change password immediately
            Log.d("AppLog", "UserProfile screen, user wants to change password immediately");
            showChangePasswordDialog();
        }

        presenter.reloadUserInfo();
    }

    /**
     * Stops the P2P service even when the fragment is detached. Only while attached does it open
     * the login screen and finish the current activity.
     */
    @Override
    public void openLoginActivity() {
        P2pUtils.stopP2pService(AppApplication.getAppContext());
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * Uses the server message when it is non-empty and a built-in verify-email text otherwise.
     * Confirm tries to open an email app, and cancel only closes the dialog.
     */
    @Override
    public void showChangeEmailDoneDialog(String message) {

        String verifyEmailMessage;

        if (!TextUtils.isEmpty(message)) {
            verifyEmailMessage = message;
        } else {
            verifyEmailMessage = AndroidApplication.getStringResource(R.string.change_email_done_verify_email_message);
        }

        String okLabel = AndroidApplication.getStringResource(R.string.open_email_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                null,
                verifyEmailMessage,
                okLabel,
                cancelLabel,
                null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                openEmailApp();
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "change_email_done_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Only null falls back to the generic error text; an empty string is shown as it is.
     */
    @Override
    public void showChangeEmailFailedDialog(String error) {
        if (error == null) {
            error = getString(R.string.update_cloud_plan_unknown_error_occurred);
        }

        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.change_email_failed_title),
                error,
                okLabel, null, null);
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "change_email_failed_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Same fallback rule as the email failure dialog: null becomes the generic text, and an empty
     * string stays empty.
     */
    @Override
    public void showChangePasswordFailedDialog(String error) {
        if (error == null) {
            error = getString(R.string.update_cloud_plan_unknown_error_occurred);
        }

        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.change_password_failed_title),
                error,
                okLabel, null, null);
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "change_password_failed_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * The failure text goes in the title and the error passed in is the message body, with no
     * fallback for null.
     */
    @Override
    public void showDeleteAccountFailedDialog(String error) {

        String title = AndroidApplication.getStringResource(R.string.delete_account_fail_message);
        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                title,
                error,
                okLabel, null, null);
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "delete_account_failed_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * Reports that the deletion request was sent and offers to open an email app. Confirm builds
     * an app chooser; on API 22 and later the chooser reports the picked app by broadcast, which
     * sets emailAppChosen and so triggers a logout when the fragment resumes. Below API 22 there
     * is no such callback.
     */
    @Override
    public void showDeleteAccountRequestSentDialog(String message) {
         String okLabel = AndroidApplication.getStringResource(R.string.open_email_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(
                getString(R.string.profile_delete_account),
                message,
                okLabel,
                cancelLabel,
                null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Targets the main entry activity of apps in the email category rather than a
                // compose action.
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
                Intent chooserIntent = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The receiver is registered on the first confirm click and released in
                    // onDestroy, and only the broadcast it listens for sets emailAppChosen.
                    if (emailReceiverContext == null) {
                        emailReceiverContext = getActivity();
                        emailReceiverContext.registerReceiver(emailAppChosenReceiver, new IntentFilter("com.PICK_EMAIL_RESULT"));
                    }
                    Intent resultIntent = new Intent("com.PICK_EMAIL_RESULT");
                    // Request code 0 with flags from the project helper; this broadcast is what
                    // emailAppChosenReceiver listens for.
                    PendingIntent resultPendingIntent = PendingIntent.getBroadcast(getContext(), 0, resultIntent, AndroidFrameworkUtils.getPendingIntentFlags());
                    // The chooser fires this IntentSender when the user selects a target, and not
                    // when the chooser is dismissed.
                    chooserIntent = Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title), resultPendingIntent.getIntentSender());
                } else {
                    chooserIntent = Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));
                }
                if (chooserIntent != null) {
                    // Starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Request code 100 matches no verification constant, so onActivityResult
                        // ignores this result.
                        startActivityForResult(chooserIntent, 100);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("AppLog", "No Intent available to handle Open Email action");
                    showToast(AndroidApplication.getStringResource(R.string.no_email_client));
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "show_email_account_dialog");
        } catch (Exception t) {

        }
    }

    /**
     * A show request hides the soft keyboard, then creates the progress dialog on first use and
     * shows it; it cannot be cancelled by the user. A hide request dismisses it only if it was
     * ever created.
     */
    @Override
    public void showLoadingDialog(boolean show) {
        if (show) {
            KeyboardUtils.hideSoftInputMethod(getActivity());
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(AndroidApplication.getStringResource(R.string.change_password_loading));
            }

            if (progressDialog != null) {
                progressDialog.show();
            }

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The network state is read once, when the dialog is built: online keeps the server error and
     * offers retry, while offline swaps in a no-network text and offers system settings. Because
     * online is captured, the button's action does not change if connectivity changes while the
     * dialog is open. Which dialog type is used depends on AppUtils.shouldShowCustomDialog.
     */
    @Override
    public void showResendVerificationFailed(String error) {
        String title = getString(R.string.resend_verification_email_failed_title);
        String message = error;
        final boolean online = NetworkUtils.isOnline();
        if (!online) {
            message = getString(R.string.error_no_network);
        }
        String okLabel = getString(online ? R.string.retry_label : R.string.open_settings_label);
        String cancelLabel = getString(R.string.cancel_label);

        if (AppUtils.shouldShowCustomDialog()) {
            SignInDialogFragment signInDialogFragment = SignInDialogFragment.newInstance(
                    title,
                    message,
                    okLabel,
                    cancelLabel);

            signInDialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
                @Override
                public void onConfirmClick() {
                    if (online) {
                        resendVerificationEmail();
                    } else {
                        openSettings();
                    }
                }

                @Override
                public void onCancelClick() {

                }
            });

            signInDialogFragment.setCancelable(false);
            try {
                signInDialogFragment.show(getFragmentManager(), "resend_verification_failed_dialog");
            } catch (Exception t) {

            }
        } else {
            // Platform dialog fallback with the same labels and the same online or settings choice
            // as the custom dialog.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (online) {
                                resendVerificationEmail();
                            } else {
                                openSettings();
                            }
                        }
                    })
                    .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = dialogBuilder.create();

            try {
                dialog.show();
            } catch (Exception t) {

            }
        }
    }

    /**
     * Tells the user the verification email was sent and lets them open an email app now or later;
     * the dialog style again depends on AppUtils.shouldShowCustomDialog.
     */
    @Override
    public void showResendVerificationSuccess() {
        String title = getString(R.string.resend_verification_email_success_title);
        String message = getString(R.string.resend_verification_email_success_msg);
        String okLabel = getString(R.string.check_email_now_label);
        String cancelLabel = getString(R.string.later_label);

        if (AppUtils.shouldShowCustomDialog()) {
            SignInDialogFragment signInDialogFragment = SignInDialogFragment.newInstance(
                    title,
                    message,
                    okLabel,
                    cancelLabel);

            signInDialogFragment.setSignInDialogListener(new SignInDialogFragment.SignInDialogListener() {
                @Override
                public void onConfirmClick() {
                    openEmailApp();
                }

                @Override
                public void onCancelClick() {

                }
            });

            signInDialogFragment.setCancelable(false);

            try {
                signInDialogFragment.show(getFragmentManager(), "resend_verification_success_dialog");
            } catch (Exception t) {

            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openEmailApp();
                        }
                    })
                    .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false);
            // Create the AlertDialog object
            AlertDialog dialog = builder.create();

            try {
                dialog.show();
            } catch (Exception t) {

            }
        }
    }

    /**
     * Rebuilds the whole list from scratch. Row i takes its text from dataset[i], its id from
     * profile_ids[i] and its left icon from profile_drawables[i]. This means the first four ids in
     * the array must be the user name, first name, last name and email rows, in that order, and
     * the remaining rows take their labels from profile_labels.
     */
    @Override
    public synchronized void updateUserInfo(UserInfo userInfo) {
        // With no adapter attached yet this is the first build, so the switcher moves to its next
        // child only once.
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            mMainViewSwitcher.showNext();
        }
        this.userInfo = userInfo;

        String username = userInfo.getUserName();
        String email = userInfo.getEmail();
        String firstName = userInfo.getFirstName();
        String lastName = userInfo.getLastName();

        mUsernameTxt.setText(username);

        // Both TypedArrays are recycled after the loop, so they must not be used after that point.
        Resources res = getResources();
        TypedArray profileIdsTypedArray = res.obtainTypedArray(R.array.profile_ids);
        TypedArray profileDrawablesTypedArray = res.obtainTypedArray(R.array.profile_drawables);
        String[] profileLabels = res.getStringArray(R.array.profile_labels);
        ArrayList<String> dataset = new ArrayList<>();
        dataset.add(username);
        dataset.add(firstName);
        dataset.add(lastName);
        dataset.add(email);
        dataset.addAll(Arrays.asList(profileLabels));

        // The presenter decides how the warning is shown; the email row gets its own warning icon
        // in the loop below.
        if (this.userInfo.isNotVerified()) {
            presenter.warningUserVerifyEmail();
        } else {
            presenter.hideWarningIcon();
        }

        List<UserProfileItem> userProfileItems = new ArrayList<>();
        // Each row is built inside its own try block, so one bad resource entry is logged and
        // skipped while the rest of the list is still built.
        for (int index = 0; index < dataset.size(); ++index) {
            try {
                int id = profileIdsTypedArray.getResourceId(index, -1);
                int forwardDrawable = R.drawable.ic_forward;
                // Chooses the right-hand icon: a warning on the email row while it is unverified,
                // none (-1) on the user name row and the three switch rows, and a forward arrow on
                // every other row.
                switch (id) {
                    case R.id.profile_email:
                        if (this.userInfo.isNotVerified()) {
                            forwardDrawable = R.drawable.ic_warning;// use warning icon
                        } else {
                            forwardDrawable = R.drawable.ic_forward;
                        }
                        break;
                    case R.id.profile_marketing_consent:
                    case R.id.profile_notify_online_offline:
                    case R.id.profile_notify_upload_limit:
                    case R.id.profile_username:
                        forwardDrawable = -1;// don't set drawable
                        break;
                    default:
                        forwardDrawable = R.drawable.ic_forward;
                        break;
                }
                // Uses the generic user icon when a row has no drawable in profile_drawables.
                UserProfileItem userProfileItem = new UserProfileItem(dataset.get(index), profileDrawablesTypedArray.getResourceId(index, R.drawable.ic_account_setting_user), profileIdsTypedArray.getResourceId(index, 0), forwardDrawable);

                // An empty first or last name gets a prompt hint, which bindItem shows in the
                // sub-text colour in place of the name.
                if (id == R.id.profile_first_name && TextUtils.isEmpty(this.userInfo.getFirstName())) {// set hint for first name if needed
                    userProfileItem.hint = getString(R.string.profile_first_name_prompt);
                } else if (id == R.id.profile_last_name && TextUtils.isEmpty(this.userInfo.getLastName())) {
                    userProfileItem.hint = getString(R.string.profile_last_name_prompt);
                }

                if (id == R.id.profile_two_factor_auth) {// for showing hint for two factor auth
                    userProfileItem.hintVisible = true;
                }
                // Rows for features the device does not support are built and then dropped, so
                // they never reach the adapter or the position search.
                if ((!DeviceCap.supportNotifyOnlineOffline() && id == R.id.profile_notify_online_offline) ||
                        (!DeviceCap.supportTwoFactorAuth() && id == R.id.profile_two_factor_auth)) {
                    continue;
                }
                userProfileItems.add(userProfileItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter = new UserProfileAdapter(getActivity(), userProfileItems);
        mRecyclerView.setAdapter(adapter);

        if (null != profileIdsTypedArray) {
            profileIdsTypedArray.recycle();
        }
        if (null != profileDrawablesTypedArray) {
            profileDrawablesTypedArray.recycle();
        }

        // Scrolls only once per fragment. findPositionById returns 0 when the row is missing, for
        // example when two-factor support is off, so the list then scrolls to the top. The scroll
        // runs 200 ms later on the list's message queue, after the new adapter is set, and checks
        // the field again in case the view is gone.
        if (shouldScrollTo2faSetting) {
            shouldScrollTo2faSetting = false;
            final int position = adapter.findPositionById(R.id.profile_two_factor_auth);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                }
            }, 200);
        }
    }

    /**
     * Inner, non-static adapter: it reads the fragment's userInfo directly and opens the
     * fragment's dialogs. It uses a single view type.
     */
    class UserProfileAdapter extends RecyclerView.Adapter {

        Context context;
        List items;

        public UserProfileAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Only the two-factor row reacts to its hint icon; other ids are ignored.
         */
        private void onHintClick(int itemId) {
            if (itemId == R.id.profile_two_factor_auth) {
                showTwoFactorAuthHintDialog();
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.user_profile_item, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Returns the index of the first row with the given id, and 0 when the list is empty or
         * has no match, so callers cannot tell a miss from the first row.
         */
        public int findPositionById(int id) {
            int pos = 0;
            if (items == null || items.isEmpty()) {
                return pos;
            }

            for (int i = 0; i < items.size(); i++) {
                UserProfileItem item = (UserProfileItem) items.get(i);
                if (item.getItemId() == id) {
                    pos = i;
                    break;
                }
            }

            return pos;
        }

        /**
         * Sets every view state on each bind because holders are recycled. For example, a holder
         * first used for the marketing switch and then reused for the email row gets its switch
         * hidden and its listener cleared in the default branch.
         */
        public void bindItem(ItemViewHolder itemViewHolder, int position) {
            final UserProfileItem item = (UserProfileItem) items.get(position);
            itemViewHolder.leftIcon.setImageResource(item.getLeftDrawableId());
            if (item.getRightDrawableId() != -1) {
                itemViewHolder.forwardIcon.setVisibility(View.VISIBLE);
                itemViewHolder.forwardIcon.setImageResource(item.getRightDrawableId());
            } else {
                itemViewHolder.forwardIcon.setVisibility(View.GONE);
            }

            // A non-empty name is shown in the normal text colour; otherwise the hint is shown in
            // the sub-text colour, which may itself be null for rows without a prompt.
            if (!TextUtils.isEmpty(item.getItemName())) {
                itemViewHolder.titleText.setText(item.getItemName());
                itemViewHolder.titleText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.user_profile_text_color));
            } else {
                itemViewHolder.titleText.setText(item.getHint());
                itemViewHolder.titleText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.main_theme_sub_text_color));
            }

            itemViewHolder.hintIcon.setVisibility(item.isHintVisible() ? View.VISIBLE : View.GONE);
            itemViewHolder.hintIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHintClick(item.getItemId());
                }
            });

            // Dispatches taps by resource id. Rows not listed here, such as the switch rows,
            // ignore taps.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.getItemId()) {
                        case R.id.profile_change_password:
                            showChangePasswordDialog();
                            break;
                        case R.id.profile_delete_account:
                            showDeleteAccountDialog();
                            break;
                        case R.id.profile_email:
                            // An unverified email opens the verify reminder in place of the
                            // change-email dialog.
                            if (userInfo.isNotVerified()) {
                                RemindVerifyEmailDialogFragment fragment = RemindVerifyEmailDialogFragment.newInstance(userInfo.getEmail(), userInfo.getExpiryDate(), userInfo.getUserName());
                                fragment.show(getFragmentManager(), "");
                            } else {
                                showChangeEmailDialog();
                            }
                            break;
                        case R.id.profile_first_name:
                            showChangeFirstNameDialog();
                            break;
                        case R.id.profile_last_name:
                            showChangeLastNameDialog();
                            break;
                        case R.id.profile_two_factor_auth:
                            presenter.gotoTwoFactorAuthManagement();
                            break;
                        default:
                            break;
                    }
                }
            });

            // Only the three setting rows show a switch, and each uses its own listener.
            switch (item.getItemId()) {
                case R.id.profile_marketing_consent:
                    itemViewHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    // The listener is removed before setChecked so that setting the stored value
                    // does not fire an update back to the presenter.
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(null);
                    itemViewHolder.toggleSwitch.setChecked(userInfo.isMarketingAccepted());
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(marketingConsentListener);
                    itemViewHolder.toggleSwitch.setEnabled(true);
                    break;
                case R.id.profile_notify_upload_limit:
                    itemViewHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(null);
                    itemViewHolder.toggleSwitch.setChecked(userInfo.isNotifyUploadLimit());
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(fairPolicyListener);
                    itemViewHolder.toggleSwitch.setEnabled(true);
                    break;
                case R.id.profile_notify_online_offline:
                    itemViewHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(null);
                    // Treats missing user settings as switched off.
                    boolean enableNotifyAvailableChanged = userInfo.getUserSettings() != null && userInfo.getUserSettings().isAvailableChangedNotification();
                    itemViewHolder.toggleSwitch.setChecked(enableNotifyAvailableChanged);
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(notifyAvailableListener);
                    itemViewHolder.toggleSwitch.setEnabled(true);
                    break;
                default:
                    // INVISIBLE still keeps the switch's space in the row layout, unlike GONE.
                    itemViewHolder.toggleSwitch.setVisibility(View.INVISIBLE);
                    itemViewHolder.toggleSwitch.setOnCheckedChangeListener(null);
                    break;
            }
        }

        /**
         * Returns zero when there is no item list.
         */
        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        /**
         * Stores the new value in userInfo before the server call; onUpdateMarketingConsentFailed
         * flips it back if the presenter reports failure.
         */
        private CompoundButton.OnCheckedChangeListener marketingConsentListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("AppLog", "On marketing consent changed, isChecked? " + isChecked);
                userInfo.setMarketingAccepted(isChecked);
                presenter.updateMarketingConsent(isChecked);
            }
        };

        /**
         * Stores the upload-limit choice locally, then asks the presenter to save it.
         */
        private CompoundButton.OnCheckedChangeListener fairPolicyListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("AppLog", "On fair policy changed, isChecked? " + isChecked);
                userInfo.setNotifyUploadLimit(isChecked);
                presenter.updateNotifyLimitSetting(isChecked);
            }
        };

        /**
         * Updates the local settings only when they exist, but always sends the change to the
         * presenter.
         */
        private CompoundButton.OnCheckedChangeListener notifyAvailableListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("AppLog", "On notify availability changed, enabled? " + isChecked);
                UserSettings userSettings = userInfo.getUserSettings();
                if (userSettings != null) {
                    userSettings.setAvailableChangedNotification(isChecked);
                }
                presenter.updateNotifyAvailableChanged(isChecked);
            }
        };

        /**
         * Looks up the row's child views once, when the holder is created, so bindItem can reuse
         * them.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView leftIcon;
            TextView titleText;
            ImageView forwardIcon;
            Switch toggleSwitch;
            ImageView hintIcon;

            public ItemViewHolder(View itemView) {
                super(itemView);
                leftIcon = itemView.findViewById(R.id.account_setting_img);
                titleText = itemView.findViewById(R.id.account_setting_title);
                forwardIcon = itemView.findViewById(R.id.account_setting_forward);
                toggleSwitch = itemView.findViewById(R.id.account_setting_switch);
                hintIcon = itemView.findViewById(R.id.img_hint);
            }
        }
    }

    /**
     * Data for one list row. An id of -1 in rightDrawableId means no right-hand icon, the hint is
     * used only when itemName is empty, and hintVisible controls the help icon.
     */
    private class UserProfileItem {
        String itemName;
        int leftDrawableId;
        int itemId;
        String hint;
        boolean hintVisible = false;

        /**
         * Covers the name, the drawables and the id, but not the hint fields.
         */
        @Override
        public String toString() {
            return "UserProfileItem{" +
                    "mItemName='" + itemName + '\'' +
                    ", mLeftItemDrawableId=" + leftDrawableId +
                    ", mRightItemDrawableId=" + rightDrawableId +
                    ", mItemId=" + itemId +
                    '}';
        }

        int rightDrawableId;

        public UserProfileItem(String itemName, int leftDrawableId, int itemId, int rightDrawableId) {
            this.itemName = itemName;
            this.leftDrawableId = leftDrawableId;
            this.itemId = itemId;
            this.rightDrawableId = rightDrawableId;
        }

        public String getHint() {
            return hint;
        }

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public int getLeftDrawableId() {
            return leftDrawableId;
        }

        public int getRightDrawableId() {
            return rightDrawableId;
        }

        public boolean isHintVisible() {
            return hintVisible;
        }
    }
}
