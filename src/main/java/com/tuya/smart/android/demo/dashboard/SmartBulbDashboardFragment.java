/*
 * Shows a smart bulb's on/off state and brightness, and sends the user's changes through
 * SmartBulbDashboardPresenter. onCreate reads the device id from the arguments and builds the
 * presenter. onViewCreated starts the presenter with this fragment as its view and loads the
 * cached DP values, and onDestroyView stops it. A tap on the bulb image flips mBulbOn and asks the
 * presenter to publish it, and releasing the seek bar converts the percent to a device value and
 * publishes that. The presenter calls back through the SmartBulbDashboardView methods to update
 * the image, bar, label, spinner and enabled states, and restores the old values when a command
 * fails.
 */
package com.tuya.smart.android.demo.dashboard;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.orhanobut.logger.Logger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Smart Bulb device dashboard page
 */
public class SmartBulbDashboardFragment extends ButterKnifeFragment implements SmartBulbDashboardView, View.OnClickListener {
    /**
     * Argument key under which newInstance stores the device id that onCreate reads back.
     */
    public static final String INTENT_DEVICE_ID = "intent_device_id";
    private static final String TAG = "Lucy";

    private String mDevId;
    private DeviceBean mDevBean;
    private SmartBulbDashboardPresenter mPresenter;

    /**
     * Local copy of the bulb state: a tap flips it before the command is sent, and
     * updateBulbStatus overwrites it with the confirmed or restored value.
     */
    private boolean mBulbOn;
    private int mBulbBrightness = -1;
    /**
     * Last brightness in device units, kept so that a failed command can be rolled back to it.
     */
    private int mCurrentBrightness;

    @BindView(R.id.img_loading)
    ProgressBar mImgLoading;

    @BindView(R.id.img_bulb_status)
    ImageView mBulbStatusImg;

    @BindView(R.id.sb_bulb_brightness)
    SeekBar mBrightnessSb;

    @BindView(R.id.text_bulb_brightness)
    TextView mBrightnessText;

    private SeekBar.OnSeekBarChangeListener mOnBrightnessSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Updates only the label, so the text follows the thumb while nothing is sent to the
            // device until the touch ends.
            updateBrightnessText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The previous device value is captured first so the presenter can restore it if
            // publishing fails.
            int before = mCurrentBrightness;
            int progress = seekBar.getProgress();
            // Maps percent to device units with integer math: 0 gives 30, 100 gives 255, and 50
            // gives 50*225/100 = 112, plus 30 = 142.
            mCurrentBrightness = (progress * 225 / 100) + 30;
            int after = mCurrentBrightness;
            mPresenter.setBulbBrightness(before, after);
        }
    };

    private void initView() {
        mBulbStatusImg.setOnClickListener(this);
        mBrightnessSb.setOnSeekBarChangeListener(mOnBrightnessSeekBarChangeListener);
    }

    public static SmartBulbDashboardFragment newInstance(String devId) {
        SmartBulbDashboardFragment fragment = new SmartBulbDashboardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_DEVICE_ID, devId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onBulbStatusToggle() {
        // Flipped optimistically; if the command fails, the presenter calls updateBulbStatus with
        // the opposite of the sent value, which restores the old state.
        mBulbOn = !mBulbOn;
        mPresenter.setBulbStatus(mBulbOn);
    }

    private void updateBrightnessText(int percent) {
        // Bound views can be null before binding or after unbind, so every view update checks for
        // null first.
        if (mBrightnessText != null) {
            mBrightnessText.setText(percent + "%");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_bulb_status) {
            onBulbStatusToggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute the dashboard menu; invalidateOptionsMenu below asks the
        // activity to rebuild it.
        setHasOptionsMenu(true);
        Logger.d(getClass().getSimpleName() + " onCreate");
        if (getArguments() != null) {
            mDevId = getArguments().getString(INTENT_DEVICE_ID);
        }
        getActivity().invalidateOptionsMenu();
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);

        // The presenter is only built here and does not touch the device until start() runs in
        // onViewCreated.
        mPresenter = new SmartBulbDashboardPresenter(mDevId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.smart_bulb_dashboard_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_bulb_dashboard, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the device listener so that SDK callbacks stop reaching this view once it is
        // gone.
        mPresenter.stop();

        Logger.d(getClass().getSimpleName() + " onDestroyView");
        // Leaves the activity locked to portrait after this page's view is torn down.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int menuItemId = menuItem.getItemId();
        // Help and settings are consumed with no further action; other items return false so that
        // other handlers can take them.
        if (menuItemId == R.id.menu_help) {
            return true;
        } else if (menuItemId == R.id.menu_setting) {
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(getClass().getSimpleName() + " onPause");

        // Pairs with onResume, so the tracker holds this screen and device only while the page is
        // in the foreground.
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuHelp = menu.findItem(R.id.menu_help);

        if (menuHelp != null) {
            // The help item is hidden even though onOptionsItemSelected handles it.
            menuHelp.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(getClass().getSimpleName() + " onResume");

        CurrentScreenTracker.getInstance().setCurrentScreenName(SmartBulbDashboardFragment.class);
        CurrentScreenTracker.getInstance().setBackToCameraList(false);
        CurrentScreenTracker.getInstance().addData(mDevId);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(getClass().getSimpleName() + " onStop");
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // start must come first: it attaches this view and creates the device instance that later
        // commands use, and loadDeviceSettings skips view updates while no view is attached.
        mPresenter.start(this);
        initView();
        mPresenter.loadDeviceSettings();
    }

    @Override
    public void setBulbBrightnessEnabled(boolean enabled) {
        Log.d(TAG, "Set bulb brightness enabled? " + enabled);
        if (mBrightnessSb != null) {
            mBrightnessSb.setEnabled(enabled);
        }
    }

    @Override
    public void setBulbStatusEnabled(boolean enabled) {
        Log.d(TAG, "Set bulb status enabled? " + enabled);
        if (mBulbStatusImg != null) {
            mBulbStatusImg.setEnabled(enabled);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (mImgLoading != null) {
            if (show) {
                mImgLoading.setVisibility(View.VISIBLE);
                mImgLoading.bringToFront();
            } else {
                mImgLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateBulbBrightness(int brightness) {
        Log.d(TAG, "Update bulb brightness: " + brightness);
        // Inverse of the seek bar mapping with integer division: values at or below 30 give 0, 142
        // gives 112*100/225 = 49, and 255 gives 100, so a 50 percent drag reads back as 49.
        int percent = ((brightness > 30 ? brightness - 30 : 0) * 100) / 225;
        // Keep the raw device value, as sent back to the presenter on the next change
        mCurrentBrightness = brightness;

        // The listener is detached while progress is set, so the programmatic change does not
        // drive onProgressChanged and the label is set once below. A percent above the bar's max
        // leaves the bar untouched but still reaches the label.
        if (mBrightnessSb != null && percent >= 0 && percent <= mBrightnessSb.getMax()) {
            mBrightnessSb.setOnSeekBarChangeListener(null);
            mBrightnessSb.setProgress(percent);
            mBrightnessSb.setOnSeekBarChangeListener(mOnBrightnessSeekBarChangeListener);
        }

        updateBrightnessText(percent);
    }

    @Override
    public void updateBulbStatus(boolean bulbOn) {
        Log.d(TAG, "Update bulb status: " + bulbOn);
        mBulbOn = bulbOn;

        if (mBulbStatusImg != null) {
            mBulbStatusImg.setImageResource(bulbOn ? R.drawable.light_bulb_on : R.drawable.light_bulb_off);
            // In the off state the bulb image is tinted with the dashboard text color; in the on
            // state the tint is removed.
            final int offTextColor = AndroidApplication.getIntColor(getActivity(), R.color.dashboard_text_color);
            if (mBulbOn) {
                mBulbStatusImg.clearColorFilter();
            } else {
                mBulbStatusImg.setColorFilter(offTextColor);
            }
        }
    }
}
