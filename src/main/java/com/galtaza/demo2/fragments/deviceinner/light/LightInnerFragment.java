/*
 * Shows a light's on/off state and brightness for one device and lets the user toggle it or set
 * the brightness. The presenter is built from the device ID in onCreate, started in onViewCreated
 * and stopped in onDestroyView. User actions go from the fragment to the presenter: the switch
 * button calls onClickSwitch, releasing the seek bar sends its progress, and the settings menu
 * item asks for the device settings screen. The presenter calls back into initBrightView,
 * updateBrightLevel and updateSwitchStatus with brightness already shifted so the seek bar starts
 * at zero.
 */
package com.galtaza.demo2.fragments.deviceinner.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;

public class LightInnerFragment extends ButterKnifeFragment implements LightInnerView {
    @BindView(R.id.text_switch_status) TextView mSwitchStatusTextView;
    @BindView(R.id.seekbar) SeekBar mLightSeekbar;
    private LightInnerPresenter presenter;

    public static LightInnerFragment newInstance(String deviceID) {
        Bundle args = new Bundle();
        // The ID is stored under the same "EXTRA_DEVICE" key that onCreate reads with getString.
        args.putSerializable("EXTRA_DEVICE", deviceID);
        LightInnerFragment fragment = new LightInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() is non-null only when the fragment came from newInstance or was given
        // arguments some other way.
        String deviceId = getArguments().getString("EXTRA_DEVICE");
        presenter = new LightInnerPresenter(deviceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_inner_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_light_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Device pushes stop with the view, while the presenter itself lives as long as the
        // fragment.
        presenter.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                // The presenter posts an event carrying this device's ID, and that event leads to
                // the settings screen.
                presenter.goToSettingScreen();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start sets the seek bar's max and progress before this listener is attached. Those
        // programmatic changes never reach onStopTrackingTouch, which fires only when a touch is
        // released.
        presenter.start(this);
        mLightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A command goes out only when the user lets go, so one drag sends one command.
                // With a schema minimum of 10, a release at progress 500 sends 510.
                presenter.onUpdateBrightLevel(seekBar.getProgress());
            }
        });
    }

    @Override
    public void updateSwitchStatus(boolean isOpen) {
        mSwitchStatusTextView.setText(isOpen ? "ON" : "OFF");
    }

    @Override
    public void updateBrightLevel(int brightLevel) {
        // The value arrives already offset by the schema minimum, so a device value of 510 with
        // minimum 10 sets progress 500.
        mLightSeekbar.setProgress(brightLevel);
    }

    @Override
    public void initBrightView(int maxValue) {
        // maxValue is the width of the schema range, so the seek bar runs from 0 to max minus min.
        mLightSeekbar.setMax(maxValue);
    }

    @OnClick(R.id.btn_switch)
    public void onClickSwitchButton(){
        presenter.onClickSwitch();
    }
}
