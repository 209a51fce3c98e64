/*
 * Drives the step of repeater setup where the user picks one parent unit's baby units to connect
 * to a repeater. RepeaterDeviceSelectionPresenter loads the device list, configures units and
 * navigates, and reports back through this view's callbacks. RepeaterOtaPresenter checks for and
 * downloads repeater firmware. A Continue click either goes home or passes the chosen entry to
 * prepareRepeaterSetup. The parent-unit-mode check then sets puModeSupported, the optional
 * firmware check runs, and every firmware outcome ends in proceedToPairingOrInstruction. The
 * adapter is created in onCreate and lives as long as the fragment, while the presenters are
 * started and stopped with the view.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.CustomLoadingDialogFragment;
import com.galtaza.demo2.fragments.fwupgrade.LocalFirmware;
import com.galtaza.demo2.fragments.fwupgrade.OtaFirmware;
import com.galtaza.demo2.fragments.fwupgrade.RepeaterOtaPresenter;
import com.galtaza.demo2.fragments.fwupgrade.RepeaterOtaView;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.utils.DeviceCap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepeaterDeviceSelectionFragment extends ButterKnifeFragment implements RepeaterDeviceSelectionView, RepeaterOtaView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key for the device type. onCreate reads it, and the value feeds the setup model
     * name in titles and the call to prepareRepeaterSetup.
     */
    public static final String EXTRA_DEVICE_TYPE = "RepeaterDeviceSelectionFragment_extra_int_device_type";

    @BindView(R.id.list_own_devices)
    RecyclerView mDevicesRecyclerView;

    @BindView(R.id.swiperefreshlayout_pu_devices)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.text_title)
    TextView mTextTitle;

    @BindView(R.id.btn_continue)
    Button mContinueButton;

    /**
     * Created once in onCreate, so it outlives each view; its data observer stays registered from
     * onCreate until onDestroy.
     */
    private RepeaterDeviceSelectionAdapter deviceAdapter;
    private RepeaterDeviceSelectionPresenter presenter;
    private RepeaterOtaPresenter repeaterOtaPresenter;

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int deviceType;
    private SetupCameraPreferences cameraPreferences;
    private Handler handler;
    /**
     * The fragment's own copy of the last non-empty list given to updatePuList, or null before one
     * arrives. isPuPairedToRepeater, hasOnlyOneBabyUnit and prepareRepeaterSetup all read it.
     */
    private List puDataList = null;
    /**
     * Reset to false on each Continue click and set by the parent-unit-mode callbacks.
     * proceedToPairingOrInstruction reads it to choose between pairing and the instruction screen.
     */
    private boolean puModeSupported = false;

    /**
     * Puts the device type into the arguments bundle, which the framework restores along with the
     * fragment, instead of passing it through a constructor.
     */
    public static RepeaterDeviceSelectionFragment newInstance(int deviceType) {
        RepeaterDeviceSelectionFragment fragment = new RepeaterDeviceSelectionFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Handles taps on baby unit rows, but only acts when the tapped unit already carries repeater
     * data. Taps on units without repeater data do nothing here.
     */
    private RepeaterDeviceSelectionAdapter.OnBabyUnitItemClickListener babyUnitItemClickListener = new RepeaterDeviceSelectionAdapter.OnBabyUnitItemClickListener() {
        @Override
        public void onBabyUnitItemClick(BuDataEntry babyUnit) {
            if (babyUnit != null && babyUnit.getRepeaterData() != null) {
                showBabyUnitAlreadyConnectedToRepeaterDialog(babyUnit);
            }
        }
    };

    /**
     * Records the last parent unit passed to prepareRepeaterSetup.
     */
    private PuDataEntry selectedPuData = null;

    /**
     * Every kind of adapter change (full change, range change, insert, move, remove) recomputes
     * the Continue label, so the button text follows the list however the adapter updates it.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateContinueButtonText();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateContinueButtonText();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateContinueButtonText();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateContinueButtonText();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateContinueButtonText();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_device_selection, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, deviceType keeps its default of 0.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        // The presenters, preferences, handler and adapter are built once per fragment instance,
        // before any view exists, so they survive a view being torn down and rebuilt.
        presenter = new RepeaterDeviceSelectionPresenter();
        repeaterOtaPresenter = new RepeaterOtaPresenter();
        cameraPreferences = new SetupCameraPreferences();
        handler = new Handler();
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both presenters are started before loadDevicesInfo, so results delivered back through
        // the view callbacks find a started view.
        presenter.start(this);
        repeaterOtaPresenter.start(this);

        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterDeviceSelectionFragment.class);
        // The adapter is attached before loading starts, so the list that arrives through
        // updatePuList has somewhere to go.
        setupDeviceList();
        presenter.loadDevicesInfo();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initAdapter; the adapter lives until here, not just until
        // the view goes away.
        deviceAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view, so its click listener and its link to the RecyclerView
        // are cleared first. This keeps it from holding on to the destroyed view.
        deviceAdapter.setBabyUnitClickListener(null);

        if (mDevicesRecyclerView != null) {
            mDevicesRecyclerView.setAdapter(null);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        super.onDestroyView();
        // The presenters are stopped after the view is torn down, and any configuring dialog is
        // dismissed so none is left on screen for a view that no longer exists.
        presenter.stop();
        repeaterOtaPresenter.stop();
        dismissConfigureBuLoading();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through the presenter; the results come back through
        // updatePuList and showRefreshing.
        presenter.loadDevicesInfo();
    }

    @Override
    public void showRefreshing(boolean isShowing) {
        // Guarded so that a call arriving with no bound layout does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isShowing);
        }
    }

    @Override
    public void setContinueButtonEnabled(boolean enabled) {
        if (mContinueButton != null) {
            mContinueButton.setEnabled(enabled);
        }
    }

    @Override
    public void setDeviceSelectionViewEnabled(boolean enabled) {
        // Row selection and pull-to-refresh are turned on or off together.
        if (deviceAdapter != null) {
            deviceAdapter.setSelectedEnabled(enabled);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void updatePuList(List<PuDataEntry> puList) {
        // The old copy is cleared first and replaced only when the new list is non-empty. An empty
        // or null list therefore leaves puDataList empty, if it existed, or still null. The
        // adapter is given the list exactly as passed.
        if (this.puDataList != null) {
            this.puDataList.clear();
        }

        if (puList != null && !puList.isEmpty()) {
            // A separate copy, so clearing it on the next update does not touch the list the
            // adapter holds.
            this.puDataList = new ArrayList(puList);
        }

        deviceAdapter.setItems(puList);

        // When there is exactly one parent unit with exactly one baby unit, the choice is made
        // automatically. If that baby unit already has repeater data, the already-connected dialog
        // is shown. Otherwise the parent unit is preselected, so Continue, labelled proceed in
        // that case, works at once.
        if (this.puDataList != null && this.puDataList.size() == 1) {
            PuDataEntry puEntry = (PuDataEntry) this.puDataList.get(0);

            if (puEntry != null && puEntry.getBuCount() == 1) {
                BuDataEntry buEntry = (BuDataEntry) puEntry.getBuList().get(0);

                if (buEntry.getRepeaterData() != null) {
                    showBabyUnitAlreadyConnectedToRepeaterDialog(buEntry);
                } else {
                    deviceAdapter.setSelectedItems(this.puDataList, true);
                }
            }
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Cleared so that a mode result from an earlier attempt cannot steer navigation for this
        // one.
        puModeSupported = false;
        List<PuDataEntry> allItems = deviceAdapter.getItems();

        // The checks run in this order. If every baby unit is already on a repeater, the app goes
        // home. With no selection, a selection-required dialog appears, and with more than one
        // parent unit selected, a warning appears. With exactly one parent unit selected, the user
        // must confirm first if that unit already has a repeater paired; otherwise setup starts
        // straight away. For example, selecting baby units under two parent units shows only the
        // warning.
        if (presenter.areAllBuPairedToRepeater(allItems)) {
            presenter.directToHome();
        } else {
            List<PuDataEntry> selectedItems = deviceAdapter.getSelectedItems();

            if (selectedItems == null || selectedItems.isEmpty()) {
                showBuSelectionRequiredDialog();
            } else if (selectedItems.size() > 1) {
                showMultiplePuSelectedDialog();
            } else {
                PuDataEntry selectedPuEntry = selectedItems.get(0);
                boolean isPuPairedToRepeater = isPuPairedToRepeater(selectedPuEntry);

                if (isPuPairedToRepeater) {
                    showBuSelectionConfirmDialog(selectedPuEntry);
                } else {
                    proceedRepeaterSetup(selectedPuEntry);
                }
            }
        }
    }

    @Override
    public void onCheckingPuModeSuccess() {
        // Both outcomes move on to the firmware check; the flag only changes where
        // proceedToPairingOrInstruction leads afterwards.
        puModeSupported = true;
        checkRepeaterOtaIfSupported();
    }

    @Override
    public void onCheckingPuModeFailed() {
        puModeSupported = false;
        checkRepeaterOtaIfSupported();
    }

    @Override
    public void showBabyUnitAlreadyConnectedToRepeaterDialog(BuDataEntry selectedBabyUnit) {
        String camModelName = AndroidApplication.getStringResource(R.string.baby_unit_label);
        String title = AndroidApplication.getStringResource(R.string.setup_device_label, AndroidApplication.getStringResource(R.string.repeater_model_name));
        String message = AndroidApplication.getStringResource(R.string.baby_monitor_already_connected_to_range_extender, camModelName, selectedBabyUnit.getName());
        String additionalMessage = AndroidApplication.getStringResource(R.string.setup_range_extender_again_instruction);
        // The already-connected message and the instruction to set up the range extender again are
        // joined on separate lines.
        String content = message + "\n" + additionalMessage;
        String okButtonText = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, content, okButtonText, null, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // OK leads home only when the presenter reports a single baby unit. Otherwise the
                // dialog just closes and the user stays on the list.
                if (presenter.hasOnlyOneBabyUnit(puDataList)) {
                    Log.d("Orla", "Baby Unit already connected to repeater, on submit button click: user has only 1 BU");
                    presenter.directToHome();
                }
            }

            @Override
            public void onCancelClick() {
                // Do nothing
            }
        });
        confirmDialogFragment.setCancelable(false);

        // Any exception from show is swallowed, so in that case the dialog is simply not shown.
        try {
            confirmDialogFragment.show(getFragmentManager(), "setup_repeater_again_dialog");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showConnectToRepeaterFailedDialog(String camId) {
        // Any earlier copy with the same tag is dismissed first, so at most one of these dialogs
        // is on screen.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "connect_to_repeater_failed_dialog");
        String repeaterModelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        String camModelName = AndroidApplication.getStringResource(R.string.baby_unit_label);
        String title = null;
        String message = AndroidApplication.getStringResource(R.string.connect_to_repeater_failed_msg, camModelName, camId, repeaterModelName)
                + " " + AndroidApplication.getStringResource(R.string.please_move_baby_unit_closer_to_range_extender_msg, camModelName, repeaterModelName);
        String retryButtonText = AndroidApplication.getStringResource(R.string.retry_label);
        String skipButtonText = AndroidApplication.getStringResource(R.string.skip_this_device_label, camModelName);

        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, retryButtonText, skipButtonText, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                // Retry asks the presenter to resend the configuration to the baby unit.
                presenter.resendConfigureToBu();
            }

            @Override
            public void onCancelClick() {
                // Skip, the second button, restarts the configure process through the presenter
                // instead of retrying.
                presenter.startConfigureProcess();
            }
        });
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "connect_to_repeater_failed_dialog");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void showAtLeastOneBabyUnitOnlineDialog() {
        // The earlier copy is dismissed first; the only way out is OK, which goes home.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "at_least_one_baby_unit_online_dialog");
        String repeaterModelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        String camModelName = AndroidApplication.getStringResource(R.string.baby_unit_label);

        String title = null;
        String message = AndroidApplication.getStringResource(R.string.no_baby_unit_for_repeater_setup, camModelName, repeaterModelName)
                + " " + AndroidApplication.getStringResource(R.string.make_sure_at_least_1_baby_unit, camModelName);
        String confirmText = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, confirmText, null, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.directToHome();
            }

            @Override
            public void onCancelClick() {

            }
        });
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "at_least_one_baby_unit_online_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPairedWithParentUnitDialog() {
        // Same pattern as the previous dialog: it cannot be cancelled, and OK goes home.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "paired_with_parent_unit_dialog");
        String repeaterModelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        String camModelName = AndroidApplication.getStringResource(R.string.baby_unit_label);
        String puModelName = AndroidApplication.getStringResource(R.string.parent_unit_label);

        String title = null;
        String message = AndroidApplication.getStringResource(R.string.current_baby_unit_not_paired_to_parent_unit, camModelName, puModelName)
                + " " + AndroidApplication.getStringResource(R.string.please_pair_a_parent_unit_try_again, puModelName);
        String confirmText = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, confirmText, null, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.directToHome();
            }

            @Override
            public void onCancelClick() {
            }
        });
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "paired_with_parent_unit_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showConfigureBuLoading(boolean isShow) {
        // The existing loading dialog is always dismissed first, so repeated calls never stack
        // dialogs, and a call with false only dismisses.
        dismissConfigureBuLoading();

        if (isShow) {
            try {
                // The title uses the setup model name for deviceType.
                String title = AndroidApplication.getStringResource(R.string.repeater_configuring_msg, SetupUtils.getSetupModelName(deviceType));
                DialogFragment loadingDialog = CustomLoadingDialogFragment.newInstance(title);
                loadingDialog.setCancelable(false);
                loadingDialog.show(getFragmentManager(), "configure_bu_loading_dialog");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void configureBuSuccess() {
        // Success and failure both end in the same result dialog, whose OK leads home.
        showConfigureRepeaterResultDialog(true);
    }

    @Override
    public void configureBuFailed() {
        showConfigureRepeaterResultDialog(false);
    }

    @Override
    public void onNewOtaFirmware(List<OtaFirmware> otaFirmwareList) {
        // New firmware starts a download. Both download done and download failed continue setup,
        // so a firmware problem never blocks pairing.
        repeaterOtaPresenter.startDownloadingFirmware(otaFirmwareList);
    }

    @Override
    public void onNoNewOtaFirmware() {
        proceedToPairingOrInstruction();
    }

    @Override
    public void onFirmwareDownloadingDone(List<LocalFirmware> localFirmwareList) {
        proceedToPairingOrInstruction();
    }

    @Override
    public void onFirmwareDownloadingFailed() {
        proceedToPairingOrInstruction();
    }

    private void checkRepeaterOtaIfSupported() {
        // Without repeater firmware support on this device, the firmware step is skipped and the
        // flow goes straight to the next screen.
        if (DeviceCap.supportRepeaterOta()) {
            repeaterOtaPresenter.checkRepeaterOta();
        } else {
            Log.d("Orla", "Skip checking repeater OTA");
            proceedToPairingOrInstruction();
        }
    }

    private void dismissConfigureBuLoading() {
        // Works by tag, so it can be called when no loading dialog is showing.
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "configure_bu_loading_dialog");
    }

    /**
     * Looks the selected entry up by MAC address, ignoring case, in the fragment's own list rather
     * than reading the flag on the selected object. The first match decides. A null argument, a
     * null MAC, an empty list or no match all give false.
     */
    private boolean isPuPairedToRepeater(PuDataEntry selectedPuEntry) {
        if (selectedPuEntry == null || selectedPuEntry.getMac() == null || puDataList == null || puDataList.isEmpty()) {
            return false;
        }

        for (Iterator iterator = puDataList.iterator(); iterator.hasNext(); ) {
            PuDataEntry puEntry = (PuDataEntry) iterator.next();

            if (puEntry != null && selectedPuEntry.getMac().equalsIgnoreCase(puEntry.getMac())) {
                return puEntry.hasRepeaterPaired();
            }
        }

        return false;
    }

    /**
     * Label rules: an empty list, or every baby unit already on a repeater, gives OK. A single
     * parent unit with a single baby unit gives proceed if that baby unit is free, or OK if it is
     * already connected. Everything else gives continue. For example, two parent units, each with
     * an unpaired baby unit, show continue. Before the button is bound, nothing happens.
     */
    private void updateContinueButtonText() {
        if (mContinueButton != null) {
            List<PuDataEntry> allItems = deviceAdapter.getItems();

            if (allItems == null || allItems.isEmpty()) {
                mContinueButton.setText(AndroidApplication.getStringResource(R.string.ok_label));
            } else {
                if (presenter.areAllBuPairedToRepeater(allItems)) {
                    mContinueButton.setText(AndroidApplication.getStringResource(R.string.ok_label));
                } else {
                    int allItemCount = allItems.size();

                    if (allItemCount == 1) {
                        PuDataEntry puEntry = allItems.get(0);

                        if (puEntry != null && puEntry.getBuCount() == 1) {
                            BuDataEntry buEntry = (BuDataEntry) puEntry.getBuList().get(0);
                            boolean shouldContinue = buEntry.getRepeaterData() == null;

                            String buttonText = shouldContinue ? AndroidApplication.getStringResource(R.string.proceed_label) :
                                    AndroidApplication.getStringResource(R.string.ok_label);
                            mContinueButton.setText(buttonText);
                        } else {
                            mContinueButton.setText(AndroidApplication.getStringResource(R.string.continue_label));
                        }
                    } else {
                        mContinueButton.setText(AndroidApplication.getStringResource(R.string.continue_label));
                    }
                }
            }
        }
    }

    private void proceedToPairingOrInstruction() {
        // Chooses pairing when parent-unit mode was reported as supported, and the instruction
        // screen otherwise.
        if (puModeSupported) {
            presenter.gotoPairingRepeater();
        } else {
            presenter.gotoPuModeInstructionScreen();
        }
    }

    private void proceedRepeaterSetup(final PuDataEntry siteSurveyPuData) {
        // Subtype 32 is written to the setup preferences even when the entry turns out to be null,
        // in which case nothing else happens.
        cameraPreferences.putDeviceSubType(32);

        if (siteSurveyPuData != null) {
            Log.d("Orla", "Proceed repeater setup, puData? " + siteSurveyPuData.getSsid() + ", mac: " + siteSurveyPuData.getMac());
            selectedPuData = siteSurveyPuData;
            // Passes the whole parent unit list as well as the chosen entry, so the presenter sees
            // both.
            presenter.prepareRepeaterSetup(deviceType, puDataList, siteSurveyPuData);
        } else {
            Log.d("Orla", "Proceed repeater setup, puData null");
        }
    }

    private void initAdapter() {
        // Built with the application context, not the activity, because the adapter lives longer
        // than any one view.
        deviceAdapter = new RepeaterDeviceSelectionAdapter(AppApplication.getAppContext());
        deviceAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    private void showBuSelectionConfirmDialog(final PuDataEntry siteSurveyPuData) {
        // With no baby units under the parent unit, the method returns without any dialog, and
        // setup does not start.
        List<BuDataEntry> buList = siteSurveyPuData.getBuList();

        if (buList == null || buList.isEmpty()) {
            return;
        }

        List buNameList = new ArrayList();

        for (BuDataEntry buDataEntry : buList) {
            buNameList.add(buDataEntry.getName());
        }

        // Names are joined with a bare comma; for example, units named Nursery and Den give
        // "Nursery,Den". The plural string is chosen by the baby unit count, 2 in that case.
        String buNames = TextUtils.join(",", buNameList);
        String repeaterModelName = SetupUtils.getSetupModelName(deviceType);

        String title = null;
        String message = AndroidApplication.getStringResource(R.string.connect_baby_units_to_range_extender_confirm,
                AppApplication.getAppContext().getResources().getQuantityString(R.plurals.baby_unit_quantity, buList.size()), buNames, repeaterModelName);
        String yesText = AndroidApplication.getStringResource(R.string.yes_label);
        String noText = AndroidApplication.getStringResource(R.string.no_label);
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title,
                message, yesText, noText, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d("Orla", "On PU camera selection yes, id: " + siteSurveyPuData.getMac() + ", name: " + siteSurveyPuData.getName());
                // Yes starts setup for this parent unit; No only logs, leaving the user on the
                // list.
                proceedRepeaterSetup(siteSurveyPuData);
            }

            @Override
            public void onCancelClick() {
                Log.d("Orla", "On PU camera selection no");
            }
        });
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "dialog_bu_selection_confirm");
        } catch (Exception ignored) {
        }
    }

    private void showConfigureRepeaterResultDialog(boolean result) {
        String title = null;
        // Failure text is built from three strings, with ". " between the first two.
        String message = result ? AndroidApplication.getStringResource(R.string.setup_success) :
                (AndroidApplication.getStringResource(R.string.setup_failed) + ". " + AndroidApplication.getStringResource(R.string.please_try_again));
        String okText = AndroidApplication.getStringResource(R.string.ok_label);

        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, okText, null, null);
        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                Log.d("Orla", "Configure repeater result dialog confirm clicked");
                presenter.directToHome();
            }

            @Override
            public void onCancelClick() {
                Log.d("Orla", "Configure repeater result dialog cancel click");
            }
        });
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "dialog_configure_repeater_result");
        } catch (Exception ignored) {
        }
    }

    private void showMultiplePuSelectedDialog() {
        String title = null;
        String message = AndroidApplication.getStringResource(R.string.warning_select_cameras_from_multiple_parent_units, AndroidApplication.getStringResource(R.string.baby_unit_plural_label), AndroidApplication.getStringResource(R.string.parent_unit_label));
        String okText = AndroidApplication.getStringResource(R.string.ok_label);

        // No listener is set, so OK only closes the dialog and the selection stays as it was.
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, okText, null, null);
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "dialog_multiple_pu_selected");
        } catch (Exception ignored) {
        }
    }

    private void showBuSelectionRequiredDialog() {
        String repeaterModelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
        String title = AndroidApplication.getStringResource(R.string.setup_device_label, repeaterModelName);
        // The title is reused as an argument of the message.
        String message = AndroidApplication.getStringResource(R.string.select_at_least_one_baby_unit_message, AndroidApplication.getStringResource(R.string.baby_unit_label), title);
        String okText = AndroidApplication.getStringResource(R.string.ok_label);

        // Like the multiple-selection warning, this has no listener and only closes.
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(title, message, okText, null, null);
        confirmDialogFragment.setCancelable(false);

        try {
            confirmDialogFragment.show(getFragmentManager(), "bu_selection_required_dialog");
        } catch (Exception ignored) {
        }
    }

    private void setupDeviceList() {
        // The heading names the plural baby unit label and the setup model name for deviceType.
        String repeaterTypeName = SetupUtils.getSetupModelName(deviceType);
        String title = AndroidApplication.getStringResource(R.string.range_extender_select_baby_units_connect,
                AndroidApplication.getStringResource(R.string.baby_unit_plural_label), repeaterTypeName);
        mTextTitle.setText(title);

        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getActivity());
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDevicesRecyclerView.setLayoutManager(linerLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        mDevicesRecyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter and the row click listener are attached to the new view each time a view is
        // created, undoing what onDestroyView cleared.
        mDevicesRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setBabyUnitClickListener(babyUnitItemClickListener);
        // Set once directly, since the data observer only fires on later adapter changes.
        updateContinueButtonText();
    }
}
