/*
 * Shows PU mode instruction pages and, when continue is pressed, has the presenter check the
 * device for direct mode before setup moves on. The selected PU entry and the device type come in
 * through the arguments bundle, and the PU entry is handed to the presenter when it is built. The
 * presenter reports back through this view. A confirmed mode arrives as onPuModeCheckingSuccess,
 * which passes the type and entry back to the presenter to choose the next step. A failed check
 * shows a warning that cannot be cancelled. Presenter start and stop follow the view lifecycle,
 * and destroy follows the fragment's.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.views.adapters.PuModeInstructionAdapter;

import me.relex.circleindicator.CircleIndicator;

public class PuModeInstructionFragment extends ButterKnifeFragment implements PuModeInstructionView {

    public static final String EXTRA_DEVICE_TYPE = "PuModeInstructionFragment_extra_int_device_type";
    /**
     * Key for the serialized PU entry; the presenter constructor reads that entry's device list,
     * so the entry must be supplied.
     */
    public static final String EXTRA_PU_DEVICE = "PuModeInstructionFragment_extra_pu_device";

    private PuModeInstructionPresenter presenter;
    private PuModeInstructionAdapter adapter;
    private int deviceType;
    private SetupCameraPreferences setupPreferences;
    private int deviceSubType;
    private PuDataEntry puDevice;
    private boolean puModeChecked;

    private void setupPager() {

        String continueText = AndroidApplication.getStringResource(R.string.parent_unit_in_direct_mode_label,
                AndroidApplication.getStringResource(R.string.parent_unit_label),
                AndroidApplication.getStringResource(R.string.direct_mode_label));
        mContinueBtn.setText(continueText);

        adapter = new PuModeInstructionAdapter(AppApplication.getAppContext());
        mPager.setAdapter(adapter);
        mCircleIndicator.setViewPager(mPager);
    }

    public static PuModeInstructionFragment newInstance(int deviceType, PuDataEntry puDevice) {

        PuModeInstructionFragment fragment = new PuModeInstructionFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_DEVICE_TYPE, deviceType);
        arguments.putSerializable(EXTRA_PU_DEVICE, puDevice);
        fragment.setArguments(arguments);

        return fragment;
    }

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.viewpager_pu_mode_instruction)
    ViewPager mPager;

    @BindView(R.id.indicator_pu_mode_instruction)
    CircleIndicator mCircleIndicator;

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Starts a fresh run of status checks for this device type; the presenter disables this
        // button until the run ends.
        presenter.startCheckingPuMode(deviceType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
            puDevice = (PuDataEntry)getArguments().getSerializable(EXTRA_PU_DEVICE);
        }

        // Built once for each fragment instance, so it survives view recreation and is released
        // only in onDestroy.
        presenter = new PuModeInstructionPresenter(puDevice);

        setupPreferences = new SetupCameraPreferences();

        deviceSubType = setupPreferences.getDeviceSubType();

        // Each new instance starts with no mode confirmed and with the temporary setup data in
        // preferences cleared.
        puModeChecked = false;

        setupPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show PU mode instruction fragment, device type: " + SetupUtils.getDeviceTypeName(deviceType) + ", subtype: " + deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pu_mode_instruction, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // destroy cancels pending delayed checks and releases the command session, so no retry
        // fires after the fragment is gone.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only stops the presenter here; pending checks are cancelled later, in onDestroy.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(PuModeInstructionFragment.class);
        setupPager();
    }

    @Override
    public void setContinueButtonEnabled(boolean enabled) {
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(enabled);
        }
    }

    @Override
    public void showDeviceLimitReached(int maxNum) {
        // The message includes maxNum, and the listener takes no action on either button.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.warning_maximum_device_reached, maxNum),
                AndroidApplication.getStringResource(R.string.ok_label), null, null);

        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {}
        });

        // Any exception from show, including one from a fragment manager that can no longer
        // commit, is swallowed, and the dialog then simply does not appear.
        try {
            dialog.show(getFragmentManager(), "WarningDialog");
        } catch (Exception igo){}
    }

    @Override
    public void showPuModeWarningDialog() {
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(null,
                AndroidApplication.getStringResource(R.string.pu_mode_warning_message,
                        AndroidApplication.getStringResource(R.string.parent_unit_label),
                        AndroidApplication.getStringResource(R.string.direct_mode_label)),
                AndroidApplication.getStringResource(R.string.ok_label), null, null);

        // A non-cancelable dialog cannot be dismissed with the back key or a tap outside it.
        dialog.setCancelable(false);

        try {
            dialog.show(getFragmentManager(), "pu_mode_warning_dialog");
        } catch (Exception ign){}
    }

    @Override
    public void onPuModeCheckingSuccess() {
        // The presenter, not this fragment, decides which setup screen comes next.
        presenter.proceedAfterCheck(deviceType, puDevice);
    }

    public void updateView() {

    }
}
