/*
 * Shows the home Wi-Fi network the camera should join, collects its password and passes SSID,
 * password, security type, device type and a stored BSSID on to the presenter. When the view is
 * first created with no camera Wi-Fi list yet, it either queries the camera's scanned Wi-Fi list
 * directly, if already on camera Wi-Fi, or first joins the camera network through a connect task
 * whose success and failure callbacks both start that query. The query result sets wifiSignalLevel
 * for the matching SSID, and the continue button reads it to decide whether to show a weak-signal
 * warning first. One loading dialog, found by the tag "connecting_to_device_dialog", covers the
 * connect and query steps; onDestroyView cancels both tasks and clears isViewActive, which later
 * callbacks check before touching the view.
 */
package com.galtaza.demo2.fragments.setup.configwifi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.loading.CustomLoadingDialogFragment;
import com.galtaza.demo2.models.CameraWifiEntry;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.persistances.SetupWifiPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.tasks.QueryCameraWifiListTask;
import com.galtaza.demo2.tasks.SetupCameraTask;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.KeyboardUtils;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view and as the listener for the camera setup and camera-network
 * connect tasks; only the connect task is given this fragment as listener in this class, in
 * startConnectingToCameraTask.
 */
public class ConfigureWifiFragment extends ButterKnifeFragment implements ConfigureWifiView,
        SetupCameraTask.SetupCameraListener,
        ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {

    /**
     * Stays -1 until a Wi-Fi list query completes; then it holds -121 or the level of the matching
     * entry, and goToConfigureCamera stores whichever value it holds at that moment.
     */
    private int wifiSignalLevel = -1;
    /**
     * ssid, securityType and deviceType come from the arguments bundle written by newInstance and
     * are read once in onCreate.
     */
    private String ssid;
    private String securityType;
    private int deviceType;
    private DialogFragment setupDialog;
    /**
     * Kept so cancelQueryWifiListTask can detach the listener and cancel the running query when
     * the view is destroyed.
     */
    private QueryCameraWifiListTask queryWifiListTask = null;
    private SetupCameraPreferences setupPreferences;
    /**
     * Stays null until a query returns at least one entry; onViewCreated reruns the network check
     * only while it is null, so a view recreated after a successful query skips reconnecting.
     */
    private List wifiList = null;
    /**
     * True from onViewCreated until the end of onDestroyView; queryCameraWifiList and the setup
     * result callbacks do nothing while it is false.
     */
    private boolean isViewActive;
    private ConfigureWifiPresenter presenter;


    /**
     * Despite its name this is a TextView; it shows the SSID, and goToConfigureCamera reads the
     * SSID back from its text.
     */
    @BindView(R.id.text_current_wifi)
    TextView mWifiNameEditText;

    @BindView(R.id.text_wifi_password)
    EditText mWifiPasswordEditText;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    @BindView(R.id.tvSelectAnotherWifi)
    TextView mSelectOtherTextView;

    /**
     * Added in updateView and removed in onDestroyView, so the continue button follows the
     * password length while the view exists.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Continue is enabled only at 8 or more characters: a 7-character password keeps it
            // disabled, 8 characters enable it, and a null editable disables it.
            if (editable != null && editable.length() >= 8) {
                mContinueBtn.setEnabled(true);
            } else {
                mContinueBtn.setEnabled(false);
            }
        }
    };
    private ConnectToCameraNetworkTask connectNetworkTask;
    /**
     * Runs when QueryCameraWifiListTask finishes; it records the current network's signal level
     * and closes the connecting dialog whatever the result.
     */
    private QueryCameraWifiListTask.QueryWifiListListener queryWifiListListener = new QueryCameraWifiListTask.QueryWifiListListener() {
        @Override
        public void onQueryWifiListCompleted(List wifiList) {
            Log.d("SetupInfo", "ConfigureWifiFragment onQueryWifiListCompleted, size? "
                    + (wifiList != null ? wifiList.size() : 0)
                    + ", current SSID: " + ssid);

            // Empties the list kept from an earlier query; if the new result is null or empty the
            // field is left as this empty, non-null list.
            if (ConfigureWifiFragment.this.wifiList != null) {
                ConfigureWifiFragment.this.wifiList.clear();
            }

            // Reset before matching, so a result that lacks the current SSID, or holds no entries,
            // does not keep a level from an earlier query.
            wifiSignalLevel = -121;// default when no signal found

            if (wifiList != null && !wifiList.isEmpty()) {
                // Stored as a new ArrayList, so the clear() above on a later query empties this
                // copy and not the list the task passed in.
                ConfigureWifiFragment.this.wifiList = new ArrayList(wifiList);

                // This first loop only logs each entry; null entries are skipped.
                for (Object aWifiList : wifiList) {
                    CameraWifiEntry wifiEntry = (CameraWifiEntry) aWifiList;
                    if (wifiEntry == null) {
                        continue;
                    }
                    Log.d("SetupInfo", "CameraWifiEntry, ssid: "
                            + wifiEntry.getSsid() + ", ssid_no_quote: " + wifiEntry.getSsidNoQuote() + ", bssid: "
                            + wifiEntry.getBssid() + ", auth_mode: " + wifiEntry.getAuth_mode() + ", quality: "
                            + wifiEntry.getQuality() + ", signal_level: " + wifiEntry.getSignal_level() + ", channel: "
                            + wifiEntry.getChannel());
                }
                // Compares the field ssid with each entry's unquoted SSID and keeps only the first
                // match; for ssid "Home" and an entry whose unquoted SSID is "Home" with level
                // -55, wifiSignalLevel becomes -55. An empty ssid matches nothing and leaves -121.
                for (Object aWifiList : wifiList) {
                    CameraWifiEntry wifiEntry = (CameraWifiEntry) aWifiList;
                    if (wifiEntry != null && !TextUtils.isEmpty(ssid) && ssid.equals(wifiEntry.getSsidNoQuote())) {
                        Log.d("SetupInfo", "Found Wi-Fi entry SSID: "
                                + wifiEntry.getSsidNoQuote() + ", bssid: " + wifiEntry.getBssid()
                                + ", signal strength: " + wifiEntry.getSignal_level()
                                + ", channel: " + wifiEntry.getChannel());
                        wifiSignalLevel = wifiEntry.getSignal_level();
                        break;
                    }
                }
            }

            dismissConnectingDialog();
        }
    };

    /**
     * getArguments() must be non-null here, so the fragment has to be created through newInstance
     * or given the same three keys.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(getClass().getSimpleName() + " onCreate");

        setupPreferences = new SetupCameraPreferences();
        // The SSID and security type were stored with putSerializable, so they are read back with
        // getSerializable and cast to String.
        this.ssid = (String) getArguments().getSerializable("_extra_manual_ssid");
        this.securityType = (String) getArguments().getSerializable("_extra_manual_sec_type");
        this.deviceType = getArguments().getInt("_extra_device_type");

        presenter = new ConfigureWifiPresenter();

        // Paired with unForceNetwork in onDestroy, so the forced network lasts for the whole
        // fragment lifetime and not just the view.
        NetworkUtils.forceNetwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and lets the window resize around it when it opens,
        // so the password field and button stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_configure_wifi_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unForceNetwork();
    }

    /**
     * Tears down what onViewCreated and updateView set up: the watcher, both tasks with their
     * listeners, and the connecting dialog; isViewActive is cleared last.
     */
    @Override
    public void onDestroyView() {
        if (mWifiPasswordEditText != null) {
            mWifiPasswordEditText.removeTextChangedListener(passwordWatcher);
            // Runs after the watcher is removed, so clearing the text does not call
            // afterTextChanged on a view being destroyed.
            mWifiPasswordEditText.setText(null);
        }
        // Cancelling both tasks and detaching their listeners keeps late results from calling
        // queryCameraWifiList or touching views after this point.
        cancelQueryWifiListTask();
        cancelConnectNetworkTask();
        dismissConnectingDialog();
        mSelectOtherTextView.setText(null);
        super.onDestroyView();
        CurrentScreenTracker.getInstance().releaseScreen();
        presenter.stop();
        isViewActive = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is started before updateView and the network check, because the checks and
        // clicks that follow may post events through it.
        presenter.start(this);
        isViewActive = true;
        CurrentScreenTracker.getInstance().setCurrentScreenName(ConfigureWifiFragment.class);

        updateView();
        // Runs the network check only on the first view creation, or when no query has yet
        // returned entries.
        if (wifiList == null) {
            checkCurrentWifiNetwork();
        }
    }

    /**
     * Switches the password between hidden and visible when the show-password toggle changes.
     */
    @OnCheckedChanged(R.id.ic_show_password)
    public void onCheckedChange(boolean isChecked) {
        // setInputType can change the field's typeface (password types use monospace) and move the
        // cursor, so the typeface is saved here and the cursor is moved to the end afterwards.
        Typeface currentTypeface = mWifiPasswordEditText.getTypeface();
        if (isChecked) {
            mWifiPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mWifiPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        mWifiPasswordEditText.setSelection(mWifiPasswordEditText.getText().length());
        mWifiPasswordEditText.setTypeface(currentTypeface);
    }

    /**
     * With a weak signal the user must confirm in a dialog before continuing; otherwise the
     * entered details are passed on at once.
     */
    @OnClick(R.id.btn_continue)
    public void onConnectClick() {
        KeyboardUtils.hideSoftInputMethod(getActivity());
        if (NetworkUtils.isWifiSignalWeak(wifiSignalLevel)) {
            showWeakWifiWarning(ssid);
        } else {
            goToConfigureCamera();
        }
    }

    @OnClick(R.id.tvSelectAnotherWifi)
    public void onAnotherWifiSelected() {
        // Hides the keyboard for the password field, then asks the presenter to show the camera
        // Wi-Fi list.
        KeyboardUtils.hideSoftInputMethod(getActivity(), mWifiPasswordEditText);
        startScanWifi();
    }

    /**
     * Each setup failure callback hides the loading indicator and closes setupDialog if it is
     * showing.
     */
    @Override
    public void onConnectToHomeWifiFailed() {
        showLoading(false);
        dismissSetupDialog();
    }

    /**
     * A failed connect still leads to the Wi-Fi list query, the same as a successful one; the
     * query returns at once if the view is gone.
     */
    @Override
    public void onConnectToNetworkFailed() {
        Log.d("SetupFlow", "ConfigureWifiFragment on connect to camera network failed");
        queryCameraWifiList();
    }

    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("SetupFlow", "ConfigureWifiFragment on connect to camera network success");
        queryCameraWifiList();
    }

    @Override
    public void onGetUuidOrFirmwareVersionFailed() {
        showLoading(false);
        dismissSetupDialog();
    }

    @Override
    public void onLowBatteryDetected(String deviceId, float batteryLevel) {
        showLowBatteryWarning(CameraUtils.getLowBatteryWarningMessage(deviceId, batteryLevel));
    }

    @Override
    public void onSendDataToCameraFailed() {
        showLoading(false);
        dismissSetupDialog();
    }

    @Override
    public void onSetTenancyUrlFailed() {
        showLoading(false);
        dismissSetupDialog();
    }

    /**
     * Returns early once onDestroyView has run, so a late result does not touch views that are
     * being released.
     */
    @Override
    public void onSetupCameraFailed() {
        if (!isViewActive) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
    }

    @Override
    public void onSetupCameraSuccess() {
        if (!isViewActive) {
            return;
        }
        showLoading(false);
        dismissSetupDialog();
    }

    @Override
    public void onStartCheckingNetwork() {

    }

    @Override
    public void onStartSetup() {
        showSetupDialog();
    }

    @Override
    public void showSetupDialog() {
    }

    /**
     * Dismisses only a dialog that is currently showing; dismissAllowingStateLoss lets this work
     * after the activity has saved its state.
     */
    @Override
    public void dismissSetupDialog() {
        if (setupDialog != null && setupDialog.getDialog() != null && setupDialog.getDialog().isShowing()) {

            setupDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The message is formatted with the quoted SSID, the strength level NetworkUtils derives from
     * wifiSignalLevel, and the constant 4. Proceed continues with the entered details, try again
     * returns to the setup welcome screen, and cancel only closes the dialog.
     */
    private void showWeakWifiWarning(String ssid) {
        int signalLevel = NetworkUtils.getWifiSignalStrengthLevel(wifiSignalLevel);
        String message = AndroidApplication.getStringResource(R.string.weak_wifi_warning_msg,
                NetworkUtils.convertToQuotedString(ssid) , signalLevel, 4);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.weak_wifi_label))
                .setMessage(message)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.proceed_anyway_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToConfigureCamera();
                    }
                })
                .setNeutralButton(R.string.try_again_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.directToSetupWelcome();
                    }
                })

                .setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);

        // setCancelable(false) above means only the three buttons close this dialog, not the back
        // key or an outside tap.
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            // ignored: the dialog may fail to show if the fragment is no longer attached
        }
    }

    /**
     * Shows the select-another-network text with one colour and an underline over its full length.
     */
    private void showUseAnotherWifiLink() {
        String htmlString = AndroidApplication.getStringResource(R.string.setup_manual_use_another) ;
        SpannableString str = new SpannableString(htmlString);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(AndroidApplication.getIntColor(getActivity(), R.color.setup_main_text_color));
        str.setSpan(fcsBlack,  0, htmlString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new UnderlineSpan(), 0, htmlString.length(), 0);
        mSelectOtherTextView.setText(str);
    }


    /**
     * The argument keys written here must match those read in onCreate.
     */
    public static ConfigureWifiFragment newInstance(String ssid, String securityType, int deviceType) {
        ConfigureWifiFragment fragment = new ConfigureWifiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_extra_manual_ssid", ssid);
        bundle.putSerializable("_extra_manual_sec_type", securityType);
        bundle.putInt("_extra_device_type", deviceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is detached before cancelling, so a result that arrives anyway cannot reach
     * this fragment; the field is then cleared.
     */
    private void cancelConnectNetworkTask() {
        if (connectNetworkTask != null) {
            connectNetworkTask.setListener(null);
            connectNetworkTask.cancel(true);
            connectNetworkTask = null;
        }
    }

    private void cancelQueryWifiListTask() {
        if (queryWifiListTask != null) {
            queryWifiListTask.setQueryWifiListListener(null);
            queryWifiListTask.cancel(true);
        }
    }

    /**
     * Already on the camera's Wi-Fi, the scanned-network query starts at once; otherwise the
     * camera SSID saved in setup preferences is joined first, and its result callback starts the
     * query.
     */
    private void checkCurrentWifiNetwork() {
        Log.d("SetupFlow", "ConfigureWifiFragment checking Wi-Fi network, current ssid: "
                + NetworkUtils.getCurrentWifiSsid());
        // is connecting to camera wi-fi or not
        if (NetworkUtils.isConnectingToCameraWifi()) {
            queryCameraWifiList();
        } else {
            String cameraSsid = setupPreferences.getCameraSsid();
            startConnectingToCameraTask(cameraSsid);
        }
    }

    /**
     * Does nothing once the fragment is detached and has no fragment manager; a fragment found
     * under the tag is cast to DialogFragment, so that tag must only be used for dialogs.
     */
    private void dismissConnectingDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentByTag("connecting_to_device_dialog");
        if (fragment != null) {
            DialogFragment dialog = (DialogFragment) fragment;
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                // ignored: the dialog may already be gone
            }
        }
    }

    /**
     * The watcher is added and the button disabled before the password is prefilled, so a saved
     * password of 8 or more characters enables Continue through the watcher.
     */
    private void updateView() {
        mWifiNameEditText.setText(ssid);
        mWifiPasswordEditText.addTextChangedListener(passwordWatcher);
        mContinueBtn.setEnabled(false);
        showUseAnotherWifiLink();
        prefillWifiPassword(ssid);
    }

    /**
     * Shows the connecting dialog, which the query listener closes. The task runs on the
     * thread-pool executor, so it does not wait behind other AsyncTasks on the default serial
     * executor.
     */
    private void queryCameraWifiList() {
        if (!isViewActive) {
            return;
        }
        showConnectingDialog();
        queryWifiListTask = new QueryCameraWifiListTask(AppApplication.getAppContext());
        queryWifiListTask.setQueryWifiListListener(queryWifiListListener);
        queryWifiListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A password is filled in only when the SSID shown here equals the SSID saved by an earlier
     * setup and the saved password is non-empty.
     */
    private void prefillWifiPassword(String selectedSsid) {
        // pre-fill Wi-Fi password if exists
        if (!TextUtils.isEmpty(selectedSsid)) {
            SetupCameraPreferences setupPrefs = new SetupCameraPreferences();
            String previousSsid = setupPrefs.getSetupWifiSsidSaved();
            String previousPassword = setupPrefs.getSetupWifiPassSaved();
            if (selectedSsid.equals(previousSsid) && !TextUtils.isEmpty(previousPassword)) {
                Log.d("SetupFlow", "Configure Wi-Fi, pre-fill password for Wi-Fi: "
                        + selectedSsid);
                if (mWifiPasswordEditText != null) {
                    mWifiPasswordEditText.setText(previousPassword);
                }
            }
        }
    }

    /**
     * The SSID is read from the displayed text and the BSSID from SetupWifiPreferences. The stored
     * signal level is -1 if no query has finished yet.
     */
    private void goToConfigureCamera() {
        // save Wi-Fi signal level for future use
        new SetupCameraPreferences().putSetupWifiSignalLevel(wifiSignalLevel);

        String ssid = mWifiNameEditText.getText().toString();
        String password = mWifiPasswordEditText.getText().toString();

        String bssid = new SetupWifiPreferences().getCurrentSetupBSSID();

        presenter.showConfigureCamera(ssid, password, securityType, this.deviceType, bssid);

    }

    private void showLowBatteryWarning(String message) {
        LayoutUtils.showLowBatteryWarningDialog(getActivity(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.directToSetupWelcome();
            }
        });
    }

    /**
     * Any earlier dialog under the same tag is closed first, so only one is ever shown. The
     * message names the model for the device type saved in setup preferences. If showing fails,
     * for example with no fragment manager, the dialog is simply not shown.
     */
    private void showConnectingDialog() {
        dismissConnectingDialog();
        try {
            String msg = AndroidApplication.getStringResource(R.string.connecting_to_device_please_wait,
                    SetupUtils.getSetupModelName(new SetupCameraPreferences().getDeviceType()));
            DialogFragment dialog = CustomLoadingDialogFragment.newInstance(msg);
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "connecting_to_device_dialog");
        } catch (Exception e) {
            // ignored: the dialog may fail to show if the fragment is no longer attached
        }
    }

    @Override
    public void startScanWifi() {
        presenter.startGetCameraWifi();
    }

    /**
     * Uses ConnectToCameraNetworkSuggestionTask on the default executor; its result comes back
     * through onConnectToNetworkSuccess or onConnectToNetworkFailed, and both start the Wi-Fi list
     * query.
     */
    public void startConnectingToCameraTask(String ssid) {
        showConnectingDialog();
        Log.d("SetupFlow", "ConfigureWifiFragment start connecting to camera ssid: "
                + ssid);

        connectNetworkTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectNetworkTask.setListener(this);
        connectNetworkTask.execute(ssid);
    }
}
