/*
 * Shows the instructions for pairing a gateway. On create it takes the device type from its
 * arguments, reads the saved sub-type for the log line, and then clears the temporary setup data.
 * Once the view exists it starts its presenter, records itself as the current screen, and fills in
 * two HTML-formatted steps and a title from string resources. A checkbox listener keeps the
 * Continue button's enabled state equal to the box. Continue asks the presenter to move on to the
 * gateway search with the device type.
 */
package com.tuya.smart.android.demo.config;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;

public class TyGwPairingInstructionFragment extends ButterKnifeFragment implements
        TyGwPairingInstructionView {

    /**
     * Argument key for the device type int: newInstance writes it and onCreate reads it.
     */
    public static final String EXTRA_DEVICE_TYPE = "extra_int_device_type";

    private TyGwPairingInstructionPresenter mPresenter;
    private SetupCameraPreferences          mPreferences;

    @BindView(com.tuya.sdk.log.R.id.status_light_tip)
    TextView mPairingInstructionText;

    @BindView(R.id.text_light_tip_title)
    TextView mPairingInstructionTitleText;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.cb_confirm_blinking)
    CheckBox mConfirmBlinkingCb;

    private int mDeviceType;
    private int mDeviceSubType;

    private int mMode = 1;

    public static TyGwPairingInstructionFragment newInstance(int deviceType) {
        TyGwPairingInstructionFragment fragment = new TyGwPairingInstructionFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mDeviceType stays 0.
        if (getArguments() != null) {
            mDeviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        mPresenter = new TyGwPairingInstructionPresenter();

        mPreferences = new SetupCameraPreferences();

        // It is read before clearSetupDataTemp, so the logged value is the one present when the
        // screen opened.
        mDeviceSubType = mPreferences.getDeviceSubType();

        mPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show TY GW pairing instruction fragment, device type: " +
                SetupUtils.getDeviceTypeName(mDeviceType) + ", subtype: " + mDeviceSubType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_gw_pairing_instruction, container, false);
    }

    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);

        super.onDestroyView();

        mPresenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is attached before the layout is filled and is stopped in onDestroyView.
        mPresenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyGwPairingInstructionFragment.class);

        updateInstructionLayout();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // The device type from the arguments is passed through unchanged; the presenter also
        // stores sub-type 37.
        mPresenter.gotoSearchDevices(mDeviceType);
    }

    private void updateInstructionLayout() {
        // The base station label is lowercased and put into both step 1 and the title.
        String deviceType = AndroidApplication.getStringResource(R.string.base_station_label);

        String stepMessage1 = AndroidApplication.getStringResource(R.string.connect_device_to_net_cable_confirm, deviceType.toLowerCase());
        String stepMessage2 = AndroidApplication.getStringResource(R.string.connect_to_same_router_confirm);

        // Html.fromHtml treats the "\n" as plain whitespace, so any visible line break between
        // steps has to come from the markup in the step resources.
        String htmlString = AndroidApplication.getStringResource(R.string.setup_html_step_1, stepMessage1) + "\n" +
                AndroidApplication.getStringResource(R.string.setup_html_step_2, stepMessage2);

        mPairingInstructionText.setText(Html.fromHtml(htmlString));

        String instructionTitle = AndroidApplication.getStringResource(R.string.reset_device_first, deviceType.toLowerCase());

        mPairingInstructionTitleText.setText(instructionTitle);

        // The listener is attached only after the text is set; from then on each change of the box
        // updates Continue.
        mConfirmBlinkingCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    private void validateContinueButton() {
        // Continue is enabled exactly when the confirmation box is checked.
        mContinueBtn.setEnabled(mConfirmBlinkingCb.isChecked());
    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            validateContinueButton();
        }
    };
}
