/*
 * Shows why a local firmware upgrade failed and lets the user retry or give up. newInstance stores
 * the failure info in the arguments. onCreate reads that info back, together with the device type
 * and subtype from the setup preferences. onViewCreated starts the presenter, fills the detail
 * views, builds the error message with a clickable support label, and reports the failure through
 * TrackUtils once per fragment instance. The retry button uses the error code to choose between
 * restarting the download and re-running the upgrade. Abort, and a back press that throws, post
 * the setup-welcome event through the presenter. onDestroyView stops the presenter and releases
 * the screen tracker.
 */
package com.galtaza.demo2.fragments.localota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.DeviceRegistrationErrorInfo;
import com.galtaza.demo2.models.UpgradeFailedInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.orhanobut.logger.Logger;
import com.utils.DeviceCap;

public class LocalOtaUpgradeFailedFragment extends ButterKnifeFragment implements LocalOtaUpgradeFailedView {
    /**
     * Argument key under which newInstance stores the failure info and onCreate reads it.
     */
    public static final String EXTRA_UPGRADE_FAIL_INFO = "extra_upgrade_failed_info";

    private int deviceType;
    private int deviceSubType;
    private SetupCameraPreferences preferences;
    private UpgradeFailedInfo upgradeFailedInfo;
    private LocalOtaUpgradeFailedPresenter presenter;
    private Handler handler;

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
    @BindView(R.id.failTitle)
    TextView mSetupFailedTitleText;
    @BindView(R.id.text_troubleshoot_tips)
    TextView mTroubleshootTipsText;
    @BindView(R.id.text_weak_wifi_warning)
    TextView mWeakWifiText;
    @BindView(R.id.layout_weak_wifi_warning)
    View mWeakWifiView;

    /**
     * This flag lives on the fragment instance, not on the view, so a view recreated for the same
     * instance does not report the failure a second time.
     */
    private boolean failureTracked = false;

    /**
     * Use this factory rather than the constructor, because onCreate dereferences getArguments()
     * and fails if no arguments were set.
     */
    public static LocalOtaUpgradeFailedFragment newInstance(UpgradeFailedInfo upgradeFailedInfo) {
        LocalOtaUpgradeFailedFragment fragment = new LocalOtaUpgradeFailedFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_UPGRADE_FAIL_INFO, upgradeFailedInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName()+" onCreate");

        handler = new Handler();

        presenter = new LocalOtaUpgradeFailedPresenter();
        preferences = new SetupCameraPreferences();
        // Both values are read once here. The type is later passed to retryUpgrade and the subtype
        // picks the device image, so preference changes made afterwards are not seen.
        deviceType = preferences.getDeviceType();
        deviceSubType = preferences.getDeviceSubType();
        // This may be null if null was passed to newInstance; the display, tracking and retry
        // paths each check for that.
        upgradeFailedInfo = (UpgradeFailedInfo) getArguments().getSerializable(EXTRA_UPGRADE_FAIL_INFO);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_ota_upgrade_failed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        updateErrorDetails(upgradeFailedInfo);

        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaUpgradeFailedFragment.class);
        if (!failureTracked) {
            trackLocalOtaFailure(upgradeFailedInfo);
            failureTracked = true;
        } else {
            Log.d("LocalOta", "Upgrade fail event is already tracked, ignore it");
        }

    }

    /**
     * Reports a failed upgrade. The model comes from the stored camera UUID, the version pair from
     * the stored current and target firmware, and the duration from the stored start time. For
     * example, a start of 1,000,000 ms and a current time of 1,045,000 ms give 45,000 ms. Nothing
     * is reported for null info.
     */
    private void trackLocalOtaFailure(UpgradeFailedInfo upgradeFailedInfo) {
        if (upgradeFailedInfo == null) {
            return;
        }
        SetupCameraPreferences preferences = new SetupCameraPreferences();
        String model = DeviceCap.getModelFromUdid(preferences.getCameraUUID());
        String fromVersion = preferences.getFirmwareVersion();
        String toVersion = preferences.getLocalOtaVersion();
        boolean success = false;
        String failReason = UpgradeFailUtils.getLocalOtaFailReason(upgradeFailedInfo);
        long timeInMillis = CalendarUtils.getCurrentTime().getTimeInMillis();
        long duration = timeInMillis - preferences.getLocalOtaStartTime();

        TrackUtils.trackFirmwareOtaLocal(model, fromVersion, toVersion, duration, success, failReason);
    }

    /**
     * Fills the device image, UUID, firmware version and SSID, then the error code, message and
     * tips. With null info it only logs, and the views keep their layout content.
     */
    @Override
    public void updateErrorDetails(UpgradeFailedInfo upgradeFailedInfo) {
        if (upgradeFailedInfo == null) {
            Log.e("LocalOta", "Upgrade info is NULL.");
            return;
        }

        Log.d("LocalOta", "Show upgrade fail reason: "+upgradeFailedInfo);
        mDeviceIcon.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));

        if (mUuidTextView != null) {
            mUuidTextView.setText(upgradeFailedInfo.getUuid());
        }
        if (mFirmwareVersionTextView != null) {
            mFirmwareVersionTextView.setText(upgradeFailedInfo.getFirmwareVersion());
        }

        if (mNetworkSsidTextView != null) {
            mNetworkSsidTextView.setText(upgradeFailedInfo.getNetworkSSID());
        }

        showErrorMessageAndTips(upgradeFailedInfo);
    }

    /**
     * Sets the full error code, then the error message with the last occurrence of the support
     * label made bold and tappable, then the troubleshooting tips.
     */
    private void showErrorMessageAndTips(UpgradeFailedInfo upgradeFailedInfo) {
        int errorCode = upgradeFailedInfo.getErrorCode();
        DeviceRegistrationErrorInfo error = (DeviceRegistrationErrorInfo) AppApplication.getSimpleCache().getAsObject("device_registration_error_key");

        if (mErrorCodeTextView != null) {
            String fullErrorCode = UpgradeFailUtils.getFullUpgradeErrorCode(upgradeFailedInfo);
            mErrorCodeTextView.setText(fullErrorCode);
        }

        String supportString = AndroidApplication.getStringResource(R.string.support_label);
        String spannedString = UpgradeFailUtils.getFirmwareUpgradeErrorMsg(upgradeFailedInfo);
        // lastIndexOf returns -1 when the label is absent, and the message is then shown without
        // spans. With a label "Support" in "Please contact Support", startIndex is 15 and endIndex
        // is 22.
        final int startIndex = spannedString.lastIndexOf(supportString);
        final int endIndex = startIndex + supportString.length();

        SpannableString spannableString = new SpannableString(spannedString);
        if (startIndex >= 0 && endIndex >= 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Tapping the label opens the support web page in a browser, started from the hosting
            // activity.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Log.d("LocalOta", "On Contact Support clicked");
                    AndroidFrameworkUtils.showWebBrowser(getActivity(), "https://www.vendor.example/support/");
                }
            }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSetupFailedTitleText.setText(spannableString);
        // The ClickableSpan only receives taps while the TextView uses LinkMovementMethod.
        mSetupFailedTitleText.setClickable(true);
        mSetupFailedTitleText.setMovementMethod(LinkMovementMethod.getInstance());

        mTroubleshootTipsText.setText(UpgradeFailUtils.getFirmwareUpgradeErrorTips(upgradeFailedInfo));
    }

    @OnClick(R.id.abortBtn)
    public void onAbortButtonClick() {
        Log.d("LocalOta", "Abort upgrade clicked");
        presenter.directToSetupWelcome();
    }

    @OnClick(R.id.retryBtn)
    public void onRetryButtonClick() {
        Log.d("LocalOta", "Retry upgrade clicked");
        retryByErrorCode(upgradeFailedInfo);
    }

    // Download-stage errors restart the download, prepare-stage errors retry the upgrade
    private void retryByErrorCode(UpgradeFailedInfo upgradeFailedInfo) {
        int errorCode;
        if (upgradeFailedInfo != null) {
            errorCode = upgradeFailedInfo.getErrorCode();
        } else {
            // Missing info is treated as code 6, which is in the download group, so the download
            // restarts.
            errorCode = 6;
        }

        // Codes 1, 2, 3, 6 and 7, and any code outside 1 to 11, restart the download. Codes 4, 5
        // and 8 to 11 re-run the upgrade for the stored device type. For example, code 9 calls
        // retryUpgrade(deviceType) and code 12 calls retryDownload.
        switch (errorCode) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                presenter.retryDownload();
                break;
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
                presenter.retryUpgrade(deviceType);
                break;
            default:
                presenter.retryDownload();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // getActivity() returns null once the fragment is detached. Any exception here, including
        // that case, falls back to posting the welcome-screen event.
        try {
            getActivity().onBackPressed();
        } catch (Exception ex) {
            presenter.directToSetupWelcome();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the text drops the clickable span, whose handler refers to this fragment,
        // before the rest of the teardown.
        mSetupFailedTitleText.setText(null);
        super.onDestroyView();
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
