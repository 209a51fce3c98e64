/*
 * Shows pairing steps chosen by device type and connects the phone to the camera's Wi-Fi network.
 * Continue opens a Wi-Fi picker. The presenter turns a SetupDoConnectToCameraEvent into
 * startConnectingToCameraTask, which runs a ConnectToCameraNetworkSuggestionTask with this
 * fragment as listener. On success the gateway IP is turned into a camera IP, the setup values are
 * saved to SetupCameraPreferences and the presenter moves on to repeater configuration. An empty
 * IP or a failed connection makes the presenter post the setup error. A WifiReceiver meanwhile
 * tracks whether the joined network has a camera SSID.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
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
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.selectwifi.SelectWifiDialogFragment;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupTrackUtils;
import com.galtaza.demo2.utils.SetupUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance acts as the presenter's view and as the connect task's listener, so it both
 * receives UI commands and handles connection results.
 */
public class RepeaterPairingInstructionFragment extends ButterKnifeFragment
        implements RepeaterPairingInstructionView, ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_DEVICE_TYPE = "RepeaterPairingInstructionFragment_extra_int_device_type";
    public static final String EXTRA_PU_DEVICE = "RepeaterPairingInstructionFragment_extra_pu_device";
    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    @BindView(R.id.layout_repeater_pairing)
    ViewGroup mRepeaterPairingView;

    /**
     * Stays 0 when no arguments are given. It selects the instruction text and the picker's SSID
     * type, and it is passed on to repeater configuration.
     */
    private int deviceType;
    private int deviceSubType;
    private RepeaterPairingInstructionPresenter presenter;
    private WifiReceiver wifiReceiver;
    private PuDataEntry puDevice;
    private SetupCameraPreferences setupPreferences;
    /**
     * SSID picked for the camera; it is saved when connecting starts and saved again on success.
     */
    private String targetSsid;
    private String cameraSsid;
    /**
     * Written only by WifiReceiver and read by updateView.
     */
    private boolean cameraConnected;
    private Handler handler;
    /**
     * Non-null from the start of a connection attempt until cancelConnectingTask clears it.
     */
    private ConnectToCameraNetworkTask connectTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, puDevice stays null. The presenter built next reads puDevice's BU
        // list at once, so the arguments from newInstance are required.
        if(getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
            puDevice = (PuDataEntry)getArguments().getSerializable(EXTRA_PU_DEVICE);
        }
        presenter = new RepeaterPairingInstructionPresenter(puDevice);
        wifiReceiver = new WifiReceiver();
        setupPreferences = new SetupCameraPreferences();
        deviceSubType = setupPreferences.getDeviceSubType();
        handler = new Handler();
        cameraConnected = false;
        // Temporary setup data is cleared each time the fragment is created, so values written
        // later in this flow start from a cleared set.
        setupPreferences.clearSetupDataTemp();
        Log.d("Setup", "Show pairing instruction fragment"
                + ", device type: "+ SetupUtils.getDeviceTypeName(deviceType)
                + ", subtype: "+ deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_pairing_instruction, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Teardown mirrors onViewCreated: presenter.stop pairs with presenter.start, and the receiver
     * registered there is unregistered here. Any running connect task is then detached and
     * cancelled.
     */
    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);
        super.onDestroyView();
        presenter.stop();
        getActivity().unregisterReceiver(wifiReceiver);
        cancelConnectingTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The receiver registered here must be unregistered in onDestroyView, which assumes this
     * registration happened.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterPairingInstructionFragment.class);
        updateInstructionText();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        showWifiListDialog();
    }

    /**
     * Called by the presenter on a SetupDoConnectToCameraEvent. The SSID is saved as both camera
     * name and SSID, and setup tracking starts before the task runs with the app context. Continue
     * is disabled so no second attempt starts; the null check covers a call after the views are
     * unbound.
     */
    @Override
    public void startConnectingToCameraTask(String ssid) {
        Log.d("PairingDebug", "PairingInstructionFrag start connecting to camera ssid: " + ssid);
        showLoading(true);
        this.targetSsid = ssid;
        setupPreferences.putCameraName(targetSsid);
        setupPreferences.putCameraSsid(targetSsid);
        SetupTrackUtils.startSetup(targetSsid);
        connectTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectTask.setListener(this);
        connectTask.execute(ssid);
        if(mContinueBtn != null) {
            mContinueBtn.setEnabled(false);
        }
    }

    /**
     * The device type is saved to preferences before the picker opens. The SSID type passed to the
     * picker is derived from the same device type.
     */
    @Override
    public void showWifiListDialog() {
        setupPreferences.putDeviceType(deviceType);
        SelectWifiDialogFragment
                .newInstance(SetupUtils.getSsidType(deviceType))
                .show(getFragmentManager(), "");
    }

    @Override
    public void showLoading(boolean isShow) {
        super.showLoading(isShow);
    }

    /**
     * Shows a one-button warning with the limit filled into the message. Both listener callbacks
     * do nothing, and any exception from show is swallowed, so the dialog is then just not shown.
     */
    @Override
    public void showDeviceLimitReached(int deviceLimit) {
        String message = AndroidApplication.getStringResource(
                R.string.warning_maximum_device_reached,
                deviceLimit);
        String okText = AndroidApplication.getStringResource(R.string.ok_label);
        CustomConfirmDialogFragment fragment = CustomConfirmDialogFragment.newInstance(
                null,
                message,
                okText, null, null);
        fragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {

            }
            @Override
            public void onCancelClick() {

            }
        });
        try {
            fragment.show(getFragmentManager(), "WarningDialog");
        } catch (Exception e) {

        }
    }

    /**
     * Also reached from onConnectToNetworkSuccess when no camera IP can be derived. The loading
     * and connecting dialogs are hidden before the error is posted.
     */
    @Override
    public void onConnectToNetworkFailed() {
        hideConnectingDialog();
        presenter.showSetupError();
    }

    /**
     * The gateway IP is passed through SetupUtils.getCameraIp, and an empty result is handled as a
     * failed connection. Otherwise the camera SSID, the PU SSID and password, the PU MAC after
     * strip_colon_from_mac, and the IP are stored before repeater configuration starts.
     */
    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Setup", "Connect to camera network successfully.");
        String broadcastIP = NetworkUtils.getGatewayIp();
        Log.d("Setup", "Broadcast IP from network gateway: " + broadcastIP);
        broadcastIP = SetupUtils.getCameraIp(broadcastIP);
        Log.d("Setup", "Broadcast IP after checking: "+ broadcastIP);
        if(TextUtils.isEmpty(broadcastIP)) {
            Log.d("Setup", "BroadcastIp is empty. Stop setup.");
            onConnectToNetworkFailed();
            return;
        }
        setupPreferences.putCameraName(targetSsid);
        setupPreferences.putCameraSsid(targetSsid);
        setupPreferences.putPuSsid(puDevice.getSsid());
        setupPreferences.putPuPass(puDevice.getPassword());
        setupPreferences.putPuBssid(NetworkUtils.strip_colon_from_mac(puDevice.getMac()));
        setupPreferences.putBroadcastIp(broadcastIP);
        hideConnectingDialog();
        presenter.showConfigureRepeater(deviceType);
    }

    /**
     * The listener is cleared before cancelling (with interruption allowed), and the reference is
     * dropped. When no task is running, this only hides the connecting dialog.
     */
    private void cancelConnectingTask() {
        if(connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
            connectTask = null;
        }
        hideConnectingDialog();
    }

    /**
     * Hides the base loading indicator and any dialog tagged local_ota_connecting_device_dialog in
     * the activity.
     */
    private void hideConnectingDialog() {
        showLoading(false);
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "local_ota_connecting_device_dialog");
    }

    /**
     * onCreate reads both values back under the same keys.
     */
    public static RepeaterPairingInstructionFragment newInstance(int deviceType,
                                               PuDataEntry puDataEntry) {
        RepeaterPairingInstructionFragment fragment = new RepeaterPairingInstructionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DEVICE_TYPE, deviceType);
        bundle.putSerializable(EXTRA_PU_DEVICE, puDataEntry);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Hides loading only when the last Wi-Fi change joined a camera SSID.
     */
    public void updateView() {
        if(cameraConnected){
            showLoading(false);
        }
    }

    /**
     * Non-static so it can update cameraConnected and cameraSsid on the fragment.
     */
    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if(arg1.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = arg1.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Disconnects and intermediate states are ignored; only a connected network is
                // checked.
                if(info == null || !info.isConnected()) {
                    return;
                }
                WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();
                // With no connection info, the previous state is kept.
                if(wifiInfo != null) {
                    // WifiInfo.getSSID returns UTF-8 names wrapped in double quotes, so the quotes
                    // are removed before matching.
                    String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                    if(SetupUtils.isCameraSsid(ssid)) {
                        cameraConnected = true;
                        cameraSsid = ssid;
                    } else {
                        cameraConnected = false;
                    }
                }
            }
        }

    }

    /**
     * Builds three HTML steps from string resources, in one of three variants: range extender,
     * camera device, or any other type. The Continue label appears in each third step, and the
     * reset label appears in the extender's first step. Both labels are bolded before parsing.
     */
    private void updateInstructionText() {
        String continueLabel = AndroidApplication.getStringResource(R.string.continue_label);
        String reset = AndroidApplication.getStringResource(R.string.reset_button_label);

        String content = "";
        // device type 4 is the range extender
        if(deviceType == 4) {

            String blueLedLabel = AndroidApplication.getStringResource(R.string.repeater_led_label);
            // The plural resources format 6 and 40 using the current locale's plural rules.
            String step1Content = AndroidApplication.getStringResource(R.string.range_extender_pair_instruction_1,
                    reset,
                    AppApplication.getAppContext().getResources().getQuantityString(R.plurals.time_second_quantity, 6, 6),
                    blueLedLabel);
            String step2Content = AndroidApplication.getStringResource(R.string.range_extender_pair_instruction_2,
                    AppApplication.getAppContext().getResources().getQuantityString(R.plurals.time_second_quantity, 40, 40),
                    blueLedLabel);
            String step3Content = AndroidApplication.getStringResource(R.string.range_extender_pair_instruction_3, continueLabel);
            content = AndroidApplication.getStringResource(R.string.setup_html_step_1, step1Content) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_2, step2Content) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_3, step3Content);
        } else if(CameraUtils.isCameraDevice(deviceType)) {
            String instruction1 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_1);
            String instruction2 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_2);
            String instruction3 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_3, continueLabel);
            content = AndroidApplication.getStringResource(R.string.setup_html_step_1, instruction1) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_2, instruction2) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_3, instruction3);
        } else {
            String instruction1 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_1);
            String instruction2 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_2);
            String instruction3 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_3, continueLabel);
            content = AndroidApplication.getStringResource(R.string.setup_html_step_1, instruction1) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_2, instruction2) + "\n";
            content += AndroidApplication.getStringResource(R.string.setup_html_step_3, instruction3);
        }


        int startIndexOfContinue = content.indexOf(continueLabel);
        int endIndexOfContinue = startIndexOfContinue + continueLabel.length();

        int startIndexOfReset = content.indexOf(reset);
        int endIndexOfReset = startIndexOfReset + reset.length();

        // Bolds only the first match of each label, quoted so it matches literally; a missing
        // label leaves the text unchanged.
        content = content
                .replaceFirst(Pattern.quote(continueLabel), Matcher.quoteReplacement("<b>" + continueLabel + "</b>"))
                .replaceFirst(Pattern.quote(reset), Matcher.quoteReplacement("<b>" + reset + "</b>"));

        // Parsed after bolding, so the inserted <b> tags become bold spans.
        mPairingInstructionText.setText(Html.fromHtml(content));
    }

}
