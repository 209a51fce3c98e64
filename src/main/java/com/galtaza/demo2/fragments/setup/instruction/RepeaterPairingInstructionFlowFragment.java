/*
 * Shows pairing instructions built from the range_extender_pair_instruction strings and lets the
 * user go back. On view creation it starts its presenter and fills two HTML step templates. The
 * first step gets the reset button label, a 6-second quantity string and the LED label; the second
 * gets a 40-second quantity string and the LED label. It then bolds the reset label and renders
 * the HTML into the status text. Device type from the arguments and subtype from
 * SetupCameraPreferences are read in onCreate and logged.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RepeaterPairingInstructionFlowFragment extends ButterKnifeFragment
        implements RepeaterPairingInstructionFlowView {
    public static final String EXTRA_DEVICE_TYPE = "RepeaterPairingInstructionFlowFragment_extra_int_device_type";

    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;

    @BindView(R.id.layout_repeater_pairing)
    ViewGroup mRepeaterPairingView;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    private Handler handler;
    private RepeaterPairingInstructionFlowPresenter presenter;
    private int deviceType;

    private SetupCameraPreferences setupPreferences;

    private int deviceSubType;

    public void updateView(){
    }

    /**
     * Each plural count is passed twice, once to pick the plural form and once as the format
     * argument, so 6 selects the form for six and is also printed.
     */
    private void showPairingInstructions() {
        Context context = AppApplication.getAppContext();

        String resetButtonLabel = AndroidApplication.getStringResource(R.string.reset_button_label);
        String repeaterLedLabel = AndroidApplication.getStringResource(R.string.repeater_led_label);

        String pairingInstructions1 = AndroidApplication.getStringResource(R.string.range_extender_pair_instruction_1,
                resetButtonLabel,
                context.getResources().getQuantityString(R.plurals.time_second_quantity, 6, 6),
                repeaterLedLabel);

        String pairingInstructions2 = AndroidApplication.getStringResource(R.string.range_extender_pair_instruction_2,
                context.getResources().getQuantityString(R.plurals.time_second_quantity, 40, 40),
                repeaterLedLabel);


        // The steps are joined with '\n', which Html.fromHtml treats as whitespace, so any visible
        // break between them must come from the markup in the step resources.
        String pairingTextTemp = AndroidApplication.getStringResource(R.string.setup_html_step_1, pairingInstructions1)
                + "\n" + AndroidApplication.getStringResource(R.string.setup_html_step_2, pairingInstructions2);

        // Only the first occurrence of the label is bolded. The label is quoted so that characters
        // like '.' or '(' in a translation are matched literally.
        pairingTextTemp = pairingTextTemp.replaceFirst(Pattern.quote(resetButtonLabel),
                Matcher.quoteReplacement("<b>" + resetButtonLabel + "</b>"));

        // Rendered as HTML, so the <b> tags added above bold the label; when the label was absent,
        // the text renders with nothing bolded.
        mPairingInstructionText.setText(Html.fromHtml(pairingTextTemp));
    }

    public static RepeaterPairingInstructionFlowFragment newInstance(int deviceType) {
        RepeaterPairingInstructionFlowFragment fragment = new RepeaterPairingInstructionFlowFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Acts as back navigation through the activity; skipped when the fragment is no longer
     * attached and getActivity() returns null.
     */
    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        // init presenter
        presenter = new RepeaterPairingInstructionFlowPresenter();

        // Subtype is read only for the log line below.
        setupPreferences = new SetupCameraPreferences();
        deviceSubType = setupPreferences.getDeviceSubType();

        handler = new Handler();

        Log.d("Setup", "Show pairing instruction flow fragment, device type: "
                + SetupUtils.getDeviceTypeName(deviceType) + ", subtype: " + deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_pairing_instruction_flow, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the text built by showPairingInstructions and stops the presenter started in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);

        super.onDestroyView();

        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Instructions are rebuilt on every view creation, since onDestroyView clears the text.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterPairingInstructionFlowFragment.class);
        showPairingInstructions();
    }
}
