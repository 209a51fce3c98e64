/*
 * Shows the pairing instructions for sending a camera log and drives the connection to the
 * camera's Wi-Fi. The continue button saves the device type and opens a Wi-Fi scan dialog. When a
 * SetupDoConnectToCameraEvent arrives, the presenter calls startConnectingToCameraTask, which runs
 * a ConnectToCameraNetworkSuggestionTask with this fragment as its listener. On success, the
 * camera IP derived from the gateway and the device type are stored in SendCameraLogPreferences,
 * and the presenter posts an event to show the log download screen. A WifiReceiver, registered
 * from onViewCreated to onDestroyView, tracks whether the connected network has a camera SSID and
 * hides the loading indicator when it does.
 */
package com.galtaza.demo2.fragments.log.instruction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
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
import com.galtaza.demo2.dialogs.selectwifi.DeviceLogScanWifiDialogFragment;
import com.galtaza.demo2.persistances.SendCameraLogPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;

public class LogInstructionFragment extends ButterKnifeFragment implements LogInstructionView, ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {

    /**
     * Argument key for the device type, read back in onCreate.
     */
    public static final String EXTRA_DEVICE_TYPE = "LogInstructionFragment_extra_int_device_type";

    /**
     * Only one of the two pairing layouts is visible; updatePairingInstructions chooses it by
     * device type.
     */
    @BindView(R.id.layout_cherish_pairing)
    View mCherishPairingView;
    @BindView(R.id.layout_pairing)
    View mCiaoPairingView;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;

    /**
     * cameraSsid is set by the receiver when a camera network connects; pendingSsid holds the SSID
     * last passed to startConnectingToCameraTask.
     */
    private String cameraSsid, pendingSsid;
    private int deviceType;
    private LogInstructionPresenter presenter;
    private ConnectToCameraNetworkTask connectTask;
    private WifiReceiver wifiReceiver;
    /**
     * cameraWifiConnected reflects the last connected-network broadcast; receiverRegistered stops
     * the receiver from calling updateView after teardown.
     */
    private boolean cameraWifiConnected, receiverRegistered;
    private Handler handler;
    private SendCameraLogPreferences preferences;

    public LogInstructionFragment() {
        // Do nothing
    }

    /**
     * The device type travels in the arguments Bundle, so it is still available when the fragment
     * is re-created.
     */
    public static LogInstructionFragment newInstance(int deviceType) {
        LogInstructionFragment logInstructionFragment = new LogInstructionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LogInstructionFragment.EXTRA_DEVICE_TYPE, deviceType);
        logInstructionFragment.setArguments(bundle);
        return logInstructionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, deviceType keeps its default of 0.
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        presenter = new LogInstructionPresenter();
        wifiReceiver = new WifiReceiver();
        preferences = new SendCameraLogPreferences();
        handler = new Handler();
        cameraWifiConnected = false;
        // Clear temp data
        preferences.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_instruction, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
        // Must stay paired with the registration in onViewCreated; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(wifiReceiver);
        // Cancelling the connect task also detaches it, so a task that ends after the view is gone
        // cannot call back into this fragment.
        cancelConnectTask();
        receiverRegistered = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the loading state from cameraWifiConnected, which the receiver may have
        // changed meanwhile.
        updateView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(wifiReceiver, filter);
        receiverRegistered = true;
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(LogInstructionFragment.class);
        updatePairingInstructions();
    }

    /**
     * Builds three numbered steps, with the continue label embedded in step 3, and bolds the first
     * occurrence of that label in the combined text. If the label also appears in an earlier step,
     * that earlier occurrence is the one bolded.
     */
    private void updatePairingInstructions() {
        String connectBtnTxt = AndroidApplication.getStringResource(R.string.continue_label);
        String pairingStep1Txt = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_1);
        String pairingStep2Txt = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_2);
        String pairingStep3Txt = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_3, connectBtnTxt);

        pairingStep1Txt = AndroidApplication.getStringResource(R.string.setup_step_1, pairingStep1Txt) + "\n";
        pairingStep2Txt = AndroidApplication.getStringResource(R.string.setup_step_2, pairingStep2Txt) + "\n";
        pairingStep3Txt = AndroidApplication.getStringResource(R.string.setup_step_3, pairingStep3Txt);

        String connectionTxt = pairingStep1Txt + pairingStep2Txt + pairingStep3Txt;
        SpannableString spannableString = new SpannableString(connectionTxt);
        int beginIdx = connectionTxt.indexOf(connectBtnTxt);
        // When indexOf returns -1, endIdx equals the label length minus 1, which is usually
        // non-negative. For example, a label of length 8 gives endIdx 7, so the beginIdx check is
        // what skips the span.
        int endIdx = connectBtnTxt.length() + beginIdx;

        if (beginIdx >= 0 && endIdx >= 0) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mPairingInstructionText.setText(spannableString);

        // Camera device types show the cherish layout; every other type shows the other layout.
        if (CameraUtils.isCameraDeviceFromDeviceType(deviceType)) {
            if (mCherishPairingView != null) {
                mCherishPairingView.setVisibility(View.VISIBLE);
            }
            if (mCiaoPairingView != null) {
                mCiaoPairingView.setVisibility(View.GONE);
            }
        } else {
            if (mCherishPairingView != null) {
                mCherishPairingView.setVisibility(View.GONE);
            }
            if (mCiaoPairingView != null) {
                mCiaoPairingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener is cleared before cancel(true), so a cancelled task reports nothing back.
     */
    private void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
        }
    }

    @Override
    public void startConnectingToCameraTask(String ssid) {
        // The loading indicator is hidden by onConnectToNetworkFailed, or by updateView once the
        // receiver sees a camera SSID; the success path does not hide it.
        showLoading(true);
        pendingSsid = ssid;
        // Do connect to camera network
        connectTask = new ConnectToCameraNetworkSuggestionTask(getActivity());
        connectTask.setListener(this);
        connectTask.execute(ssid);

        if (mContinueBtn != null) {
            // Disabled so that a second connect cannot start; only the failure path enables it
            // again.
            mContinueBtn.setEnabled(false);
        }
    }

    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Setup", "Connect to camera network successfully.");
        // Get broadcast IP of camera
        String gatewayIp = NetworkUtils.getGatewayIp();
        Log.d("Setup", "Broadcast IP from network gateway: " + gatewayIp);
        String broadcastIp = SetupUtils.getCameraIp(gatewayIp);
        Log.d("Setup", "Broadcast IP after checking: " + broadcastIp);
        // The camera IP is derived from the gateway IP. If none results, nothing is stored and
        // the connect failure is reported.
        if (TextUtils.isEmpty(broadcastIp)) {
            Log.d("Setup", "BroadcastIp is empty. Stop setup.");
            onConnectToNetworkFailed();
            return;
        }
        // Save to preferences

        preferences.putDeviceType(deviceType);
        // Both values are written before the presenter posts the event that moves to the download
        // screen.
        preferences.putBroadcastIp(broadcastIp);

        // Update to bus and do the next action
        presenter.showDownloadCameraLog(deviceType);
    }

    @Override
    public void onConnectToNetworkFailed() {
        // Also reached from onConnectToNetworkSuccess when no camera IP could be derived.
        showLoading(false);
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(true);
        }
        showSnackBar(AndroidApplication.getStringResource(R.string.connect_to_camera_failed));
    }

    /**
     * Only hides the loading indicator; it never shows it.
     */
    public void updateView() {
        if (cameraWifiConnected) {
            showLoading(false);
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Get camera SSID
        preferences.putDeviceType(deviceType);
        // The device type is saved first, then mapped to the SSID type the scan dialog filters by.
        DeviceLogScanWifiDialogFragment dialogFragment = DeviceLogScanWifiDialogFragment.newInstance(SetupUtils.getSsidType(deviceType));
        dialogFragment.show(getFragmentManager(), "scan_camera_network_dialog");
    }

    /**
     * A non-static inner class, so it writes the fragment's fields directly.
     */
    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo.isConnected()) {
                    WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();
                    // WifiInfo.getSSID returns the name in quotes, so the quotes are removed
                    // before the camera check.
                    String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());

                    if (SetupUtils.isCameraSsid(ssid)) {
                        cameraWifiConnected = true;
                        cameraSsid = ssid;
                    } else {
                        // Any non-camera network clears the flag, but cameraSsid keeps its last
                        // value.
                        cameraWifiConnected = false;
                    }
                    // Prevents updateView from running after onDestroyView has unregistered the
                    // receiver.
                    if (receiverRegistered) {
                        updateView();
                    }
                }
            }
        }
    }
}
