/*
 * Shows the instructions for pairing a sub-device to a gateway. The gateway id comes from the
 * arguments, while the device type and sub-type are read from setup preferences before the
 * temporary setup data is cleared, and they are used only in the log line. Once the view exists it
 * attaches the presenter, records the screen, and builds three HTML steps and a title. The
 * Continue button follows the confirm checkbox and hands the gateway id to the presenter.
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

public class TyGwSubDevPairingInstructionFragment extends ButterKnifeFragment implements
        TyGwSubDevPairingInstructionView {
    /**
     * Argument key for the gateway device id, written by newInstance and read in onCreate.
     */
    public static final String EXTRA_DEVICE_ID   = "extra_string_device_id";
    public static final String EXTRA_DEVICE_TYPE = "extra_int_device_type";

    private TyGwSubDevPairingInstructionPresenter mPresenter;
    private SetupCameraPreferences                mPreferences;

    @BindView(com.tuya.sdk.log.R.id.status_light_tip)
    TextView mPairingInstructionText;

    @BindView(R.id.text_light_tip_title)
    TextView mPairingInstructionTitleText;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.cb_confirm_blinking)
    CheckBox mConfirmBlinkingCb;

    private String mGwDevId;
    private int mDeviceType;
    private int mDeviceSubType;

    private int mMode = 1;

    public static TyGwSubDevPairingInstructionFragment newInstance(String gwDevId) {
        TyGwSubDevPairingInstructionFragment fragment = new TyGwSubDevPairingInstructionFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_ID, gwDevId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mGwDevId stays null and is passed to the presenter as null.
        if (getArguments() != null) {
            mGwDevId = getArguments().getString(EXTRA_DEVICE_ID);
        }

        mPresenter = new TyGwSubDevPairingInstructionPresenter();

        mPreferences = new SetupCameraPreferences();

        // Here the type comes from preferences rather than arguments, and it must be read before
        // the clear on the next lines.
        mDeviceType = mPreferences.getDeviceType();

        mDeviceSubType = mPreferences.getDeviceSubType();

        // Runs after both reads, so the log shows the values that were stored when the screen
        // opened.
        mPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show TY GW sub dev pairing instruction fragment, device type: " +
                SetupUtils.getDeviceTypeName(mDeviceType) + ", subtype: " + mDeviceSubType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_gw_sub_dev_pairing_instruction, container, false);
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

        // The presenter is attached to this view before the layout is filled and is stopped in
        // onDestroyView.
        mPresenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyGwSubDevPairingInstructionFragment.class);

        updateInstructionLayout();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Passes the gateway id from the arguments; the presenter stores sub-type 38 before
        // posting.
        mPresenter.startGwSubDevConfigure(mGwDevId);
    }

    private void updateInstructionLayout() {
        // The lowercased model name is reused in four places: once in step 1, twice in step 2, and
        // as the second value in step 3.
        String deviceType = AndroidApplication.getStringResource(R.string.camera_model_name).toLowerCase();
        // The sync label fills the first slot of the step 3 warning.
        String syncGreen = AndroidApplication.getStringResource(R.string.sync_label);

        String stepMessage1 = AndroidApplication.getStringResource(R.string.gw_sub_dev_power_on, deviceType);
        String stepMessage2 = AndroidApplication.getStringResource(R.string.gw_sub_dev_charge_device, deviceType, deviceType);
        String stepMessage3 = AndroidApplication.getStringResource(R.string.gw_sub_dev_led_blinking_warning, syncGreen, deviceType);

        // Three steps are joined here, where the gateway screen joins two. Html.fromHtml treats
        // the "\n" separators as whitespace.
        String htmlString = AndroidApplication.getStringResource(R.string.setup_html_step_1, stepMessage1) + "\n" +
                AndroidApplication.getStringResource(R.string.setup_html_step_2, stepMessage2) + "\n" +
                AndroidApplication.getStringResource(R.string.setup_html_step_3, stepMessage3);

        mPairingInstructionText.setText(Html.fromHtml(htmlString));

        // The title uses the lowercased camera label, not the model name used in the steps.
        String instructionTitle = AndroidApplication.getStringResource(R.string.prepare_device,
                AndroidApplication.getStringResource(R.string.camera_s_label).toLowerCase());

        mPairingInstructionTitleText.setText(instructionTitle);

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
