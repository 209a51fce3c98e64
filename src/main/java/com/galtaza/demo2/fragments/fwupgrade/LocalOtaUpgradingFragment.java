/*
 * Shows the progress of a local firmware upgrade. onCreate reads the device type argument and the
 * subtype, forces the network and builds the looping animations. onViewCreated then starts the
 * presenter, sets the initial views, starts the upgrade with this fragment as the listener and
 * starts the animation. Each listener callback posts its UI work through uiHandler. The done and
 * failed callbacks fill the bar to 100, stop the animation and leave navigation to the presenter.
 * Teardown has two steps: onDestroyView stops the presenter and the upgrade, and onDestroy drops
 * pending posts and releases the forced network.
 */
package com.galtaza.demo2.fragments.fwupgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.models.UpgradeFailedInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LocalOtaUpgradingFragment extends ButterKnifeFragment implements LocalOtaUpgradingView, FirmwareUpgradeManager.FirmwareUpgradeListener {

    @BindView(R.id.text_pairing_status)
    TextView mPairingStatusText;

    @BindView(R.id.img_cherish_wifi)
    ImageView mCherishWifiImg;

    @BindView(R.id.img_ciao_wifi)
    ImageView mCiaoWifiImg;

    @BindView(R.id.img_router_wifi)
    ImageView mRouterWifiImg;

    @BindView(R.id.img_device_wifi)
    ImageView mDeviceWifiImg;

    @BindView(R.id.text_setup_progress_title)
    TextView mSetupProgressTitle;

    @BindView(R.id.progressbar_setup_progress)
    ProgressBar mSetupProgressBar;

    /**
     * Created in onCreate with no Looper argument, so it runs posted work on the thread that
     * created the fragment. onDestroy clears everything still queued on it.
     */
    private Handler uiHandler;

    /**
     * These looping drawables are built once in onCreate. start/stopConnectingAnimation use them
     * directly, so neither method may run before onCreate.
     */
    private AnimationDrawable routerAnimation;
    private AnimationDrawable deviceAnimation;

    private LocalOtaUpgradingPresenter presenter;

    /**
     * Comes from the fragment arguments. A value of 1 picks the ciao image, and any other value
     * picks the cherish image.
     */
    private int deviceType;
    /**
     * Read from the setup preferences rather than the arguments. It picks the front image shown
     * for non-1 device types.
     */
    private int deviceSubType;
    private int transferIndex = 0;
    private SetupCameraPreferences setupPreferences;

    /**
     * Opens the system Settings screen. It is reached only from the negative button of the network
     * warning dialog.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * onCreate reads this same argument key back. The fragment must therefore be created here, or
     * be given an equal Bundle.
     */
    public static LocalOtaUpgradingFragment newInstance(int deviceType) {
        LocalOtaUpgradingFragment localOtaUpgradingFragment = new LocalOtaUpgradingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_extra_device_type", deviceType);
        localOtaUpgradingFragment.setArguments(bundle);
        return localOtaUpgradingFragment;
    }

    /**
     * Create animation frames for router/mobile devices
     */
    private void loadAnimationFrames() {
        routerAnimation = new AnimationDrawable();
        routerAnimation.setOneShot(false);

        deviceAnimation = new AnimationDrawable();
        deviceAnimation.setOneShot(false);

        // Both animations get the same frames, each shown for 500 ms. A null or empty list leaves
        // both with no frames, so starting them shows nothing.
        List<Integer> connectingImageResources = LayoutUtils.getSetupLoadingWifiResource();
        if (connectingImageResources != null && connectingImageResources.size() > 0) {
            for (int imageResource : connectingImageResources) {
                routerAnimation.addFrame(getResources().getDrawable(imageResource), 500);
                deviceAnimation.addFrame(getResources().getDrawable(imageResource), 500);
            }
        }
    }

    private void goToUpgradeDone() {
        presenter.goToLocalOtaUpgradeDone();
    }

    /**
     * The failure info is derived only from the error code; the status code is not used.
     */
    private void goToUpgradeFailed(LocalFirmwareStatus localFirmwareStatus) {
        UpgradeFailedInfo upgradeFailedInfo = UpgradeFailUtils.getUpgradeFailedErrorInfo(localFirmwareStatus.getError());
        presenter.goToLocalOtaUpgradeFailed(upgradeFailedInfo);
    }

    private void startUpgrading() {
        presenter.startLocalFirmwareUpgrading(this);
    }

    private void stopUpgrading() {
        presenter.stopLocalFirmwareUpgrading();
    }

    /**
     * The view fields are null before binding and after unbind. Posted callbacks can run in either
     * window, so each view access is guarded.
     */
    private void showPairingStatus(String statusMessage) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(statusMessage);
        }
    }

    /**
     * Initialize the View depends on Argument include device type, device subtype
     */
    private void updateView() {
        // device type 1 shows the ciao image, others show the cherish image
        if (deviceType == 1) {
            if (mCherishWifiImg != null) {
                mCherishWifiImg.setVisibility(View.GONE);
            }
            if (mCiaoWifiImg != null) {
                mCiaoWifiImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCherishWifiImg != null) {
                mCherishWifiImg.setVisibility(View.VISIBLE);
                // The subtype comes from preferences, so this image can differ between devices
                // that share the same deviceType.
                mCherishWifiImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
            }
            if (mCiaoWifiImg != null) {
                mCiaoWifiImg.setVisibility(View.GONE);
            }

        }

        // The status starts with the retrying text. Later transfer and upgrade callbacks replace
        // it.
        showPairingStatus(AndroidApplication.getStringResource(R.string.force_firmware_upgrade_request_retrying));

        if (mSetupProgressTitle != null) {
            mSetupProgressTitle.setText(R.string.upgrading_progress_label);
        }

        if (mSetupProgressBar != null) {
            mSetupProgressBar.setProgress(0);
        }

    }

    /**
     * The setup dialog here is only the connecting animation, so dismissing it just stops that
     * animation. showSetupDialog starts it.
     */
    @Override
    public void dismissSetupDialog() {
        stopConnectingAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");
        setupPreferences = new SetupCameraPreferences();
        // Bundle.getInt returns 0 when the key is absent, which updateView treats as a non-1 type.
        deviceType = getArguments().getInt("_extra_device_type");

        deviceSubType = setupPreferences.getDeviceSubType();
        presenter = new LocalOtaUpgradingPresenter();
        uiHandler = new Handler();
        // Paired with unForceNetwork in onDestroy, so the forced network lasts for the whole life
        // of the fragment.
        NetworkUtils.forceNetwork();
        // Must run before onViewCreated, which starts the animation and dereferences these
        // drawables.
        loadAnimationFrames();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //user can adjust screen when keyboard raising up
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.fragment_local_ota_upgrading, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable and message. Callbacks posted late then
        // never touch a destroyed fragment.
        uiHandler.removeCallbacksAndMessages(null);
        NetworkUtils.unForceNetwork();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both the presenter and the upgrade stop each time the view goes away. If the view is
        // recreated, onViewCreated starts both again, so a new upgrade begins.
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();

        stopUpgrading();
        stopConnectingAnimation();
    }

    /**
     * Transfer completion and failure change nothing on screen. The outcome is shown from
     * onFirmwareUpgradeDone or onFirmwareUpgradeFailed.
     */
    @Override
    public void onFirmwareTransferDone() {
    }

    @Override
    public void onFirmwareTransferFailed() {

    }

    @Override
    public void onFirmwareTransferStarted(final int index) {
        transferIndex = index;
        // The index goes into the sending message together with the model name for deviceType. For
        // example, index 2 fills the index slot of local_ota_firmware_sending.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceName = SetupUtils.getSetupModelName(deviceType);

                showPairingStatus(AndroidApplication.getStringResource(R.string.local_ota_firmware_sending, index, deviceName));
            }
        });

    }

    @Override
    public void onFirmwareUpgradeDone() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bar is set to 100 before navigating so it reads as complete even if the last
                // progress callback was lower.
                updateFirmwareUpgradingProgress(100);
                stopConnectingAnimation();
                goToUpgradeDone();
            }
        });

    }

    @Override
    public void onFirmwareUpgradeFailed(final LocalFirmwareStatus localFirmwareStatus) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failure also fills the bar to 100, so the bar marks the end of the run and not
                // success.
                updateFirmwareUpgradingProgress(100);
                stopConnectingAnimation();
                goToUpgradeFailed(localFirmwareStatus);
            }
        });

    }

    @Override
    public void onFirmwareUpgradeProgress(final int percent) {
        // Out-of-range values are dropped later by updateFirmwareUpgradingProgress, so no check is
        // needed here.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateFirmwareUpgradingProgress(percent);
            }
        });

    }

    @Override
    public void onFirmwareUpgradeStarted(final int percent) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String deviceName = SetupUtils.getSetupModelName(deviceType);

                // The format receives the model name as its first and third arguments and the
                // percentage as its second.
                showPairingStatus(AndroidApplication.getStringResource(R.string.firmware_upgrading, deviceName, percent, deviceName));
            }
        });

    }

    @Override
    public void onLogDownloadingDone() {

    }

    @Override
    public void onLogDownloadingFailed() {

    }

    @Override
    public void onLogDownloadingStarted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Log download only replaces the status text. The progress bar and the animation
                // are left untouched.
                showPairingStatus(AndroidApplication.getStringResource(R.string.force_firmware_upgrade_in_progress_message));
            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started with this view before the upgrade begins, so it is active when
        // callbacks ask it to navigate.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaUpgradingFragment.class);

        // Sets the initial status and zero progress. Callbacks posted by the upgrade run after
        // this method returns on the same thread, so they overwrite these values instead of being
        // overwritten.
        updateView();
        startUpgrading();
        startConnectingAnimation();
    }

    @Override
    public void showFailedResult(SetupFailInfo failInfo) {
        Log.d("Setup", "Setup camera failed: " + failInfo);
        // Only a null failInfo changes the screen, to a generic failure message. A non-null
        // failInfo is only logged.
        if (failInfo == null) {
            if (mPairingStatusText != null) {
                //just show one reasons here
                mPairingStatusText.setText(AndroidApplication.getStringResource(R.string.firmware_upgrade_failed));
            }
        }


    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    @Override
    public void showNetworkWarningDialog() {
        // The model name uses the device type stored in preferences, not the deviceType field from
        // the arguments.
        String deviceModelName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
        String mobileData = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String warningMessage = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, deviceModelName, mobileData);
        SpannableString spannableMessage = new SpannableString(warningMessage);

        // indexOf gives -1 when the label is absent. The end can still be non-negative (with a
        // label of length 11 it is 10), so it is the start check that prevents a bad span.
        int mobileDataPosStart = warningMessage.indexOf(mobileData);
        int mobileDataPosEnd = mobileDataPosStart + mobileData.length();

        if (mobileDataPosStart >= 0 && mobileDataPosEnd >= 0) {
            spannableMessage.setSpan(new StyleSpan(Typeface.BOLD), mobileDataPosStart,
                    mobileDataPosEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(spannableMessage)
                .setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.open_settings_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openSettings();
                    }
                }).setCancelable(false);

        Dialog dialog = builder.create();

        // Any exception from show is swallowed, so a failed display leaves no dialog and does not
        // stop the fragment.
        try {
            dialog.show();
        } catch (Exception e) {
            //ignore
        }

    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    @Override
    public void startConnectingAnimation() {
        // The isRunning check keeps a running animation from being reassigned and restarted at its
        // first frame.
        if (mRouterWifiImg != null && !routerAnimation.isRunning()) {
            mRouterWifiImg.setImageDrawable(routerAnimation);
            routerAnimation.start();
        }

        if (mDeviceWifiImg != null && !deviceAnimation.isRunning()) {
            mDeviceWifiImg.setImageDrawable(deviceAnimation);
            deviceAnimation.start();
        }

    }

    @Override
    public void stopConnectingAnimation() {
        // Stopping the drawables is what halts the frames. clearAnimation only clears view
        // animations, and the drawables stay set as the images.
        routerAnimation.stop();
        deviceAnimation.stop();
        if (mRouterWifiImg != null) {
            mRouterWifiImg.clearAnimation();
        }

        if (mDeviceWifiImg != null) {
            mDeviceWifiImg.clearAnimation();
        }

    }

    @Override
    public void updateFirmwareUpgradingProgress(int percent) {
        // Values outside 0 to the bar's maximum are dropped, not clamped. With a maximum of 100, a
        // percent of -1 or 101 leaves the bar unchanged.
        if (mSetupProgressBar != null && percent >= 0 && percent <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(percent);
        }
    }


}
