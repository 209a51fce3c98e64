/*
 * Screen that readies a device for a local firmware upgrade. It shows pairing steps chosen by the
 * stored device subtype. On Continue it asks its presenter to record a start time and open a Wi-Fi
 * picker. When the presenter relays a chosen SSID, the fragment runs a suggestion-based connect
 * task and listens to it. On success it derives the device IP from the gateway, stores the SSID
 * and IP in setup preferences, and hands off to the presenter's forced-upgrade check; on failure
 * the presenter posts an upgrade-failed event. A broadcast receiver, registered in onViewCreated
 * and unregistered in onDestroyView, tracks whether the current Wi-Fi is a camera network.
 */
package com.galtaza.demo2.fragments.localota;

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
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.selectwifi.SelectWifiDialogFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkSuggestionTask;
import com.galtaza.demo2.tasks.ConnectToCameraNetworkTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;

public class LocalOtaUpgradePrepareFragment extends ButterKnifeFragment
        implements LocalOtaUpgradePrepareView, ConnectToCameraNetworkTask.ConnectToCameraNetworkListener {
    /**
     * Argument key for the device type, read in onCreate; when the arguments lack it, getInt
     * yields 0.
     */
    public static final String EXTRA_DEVICE_TYPE = "LocalOtaUpgradePrepareFragment_extra_int_device_type";
    @BindView(R.id.text_pairing_status)
    TextView mPairingInstructionText;
    @BindView(R.id.layout_cherish_pairing)
    ViewGroup mCherishPairingView;
    @BindView(R.id.layout_pairing)
    View mCiaoPairingView;
    @BindView(R.id.btn_continue)
    Button mContinueBtn;
    /**
     * Created in onCreate and attached in onViewCreated through start(this); it calls back into
     * this fragment through the view interface.
     */
    private LocalOtaUpgradePreparePresenter presenter;
    /**
     * Holds the running connect task, or null when none runs; cancelConnectTask detaches and
     * clears it.
     */
    private ConnectToCameraNetworkTask connectTask;
    private WifiReceiver wifiReceiver;
    private SetupCameraPreferences cameraPreferences;
    /**
     * Comes from the arguments and is passed on to the Wi-Fi picker and to the upgrade check.
     */
    private int deviceType;
    /**
     * Read from setup preferences, not from the arguments; it selects the instruction text and
     * layout.
     */
    private int deviceSubType;
    private Handler handler;
    /**
     * SSID of the latest connect attempt; on success it is stored as both the camera name and the
     * camera SSID.
     */
    private String cameraSsid;
    /**
     * Written by WifiReceiver on each connected-state broadcast; true only while the connected
     * SSID passes the camera SSID check.
     */
    private boolean cameraNetworkConnected;
    private String connectedSsid;

    /**
     * The listener is cleared before cancelling so the fragment is no longer registered with the
     * task; the method does nothing when no task exists.
     */
    private void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
            connectTask = null;
        }
    }

    /**
     * Hides the fragment's own loading state and also dismisses any dialog shown under the
     * connecting tag, so both are cleared together.
     */
    private void dismissConnectingDialog() {
        showLoading(false);
        AndroidFrameworkUtils.dismissDialogByTag(getActivity(), "local_ota_connecting_device_dialog");
    }

    /**
     * Stores the device type in the arguments so it survives fragment re-creation and can be read
     * back in onCreate.
     */
    public static LocalOtaUpgradePrepareFragment newInstance(int deviceType) {
        LocalOtaUpgradePrepareFragment fragment = new LocalOtaUpgradePrepareFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_DEVICE_TYPE, deviceType);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds three HTML step lines from string resources, choosing air purifier, then camera, then
     * the remaining set, in that order of checks. A subtype that passes both the AP and camera
     * checks therefore gets AP text. The third step embeds the Continue label, which is then made
     * bold.
     */
    private void showPairingInstructions() {
        String continueLabel = AndroidApplication.getStringResource(R.string.continue_label);
        String pairingInstruction;

        String step1String;
        String step2String;
        String step3String;
        String step1Text;
        String step2Text;
        String step3Text;
        if (CameraUtils.isAPDevice(deviceSubType)) {
            step1String = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_1);
            step2String = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_2);
            step3String = AndroidApplication.getStringResource(R.string.air_purifier_pairing_button_instruction_3,
                    continueLabel);

            step1Text = AndroidApplication.getStringResource(R.string.setup_html_step_1, step1String);
            step2Text = AndroidApplication.getStringResource(R.string.setup_html_step_2, step2String);
            step3Text = AndroidApplication.getStringResource(R.string.setup_html_step_3, step3String);

            // Html.fromHtml treats newline characters as whitespace, so any visible line breaks
            // must come from markup in the step resources.
            pairingInstruction = step1Text + "\n" + step2Text + "\n" + step3Text;
        } else if (CameraUtils.isCameraDevice(deviceSubType)) {
            step1String = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_1);
            step2String = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_2);
            step3String = AndroidApplication.getStringResource(R.string.cherish_pairing_button_instruction_3,
                    continueLabel);

            step1Text = AndroidApplication.getStringResource(R.string.setup_html_step_1, step1String);
            step2Text = AndroidApplication.getStringResource(R.string.setup_html_step_2, step2String);
            step3Text = AndroidApplication.getStringResource(R.string.setup_html_step_3, step3String);

            pairingInstruction = step1Text + "\n" + step2Text + "\n" + step3Text;
        } else {
            step1String = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_1);
            step2String = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_2);
            step3String = AndroidApplication.getStringResource(R.string.ciao_pairing_instruction_3,
                    continueLabel);

            step1Text = AndroidApplication.getStringResource(R.string.setup_html_step_1, step1String);
            step2Text = AndroidApplication.getStringResource(R.string.setup_html_step_2, step2String);
            step3Text = AndroidApplication.getStringResource(R.string.setup_html_step_3, step3String);

            pairingInstruction = step1Text + "\n" + step2Text + "\n" + step3Text;
        }

        // Bolds the first place the Continue label appears; e.g. "Continue" found at index 40
        // gives end 48, and characters 40 to 47 are wrapped in b tags.
        int start = pairingInstruction.indexOf(continueLabel);
        int end = start + continueLabel.length();

        pairingInstruction = pairingInstruction.substring(0, start) + "<b>" + continueLabel + "</b>"
                + pairingInstruction.substring(end);

        mPairingInstructionText.setText(Html.fromHtml(pairingInstruction));


        // Ciao subtypes show the static pairing view. Every other subtype shows the container and
        // gets an instruction layout inflated into it.
        if (CameraUtils.isCiaoDevice(deviceSubType)) {
            if (mCherishPairingView != null) mCherishPairingView.setVisibility(View.GONE);
            if (mCiaoPairingView != null) mCiaoPairingView.setVisibility(View.VISIBLE);
        } else {
            if (mCherishPairingView != null) {
                mCherishPairingView.setVisibility(View.VISIBLE);

                // Default camera layout; the AP check runs before the 525 check, the same order as
                // in the text branches above.
                int layoutId = R.layout.instruction_pair_cherish;

                if (CameraUtils.isAPDevice(deviceSubType)) {
                    layoutId = R.layout.instruction_pair_air_purifier;
                } else if (CameraUtils.isCherish525Device(deviceSubType)) {
                    layoutId = R.layout.instruction_pair_cherish525;
                }

                // attachToRoot is true, so the inflated instructions become a child of
                // mCherishPairingView directly.
                LayoutInflater.from(getActivity()).inflate(layoutId, mCherishPairingView, true);
            }
            if (mCiaoPairingView != null) mCiaoPairingView.setVisibility(View.GONE);
        }
    }

    /**
     * Connect task listener callback for failure: it hides loading and has the presenter post the
     * cannot-connect failure event.
     */
    @Override
    public void onConnectToNetworkFailed() {
        showLoading(false);

        presenter.showConnectFailure();
    }

    /**
     * Derives the device address from the current gateway IP through SetupUtils. Only a non-empty
     * result leads to saving the SSID and IP. After that, the presenter decides whether a forced
     * upgrade can start for this SSID.
     */
    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Setup", "Connect to camera network successfully.");

        String broadcastIpFromNetworkGw = NetworkUtils.getGatewayIp();

        Log.d("Setup", "Broadcast IP from network gateway: " + broadcastIpFromNetworkGw);

        String broadcastIp = SetupUtils.getCameraIp(broadcastIpFromNetworkGw);

        Log.d("Setup", "Broadcast IP after checking: " + broadcastIp);

        // An empty IP ends the flow here. Nothing is stored and a connect failure is reported.
        if (TextUtils.isEmpty(broadcastIp)) {
            Log.d("Setup", "BroadcastIp is empty. Stop setup.");

            dismissConnectingDialog();
            presenter.showConnectFailure();
            return;
        }

        // The SSID doubles as the stored camera name.
        cameraPreferences.putCameraName(cameraSsid);
        cameraPreferences.putCameraSsid(cameraSsid);
        cameraPreferences.putBroadcastIp(broadcastIp);

        dismissConnectingDialog();

        // The presenter compares cameraSsid with the SSID saved for the firmware package, not with
        // the values just written.
        presenter.checkForceFirmwareUpgrade(deviceType, cameraSsid);
    }

    /**
     * Reached through the view binding's debounced click listener. The presenter stamps the OTA
     * start time and then opens the Wi-Fi picker.
     */
    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        presenter.startCameraSsidScan();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            deviceType = getArguments().getInt(EXTRA_DEVICE_TYPE);
        }

        presenter = new LocalOtaUpgradePreparePresenter();
        wifiReceiver = new WifiReceiver();
        cameraPreferences = new SetupCameraPreferences();
        deviceSubType = cameraPreferences.getDeviceSubType();
        handler = new Handler();
        cameraNetworkConnected = false;
        Log.d("Setup",
                "Show local ota preparing fragment, device type: " + SetupUtils.getDeviceTypeName(deviceType)
                        + ", subtype: " + deviceSubType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_ota_upgrade_prepare, container, false);
    }

    @Override
    public void onDestroyView() {
        mPairingInstructionText.setText(null);
        super.onDestroyView();
        presenter.stop();
        CurrentScreenTracker.getInstance().releaseScreen();

        // Pairs with the registration in onViewCreated, so each view lifetime registers and
        // unregisters the receiver once.
        getActivity().unregisterReceiver(wifiReceiver);

        cancelConnectTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver is registered before the presenter starts, so connection changes are
        // tracked from the moment the screen can act.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        getActivity().registerReceiver(wifiReceiver, intentFilter);

        presenter.start(this);
        CurrentScreenTracker.getInstance().setCurrentScreenName(LocalOtaUpgradePrepareFragment.class);

        showPairingInstructions();
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
    }

    /**
     * Called by the presenter after Continue. It saves the device type for later setup steps and
     * opens the Wi-Fi picker, passing the SSID stored for the firmware package.
     */
    @Override
    public void showWifiListDialog() {
        cameraPreferences.putDeviceType(deviceType);

        String prevSsid = cameraPreferences.getFirmwarePackageSsid();

        DialogFragment selectWifiDialogFragment = SelectWifiDialogFragment.newInstance(
                SetupUtils.getSsidType(deviceType), 1, prevSsid);
        // show can throw IllegalStateException once state has been saved; the exception is
        // swallowed, so no picker appears and no error is reported.
        try {
            selectWifiDialogFragment.show(getFragmentManager(), "wifi_list_dialog");
        } catch (Exception e) {
            // Do nothing.
        }
    }

    @Override
    public void startConnectingToCameraTask(String cameraSsid) {
        Log.d("Lucy", "LocalOtaUpgrade start connecting to camera ssid: " + cameraSsid);

        showLoading(true);
        this.cameraSsid = cameraSsid;
        // The application context is passed rather than the activity's.
        connectTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectTask.setListener(this);
        connectTask.execute(cameraSsid);

        if (mContinueBtn != null) {
            mContinueBtn.setEnabled(false);
        }
    }

    /**
     * Hides loading only when the receiver last saw a camera network; it never shows loading.
     */
    public void updateView() {
        if (cameraNetworkConnected) {
            showLoading(false);
        }
    }

    /**
     * An inner, non-static receiver, so it can write the fragment's connection fields directly.
     */
    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only Wi-Fi network state changes are handled.
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // A disconnected state or missing network info leaves both fields unchanged; only
                // a connected state re-evaluates them.
                if (networkInfo != null && networkInfo.isConnected()) {
                    WifiInfo wifiInfo = AppApplication.getWifiManager().getConnectionInfo();

                    if (wifiInfo != null) {
                        // getSSID returns the name wrapped in double quotes when it is valid
                        // UTF-8, so the quotes are stripped before the camera SSID check.
                        String ssid = NetworkUtils.convertToNoQuotedString(wifiInfo.getSSID());
                        if (SetupUtils.isCameraSsid(ssid)) {
                            cameraNetworkConnected = true;
                            connectedSsid = ssid;
                        } else {
                            // connectedSsid keeps the last camera SSID even after the device joins
                            // another network.
                            cameraNetworkConnected = false;
                        }
                    }
                }
            }
        }
    }
}
