/*
 * Settings screen that shows and edits app options in collapsible general, camera,
 * access-point/graph and debug sections. Values come from three stores: a private
 * SharedPreferences file for the debug and talkback flags, SettingPreferences and
 * AppSettingPreferences. refreshAllSettings fills every section from them after the view is
 * created and again on a configuration change. ButterKnife-bound switches write on every change,
 * while switches with hand-attached listeners are usually set with the listener detached so
 * restoring a value has no side effects; turning on preview or background monitoring first goes
 * through a confirmation dialog. A SettingPresenter runs the iperf network test and reports back
 * through SettingView callbacks, which this fragment shows with a progress dialog, a 70-second
 * countdown and result or cancel dialogs.
 */
package com.galtaza.demo2.fragments.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.multimedia.util.MediaUtils;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.GlobalServicePreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.galtaza.demo2.utils.SystemUtils;
import com.p2p.P2pUtils;
import com.utils.AppUtils;

public class SettingFragment extends ButterKnifeFragment implements SettingView {
    private static final String TAG = "SettingFragment";
    /**
     * Inner content of the debug section, toggled by clickDebugHeader; it sits inside
     * mLayoutDebug, which hides the whole debug block until debug mode is unlocked.
     */
    @BindView(R.id.layout_debug_content) View mDebugContentView;

    /**
     * Matched in onActivityResult to recognise the return from the battery optimization exemption
     * screen opened by openBatteryOptimizationSettings.
     */
    private static final int REQ_CODE_BATTERY_OPTIMIZATION = 1;

    /**
     * Fragment tag for the battery optimization dialog; showBatteryOptimizationDialog dismisses
     * whatever is under this tag before showing a new one.
     */
    private static final String DIALOG_KEY_REQUEST_BATTERY_OPTIMIZATION = "request_battery_optimization_dialog";
    /**
     * One tag shared by every info hint dialog opened through showHintDialog.
     */
    private static final String DIALOG_KEY_HINT = "setting_hint_dialog";
    private static final String DIALOG_KEY_ENABLE_PREVIEW_OUTDOOR_SECURITY_WARNING = "enable_preview_outdoor_security_warning_dialog";
    private static final String DIALOG_KEY_PREVIEW_WARNING = "enable_preview_warning_dialog";

    /**
     * Written true once by the seventh tap on the version label; nothing in this fragment writes
     * it back to false, so once set the debug block shows on every onResume.
     */
    private static final String BOOLEAN_DEBUG_ENABLED = "boolean_debug_enabled";
    /**
     * Backs the graph switch in the access-point section, read with default false and written by
     * onIgnoreGraphDataStatusCheckedChange.
     */
    private static final String KEY_DEBUG_GRAPH_INFO = "Show_debug_graph_info";
    private static final String KEY_DEBUG_INFO = "Show_debug_info";
    private static final String KEY_BOOLEAN_PRIMARY_VIDEO_ONLY = "boolean_primary_video_only";
    /**
     * Unlike the other debug flags, this key is read with default true in updateDebugSettingsUi,
     * so its switch starts on before anything has been stored.
     */
    private static final String BOOLEAN_VIDEO_STREAMING_TIMEOUT = "boolean_video_streaming_timeout";
    private static final String KEY_BOOLEAN_FORCE_RELAY_MODE = "boolean_force_relay_mode";
    /**
     * Its default is not a constant: updateDebugSettingsUi falls back to the result of an AppUtils
     * check when nothing is stored.
     */
    private static final String KEY_BOOLEAN_TWO_WAY_TALKBACK = "boolean_two_way_talkback_enabled";
    private static final String BOOLEAN_PLAY_BY_TIMESTAMP = "boolean_play_by_timestamp";
    private static final String BOOLEAN_USE_RAW_TALKBACK = "boolean_use_raw_talkback";
    private static final String BOOLEAN_HAND_FREE_TALKBACK = "boolean_hand_free_talkback";
    private static final String BOOLEAN_RECORD_AUDIO_STREAM = "boolean_record_audio_stream";
    /**
     * Holds the integer level 1 to 10 chosen on the amplitude seekbar, not the displayed gain; the
     * gain is level divided by TALKBACK_AMPLITUDE_BASE_CONVERT_NUMBER.
     */
    private static final String KEY_INT_TALKBACK_VOLUME_DOWN_LEVEL = "int_talkback_volume_down_level";
    private static final String BOOLEAN_IGNORE_OFFLINE_STATUS = "boolean_ignore_offline_status";

    // Local discovery timeout in seconds
    private static final int LOCAL_DISCOVERY_TIMEOUT_LOW = 20;
    /**
     * Must equal LOW plus two STEPs, because the discovery seekbar has positions 0, 1 and 2 and
     * position 2 is labelled with this value.
     */
    private static final int LOCAL_DISCOVERY_TIMEOUT_HIGH = 30;
    /**
     * Gives the three selectable timeouts 20, 25 and 30 seconds; it is also passed into the
     * force-local hint text.
     */
    private static final int LOCAL_DISCOVERY_TIMEOUT_STEP = 5;

    /**
     * Fallback level when nothing is stored: 10 divided by 10f shows a gain of 1.0 and puts the
     * seekbar at its last position, 9.
     */
    private static final int DEFAULT_TALKBACK_AMPLITUDE_GAIN = 10;
    /**
     * Divisor that turns a stored level into the shown gain, for example level 3 becomes 0.3.
     */
    private static final float TALKBACK_AMPLITUDE_BASE_CONVERT_NUMBER = 10f;

    /**
     * Access-point section body, shown and hidden by clickHeaderAp.
     */
    @BindView(R.id.layout_ap) ViewGroup mLayoutTempAp;
    @BindView(R.id.layout_camera) ViewGroup mLayoutCamera;
    @BindView(R.id.img_arrow_ap) ImageView mImgArrowAp;
    @BindView(R.id.img_arrow_camera) ImageView mImgArrowCamera;
    /**
     * Hidden until showIpfer runs, so the iperf entry is only offered after the presenter supplies
     * a host and port.
     */
    @BindView(R.id.iperf_container)
    ViewGroup mIperfContainer;
    @BindView(R.id.layout_ap_support_header) View mApHeaderView;
    @BindView(R.id.layout_user_support_header) View mUserSupportHeader;
    /**
     * Its background is repainted with the settings colour on every refreshAllSettings.
     */
    @BindView(R.id.root_view) View mRootView;
    /**
     * Set to max 9 in updateDebugSettingsUi, giving ten positions that map to levels 1 to 10.
     */
    @BindView(R.id.seekbar_talkback_amplitude_gain) SeekBar mSbTalkbackAmplitudeGain;
    @BindView(R.id.textview_app_version_setting) TextView mVersionTextView;
    @BindView(R.id.text_data_graph_dummy_setting) TextView mDataGraphDummyText;
    /**
     * Shows the name returned by GlobalServicePreferences.getCurrentDcName, read afresh on each
     * debug refresh.
     */
    @BindView(R.id.text_current_dc) TextView mCurrentDcText;
    @BindView(R.id.text_camera_and_monitor_settings) TextView mCameraAndMonitorHeaderText;
    @BindView(R.id.text_pip_scroll) TextView mPipSettingText;
    @BindView(R.id.img_pip_hint) ImageView mPipHintImg;
    @BindView(R.id.text_background_audio_setting) TextView mBackgroundAudioText;
    @BindView(R.id.img_background_monitoring_hint) ImageView mBackgroundAudioHintImg;
    @BindView(R.id.img_background_monitoring_forward) ImageView mBackgroundAudioForwardImg;
    @BindView(R.id.text_natural_scroll) TextView mNaturalScrollText;
    @BindView(R.id.img_natural_ptz_direction_hint) ImageView mNaturalPtzHintImg;
    @BindView(R.id.text_force_local_streaming_label) TextView mForceLocalStreamingText;
    @BindView(R.id.img_force_local_streaming_hint) ImageView mForceLocalStreamingHintImg;
    @BindView(R.id.text_local_discovery_setting) TextView mLocalDiscoverySettingText;
    @BindView(R.id.img_local_discovery_timeout_hint) ImageView mLocalDiscoverySettingHingImg;
    @BindView(R.id.text_timeout_low) TextView mTimeoutLowText;
    @BindView(R.id.text_timeout_medium) TextView mTimeoutMediumText;
    @BindView(R.id.text_timeout_high) TextView mTimeoutHighText;
    @BindView(R.id.text_preview) TextView mPreviewSettingText;
    @BindView(R.id.img_text_preview_hint) ImageView mPreviewHintImg;

    @BindView(R.id.text_debug_setting_header) TextView mDebugSettingHeaderText;
    @BindView(R.id.text_show_debug_info) TextView mShowDebugInfoText;
    @BindView(R.id.text_video_streaming_timeout) TextView mTextVideoStreamingTimeout;
    @BindView(R.id.text_use_raw_talkback) TextView mUseRawTalkbackText;
    @BindView(R.id.text_record_audio_stream) TextView mRecordAudioStreamText;
    @BindView(R.id.text_hand_free_talkback) TextView mTextHandFreeTalkback;
    @BindView(R.id.text_amplitude_gain_title) TextView mAmplitudeGainTitleText;
    @BindView(R.id.text_amplitude_gain_value) TextView mTextTalkbackAmplitudeGainValue;
    @BindView(R.id.text_ignore_offline_status) TextView mIgnoreOfflineStatusText;
    @BindView(R.id.text_server_location_setting) TextView mServerLocationSetting;
    @BindView(R.id.img_arrow_debug) ImageView mDebugArrowImg;

    @BindView(R.id.text_general_settings_header) TextView mGeneralSettingsHeaderText;
    @BindView(R.id.text_temperature_setting) TextView mTemperatureUnitSettingText;
    @BindView(R.id.sw_temperature_unit) View mTemperatureUnitSwitchView;
    @BindView(R.id.textview_temperature_c) TextView mTextTemperatureC;
    @BindView(R.id.textview_temperature_f) TextView mTextTemperatureF;
    @BindView(R.id.text_appearance_setting) TextView mAppearanceSettingText;
    @BindView(R.id.layout_appearance_mode) View mAppearanceModeView;
    @BindView(R.id.textview_mode_dark) TextView mModeDarkText;
    @BindView(R.id.textview_mode_light) TextView mModeLightText;
    @BindView(R.id.img_general_settings_arrow) ImageView mGeneralSettingsArrowImg;
    @BindView(R.id.layout_general_settings_header) View mGeneralSettingsHeaderView;
    @BindView(R.id.layout_general_settings_content) View mGeneralSettingsContentView;
    @BindView(R.id.sw_appearance_mode) View mAppearanceModeSwitchView;

    /**
     * Whole debug block; updateDebugVisibility shows it only when BOOLEAN_DEBUG_ENABLED is stored
     * true.
     */
    @BindView(R.id.layout_debug) View mLayoutDebug;

    @BindView(R.id.sw_ignore_offline_status) SwitchCompat mSwitchIgnoreOfflineStatus;
    @BindView(R.id.sw_play_by_timestamp) SwitchCompat mSwPlayByTimestamp;
    @BindView(R.id.sw_two_way_talkback_enabled) SwitchCompat mSwTwoWayTalkback;
    @BindView(R.id.sw_video_streaming_timeout) SwitchCompat mSwVideoStrmngTimeout;
    @BindView(R.id.sw_force_relay_mode) SwitchCompat mSwForceRelayMode;
    @BindView(R.id.sw_hand_free_talkback) SwitchCompat mSwHandFreeTalkback;
    @BindView(R.id.sw_primary_video) SwitchCompat mSwPrimaryVideoOnly;
    @BindView(R.id.sw_use_raw_talkback) SwitchCompat mSwUseRawTalkback;
    @BindView(R.id.sw_record_audio_stream) SwitchCompat mSwRecordAudioStream;
    @BindView(R.id.sw_debug_info) SwitchCompat mSwitchDebugInfo;
    @BindView(R.id.sw_ignore_graph) SwitchCompat mSwitchIgnoreGraph;
    @BindView(R.id.sw_natural_ptz_direction) SwitchCompat mSwitchNaturalDirection;
    @BindView(R.id.sw_pip) SwitchCompat mSwitchPictureInPicture;
    /**
     * Uses the hand-attached forceLocalListener rather than a ButterKnife handler, so it is always
     * set with that listener detached.
     */
    @BindView(R.id.sw_force_local_streaming) SwitchCompat mForceLocalStreamingSw;
    /**
     * Maps positions 0, 1, 2 to 20, 25 and 30 seconds; its listener stores only when the user
     * releases the thumb.
     */
    @BindView(R.id.seekbar_local_discovery_timeout) SeekBar mLocalDiscoverySeekbar;
    /**
     * Uses previewListener; turning it on is only stored after the warning dialog is confirmed.
     */
    @BindView(R.id.use_hw_decode_sw) SwitchCompat mPreviewSwitch;
    /**
     * Same confirm-before-store flow as the preview switch, through previewOutdoorSecurityListener
     * and the outdoor security warning.
     */
    @BindView(R.id.use_hw_decode_sw_outdoor_security) SwitchCompat mPreviewOutdoorSecuritySwitch;
    @BindView(R.id.natural_direction_container) View mNaturalDirectionView;
    @BindView(R.id.layout_preview) View mPreviewView;
    @BindView(R.id.layout_preview_outdoor_security) View mPreviewOutdoorSecurityView;
    @BindView(R.id.pip_container)
    View mPictureInPictureView;
    @BindView(R.id.layout_local_discovery_timeout_container)
    View mLocalDiscoveryTimeoutContainer;

    /**
     * Uses backgroundMonitoringListener, which may open the battery optimization dialog instead of
     * storing the new value.
     */
    @BindView(R.id.sw_background_monitoring) SwitchCompat mSwBackgroundMonitoring;

    /**
     * Created in onCreate, started with this view in onViewCreated and stopped in onDestroyView.
     */
    private SettingPresenter presenter;
    /**
     * At most one countdown runs: onIperf cancels the previous one before starting another, and
     * connectIperfFail and onDestroyView cancel it too.
     */
    private CountDownTimer iperfTimer;
    /**
     * Built once in onCreate and reused for every iperf run; it cannot be cancelled by back or
     * outside taps, so only its negative button or a result closes it.
     */
    private ProgressDialog progressDialog;
    /**
     * Both stay null until showIpfer runs, and onIperf passes them to the presenter as they are.
     */
    String iperfHost;
    String iperfPort;
    /**
     * Private preferences file opened in onCreate that holds the debug, graph and talkback keys
     * declared above.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Created in onCreate, so it posts to that thread's looper; used to defer setChecked calls on
     * switches.
     */
    private Handler handler;

    /**
     * The last cancel-confirmation dialog; kept so showResultIperf can close it when a result
     * arrives while the question is still open.
     */
    Dialog iperfConfirmDialog;

    /**
     * Counts down on each version-label tap; it lives only in this instance, so a new fragment
     * needs seven taps again.
     */
    private int debugUnlockClicksLeft = 7;

    private SettingPreferences settingPreferences;
    private AppSettingPreferences appSettingPreferences;

    /**
     * Set false when a test starts and true only when the result dialog's OK is tapped; a
     * confirmed cancel skips stopIperf once it is true.
     */
    private boolean iperfResultSeen = false;

    /**
     * All four sections start collapsed; each flag is flipped together with its content visibility
     * and arrow rotation by its header click handler.
     */
    private boolean cameraSectionExpanded = false;
    private boolean apSectionExpanded = false;
    private boolean generalSettingsExpanded = false;
    private boolean debugSectionExpanded = false;

    /**
     * Takes no arguments; all state is read from preferences when the view is built.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Only onStopTrackingTouch stores, so dragging writes nothing until the thumb is released.
     */
    private SeekBar.OnSeekBarChangeListener localDiscoveryTimeoutListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is 0, 1 or 2 because updateLocalDiscoveryUi sets max 2.
            int selectedStep = seekBar.getProgress();
            // Position 1 gives 20 + 1 * 5 = 25 seconds; position 2 gives 30.
            long selectedTimeout = LOCAL_DISCOVERY_TIMEOUT_LOW + selectedStep * LOCAL_DISCOVERY_TIMEOUT_STEP;
            // Stored in milliseconds, so 25 seconds becomes 25000; updateLocalDiscoveryUi divides
            // by 1000 when reading it back.
            settingPreferences.putForceLocalTimeout(selectedTimeout * 1000);
        }
    };

    /**
     * Shows the battery optimization dialog instead of storing when the switch is turned on and
     * the check says the app still has to request the exemption.
     */
    private CompoundButton.OnCheckedChangeListener backgroundMonitoringListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            boolean doesRequireWhiteListBatteryOptimization = RegisterPushUtils.hasToRequestBatteryPermission(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName());
            Log.d(TAG, "On background monitoring checked changed: " + b + ", battery optimization? " + doesRequireWhiteListBatteryOptimization);
            // The value is not stored on this path; the dialog's buttons and onActivityResult
            // decide it later through setBackgroundMonitoringEnabled.
            if (b && doesRequireWhiteListBatteryOptimization) {
                showBatteryOptimizationDialog();
            } else {
                // Turning off, or turning on when no exemption is needed, is stored at once.
                settingPreferences.putBackgroundMonitoringEnabled(b);
            }
        }
    };

    /**
     * Stores the flag and refreshes the discovery UI, which shows or hides the timeout seekbar
     * according to the new value.
     */
    private CompoundButton.OnCheckedChangeListener forceLocalListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
            Log.d(TAG, "On force local checked changed: " + isOn);
            settingPreferences.putForceLocal(isOn);
            updateLocalDiscoveryUi();
        }
    };

    /**
     * Turning preview on only opens a warning; the value is stored by the dialog's confirm button,
     * and cancel flips the switch back with this listener detached.
     */
    private CompoundButton.OnCheckedChangeListener previewListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
            Log.d(TAG, "On preview setting changed, isChecked? " + isOn);
            if (isOn) {
                showPreviewWarning();
            } else {
                // Turning it off needs no confirmation and is stored immediately.
                appSettingPreferences.putPreviewEnabled(isOn);
            }
        }
    };

    /**
     * Same confirm-before-store flow as previewListener, but with the outdoor security warning and
     * its own preference.
     */
    private CompoundButton.OnCheckedChangeListener previewOutdoorSecurityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
            Log.d(TAG, "On preview outdoor security setting changed, isChecked? " + isOn);
            if (isOn) {
                showOutdoorSecurityWarning();
            } else {
                appSettingPreferences.putPreviewOutdoorSecurityEnabled(isOn);
            }
        }
    };

    /**
     * Runs before onCreateView, so everything the view methods read (presenter, preference stores,
     * handler, progress dialog) exists by onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the options menu, although both menu callbacks below only call their super
        // implementations.
        setHasOptionsMenu(true);

        presenter = new SettingPresenter();
        // getContext is used directly, so this assumes the fragment is attached when onCreate
        // runs.
        sharedPreferences = getContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        settingPreferences = new SettingPreferences();
        // A shared instance, unlike SettingPreferences and GlobalServicePreferences, which are
        // created with new.
        appSettingPreferences = AppSettingPreferences.instance();

        handler = new Handler();

        // Needs the activity as context; it is reused across iperf runs, and onIperf replaces its
        // negative button each time.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The view is handed to the presenter before loadInfoIperf runs, so any callback it makes,
        // such as showIpfer, has a view to reach.
        presenter.start(this);
        presenter.loadInfoIperf();
        // Fills every section from preferences now that the bound views exist.
        refreshAllSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Stops the presenter before the views go away, and cancels the countdown so it no longer
        // writes messages into the progress dialog.
        presenter.stop();
        if (iperfTimer != null) {
            iperfTimer.cancel();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * SettingView callback: reveals the iperf row and stores the host and port later passed to
     * presenter.testIperf.
     */
    @Override
    public void showIpfer(String host, String port) {
        mIperfContainer.setVisibility(View.VISIBLE);
        this.iperfHost = host;
        this.iperfPort = port;
    }

    /**
     * The countdown in onIperf also overwrites this message every second, so the text shown is
     * whichever write came last.
     */
    @Override
    public void showSecondNumber(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Clears the timer so the next onIperf starts fresh; the error dialog it opens also dismisses
     * the progress dialog.
     */
    @Override
    public void connectIperfFail() {
        iperfTimer.cancel();
        iperfTimer = null;
        showIperfResultDialog(getString(R.string.iperf_error));
    }

    /**
     * Closes the progress dialog and any open cancel question, then shows the result; message must
     * be non-null since isEmpty is called on it.
     */
    @Override
    public void showResultIperf(String message) {
        if (progressDialog != null)
            progressDialog.dismiss();

        // If the user was being asked whether to cancel, the arriving result replaces that
        // question; a failed dismiss is ignored.
        if (iperfConfirmDialog != null) {
            try {
                iperfConfirmDialog.dismiss();
            } catch (Exception ignoe) {
                //Ignore
            }
        }

        // An empty message only closes the dialogs without showing a result dialog, so
        // iperfResultSeen stays false.
        if (!message.isEmpty()) {
            showIperfResultDialog(message);
        }
    }

    /**
     * Re-checks debug visibility on every resume, so a flag stored while the screen was away takes
     * effect here.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDebugVisibility();
        CurrentScreenTracker.getInstance().setCurrentScreenName(SettingFragment.this.getClass());
    }

    /**
     * Guarded by the null check because it reads a bound view; the visibility comes only from the
     * stored flag, default false.
     */
    private void updateDebugVisibility() {
        if (mLayoutDebug != null) {
            // Debug UI will only enabled when press App version 7 times
            boolean isEnabled = sharedPreferences.getBoolean(BOOLEAN_DEBUG_ENABLED, false);
            if (isEnabled) {
                mLayoutDebug.setVisibility(View.VISIBLE);
            } else {
                mLayoutDebug.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rotation 90 marks an open section and 0 a closed one; the same pattern is used by the other
     * three section headers.
     */
    @OnClick(R.id.layout_debug_header)
    public void clickDebugHeader() {
        if (!debugSectionExpanded) {
            mDebugContentView.setVisibility(View.VISIBLE);
            mDebugArrowImg.setRotation(90);
            debugSectionExpanded = true;
        } else {
            mDebugContentView.setVisibility(View.GONE);
            mDebugArrowImg.setRotation(0);
            debugSectionExpanded = false;
        }
    }

    /**
     * Toggles the general settings body; note that updateGeneralSettingsUi resets this arrow to 0
     * on every refresh.
     */
    @OnClick(R.id.layout_general_settings_header)
    public void clickGeneralSettingsHeader() {
        if (!generalSettingsExpanded) {
            mGeneralSettingsContentView.setVisibility(View.VISIBLE);
            mGeneralSettingsArrowImg.setRotation(90);
            generalSettingsExpanded = true;
        } else {
            mGeneralSettingsContentView.setVisibility(View.GONE);
            mGeneralSettingsArrowImg.setRotation(0);
            generalSettingsExpanded = false;
        }
    }

    /**
     * Colours the access-point header and arrow, then restores the graph switch from the private
     * preferences file.
     */
    private void updateApAndGraphUi() {
        int commonTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_key_text_color);
        int headerTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_title_text_color);
        int headerBgColor = AndroidApplication.getIntColor(getActivity(), R.color.setting_highlight_bar_bg_color);

        mApHeaderView.setBackgroundColor(headerBgColor);

        mImgArrowAp.setColorFilter(headerTextColor);

        mDataGraphDummyText.setTextColor(commonTextColor);

        // Setting the switch here can reach onIgnoreGraphDataStatusCheckedChange, which just
        // stores the same value back.
        boolean isSwitchGraphOn = sharedPreferences.getBoolean(KEY_DEBUG_GRAPH_INFO, false);
        if (mSwitchIgnoreGraph != null) {
            mSwitchIgnoreGraph.setChecked(isSwitchGraphOn);
        }
        tintSwitch(mSwitchIgnoreGraph);
    }

    /**
     * Restores the camera and monitor section: pan-tilt, picture-in-picture, background
     * monitoring, force-local streaming, discovery timeout and preview rows, then applies colours.
     */
    private void updateCameraSettingsUi() {
        int commonTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_key_text_color);
        int headerTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_title_text_color);
        int headerBgColor = AndroidApplication.getIntColor(getActivity(), R.color.setting_highlight_bar_bg_color);
        int hintTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_hint_color);

        // The natural direction row appears only when the presenter reports at least one camera
        // with pan-tilt support; the switch is only restored in that case.
        if (presenter.anyCameraSupportPantil()) {
            boolean enabled = appSettingPreferences.isNaturalPtzDirectionEnabled();
            if (mSwitchNaturalDirection != null) {
                mSwitchNaturalDirection.setChecked(enabled);
            }
            mNaturalDirectionView.setVisibility(View.VISIBLE);
        } else {
            mNaturalDirectionView.setVisibility(View.GONE);
        }
        tintSwitch(mSwitchNaturalDirection);

        // Picture-in-picture needs Android 8.0 (API 26) or later, so on older systems the row is
        // hidden and its switch left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mPictureInPictureView.setVisibility(View.VISIBLE);
            boolean enabled = appSettingPreferences.isPictureInPictureEnabled();
            if (mSwitchPictureInPicture != null) {
                mSwitchPictureInPicture.setChecked(enabled);
            }
        } else {
            mPictureInPictureView.setVisibility(View.GONE);
        }
        tintSwitch(mSwitchPictureInPicture);

        if (mSwBackgroundMonitoring != null) {
            boolean isEnabled = settingPreferences.isBackgroundMonitoringEnabled();
            Log.d(TAG, "Setup bg monitoring, enabled? " + isEnabled);
            // The posted setChecked runs with the listener detached and reattaches it afterwards,
            // so restoring the saved value neither shows the battery dialog nor stores it again.
            mSwBackgroundMonitoring.setOnCheckedChangeListener(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSwBackgroundMonitoring != null) {
                        mSwBackgroundMonitoring.setOnCheckedChangeListener(null);
                        mSwBackgroundMonitoring.setChecked(isEnabled);
                        mSwBackgroundMonitoring.setOnCheckedChangeListener(backgroundMonitoringListener);
                    }
                }
            });

            // Reattached immediately so user toggles before the posted restore still reach the
            // listener; the posted runnable detaches it again around its own setChecked.
            mSwBackgroundMonitoring.setOnCheckedChangeListener(backgroundMonitoringListener);
        }

        tintSwitch(mSwBackgroundMonitoring);

        // Deferred to the handler's looper; the listener is detached around setChecked, so
        // restoring neither stores the value again nor calls updateLocalDiscoveryUi, which runs
        // directly below instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mForceLocalStreamingSw != null) {
                    mForceLocalStreamingSw.setOnCheckedChangeListener(null);
                    mForceLocalStreamingSw.setChecked(settingPreferences.getForceLocal());
                    mForceLocalStreamingSw.setOnCheckedChangeListener(forceLocalListener);
                }
            }
        });

        tintSwitch(mForceLocalStreamingSw);

        // Labels read 20, 25 and 30 for the three seekbar positions.
        mTimeoutLowText.setText(String.valueOf(LOCAL_DISCOVERY_TIMEOUT_LOW));
        mTimeoutMediumText.setText(String.valueOf(LOCAL_DISCOVERY_TIMEOUT_LOW + 1 * LOCAL_DISCOVERY_TIMEOUT_STEP));
        mTimeoutHighText.setText(String.valueOf(LOCAL_DISCOVERY_TIMEOUT_HIGH));

        // Places the seekbar on the stored timeout and shows or hides it based on the stored
        // force-local flag.
        updateLocalDiscoveryUi();

        tintSeekBar(mLocalDiscoverySeekbar);

        // Restores both preview switches and decides whether their rows are shown.
        updatePreviewUi();

        mUserSupportHeader.setBackgroundColor(headerBgColor);
        mCameraAndMonitorHeaderText.setTextColor(headerTextColor);
        mImgArrowCamera.setColorFilter(headerTextColor);
        mPipSettingText.setTextColor(commonTextColor);
        mPipHintImg.setColorFilter(hintTextColor);
        mBackgroundAudioText.setTextColor(commonTextColor);
        mBackgroundAudioHintImg.setColorFilter(hintTextColor);
        mBackgroundAudioForwardImg.setColorFilter(hintTextColor);
        mNaturalScrollText.setTextColor(commonTextColor);
        mNaturalPtzHintImg.setColorFilter(hintTextColor);
        mForceLocalStreamingText.setTextColor(commonTextColor);
        mForceLocalStreamingHintImg.setColorFilter(hintTextColor);
        mLocalDiscoverySettingText.setTextColor(commonTextColor);
        mLocalDiscoverySettingHingImg.setColorFilter(hintTextColor);
        mTimeoutLowText.setTextColor(commonTextColor);
        mTimeoutMediumText.setTextColor(commonTextColor);
        mTimeoutHighText.setTextColor(commonTextColor);
        mPreviewSettingText.setTextColor(commonTextColor);
        mPreviewHintImg.setColorFilter(hintTextColor);
    }

    /**
     * Used by onConfigurationChanged; it just runs the full refresh.
     */
    private void reloadSettings() {
        refreshAllSettings();
    }

    /**
     * Each section method re-reads its colours through getActivity, so this must run while the
     * fragment is attached and bound.
     */
    private void refreshAllSettings() {
        mRootView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.app_setting_bg_color));
        updateGeneralSettingsUi();
        updateCameraSettingsUi();
        updateApAndGraphUi();
        updateDebugSettingsUi();
        String appName = AndroidApplication.getStringResource(R.string.app_name);
        String version = AppApplication.getBuildVersion();
        // Version label combines the app name and build version through a formatted string;
        // tapping it drives the debug unlock in onAppVersionClick.
        mVersionTextView.setText(AndroidApplication.getStringResource(R.string.app_version_label, appName, version));
    }

    /**
     * Restores every debug switch and the amplitude seekbar from the private preferences file and
     * colours the debug rows.
     */
    private void updateDebugSettingsUi() {
        int commonTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_key_text_color);
        int headerTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_title_text_color);
        int headerBgColor = AndroidApplication.getIntColor(getActivity(), R.color.setting_highlight_bar_bg_color);

        boolean isSwitchDebugOn = sharedPreferences.getBoolean(KEY_DEBUG_INFO, false);
        if (mSwitchDebugInfo != null) {
            mSwitchDebugInfo.setChecked(isSwitchDebugOn);
        }
        tintSwitch(mSwitchDebugInfo);

        boolean isPrimaryVideoOnly = sharedPreferences.getBoolean(KEY_BOOLEAN_PRIMARY_VIDEO_ONLY, false);
        if (mSwPrimaryVideoOnly != null) {
            mSwPrimaryVideoOnly.setChecked(isPrimaryVideoOnly);
        }
        tintSwitch(mSwPrimaryVideoOnly);

        if (mTextVideoStreamingTimeout != null) {
            // The model name in brackets is appended to the label so the row names the camera
            // series it applies to.
            String cameraSeriesWrapped = "(" + AndroidApplication.getStringResource(R.string.model_name_ciao) + ")";
            mTextVideoStreamingTimeout.setText(AndroidApplication.getStringResource(R.string.video_streaming_timeout_label) + " " + cameraSeriesWrapped);
        }
        // Default true, so the switch starts on until the user turns it off.
        boolean isCheckVideoStreamingTimeout = sharedPreferences.getBoolean(BOOLEAN_VIDEO_STREAMING_TIMEOUT, true);
        if (mSwVideoStrmngTimeout != null) {
            mSwVideoStrmngTimeout.setChecked(isCheckVideoStreamingTimeout);
        }
        tintSwitch(mSwVideoStrmngTimeout);

        boolean isForceRelayModeOn = sharedPreferences.getBoolean(KEY_BOOLEAN_FORCE_RELAY_MODE, false);
        if (mSwForceRelayMode != null) {
            mSwForceRelayMode.setChecked(isForceRelayModeOn);
        }
        tintSwitch(mSwForceRelayMode);


        // The two-way talkback default depends on an AppUtils check; a stored value overrides it.
        boolean isTwoWayTalkbackEnabledDefault = AppUtils.isOwlybellApp();
        boolean isTwoWayTalkbackEnabled = sharedPreferences.getBoolean(KEY_BOOLEAN_TWO_WAY_TALKBACK, isTwoWayTalkbackEnabledDefault);
        if (mSwTwoWayTalkback != null) {
            mSwTwoWayTalkback.setChecked(isTwoWayTalkbackEnabled);
        }
        tintSwitch(mSwTwoWayTalkback);

        boolean isPlayByTimestampEnabled = sharedPreferences.getBoolean(BOOLEAN_PLAY_BY_TIMESTAMP, false);
        if (mSwPlayByTimestamp != null) {
            mSwPlayByTimestamp.setChecked(isPlayByTimestampEnabled);
        }
        tintSwitch(mSwPlayByTimestamp);

        boolean isUseRawTalkback = sharedPreferences.getBoolean(BOOLEAN_USE_RAW_TALKBACK, false);
        if (mSwUseRawTalkback != null) {
            mSwUseRawTalkback.setChecked(isUseRawTalkback);
        }
        tintSwitch(mSwUseRawTalkback);

        if (mTextHandFreeTalkback != null) {
            String cameraSeriesWrapped = "(" + AndroidApplication.getStringResource(R.string.model_name_ciao) + ")";
            mTextHandFreeTalkback.setText(AndroidApplication.getStringResource(R.string.hand_free_talkback_setting_label) + " " + cameraSeriesWrapped);
        }
        boolean isHandFreeTalkbackEnabled = sharedPreferences.getBoolean(BOOLEAN_HAND_FREE_TALKBACK, false);
        if (mSwHandFreeTalkback != null) {
            mSwHandFreeTalkback.setChecked(isHandFreeTalkbackEnabled);
        }
        tintSwitch(mSwHandFreeTalkback);

        boolean isRecordAudioStreamEnabled = sharedPreferences.getBoolean(BOOLEAN_RECORD_AUDIO_STREAM, false);
        if (mSwRecordAudioStream != null) {
            mSwRecordAudioStream.setChecked(isRecordAudioStreamEnabled);
        }
        tintSwitch(mSwRecordAudioStream);

        // Example: a stored level of 4 gives 4 / 10f = 0.4 as the shown gain and puts the seekbar
        // at position 3.
        int savedVolumeDownLevel = sharedPreferences.getInt(KEY_INT_TALKBACK_VOLUME_DOWN_LEVEL, DEFAULT_TALKBACK_AMPLITUDE_GAIN);
        float savedGain = savedVolumeDownLevel/TALKBACK_AMPLITUDE_BASE_CONVERT_NUMBER;

        if (mTextTalkbackAmplitudeGainValue != null) {
            mTextTalkbackAmplitudeGainValue.setText(String.valueOf(savedGain));
        }

        if (mSbTalkbackAmplitudeGain != null) {
            // Max 9 gives ten positions 0 to 9 for levels 1 to 10.
            mSbTalkbackAmplitudeGain.setMax(9);
            //1~10 to 0~9
            mSbTalkbackAmplitudeGain.setProgress(savedVolumeDownLevel - 1);
            // Any listener left from an earlier refresh only updates the label in
            // onProgressChanged, so setProgress above stores nothing; the new listener replaces
            // it.
            setupAmplitudeGainListener();
            tintSeekBar(mSbTalkbackAmplitudeGain);
        }

        boolean isIgnoreOfflineStatusEnabled = sharedPreferences.getBoolean(BOOLEAN_IGNORE_OFFLINE_STATUS, false);
        if (mSwitchIgnoreOfflineStatus != null) {
            mSwitchIgnoreOfflineStatus.setChecked(isIgnoreOfflineStatusEnabled);
        }
        tintSwitch(mSwitchIgnoreOfflineStatus);

        if (mCurrentDcText != null) {
            // A new GlobalServicePreferences is created on each refresh to read the current server
            // name.
            GlobalServicePreferences globalServicePreferences = new GlobalServicePreferences();
            String currentDcName = globalServicePreferences.getCurrentDcName();
            mCurrentDcText.setText(currentDcName);
        }

        mDebugArrowImg.setColorFilter(headerTextColor);
        mDebugSettingHeaderText.setBackgroundColor(headerBgColor);
        mShowDebugInfoText.setTextColor(commonTextColor);
        mTextVideoStreamingTimeout.setTextColor(commonTextColor);
        mUseRawTalkbackText.setTextColor(commonTextColor);
        mRecordAudioStreamText.setTextColor(commonTextColor);
        mAmplitudeGainTitleText.setTextColor(commonTextColor);
        mTextTalkbackAmplitudeGainValue.setTextColor(commonTextColor);
        mIgnoreOfflineStatusText.setTextColor(commonTextColor);
        mServerLocationSetting.setTextColor(commonTextColor);
        mCurrentDcText.setTextColor(commonTextColor);
    }

    /**
     * Colours the general section, restores the temperature unit toggle and, where supported, the
     * appearance mode toggle.
     */
    private void updateGeneralSettingsUi() {
        int commonTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_key_text_color);
        int headerTextColor = AndroidApplication.getIntColor(getActivity(), R.color.device_setting_title_text_color);
        int headerBgColor = AndroidApplication.getIntColor(getActivity(), R.color.setting_highlight_bar_bg_color);

        mGeneralSettingsHeaderView.setBackgroundColor(headerBgColor);
        mGeneralSettingsArrowImg.setColorFilter(headerTextColor);

        // Resets the arrow to collapsed on every refresh; the generalSettingsExpanded flag is not
        // changed here.
        mGeneralSettingsArrowImg.setRotation(0);

        mGeneralSettingsHeaderText.setTextColor(headerTextColor);

        mTemperatureUnitSettingText.setTextColor(commonTextColor);
        // The toggle container is painted with the active colour; the two unit labels on top are
        // then coloured by updateTemperatureUnitUi.
        mTemperatureUnitSwitchView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
        boolean shouldUseCelcius = appSettingPreferences.useTemperatureCelcius();
        updateTemperatureUnitUi(shouldUseCelcius);

        mAppearanceSettingText.setTextColor(commonTextColor);

        // The appearance row is shown only when SystemUtils reports dark mode support; its state
        // is still restored either way.
        mAppearanceModeView.setVisibility(SystemUtils.isSupportDarkMode() ? View.VISIBLE : View.GONE);
        mAppearanceModeSwitchView.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));

        int mode = settingPreferences.getAppearanceMode();
        // Any stored mode other than MODE_NIGHT_YES highlights the Light option.
        updateAppearanceModeUi(mode);
    }

    @OnClick(R.id.layout_header_ap)
    public void clickHeaderAp() {
        if (!apSectionExpanded) {
            mLayoutTempAp.setVisibility(View.VISIBLE);
            mImgArrowAp.setRotation(90);
            apSectionExpanded = true;
        } else {
            mLayoutTempAp.setVisibility(View.GONE);
            mImgArrowAp.setRotation(0);
            apSectionExpanded = false;
        }
    }

    @OnClick(R.id.layout_header_camera)
    public void clickHeaderCamera() {
        if (!cameraSectionExpanded) {
            mLayoutCamera.setVisibility(View.VISIBLE);
            mImgArrowCamera.setRotation(90);
            cameraSectionExpanded = true;
        } else {
            mLayoutCamera.setVisibility(View.GONE);
            mImgArrowCamera.setRotation(0);
            cameraSectionExpanded = false;
        }
    }

    /**
     * Reads the switch itself rather than a callback argument; ButterKnife calls this on every
     * check change, including those made by setChecked in updateApAndGraphUi.
     */
    @OnCheckedChanged(R.id.sw_ignore_graph)
    public void onIgnoreGraphDataStatusCheckedChange() {
        boolean isChecked = mSwitchIgnoreGraph.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEBUG_GRAPH_INFO, isChecked);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this fragment already sees the new value.
        editor.apply();
    }

    /**
     * Starts a test with the stored host and port, then shows the progress dialog with a cancel
     * button and a countdown.
     */
    @OnClick(R.id.text_iperf)
    public void onIperf() {
        // Reset so a cancel confirmed during this run still stops the test.
        iperfResultSeen = false;
        presenter.testIperf(getContext(), iperfHost, iperfPort);
        // The negative button does not stop the test directly; it opens a yes or no confirmation
        // first.
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String message = getString(R.string.iperf_confirm);
                showIperfCancelConfirm(message);
            }
        });
        // Cancels a countdown left from an earlier run so only one timer writes into the progress
        // dialog.
        if (iperfTimer != null) {
            iperfTimer.cancel();
        }
        // Counts 70000 ms in 1000 ms ticks, so about seventy message updates before it ends.
        iperfTimer = new CountDownTimer(70000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: with 65400 ms left, 65400 / 1000 = 65, so the message ends with 65 s.
                progressDialog.setMessage(AndroidApplication.getStringResource(R.string.iperf_checking) + " " + String.valueOf((millisUntilFinished / 1000) + " s"));
            }
            // Nothing happens when the countdown ends; the progress dialog stays until a result,
            // failure or cancel closes it.
            @Override
            public void onFinish() {
            }
        }.start();
        // Any exception from showing is ignored, so the test still runs even if the dialog cannot
        // appear.
        try {
            progressDialog.show();
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Stores the debug info flag as soon as the switch changes.
     */
    @OnCheckedChanged(R.id.sw_debug_info)
    public void onDebugInfoCheckChanged() {
        boolean isOn = mSwitchDebugInfo.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_DEBUG_INFO, isOn);
        editor.apply();
    }

    /**
     * Stores the primary-video-only flag; read with default false.
     */
    @OnCheckedChanged(R.id.sw_primary_video)
    public void onPrimaryVideoCheckChanged() {
        boolean isOn = mSwPrimaryVideoOnly.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_BOOLEAN_PRIMARY_VIDEO_ONLY, isOn);
        editor.apply();
    }

    /**
     * Stores the force relay flag; read with default false.
     */
    @OnCheckedChanged(R.id.sw_force_relay_mode)
    public void onForceRelayModeCheckChanged() {
        boolean isOn = mSwForceRelayMode.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_BOOLEAN_FORCE_RELAY_MODE, isOn);
        editor.apply();
    }

    /**
     * Stores the two-way talkback flag, which then overrides the AppUtils-based default on the
     * next read.
     */
    @OnCheckedChanged(R.id.sw_two_way_talkback_enabled)
    public void onTwoWayTalkbackCheckChanged() {
        boolean isChecked = mSwTwoWayTalkback.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_BOOLEAN_TWO_WAY_TALKBACK, isChecked);
        editor.apply();
    }

    @OnCheckedChanged(R.id.sw_use_raw_talkback)
    public void onUseRawTalkbackCheckedChange() {
        boolean isChecked = mSwUseRawTalkback.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_USE_RAW_TALKBACK, isChecked);
        editor.apply();
    }

    @OnCheckedChanged(R.id.sw_hand_free_talkback)
    public void onHandFreeTalkbackCheckedChange() {
        boolean isChecked = mSwHandFreeTalkback.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_HAND_FREE_TALKBACK, isChecked);
        editor.apply();
    }

    @OnCheckedChanged(R.id.sw_record_audio_stream)
    public void onRecordAudioStreamCheckedChange() {
        boolean isChecked = mSwRecordAudioStream.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_RECORD_AUDIO_STREAM, isChecked);
        editor.apply();
    }

    /**
     * Stores the play-by-timestamp flag.
     */
    @OnCheckedChanged(R.id.sw_play_by_timestamp)
    public void onPlayByTimestampCheckedChange() {
        boolean isChecked = mSwPlayByTimestamp.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_PLAY_BY_TIMESTAMP, isChecked);
        editor.apply();
    }

    /**
     * Stores the streaming timeout flag, whose default when unset is true.
     */
    @OnCheckedChanged(R.id.sw_video_streaming_timeout)
    public void onVideoStreamingTimeoutCheckChanged() {
        boolean isChecked = mSwVideoStrmngTimeout.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_VIDEO_STREAMING_TIMEOUT, isChecked);
        editor.apply();
    }

    /**
     * Stores the ignore-offline-status flag.
     */
    @OnCheckedChanged(R.id.sw_ignore_offline_status)
    public void onIgnoreOfflineStatusCheckedChange() {
        boolean isChecked = mSwitchIgnoreOfflineStatus.isChecked();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(BOOLEAN_IGNORE_OFFLINE_STATUS, isChecked);
        editor.apply();
    }

    /**
     * Written through AppSettingPreferences rather than the private preferences file used by the
     * debug switches.
     */
    @OnCheckedChanged(R.id.sw_natural_ptz_direction)
    public void onNaturalPtzCheckChanged() {
        boolean isOn = mSwitchNaturalDirection.isChecked();
        appSettingPreferences.setNaturalPtzDirectionEnabled(isOn);
    }

    /**
     * Also goes to AppSettingPreferences; the row is only visible on Android 8.0 and later.
     */
    @OnCheckedChanged(R.id.sw_pip)
    public void onPictureInPictureCheckChanged() {
        boolean isOn = mSwitchPictureInPicture.isChecked();
        appSettingPreferences.setPictureInPictureEnabled(isOn);
    }

    /**
     * Tapping the label hands off to the presenter; only the switch itself goes through
     * backgroundMonitoringListener.
     */
    @OnClick(R.id.text_background_audio_setting)
    public void onClickBackgroundMonitoring() {
        presenter.showBackgroundMonitoringSetting();
    }

    @OnClick(R.id.img_background_monitoring_hint)
    public void onBackgroundMonitoringHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.background_audio_monitoring_tip));
    }

    @OnClick(R.id.img_natural_ptz_direction_hint)
    public void onNaturalPtzDirectionHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.natural_ptz_direction_tip));
    }

    @OnClick(R.id.img_force_local_streaming_hint)
    public void onForceLocalStreamingHintClick() {
        // The hint string is formatted with the 5-second step so its text matches the seekbar
        // positions.
        showHintDialog(AndroidApplication.getStringResource(R.string.force_local_streaming_tip, LOCAL_DISCOVERY_TIMEOUT_STEP));
    }

    @OnClick(R.id.img_pip_hint)
    public void onPictureInPictureHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.picture_in_picture_help));
    }

    @OnClick(R.id.img_local_discovery_timeout_hint)
    public void onLocalDiscoveryTimeoutHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.local_discovery_timeout_tip));
    }

    @OnClick(R.id.img_text_preview_hint)
    public void onPreviewHintClick() {
        showHintDialog(AndroidApplication.getStringResource(R.string.preview_hardware_decode_tip));
    }

    @OnClick(R.id.img_preview_outdoor_security_hint)
    public void onPreviewOutdoorSecurityHintClick() {
        // Uses the same tip text as the plain preview hint.
        showHintDialog(AndroidApplication.getStringResource(R.string.preview_hardware_decode_tip));
    }

    /**
     * Does nothing when dark is already stored; otherwise stores the mode, applies it app-wide and
     * highlights Dark.
     */
    @OnClick(R.id.textview_mode_dark)
    public void onClickAppearanceModeDark() {
        int mode = settingPreferences.getAppearanceMode();
        if(mode != AppCompatDelegate.MODE_NIGHT_YES) {
            settingPreferences.putAppearanceMode(AppCompatDelegate.MODE_NIGHT_YES);
            AppApplication.setAppearanceMode(AppCompatDelegate.MODE_NIGHT_YES);

            updateAppearanceModeUi(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * Mirror of the dark handler for MODE_NIGHT_NO.
     */
    @OnClick(R.id.textview_mode_light)
    public void onClickAppearanceModeLight() {
        int mode = settingPreferences.getAppearanceMode();
        if(mode != AppCompatDelegate.MODE_NIGHT_NO) {
            settingPreferences.putAppearanceMode(AppCompatDelegate.MODE_NIGHT_NO);
            AppApplication.setAppearanceMode(AppCompatDelegate.MODE_NIGHT_NO);

            updateAppearanceModeUi(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Applies the outcome of the battery dialog; when the switch already matches, setChecked fires
     * nothing, and when it flips off, backgroundMonitoringListener runs and stores false again,
     * matching the write below.
     */
    private void setBackgroundMonitoringEnabled(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSwBackgroundMonitoring != null) {
                    mSwBackgroundMonitoring.setChecked(enabled);
                }
            }
        });

        // Stored immediately, before the posted switch update runs on the handler.
        settingPreferences.putBackgroundMonitoringEnabled(enabled);
    }

    /**
     * Called on each debug refresh; it replaces any earlier listener on the amplitude seekbar.
     */
    private void setupAmplitudeGainListener() {
        mSbTalkbackAmplitudeGain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Label only while dragging: progress 4 shows (4 + 1) / 10f = 0.5, and nothing is
                // stored until release.
                float gain = (progress + 1) / TALKBACK_AMPLITUDE_BASE_CONVERT_NUMBER;

                if (mTextTalkbackAmplitudeGainValue != null) {
                    mTextTalkbackAmplitudeGainValue.setText(String.valueOf(gain));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts progress 0 to 9 back into level 1 to 10, the inverse of the minus one
                // used when restoring.
                int selectedVolumeDownLevel = seekBar.getProgress() + 1;

                float gain = selectedVolumeDownLevel / TALKBACK_AMPLITUDE_BASE_CONVERT_NUMBER;
                Log.d(TAG, "on amplitude gain changed: " + gain);
                if (mTextTalkbackAmplitudeGainValue != null) {
                    mTextTalkbackAmplitudeGainValue.setText(String.valueOf(gain));
                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the integer level, not the gain, so the next refresh divides by 10 again.
                editor.putInt(KEY_INT_TALKBACK_VOLUME_DOWN_LEVEL, selectedVolumeDownLevel);
                editor.apply();
            }
        });
    }

    /**
     * Asks whether to stop the running test; the progress dialog is closed first and reopened if
     * the user answers no.
     */
    private void showIperfCancelConfirm(String content) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignoe) {
            //Ignore
        }

        // Without an activity the builder has no context, so the question is skipped and the
        // progress dialog stays closed.
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.iperf_title)
                .setMessage(content)
                .setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            // If the result dialog was already acknowledged the test is over, so
                            // neither the presenter nor the timer is touched.
                            if (!iperfResultSeen) {
                                presenter.stopIperf(getContext());
                                if (iperfTimer != null)
                                    iperfTimer.cancel();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (progressDialog != null) {
                            // Answering no reopens the same progress dialog; the countdown kept
                            // running meanwhile, so its next tick refreshes the message.
                            progressDialog.show();
                        }
                    }
                })
                .setCancelable(false);
        // Kept in a field so showResultIperf can dismiss it if a result arrives first.
        iperfConfirmDialog = builder.create();
        try {
            iperfConfirmDialog.show();
        } catch (Exception ignoe) {
            //Ignore
        }
    }

    /**
     * Builds a non-cancelable info dialog with the given text; every hint uses the same tag and
     * any exception from showing is ignored.
     */
    private void showHintDialog(String content) {
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(AndroidApplication.getStringResource(R.string.info_label),
                content,
                AndroidApplication.getStringResource(R.string.ok_label),
                "",
                null);
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), DIALOG_KEY_HINT);
        } catch (Exception ignoe) {
            //Ignore
        }
    }

    /**
     * Closes the progress dialog and shows content in a non-cancelable dialog; without an activity
     * nothing is shown.
     */
    private void showIperfResultDialog(String content) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ignoe) {
            //Ignore
        }

        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.iperf_title)
                .setMessage(content)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the result as seen, so a later confirmed cancel no longer calls
                        // stopIperf.
                        iperfResultSeen = true;
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            //Ignore
        }
    }

    /**
     * Counts taps only while debug mode is off; once enabled, extra taps do nothing.
     */
    @OnClick(R.id.textview_app_version_setting)
    public void onAppVersionClick() {
        boolean isEnabled = sharedPreferences.getBoolean(BOOLEAN_DEBUG_ENABLED, false);
        if (!isEnabled) {
            Log.d(TAG, "On app version click, remaining click? " + debugUnlockClicksLeft);
            // Pre-decrement: the counter starts at 7, so the seventh tap takes it to 0 and stores
            // the flag.
            if (--debugUnlockClicksLeft == 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(BOOLEAN_DEBUG_ENABLED, true);
                editor.apply();

                showToast(AndroidApplication.getStringResource(R.string.text_debug_mode_enabled));

                // Reveals the debug block immediately instead of waiting for the next onResume.
                updateDebugVisibility();
            }
        }
    }

    /**
     * Logs out through the presenter and stops the P2P service even without an activity; only with
     * an activity does it open the login screen and finish the current one.
     */
    public void doLogout() {
        presenter.doLogout();

        P2pUtils.stopP2pService(AppApplication.getAppContext());

        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("extra_prefill_password", false);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity instance
            // in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the battery request code is handled; the result code is only logged and the
        // exemption is checked again instead.
        if (requestCode == REQ_CODE_BATTERY_OPTIMIZATION) {
            Log.d(TAG, "onActivityResult REQ_CODE_BATTERY_OPTIMIZATION, result: " + resultCode);
            boolean hasSelectedNotNowInBatteryOptimization = RegisterPushUtils.hasToRequestBatteryPermission(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName());
            // Example: if the check still returns true after the settings screen closes,
            // monitoring is stored and shown as off; if false, it is stored and shown as on.
            setBackgroundMonitoringEnabled(!hasSelectedNotNowInBatteryOptimization);
        }
    }

    /**
     * The exemption request only exists on Android 6.0 and later; on older versions nothing opens,
     * and the stored value is not changed.
     */
    private void openBatteryOptimizationSettings() {
        if (SystemUtils.isMOrLater()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package URI names this app so the system request targets it.
            intent.setData(Uri.parse("package:" + AppApplication.getAppContext().getPackageName()));
            // The result comes back through onActivityResult with REQ_CODE_BATTERY_OPTIMIZATION.
            startActivityForResult(intent, REQ_CODE_BATTERY_OPTIMIZATION);
        }
    }

    /**
     * Asks the user to exempt the app from battery optimization before background monitoring is
     * turned on; Not now turns monitoring off and OK opens the system request.
     */
    private void showBatteryOptimizationDialog() {
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), DIALOG_KEY_REQUEST_BATTERY_OPTIMIZATION);
        String title = AndroidApplication.getStringResource(R.string.background_monitoring_label);
        String appName = AppUtils.getAppName();
        String content = AndroidApplication.getStringResource(R.string.request_whitelist_battery_optimization_for_bg_monitoring,
                AndroidApplication.getStringResource(R.string.background_monitoring_label),
                appName, appName);
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title,
                content,
                AndroidApplication.getStringResource(R.string.ok_label),
                AndroidApplication.getStringResource(R.string.not_now_label),
                null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                // Not now stores false and unchecks the switch, which the listener had left on
                // without storing.
                setBackgroundMonitoringEnabled(false);
            }

            @Override
            public void onConfirmClick() {
                // The stored value is decided later in onActivityResult, not here.
                openBatteryOptimizationSettings();
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), DIALOG_KEY_REQUEST_BATTERY_OPTIMIZATION);
        } catch (Exception ignoe) {
            //Ignore
        }
    }

    /**
     * Returns early without a view, since the bound text views may no longer be valid.
     */
    private void updateAppearanceModeUi(int mode) {
        if (getView() == null) {
            return;
        }

        // Only MODE_NIGHT_YES highlights Dark; every other mode, such as following the system,
        // highlights Light.
        if(mode == AppCompatDelegate.MODE_NIGHT_YES) {
            mModeDarkText.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mModeDarkText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
            mModeLightText.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mModeLightText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));
        } else {
            mModeDarkText.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mModeDarkText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));
            mModeLightText.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mModeLightText.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
        }
    }

    /**
     * Delivered when the activity handles the change itself instead of being recreated; the full
     * refresh then re-resolves every resource colour for the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadSettings();
    }

    private void updateLocalDiscoveryUi() {
        if (mLocalDiscoverySeekbar != null) {
            // Example: 27000 ms gives 27 s, and (27 - 20) / 5 = 1 with integer division, so
            // position 1, labelled 25.
            int currentTimeoutInSecs = (int) (settingPreferences.getForceLocalTimeout()/1000);
            // Stored values outside the range are clamped: 45 s goes to position 2 and 10 s to
            // position 0.
            if (currentTimeoutInSecs > LOCAL_DISCOVERY_TIMEOUT_HIGH) {
                currentTimeoutInSecs = LOCAL_DISCOVERY_TIMEOUT_HIGH;
            } else if (currentTimeoutInSecs < LOCAL_DISCOVERY_TIMEOUT_LOW) {
                currentTimeoutInSecs = LOCAL_DISCOVERY_TIMEOUT_LOW;
            }
            int step = (currentTimeoutInSecs - LOCAL_DISCOVERY_TIMEOUT_LOW)/LOCAL_DISCOVERY_TIMEOUT_STEP;

            //Seekbar has 3 steps: 0,1,2
            mLocalDiscoverySeekbar.setMax(2);

            // The listener only stores in onStopTrackingTouch, which setProgress does not call; it
            // is still detached around setProgress and then reattached.
            mLocalDiscoverySeekbar.setOnSeekBarChangeListener(null);
            mLocalDiscoverySeekbar.setProgress(step);
            mLocalDiscoverySeekbar.setOnSeekBarChangeListener(localDiscoveryTimeoutListener);
        }

        if (mLocalDiscoveryTimeoutContainer != null) {
            // The timeout row is shown only while force-local streaming is stored as on.
            mLocalDiscoveryTimeoutContainer.setVisibility(settingPreferences.getForceLocal() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restores both preview switches with their listeners detached, so no warning dialog opens,
     * then decides whether the preview rows are visible.
     */
    private void updatePreviewUi() {
        boolean doesEnablePreview = SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        if (mPreviewSwitch != null) {
            mPreviewSwitch.setOnCheckedChangeListener(null);
            mPreviewSwitch.setChecked(doesEnablePreview);
            mPreviewSwitch.setOnCheckedChangeListener(previewListener);
        }
        tintSwitch(mPreviewSwitch);

        boolean doesEnableOutdoorSecurityPreview = SettingUtils.isPreviewOutdoorSecurityEnabled(AppApplication.getAppContext());
        if (mPreviewOutdoorSecuritySwitch != null) {
            mPreviewOutdoorSecuritySwitch.setOnCheckedChangeListener(null);
            mPreviewOutdoorSecuritySwitch.setChecked(doesEnableOutdoorSecurityPreview);
            mPreviewOutdoorSecuritySwitch.setOnCheckedChangeListener(previewOutdoorSecurityListener);
        }

        // The rows are offered only when SettingUtils allows the setting and the device has an AVC
        // hardware decoder.
        boolean doesSupportHardwareDecoding = MediaUtils.doesSupportAvcHardwareDecoder();
        Log.d(TAG, "Device support AVC HW decoder? " + doesSupportHardwareDecoding + ", shouldShowPreviewSetting? " + SettingUtils.shouldShowPreviewSetting());

        if (SettingUtils.shouldShowPreviewSetting() && doesSupportHardwareDecoding) {
            mUserSupportHeader.setVisibility(View.VISIBLE);
            mPreviewView.setVisibility(View.VISIBLE);
            mPreviewOutdoorSecurityView.setVisibility(View.VISIBLE);
        } else {
            mUserSupportHeader.setVisibility(View.VISIBLE);
            mPreviewView.setVisibility(View.GONE);
            mPreviewOutdoorSecurityView.setVisibility(View.GONE);
        }
    }

    /**
     * Warns before enabling outdoor security preview; Yes stores true and No switches it back off
     * without storing.
     */
    private void showOutdoorSecurityWarning() {
        String title = AndroidApplication.getStringResource(R.string.warning_title);
        // The camera model name is lowercased before it is put into the warning text.
        String model = AndroidApplication.getStringResource(R.string.camera_model_name).toLowerCase();
        String content = AndroidApplication.getStringResource(R.string.preview_setting_outdoor_security_warning, model);
        String positiveText = AndroidApplication.getStringResource(R.string.yes_label);
        String negativeText = AndroidApplication.getStringResource(R.string.no_label);

        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title, content, positiveText, negativeText, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                // Detaching the listener around setChecked keeps the revert from storing false or
                // reopening this dialog.
                mPreviewOutdoorSecuritySwitch.setOnCheckedChangeListener(null);
                mPreviewOutdoorSecuritySwitch.setChecked(false);
                mPreviewOutdoorSecuritySwitch.setOnCheckedChangeListener(previewOutdoorSecurityListener);
            }

            @Override
            public void onConfirmClick() {
                appSettingPreferences.putPreviewOutdoorSecurityEnabled(true);
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), DIALOG_KEY_ENABLE_PREVIEW_OUTDOOR_SECURITY_WARNING);
        } catch (Exception ignoe) {
            //Ignore
        }
    }

    /**
     * Warns before enabling preview; OK stores true and Cancel switches it back off without
     * storing.
     */
    private void showPreviewWarning() {
        String title = AndroidApplication.getStringResource(R.string.preview_label);
        String content = AndroidApplication.getStringResource(R.string.enable_preview_setting_warning);
        String positiveText = AndroidApplication.getStringResource(R.string.ok_label);
        String negativeText = AndroidApplication.getStringResource(R.string.cancel_label);

        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(title, content, positiveText, negativeText, null);
        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                // The same detach-and-reattach pattern keeps the revert from reaching
                // previewListener.
                mPreviewSwitch.setOnCheckedChangeListener(null);
                mPreviewSwitch.setChecked(false);
                mPreviewSwitch.setOnCheckedChangeListener(previewListener);
            }

            @Override
            public void onConfirmClick() {
                appSettingPreferences.putPreviewEnabled(true);
            }
        });
        dialogFragment.setCancelable(false);
        try {
            dialogFragment.show(getFragmentManager(), DIALOG_KEY_PREVIEW_WARNING);
        } catch (Exception ignoe) {
            //Ignore
        }
    }

    /**
     * Tints both the progress track and the thumb with one active colour; a null seekbar is
     * skipped.
     */
    private void tintSeekBar(SeekBar seekBar) {
        int color = AndroidApplication.getIntColor(getActivity(), R.color.custom_setting_active_color);

        if (seekBar != null) {
            // SRC_ATOP keeps the drawable's shape and alpha but replaces its colour.
            seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Applies the shared thumb and track selectors, which pick colours by checked state; the lists
     * are looked up even when the switch is null.
     */
    private void tintSwitch(SwitchCompat switchCompat) {
        ColorStateList thumbColor = ContextCompat.getColorStateList(getActivity(), R.color.switch_thumb_tint_selector);
        ColorStateList trackColor = ContextCompat.getColorStateList(getActivity(), R.color.switch_track_tint_selector);

        if (switchCompat != null) {
            switchCompat.setTrackTintList(trackColor);
            switchCompat.setThumbTintList(thumbColor);
        }
    }

    /**
     * Highlights the selected unit and dims the other, using the same active and inactive colours
     * as the appearance toggle.
     */
    private void updateTemperatureUnitUi(boolean shouldUseCelcius) {
        if (shouldUseCelcius) {
            mTextTemperatureC.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mTextTemperatureC.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
            mTextTemperatureF.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mTextTemperatureF.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));
        } else {
            mTextTemperatureC.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_color));
            mTextTemperatureC.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_inactive_text_color));
            mTextTemperatureF.setBackgroundColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_color));
            mTextTemperatureF.setTextColor(AndroidApplication.getIntColor(getActivity(), R.color.device_setting_toggle_button_active_text_color));
        }
    }

    /**
     * Only writes and repaints when the stored unit is not already Celsius.
     */
    @OnClick(R.id.textview_temperature_c)
    public void onclickTemperatureC() {
        if (!appSettingPreferences.useTemperatureCelcius()) {
            appSettingPreferences.setTemperatureCelcius(true);
            updateTemperatureUnitUi(true);
        }
    }

    /**
     * Mirror of the Celsius handler; acts only when Celsius is currently stored.
     */
    @OnClick(R.id.textview_temperature_f)
    public void onclickTemperatureF() {
        if (appSettingPreferences.useTemperatureCelcius()) {
            appSettingPreferences.setTemperatureCelcius(false);
            updateTemperatureUnitUi(false);
        }
    }
}
