/*
 * Lets the user start a countdown on a device by choosing hours and minutes, or stop a running
 * countdown. Requests go through a TimePresenter, backed by a CommandSession built from the device
 * and the stored MQTT settings. clickConfig sets startPending and clickStop sets stopPending. When
 * a reply arrives, setTimeSuccess reads these flags to decide between the countdown layout and the
 * picker layout, and which host listener method to call. onCreate must fill the presenters and
 * settings before onViewCreated builds the session. The session is replaced on each view creation
 * and destroyed in onDestroy.
 */
package com.galtaza.demo2.dialogs.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.obdavio.command.DeviceProfile;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogPresenter;
import com.galtaza.demo2.dialogs.confirm.ConfirmDialogView;
import com.galtaza.demo2.fragments.dashboard.TimePresenter;
import com.galtaza.demo2.fragments.dashboard.TimeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.views.customs.CustomMinutePickerAdapter;
import com.super_rabbit.wheel_picker.WheelPicker;

/**
 * Dialog fragment for setting and stopping a countdown timer on a device.
 */
public class CustomTimerDialogFragment extends ButterKnifeFragment implements ConfirmDialogView, TimeView {
    /**
     * The other two arguments use the literal keys "extra_time" and "extra_mode", so newInstance
     * and onCreate must use the same strings.
     */
    public static final String EXTRA_DEVICE = "extra_device";

    private ConfirmDialogPresenter confirmPresenter;
    private CustomConfirmDialogListener confirmListener;
    private Device device;
    private TimePresenter timePresenter;

    @BindView(R.id.numberPickerMinute)
    WheelPicker mNumberPickerMinute;
    @BindView(R.id.numberPickerHour)
    WheelPicker mNumberPickerHour;
    /**
     * Created in onCreate, attached to the minute picker in initView and detached in
     * onDestroyView.
     */
    CustomMinutePickerAdapter minutePickerAdapter;

    @BindView(R.id.btn_confirm)
    Button mImgConfig;
    @BindView(R.id.btn_delete)
    Button mImageTimerStop;
    @BindView(R.id.btn_cancel)
    Button btnCancle;
    @BindView(R.id.textView_countdown)
    TextView mTextCountdown;
    @BindView(R.id.layout_countdown)
    ViewGroup mLayoutCountDown;
    CommandSession commandSession;
    private MqttPreferences mqttPreferences;
    private SharedPreferences appSettings;

    private boolean timerRunning = false;
    /**
     * Overwritten in onCreate from the "extra_mode" argument. Later sent with every setTimerInfo
     * request.
     */
    int mode = 2;
    /**
     * Set by clickConfig and cleared by setTimeSuccess or by convertTime on a zero duration. It
     * takes precedence over stopPending when both are set.
     */
    private boolean startPending = false;
    private boolean stopPending = false;
    private boolean dismissable = true;
    /**
     * Taken from the arguments and passed to timePresenter.getTimer each time a session is built.
     */
    private int time = 0;

    /**
     * Binds the minute picker and starts the timer presenter.
     */
    private void initView() {
        mNumberPickerMinute.setAdapter(minutePickerAdapter);
        // The presenter receives this view before initCommandSession gives it a session.
        timePresenter.start(this);
        initCommandSession();
    }

    /**
     * Builds a DeviceProfile from the device, MqttPreferences and appSettings, hands the new
     * session to the presenter, then queries the timer through it.
     */
    private void initCommandSession() {
        // A new session is made on every view creation. The previous one is destroyed here; the
        // last is detached and destroyed in onDestroy.
        if (commandSession != null) {
            timePresenter.setCommandSession(null);
            commandSession.destroy();
        }
        commandSession = new CommandSession(AppApplication.getAppContext());
        DeviceProfile profile = new DeviceProfile();
        // With no device, the profile has no registration id or device topic. The failure is only
        // logged and the session is still created.
        if (device != null) {
            profile.setRegistrationId(device.getDeviceId());
            profile.setDeviceTopic(device.getMqttTopic());
        } else {
            Log.e("DeviceDetail", "Device is NULL.");
        }
        profile.setClientId(mqttPreferences.getMqttClientId());
        profile.setAppTopic(mqttPreferences.getAppMqttTopic());
        profile.setUserName(mqttPreferences.getMqttAccessKey());
        profile.setPassword(mqttPreferences.getMqttSecretKey());

        //set server;
        String serverLocation = appSettings.getString("String_server_location", UrlUtils.getServerLocationDefault());
        // The stored server location falls back to UrlUtils' default when it is unset. It is then
        // mapped to the MQTT URL.
        String mqttServer = UrlUtils.getMqttUrl(serverLocation);

        profile.setSkipLocalDiscovery(appSettings.getBoolean("boolean_force_relay_mode", false));
        profile.setCommandCapabilities(2);

        profile.setMqttServer(mqttServer);
        profile.setMqttPort(UrlUtils.getMqttsPortDefault());
        commandSession.setDeviceProfile(profile);

        // The session must be attached before getTimer so that the query uses it.
        timePresenter.setCommandSession(commandSession);
        timePresenter.getTimer(time, true);
    }


    /**
     * onCreate reads all three values back under the same keys. Device must be Serializable for
     * putSerializable to accept it.
     */
    public static CustomTimerDialogFragment newInstance(Device mDevice, int _time, int _mode) {
        CustomTimerDialogFragment dialogFragment = new CustomTimerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DEVICE, mDevice);
        bundle.putInt("extra_time", _time);
        bundle.putInt("extra_mode", _mode);

        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @OnClick(R.id.btn_cancel)
    public void clickCancel() {
        confirmListener.onCancel();
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfig() {
        // Set before sending so the success reply is handled as a start. A zero duration sends
        // nothing and clears it.
        startPending = true;
        // Builds an "hours:minutes" string from the pickers. convertTime parses both parts as
        // integers, so the picker items must be numeric text.
        String time = mNumberPickerHour.getCurrentItem() + ":" + mNumberPickerMinute.getCurrentItem();
        convertTime(time, mode, 0);
    }

    @OnClick(R.id.btn_delete)
    public void clickStop() {
        timerRunning = false;
        showLoading(true);
        stopPending = true;
        // Sends zero for the end time and the duration. Because stopPending is set, the success
        // reply takes the stop branch of setTimeSuccess.
        timePresenter.setTimerInfo(0, mode, 0, 0);
    }

    /**
     * Splits "H:M" and converts it to milliseconds. For "1:30", the minutes give 30 * 60000 =
     * 1,800,000 and the hours give 1 * 3,600,000 = 3,600,000, for a total of 5,400,000. The end
     * time is now plus that total, sent in seconds. "0:0" shows a toast and clears startPending
     * instead.
     */
    public void convertTime(String time, int mode, int enable) {
        String[] splitStr = time.split(":");
        int minutesInMillis = Integer.parseInt(splitStr[1]) * 60000;
        int hoursInMillis = Integer.parseInt(splitStr[0]) * 60 * 60 * 1000;
        int totalInMilliseconds = Integer.parseInt(splitStr[0]) * 60 * 60 * 1000 + Integer.parseInt(splitStr[1]) * 60000;

        if (hoursInMillis == 0 && minutesInMillis == 0) {
            Toast.makeText(getContext(), AndroidApplication.getStringResource(R.string.set_time_faile_lable), Toast.LENGTH_SHORT).show();
            startPending = false;
        } else {
            long endTimeMillis = (System.currentTimeMillis() + (hoursInMillis + minutesInMillis));
            // Integer division drops the sub-second remainder, so 1,000,000,999 ms becomes
            // 1,000,000 s.
            long endTimeSeconds = endTimeMillis / 1000;
            timePresenter.setTimerInfo(endTimeSeconds, mode, enable, totalInMilliseconds);
        }
    }

    public int setTimer(int _hour, int _minutes) {
        return (_hour + _minutes * 60);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything read in initCommandSession is prepared here, so this must run before
        // onViewCreated.
        timePresenter = new TimePresenter(getContext());
        confirmPresenter = new ConfirmDialogPresenter();
        minutePickerAdapter = new CustomMinutePickerAdapter();
        Bundle bundle = getArguments();
        device = (Device) bundle.getSerializable(EXTRA_DEVICE);
        time = bundle.getInt("extra_time");
        mode = bundle.getInt("extra_mode");
        this.mqttPreferences = new MqttPreferences();
        appSettings = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        confirmListener = null;

        // Detaches the session from the presenter before destroying it, in the same order that
        // initCommandSession uses.
        timePresenter.setCommandSession(null);
        if (commandSession != null) {
            commandSession.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before super.onDestroyView, while the picker field still refers to
        // the view.
        mNumberPickerMinute.setAdapter(null);
        super.onDestroyView();
        confirmPresenter.stop();
        // Stops the presenter's countdown updates once the text view is gone.
        timePresenter.stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Set listener listen confirm or cancel click event
     *
     * @param confirmDialogListener the listener
     */
    public void setConfirmDialogListener(CustomConfirmDialogListener confirmDialogListener) {
        this.confirmListener = confirmDialogListener;
    }

    @Override
    public void updateTimeEnd(int timeEnd) {
    }

    @Override
    public void updateMode(int modeNew) {
    }

    @Override
    public void setMax(int maxValue) {
    }

    @Override
    public void setProgress(int value) {
    }

    @Override
    public void setText(SpannableString value) {
        // Presenter updates can arrive after unbind has set the field to null, so the null check
        // guards against that.
        if(mTextCountdown != null ) {
            mTextCountdown.setText(value);
        }
    }

    @Override
    public void errorMqtt() {
        Toast.makeText(getContext(), AndroidApplication.getStringResource(R.string.view_sdcard_load_device_info_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateGUI() {
        // Switches to the running layout, the same one the start branch of setTimeSuccess shows.
        mTextCountdown.setVisibility(View.VISIBLE);
        mLayoutCountDown.setVisibility(View.GONE);
        mImageTimerStop.setVisibility(View.VISIBLE);
        mImgConfig.setVisibility(View.GONE);
    }

    @Override
    public void setTimeSuccess(int timeEnd) {
        // Ignores replies that arrive after the view is destroyed.
        if (getView() == null) {
            return;
        }
        timerRunning = true;
        if (timeEnd == 0) {
            timerRunning = false;
        }

        // The flags tell which request this reply answers. With neither flag set, only
        // timerRunning changes.
        if (startPending) {
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
            mTextCountdown.setVisibility(View.VISIBLE);
            mLayoutCountDown.setVisibility(View.GONE);
            mImageTimerStop.setVisibility(View.VISIBLE);
            mImgConfig.setVisibility(View.GONE);
            // Restarts the presenter without a view argument, unlike initView's start(this).
            timePresenter.start();
            startPending = false;
        } else if (stopPending) {
            if (confirmListener != null) {
                confirmListener.onStop();
            }
            timePresenter.stopTimer();
            stopPending = false;
            mImageTimerStop.setVisibility(View.GONE);
            mImgConfig.setVisibility(View.VISIBLE);
            mTextCountdown.setVisibility(View.INVISIBLE);
            mLayoutCountDown.setVisibility(View.VISIBLE);
            // Only the minute picker is null-checked. The hour picker is used on the assumption
            // that the two are bound together.
            if (mNumberPickerMinute != null) {
                mNumberPickerMinute.setSelectorRoundedWrapPreferred(true);
                mNumberPickerHour.setSelectorRoundedWrapPreferred(true);
            }
        }
    }

    @Override
    public void setTimeFailed() {
        Toast.makeText(getContext(), AndroidApplication.getStringResource(R.string.sleep_set_timer_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setTimeDuplicate() {
        // Rebuilds the same "H:M" string as clickConfig. It always reports mode 2 and enabled 1
        // rather than the mode field.
        String time = mNumberPickerHour.getCurrentItem() + ":" + mNumberPickerMinute.getCurrentItem();
        confirmListener.onDuplicate(time, 2, 1);
    }

    @Override
    public void timeFinish() {
        // Restores the picker layout like the stop branch of setTimeSuccess, but calls no listener
        // and leaves the flags unchanged.
        mImageTimerStop.setVisibility(View.GONE);
        mImgConfig.setVisibility(View.VISIBLE);
        mTextCountdown.setVisibility(View.INVISIBLE);
        mLayoutCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void unSupport() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("UNSUPPORTED");
        alert.setMessage("Current firmware not support for funtion Timer. Firmware will support next version");

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Any failure while popping the back stack is only printed, and the alert still
                // closes.
                try {
                    getFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.show();
    }

    @Override
    public void showLoading(boolean request) {

    }


    /**
     * onConfirmClick fires only when a start request succeeds, not on the button press. onStop
     * fires when a stop succeeds, onCancel comes from the cancel button, and onDuplicate comes
     * from setTimeDuplicate.
     */
    public interface CustomConfirmDialogListener {
        /**
         * Fired when the timer has been set successfully.
         */
        void onConfirmClick();

        void onCancel();

        void onStop();

        void onDuplicate(String moment, int mode, int enabled);

    }
}
