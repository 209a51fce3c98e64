/*
 * Guides the user to install an authenticator app as part of two-factor setup. It shows numbered
 * install steps, and its button opens a store search and starts a background check every five
 * seconds that posts a notification once an app is found. Each onResume also checks for an app
 * and, when checking was requested, moves on to verification. Another link goes to QR-code setup
 * for a different device. The arguments from newInstance supply the request code and key URI data
 * that every navigation call forwards.
 */
package com.galtaza.demo2.fragments.auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.models.responses.KeyUriData;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TwoFactorAuthInstallAppFragment extends ButterKnifeFragment implements TwoFactorAuthInstallAppView {
    private static final String ARG_REQUEST_CODE = "extra_request_code";
    private static final String ARG_KEY_URI_DATA = "extra_key_uri_data";
    private static final String ARG_CHECK_APP_INSTALLED = "extra_check_auth_app_installed";
    @BindView(R.id.text_install_app) TextView mInstallAppText;
    @BindView(R.id.text_setup_on_different_device) TextView mSetupOnDifferentDevText;
    private TwoFactorAuthInstallAppPresenter presenter;
    private int requestCode;
    private KeyUriData keyUriData;

    /**
     * Stays true when the fragment has no arguments. With arguments from newInstance, the passed
     * value is used.
     */
    private boolean checkAuthAppInstalled = true;
    /**
     * At most one polling timer at a time; each new polling start cancels the previous one.
     */
    private Timer checkTimer = null;

    public static TwoFactorAuthInstallAppFragment newInstance(int requestCode, KeyUriData keyUriData, boolean checkAuthAppInstalled) {
        Bundle args = new Bundle();

        TwoFactorAuthInstallAppFragment fragment = new TwoFactorAuthInstallAppFragment();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putSerializable(ARG_KEY_URI_DATA, keyUriData);
        args.putBoolean(ARG_CHECK_APP_INSTALLED, checkAuthAppInstalled);
        fragment.setArguments(args);

        return fragment;
    }

    private void updateView() {
        String authenticatorLabel = AndroidApplication.getStringResource(R.string.setup_auth_code_different_device);

        // Two string resources are joined with a newline and split back into lines, so each line
        // becomes a step. Example: a one-line install message plus the come-back line gives two
        // steps, numbered "1. " and "2. ".
        String[] installSteps = TextUtils.split(AndroidApplication.getStringResource(R.string.install_auth_app_message, AndroidApplication.getStringResource(R.string.two_factor_auth_label))
                + "\n" + AndroidApplication.getStringResource(R.string.come_back_after_download_authenticator_app), "\n");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int stepNumber = 1;
        for (String step : installSteps) {
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(stepNumber + ". ");
            spannableStringBuilder.append(step);
            int end = spannableStringBuilder.length();
            // Uses a hanging indent: the first line starts at 0 and wrapped lines start 66 px in,
            // aligned under the step text rather than the number. The span covers the number and
            // the text but not the separating newline.
            spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(0, 66), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A newline is added only between steps, so there is no empty line after the last one.
            if (stepNumber < installSteps.length) {
                spannableStringBuilder.append("\n");
            }
            stepNumber++;
        }
        mInstallAppText.setText(spannableStringBuilder);

        String installMessage = AndroidApplication.getStringResource(R.string.setup_on_different_device_message, authenticatorLabel);
        mSetupOnDifferentDevText.setText(installMessage);
    }

    private void openAppStore() {
        // Both addresses search the store for a fixed app name. Locale.US keeps the formatting
        // unaffected by the device locale.
        final String appPackageName = String.format(Locale.US, "market://search?q=%s&c=apps", "Microsoft Authenticator");
        final String webPackageName = String.format(Locale.US, "https://play.google.com/store/search?q=%s&c=apps", "Microsoft Authenticator");
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName)), 1);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(webPackageName)), 1);
        }
    }

    private void startAuthAppPolling() {
        // Cancels any earlier timer so repeated taps do not stack pollers.
        cancelCheckTimer();

        checkTimer = new Timer();
        // In milliseconds: the first check runs 5 s after the tap, then every 5 s.
        final long checkInterval = 5000;
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread, and reads keyUriData
                // from there.
                boolean installed = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication.getAppContext(), keyUriData.getKeyUri());
                Log.d("Lucy", "On auth app checking, is installed? " + installed);
                if (installed) {
                    Intent intent = createNotifIntent();
                    NotifUtils.showAuthAppInstalledNotif(intent);
                    // This stops the polling task after the first positive check, so only one
                    // notification is posted.
                    cancel();
                }
            }
        }, checkInterval, checkInterval);
    }

    private void cancelCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
        }
    }

    /**
     * Builds the same action and category a launcher uses, so tapping the notification brings the
     * app's task forward. FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
     * application context rather than an activity.
     */
    public Intent createNotifIntent() {
        Intent notifIntent = new Intent(AppApplication.getAppContext(), MainActivity.class);
        // for starting MainActivity by click on notification
        notifIntent.setAction(Intent.ACTION_MAIN);
        notifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return notifIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the store request uses code 1. The fragment's own requestCode field is separate and
        // goes only to the presenter.
        if (requestCode == 1) {
            Log.d("Lucy", "On open app store result, req: " + requestCode + ", result: " + resultCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, requestCode stays 0 and keyUriData stays null.
        if (getArguments() != null) {
            requestCode = getArguments().getInt(ARG_REQUEST_CODE);
            keyUriData = (KeyUriData) getArguments().getSerializable(ARG_KEY_URI_DATA);
            checkAuthAppInstalled = getArguments().getBoolean(ARG_CHECK_APP_INSTALLED);
        }

        presenter = new TwoFactorAuthInstallAppPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two_factor_auth_install_app, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here rather than in onDestroyView, so polling continues while the
        // user is away in the store.
        cancelCheckTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @OnClick(R.id.layout_open_app_store)
    public void onOpenAppStoreClick() {
        Log.d("Lucy", "On open app store, request code: " + requestCode);
        openAppStore();
        // Polling starts right after the store is launched, while this fragment is in the
        // background.
        startAuthAppPolling();
    }

    /**
     * The check runs on every resume, including the return from the store. When checking was
     * requested and an app is present, the flow goes straight on to verification.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean installed = AndroidFrameworkUtils.isAuthenticatorAppInstalled(AppApplication.getAppContext(), keyUriData.getKeyUri());
        Log.d("Lucy", "On resume, any auth app installed? " + installed);
        if (checkAuthAppInstalled && installed) {
            presenter.gotoVerificationCode(requestCode, keyUriData);
        }
    }

    @OnClick(R.id.text_setup_on_different_device)
    public void onSetupOnDifferentDeviceClick() {
        // Goes to QR-code setup with the same request code and key data instead of installing on
        // this device.
        presenter.gotoSetupTwoFactorAuthQrCode(requestCode, keyUriData);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);

        // The step text is built only after the bound views exist.
        updateView();
    }
}
