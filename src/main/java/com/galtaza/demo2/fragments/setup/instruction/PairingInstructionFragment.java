/*
 * Runs the pairing step of setup: it shows three numbered steps, with text and illustration chosen
 * from the stored device subtype. Pressing continue lets the presenter load device info, then
 * either warn about a device limit or open a Wi-Fi picker. When the presenter delivers a chosen
 * SSID, the fragment saves it and starts a connection task. On success it derives a broadcast
 * address from the gateway IP, stores it and moves on to Wi-Fi configuration. On failure, or when
 * the address is empty, it asks for the connection error screen. A receiver registered for each
 * view tracks whether the current Wi-Fi is a camera network.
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
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupTrackUtils;
import com.galtaza.demo2.utils.SetupUtils;

public class PairingInstructionFragment extends ButterKnifeFragment implements PairingInstructionView,
        ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {
    /**
     * Argument key for the int device type. If it is absent, getInt yields 0; if there are no
     * arguments at all, deviceType keeps its default of 0.
     */
    public static final String EXTRA_DEVICE_TYPE = "PairingInstructionFragment_extra_int_device_type";
    private PairingInstructionPresenter presenter;

    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;

    @BindView(R.id.layout_cherish_pairing)
    ViewGroup mCherishPairingView;

    @BindView(R.id.layout_pairing)
    View mCiaoPairingView;

    @BindView(R.id.btn_continue)
    Button mContinueBtn;

    private int deviceType;
    private int deviceSubType;
    private SetupCameraPreferences setupPreferences;
    /**
     * Set each time a connection starts, and cleared only by cancelConnectionTask.
     */
    private ConnectToCameraNetworkTask connectTask;
    private WifiReceiver wifiReceiver;
    private Handler handler;
    /**
     * Written by WifiReceiver on each connected-state broadcast, and read by updateView.
     */
    private boolean cameraNetworkConnected;
    private String connectedSsid;
    private String cameraSsid;

    /**
     * The listener is detached before cancelling, so a late result cannot call back into this
     * fragment. The connecting state is hidden even when no task exists.
     */
    private void cancelConnectionTask() {
        if (connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
            connectTask = null;
        }

        hideConnectingState();
    }

    /**
     * Dismisses any dialog currently shown under this tag, as well as the base loading indicator.
     */
    private void hideConnectingState() {
        showLoading(false);
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "local_ota_connecting_device_dialog");
    }

    public static PairingInstructionFragment newInstance(int deviceType) {
        PairingInstructionFragment fragment = new PairingInstructionFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * AP is tested before camera, so a subtype that matches both gets the AP text; anything else
     * gets the ciao text. In every branch only the third step embeds the continue label.
     */
    private void showPairingInstructions() {
        String strContinue = AndroidApplication.getStringResource(R.string.continue_label);

        String instruction = "";

        if (CameraUtils.isAPDevice(deviceSubType)) {
            String strInstruction1 = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_1);
            String strInstruction2 = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_2);
            String strInstruction3 = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_3, strContinue);

            String strInstructionTmp1 = AndroidApplication.getStringResource(R.string.setup_html_step_1, strInstruction1);
            String strInstructionTmp2 = AndroidApplication.getStringResource(R.string.setup_html_step_2, strInstruction2);
            String strInstructionTmp3 = AndroidApplication.getStringResource(R.string.setup_html_step_3, strInstruction3);

            instruction = strInstructionTmp1 + "\n" + strInstructionTmp2 + "\n" + strInstructionTmp3;

        } else if (CameraUtils.isCameraDevice(deviceSubType)) {
            String strInstruction1 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_1);
            String strInstruction2 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_2);
            String strInstruction3 = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_3, strContinue);

            String strInstructionTmp1 = AndroidApplication.getStringResource(R.string.setup_html_step_1, strInstruction1);
            String strInstructionTmp2 = AndroidApplication.getStringResource(R.string.setup_html_step_2, strInstruction2);
            String strInstructionTmp3 = AndroidApplication.getStringResource(R.string.setup_html_step_3, strInstruction3);

            instruction = strInstructionTmp1 + "\n" + strInstructionTmp2 + "\n" + strInstructionTmp3;
        } else {
            String strInstruction1 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_1);
            String strInstruction2 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_2);
            String strInstruction3 = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_3, strContinue);

            String strInstructionTmp1 = AndroidApplication.getStringResource(R.string.setup_html_step_1, strInstruction1);
            String strInstructionTmp2 = AndroidApplication.getStringResource(R.string.setup_html_step_2, strInstruction2);
            String strInstructionTmp3 = AndroidApplication.getStringResource(R.string.setup_html_step_3, strInstruction3);

            instruction = strInstructionTmp1 + "\n" + strInstructionTmp2 + "\n" + strInstructionTmp3;
        }

        // The first occurrence of the continue label is wrapped in bold. For example, label
        // "Continue" (length 8) found at index 40 gives end 48, and the text becomes the part
        // before 40, then "<b>Continue</b>", then the rest from 48. The label must occur in the
        // text, since indexOf returning -1 makes substring(0, -1) throw.
        int startStrContinue = instruction.indexOf(strContinue);
        int endStrContinue = startStrContinue + strContinue.length();

        instruction = instruction.substring(0, startStrContinue) + "<b>" + strContinue + "</b>" + instruction.substring(endStrContinue);

        mPairingInstructionText.setText(Html.fromHtml(instruction));

        // Show correct instruction and illustration
        if (CameraUtils.isCiaoDevice(deviceSubType)) {
            if (mCherishPairingView != null) {
                mCherishPairingView.setVisibility(View.GONE);
            }

            if (mCiaoPairingView != null) {
                mCiaoPairingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCherishPairingView != null) {
                mCherishPairingView.setVisibility(View.VISIBLE);

                int illustrationResId;

                // AP is checked first, then the 525 model; every other subtype falls back to the
                // generic cherish illustration.
                if (CameraUtils.isAPDevice(deviceSubType)) {
                    illustrationResId = R.layout.instruction_pair_air_purifier;
                } else if (CameraUtils.isCherish525Device(deviceSubType)) {
                    illustrationResId = R.layout.instruction_pair_cherish525;
                } else {
                    illustrationResId = R.layout.instruction_pair_cherish;
                }

                LayoutInflater.from(getActivity()).inflate(illustrationResId, mCherishPairingView, true);
            }

            if (mCiaoPairingView != null) {
                mCiaoPairingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConnectToNetworkFailed() {
        hideConnectingState();
        presenter.showConnectError();
    }

    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Setup", "Connect to camera network successfully.");
        String gatewayIp = NetworkUtils.getGatewayIp();
        Log.d("Setup", "Broadcast IP from network gateway: " + gatewayIp);

        String broadcastIp = "";

        // One of two fixed subnet prefixes picks a fixed address in that subnet; any other gateway
        // leaves the candidate empty before getCameraIp checks it.
        if (gatewayIp.startsWith("192.168.222")) {
            broadcastIp = "192.168.222.1";
        } else if (gatewayIp.startsWith("192.168.193")) {
            broadcastIp = "192.168.193.1";
        }

        broadcastIp = SetupUtils.getCameraIp(broadcastIp);
        Log.d("Setup", "Broadcast IP after checking: " + broadcastIp);

        // An empty address ends the flow here as a failed connection.
        if (TextUtils.isEmpty(broadcastIp)) {
            Log.d("Setup", "BroadcastIp is empty. Stop setup.");
            onConnectToNetworkFailed();
            return;
        }

        // Stored in setup preferences before the configure-Wi-Fi event is posted, so it is saved
        // by the time that event goes out.
        setupPreferences.putBroadcastIp(broadcastIp);

        hideConnectingState();
        presenter.showConfigureWifi(deviceType);
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        Log.d("Setup", this.getClass().getSimpleName() + " on continue click");
        presenter.onClickContinueButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pairing_instruction_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, deviceType keeps its default of 0.
        if (getArguments() != null) {
            deviceType = getArguments().getInt(PairingInstructionFragment.EXTRA_DEVICE_TYPE);
        }

        this.presenter = new PairingInstructionPresenter();

        wifiReceiver = new WifiReceiver();
        setupPreferences = new SetupCameraPreferences();
        deviceSubType = setupPreferences.getDeviceSubType();
        handler = new Handler();
        cameraNetworkConnected = false;
        // Temporary setup data is wiped each time a new fragment instance is created, before any
        // connection starts.
        setupPreferences.clearSetupDataTemp();

        Log.d("Setup", "Show pairing instruction fragment, device type: " + SetupUtils.getDeviceTypeName(deviceType) + ", subtype: " + deviceSubType);
    }

    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);
        super.onDestroyView();
        presenter.stop();
        // Pairs with the registration in onViewCreated; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(wifiReceiver);

        // Runs after the presenter stops, and detaches the listener so the task cannot report into
        // the destroyed view.
        cancelConnectionTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup wifi receiver
        IntentFilter intentFilter = new IntentFilter();
        // Only network-state changes are delivered, which is the one action WifiReceiver checks.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        getActivity().registerReceiver(wifiReceiver, intentFilter);
        // The receiver and presenter are both started before the instructions are drawn.
        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(PairingInstructionFragment.class);
        showPairingInstructions();
    }

    /**
     * Enable or disable continue button
     *
     * @param enable true to enable
     */
    @Override
    public void setContinueButtonEnabled(boolean enable) {
        // The null check lets the presenter call this after the view has been unbound.
        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(enable);
        }
    }

    @Override
    public void showDeviceLimitReached(int maxDev) {
        Log.d("Setup", "Show device limit reached, maxDev: " + maxDev);
        CustomConfirmDialogFragment dialogFragment = CustomConfirmDialogFragment.newInstance(
                null,
                AndroidApplication.getStringResource(R.string.warning_maximum_device_reached, maxDev),
                AndroidApplication.getStringResource(R.string.ok_label),
                null,
                null);

        dialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onCancelClick() {
                // Do nothing
            }

            @Override
            public void onConfirmClick() {
                // Do nothing
            }
        });

        // show can throw, for example IllegalStateException when the activity state is already
        // saved; such failures are swallowed and no warning appears.
        try {
            dialogFragment.show(getFragmentManager(), "WarningDialog");
        } catch (Exception e) {
            // Ignore failures when showing the dialog
        }

    }

    @Override
    public void showLoading(boolean isShown) {
        super.showLoading(isShown);
    }

    @Override
    public void showWifiListDialog() {
        Log.d("Setup", "Show Wi-Fi scanning dialog, device type: " + deviceType);
        setupPreferences.putDeviceType(deviceType);
        int ssidType = SetupUtils.getSsidType(deviceType);

        SelectWifiDialogFragment wifiDialogFragment = SelectWifiDialogFragment.newInstance(ssidType);
        wifiDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void startConnectingToCameraTask(String ssid) {
        Log.d("Lucy", "PairingInstructionFrag start connecting to camera ssid: " + ssid);
        showLoading(true);
        cameraSsid = ssid;
        setupPreferences.putCameraName(cameraSsid);
        setupPreferences.putCameraSsid(cameraSsid);

        SetupTrackUtils.startSetup(cameraSsid);

        // The task is built with the application context rather than the activity, and this
        // fragment is its listener until cancelConnectionTask clears it.
        connectTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectTask.setListener(this);
        connectTask.execute(ssid);

        // disable button
        setContinueButtonEnabled(false);
    }

    public void updateView() {
        // Only hides loading, and only after WifiReceiver has seen a camera SSID; it never shows
        // loading.
        if (cameraNetworkConnected) {
            showLoading(false);
        }
    }

    /**
     * An inner class, so it writes the fragment's fields directly. It is registered and
     * unregistered together with the view.
     */
    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only connected states update the flag; a disconnect broadcast leaves the
                // previous value unchanged.
                if (netInfo != null && netInfo.isConnected()) {
                    WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();

                    if (wifiInfo != null) {
                        String ssid = wifiInfo.getSSID();
                        // WifiInfo.getSSID returns UTF-8 names wrapped in double quotes, so the
                        // quotes are removed before the camera-SSID check.
                        ssid = NetworkUtils.convertToNoQuotedString(ssid);

                        if (SetupUtils.isCameraSsid(ssid)) {
                            cameraNetworkConnected = true;
                            connectedSsid = ssid;
                        } else {
                            cameraNetworkConnected = false;
                        }
                    }
                }
            }
        }
    }
}
