/*
 * Runs the network step of repeater setup. Once the view exists it registers WifiReceiver, starts
 * the presenter and opens a non-cancelable Wi-Fi selection dialog for the device's SSID type.
 * connectToAccessPoint hands an SSID to the presenter as an event, which comes back as
 * startConnectingToCameraTask and runs a connect task with this fragment as listener. On success
 * the gateway-derived camera IP, chosen SSID and PU credentials go into SetupCameraPreferences
 * before the presenter posts the configure-repeater event. A failure posts a setup error, and a
 * scan timeout posts the pairing-instruction event. onDestroyView stops the presenter, unregisters
 * the receiver and cancels the task.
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

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.selectwifi.SelectWifiDialogFragment;
import com.galtaza.demo2.fragments.setup.detail.PuDataEntry;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupTrackUtils;
import com.galtaza.demo2.utils.SetupUtils;

public class RepeaterAutoScanFragment extends ButterKnifeFragment
        implements RepeaterAutoScanView , ConnectToCameraNetworkTask.ConnectToCameraNetworkListener, SelectWifiDialogFragment.SelectWifiDialogListener {

    public static final String EXTRA_DEVICE_TYPE = "RepeaterAutoScanFragment_extra_int_device_type";
    public static final String EXTRA_PU_DEVICE = "RepeaterAutoScanFragment_extra_pu_device";

    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;

    @BindView(R.id.layout_repeater_pairing)
    ViewGroup mRepeaterPairingView;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    private Handler handler;
    private RepeaterAutoScanPresenter presenter;
    private int deviceType;
    private PuDataEntry puDataEntry;

    private String selectedSsid;
    /**
     * Kept so cancelConnectTask can detach this fragment as listener and cancel the task; null
     * before the first connection attempt and after cancellation.
     */
    private ConnectToCameraNetworkTask connectTask;



    // need to track network connection status from receiver
    private WifiReceiver wifiReceiver;
    /**
     * Written only by WifiReceiver: true after a connected broadcast whose SSID passes
     * SetupUtils.isCameraSsid, false after a connected broadcast for any other network; updateView
     * reads it.
     */
    private boolean cameraWifiConnected;
    private String cameraSsid;

    private SetupCameraPreferences setupPreferences;

    private int deviceSubType;

    /**
     * Clears the listener before cancelling so a result delivered after cancellation can't call
     * back into this fragment, then hides the loading state even when no task exists.
     */
    private void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
            connectTask = null;
        }

        hideConnectingState();
    }

    /**
     * Shared by the cancel, failure and success paths: turns off the loading indicator and asks
     * AndroidFrameworkUtils to dismiss the dialog tagged local_ota_connecting_device_dialog.
     */
    private void hideConnectingState() {
        showLoading(false);

        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "local_ota_connecting_device_dialog");
    }

    public static RepeaterAutoScanFragment newInstance(int deviceType, PuDataEntry puDataEntry) {
        RepeaterAutoScanFragment fragment = new RepeaterAutoScanFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        args.putSerializable(EXTRA_PU_DEVICE, puDataEntry);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Does not start the connection directly: the presenter posts a SetupDoConnectToCameraEvent,
     * and its subscriber calls startConnectingToCameraTask back on this view.
     */
    @Override
    public void connectToAccessPoint(String ssid) {
        presenter.connectToAccessPoint(ssid);
    }

    /**
     * Also reached from onConnectToNetworkSuccess when no camera IP can be derived, so both kinds
     * of failure end in the presenter's repeater setup error event.
     */
    @Override
    public void onConnectToNetworkFailed() {
        hideConnectingState();
        presenter.reportRepeaterSetupError();
    }

    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Setup", "Connect to camera network successfully.");

        // The camera IP is derived from the current network's gateway IP; SetupUtils.getCameraIp
        // may return an empty value, which is handled below.
        String broadcastIP = NetworkUtils.getGatewayIp();
        Log.d("Setup", "Broadcast IP from network gateway: " + broadcastIP);

        String cameraIp = SetupUtils.getCameraIp(broadcastIP);
        Log.d("Setup", "Broadcast IP after checking: " + cameraIp);

        // An empty camera IP ends the flow here as a failed connection. Nothing is written to
        // preferences.
        if (TextUtils.isEmpty(cameraIp)) {
            Log.d("Setup", "BroadcastIp is empty. Stop setup.");
            onConnectToNetworkFailed();
            return;
        }

        // Camera name and SSID were already written in startConnectingToCameraTask; they are
        // written again here, together with the PU SSID, the PU password, the colon-stripped MAC
        // as BSSID and the camera IP, all before navigation.
        setupPreferences.putCameraName(selectedSsid);
        setupPreferences.putCameraSsid(selectedSsid);
        setupPreferences.putPuSsid(puDataEntry.getSsid());
        setupPreferences.putPuPass(puDataEntry.getPassword());
        setupPreferences.putPuBssid(NetworkUtils.strip_colon_from_mac(puDataEntry.getMac()));
        setupPreferences.putBroadcastIp(cameraIp);

        hideConnectingState();

        presenter.goToConfigureRepeater(deviceType);
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        showWifiListDialog();
    }

    /**
     * Arguments must carry a PuDataEntry, because the presenter constructor calls getBuList() on
     * it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
            puDataEntry = (PuDataEntry) getArguments().getSerializable(EXTRA_PU_DEVICE);
        }

        // init presenter
        presenter = new RepeaterAutoScanPresenter(puDataEntry);

        wifiReceiver = new WifiReceiver();

        setupPreferences = new SetupCameraPreferences();
        deviceSubType = setupPreferences.getDeviceSubType();

        handler = new Handler();
        cameraWifiConnected = false;

        // Temporary setup data is cleared on each entry to this screen, before any user choice is
        // stored.
        setupPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show auto scan fragment, device type: "
                + SetupUtils.getDeviceTypeName(deviceType) + ", subtype: " + deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repeater_auto_scan, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Undoes onViewCreated: stops the presenter, unregisters the receiver registered there and
     * cancels any running connect task, which also hides the loading state.
     */
    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);

        super.onDestroyView();

        presenter.stop();

        getActivity().unregisterReceiver(wifiReceiver);

        cancelConnectTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both arguments are ignored; any scan timeout sends the user to the repeater pairing
     * instructions with the same device type and PU entry.
     */
    @Override
    public void onScanWifiTimeOut(int times, int timeOutRes) {
        presenter.goToRepeaterPairingInstruction(deviceType, puDataEntry);
    }

    /**
     * The receiver is registered per view so that it pairs with the unregister in onDestroyView.
     * The Wi-Fi dialog opens at once, and the continue button reopens it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // register network intent receiver
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, wifiFilter);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(RepeaterAutoScanFragment.class);

        showWifiListDialog();
    }

    @Override
    public void showLoading(boolean isLoading) {
        super.showLoading(isLoading);
    }

    @Override
    public void showWifiListDialog() {
        // Device type is persisted each time the dialog opens, so it is stored even if no
        // connection follows.
        setupPreferences.putDeviceType(deviceType);

        SelectWifiDialogFragment dialogFragment = SelectWifiDialogFragment.newInstance(SetupUtils.getSsidType(deviceType), 20000L);
        dialogFragment.setSelectWifiDialogListener(this);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getFragmentManager(), "select_wifi_dialog_tag");
    }

    @Override
    public void startConnectingToCameraTask(String ssid) {
        Log.d("Lucy", "PairingInstructionFrag start connecting to camera ssid: " + ssid);

        showLoading(true);

        selectedSsid = ssid;
        setupPreferences.putCameraName(selectedSsid);
        setupPreferences.putCameraSsid(selectedSsid);

        SetupTrackUtils.startSetup(ssid);

        // Uses the application context, so the task holds no reference to this fragment's
        // activity; results come back through the listener set next.
        connectTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectTask.setListener(this);
        connectTask.execute(ssid);

        // Disabled so the dialog can't be reopened while connecting; the null check covers calls
        // that arrive when views are not bound.
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(false);
        }
    }

    public void updateView() {
        // Only ever hides loading, and only when the receiver last saw a camera network; otherwise
        // the current state is kept.
        if (cameraWifiConnected) {
            showLoading(false);
        }
    }

    // need to track network connection status from receiver
    public class WifiReceiver extends BroadcastReceiver {
        /**
         * Inner class so it can write cameraWifiConnected and cameraSsid. Disconnected states are
         * ignored, so the flag keeps its last value until the next connected broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        WifiManager wifiManager = AppApplication.getWifiManager();
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        if (wifiInfo == null) {
                            return;

                        }

                        // WifiInfo.getSSID returns the name in double quotes when it decodes as
                        // UTF-8, so the quotes are removed before isCameraSsid checks it.
                        String detectedSsid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                        if (SetupUtils.isCameraSsid(detectedSsid)) {
                            cameraWifiConnected = true;
                            cameraSsid = detectedSsid;
                        } else {
                            cameraWifiConnected = false;
                        }
                    }
                }
            }
        }
    }
}
