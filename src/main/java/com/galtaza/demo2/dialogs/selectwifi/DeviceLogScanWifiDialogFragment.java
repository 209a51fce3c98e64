/*
 * A full-screen dialog that scans for Wi-Fi networks and lists only those whose unquoted SSID
 * starts with a prefix from the list picked by the SSID type argument. Tapping an entry sends its
 * name to the presenter and closes the dialog. onCreate reads the argument and creates the
 * presenter, adapter, Timer and Handler, then onCreateDialog binds the views and starts a
 * WifiScanTask. The task reports back through updateWifiScanResult into showWifiList. When the
 * filtered list is empty, a retry is scheduled one second later. After ten retries in a row it
 * shows a toast and dismisses. retryCount is shared state, reset on a non-empty result or on
 * refresh.
 */
package com.galtaza.demo2.dialogs.selectwifi;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.tasks.WifiScanTask;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.views.adapters.AccessPointAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceLogScanWifiDialogFragment extends DialogFragment implements DeviceLogScanWifiDialogView, AccessPointAdapter.OnClickItemListener, WifiScanTask.IWifiScanUpdater {
    private static final String TAG = DeviceLogScanWifiDialogFragment.class.getSimpleName();

    /**
     * Set in onCreateDialog and released in onDestroy.
     */
    private Unbinder unbinder;

    // Argument key for the SSID type used to filter the scan results
    public final static String EXTRA_SSID_TYPE = "extra_int_ssid_type";

    /**
     * SSID type values passed to SetupUtils.getSsidList to choose the allowed prefixes.
     */
    public static final int SSID_TYPE_ALL = 0;
    public static final int SSID_TYPE_CHERISH = 1;
    public static final int SSID_TYPE_FRONTIER = 2;
    public static final int SSID_TYPE_TINKLE = 3;

    @BindView(R.id.recyclerview_select_wifi)
    RecyclerView mRecyclerView;

    @BindView(R.id.img_wifi_scanning)
    ProgressBar mImgWifiScanning;

    @BindView(R.id.imageview_select_wifi_refresh)
    ImageView mImgRefresh;

    private DeviceLogScanWifiDialogPresenter presenter;
    private AccessPointAdapter adapter;
    private WifiScanTask scanTask;
    private int ssidType = SSID_TYPE_ALL;

    /**
     * The Timer runs its tasks on its own background thread. The Handler is created in onCreate,
     * so posted work runs on the thread that called onCreate. retryCount counts the consecutive
     * empty scans.
     */
    private Timer retryTimer;
    private Handler handler;
    private int retryCount;

    /**
     * Starts a new scan one second later, posted from the Timer thread to the main thread. This
     * does nothing once onDestroy has cleared the timer. The catch covers schedule() itself, which
     * throws on a cancelled Timer.
     */
    private void scheduleRetry() {
        try {
            if (retryTimer != null) {
                retryTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // AsyncTask must be created and executed on the main thread, so the Timer
                        // thread only posts the work to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A detached fragment has no context for a new task, so the retry
                                // chain stops here.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The count goes up before each retry scan. For example, the first
                                // scan and every result up to retryCount 9 schedule another retry.
                                // When the result at retryCount 10 is still empty, the dialog
                                // times out, after 11 scans in total.
                                retryCount++;
                                Log.d(TAG, "Retry scan wifi: " + retryCount);
                                // Replacing scanTask lets cancelScanTask reach the most recent
                                // task.
                                scanTask = new WifiScanTask(getActivity().getApplicationContext(), DeviceLogScanWifiDialogFragment.this);
                                scanTask.execute();
                            }
                        });
                    }
                }, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWifiList(List<ScanResult> scanResults) {
        Log.d(TAG, DeviceLogScanWifiDialogFragment.class.getSimpleName() + " Show WiFi list, " + "SSID type: " + ssidType + ", size? " + (scanResults != null ? scanResults.size() : 0));

        List<NameAndSecurity> accessPoints = filterScanResults(scanResults);

        // Only a non-empty list replaces the adapter items; after an empty scan, earlier items
        // stay on screen while retrying.
        if (accessPoints != null && accessPoints.size() > 0) {
            adapter.setItems(accessPoints);

            // Hides the spinner and shows the refresh button again once results arrive.
            mImgRefresh.setVisibility(View.VISIBLE);
            mImgWifiScanning.setVisibility(View.GONE);

            // Resetting here gives a later empty scan a fresh set of ten retries.
            resetRetryCount();
        } else {
            if (canRetry()) {
                scheduleRetry();
            } else {
                Log.d(TAG, "Scan wifi timeout.");
                showToast(AndroidApplication.getStringResource(R.string.scan_camera_network_timeout));

                try {
                    // Exceptions from dismiss, for example when the fragment's state is already
                    // saved, are swallowed so the timeout does not crash the app.
                    dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same as newInstance(SSID_TYPE_ALL).
     */
    public static DeviceLogScanWifiDialogFragment newInstance() {
        DeviceLogScanWifiDialogFragment dialogFragment = new DeviceLogScanWifiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SSID_TYPE, SSID_TYPE_ALL);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    public static DeviceLogScanWifiDialogFragment newInstance(int ssidType) {
        DeviceLogScanWifiDialogFragment dialogFragment = new DeviceLogScanWifiDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SSID_TYPE, ssidType);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    private void cancelScanTask() {
        // Tasks that already finished are skipped. cancel(true) also interrupts a task that is
        // already running.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
        }
    }

    /**
     * Needs the bound views and an attached activity, so it is only called from onCreateDialog and
     * the refresh click.
     */
    private void startWifiScan() {
        Log.d(DeviceLogScanWifiDialogFragment.class.getSimpleName(), DeviceLogScanWifiDialogFragment.class.getSimpleName() + " doWifiScanTask");

        mImgRefresh.setVisibility(View.GONE);
        mImgWifiScanning.setVisibility(View.VISIBLE);

        // Start scan
        scanTask = new WifiScanTask(getActivity().getApplicationContext(), this);
        scanTask.execute();
    }

    // Filter out not allowed Access Point
    private List<NameAndSecurity> filterScanResults(List<ScanResult> scanResults) {
        // Always returns a list. It is empty when scanResults is null or when nothing matches.
        List<NameAndSecurity> accessPoints = new ArrayList<>();

        if (scanResults != null) {
            String[] ssids;

            // Determine which SSID  list will be used for filtering
            ssids = SetupUtils.getSsidList(ssidType);

            for (ScanResult scanResult : scanResults) {
                Log.d(TAG, "WiFi list entry: " + scanResult.SSID);
                // Surrounding quotes are stripped only for matching; NameAndSecurity below still
                // gets the raw scanResult.SSID.
                String ssid = NetworkUtils.convertToNoQuotedString(scanResult.SSID);

                if (isSsidAllowed(ssids, ssid)) {
                    NameAndSecurity nameAndSecurity;

                    nameAndSecurity = new NameAndSecurity(scanResult.SSID, scanResult.capabilities, scanResult.BSSID);
                    WifiManager.calculateSignalLevel(scanResult.level, 4);
                    // Stores the raw ScanResult level, which is an RSSI in dBm.
                    nameAndSecurity.setLevel(scanResult.level);
                    nameAndSecurity.setHideMac(true);
                    accessPoints.add(nameAndSecurity);
                }
            }
        }

        return accessPoints;
    }

    private boolean canRetry() {
        // Allows at most ten retries in a row; see the trace in scheduleRetry.
        return retryCount < 10;
    }

    /**
     * Prefix match. For example, with the list {"ABC"}, "ABC-01" passes and "xABC" does not. A
     * null or empty SSID never passes.
     */
    private boolean isSsidAllowed(String[] ssidList, String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            for (String inSsid : ssidList) {
                if (ssid.startsWith(inSsid)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    @Override
    public void onClickAccessPoint(NameAndSecurity _pAccessPoint) {
        Log.d(DeviceLogScanWifiDialogFragment.class.getSimpleName(), " onClickAccessPoint: " + _pAccessPoint.getName() + ", rssi: " + _pAccessPoint.getLevel());

        // The presenter gets the name as stored from the scan result, without the quote stripping
        // used for filtering.
        presenter.connectToAccessPoint(_pAccessPoint.getName());

        try {
            dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickManualAccessPoint() {

    }

    @Override
    public void onClickWarningIcon(NameAndSecurity _pAccessPoint) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which is SSID_TYPE_ALL.
            ssidType = getArguments().getInt(EXTRA_SSID_TYPE);
        }

        // The presenter, adapter, Timer and Handler are built here because onCreateDialog uses
        // them and runs later.
        presenter = new DeviceLogScanWifiDialogPresenter();
        // Init adapter
        adapter = new AccessPointAdapter();
        retryTimer = new Timer();
        handler = new Handler();
        resetRetryCount();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is used because the view becomes the dialog's content below, not a child
        // of a container.
        final View contentView = inflater.inflate(R.layout.dialog_select_wifi, null);
        // Binding must happen before the RecyclerView and the progress views are touched below.
        unbinder = ButterKnife.bind(this, contentView);

        final Dialog dialog = new Dialog(getActivity());

        // Setup RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // Set adapter listener
        adapter.setListener(this);

        // Start scan
        startWifiScan();

        // requestFeature must run before setContentView, or the platform throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(contentView);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // ButterKnife throws IllegalStateException on a second unbind, so that case is
            // ignored.
            unbinder.unbind();
        } catch (IllegalStateException e) {
        }

        if (retryTimer != null) {
            retryTimer.cancel();
            // Setting the timer to null turns later scheduleRetry calls into no-ops.
            retryTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a running scan from delivering results into views that are being
        // torn down. presenter.stop pairs with presenter.start in onViewCreated.
        cancelScanTask();
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Start presenter
        presenter.start(this);
    }

    /* Start View Event Handling */

    @OnClick(R.id.imageview_select_wifi_refresh)
    public void onRefreshClick() {
        Log.d(DeviceLogScanWifiDialogFragment.class.getSimpleName(), DeviceLogScanWifiDialogFragment.class.getSimpleName() + " onRefreshClick");

        // A manual refresh starts again with ten retries available.
        resetRetryCount();
        startWifiScan();
    }

    /* End View Event Handling */

    @Override
    public void scanWasCanceled() {
        // Scan was canceled
    }

    @Override
    public void updateWifiScanResult(List<ScanResult> wifiResults) {
        // Every scan result, empty or not, goes through the same filter and retry logic.
        showWifiList(wifiResults);
    }

    public void showToast(final String message) {
        // The toast is posted to the handler's thread, and any exception is printed instead of
        // thrown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(AppApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
