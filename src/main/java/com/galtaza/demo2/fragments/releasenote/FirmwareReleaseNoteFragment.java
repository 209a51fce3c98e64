/*
 * Shows the release notes for either a camera's firmware or a parent unit's firmware and, when a
 * newer over-the-air version is passed in, lets the owner of an online device start the upgrade.
 * onCreate reads the arguments from newInstance, works out the installed versions and compares
 * them with the OTA version to set hasNewFirmware, and builds a command session only in that case.
 * onViewCreated starts both presenters, fills the labels through updateView and asks for notes
 * through requestReleaseNotes. The presenters then call back through the two view interfaces to
 * show notes, loading state, status dialogs and results, and a successful upgrade feeds the new
 * device back through updateDevice.
 */
package com.galtaza.demo2.fragments.releasenote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradePresenter;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.fragments.fwupgrade.PuFwDownloadDoneDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.PuFwUpgradeTipsDialogFragment;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.utils.UrlUtils;

/**
 * Serves as the view of two presenters, one for release notes and one for upgrades; the dialogs it
 * opens are found again through fixed fragment tags, so each tag names at most one dialog that
 * this code looks up.
 */
public class FirmwareReleaseNoteFragment extends ButterKnifeFragment implements FirmwareReleaseNoteView,
                                                                                FwUpgradeView {
    /**
     * Values for EXTRA_TYPE; every branch tests only for RELEASE_NOTE_TYPE_PARENT_UNIT, so any
     * other value, including a missing argument read as 0, takes the device path.
     */
    public static final int RELEASE_NOTE_TYPE_DEVICE      = 1;
    public static final int RELEASE_NOTE_TYPE_PARENT_UNIT = 2;

    private static final String EXTRA_TYPE        = "extra_type";
    private static final String EXTRA_DEVICE      = "extra_device";
    private static final String EXTRA_OTA_VERSION = "extra_ota_version";

    @BindView(R.id.text_release_note_title)
    TextView                  mReleaseNoteTitle;
    @BindView(R.id.text_release_note_content)
    TextView                  mReleaseNoteText;
    @BindView(R.id.layout_button)
    View                      mUpdateFwView;
    @BindView(R.id.btn_update_fw)
    Button                    mUpdateFwButton;
    @BindView(R.id.text_fw_up_to_date)
    TextView                  mFwUpToDateText;
    @BindView(R.id.swiperefresh_release_notes)
    SwipeRefreshLayout        mRefreshLayout;
    /**
     * A pull to refresh repeats the same request as the first load, with the same choice of
     * version.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestReleaseNotes();
        }
    };
    private String                     cameraFwVersion;
    private String                     puFwVersion;
    private String                     otaVersion;
    private Device                     device;
    /**
     * True when otaVersion compares greater than the installed version of the chosen type; it
     * decides which version the title and notes use and whether the update button or the
     * up-to-date text shows.
     */
    private boolean                    hasNewFirmware;
    private FirmwareReleaseNotePresenter releaseNotePresenter;
    /**
     * Overwritten from the arguments in onCreate before any other method reads it.
     */
    private int                        releaseNoteType = RELEASE_NOTE_TYPE_DEVICE;
    private FwUpgradePresenter         upgradePresenter;
    /**
     * Built in onCreate only when hasNewFirmware is true and handed to the upgrade presenter;
     * onDestroy detaches and destroys it.
     */
    private CommandSession commandSession;
    /**
     * Both this and deviceOnline must be true for the update area to be visible at all.
     */
    private boolean                    ownDevice;
    private boolean deviceOnline;

    /**
     * The arguments go into a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back, and the Device travels as a Serializable.
     */
    public static FirmwareReleaseNoteFragment newInstance(int type, Device device, String otaVersion) {
        Bundle                     args     = new Bundle();
        FirmwareReleaseNoteFragment fragment = new FirmwareReleaseNoteFragment();
        args.putInt(EXTRA_TYPE, type);
        args.putSerializable(EXTRA_DEVICE, device);
        args.putString(EXTRA_OTA_VERSION, otaVersion);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The field still refers to the session after it is destroyed; only onDestroy calls this.
     */
    private void destroyCommandSession() {
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    /**
     * Builds the profile the command session uses to reach the device: identity and topic from the
     * device, client id, topic and credentials from MqttPreferences, server location and relay
     * flag from the app's private settings. It reads device and calls getContext, so it runs from
     * onCreate after device is set.
     */
    private void createCommandSession() {
        commandSession = new CommandSession(AppApplication.getAppContext());

        DeviceProfile profile = new DeviceProfile();
        if (device != null) {
            profile.setRegistrationId(device.getDeviceId());
            profile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e("Tessa", "Device is NULL.");
        }

        MqttPreferences mqttPreferences = new MqttPreferences();
        profile.setClientId(mqttPreferences.getMqttClientId());
        profile.setAppTopic(mqttPreferences.getAppMqttTopic());
        profile.setUserName(mqttPreferences.getMqttAccessKey());
        profile.setPassword(mqttPreferences.getMqttSecretKey());

        SharedPreferences preferences    = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        // When no server location is stored, the UrlUtils default is used, and it is then turned
        // into the MQTT URL.
        String            mqttServer     = preferences.getString("String_server_location", UrlUtils.getServerLocationDefault());
        String            mqttsServerUrl = UrlUtils.getMqttUrl(mqttServer);

        // With relay mode forced, the session skips local discovery; the flag defaults to false.
        boolean forceRelayMode = preferences.getBoolean("boolean_force_relay_mode", false);
        profile.setSkipLocalDiscovery(forceRelayMode);
        profile.setCommandCapabilities(2);

        profile.setMqttServer(mqttsServerUrl);
        profile.setMqttPort(UrlUtils.getMqttsPortDefault());
        // Local mode and both local addresses come from the device record and the phone's own
        // network address.
        profile.setForceLocal(device.isInLocal());
        profile.setLocalIp(NetworkUtils.getLocalIpAddress(AppApplication.getAppContext()));
        profile.setDeviceLocalIp(device.getLocalIp());

        commandSession.setDeviceProfile(profile);
    }

    /**
     * Asks for the notes of the version on show: the OTA version when it is newer, otherwise the
     * installed one. For example, installed 1.2 and OTA 1.3 ask for 1.3, while an OTA of 1.2 or
     * older asks for 1.2. A parent unit is looked up by its model and a camera by its device id.
     */
    private void requestReleaseNotes() {
        if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
            String fwVersion = "";
            if (hasNewFirmware) {
                fwVersion = otaVersion;
            } else {
                fwVersion = puFwVersion;
            }
            releaseNotePresenter.getPuFirmwareReleaseNotes(CameraUtils.getPuModel(device), fwVersion);
        } else {
            String fwVersion = "";
            if (hasNewFirmware) {
                fwVersion = otaVersion;
            } else {
                fwVersion = cameraFwVersion;
            }
            releaseNotePresenter.getFirmwareReleaseNotes(device.getDeviceId(), fwVersion);
        }
    }

    /**
     * Warns that stopping the upgrade is not free, with a text chosen by the presenter's current
     * upgrade mode; the dialog has only a confirm button and cannot be dismissed otherwise, so the
     * user must acknowledge it.
     */
    private void showCancelUpgradeWarning() {
        String textCancelWarning = upgradePresenter.getFirmwareUpgradeMode() == FwUpgradePresenter.FW_UPGRADE_MODE_PU_FIRMWARE
                ? AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_cancelling_warning)
                : AndroidApplication.getStringResource(R.string.force_firmware_upgrade_cancelling_warning, CameraUtils.getModelNameFromDeviceId(device.getDeviceId()));
        String confirm = AndroidApplication.getStringResource(R.string.ok_label);
        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(null, textCancelWarning,
                                                                                       confirm, null, null);
        fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                // Closing the dialogs first removes both the status dialog and this warning before
                // the presenter stops the upgrade.
                FirmwareReleaseNoteFragment.this.dismissFirmwareUpgradeStatus();
                upgradePresenter.stopFirmwareUpgrade();
            }
        });
        fragment.setCancelable(false);
        // A failure to show, for example when the fragment state is already saved, is ignored and
        // no warning appears.
        try {
            fragment.show(getFragmentManager(), "fw_upgrade_cancel_warning_dialog");
        } catch (Exception e) {

        }
    }

    /**
     * Shows the final success or failure message; without a fragment manager, as when the fragment
     * is detached, nothing is shown.
     */
    private void showUpgradeDoneDialog(String message) {
        if (getFragmentManager() == null) {
            return;
        }
        // Dismiss if the dialog is being shown
        CustomConfirmDialogFragment dialogFragment = (CustomConfirmDialogFragment) getFragmentManager()
                .findFragmentByTag("fw_upgrade_done_dialog");
        // An earlier result dialog is removed first so two results never stack.
        if (dialogFragment != null) {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {

            }
        }

        dialogFragment = CustomConfirmDialogFragment.newInstance(null, message, AndroidApplication.getStringResource(R.string.ok_label),
                                                                 null, null);
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), "fw_upgrade_done_dialog");
        } catch (Exception e) {

        }
    }

    /**
     * Picks the confirm dialog for the type this fragment was opened with.
     */
    private void showUpdateFirmwareDialog() {
        if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
            showNewPuFirmwareDialog();
        } else {
            showNewFirmwareDialog();
        }
    }

    /**
     * Asks before starting a camera upgrade; on confirm the presenter starts it using the OTA
     * version and command session set in onCreate, which exist because the update button only
     * shows when hasNewFirmware is true.
     */
    public void showNewFirmwareDialog() {
        String title = AndroidApplication.getStringResource(R.string.firmware_upgrade_title);
        String message = AndroidApplication.getStringResource(R.string.new_firmware_message, CameraUtils.getModelNameFromDeviceId(device.getDeviceId()));
        String confirm = AndroidApplication.getStringResource(R.string.upgrade_label);
        String cancel = AndroidApplication.getStringResource(R.string.cancel_label);

        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(title, message, confirm, cancel, null);
        fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("Tessa", "On start firmware upgrade cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d("Tessa", "On start firmware upgrade confirm click");
                upgradePresenter.startFirmwareUpgrade();
                TrackUtils.trackUserClick("Camera Settings/Upgrade FW");
            }
        });
        fragment.setCancelable(false);
        if (fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            try {
                fragment.show(getFragmentManager(), "new_firmware_dialog");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parent unit counterpart: the model name comes from the brand rather than a device id, the
     * confirm label reads download, and confirming starts the parent unit upgrade, whose download
     * end arrives through onDownloadPuFirmwareDone.
     */
    public void showNewPuFirmwareDialog() {
        String title = AndroidApplication.getStringResource(R.string.pu_firmware_upgrade_title);
        String message = AndroidApplication.getStringResource(R.string.new_firmware_message, CameraUtils.getCameraModelNameByBrand());
        String confirm = AndroidApplication.getStringResource(R.string.download_label);
        String cancel = AndroidApplication.getStringResource(R.string.cancel_label);

        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(title, message, confirm, cancel, null);
        fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                Log.d("Tessa", "On start PU firmware upgrade cancel click");
            }

            @Override
            public void onConfirmClick() {
                Log.d("Tessa", "On start PU firmware upgrade confirm click");
                upgradePresenter.startPuFirmwareUpgrade();
                TrackUtils.trackUserClick("Camera Settings/Upgrade PU FW");
            }
        });
        fragment.setCancelable(false);
        if (fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            try {
                fragment.show(getFragmentManager(), "new_pu_firmware_dialog");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Tells the user the parent unit firmware is downloaded; only the detail-steps callback acts,
     * opening the tips dialog, while cancel and confirm just close it.
     */
    private void showPuDownloadDoneDialog() {
        PuFwDownloadDoneDialogFragment fragment = PuFwDownloadDoneDialogFragment.newInstance(null,
                                                                                             AndroidApplication.getStringResource(R.string.later_label),
                                                                                             null);
        fragment.setConfirmDialogListener(new PuFwDownloadDoneDialogFragment.PuFwDownloadDoneDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onShowDetailSteps() {
                showPuUpgradeTipsDialog();
            }
        });
        fragment.setCancelable(false);
        try {
            fragment.show(getFragmentManager(), "pu_fw_download_done_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats four tips through the numbered step templates and joins them with newlines, so the
     * dialog shows steps one to four in order as a single text.
     */
    private void showPuUpgradeTipsDialog() {
        String dialogTitle = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_dialog_title);
        String step1       = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_1);
        String step2       = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_2);
        String step3       = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_3);
        String step4       = AndroidApplication.getStringResource(R.string.pu_fw_upgrade_tips_4);

        String tipText = AndroidApplication.getStringResource(R.string.setup_step_1, step1) + "\n" + AndroidApplication.getStringResource(R.string.setup_step_2,
                                                                                                    step2) + "\n" + AndroidApplication.getStringResource(R.string.setup_step_3,
                                                                                                                                      step3) + "\n" + AndroidApplication.getStringResource(R.string.setup_step_4,
                                                                                                                                                                        step4);

        DialogFragment setUpDialog;
        setUpDialog = PuFwUpgradeTipsDialogFragment.newInstance(dialogTitle, tipText);
        setUpDialog.setCancelable(false);
        try {
            setUpDialog.show(getFragmentManager(), "pu_fw_upgrade_tips_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one progress dialog for the whole upgrade: the first status creates it under its tag
     * and later statuses only replace its message, so "downloading" then "installing" update the
     * same dialog. Its cancel button opens the cancel warning rather than stopping at once.
     */
    private void showUpgradeStatusDialog(String message) {
        if (getFragmentManager() == null) {
            return;
        }
        LoadingCancelDialog dialogFragment = (LoadingCancelDialog) getFragmentManager()
                .findFragmentByTag("fw_upgrade_status_dialog");
        if (dialogFragment == null) {
            DialogFragment newDialog = LoadingCancelDialog.newInstance(message, new LoadingCancelDialog.LoadingDialogListener() {
                @Override
                public void onCancelClick() {
                    Log.d("Tessa", "On user click cancel FW upgrading");
                    showCancelUpgradeWarning();
                }
            });
            try {
                newDialog.show(getFragmentManager(), "fw_upgrade_status_dialog");
            } catch (Exception e) {

            }
        } else {
            dialogFragment.updateContent(message);
        }
    }

    /**
     * Closes the cancel warning and the progress dialog if either is present;
     * dismissAllowingStateLoss lets this work even after the fragment state has been saved.
     */
    @Override
    public void dismissFirmwareUpgradeStatus() {
        if (getFragmentManager() == null) {
            Log.d("Tessa", "Dismiss fw upgrade status dialog, fragment manager null");
            return;
        }
        Log.d("Tessa", "Dismiss fw upgrade status dialog");
        CustomConfirmDialogFragment cancelDialogFragment = (CustomConfirmDialogFragment) getFragmentManager()
                .findFragmentByTag("fw_upgrade_cancel_warning_dialog");
        if (cancelDialogFragment != null) {
            try {
                cancelDialogFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoadingCancelDialog dialogFragment = (LoadingCancelDialog) getFragmentManager()
                .findFragmentByTag("fw_upgrade_status_dialog");
        if (dialogFragment != null) {
            try {
                dialogFragment.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the title, button and up-to-date labels from the current fields, choosing the version
     * the same way as requestReleaseNotes. It touches bound views, so it runs from onViewCreated
     * or later.
     */
    private void updateView() {
        mRefreshLayout.setOnRefreshListener(onRefreshListener);

        String fwVersion  = "";
        String deviceName = "";
        if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
            if (hasNewFirmware) {
                fwVersion = otaVersion;
            } else {
                fwVersion = puFwVersion;
            }
            deviceName = AndroidApplication.getStringResource(R.string.parent_unit_label);
        } else {
            if (hasNewFirmware) {
                fwVersion = otaVersion;
            } else {
                fwVersion = cameraFwVersion;
            }
            deviceName = CameraUtils.getModelNameFromDeviceId(device.getDeviceId());
        }

        // Lowercased so the word sits inside the title sentence, as in the OTA or current
        // template.
        String firmwareName = AndroidApplication.getStringResource(R.string.firmware).toLowerCase();
        String title = hasNewFirmware
                       ? AndroidApplication.getStringResource(R.string.ota_fw_release_notes_title, firmwareName, fwVersion)
                       : AndroidApplication.getStringResource(R.string.current_fw_release_notes_title, firmwareName, fwVersion);
        mReleaseNoteTitle.setText(title);

        String updateText = AndroidApplication.getStringResource(R.string.update_device, deviceName.toLowerCase());
        mUpdateFwButton.setText(updateText);

        String upToDateText = AndroidApplication.getStringResource(R.string.device_up_to_date, deviceName.toLowerCase());
        mFwUpToDateText.setText(upToDateText);

        updateButtonVisibility();
    }

    /**
     * Two separate choices: the button or the up-to-date text by hasNewFirmware, then the whole
     * area by ownership and online state. A shared device with new firmware gets its button set
     * visible, but the enclosing area is gone, so nothing shows.
     */
    private void updateButtonVisibility() {
        if (hasNewFirmware) {
            mUpdateFwButton.setVisibility(View.VISIBLE);
            mFwUpToDateText.setVisibility(View.GONE);
        } else {
            mUpdateFwButton.setVisibility(View.GONE);
            mFwUpToDateText.setVisibility(View.VISIBLE);
        }

        if (ownDevice && deviceOnline) {
            mUpdateFwView.setVisibility(View.VISIBLE);
        } else {
            mUpdateFwView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckFirmwareUpgradeDone(boolean hasNewFw, String newVersion) {

    }

    @Override
    public void onCheckPuFirmwareUpgradeDone(boolean hasNewFw, String newVersion) {

    }

    /**
     * Order matters here: the device is read before the versions derived from it, hasNewFirmware
     * is set before deciding on the session, and the presenters exist before the view starts them.
     * For example, a parent unit whose installed version is older than the OTA version gets
     * setPuOtaVersion and a new command session.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        releaseNoteType = getArguments().getInt(EXTRA_TYPE);
        device = (Device) getArguments().getSerializable(EXTRA_DEVICE);
        cameraFwVersion = CameraUtils.getCameraFwVersion(device);
        puFwVersion = CameraUtils.getPuFwVersion(device);
        ownDevice = !CameraUtils.isShareDevice(device);
        deviceOnline = CameraUtils.isStatusOnline(device);

        otaVersion = getArguments().getString(EXTRA_OTA_VERSION);

        releaseNotePresenter = new FirmwareReleaseNotePresenter();

        if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
            hasNewFirmware = CameraUtils.isFwVerGreaterThan(otaVersion, puFwVersion);
        } else {
            hasNewFirmware = CameraUtils.isFwVerGreaterThan(otaVersion, cameraFwVersion);
        }

        upgradePresenter = new FwUpgradePresenter(device);

        // The command session is built only when there is something to upgrade. onDestroy destroys
        // it whenever it was built.
        if (hasNewFirmware) {
            if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
                upgradePresenter.setPuOtaVersion(otaVersion);
            } else {
                upgradePresenter.setOtaVersion(otaVersion);
            }

            createCommandSession();
            upgradePresenter.setCommandSession(commandSession);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_release_note, container, false);
    }

    /**
     * The presenter lets go of the session before it is destroyed; nothing needs doing when no
     * session was built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commandSession != null) {
            upgradePresenter.setCommandSession(null);
            destroyCommandSession();
        }
    }

    /**
     * Stops the presenters started in onViewCreated; they are created only in onCreate, so a
     * re-created view starts the same instances again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseNotePresenter.stop();
        upgradePresenter.stop();
    }

    @Override
    public void onDownloadPuFirmwareDone() {
        Log.d("Tessa", "On Download PU firmware done");
        showPuDownloadDoneDialog();
    }

    /**
     * Shows the error text in the result dialog and asks for the device info to be reloaded.
     */
    @Override
    public void onFirmwareUpgradeFailed(String errorMessage) {
        showUpgradeDoneDialog(errorMessage);
        releaseNotePresenter.notifyReloadDeviceInfo();
    }

    /**
     * Besides the message, the returned device replaces the local copy; if it reports the OTA
     * version, hasNewFirmware turns false and the up-to-date text replaces the button.
     */
    @Override
    public void onFirmwareUpgradeSuccess(Device device) {
        String message = AndroidApplication.getStringResource(R.string.firmware_upgrade_successfully);
        showUpgradeDoneDialog(message);
        updateDevice(device);
        releaseNotePresenter.notifyReloadDeviceInfo();
    }

    @OnClick(R.id.btn_update_fw)
    public void onUpdateFwClick() {
        showUpdateFirmwareDialog();
    }

    /**
     * Both presenters are started before the first request so they have a view to answer, and the
     * labels are filled before notes arrive.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        releaseNotePresenter.start(this);
        upgradePresenter.start(this);
        updateView();
        requestReleaseNotes();
    }

    /**
     * The refresh layout is cleared on unbind, so a callback after the view is gone is ignored.
     */
    @Override
    public void showLoading(boolean show) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(show);
        }
    }

    /**
     * Gives each line its own bullet by tracking where each line starts in the full text. For
     * "A\nBB" the spans cover 0 to 1 and 2 to 4, since the offset grows by the line length plus
     * one for the newline. A null text leaves the view as it was.
     */
    @Override
    public void showReleaseNotes(String releaseNotes) {
        if (releaseNotes != null) {
            SpannableString spannable = new SpannableString(releaseNotes);
            String[]        strings   = TextUtils.split(releaseNotes, "\n");
            int             offset    = 0;
            // Each line gets its own bullet
            for (String s : strings) {
                // An empty line gives a zero-length span, which SpannableString rejects for
                // exclusive spans; the catch keeps the loop going and the offset still advances.
                try {
                    // The constructor with a bullet radius exists only from API 28; older versions
                    // get the default bullet with the same gap and color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        spannable.setSpan(new BulletSpan(20,
                                                         AndroidApplication.getIntColor(getActivity(), R.color.fw_release_note_text_color),
                                                         5), offset, offset + s.length(),
                                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        spannable.setSpan(new BulletSpan(20,
                                                         AndroidApplication.getIntColor(getActivity(), R.color.fw_release_note_text_color)),
                                          offset, offset + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                offset += s.length() + 1;
            }
            mReleaseNoteText.setText(spannable);
        }
    }

    @Override
    public void showStartFirmwareUpgrade() {
    }

    /**
     * Every status message goes to the single progress dialog.
     */
    @Override
    public void showUpdateFirmwareStatus(String statusMessage) {
        showUpgradeStatusDialog(statusMessage);
    }

    /**
     * Replaces the device and works out the versions and hasNewFirmware again against the same
     * otaVersion, then redraws the labels; a null device changes nothing. The presenters and
     * command session are left as they are, and bound views are needed.
     */
    public void updateDevice(Device device) {
        if (device == null) {
            return;
        }

        this.device = device;
        cameraFwVersion = CameraUtils.getCameraFwVersion(this.device);
        puFwVersion = CameraUtils.getPuFwVersion(this.device);

        if (releaseNoteType == RELEASE_NOTE_TYPE_PARENT_UNIT) {
            hasNewFirmware = CameraUtils.isFwVerGreaterThan(otaVersion, puFwVersion);
        } else {
            hasNewFirmware = CameraUtils.isFwVerGreaterThan(otaVersion, cameraFwVersion);
        }

        updateView();
    }

    @Override
    public void updateFirmwareUpgradeView(boolean hasNewFw, String newVersion) {

    }

    @Override
    public void updateFirmwareUpgradingProgress(int percentage) {

    }

    @Override
    public void updatePuFirmwareUpgradeView(boolean hasNewFw, String newVersion) {
    }
}
