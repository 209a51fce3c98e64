/*
 * Drives the on-screen part of configuring a device during setup, with a presenter doing the work
 * and calling back through ConfigureBuView. onCreate reads the device type from the arguments,
 * creates the presenter, forces the network route and builds two looping wifi animations.
 * onViewCreated then attaches the presenter, records the current screen, fills in the status text
 * and starts configuration. The presenter answers with loading, progress, retry dialogs and a done
 * signal. Teardown is split: onDestroyView stops the presenter and the animations, and onDestroy
 * destroys the presenter and releases the forced network.
 */
package com.galtaza.demo2.fragments.setup.configcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.galtaza.demo2.dialogs.noconnection.NoConnectionDialogFragment;
import com.galtaza.demo2.fragments.setup.detail.BuDataEntry;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ConfigureBuFragment extends ButterKnifeFragment implements ConfigureBuView {
    /**
     * Created in onCreate, given this view in onViewCreated, stopped in onDestroyView and
     * destroyed in onDestroy, so callbacks can reach it between those points.
     */
    private ConfigureBuPresenter presenter;

    /**
     * The bound views are set when the layout is bound and nulled on unbind, which is why the
     * methods that touch them check for null first.
     */
    @BindView(R.id.text_pairing_status)
    TextView mPairingStatusText;
    @BindView(R.id.img_mobile_device)
    ImageView mMobileDeviceImg;
    @BindView(R.id.img_bu)
    ImageView mCameraImg;
    @BindView(R.id.img_bu_wifi)
    ImageView mCameraWifiImg;
    @BindView(R.id.img_app_wifi)
    ImageView mMobileDeviceWifiImg;
    @BindView(R.id.text_setup_progress_title)
    TextView mSetupProgressTitle;
    @BindView(R.id.progressbar_setup_progress)
    ProgressBar mSetupProgressBar;

    private SetupCameraPreferences preferences;
    /**
     * Built in onCreate before any view exists; stopConnectingAnimation dereferences both without
     * a null check, so they must exist before any presenter callback.
     */
    private AnimationDrawable cameraWifiAnimation;
    private AnimationDrawable mobileWifiAnimation;

    /**
     * Read from the "_extra_device_type" argument that newInstance stores; used for the model name
     * in the status text and passed on when the setup is done.
     */
    private int deviceType;
    /**
     * Read from the saved setup preferences in onCreate, after those preferences are created.
     */
    private int deviceSubType;

    /**
     * Opens the system Settings screen, with FLAG_ACTIVITY_CLEAR_TOP added to the intent.
     */
    private void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Two separate drawables are built from the same frames because a Drawable has a single
     * callback, so one instance shared by two ImageViews would only animate in one of them.
     */
    private void buildLoadingAnimations() {
        cameraWifiAnimation = new AnimationDrawable();
        cameraWifiAnimation.setOneShot(false);

        mobileWifiAnimation = new AnimationDrawable();
        mobileWifiAnimation.setOneShot(false);

        // build animations
        final List<Integer> wifiIconList = LayoutUtils.getSetupLoadingWifiResource();
        // A null or empty icon list leaves both animations without frames. Otherwise each frame
        // lasts 500 ms and the loop repeats, since one-shot is off; three icons make a 1.5 s
        // cycle.
        if (wifiIconList != null && wifiIconList.size() > 0) {
            for (int video : wifiIconList) {
                cameraWifiAnimation.addFrame(getResources().getDrawable(video), 500);
                mobileWifiAnimation.addFrame(getResources().getDrawable(video), 500);
            }
        }
    }

    private void handleSetupFail(SetupFailInfo setupFailInfo) {
        presenter.onSetupFail(setupFailInfo);
    }

    /**
     * Putting the type in the argument Bundle lets it survive the fragment being recreated;
     * onCreate reads it back under the same key.
     */
    public static ConfigureBuFragment newInstance(int deviceType) {
        final ConfigureBuFragment fragment = new ConfigureBuFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("_extra_device_type", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startConfigure() {
        presenter.startConfigureBu();
    }

    private void emptyHook() {

    }

    private void setPairingStatusText(String pairingStatusText) {
        if (mPairingStatusText != null) {
            mPairingStatusText.setText(pairingStatusText);
        }
    }

    private void updateView() {
        // Formats the configuring message with the model name for the device type, for example the
        // repeater model name when deviceType selects it.
        final String pairingStatusText = AndroidApplication.getStringResource(R.string.repeater_configuring_msg, SetupUtils.getSetupModelName(deviceType));
        setPairingStatusText(pairingStatusText);
    }

    /////////////////////////////////////////////////////////////
    // API
    /////////////////////////////////////////////////////////////

    @Override
    public void dismissSetupDialog() {
        // No separate dialog is shown for setup; stopping the wifi animation is the whole of the
        // dismissal.
        stopConnectingAnimation();
    }

    /////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");
        // Preferences must exist before the sub-type is read from them.
        preferences = new SetupCameraPreferences();
        deviceType = getArguments().getInt("_extra_device_type");
        deviceSubType = preferences.getDeviceSubType();
        presenter = new ConfigureBuPresenter();

        // Paired with unForceNetwork in onDestroy, so the forced route lasts for the fragment's
        // whole life, not just its view's.
        NetworkUtils.forceNetwork();

        // Build animation
        buildLoadingAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resizes the window for the keyboard and keeps the keyboard hidden when this screen
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.fragment_configure_bu, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        NetworkUtils.unForceNetwork();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The views are about to be unbound, so the presenter stops and the animations are halted
        // here, while the presenter itself lives on until onDestroy.
        presenter.stop();
        emptyHook();

        stopConnectingAnimation();
    }

    @Override
    public void onSetupDeviceDone() {
        Log.d("Lucy", "Setup repeater device completed");
        // Saves the wifi info first, then stops the animation, and only then asks the presenter to
        // move on to renaming with the stored device type.
        new SetupCameraPreferences().saveSetupWifiInfo();
        dismissSetupDialog();

        presenter.showChangeRepeaterName(deviceType);
    }

    @Override
    public void onStartConfigureBu(BuDataEntry buDataEntry) {
        if (mCameraImg != null) {
            String deviceId = buDataEntry.getDeviceId();
            // The front image comes from the device id in the entry; the image is left as it is
            // when the view is already unbound.
            int deviceResource = CameraUtils.getSetupImageResourceFrontFromDeviceId(deviceId);
            mCameraImg.setImageResource(deviceResource);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter gets this view before startConfigure, so callbacks fired by configuration
        // have a view to call.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(ConfigureBuFragment.class);
        updateView();
        startConfigure();
    }

    @Override
    public void showCameraNotConnectedToPuDialog(String deviceName) {
        final String dialogTag = "camera_not_connected_to_pu_dialog";
        // Closes any earlier dialog with the same tag, so repeated failures show a single dialog.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), dialogTag);

        String babyUnitLabel = AndroidApplication.getStringResource(R.string.baby_unit_label);
        String parentUnitLabel = AndroidApplication.getStringResource(R.string.parent_unit_label);

        String buNotConnectToPuMsg = AndroidApplication.getStringResource(R.string.camera_not_connected_to_pu_msg, babyUnitLabel, deviceName, parentUnitLabel);
        String moveCloserMsg = AndroidApplication.getStringResource(R.string.please_move_parent_unit_closer_to_baby_unit_msg, parentUnitLabel, babyUnitLabel);
        // Joins the not-connected message and the move-closer hint with one space.
        String msg = buNotConnectToPuMsg + " " + moveCloserMsg;
        // Only a retry button is given, so onCancelClick is an empty body.
        final CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                msg,
                AndroidApplication.getStringResource(R.string.retry_label), null, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.resendConfigureToBu();
            }

            @Override
            public void onCancelClick() {
                // Do nothing
            }
        });
        // Not cancelable, so the user leaves only by pressing retry.
        dialogFragment.setCancelable(false);
        // show can throw, for example after the activity state is saved; the error is printed and
        // no dialog appears.
        try {
            dialogFragment.show(getFragmentManager(), dialogTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showConnectToRepeaterFailedDialog(String deviceName) {
        final String dialogTag = "connect_to_repeater_failed_dialog";
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), dialogTag);

        String repeaterName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        String babyUnitLabel = AndroidApplication.getStringResource(R.string.baby_unit_label);

        String buNotConnectToRepeaterMsg = AndroidApplication.getStringResource(R.string.connect_to_repeater_failed_msg, babyUnitLabel, deviceName, repeaterName);
        String moveCloserMsg = AndroidApplication.getStringResource(R.string.please_move_baby_unit_closer_to_range_extender_msg, babyUnitLabel, repeaterName);
        String msg = buNotConnectToRepeaterMsg + " " + moveCloserMsg;
        // Two buttons: retry resends the configuration to the device, and the skip label makes the
        // presenter go on with the configure process without it.
        final CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(null,
                msg,
                AndroidApplication.getStringResource(R.string.retry_label),
                AndroidApplication.getStringResource(R.string.skip_this_device_label, babyUnitLabel), null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.resendConfigureToBu();
            }

            @Override
            public void onCancelClick() {
                // Skipping goes back to the presenter's overall configure process.
                presenter.startConfigureProcess();
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), dialogTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFailedResult(SetupFailInfo setupFailInfo) {
        handleSetupFail(setupFailInfo);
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
        // Takes the device type from fresh preferences rather than from the deviceType field.
        final int camTypeSetup = new SetupCameraPreferences().getDeviceType();
        String deviceName = SetupUtils.getSetupModelName(camTypeSetup);
        final String specialWord = AndroidApplication.getStringResource(R.string.mobile_data_label);
        String rawMsg = AndroidApplication.getStringResource(R.string.network_connection_warning_msg, deviceName, specialWord);
        SpannableString highLightedMsg = new SpannableString(rawMsg);
        // When the word is missing, indexOf gives -1 and the start check skips the bold span. For
        // example, the word at index 20 with length 11 is bolded over 20 to 31.
        int start = rawMsg.indexOf(specialWord);
        int end = start + specialWord.length();
        if (start >= 0 && end >= 0) {
            highLightedMsg.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Continue only closes the dialog; Open settings closes it and then opens system Settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(highLightedMsg)
                .setPositiveButton(R.string.continue_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.open_settings_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openSettings();
                    }
                }).setCancelable(false);
        final Dialog networkDialog = builder.create();
        try {
            networkDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void showNoConnectionDialog() {
        // Shown on the activity's fragment manager with an empty tag.
        NoConnectionDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showSetupDialog() {
        startConnectingAnimation();
    }

    @Override
    public void startConnectingAnimation() {
        if (mCameraWifiImg != null) {
            // The isRunning check stops a repeated call from restarting the loop at its first
            // frame.
            if (!cameraWifiAnimation.isRunning()) {
                mCameraWifiImg.setImageDrawable(cameraWifiAnimation);
                cameraWifiAnimation.start();
            }
        }

        if (mMobileDeviceWifiImg != null) {
            if (!mobileWifiAnimation.isRunning()) {
                mMobileDeviceWifiImg.setImageDrawable(mobileWifiAnimation);
                mobileWifiAnimation.start();
            }
        }
    }

    @Override
    public void stopConnectingAnimation() {
        // The drawables are stopped even when the views are already gone, as they are in
        // onDestroyView.
        cameraWifiAnimation.stop();
        mobileWifiAnimation.stop();
        if (mCameraWifiImg != null) {
            mCameraWifiImg.clearAnimation();
        }

        if (mMobileDeviceWifiImg != null) {
            mMobileDeviceWifiImg.clearAnimation();
        }
    }

    @Override
    public void updateSetupProgress(int percent) {
        // Out-of-range values are ignored: with a max of 100, 120 and -1 are both dropped and 100
        // is shown.
        if (mSetupProgressBar != null && percent >= 0 && percent <= mSetupProgressBar.getMax()) {
            mSetupProgressBar.setProgress(percent);
        }
    }
}
