/*
 * Shows the reset-and-pairing instructions that come before Wi-Fi entry, with camera or generic
 * wording chosen by the device subtype saved in setup preferences. onCreate reads the type from
 * the arguments and the subtype from preferences, sets the mode (2 for subtype 35, else 1) and
 * clears temporary setup data. onViewCreated starts the presenter and fills in the text. The
 * continue button follows the confirmation checkbox, and a click hands the mode to the presenter,
 * which posts the Wi-Fi entry event; the presenter is stopped in onDestroyView.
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

public class TyPairingInstructionFragment extends ButterKnifeFragment implements TyPairingInstructionView {
    public static final String EXTRA_DEVICE_TYPE = "TyPairingInstructionFragment_extra_int_device_type";

    private TyPairingInstructionPresenter mPresenter;
    private int mDeviceType;
    private int mDeviceSubType;
    private SetupCameraPreferences mPreferences;

    @BindView(com.tuya.sdk.log.R.id.status_light_tip)
    TextView mPairingInstructionText;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.cb_confirm_blinking)
    CheckBox mConfirmBlinkingCb;

    @BindView(R.id.text_light_tip_title)
    TextView mPairingInstructionTitleText;

    /**
     * Mode forwarded to the Wi-Fi step; onCreate replaces the default 1, so it is 2 only when the
     * subtype is 35.
     */
    private int mMode = 1;

    /**
     * Kept as a field so the same listener is attached each time the layout is filled in; every
     * toggle re-evaluates the continue button.
     */
    private CheckBox.OnCheckedChangeListener mOnCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            validateContinueButton();
        }
    };

    public TyPairingInstructionFragment() {
        // Required empty public constructor
    }

    /**
     * Only the device type travels in the arguments; the subtype is read from preferences in
     * onCreate.
     */
    public static TyPairingInstructionFragment newInstance(int deviceType) {
        TyPairingInstructionFragment fragment = new TyPairingInstructionFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Subtype 35 gets a single plain-text step; any other subtype gets an HTML block made of a
     * confirm line, three numbered steps and a note. Both branches put the lowercased label into
     * the title and set the checkbox wording.
     */
    private void updateInstructionLayout() {
        String deviceLabel;
        String stepConfirm;
        if (mDeviceSubType == 35) {
            deviceLabel = AndroidApplication.getStringResource(R.string.camera_model_name);
            String step1 = AndroidApplication.getStringResource(R.string.smart_camera_power_on, deviceLabel.toLowerCase());
            mPairingInstructionText.setText(step1);
            stepConfirm = AndroidApplication.getStringResource(R.string.smart_camera_indicator_flashing);
        } else {
            deviceLabel = AndroidApplication.getStringResource(R.string.device_label);
            String lineConfirm = AndroidApplication.getStringResource(R.string.the_light_blinking_rapidly);
            String step1 = AndroidApplication.getStringResource(R.string.power_on_the_device, deviceLabel.toLowerCase());
            String step2 = AndroidApplication.getStringResource(R.string.turn_on_off_device);
            String step3 = AndroidApplication.getStringResource(R.string.ensure_the_light_blinking_rapidly);
            String lineNote = AndroidApplication.getStringResource(R.string.pairing_instruction_note, deviceLabel.toLowerCase());

            // Newlines are plain whitespace to Html.fromHtml, so any visible line breaks must come
            // from markup in the step resources.
            String fullString = lineConfirm + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_html_step_1, step1) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_html_step_2, step2) + "\n" +
                    AndroidApplication.getStringResource(R.string.setup_html_step_3, step3) + "\n" +
                    lineNote;

            mPairingInstructionText.setText(Html.fromHtml(fullString));
            stepConfirm = AndroidApplication.getStringResource(R.string.indicator_blinking_confirm);
        }

        mPairingInstructionTitleText.setText(AndroidApplication.getStringResource(R.string.reset_device_first, deviceLabel.toLowerCase()));
        mConfirmBlinkingCb.setText(stepConfirm);
        // Setting the listener does not fire it for the current state, so the button is first
        // re-evaluated on the first toggle.
        mConfirmBlinkingCb.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Continue is enabled exactly while the checkbox is checked.
     */
    private void validateContinueButton() {
        mContinueBtn.setEnabled(mConfirmBlinkingCb.isChecked());
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        mPresenter.gotoEnterWifi(mMode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDeviceType stays 0, which only affects the log line below.
        if (getArguments() != null) {
            mDeviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }
        mPresenter = new TyPairingInstructionPresenter();
        mPreferences = new SetupCameraPreferences();
        // Read before the temporary setup data is cleared below.
        mDeviceSubType = mPreferences.getDeviceSubType();

        // check if this is smart camera
        if(mDeviceSubType==35) mMode = 2;
        else mMode = 1;

        //clear temp setup data to begin set up new camera
        mPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show TY pairing instruction fragment, device type: " + SetupUtils.getDeviceTypeName(mDeviceType)+", subtype: "+mDeviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ty_pairing_instruction, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView() while the field is still set; the binding's unbind
        // sets it to null.
        mPairingInstructionText.setText(null);

        super.onDestroyView();
        mPresenter.stop();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here and stopped in onDestroyView, so each view instance gets a matching start
        // and stop.
        mPresenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyPairingInstructionFragment.class);

        updateInstructionLayout();
    }
}
