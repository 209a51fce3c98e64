/*
 * Shows the details of a failed repeater setup and offers ways to recover. newInstance packs a
 * SetupFailInfo and a pairing flag into the arguments. onCreate reads the info back, along with
 * the device type and subtype from SetupCameraPreferences. onViewCreated starts the presenter and
 * calls updateErrorDetails, which fills the identity fields, then updateRetryButtons, then
 * updateErrorSummary, which in turn builds the tip lines. The title and some tips carry tappable
 * spans that route to presenter flows or to sendDeviceLog, whose background CollectAppLogTask
 * calls back onCollectAppLogDone to hand the logs to the presenter.
 */
package com.galtaza.demo2.fragments.setup.fail;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.feedback.CollectAppLogListener;
import com.galtaza.demo2.fragments.feedback.CollectAppLogTask;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupFailUtils;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the presenter's view and as the listener for log collection, so presenter callbacks
 * and task completion both land on this instance.
 */
public class RepeaterSetupFailedFragment extends ButterKnifeFragment implements RepeaterSetupFailedView, CollectAppLogListener {
    /**
     * Argument key for the Serializable SetupFailInfo; onCreate casts the value back to
     * SetupFailInfo, so it must be that type or absent.
     */
    public static final String EXTRA_SETUP_FAIL_INFO = "extra_setup_failed_info";
    public static final String EXTRA_SETUP_FAIL_IS_PAIRING = "extra_setup_failed_is_pairing"; //is for pairing

    /**
     * These fields are assigned by the view binding class when the layout is bound and set back to
     * null on unbind, so they are only usable between those two points.
     */
    @BindView(R.id.tvUuid)
    TextView mUuidTextView;
    @BindView(R.id.tvFirmwareVersion)
    TextView mFirmwareVersionTextView;
    @BindView(R.id.tvNetwork)
    TextView mNetworkSsidTextView;
    @BindView(R.id.tvErrorCode)
    TextView mErrorCodeTextView;
    @BindView(R.id.tvMoreDetailError)
    TextView mMoreDetailError;
    @BindView(R.id.icon)
    ImageView mDeviceIcon;
    @BindView(R.id.text_repeater_version)
    TextView mRepeaterVersionText;
    @BindView(R.id.failTitle)
    TextView mSetupFailedTitleText;
    @BindView(R.id.text_troubleshoot_tips)
    TextView mTroubleshootTipsText;
    @BindView(R.id.layout_weak_wifi_warning)
    View mWeakWifiView;
    @BindView(R.id.text_weak_wifi_warning)
    TextView mWeakWifiText;

    /**
     * Its label changes with the sub error code in updateRetryButtons.
     */
    @BindView(R.id.retryBtn)
    Button mRetryBtn;
    /**
     * Visible only for sub error codes starting with 7 or 8, hidden otherwise.
     */
    @BindView(R.id.cancelBtn)
    Button mCancelBtn;

    private boolean hasPendingState = false;

    /**
     * Created in onCreate, started with this fragment in onViewCreated and stopped in
     * onDestroyView; clickable spans and dialog listeners call into it.
     */
    private RepeaterSetupFailedPresenter presenter;

    private SetupCameraPreferences preferences;
    /**
     * Type and subtype are read once in onCreate; the type picks instruction flows, the model name
     * and the retry target, and the subtype picks the device image.
     */
    private int deviceType;
    private int deviceSubType;

    /**
     * Null when the argument was missing, in which case updateErrorDetails only logs and draws
     * nothing.
     */
    private SetupFailInfo setupFailInfo;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread running
     * onCreate; onDestroy clears everything queued on it.
     */
    private Handler handler;

    /**
     * Last waiting dialog shown; showDownloadingLogDialog checks it so a second dialog is not
     * stacked on one that is still visible.
     */
    private LoadingCancelDialog loadingDialog = null;
    /**
     * Kept so that cancelling the waiting dialog or destroying the fragment can cancel a running
     * collection.
     */
    private CollectAppLogTask logTask;
    private List collectedLogs;

    /**
     * Use this instead of the constructor: onCreate dereferences getArguments() and would throw if
     * no Bundle were set.
     */
    public static RepeaterSetupFailedFragment newInstance(SetupFailInfo setupFailInfo, boolean isPairing) {
        RepeaterSetupFailedFragment frag = new RepeaterSetupFailedFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SETUP_FAIL_INFO, setupFailInfo);
        args.putBoolean(EXTRA_SETUP_FAIL_IS_PAIRING, isPairing);

        frag.setArguments(args);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.setup_repeater_fail_details_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        presenter = new RepeaterSetupFailedPresenter();

        preferences = new SetupCameraPreferences();
        // Read once here, so later changes to these preferences are not reflected in deviceType or
        // deviceSubType.
        deviceType = preferences.getDeviceType();
        deviceSubType = preferences.getDeviceSubType();

        setupFailInfo = (SetupFailInfo) getArguments().getSerializable(EXTRA_SETUP_FAIL_INFO);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started with this fragment as its view before the error details are
        // drawn.
        presenter.start(this);

        updateErrorDetails(setupFailInfo);

        // Records this class as the screen currently shown.
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterSetupFailedFragment.class);
    }

    @Override
    public void onDestroyView() {
        // Drops the spannable title and its click spans before the view is torn down.
        mSetupFailedTitleText.setText(null);

        super.onDestroyView();

        // Stops the presenter after the view is gone, pairing the start in onViewCreated.
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null);

        if (logTask != null) {
            // cancel(true) asks the task to stop and may interrupt its worker thread.
            logTask.cancel(true);
        }
    }

    /**
     * Adds one TextView per line of the error tips to the scroll container, and turns the word
     * "here" into a bold link on lines that contain one of four known tip sentences. The first
     * matching branch wins, in this order: direct mode, LED check, send log, view direct-mode
     * steps. It calls getView(), so it must run after the view exists.
     */
    private void showSetupErrorTips(SetupFailInfo setupFailInfo) {
        LinearLayout container = getView().findViewById(R.id.scrollview_container);
        // Reads the device type fresh from preferences rather than using the cached deviceType
        // field.
        SetupCameraPreferences mPreferences = new SetupCameraPreferences();
        int setupDeviceType = mPreferences.getDeviceType();
        String deviceModelName = SetupUtils.getSetupModelName(setupDeviceType);

        String parentLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);
        String directMode = AndroidApplication.getStringResource(R.string.direct_mode_label);
        String here = AndroidApplication.getStringResource(R.string.here_label);
        // Each known sentence is formatted here with its arguments, so that contains() below can
        // search every tip line for the complete text.
        String viewDirectModeSteps = AndroidApplication.getStringResource(R.string.setup_repeater_tap_here_tip, here);
        String ensureDirectMode = AndroidApplication.getStringResource(R.string.ensure_direct_mode, parentLabel, directMode);
        String resetRepeaterProperly = AndroidApplication.getStringResource(R.string.ensure_repeater_reset_properly, deviceModelName);
        String tapHereForLog = AndroidApplication.getStringResource(R.string.tap_to_send_device_log, here);
        String ensureLedsTurnOn = AndroidApplication.getStringResource(R.string.check_extend_led_turn_on, deviceModelName);

        // A null result means there are no tips, and the else branch only logs.
        String errorTips = SetupFailUtils.getSetupErrorTips(setupFailInfo);

        if (errorTips != null) {
            // Each line break starts a new tip; empty lines in the middle still get their own
            // TextView, while trailing empty lines are dropped by split.
            String[] tipTexts = errorTips.split("\n");
            int tipsCount = tipTexts.length;

            for (int i = 0; i < tipsCount; i++) {
                String tip = tipTexts[i];

                //Create new TextView for each line
                TextView tipTextView = new TextView(getContext());
                TextViewCompat.setTextAppearance(tipTextView, R.style.App_TextAppearance_MediumGrey);
                tipTextView.setTextColor(getResources().getColor(R.color.setup_main_text_color));
                tipTextView.setText(tip);
                tipTextView.setPadding(0, 0, 0, 2);
                // The view is added before any span is applied; the setText calls below replace
                // its content in place.
                container.addView(tipTextView);

                //need to put click on 'here' (direct-mode)
                if (tip.contains(ensureDirectMode) && tip.contains(here)) {
                    Spannable text = new SpannableString(tip);
                    int hereLength = here.length();
                    int firstIndexOfStr = tip.indexOf(here);
                    int lastIndexOfStr = firstIndexOfStr + hereLength;

                    if (firstIndexOfStr >= 0 && lastIndexOfStr >= 0) {
                        // Set bold and link ranges
                        text.setSpan(new StyleSpan(Typeface.BOLD), firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Tapping the link runs presenter.showPuModeInstructionFlow with the
                        // cached device type.
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Log.d("Lucy", "Setup repeater failed, on view direct mode steps clicked");
                                presenter.showPuModeInstructionFlow(deviceType);
                            }
                        }, firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tipTextView.setText(text);
                    tipTextView.setLinkTextColor(getResources().getColor(R.color.tips_underline_text_color));
                    tipTextView.setClickable(true);
                    // LinkMovementMethod is what routes taps to ClickableSpan.onClick; setting the
                    // spanned text alone does not make the span respond.
                    tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (tip.contains(ensureLedsTurnOn) && tip.contains(here)) { // need to put click on 'here' (reset repeater)
                    Spannable text = new SpannableString(tip);
                    int hereLength = here.length();
                    int firstIndexOfStr = tip.indexOf(here);
                    int lastIndexOfStr = firstIndexOfStr + hereLength;

                    if (firstIndexOfStr >= 0 && lastIndexOfStr >= 0) {
                        // Set bold and link ranges
                        text.setSpan(new StyleSpan(Typeface.BOLD), firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Log.d("Lucy", "Setup repeater failed, on view reset repeater steps clicked");
                                presenter.showRepeaterPairingInstructionFlow(deviceType);
                            }
                        }, firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tipTextView.setText(text);
                    tipTextView.setLinkTextColor(getResources().getColor(R.color.tips_underline_text_color));
                    tipTextView.setClickable(true);
                    tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (tip.contains(tapHereForLog) && tip.contains(here)) {
                    Spannable text = new SpannableString(tip);
                    int hereLength = here.length();
                    int firstIndexOfStr = tip.indexOf(here);
                    int lastIndexOfStr = firstIndexOfStr + hereLength;

                    if (firstIndexOfStr >= 0 && lastIndexOfStr >= 0) {
                        // Set bold and link ranges
                        text.setSpan(new StyleSpan(Typeface.BOLD), firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Log.d("Lucy", "Setup repeater failed, on tap view to send dev log clicked");
                                sendDeviceLog();
                            }
                        }, firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tipTextView.setText(text);
                    tipTextView.setLinkTextColor(getResources().getColor(R.color.tips_underline_text_color));
                    tipTextView.setClickable(true);
                    tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (tip.contains(viewDirectModeSteps) && tip.contains(here)) {
                    Spannable text = new SpannableString(tip);
                    int hereLength = here.length();
                    int firstIndexOfStr = tip.indexOf(here);
                    int lastIndexOfStr = firstIndexOfStr + hereLength;

                    if (firstIndexOfStr >= 0 && lastIndexOfStr >= 0) {
                        // Set bold and link ranges
                        text.setSpan(new StyleSpan(Typeface.BOLD), firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                Log.d("Lucy", "Setup repeater failed, on view reset repeater steps clicked");
                                presenter.showRepeaterPairingInstructionFlow(deviceType);
                            }
                        }, firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tipTextView.setText(text);
                    tipTextView.setLinkTextColor(getResources().getColor(R.color.tips_underline_text_color));
                    tipTextView.setClickable(true);
                    tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            Log.d("Lucy", "addTroubleshootTipsText null error tips");
        }
    }

    /**
     * Sets the error code line, decides whether to show the weak Wi-Fi warning, builds the title
     * with a tappable support label, and finally adds the tips. The cached
     * DeviceRegistrationErrorInfo, when present, feeds both the full error code and the warning
     * decision.
     */
    private void updateErrorSummary(SetupFailInfo setupFailInfo) {
        String errorCode = setupFailInfo.getErrorCode();
        String supportLabel = AndroidApplication.getStringResource(R.string.support_label);

        // Reads from the application's simple cache; the result is null when nothing is stored
        // under this key.
        DeviceRegistrationErrorInfo errorInfo = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");

        if (mErrorCodeTextView != null) {
            String displayErrorCode = SetupFailUtils.getFullSetupErrorCode(setupFailInfo, errorInfo);
            mErrorCodeTextView.setText(displayErrorCode);
        }

        // With error code "5" and cached registration info, the warning stays hidden whatever the
        // signal is; every other case checks the stored setup Wi-Fi level.
        if (String.valueOf(5).equals(errorCode) && errorInfo != null) {
            mWeakWifiView.setVisibility(View.GONE);
        } else {
            SetupCameraPreferences mPreferences = new SetupCameraPreferences();
            int wifiStrengthLevel = mPreferences.getSetupWifiSignalLevel();

            if (NetworkUtils.isWifiSignalWeak(wifiStrengthLevel)) { //show weak wifi warning
                mWeakWifiView.setVisibility(View.VISIBLE);

                // The SSID is quoted before it is placed in the message.
                String currentSsid = NetworkUtils.convertToQuotedString(mPreferences.getNetworkSsid());
                // The message is formatted with the quoted SSID, the strength level NetworkUtils
                // derives from the stored signal, and the constant 4.
                String weakWifiMsg = AndroidApplication.getStringResource(R.string.weak_wifi_warning_msg,
                        currentSsid,
                        NetworkUtils.getWifiSignalStrengthLevel(mPreferences.getSetupWifiSignalLevel()),
                        4);

                mWeakWifiText.setText(weakWifiMsg);
            } else {
                mWeakWifiView.setVisibility(View.GONE);
            }
        }

        String errorMsg = SetupFailUtils.getSetupErrorMsg(setupFailInfo);

        // lastIndexOf links the final occurrence of the label: for the message "Contact support or
        // support" and the label "support" it returns 19, so the span runs from 19 to 26.
        int firstIndexOfStr = errorMsg.lastIndexOf(supportLabel);
        int lastIndexOfStr = firstIndexOfStr + supportLabel.length();
        SpannableString text = new SpannableString(errorMsg);

        // When the label is absent, lastIndexOf returns -1 and the title is shown as plain text
        // with no link.
        if (firstIndexOfStr >= 0 && lastIndexOfStr >= 0) {
            // Set bold and link ranges
            text.setSpan(new StyleSpan(Typeface.BOLD), firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Log.d("Lucy", "On Contact Support clicked");
                    // Opens the support page in a browser from the hosting activity.
                    AndroidFrameworkUtils.showWebBrowser(getActivity(), "https://www.vendor.example/support/");
                }
            }, firstIndexOfStr, lastIndexOfStr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mSetupFailedTitleText.setText(text);
        mSetupFailedTitleText.setClickable(true);
        // The movement method is needed for the support span to receive taps.
        mSetupFailedTitleText.setMovementMethod(LinkMovementMethod.getInstance());

        // Tips are added last, once the title and warning are set.
        showSetupErrorTips(setupFailInfo);
    }

    /**
     * Shows a confirm dialog about a new firmware that cannot be cancelled by back or outside
     * taps; confirming hands off to the presenter's local OTA download.
     */
    private void showForceOtaDialog(List otaFirmwareList) {
        FragmentActivity activity = getActivity();
        // Uses the same tag as the show call below, so any earlier instance of this dialog is the
        // one targeted.
        AndroidFrameworkUtils.dismissDialogByTag(activity, "force_ota_firmware_dialog");

        String title = AndroidApplication.getStringResource(R.string.new_firmware_title);
        String message = AndroidApplication.getStringResource(R.string.new_firmware_message, CameraUtils.getCameraModelNameByBrand());
        String confirmText = AndroidApplication.getStringResource(R.string.proceed_label);

        CustomConfirmDialogFragment alertDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, confirmText, null, null);
        alertDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.goToLocalOtaDownloading();
            }

            @Override
            public void onCancelClick() {
            }
        });
        // The cancel listener above is empty, so the confirm button is the only action that does
        // anything.
        alertDialogFragment.setCancelable(false);

        try {
            // show can throw, for example once the activity state is saved; the exception is
            // printed and the dialog is simply not shown.
            alertDialogFragment.show(getFragmentManager(), "force_ota_firmware_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelButtonClick() {
        Log.d("Lucy", "On cancel pairing clicked");
        // Cancel leads back to the setup welcome flow.
        presenter.directToSetupWelcome();
    }

    @OnClick(R.id.retryBtn)
    public void onRetryButtonClick() {
        Log.d("Lucy", "Retry pairing clicked");
        // Passes the cached device type and fail info, so the presenter decides what retrying
        // means for this error.
        presenter.retrySetup(deviceType, setupFailInfo);
    }

    /**
     * Picks the retry label and cancel visibility from the first character of the sub error code:
     * "7…" gives a try-again label with cancel shown, "8…" gives a check-device-status label
     * naming the model, also with cancel, and null or anything else gives the default retry label
     * with cancel hidden. For example, "801" takes the second branch.
     */
    private void updateRetryButtons(SetupFailInfo setupFailInfo) {
        String subErrorCode = setupFailInfo.getSubErrorCode();

        if (subErrorCode != null) {
            if (subErrorCode.startsWith(String.valueOf(7))) {
                mCancelBtn.setVisibility(View.VISIBLE);
                String tryAgain = AndroidApplication.getStringResource(R.string.try_again_label);
                mRetryBtn.setText(tryAgain);
            } else if (subErrorCode.startsWith(String.valueOf(8))) {
                mCancelBtn.setVisibility(View.VISIBLE);
                String modelName = SetupUtils.getSetupModelName(deviceType);
                String checkDeviceStatus = AndroidApplication.getStringResource(R.string.check_device_status, modelName);
                mRetryBtn.setText(checkDeviceStatus);
            } else {
                mCancelBtn.setVisibility(View.GONE);
                String retryBtnText = AndroidApplication.getStringResource(R.string.setup_fail_try_again_btn);
                mRetryBtn.setText(retryBtnText);
            }
        } else {
            mCancelBtn.setVisibility(View.GONE);
            String retryBtnText = AndroidApplication.getStringResource(R.string.setup_fail_try_again_btn);
            mRetryBtn.setText(retryBtnText);
        }
    }

    @Override
    public void onHasForceOtaFirmware(List<OtaFirmware> otaFirmwareList) {
        // Presenter callback when a forced firmware update exists; it shows the blocking OTA
        // dialog.
        showForceOtaDialog(otaFirmwareList);
    }

    /**
     * Shows the waiting dialog first, then runs collection on AsyncTask's shared thread pool
     * rather than on the default serial executor.
     */
    private void sendDeviceLog() {
        showDownloadingLogDialog();

        logTask = new CollectAppLogTask(this);
        logTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCollectAppLogDone(List<String> appLogFiles) {
        // Copies the list, so later changes to the task's list do not reach the presenter.
        collectedLogs = new ArrayList(appLogFiles);
        // The presenter takes an ArrayList, hence the cast of the copy.
        presenter.requestDeviceLog(setupFailInfo, (ArrayList) collectedLogs);
    }

    @Override
    public void showDownloadingLogDialog() {
        // A new dialog is built only when none exists, it has no Dialog yet, or its Dialog is not
        // showing, so repeated calls while it is visible do nothing.
        if (loadingDialog == null || loadingDialog.getDialog() == null || !loadingDialog.getDialog().isShowing()) {
            //show downloading dialog
            String dialogTitle = AndroidApplication.getStringResource(R.string.feedback_downloading_log);
            loadingDialog = LoadingCancelDialog.newInstance(dialogTitle, new LoadingCancelDialog.LoadingDialogListener() {
                @Override
                public void onCancelClick() {
                    // Cancelling tells the presenter, stops the log task and dismisses the dialog,
                    // in that order.
                    presenter.cancelSendDialogLog();

                    if (logTask != null) {
                        logTask.cancel(true);
                    }

                    dismissDownloadingLogDialog();
                }
            });

            try {
                // A failed show is ignored, and the dialog does not appear.
                loadingDialog.show(getFragmentManager(), "feedback_frag_device_log_waiting_dialog");
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void dismissDownloadingLogDialog() {
        FragmentActivity activity = getActivity();

        // Returns without doing anything while the fragment is detached.
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        // Finds the dialog by the tag used in showDownloadingLogDialog.
        Fragment prevFrag = fragmentManager.findFragmentByTag("feedback_frag_device_log_waiting_dialog");

        if (prevFrag != null) {
            DialogFragment dialogFragment = (DialogFragment) prevFrag;

            try {
                // dismissAllowingStateLoss allows the dismissal even after the state has been
                // saved.
                dialogFragment.dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Entry point for drawing the failure, called from onViewCreated and declared by the view
     * interface; with null input it logs and leaves the screen untouched.
     */
    @Override
    public void updateErrorDetails(SetupFailInfo setupFailInfo) {
        //show setup fail here
        if (setupFailInfo == null) {
            Log.e("Lucy", "Setup repeater fail info is NULL.");
            return;
        }

        Log.i("SetupInfo", "SETUP FAIL, uuid: " + setupFailInfo.getUuid()
                + ", firmwareVersion: " + setupFailInfo.getFirmwareVersion()
                + ", repeaterVersion: " + preferences.getRepeaterVersion()
                + ", errorCode: " + SetupFailUtils.getCurrentErrorCodeFormatted(setupFailInfo));

        Log.i("Lucy", "Show setup fail reason: " + setupFailInfo);

        // The image is chosen by the subtype cached in onCreate.
        mDeviceIcon.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));

        if (mUuidTextView != null) {
            mUuidTextView.setText(setupFailInfo.getUuid());
        }

        if (mFirmwareVersionTextView != null) {
            // The firmware and repeater versions come from preferences, while the UUID and SSID
            // come from the fail info.
            mFirmwareVersionTextView.setText(preferences.getFirmwareVersion());
        }

        if (mNetworkSsidTextView != null) {
            mNetworkSsidTextView.setText(setupFailInfo.getNetworkSSID());
        }

        if (mRepeaterVersionText != null) {
            mRepeaterVersionText.setText(preferences.getRepeaterVersion());
        }

        updateRetryButtons(setupFailInfo);
        updateErrorSummary(setupFailInfo);
    }

    /**
     * Delegates to the activity; if that throws, it falls back to the setup welcome flow through
     * the presenter.
     */
    @Override
    public void onBackPressed() {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            presenter.directToSetupWelcome();
        }
    }
}
