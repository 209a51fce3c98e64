/*
 * Runs the local firmware upgrade of a repeater while the phone sits on the repeater's network,
 * showing looping Wi-Fi animations, a status line and a progress bar. onViewCreated starts the
 * presenter, resets the screen and launches an upload task. The task reports through
 * uploadListener: when it finishes, the presenter starts a timed progress run that calls back into
 * this fragment's view methods, and when it fails, the error code is turned into failure info and
 * handed to the presenter. Teardown is split: onDestroyView stops the presenter, upload and
 * animations, and onDestroy releases the forced network.
 */
package com.galtaza.demo2.fragments.localota;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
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
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.models.UpgradeFailedInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.UploadFirmwareTask;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.utils.UpgradeFailUtils;
import com.orhanobut.logger.Logger;
import com.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RepeaterLocalOtaUpgradingFragment extends ButterKnifeFragment implements RepeaterLocalOtaUpgradingView {

    private SetupCameraPreferences setupCameraPreferences;
    private RepeaterLocalOtaUpgradingPresenter presenter;
    private int deviceType;
    private int deviceSubType;
    private Handler handler;

    private UploadFirmwareTask uploadFirmwareTask;
    private AnimationDrawable deviceWifiAnimation;
    private AnimationDrawable routerWifiAnimation;

    @BindView(R.id.text_pairing_status)
    TextView mPairingStatusText;
    @BindView(R.id.img_mobile_device)
    ImageView mMobileDeviceImg;
    @BindView(R.id.img_repeater)
    ImageView mRepeaterImg;
    @BindView(R.id.img_repeater_wifi)
    ImageView mRouterWifiImg;
    @BindView(R.id.img_app_wifi)
    ImageView mDeviceWifiImg;

    @BindView(R.id.text_setup_progress_title)
    TextView mSetupProgressTitle;
    @BindView(R.id.progressbar_setup_progress)
    ProgressBar mSetupProgressBar;

    /**
     * Number shown in the "firmware sending" status text; startFirmwareUpload resets it to 1
     * because only the first cached firmware is sent.
     */
    private int firmwareSendIndex = 1;
    /**
     * Connects the upload task to the rest of the flow. Done starts the presenter's timed upgrade
     * phase, failed takes the same path as an upgrade failure, and started only updates the status
     * text.
     */
    private UploadFirmwareTask.UploadFirmwareListener uploadListener = new UploadFirmwareTask.UploadFirmwareListener() {
        @Override
        public void onUploadFirmwareDone() {
            Log.d("RepeaterOta", "On upload repeater fw done");
            presenter.startUpgradingProcess();
        }

        @Override
        public void onUploadFirmwareFailed(int errorCode) {
            Log.d("RepeaterOta", "On upload repeater fw failed, errorCode: " + errorCode);
            onFirmwareUpgradingFailed(errorCode);
        }

        @Override
        public void onUploadFirmwareStarted() {
            Log.d("RepeaterOta", "On upload repeater fw started");
            String deviceName = SetupUtils.getSetupModelName(deviceType);
            setPairingStatus(AndroidApplication.getStringResource(R.string.local_ota_firmware_sending,
                    firmwareSendIndex, deviceName));
        }
    };

    /**
     * Opens the system Settings screen, so the user can change network settings from the warning
     * dialog.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The device type is stored under "_extra_device_type" and read back in onCreate, so the
     * fragment must be created here for getArguments to be non-null.
     */
    public static RepeaterLocalOtaUpgradingFragment newInstance(int deviceType) {
        RepeaterLocalOtaUpgradingFragment fragment = new RepeaterLocalOtaUpgradingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_extra_device_type", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds two looping animations from the same frame list, 500 ms per frame, one for each Wi-Fi
     * image. If the list is null or empty, both animations have no frames.
     */
    private void initAnimations() {
        deviceWifiAnimation = new AnimationDrawable();
        deviceWifiAnimation.setOneShot(false);
        routerWifiAnimation = new AnimationDrawable();
        routerWifiAnimation.setOneShot(false);
        List<Integer> wifiResList = LayoutUtils.getSetupLoadingWifiResource();
        if (wifiResList != null && wifiResList.size() > 0) {
            for (Integer wifiRes : wifiResList) {
                deviceWifiAnimation.addFrame(getResources().getDrawable(wifiRes), 500);
                routerWifiAnimation.addFrame(getResources().getDrawable(wifiRes), 500);
            }
        }
    }

    private void startFirmwareUpload() {
        // Save start time
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        cameraPreferences.putRepeaterOtaStartTime(System.currentTimeMillis());

        List<LocalFirmware> localFirmwares = AppApplication.getSimpleCache()
                .getAsObjectList("repeater_ota_firmware_local_key", LocalFirmware.class);
        firmwareSendIndex = 1;
        LocalFirmware firmware = localFirmwares.get(0);
        String broadcastIp = new SetupCameraPreferences().getBroadcastIp();
        String firmwareUploadUrl = "http://" + String.format(Locale.US, "%s", broadcastIp);
        String uploadUrl = firmwareUploadUrl + "/cgi-bin/cstecgi.cgi?action=upload&upgrade";
        File file = FileUtils.getFirmwarePackageFile(firmware.getFirmwareName());
        uploadFirmwareTask = new UploadFirmwareTask(uploadUrl, file, uploadListener);
        // THREAD_POOL_EXECUTOR lets the upload run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        uploadFirmwareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * cancel(true) also interrupts the running upload thread. It does nothing if no upload was
     * started.
     */
    private void cancelFirmwareUpload() {
        if (uploadFirmwareTask != null) {
            uploadFirmwareTask.cancel(true);
        }
    }

    /**
     * The bound views are nulled on unbind, so status updates that arrive after the view is gone
     * are dropped. The same null checks appear in the other UI methods for the same reason.
     */
    private void setPairingStatus(String newStatus) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(newStatus);
        }
    }

    /**
     * Resets the screen to its starting state: the retrying status, the upgrading title, and a
     * progress bar at 0.
     */
    private void updateView() {
        setPairingStatus(AndroidApplication.getStringResource(R.string.force_firmware_upgrade_request_retrying));
        if (mSetupProgressTitle != null) {
            mSetupProgressTitle.setText(R.string.upgrading_progress_label);
        }
        if (mSetupProgressBar != null) {
            mSetupProgressBar.setProgress(0);
        }
    }

    @Override
    public void dismissSetupDialog() {
        stopConnectingAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");
        setupCameraPreferences = new SetupCameraPreferences();
        // Reads the type stored by newInstance; the sub type comes from preferences instead.
        deviceType = getArguments().getInt("_extra_device_type");
        deviceSubType = setupCameraPreferences.getDeviceSubType();
        presenter = new RepeaterLocalOtaUpgradingPresenter();
        handler = new Handler();
        // Forced here and released in onDestroy, so the pairing lasts for the fragment's whole
        // life and not only its view.
        NetworkUtils.forceNetwork();
        initAnimations();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_repeater_local_ota_upgrading, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this fragment's handler.
        handler.removeCallbacksAndMessages(null);
        NetworkUtils.unForceNetwork();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter and cancels the upload before the views are unbound, so later
        // callbacks find the view fields null.
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
        cancelFirmwareUpload();
        stopConnectingAnimation();
    }

    @Override
    public void onFirmwareUpgradingDone() {
        presenter.goToUpgradeDone();
    }

    @Override
    public void onFirmwareUpgradingFailed(int errorType) {
        UpgradeFailedInfo upgradeFailedInfo = UpgradeFailUtils.getRepeaterUpgradeFailedErrorInfo(errorType);
        presenter.goToUpgradeFailed(upgradeFailedInfo);
    }

    @Override
    public void onFirmwareUpgradingProgress(int progress) {
        // Progress outside 0..max is ignored. For example, the presenter sends 50 after 30 s of
        // its 60 s window, and with a max of 100 the bar shows 50.
        if (mSetupProgressBar != null && progress >= 0 && progress <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onFirmwareUpgradingStarted(int progress) {
        String deviceName = SetupUtils.getSetupModelName(deviceType);
        // The format arguments are the model name, the progress value and the model name again;
        // the presenter always passes 1 as the progress here.
        setPairingStatus(AndroidApplication.getStringResource(R.string.firmware_upgrading,
                deviceName, progress, deviceName));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the presenter is attached before the upload starts, because the
        // upload listener calls back into it.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterLocalOtaUpgradingFragment.class);
        updateView();
        startFirmwareUpload();
        startConnectingAnimation();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    @Override
    public void showNetworkWarningDialog() {
        // The device name comes from the device type stored in preferences, not from the
        // fragment's argument.
        String deviceName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
        String mobileData = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String msg = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, deviceName, mobileData);
        SpannableString string = new SpannableString(msg);
        // indexOf returns -1 when the label is not in the translated message; in that case no bold
        // span is applied.
        int startMobileData = msg.indexOf(mobileData);
        int endMobileData = startMobileData + mobileData.length();
        if (startMobileData >= 0 && endMobileData >= 0) {
            string.setSpan(new StyleSpan(Typeface.BOLD), startMobileData, endMobileData, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(string)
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
                })
                .setCancelable(false);

        Dialog dialog = dialogBuilder.create();
        // Any exception from show is swallowed, so the upgrade flow keeps running without the
        // dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            // Failures to show the dialog are ignored
        }
    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    @Override
    public void startConnectingAnimation() {
        // The isRunning checks stop repeated calls from showLoading or showSetupDialog from
        // restarting the animations mid-cycle.
        if (mRouterWifiImg != null && !routerWifiAnimation.isRunning()) {
            mRouterWifiImg.setImageDrawable(routerWifiAnimation);
            routerWifiAnimation.start();
        }
        if (mDeviceWifiImg != null && !deviceWifiAnimation.isRunning()) {
            mDeviceWifiImg.setImageDrawable(deviceWifiAnimation);
            deviceWifiAnimation.start();
        }
    }

    @Override
    public void stopConnectingAnimation() {
        // The drawables are stopped even when the views are already unbound, because onDestroyView
        // calls this after unbinding may have cleared them.
        routerWifiAnimation.stop();
        deviceWifiAnimation.stop();
        if (mRouterWifiImg != null) {
            mRouterWifiImg.clearAnimation();
        }
        if (mDeviceWifiImg != null) {
            mDeviceWifiImg.clearAnimation();
        }
    }
}
