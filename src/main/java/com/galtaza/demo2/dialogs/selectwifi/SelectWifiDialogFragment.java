/*
 * Shows a full-screen dialog that repeatedly scans for nearby Wi-Fi networks, lists those whose
 * SSID starts with a prefix for the chosen device type, and passes the one the user taps to a
 * listener or presenter for connection. A Handler posts a WifiScanTask, and its results come back
 * through updateWifiScanResult. An empty filtered list schedules another scan five seconds later
 * until the window measured from scanStartTime runs out; then a timeout is reported and the dialog
 * closes. A tap stores the access point and goes through the change-network permission, and on
 * Android M and later the write-settings screen, before connectSelectedAccessPoint hands it on and
 * dismisses.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.tasks.WifiScanTask;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.views.adapters.AccessPointAdapter;
import com.p2p.P2pUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own view, as the adapter's click listener and as the scan task's result receiver, so
 * every callback lands back in this fragment.
 */
public class SelectWifiDialogFragment extends DialogFragment implements SelectWifiDialogView, AccessPointAdapter.OnClickItemListener, WifiScanTask.IWifiScanUpdater {
    public static final String EXTRA_SSID_TYPE = "extra_int_ssid_type";
    public static final String EXTRA_SCAN_TYPE = "extra_int_scan_type";
    public static final String EXTRA_SELECTED_SSID = "extra_string_selected_ssid";
    public static final String EXTRA_SCAN_DURATION = "extra_long_scan_duration";

    @BindView(R.id.recyclerview_select_wifi)
    RecyclerView mRecyclerView;

    @BindView(R.id.imageview_select_wifi_refresh)
    ImageView mImgRefresh;
    @BindView(R.id.img_wifi_scanning)
    ProgressBar mImgWifiScanning;
    @BindView(R.id.text_title)
    TextView mTextTitle;

    private Unbinder unbinder;
    /**
     * When set, this listener takes priority over the presenter for both connect and timeout
     * events; the presenter is used only when it is null.
     */
    private SelectWifiDialogListener dialogListener;

    private final boolean unusedFlag;
    private SelectWifiDialogPresenter presenter;
    /**
     * Holds the tapped access point across the permission round trips; onSaveInstanceState keeps
     * only its name and level, so a restored copy carries nothing else.
     */
    private NameAndSecurity selectedAccessPoint = null;
    private AccessPointAdapter accessPointAdapter;
    private WifiScanTask wifiScanTask;
    private Handler handler;

    private int ssidType = DEFAULT_SSID_TYPE;
    private int scanType = USE_DEFAULT_SCAN_TYPE;
    /**
     * Null or empty accepts every SSID that matches a prefix; otherwise only the exact unquoted
     * SSID is listed.
     */
    private String selectedSsid;
    private long scanStartTime;
    /**
     * Milliseconds allowed from scanStartTime for finding at least one matching network before the
     * timeout path runs.
     */
    private long scanDuration = DEFAULT_CAMERA_SCAN_DURATION;

    public SelectWifiDialogFragment() {
        unusedFlag = false;
    }

    public static SelectWifiDialogFragment newInstance() {
        return newInstance(DEFAULT_SSID_TYPE);
    }

    public static SelectWifiDialogFragment newInstance(int ssidType) {
        return newInstance(ssidType, USE_DEFAULT_SCAN_TYPE);
    }

    /**
     * Because Java picks overloads by argument type, an int second argument such as newInstance(3,
     * 5) binds to the scanType overload below, while a long such as 60_000L binds here as a
     * duration.
     */
    public static SelectWifiDialogFragment newInstance(int ssidType, long scanDuration) {
        return newInstance(ssidType, USE_DEFAULT_SCAN_TYPE, null, scanDuration);
    }

    public static SelectWifiDialogFragment newInstance(int ssidType, int scanType) {
        return newInstance(ssidType, scanType, null);
    }

    public static SelectWifiDialogFragment newInstance(int ssidType, int scanType, String selectedSsid) {
        return newInstance(ssidType, scanType, selectedSsid, DEFAULT_CAMERA_SCAN_DURATION);
    }

    /**
     * Every overload ends here and always stores all four keys, so onCreate reads explicit values
     * rather than Bundle defaults. For example, newInstance(3) yields ssidType 3, scanType 0,
     * selectedSsid null and a duration of 120000 ms.
     */
    public static SelectWifiDialogFragment newInstance(int ssidType, int scanType, String selectedSsid, long scanDuration) {
        SelectWifiDialogFragment dialogFragment = new SelectWifiDialogFragment();
        Bundle data = new Bundle();
        data.putInt(EXTRA_SSID_TYPE, ssidType);
        data.putInt(EXTRA_SCAN_TYPE, scanType);
        data.putString(EXTRA_SELECTED_SSID, selectedSsid);
        data.putLong(EXTRA_SCAN_DURATION, scanDuration);
        dialogFragment.setArguments(data);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ssidType = getArguments().getInt(EXTRA_SSID_TYPE);
            scanType = getArguments().getInt(EXTRA_SCAN_TYPE);
            selectedSsid = getArguments().getString(EXTRA_SELECTED_SSID);
            scanDuration = getArguments().getLong(EXTRA_SCAN_DURATION);
        }
        // After recreation, the selection is rebuilt from the saved name and level so that a
        // permission result arriving later can still call connectSelectedAccessPoint.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_AP_NAME)) {
            selectedAccessPoint = new NameAndSecurity(savedInstanceState.getString(STATE_SELECTED_AP_NAME), "", "");
            selectedAccessPoint.setLevel(savedInstanceState.getInt(STATE_SELECTED_AP_LEVEL));
            selectedAccessPoint.setHideMac(true);
        }
        // A Handler created with no Looper argument uses the current thread's looper; onCreate
        // runs on the main thread, so the posted scan runnable can touch views.
        handler = new Handler();
        presenter = new SelectWifiDialogPresenter();
        accessPointAdapter = new AccessPointAdapter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_select_wifi, null);
        unbinder = ButterKnife.bind(this, dialogView);

        // The title names the device family chosen by ssidType, using the mapping in
        // getDeviceModelName.
        String title = AndroidApplication.getStringResource(R.string.select_camera_network, getDeviceModelName(ssidType));
        mTextTitle.setText(title);

        Dialog builder = new Dialog(getActivity());

        // setup recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // set adapter
        mRecyclerView.setAdapter(accessPointAdapter);
        accessPointAdapter.setListener(this);

        // The start time must be set before the first scan, because isWithinScanWindow measures
        // elapsed time from it; a zero start time would give a huge elapsed value and time out
        // after the first empty result.
        recordScanStartTime();
        scheduleScan(0);

        // requestFeature must run before setContentView, or the window rejects it.
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        builder.setContentView(dialogView);
        return builder;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedAccessPoint != null) {
            outState.putString(STATE_SELECTED_AP_NAME, selectedAccessPoint.getName());
            outState.putInt(STATE_SELECTED_AP_LEVEL, selectedAccessPoint.getLevel());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unbinder.unbind();
        } catch (IllegalStateException ex) {
        }

        // release adapter
        accessPointAdapter = null;
        // Removes any rescan still queued through scheduleScan, so no scan is started after the
        // fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CHANGE_NETWORK_PERMISSION) {
            // An empty grantResults array is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission requested is granted
                Log.d("Setup", "User granted Change Network State permission, start connecting to Wi-Fi");
                connectSelectedAccessPoint();
            } else {
                // permission request is denied
                Log.d("Setup", "User denied Change Network State permission");
                // On M and later, a denial can still proceed if the app already holds the
                // write-settings permission; otherwise the user is sent to that settings screen
                // and the flow continues in onActivityResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean canWrite = Settings.System.canWrite(AppApplication.getAppContext());
                    if (canWrite) {
                        connectSelectedAccessPoint();
                    } else {
                        Log.d("Setup", "User doesn't have write settings permission");
                        requestWriteSettingsPermission();
                    }
                } else {
                    // Below M, the explanation dialog appears only when AndroidFrameworkUtils
                    // reports that the system request can no longer be shown.
                    boolean canShowChangeNetworkPermissionRequest = AndroidFrameworkUtils.canShowChangeNetworkPermissionRequest(this);
                    if (!canShowChangeNetworkPermissionRequest) {
                        showChangeNetworkStatePermissionDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the write-settings screen opened by
        // requestWriteSettingsPermission and checks canWrite again, because the result code itself
        // is not used.
        if (requestCode == REQUEST_WRITE_SETTINGS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(AppApplication.getAppContext());
            Log.d("Setup", "On request permission write settings done, is write settings granted: " + canWrite);
            if (canWrite) {
                connectSelectedAccessPoint();
            } else {
                boolean canShowChangeNetworkPermissionRequest = AndroidFrameworkUtils.canShowChangeNetworkPermissionRequest(this);
                if (!canShowChangeNetworkPermissionRequest) {
                    showChangeNetworkStatePermissionDialog();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clears this fragment as the task's updater and detaches the adapter before the bound
        // views are torn down.
        if (wifiScanTask != null) {
            wifiScanTask.setWifiScanUpdater(null);
        }
        if (accessPointAdapter != null) {
            accessPointAdapter.setListener(null);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        super.onDestroyView();
        // Cancels a running task and drops queued rescans, so a closed dialog does not keep
        // scanning.
        cancelPendingScan();
    }

    @Override
    public void scanWasCanceled() {

    }

    /**
     * Maps 4, 3 and 5 to their model names; any other value, including the default 0, gives the
     * camera name.
     */
    private String getDeviceModelName(int ssidType) {
        String modelName;
        switch (ssidType) {
            case 4:
                modelName = AndroidApplication.getStringResource(R.string.repeater_model_name);
                break;

            case 3:
                modelName = AndroidApplication.getStringResource(R.string.doorbell_model_name);
                break;

            case 5:
                modelName = AndroidApplication.getStringResource(R.string.air_purifier_model_name);
                break;

            // default is camera
            default:
                modelName = AndroidApplication.getStringResource(R.string.camera_model_name);
                break;
        }
        return modelName;
    }

    /**
     * Restarting the window here gives the user a full scanDuration again instead of the time left
     * from the first scan.
     */
    @OnClick(R.id.imageview_select_wifi_refresh)
    public void onRefreshClick() {
        Log.d("Setup", SelectWifiDialogFragment.class.getSimpleName() + " onRefreshClick");
        recordScanStartTime();
        scheduleScan(0);
    }

    /**
     * @param ssidList
     * @param targetSsid
     * @return true if targetSsid begin with any device Prefix in ssidList
     */
    private boolean matchesSsidPrefix(final String[] ssidList, final String targetSsid) {
        boolean matchPrefix = false;

        // An empty or null SSID, or a null prefix list, never matches. Because String.startsWith
        // accepts an empty prefix, an empty entry in ssidList would match any non-empty SSID.
        if (!TextUtils.isEmpty(targetSsid) && ssidList != null) {
            for (String devicePrefix : ssidList) {
                if (targetSsid.startsWith(devicePrefix)) {
                    matchPrefix = true;
                    break;
                }
            }
        }

        return matchPrefix;
    }

    /**
     * Scans always start through the handler, so the first scan with delay 0 and each retry run on
     * the handler's thread, and cancelPendingScan and onDestroy can drop them.
     */
    private void scheduleScan(long delayMs) {
        /* post a task to scan after the given delay */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startWifiScanTask();
            }
        }, delayMs);
    }

    private void startWifiScanTask() {
        // dump time
        Log.d(
            "SetupInfo",
            "SETUP START" +
              ", timezone DST: " + CalendarUtils.getTimeZone() +
              ", timezone raw: " + CalendarUtils.getTimeZoneRaw() +
              ", location: " + CalendarUtils.getTimeZoneName() +
              ", curTimeMillis: " + System.currentTimeMillis() +
              ", selectedSsid: " + selectedSsid +
              ", scanDuration: " + scanDuration
        );

        Log.d("Setup", SelectWifiDialogFragment.class.getSimpleName() + " doWifiScanTask, selectedSsid: " + selectedSsid);
        // The refresh button stays hidden during a scan and comes back only when
        // showWifiScanResult finds at least one match.
        mImgRefresh.setVisibility(View.GONE);
        mImgWifiScanning.setVisibility(View.VISIBLE);
        wifiScanTask = new WifiScanTask(AppApplication.getAppContext(), this);
        wifiScanTask.execute();
    }


    /**
     * Only a task that has not finished is cancelled; removing all handler messages also drops a
     * rescan queued by showWifiScanResult.
     */
    private void cancelPendingScan() {
        if (wifiScanTask != null && wifiScanTask.getStatus() != AsyncTask.Status.FINISHED) {
            wifiScanTask.cancel(true);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void updateWifiScanResult(List<ScanResult> scanResults) {
        showWifiScanResult(scanResults);
    }

    private void recordScanStartTime() {
        scanStartTime = System.currentTimeMillis();
    }

    /**
     * The null checks on the adapter and views let a result that arrives after onDestroyView or
     * onDestroy pass without touching released objects.
     */
    private void showWifiScanResult(List<ScanResult> scanResults) {
        Log.d("Setup", SelectWifiDialogFragment.class.getSimpleName() + " Show Wi-Fi scan result" + ", SSID type: " + ssidType + ", size? " + (scanResults != null ? scanResults.size() : 0) + ", selectedSsid: " + selectedSsid);

        List<NameAndSecurity> list = filterScanResults(scanResults);
        if (accessPointAdapter != null) {
            accessPointAdapter.setItems(list);
        }

        // While the list is empty, the progress bar stays visible because the dialog keeps
        // scanning or times out.
        if (list != null && list.size() > 0) {
            if (mImgRefresh != null) {
                mImgRefresh.setVisibility(View.VISIBLE);
            }
            if (mImgWifiScanning != null) {
                mImgWifiScanning.setVisibility(View.GONE);
            }
        } else {
            // For example, with the default 120000 ms window and 5000 ms interval, a scan ending
            // 30 s after start schedules another, and the first empty result at or after 120 s
            // takes the timeout branch.
            boolean isWithinScanWindow = isWithinScanWindow();
            if (isWithinScanWindow) {
                scheduleScan(CAMERA_SCAN_INTERVAL);
            } else {
                Log.d("Setup", "Scan camera Wi-Fi timeout, scanType: " + scanType);
                // The timeout passes scanType and ssidType on unchanged, so the receiver knows
                // which search failed.
                if (dialogListener != null) {
                    dialogListener.onScanWifiTimeOut(scanType, ssidType);
                } else {
                    presenter.onScanWifiTimeOut(scanType, ssidType);
                }
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ex) {}
            }
        }
    }

    private boolean isWithinScanWindow() {
        // The comparison is strict, so an elapsed time exactly equal to scanDuration already
        // counts as outside the window.
        long delaySinceStart = System.currentTimeMillis() - scanStartTime;
        return delaySinceStart < scanDuration;
    }

    private List<NameAndSecurity> filterScanResults(List<ScanResult> scanResults) {
        final List<NameAndSecurity> accessPoints = new ArrayList<>();

        if (scanResults != null) {
            // The prefix list is looked up once per result batch, not once per network.
            final String[] ssidList = SetupUtils.getSsidList(ssidType);
            for (ScanResult result: scanResults) {
                Log.d(
                  "SetupInfo", "Wi-Fi list entry" +
                    ": " + result.SSID +
                    ", rssi: " + result.level +
                    ", bssid: " + result.BSSID +
                    ", frequency: " + result.frequency +
                    ", capabilities: " + result.capabilities
                );

                // The SSID is unquoted before matching so that prefix and selectedSsid checks
                // compare plain names.
                String unquotedSsid = NetworkUtils.convertToNoQuotedString(result.SSID);
                boolean matchPrefix = matchesSsidPrefix(ssidList, unquotedSsid);
                // Both conditions must hold, for example prefix match plus selectedSsid null, or
                // prefix match plus an exact name match.
                if (matchPrefix && (TextUtils.isEmpty(selectedSsid) || selectedSsid.equals(unquotedSsid))) {
                    addAccessPointToList(accessPoints, result);
                }
            }
        }
        return accessPoints;
    }

    private void addAccessPointToList(List<NameAndSecurity> accessPoints, ScanResult result) {
        if (accessPoints == null || result == null) {
            return;
        }

        // The item keeps the raw result.SSID, capabilities and BSSID; only the matching above uses
        // the unquoted name.
        NameAndSecurity ap = new NameAndSecurity(result.SSID, result.capabilities, result.BSSID);

        int new_RSSI = result.level;
        int lvl = WifiManager.calculateSignalLevel(new_RSSI, 4);
        // The stored level is the raw RSSI from the scan result, such as -60, not a bucketed bar
        // count, and connectSelectedAccessPoint later saves this raw value.
        ap.setLevel(new_RSSI);

        ap.setHideMac(true);

        // add to output list
        accessPoints.add(ap);
    }

    @Override
    public void onClickManualAccessPoint() {

    }

    @Override
    public void onClickAccessPoint(NameAndSecurity selected) {
        // The selection is recorded before the permission request, because the connect step runs
        // from a later permission or activity callback.
        selectedAccessPoint = selected;
        Log.d("SetupInfo", "Camera ssid: " + selected.getName() + ", rssi: " + selected.getLevel());
        Log.d("Setup", " onClickAccessPoint: " + selected.getName() + ", rssi: " + selected.getLevel());
        // The outcome returns through onRequestPermissionsResult with
        // REQUEST_CHANGE_NETWORK_PERMISSION.
        AndroidFrameworkUtils.requestChangeNetworkPermission(this, REQUEST_CHANGE_NETWORK_PERMISSION);
    }

    @Override
    public void onClickWarningIcon(NameAndSecurity result) {

    }

    /**
     * Requires selectedAccessPoint, which is set by onClickAccessPoint before any permission
     * request and restored from saved state after recreation.
     */
    private void connectSelectedAccessPoint() {
        Log.d("Setup", "Proceed access point connect, temporarily stop P2P service");
        P2pUtils.stopP2pServiceImmediately();

        // save camera Wi-Fi signal level
        new SetupCameraPreferences().putCameraWifiSignalLevel(selectedAccessPoint.getLevel());

        // The connect request uses only the access point's name, so a selection restored from
        // saved state works the same as a fresh one.
        if (dialogListener != null) {
            dialogListener.connectToAccessPoint(selectedAccessPoint.getName());
        } else {
            presenter.connectToAccessPoint(selectedAccessPoint.getName());
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception ex) {}
    }

    /**
     * Opens the system write-settings page for this package; the answer comes back in
     * onActivityResult under REQUEST_WRITE_SETTINGS.
     */
    private void requestWriteSettingsPermission() {
        Log.d("Setup", "Request write settings permission");
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + AppApplication.getAppContext().getPackageName()));
        startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
    }

    private void showChangeNetworkStatePermissionDialog() {
        Log.d("Setup", "Show change network state permission explanation dialog");
        // Any earlier explanation dialog with the same tag is dismissed first, so at most one is
        // found under that tag.
        dismissPermissionDialog();

        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
            null,
            AndroidApplication.getStringResource(R.string.change_network_state_permission_required_msg),
            AndroidApplication.getStringResource(R.string.setting_label),
            AndroidApplication.getStringResource(R.string.cancel_label),
            null
        );
        dialog.setConfirmDialogListener(
            new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
                @Override
                public void onCancelClick() {
                    Log.d("Setup", "On user cancel change network state permission explanation dialog");
                }

                @Override
                public void onConfirmClick() {
                    AndroidFrameworkUtils.openAppSetting(getActivity());
                }
            }
        );

        // With cancel disabled, the user must choose Settings or Cancel to close the dialog.
        dialog.setCancelable(false);

        try {
            dialog.show(getFragmentManager(), TAG_CHANGE_NETWORK_STATE_PERMISSION_EXPLANATION);
        } catch (Exception ex) {
        }
    }

    private void dismissPermissionDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        // The lookup uses the same tag that showChangeNetworkStatePermissionDialog shows the
        // dialog under.
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(TAG_CHANGE_NETWORK_STATE_PERMISSION_EXPLANATION);
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This should be set before scan results or a selection arrive; if it is null, those events
     * fall back to the presenter.
     */
    public void setSelectWifiDialogListener(SelectWifiDialogListener mListener) {
        this.dialogListener = mListener;
    }

    public interface SelectWifiDialogListener {
        void connectToAccessPoint(String accessPoint);

        void onScanWifiTimeOut(int scanType, int ssidType);
    }

    private static final String TAG_CHANGE_NETWORK_STATE_PERMISSION_EXPLANATION = "change_network_state_permission_explanation_dialog";

    /**
     * Bundle keys for the two fields of selectedAccessPoint that survive recreation.
     */
    private static final String STATE_SELECTED_AP_NAME = "state_selected_ap_name";
    private static final String STATE_SELECTED_AP_LEVEL = "state_selected_ap_level";

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell their own
     * callbacks apart.
     */
    private static final int REQUEST_CHANGE_NETWORK_PERMISSION = 10;
    private static final int REQUEST_WRITE_SETTINGS = 11;

    private static final int DEFAULT_SSID_TYPE = 0;
    private static final int USE_DEFAULT_SCAN_TYPE = 0;

    /**
     * Delay in milliseconds between an empty result and the next scan, and the default length of
     * the scan window.
     */
    private static final long      CAMERA_SCAN_INTERVAL = 5_000; // 5 secs
    private static final long      DEFAULT_CAMERA_SCAN_DURATION = 2 * 60_000; // 2 mins
}
