package com.galtaza.demo2.fragments.devicesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.custom.SimpleTextWatcher;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.fwupgrade.FwUpgradeView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.TrackUtils;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;
import com.galtaza.demo2.views.rangespicker.CustomNumberPicker;
import com.super_rabbit.wheel_picker.WheelPicker;

/**
 * View half of the device settings screen; the presenter drives every widget through the
 * DeviceSettingView setters. Most setters check the bound view for null first, so a call that
 * arrives while that view is absent does nothing.
 */
public class DeviceSettingFragment extends ButterKnifeFragment implements DeviceSettingView, FwUpgradeView,
        LoadingCancelDialog.LoadingDialogListener{

    private boolean camInfoLoading;
    private boolean isLedIndicatorEnabled;
    private boolean frameRateLoaded;
    private boolean gopLoaded;

    @BindView(R.id.AqiDetectionSettingContainer)
    LinearLayout aqiDSettingContainer;

    @BindView(R.id.aqi_setting_container)
    LinearLayout aqiDetailSettingContainer;

    @BindView(R.id.humidity_setting_container)
    LinearLayout humidityDetailSettingContainer;

    DeviceSettingPresenter presenter;
    Device device;

    @BindView(R.id.textview_device_setting_firmware_status)
    TextView mFirmwareStatusTextView;

    @BindView(R.id.melody_playback_duration_setting)
    SimpleDetailSettings mMelodyPlaybackDurationSettings;

    @BindView(R.id.seekbar_melody_volume)
    SeekBar mMelodyVolumeSeekBar;

    @BindView(R.id.layout_motion_snapshot_upload)
    View mMotionSnapUploadContainer;

    @BindView(R.id.videoLocationSettingContainer)
    ViewGroup mMotionVideoLocationSetting;

    @BindView(R.id.textview_device_setting_night_vision_auto)
    TextView mNightVisionAutoTextView;

    @BindView(R.id.textview_device_setting_night_vision_off)
    TextView mNightVisionOffTextView;

    @BindView(R.id.textview_device_setting_night_vision_on)
    TextView mNightVisionOnTextView;

    @BindView(R.id.numberPickerAqi)
    WheelPicker mNumberPickerAqi;

    @BindView(R.id.numberPicker_high_humidity)
    WheelPicker mNumberPickerHighHumidity;

    @BindView(R.id.numberPicker_high_temperature)
    WheelPicker mNumberPickerHighTemp;

    @BindView(R.id.numberPicker_low_humidity)
    WheelPicker mNumberPickerLowHumidity;

    @BindView(R.id.numberPicker_low_temperature)
    WheelPicker mNumberPickerLowTemp;

    @BindView(R.id.layout_remove_repeater)
    View mRemoveRepeaterView;

    @BindView(R.id.soundDetectionSettingContainer)
    ViewGroup mSoundDetectionSettingContainer;

    @BindView(R.id.swSetAutoRemove)
    SwitchCompat mSwAutoRemove;

    @BindView(R.id.sw_led_indicator)
    SwitchCompat mSwLedIndicator;

    @BindView(R.id.textview_device_setting_clean)
    TextView mTextDeviceSettingClean;

    @BindView(R.id.txt_highTempe)
    TextView mTextHighTempe;

    @BindView(R.id.txt_lowTempe)
    TextView mTextLowTempe;

    @BindView(R.id.seekbar_tuning_level)
    SeekBar mTuningLevelSeekBar;

    @BindView(R.id.videoFrameRateOptSetting)
    SimpleDetailSettings mVideoFrameRateSettings;

    @BindView(R.id.videoGopOptSetting)
    SimpleDetailSettings mVideoGopSettings;

    @BindView(R.id.videoResOptSetting)
    SimpleDetailSettings mVideoResolutionSettings;

    @BindView(R.id.seekbar_high_aqi)
    CustomNumberPicker sbHighAqi;

    @BindView(R.id.seekbar_high_humidity)
    CustomNumberPicker sbHighHumidity;

    @BindView(R.id.seekbar_high_temperature)
    CustomNumberPicker sbHighTemperature;

    @BindView(R.id.seekbar_high_temperature_ap)
    CustomNumberPicker sbHighTemperatureAp;

    @BindView(R.id.seekbar_low_aqi)
    CustomNumberPicker sbLowAqi;

    @BindView(R.id.seekbar_low_humidity)
    CustomNumberPicker sbLowHumidity;

    @BindView(R.id.seekbar_high_aqi_container)
    RelativeLayout seekbarHighAqiContainer;

    @BindView(R.id.seekbar_high_temperature_container)
    RelativeLayout seekbarHighContainer;

    @BindView(R.id.seekbar_high_temperature_container_ap)
    RelativeLayout seekbarHighContainerAp;

    @BindView(R.id.seekbar_high_humidity_container)
    RelativeLayout seekbarHighHumidityContainer;

    @BindView(R.id.seekbar_low_aqi_container)
    RelativeLayout seekbarLowAqiContainer;

    @BindView(R.id.seekbar_low_temperature_container_ap)
    RelativeLayout seekbarLowContainerAp;

    @BindView(R.id.seekbar_low_humidity_container)
    RelativeLayout seekbarLowHumidityContainer;

    @BindView(R.id.swTemperatureEnable)
    SwitchCompat swTemperatureEnable;

    /**
     * Forwards each check change of the SD card auto-remove switch to the presenter. It is kept in
     * a field so setSdcardAutoRemoveCheck can detach it and attach it again.
     */
    private CompoundButton.OnCheckedChangeListener sdcardAutoRemoveListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    presenter.changeSdcardAutoRemoveFlag(isChecked);
                }
            };

    @Override
    public void setLedIndicatorEnabled(boolean enabled) {
        if (mSwLedIndicator != null) mSwLedIndicator.setEnabled(enabled);
    }

    @Override
    public void setMelodyPlaybackDurationEnabled(boolean enabled) {
        // Clickability is switched along with the enabled state, so clicks stop together with the
        // disabled look.
        if (mMelodyPlaybackDurationSettings != null) {
            mMelodyPlaybackDurationSettings.setEnabled(enabled);
            mMelodyPlaybackDurationSettings.setClickable(enabled);
        }
    }

    @Override
    public void setMelodyPlaybackDurationLoading(boolean loading) {
        camInfoLoading = loading;
    }

    @Override
    public void setMelodyVolumeEnabled(boolean enabled) {
        if (mMelodyVolumeSeekBar != null) mMelodyVolumeSeekBar.setEnabled(enabled);
    }

    @Override
    public void setMotionDetectionVideoEnabled(boolean enabled) {
        if (mMotionVideoLocationSetting != null) mMotionVideoLocationSetting.setEnabled(enabled);
    }

    @Override
    public void setMotionSnapUploadEnabled(boolean enabled) {
        if (mMotionSnapUploadContainer != null) mMotionSnapUploadContainer.setEnabled(enabled);
    }

    @Override
    public void setNightVisionEnabled(boolean enabled) {
        if (mNightVisionAutoTextView != null) mNightVisionAutoTextView.setEnabled(enabled);
        if (mNightVisionOnTextView != null) mNightVisionOnTextView.setEnabled(enabled);
        if (mNightVisionOffTextView != null) mNightVisionOffTextView.setEnabled(enabled);
    }

    @Override
    public void setRemoveRepeaterEnabled(boolean enabled) {
        if (mRemoveRepeaterView != null) mRemoveRepeaterView.setEnabled(enabled);
    }

    @Override
    public void setSdcardAutoRemoveCheck(boolean isChecked) {
        Log.d("DeviceSettingFragment", "Set SD Card auto remove? " + isChecked);
        // The listener must be detached before setChecked, or this programmatic update would call
        // changeSdcardAutoRemoveFlag and send the value straight back to the presenter. It is
        // attached again afterwards so user taps still reach the presenter.
        mSwAutoRemove.setOnCheckedChangeListener(null);
        mSwAutoRemove.setChecked(isChecked);
        mSwAutoRemove.setOnCheckedChangeListener(sdcardAutoRemoveListener);
    }

    @Override
    public void setSdcardAutoRemoveEnable(boolean enable) {
        if (mSwAutoRemove != null) mSwAutoRemove.setEnabled(enable);
    }

    @Override
    public void setSoundDetectionEnabled(boolean enabled) {
        if (mSoundDetectionSettingContainer != null) {
            mSoundDetectionSettingContainer.setEnabled(enabled);
        }
    }

    @Override
    public void setTemperatureEnabled(boolean enabled) {
        if (swTemperatureEnable != null) swTemperatureEnable.setEnabled(enabled);
    }

    @Override
    public void setTuningLevelEnabled(boolean enabled) {
        if (mTuningLevelSeekBar != null) mTuningLevelSeekBar.setEnabled(enabled);
    }

    @Override
    public void setVideoFrameRateEnabled(boolean enabled) {
        if (mVideoFrameRateSettings != null) mVideoFrameRateSettings.setEnabled(enabled);
    }

    @Override
    public void setVideoFrameRateLoading(boolean loading) {
        frameRateLoaded = loading;
    }

    @Override
    public void setVideoGopEnabled(boolean enabled) {
        if (mVideoGopSettings != null) mVideoGopSettings.setEnabled(enabled);
    }

    @Override
    public void setVideoGopLoading(boolean loading) {
        gopLoaded = loading;
    }

    @Override
    public void setVideoResolutionEnabled(boolean enabled) {
        if (mVideoResolutionSettings != null) mVideoResolutionSettings.setEnabled(enabled);
    }

    @Override
    public void setVideoResolutionLoading(boolean loading) {
        isLedIndicatorEnabled = loading;
    }

    @OnClick(R.id.layout_child_account_invite)
    public void shareDevice() {
        TrackUtils.trackUserClick("Camera Settings/Grant Access");
        // The device must be set before this row can be clicked, since its id is read here without
        // a null check.
        presenter.openShareDeviceScreen(device.getDeviceId());
    }

    @Override
    public void showAqiHighSeekbar() {
        setViewVisibility(seekbarHighAqiContainer, true);
    }

    @Override
    public void showAqiHighValue(int value) {
        if(sbHighAqi!=null) {
            sbHighAqi.setValue(value, 2);
        }
        // The wheel picker is matched by its text, so the value is passed as decimal digits, e.g.
        // 150 becomes "150". This runs even when sbHighAqi is null.
        mNumberPickerAqi.scrollToValue(String.valueOf(value));
    }

    @Override
    public void showAqiLowSeekbar() {
        setViewVisibility(seekbarLowAqiContainer, false);
    }

    @Override
    public void showAqiLowValue(int value) {
        if(sbLowAqi!=null) {
            sbLowAqi.setValue(value, 2);
        }
    }

    @Override
    public void showAqiSetting() {
        if(aqiDetailSettingContainer!=null) {
            aqiDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAqiSettingContainer() {
        if(aqiDSettingContainer!=null) {
            aqiDSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showChangeWifiDialog(String ssid, String password) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View wifiCustomView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_change_wifi, null);
        alertDialogBuilder.setView(wifiCustomView);

        // Set wifi custom view.
        final EditText ssidEdit = (EditText) wifiCustomView.findViewById(R.id.edittext_ssid);
        final EditText passwordEdit = (EditText) wifiCustomView.findViewById(R.id.edittext_password);
        final ImageView imgPasswordCheck = (ImageView) wifiCustomView.findViewById(R.id.img_password_check);
        final ImageView imgSSIDCheck = (ImageView) wifiCustomView.findViewById(R.id.img_ssid_check);
        final AppCompatCheckBox imgShowPassword = (AppCompatCheckBox) wifiCustomView.findViewById(R.id.img_show_password);
        final View texLengthWarning = wifiCustomView.findViewById(R.id.tv_warning_exceed_length);
        final View textDuplicateWarning = wifiCustomView.findViewById(R.id.tv_warning_duplicate);

        ssidEdit.setText(ssid);
        passwordEdit.setText(password);
        passwordEdit.requestFocus();

        // Set dialog buttons.
        alertDialogBuilder.setPositiveButton(AndroidApplication.getStringResource(R.string.proceed_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newSSID = ssidEdit.getText().toString();
                String newPass = passwordEdit.getText().toString();
                // An empty SSID sends nothing to the presenter. The dialog still closes, because
                // AlertDialog buttons dismiss it after their listener runs.
                if (TextUtils.isEmpty(newSSID)) return;
                presenter.updateWifiInfo(newSSID, newPass);
                KeyboardUtils.hideSoftInputMethod(ssidEdit);
            }
        });

        alertDialogBuilder.setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KeyboardUtils.hideSoftInputMethod(ssidEdit);
                dialog.cancel();
            }
        });

        // Handle dialog enable/disable.
        androidx.appcompat.app.AlertDialog changeWifiDialog = alertDialogBuilder.create();
        // Any exception from show() is swallowed, so a failed show does not crash the screen.
        try {
            changeWifiDialog.show();
        } catch (Exception e) { }

        // getButton only returns a button once show() has built the dialog's views, so this lookup
        // has to stay after show().
        final Button positiveButton = changeWifiDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Run validation once up front so the prefilled values set the button state and the check
        // and warning views before any typing. The two watchers below run it again after every
        // change to either field.
        validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
        ssidEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
            }
        });
        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateWifiInputs(ssidEdit, passwordEdit, imgSSIDCheck, imgPasswordCheck, texLengthWarning, textDuplicateWarning, positiveButton);
            }
        });

        imgShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setInputType can replace the field's typeface and move the cursor. The current
                // typeface is saved before the switch and restored after it, and the cursor is
                // moved to the end of the text.
                Typeface currentTypeFace = passwordEdit.getTypeface();
                if (isChecked) passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                else passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setSelection(passwordEdit.getText().length());
                passwordEdit.setTypeface(currentTypeFace);
            }
        });
    }

    @Override
    public void showClean(String value) {
        // The value must be decimal text, e.g. "30" is passed on as 30. A null, empty or
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        mTextDeviceSettingClean.setText(converTimeClean(Integer.parseInt(value)));
    }

    @Override
    public void showDeleteEventsResult(Throwable throwable) {
        // A null throwable means the delete succeeded and shows a confirmation dialog. Otherwise a
        // toast shows the error message, or a generic failure text when the message is null or
        // empty.
        if (throwable == null) {
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(getString(R.string.delete_device_event_done));

            alertDialogBuilder.setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            androidx.appcompat.app.AlertDialog deleteDoneDialog = alertDialogBuilder.create();
            deleteDoneDialog.show();
        }
        else {
            final String deleteFailMsg = getString(R.string.delete_event_unknown_error);
            showToast(!TextUtils.isEmpty(throwable.getMessage()) ?
                    AndroidApplication.getStringResource(R.string.delete_device_event_fail_title_with_error, throwable.getMessage()) : deleteFailMsg);
        }
    }

    @Override
    public void showDialog(String title, String message) {
        CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(title, message, AndroidApplication.getStringResource(R.string.ok_label), null, null);
        // The dialog cannot be cancelled, so only its OK button closes it. A failure to show it is
        // printed instead of being thrown.
        confirmDialog.setCancelable(false);
        try {
            confirmDialog.show(getFragmentManager(), "error_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHighApSeekbar() {
        setViewVisible2(seekbarHighContainerAp, true);
    }

    @Override
    public void showHighApValue(int value) {
        if(sbHighTemperatureAp!=null) {
            mNumberPickerHighTemp.scrollToValue(String.valueOf(value));
            if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                mTextHighTempe.setText("\u2109");
            } else {
                mTextHighTempe.setText("\u2103");
            }
        }
    }

    @Override
    public void showHighSeekbar() {
        setViewVisible2(seekbarHighContainer, true);
    }

    @Override
    public void showHighValue(int value) {
        if(sbHighTemperature!=null) {
            sbHighTemperature.setValue(value, 0);
        }
    }

    @Override
    public void showHumidityHighSeekbar() {
        setViewVisible(seekbarHighHumidityContainer, true);
    }

    @Override
    public void showHumidityHighValue(int value) {
        if(sbHighHumidity!=null) {
            sbHighHumidity.setValue(value, 1);
            mNumberPickerHighHumidity.scrollToValue(String.valueOf(value));
        }
    }

    @Override
    public void showHumidityLowSeekbar() {
        setViewVisible(seekbarLowHumidityContainer, true);
    }

    @Override
    public void showHumidityLowValue(int value) {
        if(sbLowHumidity!=null) {
            sbLowHumidity.setValue(value, 1);
            mNumberPickerLowHumidity.scrollToValue(String.valueOf(value));
        }
    }

    @Override
    public void showHumiditySetting() {
        if(humidityDetailSettingContainer!=null) {
            humidityDetailSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // The firmware status text is hidden only when loading ends. Starting a load leaves it as
        // it is.
        if (!loading && mFirmwareStatusTextView != null) {
            mFirmwareStatusTextView.setVisibility(View.GONE);
        }
        super.showLoading(loading);
    }

    @Override
    public void showLoadingDialog() {
        // Any loading dialog already open is dismissed first, so repeated calls never stack two of
        // them.
        dissmissLoadingDialog();
        DialogFragment loadingDialog = null;
        LoadingCancelDialog.LoadingDialogListener dialogListener = new LoadingCancelDialog.LoadingDialogListener() {
            @Override
            public void onCancelClick() {
                // Cancelling tells the presenter to stop the pending request first, then closes
                // the dialog.
                presenter.cancelSendDialogLog();
                dissmissLoadingDialog();
            }
        };
        loadingDialog = LoadingCancelDialog.newInstance(AndroidApplication.getStringResource(R.string.loading_content_dialog), dialogListener);
        try {
            // The tag names this dialog in the fragment manager. Any exception from show() is
            // ignored.
            loadingDialog.show(getFragmentManager(), "setting_frag_device_log_waiting_dialog");
        } catch (Exception e) {
        }
    }

    @Override
    public void showLowApSeekbar() {
        setViewVisible2(seekbarLowContainerAp, true);
    }

    @Override
    public void showLowApValue(int value) {
        if(sbLowTemperatureAp!=null) {
            sbLowTemperatureAp.setValue(value, 0);
            mNumberPickerLowTemp.scrollToValue(String.valueOf(value));
            // This uses the same unit rule as showHighApValue: the Fahrenheit sign unless the
            // preference is Celsius.
            if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
                mTextLowTempe.setText("\u2109");
            } else {
                mTextLowTempe.setText("\u2103");
            }
        }
    }

    @Override
    public void showLowSeekbar() {
        setViewVisible2(seekbarLowContainer, true);
    }

    @Override
    public void showLowValue(int value) {
        if(sbLowTemperature!=null) {
            sbLowTemperature.setValue(value, 0);
        }
    }

}
