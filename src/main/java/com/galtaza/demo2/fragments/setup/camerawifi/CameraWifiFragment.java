/*
 * Runs the camera Wi-Fi step of setup. When the view is created it makes sure the phone is on the
 * camera's own network, connecting to the camera SSID saved in SetupCameraPreferences if needed,
 * then asks the camera which routers it can see and lists them in a swipe-to-refresh RecyclerView.
 * An empty reply is retried up to five times, three seconds apart, before the presenter is told
 * the list is empty and a cached setup network is shown instead. Taps on list rows, dialog
 * confirmations and task results are passed to CameraWifiPresenter, which turns them into
 * navigation or error events. The viewActive flag, set in onViewCreated and cleared in
 * onDestroyView, makes late task callbacks return without touching views.
 */
package com.galtaza.demo2.fragments.setup.camerawifi;

import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.addwifi.AddWifiDialogFragment;
import com.galtaza.demo2.dialogs.connect.ConnectAccessPointDialogFragment;
import com.galtaza.demo2.dialogs.simplecontent.SimpleContentDialogFragment;
import com.galtaza.demo2.events.SimpleContentDialogReturnEvent;
import com.galtaza.demo2.models.CameraWifiEntry;
import com.galtaza.demo2.models.NameAndSecurity;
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
import com.galtaza.demo2.utils.SetupFlowHelper;
import com.galtaza.demo2.utils.SetupUtils;
import com.galtaza.demo2.views.adapters.AccessPointAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraWifiFragment extends ButterKnifeFragment implements ConnectToCameraNetworkTask.ConnectToCameraNetworkListener,
        QueryCameraWifiListTask.QueryWifiListListener,
        AccessPointAdapter.OnClickItemListener, SetupCameraTask.SetupCameraListener,
        CameraWifiView, AddWifiDialogFragment.ManualConnectListener {
    private CameraWifiPresenter presenter;
    /**
     * Created in onCreate, so it outlives view recreation; it is set to null in onDestroy, and
     * code that can run late checks for that.
     */
    private AccessPointAdapter accessPointAdapter;
    private ConnectToCameraNetworkTask connectTask;
    private QueryCameraWifiListTask queryTask;
    /**
     * Counts consecutive empty replies from the camera; it goes back to 0 only when the limit of
     * five retries is reached.
     */
    private int retryCount = 0;
    /**
     * True only between onViewCreated and onDestroyView; queryWifiList and several callbacks check
     * it so nothing is drawn into unbound views.
     */
    private boolean viewActive;
    private SetupCameraPreferences setupCameraPreferences;
    private SetupFlowHelper setupFlowHelper;
    /**
     * Schedules the delayed retries; all pending callbacks are removed in onDestroyView and
     * onDestroy so queued retries are dropped.
     */
    private Handler handler;

    @BindView(R.id.swiperefreshlayout_camera_wifi)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recyclerview_camera_wifi)
    RecyclerView mRecyclerView;

    @BindView(R.id.vEmptyWifi)
    ViewGroup mEmptyWifiView;

    @BindView(R.id.tvTitle)
    TextView mTitle;

    @BindView(R.id.tvAddWifiManually)
    TextView mAddManualTextView;

    @BindView(R.id.img_current_wifi_quality)
    ImageView mCurrentWifiQuality;

    @BindView(R.id.text_current_wifi_ssid)
    TextView mCurrentWifiSsid;

    /**
     * A manual refresh queries the camera again directly, without re-checking which network the
     * phone is on.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            queryWifiList();
        }
    };

    /**
     * Removes the listener before cancelling so the task has no one to report to, then drops the
     * reference so a repeated call does nothing.
     */
    private void cancelConnectTask() {
        if (connectTask != null) {
            connectTask.setListener(null);
            connectTask.cancel(true);
            connectTask = null;
        }
    }

    public static CameraWifiFragment newInstance() {
        return new CameraWifiFragment();
    }

    /**
     * Stops the spinner even when no query was ever started, then detaches and cancels the current
     * query.
     */
    private void cancelQueryTask() {
        showLoading(false);
        if (queryTask != null) {
            queryTask.setQueryWifiListListener(null);
            queryTask.cancel(true);
        }
    }

    /**
     * Branch point of the flow: if the phone is already on the camera's network the router query
     * starts at once; otherwise the connect task starts, and both its success and failure
     * callbacks start the query. Retries come back through here, so each retry re-checks the
     * connection first.
     */
    private void checkWifiNetwork() {
        Log.d("Lucy", "CameraWifiFragment checking Wi-Fi network, current ssid: " + NetworkUtils.getCurrentWifiSsid());
        if (NetworkUtils.isConnectingToCameraWifi()) {
            queryWifiList();
        } else {
            String ssid = setupCameraPreferences.getCameraSsid();
            startConnectingToCameraTask(ssid);
        }
    }

    /**
     * Returns at once after the view is gone, so neither the spinner nor a new task starts. The
     * thread-pool executor lets the query run alongside other AsyncTasks instead of waiting behind
     * them on the default serial executor. The result arrives in onQueryWifiListCompleted.
     */
    private void queryWifiList() {
        if (!viewActive) {
            return;
        }
        showLoading(true);
        queryTask = new QueryCameraWifiListTask(AppApplication.getAppContext());
        queryTask.setQueryWifiListListener(this);
        queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * The clickable span runs from the first '[' through the first ']' inclusive, while the blue
     * color covers the first occurrence of the formatted 'here' text. For a text such as "Tap
     * [here] to add", the click span covers indices 4 to 10 ("[here]") and the color covers
     * indices 5 to 9 ("here").
     */
    private void setupManualAccessPointLink() {
        String here = AndroidApplication.getStringResource(R.string.setup_manual_here);
        final String AddWifiDone = AndroidApplication.getStringResource(R.string.setup_manual_add_cam_wifi, here);
        int findFirstBracket = AddWifiDone.indexOf("[");
        int findLastBracket = AddWifiDone.indexOf("]");
        ClickableSpan manualAccessPointClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onClickManualAccessPoint();
            }
        };

        int position = AddWifiDone.indexOf(here);
        SpannableString ss = new SpannableString(AddWifiDone);

        ss.setSpan(manualAccessPointClickableSpan, findFirstBracket, findLastBracket + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(AndroidApplication.getIntColor(getActivity(), R.color.blue)), position, position + here.length(), 0);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        mAddManualTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mAddManualTextView.setText(ss);
    }

    /**
     * The dialog cannot be cancelled, so the user has to close it through one of its own actions.
     */
    private void showConnectAccessPointDialog(String connectedSsid, String connectedSecurity, int level, String BSSID, WifiConfiguration wifiConfiguration) {
        DialogFragment dialog = ConnectAccessPointDialogFragment.newInstance(connectedSsid, connectedSecurity, level, BSSID, wifiConfiguration);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Confirming the warning leaves this step and goes back to the setup welcome screen.
     */
    private void showLowBatteryWarning(String deviceName) {
        LayoutUtils.showLowBatteryWarningDialog(getActivity(), deviceName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.directToSetupWelcome();
            }
        });
    }

    /**
     * Turns the camera's scan results into list rows and always ends the list with a manual
     * "other" row.
     */
    private void updateAccessPointList(List<CameraWifiEntry> wifiList) {
        List<NameAndSecurity> list = new ArrayList<>();
        if (wifiList != null && !wifiList.isEmpty()) {
            // Sorts the caller's list in place, using a comparator chosen from the camera UUID.
            Collections.sort(wifiList, CameraUtils.getComparatorFromModel(setupCameraPreferences.getCameraUUID()));
        }
        if (wifiList != null) {
            for (CameraWifiEntry entry : wifiList) {
                if (entry != null) {
                    Log.d("Lucy", "CameraWifiEntry, ssid: " + entry.getSsid() + ", ssid_no_quote: " + entry.getSsidNoQuote() + ", bssid: " + entry.getBssid() + ", auth_mode: " + entry.getAuth_mode() + ", quality: " + entry.getQuality() + ", signal_level: " + entry.getSignal_level() + ", channel: " + entry.getChannel());
                    // Entries with an empty SSID, or whose SSID is itself a camera network, are
                    // skipped without logging.
                    if (!TextUtils.isEmpty(entry.getSsidNoQuote()) &&
                            !SetupUtils.isCameraSsid(entry.getSsidNoQuote())) {
                        NameAndSecurity nameAndSecurity = new NameAndSecurity(entry.getSsidNoQuote(), entry.getAuth_mode(), entry.getBssid());
                        String security = nameAndSecurity.security;

                        // Only secured networks are offered. An empty or OPEN security value is
                        // logged and dropped, so a camera reply made only of open networks still
                        // yields a list holding just the "other" row.
                        if (!TextUtils.isEmpty(security) && !security.equalsIgnoreCase("OPEN")) {
                            nameAndSecurity.setLevel(entry.getSignal_level());
                            nameAndSecurity.setHideMac(true);
                            list.add(nameAndSecurity);
                        } else {
                            Log.d("Lucy", "Filter unsupported SSID: " + entry.getSsidNoQuote() + ", security: " + security);
                        }
                    }
                }
            }
        }

        // always add item other to last position
        NameAndSecurity otherItem = new NameAndSecurity(AndroidApplication.getStringResource(R.string.other), "", "");
        otherItem.setLevel(-121);
        // Because this row is added unconditionally, the adapter never gets an empty list from
        // this method.
        otherItem.setManualAccessPoint(true);
        list.add(otherItem);

        // The adapter is null after onDestroy, so a late result is discarded.
        if (accessPointAdapter != null) {
            accessPointAdapter.setItems(list);
        }
    }

    /**
     * Fills the header with the SSID and signal icon of the setup network cached in
     * SetupWifiPreferences, not with the phone's live connection.
     */
    private void updateView() {
        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();

        mCurrentWifiSsid.setText(setupWifiPreferences.getCurrentSetupSSID());
        int imgId = AccessPointAdapter.getWifiStrengthImage(setupWifiPreferences.getCurrentSetupWifiQuality());
        mCurrentWifiQuality.setBackgroundResource(imgId);
    }

    /**
     * Reached when the presenter receives a SetupDoConnectAccessPointEvent; the work is passed to
     * the SetupFlowHelper that was built with this fragment in onCreate.
     */
    @Override
    public void connectToAccessPoint(String ssid, String password, boolean wep) {
        setupFlowHelper.connectCameraToNetwork(ssid, password, wep);
    }

    @Override
    public void onBackPressed() {
        // getActivity() returns null once the fragment is detached; the resulting exception is
        // caught and the user is sent to the welcome screen instead.
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            presenter.directToSetupWelcome();
        }
    }

    @Override
    public void onClickAccessPoint(NameAndSecurity nameAndSecurity) {
        // Prepares the helper's Wi-Fi configuration for the chosen entry before
        // getWifiConfiguration is read for the dialog on the next line.
        setupFlowHelper.setupWifiConfig(nameAndSecurity);
        showConnectAccessPointDialog(nameAndSecurity.getName(), nameAndSecurity.security, nameAndSecurity.getLevel(), nameAndSecurity.BSSID, setupFlowHelper.getWifiConfiguration());
    }

    @Override
    public void onClickManualAccessPoint() {
        presenter.directToManualSetWifi();
    }

    @Override
    public void onClickWarningIcon(NameAndSecurity nameAndSecurity) {
        // The weak-signal string resource is formatted with the network name as its argument.
        String message = String.format(AndroidApplication.getStringResource(R.string.setup_warning_weak_signal), nameAndSecurity.getName());

        SimpleContentDialogFragment.newInstance("", message, new SimpleContentDialogReturnEvent())
                .show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onConnectClicked(NameAndSecurity nameAndSecurity, String password, boolean hiddenWifi) {
        // store the signal level of the chosen access point
        new SetupCameraPreferences().putSetupWifiSignalLevel(nameAndSecurity.getLevel());

        presenter.showConfigureCamera(nameAndSecurity.getName(),
                password,
                nameAndSecurity.security,
                setupCameraPreferences.getDeviceType(),
                nameAndSecurity.BSSID);
    }

    /**
     * Every failure callback here stops the spinner, dismisses the setup dialog (a no-op in this
     * class) and lets the presenter post the matching error event.
     */
    @Override
    public void onConnectToHomeWifiFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onConnectToHomeWifiFailed();
    }

    @Override
    public void onConnectToNetworkFailed() {
        Log.d("Lucy", "CameraWifiFragment on connect to camera network failed");
        // The query is tried even after a failed connect; an empty result then goes through the
        // retry logic in onQueryWifiListCompleted.
        queryWifiList();
    }

    @Override
    public void onConnectToNetworkSuccess() {
        Log.d("Lucy", "CameraWifiFragment on connect to camera network success");
        queryWifiList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CameraWifiPresenter();
        setupCameraPreferences = new SetupCameraPreferences();
        accessPointAdapter = new AccessPointAdapter();
        accessPointAdapter.setAllowWarning(true);
        handler = new Handler();
        setupFlowHelper = new SetupFlowHelper(getActivity(), this);
        // forceNetwork here is paired with unForceNetwork in onDestroy, so it covers the whole
        // fragment lifetime, across view recreations.
        NetworkUtils.forceNetwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_wifi, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is cleared again here because callbacks may have been posted after
        // onDestroyView.
        NetworkUtils.unForceNetwork();
        handler.removeCallbacksAndMessages(null);
        accessPointAdapter = null;
    }

    /**
     * Detaches the adapter and refresh listener, then cancels both tasks and pending retries
     * before the superclass tears the view down. viewActive is cleared last, so later callbacks
     * return early.
     */
    @Override
    public void onDestroyView() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        cancelQueryTask();
        cancelConnectTask();
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();
        accessPointAdapter.setListener(null);
        presenter.stop();
        viewActive = false;
    }

    @Override
    public void onGetUuidOrFirmwareVersionFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onGetUuidOrFirmwareVersionFailed();
    }

    @Override
    public void onLowBatteryDetected(String deviceId, float batteryLevel) {
        String warningMessage = CameraUtils.getLowBatteryWarningMessage(deviceId, batteryLevel);
        showLowBatteryWarning(warningMessage);
    }

    /**
     * Worked trace: the first empty reply sets retryCount to 1 and calls checkWifiNetwork after
     * 3000 ms. After five such retries retryCount is 5, so the sixth empty reply resets it to 0
     * and reports an empty list. That makes at most six queries and about 15 seconds of waiting.
     */
    @Override
    public void onQueryWifiListCompleted(List<CameraWifiEntry> wifiList) {
        if (!viewActive) {
            return;
        }

        if (wifiList == null || wifiList.isEmpty()) {
            Log.d("Lucy", "WiFi list is null");
            // retry query again if no items returned from camera
            if (retryCount < 5) {
                retryCount++;
                Log.d("Lucy", "Retry query wifi cam list: " + retryCount);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkWifiNetwork();
                    }
                }, 3000);
            } else {
                Log.d("Lucy", "Reach retry query wifi cam limitation.");
                retryCount = 0;
                presenter.onQueryCamWifiListEmpty();
            }
        } else {
            // A non-empty reply shows the list and hides the empty view. The spinner is stopped
            // only in this branch, so it keeps turning while retries are pending.
            Log.d("Lucy", "Show router list from camera");
            updateAccessPointList(wifiList);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyWifiView.setVisibility(View.GONE);
            showLoading(false);
        }
    }

    /**
     * Retrying pairing restarts setup from the welcome screen rather than repeating this step.
     */
    @OnClick(R.id.retryBtn)
    public void onRetryButtonClicked() {
        presenter.retryPairingProcess();
    }

    @Override
    public void onSendDataToCameraFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSendDataToCameraFailed();
    }

    @Override
    public void onSetTenancyUrlFailed() {
        showLoading(false);
        dismissSetupDialog();
        presenter.onSetTenancyUrlFailed();
    }

    /**
     * Unlike the other failure callbacks, setup success and failure check viewActive before
     * acting.
     */
    @Override
    public void onSetupCameraFailed() {
        if (!viewActive) {
            return;
        }

        showLoading(false);
        dismissSetupDialog();
        presenter.onSetupFailed();
    }

    @Override
    public void onSetupCameraSuccess() {
        if (!viewActive) {
            return;
        }

        showLoading(false);
        dismissSetupDialog();
        presenter.onSetupSuccess();
    }

    @Override
    public void onStartSetup() {
        // The keyboard is hidden first so it does not cover the setup dialog.
        KeyboardUtils.hideSoftInputMethod(getActivity());
        showSetupDialog();
    }

    @Override
    public void onStartCheckingNetwork() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the presenter, adapter and listeners are attached before
        // checkWifiNetwork, the last call, starts work whose callbacks use them.
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        viewActive = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(accessPointAdapter);
        accessPointAdapter.setListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        setupManualAccessPointLink();
        updateView();

        CurrentScreenTracker.getInstance().setCurrentScreenName(CameraWifiFragment.class);
        checkWifiNetwork();
    }

    @Override
    public void showLoading(boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }

    /**
     * Reached from the presenter once the retries are used up. With no valid cached network the
     * list is hidden; otherwise it shows a single row built from the cached SSID, security and
     * quality. The empty-state view is shown in both cases.
     */
    @Override
    public void showQueryCameraListEmpty() {
        SetupWifiPreferences setupWifiPreferences = new SetupWifiPreferences();
        if (!setupWifiPreferences.hasValidCachedWifi()) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // display the cached setup wifi
            List<NameAndSecurity> list = new ArrayList<>();
            NameAndSecurity cachedWifi = new NameAndSecurity(setupWifiPreferences.getCurrentSetupSSID(), setupWifiPreferences.getCurrentSetupWifiSecurityType(), "");
            cachedWifi.setLevel(setupWifiPreferences.getCurrentSetupWifiQuality());
            list.add(cachedWifi);
            accessPointAdapter.setItems(list);
        }
        mEmptyWifiView.setVisibility(View.VISIBLE);
        showLoading(false);
    }

    @Override
    public void showSetupDialog() {

    }

    @Override
    public void dismissSetupDialog() {

    }

    /**
     * Uses the suggestion-based connect task and runs it with execute, that is, on the default
     * serial executor. The outcome arrives in onConnectToNetworkSuccess or
     * onConnectToNetworkFailed.
     */
    public void startConnectingToCameraTask(String ssid) {
        showLoading(true);
        Log.d("Lucy", "CameraWifiFragment start connecting to camera ssid: " + ssid);
        connectTask = new ConnectToCameraNetworkSuggestionTask(AppApplication.getAppContext());
        connectTask.setListener(this);
        connectTask.execute(ssid);
    }
}
