/*
 * Runs the repeater configuration step of device setup and shows its progress. onCreate reads the
 * device type, builds the presenter, the RepeaterSetupFlowHelper and two looping Wi-Fi animations,
 * and calls NetworkUtils.forceNetwork, which onDestroy undoes. onViewCreated attaches the
 * presenter and starts one configuration run. The helper then reports back through the
 * SetupRepeaterListener callbacks: progress updates the status text, the progress bar and the
 * animations, and failures stop the animations and pass the case to the presenter, which posts an
 * error event. Success saves the setup Wi-Fi info and asks the presenter to move on to the next
 * screen for this device type.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.SetupRepeaterTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.RepeaterSetupFlowHelper;
import com.galtaza.demo2.utils.SetupHelper;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Serves as the presenter's view and as the listener passed to RepeaterSetupFlowHelper, so both
 * the presenter and the helper call back into this same instance.
 */
public class ConfigureRepeaterFragment extends ButterKnifeFragment implements ConfigureRepeaterView,
        SetupRepeaterTask.SetupRepeaterListener {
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
     * Created in onCreate, started with this fragment as its view in onViewCreated, and stopped in
     * onDestroyView.
     */
    private ConfigureRepeaterPresenter presenter;
    /**
     * Guards runConfiguration against a second concurrent run. It is cleared on failure, on
     * success, when the parent unit SSID is not found and when the view is destroyed, so a later
     * retry can start again.
     */
    private boolean configuring = false;
    private SetupCameraPreferences setupPreferences;
    /**
     * deviceType comes from the arguments written by newInstance. It picks the model name in
     * messages and is passed on in the navigation events.
     */
    private int deviceType, deviceSubType;
    private SetupHelper setupHelper;
    /**
     * Created once in onCreate, so they outlive a destroyed view and are reused when the view is
     * created again. stopConnectingAnimation calls them without a null check, so they must exist
     * before any callback arrives.
     */
    private AnimationDrawable routerWifiAnimation, deviceWifiAnimation;
    /**
     * Holds the last failure passed to showFailedResult.
     */
    private SetupFailInfo setupFailInfo;
    /**
     * True only between onViewCreated and onDestroyView. onSetupFailed and onSetupSuccess return
     * early when it is false, so a result that arrives after the view is gone does not touch views
     * or navigate.
     */
    private boolean viewActive;

    /**
     * Stores the device type in the arguments Bundle so that it survives recreation of the
     * fragment. onCreate reads it back with the same key.
     */
    public static ConfigureRepeaterFragment newInstance(int deviceType) {

        Bundle args = new Bundle();

        ConfigureRepeaterFragment fragment = new ConfigureRepeaterFragment();
        args.putInt("_extra_device_type", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateView() {

    }

    /**
     * Used by the "open settings" button of the network warning dialog.
     */
    private void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Each image view gets its own drawable built from the same frames, because a drawable drives
     * only one callback at a time. Each frame lasts 500 ms and the cycle repeats (one-shot is
     * false), so 4 frames loop every 2 seconds. A null or empty frame list leaves both drawables
     * with no frames.
     */
    private void createAnimationFrames() {
        routerWifiAnimation = new AnimationDrawable();
        deviceWifiAnimation = new AnimationDrawable();

        routerWifiAnimation.setOneShot(false);
        deviceWifiAnimation.setOneShot(false);

        List<Integer> animationFrames = LayoutUtils.getSetupLoadingWifiResource();
        if (animationFrames != null && animationFrames.size() > 0) {
            for(Integer frame: animationFrames) {
                routerWifiAnimation.addFrame(getResources().getDrawable(frame), 500);
                deviceWifiAnimation.addFrame(getResources().getDrawable(frame), 500);
            }
        }
    }

    /**
     * An earlier dialog with the same tag is dismissed first, so repeated firmware detections do
     * not stack dialogs. The dialog cannot be cancelled, so Proceed is the way forward, and it
     * asks the presenter to open the upgrade screen. Any exception from show is printed and the
     * dialog does not appear.
     */
    private void showNewFirmwareDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "new_repeater_ota_firmware_dialog");
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.new_firmware_title),
                AndroidApplication.getStringResource(R.string.new_firmware_message, SetupUtils.getSetupModelName(deviceType)),
                AndroidApplication.getStringResource(R.string.proceed_label), null, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.goToRepeaterUpgrading(deviceType);
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialogFragment.setCancelable(false);
        try {
            confirmDialogFragment.show(getFragmentManager(), "new_repeater_ota_firmware_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onViewCreated and from the Retry button of the parent-unit dialog. Both go
     * through this guard.
     */
    private void runConfiguration() {
        if (!configuring) {
            configuring = true;
            setupHelper.executeConfiguration();
        } else {
            Log.d("Robin", "Configure repeater task is already running, don't start a new one");
        }
    }

    /**
     * Called only from onDestroyView, so the helper does not keep working for a view that is gone.
     */
    private void cancelConfiguration() {
        setupHelper.cancelConfigureCamera();
    }

    /**
     * The bound views are null once unbound, and helper callbacks can arrive after that.
     */
    private void setPairingStatus(String status) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(status);
        }
    }

    @Override
    public void dismissSetupDialog() {
        stopConnectingAnimation();
    }

    /**
     * The specific failure callbacks all follow one order: stop the loading animation, then let
     * the presenter map the case to a repeater error and post it.
     */
    @Override
    public void onConnectToHomeWifiFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onConnectToHomeWifiFailed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");

        setupPreferences = new SetupCameraPreferences();
        // getArguments is non-null only when the fragment was made through newInstance.
        deviceType = getArguments().getInt("_extra_device_type");
        deviceSubType = setupPreferences.getDeviceSubType();

        presenter = new ConfigureRepeaterPresenter();
        setupHelper = new RepeaterSetupFlowHelper(getActivity(), this);
        // Paired with unForceNetwork in onDestroy, so the setting lasts for the whole life of the
        // fragment and not just its view.
        NetworkUtils.forceNetwork();

        createAnimationFrames();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resizes for the keyboard and keeps it hidden on entry. This changes the host activity's
        // window, not only this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.fragment_configure_repeater, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unForceNetwork();
    }

    /**
     * Steps run in this order: stop the presenter so no more events reach this view, cancel the
     * helper's run, clear the guard so a recreated view can start again, stop the animations, then
     * mark the view inactive for late callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        cancelConfiguration();
        configuring = false;
        stopConnectingAnimation();
        viewActive = false;
    }

    @Override
    public void onGetUuidOrFirmwareVersionFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onGetUuidOrFirmwareVersionFailed();
    }

    @Override
    public void onNewOtaFirmwareDetected() {
        showNewFirmwareDialog();
    }

    /**
     * The guard is cleared before the dialog opens, so that pressing Retry, which calls
     * runConfiguration, really starts a new run instead of being turned away.
     */
    @Override
    public void onPuSsidNotFound() {
        configuring = false;
        showRepeaterLocatedPuFailedDialog();
    }

    @Override
    public void onReboot() {
        setPairingStatus(AndroidApplication.getStringResource(R.string.repeater_configuring_msg, SetupUtils.getSetupModelName(deviceType)));
    }

    @Override
    public void onSendDataToCameraFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSendDataToCameraFailed();
    }

    @Override
    public void onSetTenancyUrlFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSetTenancyUrlFailed();
    }

    /**
     * Reached through onSetupSuccess. It saves the setup Wi-Fi info before navigating, while the
     * presenter's failure path clears that same info.
     */
    @Override
    public void onSetupDeviceDone() {
        Log.d("Robin", "Setup repeater device completed");
        new SetupCameraPreferences().saveSetupWifiInfo();
        dismissSetupDialog();
        presenter.goToConfigureBu(deviceType);
    }

    @Override
    public void onSetupFailed(String failCode) {
        if (!viewActive) {
            return;
        }
        configuring = false;
        showLoading(false);
        dismissSetupDialog();
        presenter.onSetupFailed();
    }

    /**
     * Clears the guard and stops the animations before handing off to onSetupDeviceDone.
     */
    @Override
    public void onSetupSuccess() {
        if (!viewActive) {
            return;
        }
        configuring = false;
        showLoading(false);
        dismissSetupDialog();
        onSetupDeviceDone();
    }

    /**
     * Asks the presenter to fetch server info. If a reply with server info comes back, the phone
     * still has Internet, and the presenter opens showNetworkWarningDialog.
     */
    @Override
    public void onStartCheckingNetwork() {
        Log.d("Setup", "Communicate with repeater failed while setup, check device network now");
        presenter.getServerInfo();
    }

    @Override
    public void onStartSetup() {
        showSetupDialog();
    }

    @Override
    public void onUpdateSetupProgress(int progress) {
        updateSetupProgress(progress);
    }

    @Override
    public void onUploadingConfigurationData() {
        setPairingStatus(AndroidApplication.getStringResource(R.string.repeater_configuring_msg, SetupUtils.getSetupModelName(deviceType)));
    }

    /**
     * The presenter starts and viewActive is set before runConfiguration, so the first results
     * from the helper find an attached view and are not dropped by the viewActive checks.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onViewCreated");
        presenter.start(this);
        viewActive = true;

        CurrentScreenTracker.getInstance().setCurrentScreenName(ConfigureRepeaterFragment.class);
        updateView();
        runConfiguration();
    }

    @Override
    public void showFailedResult(SetupFailInfo setupFailInfo) {
        Log.d("Setup", "Setup repeater failed: " + setupFailInfo);
        this.setupFailInfo = setupFailInfo;
        presenter.onSetupFail(setupFailInfo);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            startConnectingAnimation();
        } else {
            stopConnectingAnimation();
        }
    }

    /**
     * Puts the mobile data label in bold inside the message. For example, if the message is "Turn
     * off Mobile data" and the label is "Mobile data", the label starts at index 9 and the span
     * covers 9 to 20. If the label is not in the message, indexOf returns -1 and no span is set.
     * An exception from show is swallowed, so the dialog just does not appear.
     */
    @Override
    public void showNetworkWarningDialog() {
        String deviceName = SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType());
        String mobileDataLabel = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String msg = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, deviceName, mobileDataLabel);
        SpannableString spannableString = new SpannableString(msg);
        int mobileDataBoldStartPos = msg.indexOf(mobileDataLabel);
        int mobileDataBoldEndPos = mobileDataBoldStartPos + mobileDataLabel.length();
        if (mobileDataBoldStartPos >= 0 && mobileDataBoldEndPos >= 0) {
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), mobileDataBoldStartPos, mobileDataBoldEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(spannableString)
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
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shown when the parent unit SSID is not found. Retry starts the configuration again, and
     * Abort asks the presenter to go back to the setup welcome screen. The dialog cannot be
     * cancelled, so one of the two must be chosen.
     */
    public void showRepeaterLocatedPuFailedDialog() {
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.repeater_locate_pu_failed_msg,
                        AndroidApplication.getStringResource(R.string.repeater_model_name),
                        AndroidApplication.getStringResource(R.string.parent_unit_label),
                        AndroidApplication.getStringResource(R.string.direct_mode_label)), AndroidApplication.getStringResource(R.string.retry_label), AndroidApplication.getStringResource(R.string.abort_label), null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("Robin", "On repeater locate PU failed cancel click");
                presenter.directToSetupWelcome();
            }

            @Override
            public void onConfirmClick() {
                Log.d("Robin", "On repeater locate PU failed confirm click");
                runConfiguration();
            }
        });
        confirmDialogFragment.setCancelable(false);
        try {
            confirmDialogFragment.show(getFragmentManager(), "repeater_located_pu_failed_dialog");
        } catch (Exception e) {

        }
    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    /**
     * The isRunning check stops a repeated call from restarting a loop that is already playing.
     * The null checks skip views that are not bound.
     */
    @Override
    public void startConnectingAnimation() {
        if (mRouterWifiImg != null && !routerWifiAnimation.isRunning()) {
            mRouterWifiImg.setImageDrawable(routerWifiAnimation);
            routerWifiAnimation.start();
        }
        if (mDeviceWifiImg != null && !deviceWifiAnimation.isRunning()) {
            mDeviceWifiImg.setImageDrawable(deviceWifiAnimation);
            deviceWifiAnimation.start();
        }
    }

    /**
     * The drawables are stopped even when the views are already unbound, so that no animation
     * keeps looping after onDestroyView.
     */
    @Override
    public void stopConnectingAnimation() {
        routerWifiAnimation.stop();
        deviceWifiAnimation.stop();
        if (mRouterWifiImg != null) {
            mRouterWifiImg.clearAnimation();
        }
        if (mDeviceWifiImg != null) {
            mDeviceWifiImg.clearAnimation();
        }
    }

    /**
     * A value outside 0 to the bar's maximum is ignored, not clamped. With a maximum of 100, both
     * 120 and -1 leave the bar unchanged.
     */
    @Override
    public void updateSetupProgress(int progress) {
        if (mSetupProgressBar != null && progress >= 0 && progress <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(progress);
        }
    }
}
