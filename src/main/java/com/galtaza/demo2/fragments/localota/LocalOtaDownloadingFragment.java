/*
 * Screen that downloads firmware for a local OTA upgrade, showing looping Wi-Fi animations and a
 * status line with the current firmware index. Once the view exists, updateView picks the device
 * image and calls startDownloadingFirmware, which asks FirmwareDownloadPresenter to check local
 * firmware; that presenter reports back through the FirmwareDownloadView callbacks. On success the
 * downloaded list is cached and the screen moves to the done screen. On failure it retries a
 * limited number of times before moving to the failure screen. Network forcing starts in onCreate
 * and ends in onDestroy, and both presenters start in onViewCreated and stop in onDestroyView.
 */
package com.galtaza.demo2.fragments.localota;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.fragments.fwupgrade.FirmwareDownloadPresenter;
import com.galtaza.demo2.fragments.fwupgrade.FirmwareDownloadView;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

public class LocalOtaDownloadingFragment extends ButterKnifeFragment implements LocalOtaDownloadingView, FirmwareDownloadView {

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

    private LocalOtaDownloadingPresenter presenter;
    private FirmwareDownloadPresenter firmwarePresenter;
    private AnimationDrawable routerAnimation;
    private AnimationDrawable deviceAnimation;

    private SetupCameraPreferences preferences;
    private int deviceType;
    private int deviceSubType;
    private Handler handler;
    /**
     * Retries left after a failed download; reset to 2 in onViewCreated, so each new view gets
     * three attempts in all.
     */
    private int retryCount = 2;

    /**
     * One-based firmware index shown in the status text, set to 1 in updateView and afterwards by
     * progress callbacks.
     */
    private int firmwareIndex;

    public static LocalOtaDownloadingFragment newInstance() {
        LocalOtaDownloadingFragment fragment = new LocalOtaDownloadingFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");
        preferences = new SetupCameraPreferences();
        deviceType = preferences.getDeviceType();
        deviceSubType = preferences.getDeviceSubType();
        // Created on the thread running onCreate, so runnables posted from the download callbacks
        // run on that thread's looper.
        handler = new Handler();

        presenter = new LocalOtaDownloadingPresenter();
        firmwarePresenter = new FirmwareDownloadPresenter();
        // Paired with unForceNetwork in onDestroy.
        NetworkUtils.forceNetwork();
        // Animations are built here, before any view exists, so the animation methods can always
        // use the drawables; only the image views need null checks.
        initAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //hide keyboard, this fragment uses adjust resize mode
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_local_ota_downloading, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback keeps a queued retry or navigation from running after
        // the fragment is destroyed.
        NetworkUtils.unForceNetwork();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();
        // The download is stopped before its presenter, and both animations stop so nothing keeps
        // running against views that are about to be unbound.
        firmwarePresenter.stopDownloadingFirmware();
        firmwarePresenter.stop();
        stopDownloadingAnimation();
        stopConnectingAnimation();
    }

    @Override
    public void onFirmwareDownloadingDone(final List<LocalFirmware> list) {
        Log.d("Mira", "onFirmwareDownloadingDone, local fw size? " + (list != null ? list.size() : 0));
        // Only a non-empty list is stored: the camera SSID is recorded as the firmware package
        // SSID and the list goes into the simple cache under a fixed key. The move to the done
        // screen happens either way.
        if (list != null && list.size() > 0) {
            SetupCameraPreferences preferences = new SetupCameraPreferences();
            preferences.putFirmwarePackageSsid(preferences.getCameraSsid());
            AppApplication.getSimpleCache().put("device_force_ota_firmware_local_key", list);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                stopConnectingAnimation();
                goToDownloadDone();
            }
        });
    }

    @Override
    public void onFirmwareDownloadingFailed() {
        Log.d("Mira", "onFirmwareDownloadingFailed, retries: " + retryCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopConnectingAnimation();
                // Post-decrement: with retryCount at 2, the first failure retries (now 1) and the
                // second retries (now 0). The third failure sees 0, fails the test and goes to the
                // failure screen.
                if (retryCount-- > 0) {
                    startDownloadingFirmware();
                } else {
                    goToDownloadFailed();
                }
            }
        });
    }

    @Override
    public void onFirmwareDownloadingProgress(int index) {
        Log.d("Mira", "onFirmwareDownloadingProgress, index: " + index);
        firmwareIndex = index;
        // Runs on the caller's thread, unlike the done and failed callbacks, which post to the
        // handler.
        showDownloadingStatus(firmwareIndex);
    }

    @Override
    public void onFirmwareDownloadingStarted() {
        Log.d("Mira", "onFirmwareDownloadingStarted");
    }

    @Override
    public void onNewForceFirmware(List<OtaFirmware> list) {
        // Resets the progress bar and title before handing the firmware list to the download
        // presenter.
        startDownloadingUi();
        firmwarePresenter.startDownloadingFirmware(list);
    }

    @Override
    public void onNoNewForceFirmware() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onViewCreated");
        presenter.start(this);
        firmwarePresenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaDownloadingFragment.class);
        // Resetting here gives a recreated view a fresh retry budget even when the fragment
        // instance is reused.
        retryCount = 2;
        updateView();
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    @Override
    public void showNetworkWarningDialog() {
        // Reads the device type fresh from preferences instead of using the cached field.
        String modelName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
        String mobileLabel = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String message = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, modelName, mobileLabel);

        SpannableString spannableMsg = new SpannableString(message);
        // indexOf returns -1 when the label is not in the formatted message, and the bold span is
        // then skipped.
        int startIndex = message.indexOf(mobileLabel);
        int endIndex = startIndex + mobileLabel.length();
        if (startIndex >= 0 && endIndex >= 0) {
            spannableMsg.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Continue only dismisses; the other button dismisses and opens system settings. The
        // dialog cannot be cancelled with back or an outside tap.
        builder.setMessage(spannableMsg).setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.open_settings_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                openSettings();
            }
        }).setCancelable(false);
        Dialog dialog = builder.create();
        // Any exception from show is swallowed, so a failure to display leaves no dialog and
        // raises no error.
        try {
            dialog.show();
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void showUpdateFirmwareStatus(String status) {
        // Status text is set only while the view is bound; otherwise the update is dropped.
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(status);
        }
    }

    @Override
    public void startConnectingAnimation() {
        // The isRunning checks keep a repeated call from restarting the frames from the first one.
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
    public void startDownloadingFirmware() {
        firmwarePresenter.checkLocalOtaFirmware();
    }

    @Override
    public void stopConnectingAnimation() {
        // The drawables always exist after onCreate, so they are stopped unconditionally, while
        // clearAnimation runs only on bound views.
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
    public void updateSetupProgress(int progress) {
        // Out-of-range values are ignored rather than clamped: with a max of 100, a value of 150
        // or -1 leaves the bar unchanged.
        if (mSetupProgressBar != null && progress >= 0 && progress <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(progress);
        }
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initAnimations() {
        routerAnimation = new AnimationDrawable();
        // Not one-shot, so the frames loop until stop is called.
        routerAnimation.setOneShot(false);

        deviceAnimation = new AnimationDrawable();
        deviceAnimation.setOneShot(false);

        List<Integer> resourceIds = LayoutUtils.getSetupLoadingWifiResource();

        if (resourceIds != null && resourceIds.size() > 0) {
            for (int resId : resourceIds) {
                // Each frame lasts 500 ms. Each drawable gets its own drawable instances from the
                // same resource list, and an empty or null list leaves both with no frames.
                routerAnimation.addFrame(getResources().getDrawable(resId), 500);
                deviceAnimation.addFrame(getResources().getDrawable(resId), 500);
            }
        }
    }

    private void goToDownloadDone() {
        // Forwards the type read from preferences in onCreate; the done screen then uses it for
        // its Continue action.
        presenter.goToLocalOtaDownloadDone(deviceType);
    }

    private void goToDownloadFailed() {
        presenter.goToLocalOtaDownloadFailed();
    }

    private void startDownloadingUi() {
        if (mSetupProgressTitle != null) {
            mSetupProgressTitle.setText(R.string.downloading_progress_label);
        }
        updateSetupProgress(0);
        startConnectingAnimation();
    }

    private void stopDownloadingAnimation() {
        stopConnectingAnimation();
    }

    private void showDownloadingStatus(int index) {
        String modelName = SetupUtils.getSetupModelName(deviceType);
        // Fills the status string with the index and the model name for the cached deviceType.
        showUpdateFirmwareStatus(AndroidApplication.getStringResource(R.string.firmware_downloading, index, modelName));
    }

    private void updateView() {
        // Type 1 shows the fixed image and hides the subtype one; any other type shows the front
        // image for deviceSubType instead.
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
                mCherishWifiImg.setImageResource(CameraUtils.getSetupImageResourceFront(deviceSubType));
            }
            if (mCiaoWifiImg != null) {
                mCiaoWifiImg.setVisibility(View.GONE);
            }

        }
        // The status shows index 1 before the first progress callback, and then the download check
        // starts.
        firmwareIndex = 1;
        showDownloadingStatus(firmwareIndex);
        startDownloadingFirmware();
    }
}
