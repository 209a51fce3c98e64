/*
 * Shows the firmware version of one device, or of its parent base station, and drives that
 * device's firmware upgrade through TyFwUpgradePresenter. newInstance stores the type, device id
 * and OTA version as arguments, and onCreate reads them back. onViewCreated starts both presenters
 * and fills the screen from the Tuya device cache through updateView. For an owned device it then
 * runs a firmware check, whose callback sets upgradeAvailable and otaVersion and redraws. Upgrade
 * status text goes into a single loading dialog that is found by its tag. Success or failure opens
 * a done dialog, and its OK button runs updateView again.
 */
package com.galtaza.demo2.fragments.releasenote;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.TyFwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.TyFwUpgradeView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TyFirmwareReleaseNoteFragment extends ButterKnifeFragment implements TyFirmwareReleaseNoteView, TyFwUpgradeView {

    /**
     * Page type passed to newInstance. It decides which version is shown, which labels are used,
     * which upgrade call the button makes, which check callback is honoured and which success
     * message appears.
     */
    public static final int RELEASE_NOTE_TYPE_DEVICE = 1;
    public static final int RELEASE_NOTE_TYPE_BASE_STATION = 2;

    @BindView(R.id.swiperefresh_release_notes)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.text_release_note_title)
    TextView mReleaseNoteTitle;
    @BindView(R.id.text_ota_version)
    TextView mOtaVersionText;
    @BindView(R.id.text_release_note_content)
    TextView mReleaseNoteText;
    @BindView(R.id.layout_button)
    View mUpdateFwView;
    @BindView(R.id.btn_update_fw)
    Button mUpdateFwButton;
    @BindView(R.id.text_fw_up_to_date)
    TextView mFwUpToDateText;

    private TyFirmwareReleaseNotePresenter presenter;
    private TyFwUpgradePresenter upgradePresenter;
    /**
     * A pull-to-refresh re-runs the firmware check. The spinner is cleared by
     * onCheckFirmwareUpgradeDone or onCheckBaseStationFirmwareUpgradeDone, and only the one
     * matching releaseNoteType clears it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    upgradePresenter.checkFirmware();
                }
            };

    /**
     * Read again from the Tuya data cache on every updateView call. parentDevice is only looked up
     * when the device reports a parent id.
     */
    private DeviceBean device, parentDevice;
    /**
     * Both flags are set in updateView. The update area is visible only when both are true,
     * meaning the device is not shared and is online.
     */
    private boolean ownDevice, online;
    private int releaseNoteType = RELEASE_NOTE_TYPE_DEVICE;
    /**
     * otaVersion starts as the argument value and is replaced by the version reported by the
     * matching check callback.
     */
    private String deviceId, currentVersion, parentVersion, otaVersion;
    /**
     * Set only by the check callback that matches releaseNoteType. It picks the update button or
     * the up-to-date text, shows or hides the OTA version line, and decides whether onDestroy
     * stops the upgrade.
     */
    private boolean upgradeAvailable = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, and then these
        // reads throw. A missing type reads as 0, which matches neither constant: updateView and
        // startUpgrade then take the device branch, but neither check callback updates state.
        releaseNoteType = getArguments().getInt("extra_type");
        deviceId = getArguments().getString("extra_device_id");
        otaVersion = getArguments().getString("extra_ota_version");
        presenter = new TyFirmwareReleaseNotePresenter();
        upgradePresenter = new TyFwUpgradePresenter(deviceId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_firmware_release_note, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both presenters start before updateView. updateView must run before the ownDevice test,
        // because ownDevice stays false until updateView reads the device's share flag, and
        // without it the first check would be skipped.
        presenter.start(this);
        upgradePresenter.start(this);
        updateView();
        if (ownDevice) {
            showLoading(true);
            upgradePresenter.checkFirmware();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches both presenters when the view is torn down, pairing with the start calls in
        // onViewCreated.
        presenter.stop();
        upgradePresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upgrade is stopped on destroy only when the last matching check reported one as
        // available.
        if (upgradeAvailable)
            upgradePresenter.stopFirmwareUpgrade();
    }

    @OnClick(R.id.btn_update_fw)
    public void onUpdateFwClick() {
        startUpgrade();
    }

    private void startUpgrade() {
        // A base-station page starts the base-station upgrade; any other type value, including 0,
        // starts the device upgrade.
        if (releaseNoteType == RELEASE_NOTE_TYPE_BASE_STATION) {
            upgradePresenter.startBaseStationFirmwareUpgrade();
        } else {
            upgradePresenter.startFirmwareUpgrade();
        }
    }

    private void updateButtonVisibility() {
        // Exactly one of the button and the up-to-date text is visible inside the update area.
        if (upgradeAvailable) {
            mUpdateFwButton.setVisibility(View.VISIBLE);
            mFwUpToDateText.setVisibility(View.GONE);
        }
        else {
            mUpdateFwButton.setVisibility(View.GONE);
            mFwUpToDateText.setVisibility(View.VISIBLE);
        }
        // The outer container hides both for a shared or offline device, whatever upgradeAvailable
        // says.
        if (ownDevice && online)
            mUpdateFwView.setVisibility(View.VISIBLE);
        else
            mUpdateFwView.setVisibility(View.GONE);
    }

    public static TyFirmwareReleaseNoteFragment newInstance(int releaseNoteType, String deviceId, String otaVersion) {
        Bundle args = new Bundle();

        TyFirmwareReleaseNoteFragment fragment = new TyFirmwareReleaseNoteFragment();

        // These keys must match the ones read in onCreate.
        args.putInt("extra_type", releaseNoteType);
        args.putString("extra_device_id", deviceId);
        args.putString("extra_ota_version", otaVersion);
        fragment.setArguments(args);

        return fragment;
    }

    private void showFirmwareUpgradeCancellingWarning() {
        // The message is chosen by the presenter's current upgrade mode, not by releaseNoteType.
        // The base-station mode gets its own warning; every other mode gets the forced-upgrade
        // warning naming the camera model.
        int upgradeMode = upgradePresenter.getFirmwareUpgradeMode();

        CustomConfirmDialogFragment confirmDialog =
                CustomConfirmDialogFragment.newInstance(null,
                        (upgradeMode == TyFwUpgradePresenter.FW_UPGRADE_MODE_BASE_STATION) ? AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_cancelling_warning) :
                                AndroidApplication.getStringResource(R.string.force_firmware_upgrade_cancelling_warning,
                                        AndroidApplication.getStringResource(R.string.camera_model_name)),
                        AndroidApplication.getStringResource(R.string.ok_label), null, null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Closes both this warning and the status dialog by tag before stopping the
                // upgrade, so no progress dialog is left open.
                dismissFirmwareUpgradeStatus();
                upgradePresenter.stopFirmwareUpgrade();
            }

            @Override
            public void onCancelClick() {
            }
        });

        confirmDialog.setCancelable(false);

        // show() throws once the host state is saved. The exception is swallowed, so the warning
        // is simply not shown.
        try {
            confirmDialog.show(getFragmentManager(), "fw_upgrade_cancel_warning_dialog");
        } catch (Exception ignored) {
        }
    }

    private void showFirmwareUpgradeDoneDialog(String successMsg) {
        // Returns without showing anything when the fragment is not attached to a fragment
        // manager.
        if (getFragmentManager() == null) return;

        CustomConfirmDialogFragment confirmDialog = null;
        Fragment tempTag = getFragmentManager().findFragmentByTag("fw_upgrade_done_dialog");

        // Any done dialog already showing under this tag is dismissed first, so only one is on
        // screen at a time.
        if (tempTag != null) {
            try {
                confirmDialog = (CustomConfirmDialogFragment) tempTag;

                confirmDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

        confirmDialog  =
                CustomConfirmDialogFragment.newInstance(null, successMsg,
                        AndroidApplication.getStringResource(R.string.ok_label), null, null);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Redraws from the device cache, so the current version label picks up the newly
                // installed firmware if the cache has it.
                updateView();
            }

            @Override
            public void onCancelClick() {
            }
        });

        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "fw_upgrade_done_dialog");
        } catch (Exception ignored) {
        }
    }

    /**
     * Only one status dialog exists at a time. The first call creates it and shows it under the
     * tag; later calls find it by tag and replace its text.
     */
    private void updateFirmwareUpgradeStatusDialog(String content) {
        LoadingCancelDialog loadingDialog;

        if (getFragmentManager() == null) return;

        Fragment tempTag = getFragmentManager().findFragmentByTag("fw_upgrade_status_dialog");

        if (tempTag == null) {
            loadingDialog = LoadingCancelDialog.newInstance(content, new LoadingCancelDialog.LoadingDialogListener() {
                @Override
                public void onCancelClick() {
                    // Cancel requests are routed to the cancelling warning rather than stopping
                    // the upgrade directly.
                    Log.d("Lucy", "On user click cancel FW upgrading");
                    showFirmwareUpgradeCancellingWarning();
                }
            });
            try {
                // The cancel button is turned off before the dialog is shown.
                loadingDialog.setShowCancel(false);
                loadingDialog.show(getFragmentManager(), "fw_upgrade_status_dialog");
            } catch (Exception ignored) {
            }
        } else {
            // The cast assumes only a LoadingCancelDialog is ever added under this tag.
            loadingDialog = (LoadingCancelDialog) tempTag;

            loadingDialog.updateContent(content);
        }
    }

    @Override
    public void dismissFirmwareUpgradeStatus() {
        if (getFragmentManager() == null) {
            Log.d("Lucy", "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }

        Log.d("Lucy", "Dismiss fw upgrade status dialog");

        CustomConfirmDialogFragment confirmDialog;
        Fragment tempTag = getFragmentManager().findFragmentByTag("fw_upgrade_cancel_warning_dialog");

        if (tempTag != null) {
            try {
                confirmDialog = (CustomConfirmDialogFragment) tempTag;

                confirmDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LoadingCancelDialog loadingDialog;
        tempTag = getFragmentManager().findFragmentByTag("fw_upgrade_status_dialog");

        if (tempTag != null) {
            try {
                loadingDialog = (LoadingCancelDialog) tempTag;

                loadingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds every label from the cached device on each call. The device must be in the Tuya
     * cache, because getDeviceBean's result is used without a null test.
     */
    private void updateView() {
        // Setting the same listener again on every call has no further effect.
        mRefreshLayout.setOnRefreshListener(refreshListener);

        device = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        if (device.getParentDevId() != null)
            parentDevice = TuyaHomeSdk.getDataInstance().getDeviceBean(device.getParentDevId());

        currentVersion = device.getVerSw();
        parentVersion = (parentDevice != null) ? parentDevice.getVerSw() : null;
        ownDevice = !device.isShare;
        online = device.getIsOnline();

        String version, deviceName;

        // Example: on a base-station page the title shows the parent's version and the labels use
        // the base-station name. On a device page they use the device's own version and the camera
        // model name.
        if (releaseNoteType == RELEASE_NOTE_TYPE_BASE_STATION) {
            version = parentVersion;
            deviceName = AndroidApplication.getStringResource(R.string.base_station_label);
        } else {
            version = currentVersion;
            deviceName = AndroidApplication.getStringResource(R.string.camera_model_name);
        }

        String currentVersionText = AndroidApplication.getStringResource(R.string.current_version, version);
        mReleaseNoteTitle.setText(currentVersionText);

        // The OTA version line is shown only after a check has found an upgrade. Before that the
        // argument value is kept but not displayed.
        if (upgradeAvailable) {
            String otaVer = AndroidApplication.getStringResource(R.string.ota_version, otaVersion);
            mOtaVersionText.setText(otaVer);
            mOtaVersionText.setVisibility(View.VISIBLE);
        }
        else
            mOtaVersionText.setVisibility(View.GONE);

        // The device name is lowercased before it is put into the button label and the up-to-date
        // sentence.
        String updateDeviceLabel = AndroidApplication.getStringResource(R.string.update_device, deviceName.toLowerCase());
        mUpdateFwButton.setText(updateDeviceLabel);

        String fwUpToDateLabel = AndroidApplication.getStringResource(R.string.device_up_to_date, deviceName.toLowerCase());
        mFwUpToDateText.setText(fwUpToDateLabel);

        // Runs last because it reads the ownDevice, online and upgradeAvailable values that were
        // just refreshed.
        updateButtonVisibility();
    }

    @Override
    public void showReleaseNotes(String releaseNotes) {
        // Null notes are ignored, so whatever text is already shown stays.
        if (releaseNotes != null) {
            SpannableString str = new SpannableString(releaseNotes);
            // TextUtils.split keeps empty and trailing lines. Example: "ab\n\ncd" gives "ab", ""
            // and "cd", whose spans are [0,2), [3,3) and [4,6).
            String[] arr = TextUtils.split(releaseNotes, "\n");
            int start = 0;

            // Put a bullet in front of every line of the notes
            for (String string: arr) {
                // An empty line gives a zero-length range, which setSpan rejects for
                // SPAN_EXCLUSIVE_EXCLUSIVE. The catch logs it and the loop continues, so the other
                // lines still get bullets.
                try {
                    // The three-argument BulletSpan, which also sets the bullet radius, exists
                    // only from API 28. Older releases get the gap-and-colour form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        str.setSpan(new BulletSpan(20,
                                AndroidApplication.getIntColor(getActivity(), R.color.fw_release_note_text_color), 5), start, start + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else {
                        str.setSpan(new BulletSpan(20, AndroidApplication.getIntColor(getActivity(), R.color.fw_release_note_text_color)), start, start + string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Moves past the line and its newline, which split removed, keeping the offsets
                // aligned with the full string.
                start += string.length() + 1;
            }

            mReleaseNoteText.setText(str);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // Callbacks can arrive after the views are unbound, when the field is null.
        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(loading);
    }

    @Override
    public void onCheckFirmwareUpgradeDone(boolean found, String newVersion) {
        // Device check results are ignored on a base-station page. Otherwise the refresh spinner
        // is stopped only after the screen has been redrawn.
        if (releaseNoteType == RELEASE_NOTE_TYPE_DEVICE) {
            upgradeAvailable = found;
            otaVersion = newVersion;
            updateView();
            showLoading(false);
        }
    }

    @Override
    public void onCheckBaseStationFirmwareUpgradeDone(boolean found, String newVersion) {
        // The mirror of the device callback: only a base-station page accepts this result.
        if (releaseNoteType == RELEASE_NOTE_TYPE_BASE_STATION) {
            upgradeAvailable = found;
            otaVersion = newVersion;
            updateView();
            showLoading(false);
        }
    }

    @Override
    public void showBaseStationUpgradeWarning() {
        // Dismisses any earlier warning under the same tag before showing a new one.
        CustomConfirmDialogFragment confirmDialog = null;
        Fragment tempTag = getFragmentManager().findFragmentByTag("base_station_upgrade_warning_dialog");
        if (tempTag != null) {
            try {
                confirmDialog = (CustomConfirmDialogFragment) tempTag;

                confirmDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String updateTitle = AndroidApplication.getStringResource(R.string.device_update_label,
                AndroidApplication.getStringResource(R.string.base_station_label));
        String deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
        String step1InstructionMsg = AndroidApplication.getStringResource(R.string.ty_update_keep_power_connected_instruction,
                deviceLabel.toLowerCase());
        String step2InstructionMsg = AndroidApplication.getStringResource(R.string.ty_update_device_not_available_instruction,
                deviceLabel.toLowerCase());
        // Two numbered steps joined by a newline. The dialog is switched to HTML text so the step
        // strings render as markup.
        String updateMsg = AndroidApplication.getStringResource(R.string.setup_html_step_1, step1InstructionMsg) + "\n" +
                AndroidApplication.getStringResource(R.string.setup_html_step_2, step2InstructionMsg);

        confirmDialog =  CustomConfirmDialogFragment.newInstance(updateTitle, updateMsg,
                AndroidApplication.getStringResource(R.string.proceed_label), null, null);
        confirmDialog.setUseHtmlText(true);
        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Proceed hands control back to the presenter to go on with the base-station
                // upgrade. Cancel does nothing.
                upgradePresenter.continueBaseStationUpgrade();
            }

            @Override
            public void onCancelClick() {
            }
        });

        confirmDialog.setCancelable(false);

        try {
            confirmDialog.show(getFragmentManager(), "base_station_upgrade_warning_dialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showDeviceUpgradeWarning() {
        CustomConfirmDialogFragment confirmDialog =
                CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.new_fw_detected,
                        AndroidApplication.getStringResource(R.string.camera_model_name)),
                        AndroidApplication.getStringResource(R.string.ty_update_sub_dev_first,
                                AndroidApplication.getStringResource(R.string.camera_model_name),
                                AndroidApplication.getStringResource(R.string.base_station_label)),
                        AndroidApplication.getStringResource(R.string.update_label),
                        AndroidApplication.getStringResource(R.string.cancel_label), null);

        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d("Lucy", "On continue firmware upgrade confirm click");
                // Confirming continues the device upgrade. Cancelling only logs, leaving the
                // upgrade unstarted.
                upgradePresenter.continueDeviceUpgrade();
            }

            @Override
            public void onCancelClick() {
                Log.d("Lucy", "On start firmware upgrade cancel click");
            }
        });

        confirmDialog.setCancelable(false);

        if (confirmDialog.getDialog() == null || !confirmDialog.getDialog().isShowing()) {
            try {
                confirmDialog.show(getFragmentManager(), "new_firmware_dialog");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void showUpdateFirmwareStatus(String msg) {
        // Each status message reuses the single tagged status dialog.
        updateFirmwareUpgradeStatusDialog(msg);
    }

    @Override
    public void updateFirmwareUpgradingProgress(int progress) {

    }

    @Override
    public void onFirmwareUpgradeSuccess() {
        // A base-station page shows the plain success text. A device page shows the
        // ty_update_base_station_needed message, filled with the camera model and base-station
        // names.
        showFirmwareUpgradeDoneDialog((releaseNoteType == RELEASE_NOTE_TYPE_BASE_STATION) ?
                AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully) :
                AndroidApplication.getStringResource(R.string.ty_update_base_station_needed, AndroidApplication.getStringResource(R.string.camera_model_name),
                        AndroidApplication.getStringResource(R.string.base_station_label)));
    }

    @Override
    public void onFirmwareUpgradeFailed(String msg) {
        // The failure text from the presenter goes into the same done dialog as a success.
        showFirmwareUpgradeDoneDialog(msg);
    }
}
