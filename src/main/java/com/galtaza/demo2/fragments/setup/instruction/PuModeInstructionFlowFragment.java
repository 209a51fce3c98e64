/*
 * Shows swipeable instruction pages about PU mode, with a page indicator, and a continue button
 * that simply returns to the previous screen. newInstance packs the device type into the arguments
 * bundle, and onCreate reads it back; it is only logged, together with the stored subtype.
 * onViewCreated starts the presenter, records the current screen and fills the pager, and
 * onDestroyView stops the presenter again.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.app.Activity;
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
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.views.adapters.PuModeInstructionAdapter;

import me.relex.circleindicator.CircleIndicator;

public class PuModeInstructionFlowFragment extends ButterKnifeFragment implements PuModeInstructionFlowView {

    /**
     * Bundle key for the device type; if the fragment has no arguments, deviceType keeps its
     * default of 0.
     */
    public static final String EXTRA_DEVICE_TYPE = "PuModeInstructionFlowFragment_extra_int_device_type";

    private PuModeInstructionFlowPresenter presenter;
    private PuModeInstructionAdapter adapter;
    private int deviceType;
    private SetupCameraPreferences setupPreferences;
    private int deviceSubType;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.viewpager_pu_mode_instruction)
    ViewPager mPager;

    @BindView(R.id.indicator_pu_mode_instruction)
    CircleIndicator mCircleIndicator;

    /**
     * Dereferences the three bound widgets, so it may only run once they are set, as it does from
     * onViewCreated.
     */
    private void setupPager() {

        // The button label is a format string filled with the parent_unit_label and
        // direct_mode_label strings.
        String continueText = AndroidApplication.getStringResource(R.string.parent_unit_in_direct_mode_label,
                AndroidApplication.getStringResource(R.string.parent_unit_label),
                AndroidApplication.getStringResource(R.string.direct_mode_label));
        mContinueBtn.setText(continueText);

        // The adapter gets the application context and a false flag; the indicator is attached
        // after setAdapter so it sees the adapter's pages.
        adapter = new PuModeInstructionAdapter(AppApplication.getAppContext(), false);
        mPager.setAdapter(adapter);
        mCircleIndicator.setViewPager(mPager);
    }

    public static PuModeInstructionFlowFragment newInstance(int deviceType) {

        PuModeInstructionFlowFragment fragment = new PuModeInstructionFlowFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * No mode check happens on this screen: continue asks the host activity to go back, and does
     * nothing if the fragment is no longer attached.
     */
    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        presenter = new PuModeInstructionFlowPresenter();

        setupPreferences = new SetupCameraPreferences();

        // The subtype comes from saved setup preferences rather than from the arguments, and here
        // it only feeds the log line.
        deviceSubType = setupPreferences.getDeviceSubType();

        Log.d("Setup", "Show PU mode instruction fragment, device type: " + SetupUtils.getDeviceTypeName(deviceType) + ", subtype: " + deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pu_mode_instruction_flow, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment as its view before the pager is filled, and the screen
        // tracker is told that this class is now showing.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(PuModeInstructionFlowFragment.class);
        setupPager();
    }

    public void updateView() {

    }

    /**
     * The null check covers calls that arrive after the button reference has been cleared.
     */
    @Override
    public void setContinueButtonEnabled(boolean enabled) {
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(enabled);
        }
    }
}
