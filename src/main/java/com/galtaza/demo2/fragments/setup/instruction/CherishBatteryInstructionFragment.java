/*
 * Shows a setup screen with numbered steps for preparing the device, plus an illustration layout
 * chosen from the stored device subtype. The battery step is shown only when the subtype supports
 * a battery. Device type and subtype are read once from setup preferences in onCreate. Each new
 * view starts the presenter, records the current screen with the tracker and renders the
 * instructions. Pressing continue makes the presenter post a pairing-instruction event with the
 * stored device type, and the presenter is stopped when the view is destroyed.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.CameraUtils;

public class CherishBatteryInstructionFragment extends ButterKnifeFragment implements CherishBatteryInstructionView {
    private CherishBatteryInstructionPresenter presenter;

    @BindView(R.id.text_pairing_instruction)
    TextView mPairingInstructionText;
    @BindView(R.id.layout_photo)
    ViewGroup mPhotoContainer;

    private boolean viewCreated;

    /**
     * Read from setup preferences in onCreate and passed unchanged to the presenter on continue.
     */
    private int deviceType;
    /**
     * Also read in onCreate; it alone decides the step set and which illustration layout is
     * inflated.
     */
    private int deviceSubType;
    private SetupCameraPreferences setupPreferences;

    /**
     * Each step string is wrapped in its own numbered step format, and the steps are joined with
     * "\n". Html.fromHtml treats a plain newline as whitespace, so any visible break between steps
     * depends on the step markup itself.
     */
    private void showInstructions() {
        String strInstruction = "";
        // Only the text is skipped when the view is not bound; the illustration below is still
        // inflated.
        if (mPairingInstructionText != null) {
            if (CameraUtils.doesDeviceSupportBattery(deviceSubType)) {
                String strFillingBattery = AndroidApplication.getStringResource(R.string.cherish_battery_instruction_1);
                String strClickHeadUnit = AndroidApplication.getStringResource(R.string.cherish_battery_instruction_2);
                String strCherishOff = AndroidApplication.getStringResource(R.string.cherish_battery_instruction_3);
                String strInstructionTmp1 = AndroidApplication.getStringResource(R.string.setup_html_step_1, strFillingBattery);
                String strInstructionTmp2 = AndroidApplication.getStringResource(R.string.setup_html_step_2, strClickHeadUnit);
                String strInstructionTmp3 = AndroidApplication.getStringResource(R.string.setup_html_step_3, strCherishOff);

                strInstruction = strInstructionTmp1 + "\n" + strInstructionTmp2 + "\n" + strInstructionTmp3;
            } else {
                String strClickHeadUnit = AndroidApplication.getStringResource(R.string.cherish_battery_instruction_2);
                String strCherishOff = AndroidApplication.getStringResource(R.string.cherish_battery_instruction_3);

                String strInstructionTmp1 = AndroidApplication.getStringResource(R.string.setup_html_step_1, strClickHeadUnit);
                String strInstructionTmp2 = AndroidApplication.getStringResource(R.string.setup_html_step_2, strCherishOff);

                strInstruction = strInstructionTmp1 + "\n" + strInstructionTmp2;
            }

            mPairingInstructionText.setText(Html.fromHtml(strInstruction));
        }

        int photoResource = CameraUtils.getPairingInstructionImageResource(deviceSubType);

        // attachToRoot is true, so the layout is appended to the container. This runs once per
        // created view, and each new view has a fresh container.
        LayoutInflater.from(getActivity()).inflate(photoResource, mPhotoContainer, true);
    }

    /**
     * The arguments bundle stays empty because all device data comes from preferences in onCreate.
     */
    public static CherishBatteryInstructionFragment newInstance() {
        CherishBatteryInstructionFragment fragment = new CherishBatteryInstructionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.showPairingInstruction(deviceType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_cherish_insert_battery_layout, container, false);
    }

    /**
     * The presenter is created once per fragment instance, so it outlives view re-creation; start
     * and stop bracket each view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CherishBatteryInstructionPresenter();
        setupPreferences = new SetupCameraPreferences();
        deviceType = setupPreferences.getDeviceType();
        deviceSubType = setupPreferences.getDeviceSubType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        viewCreated = false;
    }

    /**
     * The presenter is started before the instructions are drawn, so it is attached by the time
     * continue can be pressed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(CherishBatteryInstructionFragment.class);
        showInstructions();
    }
}
