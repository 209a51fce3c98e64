/*
 * Shows a settings screen where the user turns background monitoring on or off and picks how long
 * it stays active, and stores both choices in SettingPreferences. Turning the switch on when
 * RegisterPushUtils reports that a battery-optimization exemption is still needed does not store
 * the setting straight away. Instead it shows a confirm dialog. OK sends the system exemption
 * request, and its result returns through onActivityResult, which checks the exemption again and
 * stores the outcome; "Not now" turns the switch back off. onViewCreated starts the presenter and
 * fills the view, and onDestroyView stops the presenter.
 */
package com.galtaza.demo2.fragments.backgroundmonitoring;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.galtaza.demo2.views.rangespicker.GenericNumberPicker;
import com.utils.AppUtils;
import com.utils.PublicConstant1;

public class BackgroundMonitoringFragment extends ButterKnifeFragment implements BackgroundMonitoringView {
    /**
     * Request code for the exemption request; onActivityResult matches it to recognise the return
     * from that system screen.
     */
    private static final int REQ_CODE_BATTERY_OPTIMIZATION = 1;
    /**
     * Fragment tag for the confirm dialog; it is used both to show the dialog and to find and
     * dismiss an earlier copy.
     */
    private static final String REQUEST_BATTERY_OPTIMIZATION_TAG = "request_battery_optimization_dialog";

    private BackgroundMonitoringPresenter presenter;

    @BindView(R.id.layout_swipe_refresh_device)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.switch_bg_monitoring)
    Switch mBgMonitoringSwitch;

    @BindView(R.id.text_bg_monitoring_desc)
    TextView mBgMonitoringDescText;

    @BindView(R.id.text_bg_monitoring_activated_condition)
    TextView mBgMonitoringActivatedConditionText;

    @BindView(R.id.seekbar_bg_monitoring_duration)
    GenericNumberPicker mBgMonitoringDurationPicker;

    public static BackgroundMonitoringFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundMonitoringFragment fragment = new BackgroundMonitoringFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns off user pull-to-refresh; showRefreshing can still set the indicator from code.
     */
    private void disableSwipeRefresh() {
        mSwipeRefreshLayout.setEnabled(false);
    }


    /**
     * Inserts the lowercased camera model name three times into the description and twice into the
     * condition text, so the two format strings are expected to take that many arguments.
     */
    private void updateView() {

        String cameraName = AndroidApplication.getStringResource(R.string.camera_model_name);
        String liveStreamDesc = AndroidApplication.getStringResource(R.string.background_monitoring_live_streaming_desc,
                cameraName.toLowerCase(), cameraName.toLowerCase(), cameraName.toLowerCase());

        mBgMonitoringDescText.setText(liveStreamDesc);

        String activeDesc = AndroidApplication.getStringResource(R.string.background_monitoring_enabled_desc,
                cameraName.toLowerCase(), cameraName.toLowerCase());

        mBgMonitoringActivatedConditionText.setText(activeDesc);

    }


    /**
     * Runs only when the switch was turned on and an exemption is still needed; the stored
     * preference is not changed until a button is pressed or the request returns.
     */
    private void showBatteryOptimizationDialog() {

        // Dismiss any existing dialog
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), REQUEST_BATTERY_OPTIMIZATION_TAG);

        final String title = AndroidApplication.getStringResource(R.string.background_monitoring_label);

        String appName = AppUtils.getAppName();
        
        final String content = AndroidApplication.getStringResource(R.string.request_whitelist_battery_optimization_for_bg_monitoring,
          appName, appName);

        String okLabel = AndroidApplication.getStringResource(R.string.ok_label);
        String notNowLabel = AndroidApplication.getStringResource(R.string.not_now_label);

        final CustomConfirmDialogFragment confirmDialog = CustomConfirmDialogFragment.newInstance(title, content, okLabel, notNowLabel, null);

        confirmDialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                requestBatteryOptimizationExemption();
            }

            @Override
            public void onCancelClick() {
                // Declining unchecks the switch and stores false, so monitoring is not left
                // enabled without the exemption.
                applyMonitoringEnabled(false);
            }
        });

        // Back and outside taps cannot dismiss the dialog, so it closes only through one of the
        // two buttons, and each button settles the setting.
        confirmDialog.setCancelable(false);

        // If show throws, the exception is ignored and no preference is written.
        try {
            confirmDialog.show(getFragmentManager(), REQUEST_BATTERY_OPTIMIZATION_TAG);
        } catch (Exception ex) {
            // Exception when showing alert dialog
        }

    }

    /**
     * The ignore-battery-optimizations request action exists from Android 6.0 (API 23); on earlier
     * versions this method does nothing.
     */
    private void requestBatteryOptimizationExemption() {

        if (SystemUtils.isMOrLater()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

            String packageName = AppApplication.getAppContext().getPackageName();
            // This second setAction replaces the first, so the intent that is sent carries the
            // request action with a "package:" URI naming this app.
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));

            // The system answer is delivered to onActivityResult with
            // REQ_CODE_BATTERY_OPTIMIZATION.
            startActivityForResult(intent, REQ_CODE_BATTERY_OPTIMIZATION);
        }

    }

    private void setupMonitoringSwitch() {
        boolean enabled = new SettingPreferences().isBackgroundMonitoringEnabled();
        Log.d("Nora", "setupBgMonitoringSwitch, enabled? " + enabled);
        mBgMonitoringSwitch.setChecked(enabled);
    }

    /**
     * Both dialog buttons and onActivityResult route here. The null check covers a callback that
     * arrives after unbind has cleared the view fields, and the preference is written whether or
     * not the switch exists.
     */
    private void applyMonitoringEnabled(boolean checked) {
        if (null != mBgMonitoringSwitch) {
            mBgMonitoringSwitch.setChecked(checked);
        }

        new SettingPreferences().putBackgroundMonitoringEnabled(checked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is only logged. The decision comes from checking again whether an exemption
        // is still needed: if the user allowed it, the check returns false and monitoring is
        // stored as enabled; otherwise it is stored as disabled.
        switch (requestCode) {
            case REQ_CODE_BATTERY_OPTIMIZATION:
                Log.d("Nora", "onActivityResult REQ_CODE_BATTERY_OPTIMIZATION, result: " + resultCode);
                boolean needToRequestBatteryExemption = RegisterPushUtils.hasToRequestBatteryPermission(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName());
                // If no need to request, it means we can turn on BG monitoring
                applyMonitoringEnabled(needToRequestBatteryExemption == false);
                break;
        }
    }

    /**
     * Builds one plural-formatted label per entry of the hours array, and the picker value is an
     * index into that array, not a number of hours.
     */
    private void setupDurationPicker() {
        String minDurationText = getResources().getQuantityString(R.plurals.background_monitoring_active_duration, 1, 1);
        int[] backgroundMonitoringActiveDurationHours = PublicConstant1.BACKGROUND_MONITORING_ACTIVE_DURATION_HOURS;
        String[] durationStrings = new String[backgroundMonitoringActiveDurationHours.length];

        for (int i = 0; i < backgroundMonitoringActiveDurationHours.length; ++i) {
            Resources resources = getResources();
            int durationHour = backgroundMonitoringActiveDurationHours[i];
            durationStrings[i] = resources.getQuantityString(R.plurals.background_monitoring_active_duration, durationHour, durationHour);
        }

        // Fallback index used when the stored index is not below the array length; for example,
        // with 4 entries and a stored value of 5, the picker opens at index 3.
        int maxDurationIndex = 3;
        int savedMaxDuration = new SettingPreferences().getBackgroundMonitoringActiveDuration();

        if (savedMaxDuration < backgroundMonitoringActiveDurationHours.length) {
            maxDurationIndex = savedMaxDuration;
        }

        mBgMonitoringDurationPicker.setDisplayedValues(durationStrings);
        mBgMonitoringDurationPicker.setValueMin(0);
        mBgMonitoringDurationPicker.setValueMax(backgroundMonitoringActiveDurationHours.length - 1);
        mBgMonitoringDurationPicker.setValue(maxDurationIndex);
        mBgMonitoringDurationPicker.setOnValueChangeListener(new GenericNumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                Log.d("Nora", "On background monitoring active duration changed: " + value);
                // Stores the picker index, so the hours array must keep its order for stored
                // values to stay meaningful.
                new SettingPreferences().putBackgroundMonitoringActiveDuration(value);
            }
        });
    }

    /**
     * Called by the bound listener on every change of checked state, including changes made
     * through setChecked. Turning the switch off always stores false. Turning it on stores true
     * only when no exemption is needed; otherwise it leaves the decision to the dialog.
     */
    @OnCheckedChanged(R.id.switch_bg_monitoring)
    public void onBackgroundMonitoringCheckedChange() {
        boolean checked = mBgMonitoringSwitch.isChecked();
        boolean shouldShowBatteryOptimizationDialog = RegisterPushUtils.hasToRequestBatteryPermission(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName());

        Log.d("Nora", "On background monitoring checked changed: " + checked + ", battery optimization? " + shouldShowBatteryOptimizationDialog);

        if (checked) {
            if (shouldShowBatteryOptimizationDialog) {
                showBatteryOptimizationDialog();
            } else {
                new SettingPreferences().putBackgroundMonitoringEnabled(true);
            }
        } else {
            new SettingPreferences().putBackgroundMonitoringEnabled(false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance but started and stopped once for
        // each view that is created.
        presenter = new BackgroundMonitoringPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_monitoring, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts the presenter with this fragment as its view before the widgets are set up from
        // stored preferences.
        presenter.start(this);
        updateView();
        disableSwipeRefresh();
        setupMonitoringSwitch();
        setupDurationPicker();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records this screen class as current each time the fragment resumes.
        CurrentScreenTracker.getInstance().setCurrentScreenName(this.getClass());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.start in onViewCreated.
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void showRefreshing(boolean refreshing) {
        // The field is null after unbind, so a late call does nothing.
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }


}
