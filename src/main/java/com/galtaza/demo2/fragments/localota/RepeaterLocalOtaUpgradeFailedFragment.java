/*
 * Shows the failure screen after a repeater's local firmware upgrade fails, working from an
 * UpgradeFailedInfo passed in as a serialized fragment argument. newInstance packs the info, and
 * onCreate reads it back together with the device type and subtype saved in
 * SetupCameraPreferences. onViewCreated attaches the presenter, fills the views from the info and
 * reports the failure to tracking once. Button clicks and back-press fallbacks go through the
 * presenter, which posts navigation events. The view fields are set by the binding class, so the
 * methods that touch them must run while the view exists.
 */
package com.galtaza.demo2.fragments.localota;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.UpgradeFailedInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.orhanobut.logger.Logger;

public class RepeaterLocalOtaUpgradeFailedFragment extends ButterKnifeFragment implements RepeaterLocalOtaUpgradeFailedView {
    /**
     * Shared key between newInstance, which writes the info, and onCreate, which reads it; both
     * must use this same constant.
     */
    public static final String EXTRA_UPGRADE_FAIL_INFO = "extra_upgrade_failed_info";

    @BindView(R.id.abortBtn)
    Button mCancelBtn;
    @BindView(R.id.retryBtn)
    Button mRetryBtn;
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
    @BindView(R.id.layout_weak_wifi_warning)
    View mWeakWifiView;
    @BindView(R.id.text_weak_wifi_warning)
    TextView mWeakWifiText;
    @BindView(R.id.text_repeater_version)
    TextView mRepeaterVersionText;

    private SetupCameraPreferences setupPreferences;
    private int deviceType;
    private int deviceSubType;
    private Handler handler;
    private RepeaterLocalOtaUpgradeFailedPresenter presenter;
    private UpgradeFailedInfo upgradeFailedInfo;
    /**
     * Lives on the fragment instance, not the view, so recreating the view on the same instance
     * does not send the failure event a second time.
     */
    private boolean upgradeFailTracked = false;

    /**
     * The info goes in through putSerializable, so UpgradeFailedInfo must be Serializable. A null
     * info is stored as is, and the later steps then return early without showing or tracking
     * anything.
     */
    public static RepeaterLocalOtaUpgradeFailedFragment newInstance(UpgradeFailedInfo upgradeFailedInfo) {
        RepeaterLocalOtaUpgradeFailedFragment fragment = new RepeaterLocalOtaUpgradeFailedFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_UPGRADE_FAIL_INFO, upgradeFailedInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(this.getClass().getSimpleName() + " onCreate");

        // The no-argument Handler binds to the Looper of the thread running onCreate, which is the
        // main thread here. Its pending work is cleared in onDestroy.
        handler = new Handler();
        presenter = new RepeaterLocalOtaUpgradeFailedPresenter();

        setupPreferences = new SetupCameraPreferences();
        deviceType = setupPreferences.getDeviceType();
        deviceSubType = setupPreferences.getDeviceSubType();

        // Requires the fragment to be built through newInstance. Otherwise getArguments() returns
        // null and this line throws.
        upgradeFailedInfo = (UpgradeFailedInfo) getArguments().getSerializable(EXTRA_UPGRADE_FAIL_INFO);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_local_ota_upgrade_failed, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted to this
        // handler runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // The title holds a spannable whose ClickableSpan is an inner class referencing this
        // fragment. Clearing it drops that reference from the view.
        mSetupFailedTitleText.setText(null);
        super.onDestroyView();
        // Pairs with presenter.start and setCurrentScreenName in onViewCreated.
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches this fragment as the presenter's view. It is matched by presenter.stop in
        // onDestroyView.
        presenter.start(this);

        updateErrorDetails(upgradeFailedInfo);

        // Track current screen
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterLocalOtaUpgradeFailedFragment.class);

        if(!upgradeFailTracked) {
            trackUpgradeFailure(upgradeFailedInfo);
            upgradeFailTracked = true;
        } else {
            Log.d("Devon", "Upgrade fail event is already tracked, ignore it");
        }

    }

    /**
     * Sends one failed-OTA tracking event built from stored preferences. The current and target
     * repeater versions have their prefix stripped, the reason comes from the info, and the
     * duration is the current time minus the stored OTA start time. For example, a start of
     * 1,000,000 ms and a current time of 1,045,000 ms give 45,000 ms. A null info sends nothing.
     */
    private void trackUpgradeFailure(UpgradeFailedInfo info) {
        if (info == null) {
            return;
        }

        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        String currentRepeaterVersion = SetupUtils.getRepeaterVersionWithoutPrefix(cameraPreferences.getRepeaterVersion());
        String targetRepeaterVersion = SetupUtils.getRepeaterVersionWithoutPrefix(cameraPreferences.getRepeaterOtaVersion());
        String failReason = UpgradeFailUtils.getRepeaterOtaFailReason(info);
        String remindLater = "100";
        long updateDuration = CalendarUtils.getCurrentTime().getTimeInMillis() - cameraPreferences.getRepeaterOtaStartTime();
        boolean isOtaSuccess = false;

        TrackUtils.trackRepeaterOta(remindLater, currentRepeaterVersion, targetRepeaterVersion, updateDuration, isOtaSuccess, failReason);
    }

    /**
     * With a null info this only logs and leaves the layout's default content in place. Otherwise
     * it sets the subtype's front image and the stored repeater version, then configures the
     * buttons and the failure text.
     */
    @Override
    public void updateErrorDetails(UpgradeFailedInfo info) {
        if (info == null) {
            Log.e("Devon", "Upgrade info is NULL.");
            return;
        }
        Log.d("Devon", "Show upgrade fail reason: " + info);

        mDeviceIcon.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));

        if (mRepeaterVersionText != null) {
            mRepeaterVersionText.setText(setupPreferences.getRepeaterVersion());
        }

        configureActionButtons();
        bindFailureText(info);
    }

    @OnClick(R.id.retryBtn)
    public void onRetryButtonClick() {
        Log.d("Devon", "Repeater local OTA failed, retry clicked");
        // Go back to welcome screen
        presenter.directToSetupWelcome();
    }

    @OnClick(R.id.abortBtn)
    public void onAbortButtonClick() {
        Log.d("Devon", "Repeater local OTA failed, abort clicked");
        presenter.directToSetupWelcome();
    }

    /**
     * With no attached activity this does nothing. If the activity's back handling throws, it
     * falls back to the setup welcome screen.
     */
    @Override
    public void onBackPressed() {
        try {
            if(getActivity()!=null)
            getActivity().onBackPressed();
        } catch (Exception e) {
            // just go back to home
            presenter.directToSetupWelcome();
        }
    }

    /**
     * Leaves retry, relabelled as "try again", as the only visible action. Both click handlers
     * post the same welcome-screen event.
     */
    private void configureActionButtons() {
        mCancelBtn.setVisibility(View.GONE);
        mRetryBtn.setText(AndroidApplication.getStringResource(R.string.try_again_label));
    }


    /**
     * Shows the error code as a decimal number, then makes the last occurrence of the support
     * label in the full message bold and tappable. For example, in "Upgrade failed. Contact
     * Support" with the label "Support", start = 24 and end = 31, so characters 24 to 30 are
     * styled.
     */
    private void bindFailureText(final UpgradeFailedInfo upgradeFailedInfo) {
        int errorCodeInt = upgradeFailedInfo.getErrorCode();
        if (mErrorCodeTextView != null) {
            mErrorCodeTextView.setText(String.valueOf(errorCodeInt));
        }

        // Show details message
        String contactSupportText = AndroidApplication.getStringResource(R.string.support_label);
        final String fullMessage = UpgradeFailUtils.getRepeaterFirmwareUpgradeErrorMsg(upgradeFailedInfo);
        // lastIndexOf returns -1 when the label is absent, and the start check below then skips
        // styling and shows the plain message.
        int start = fullMessage.lastIndexOf(contactSupportText);
        int end = start + contactSupportText.length();
        SpannableString spannedFailReason = new SpannableString(fullMessage);

        // Opens the support web page in a browser through the current activity.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d("Devon", "On Contact Support clicked");
                AndroidFrameworkUtils.showWebBrowser(getActivity(), "https://www.support.example/support/");
            }
        };
        if(start >= 0 && end >= 0) {
            spannedFailReason.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedFailReason.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mSetupFailedTitleText.setText(spannedFailReason);
        mSetupFailedTitleText.setClickable(true);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // support link would not respond.
        mSetupFailedTitleText.setMovementMethod(LinkMovementMethod.getInstance());

        // Show troubleshoot tips
        mTroubleshootTipsText.setText(UpgradeFailUtils.getRepeaterFirmwareUpgradeErrorTips(upgradeFailedInfo));
    }
}
