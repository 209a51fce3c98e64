/*
 * Shows EZ or AP pairing and drives it through a TyConfigureDevicePresenter built from the
 * fragment arguments: network, password and mode. onViewCreated attaches the presenter, finds the
 * widgets and starts pairing; the presenter then calls back through the view methods below to
 * update the tips, the pages and the ring. In AP mode, both a Wi-Fi broadcast receiver and
 * onResume check whether the phone has joined the device's network. The first check that passes
 * unregisters the receiver, swaps the switch-Wi-Fi panel for the main panel and starts the search.
 * The presenter is stopped with the view and destroyed with the fragment.
 */
package com.tuya.smart.android.demo.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.utils.ViewUtils;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;
import com.tuya.smart.sdk.TuyaSdk;
import com.wnafee.vector.compat.VectorDrawable;

/**
 * Pairing screen for EZ (mode 1) and AP (mode 0) pairing with the network chosen on the Wi-Fi step.
 * In AP mode the user first joins the device's own network; the search starts once the phone is
 * on it.
 */
public class TyConfigureDeviceFragment extends ButterKnifeFragment implements TyConfigureDeviceView {
    public static final String CONFIG_SSID = "config_ssid";
    public static final String CONFIG_PASSWORD = "config_password";
    public static final String CONFIG_MODE = "config_mode";
    private static final int MODE_AP = 0;

    private TyConfigureDevicePresenter mPresenter;
    /**
     * The default of 1 means EZ; it holds only until onCreate reads the argument.
     */
    private int mMode = 1;

    private CircleProgressView mCircleView;
    private View mEcConnecting;
    private View mSwitchWifiLayout;
    private View mFailureView;
    private View mBindHelp;
    private Button mFinishButton;
    private Button mRetryButton;
    private TextView mAddDeviceSuccess;
    private TextView mDeviceFindTip;
    private TextView mDeviceBindSuccessTip;
    private TextView mDeviceInitTip;
    private TextView mDeviceInitFailureTip;

    /**
     * One listener serves the finish, retry and help views, dispatching on the clicked id.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_finish_button) {
                mPresenter.directToHome();
            } else if (v.getId() == R.id.tv_retry_button) {
                // setValue(0) cancels any running animation and empties the ring, so the next
                // attempt's progress animates up from zero.
                mCircleView.setValue(0);
                mPresenter.retrySetup();
            } else if (v.getId() == R.id.tv_ec_find_search_help) {
                mPresenter.goForHelp();
            }
        }
    };

    /**
     * The network-state broadcast fires on many Wi-Fi changes; only an available, connected
     * network leads to a check, and that check tests the network name itself.
     */
    private final BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isAvailable() && info.isConnected()) {
                checkSSIDAndGoNext();
            }
        }
    };
    /**
     * The flag is true only between register and unregister. checkSSIDAndGoNext also requires it,
     * so the search starts at most once for each registration.
     */
    private boolean mWifiReceiverRegistered;

    /**
     * Values go into the arguments Bundle because the system keeps arguments when it re-creates
     * the fragment; onCreate reads them back.
     */
    public static TyConfigureDeviceFragment newInstance(String ssid, String password, int mode) {
        TyConfigureDeviceFragment fragment = new TyConfigureDeviceFragment();
        Bundle args = new Bundle();
        args.putString(CONFIG_SSID, ssid);
        args.putString(CONFIG_PASSWORD, password);
        args.putInt(CONFIG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode falls back to 1, EZ pairing.
        mMode = getArguments().getInt(CONFIG_MODE, 1);
        mPresenter = new TyConfigureDevicePresenter(getActivity(), getArguments().getString(CONFIG_SSID),
                getArguments().getString(CONFIG_PASSWORD), mMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_configure_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyConfigureDeviceFragment.class);
        // Order matters here: the presenter gets the view, initView finds the widgets, the AP
        // receiver is registered, and only then does pairing start, so presenter callbacks find
        // the widgets in place.
        mPresenter.start(this);
        initView(view);
        if (mMode == MODE_AP) {
            registerWifiReceiver();
        }
        mPresenter.startConfigureDevice();
    }

    private void initView(View root) {
        // The lower-cased camera model name is filled into the pairing tips.
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name).toLowerCase();
        int color = ViewUtils.getColor(getActivity(), R.color.navbar_font_color);

        mCircleView = root.findViewById(R.id.circleView);
        mCircleView.setValueInterpolator(new LinearInterpolator());
        mCircleView.setBarColor(color);
        mCircleView.setSpinBarColor(color);
        mCircleView.setTextColor(color);
        mCircleView.setUnitColor(color);
        // An alpha of 51 out of 255 makes the rim a faint, roughly 20 percent, track in the bar's
        // own colour.
        mCircleView.setRimColor(Color.argb(51, Color.red(color), Color.green(color), Color.blue(color)));

        mEcConnecting = root.findViewById(R.id.ec_connecting);
        mSwitchWifiLayout = root.findViewById(R.id.switch_wifi_layout);
        ((TextView) root.findViewById(R.id.tv_ap_ssid)).setText("SmartLife".concat("_XXX"));
        mFailureView = root.findViewById(R.id.ll_failure_view);
        mBindHelp = root.findViewById(com.galtaza.demo2.R.id.layout_bind_status);
        mFinishButton = root.findViewById(R.id.tv_finish_button);
        mFinishButton.setOnClickListener(mOnClickListener);
        mRetryButton = root.findViewById(R.id.tv_retry_button);
        mRetryButton.setOnClickListener(mOnClickListener);
        mAddDeviceSuccess = root.findViewById(R.id.tv_add_device_success);
        TextView help = root.findViewById(R.id.tv_ec_find_search_help);
        help.setText(Html.fromHtml(AndroidApplication.getStringResource(R.string.ty_ap_error_description)));
        help.setOnClickListener(mOnClickListener);
        ImageView failIcon = root.findViewById(R.id.iv_add_device_fail);
        failIcon.setImageDrawable(VectorDrawable.getDrawable(TuyaSdk.getApplication(), R.drawable.add_device_fail_icon));

        mDeviceFindTip = root.findViewById(R.id.tv_dev_find);
        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_finding, camera));
        mDeviceBindSuccessTip = root.findViewById(R.id.tv_bind_success);
        mDeviceInitTip = root.findViewById(R.id.tv_device_init);
        mDeviceInitFailureTip = root.findViewById(R.id.tv_device_init_tip);
        mDeviceInitFailureTip.setText(AndroidApplication.getStringResource(R.string.ty_config_device_init_tip, camera));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back, for example from the Wi-Fi settings, re-checks the network at once instead
        // of waiting for a broadcast.
        checkSSIDAndGoNext();
    }

    /**
     * AP mode only: once the phone is on the device's network, the search starts.
     */
    private void checkSSIDAndGoNext() {
        // Three conditions must hold: AP mode, the receiver still registered (so the search has
        // not started yet), and the phone on a network whose name starts with the device prefix.
        if (mMode == MODE_AP && mWifiReceiverRegistered && BindDeviceUtils.isAPMode()) {
            // Unregistering first clears the flag, so a later broadcast or onResume cannot start
            // the search a second time.
            unRegisterWifiReceiver();
            hideSubPage();
            showMainPage();
            mPresenter.startSearch();
        }
    }

    private void registerWifiReceiver() {
        // The receiver is registered on the activity, so it has to be unregistered on that
        // activity; onDestroyView does this.
        getActivity().registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        mWifiReceiverRegistered = true;
    }

    private void unRegisterWifiReceiver() {
        // The guard is needed because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (mWifiReceiverRegistered) {
            getActivity().unregisterReceiver(mWifiReceiver);
            mWifiReceiverRegistered = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed together with the view, because its check updates views.
        unRegisterWifiReceiver();
        // The presenter is stopped with the view; the full onDestroy follows only with the
        // fragment.
        mPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    /**
     * Bound by TyConfigureDeviceFragment_ViewBinding: opens the Wi-Fi settings to join the
     * device's network.
     */
    public void onClickSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // resolveActivity guards against a device with no screen for this action, where
        // startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public void onClickHelp() {
        mPresenter.goForHelp();
    }

    @Override
    public void showSuccessPage() {
        // The success state hides the progress panel and the help and shows the result text and
        // the finish button.
        setViewGone(mBindHelp);
        setViewGone(mEcConnecting);
        setViewVisible(mAddDeviceSuccess);
        setViewVisible(mFinishButton);
    }

    @Override
    public void showBindDeviceSuccessTip() {
        // This marks the registering tip done with the check icon and reveals the initialising
        // tip, the step after showDeviceFindTip.
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name).toLowerCase();
        mDeviceBindSuccessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registered, camera));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceBindSuccessTip, R.drawable.ty_add_device_ok_tip);
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing, camera));
        setViewVisible(mDeviceInitTip);
    }

    @Override
    public void showBindDeviceSuccessFinalTip() {
        // This is the success page plus the extra initialisation tip.
        showSuccessPage();
        setViewVisible(mDeviceInitFailureTip);
    }

    @Override
    public void showFailurePage() {
        setViewGone(mBindHelp);
        // The fragment only hides the help; the presenter's directToConfigureFailure shows the
        // failure.
        mPresenter.directToConfigureFailure();
    }

    @Override
    public void showNetWorkFailurePage() {
        // A network failure takes the same path as any other failure.
        showFailurePage();
    }

    @Override
    public void showConfigSuccessTip() {
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name).toLowerCase();
        // This marks the initialising tip done, the last of the three progress tips.
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initialized, camera));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceInitTip, R.drawable.ty_add_device_ok_tip);
    }

    @Override
    public void showDeviceFindTip(String deviceMac) {
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name).toLowerCase();
        // This marks the find tip done and reveals the registering tip that follows it.
        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_found, camera));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceFindTip, R.drawable.ty_add_device_ok_tip);
        mDeviceBindSuccessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registering, camera));
        setViewVisible(mDeviceBindSuccessTip);
    }

    @Override
    public void showSubPage() {
        setViewVisible(mSwitchWifiLayout);
    }

    @Override
    public void hideSubPage() {
        setViewGone(mSwitchWifiLayout);
    }

    @Override
    public void showMainPage() {
        setViewVisible(mBindHelp);
    }

    @Override
    public void hideMainPage() {
        setViewGone(mEcConnecting);
        setViewGone(mFinishButton);
        setViewGone(mRetryButton);
        setViewGone(mAddDeviceSuccess);
        setViewGone(mDeviceInitFailureTip);
        setViewGone(mFailureView);
        setViewGone(mBindHelp);
    }

    @Override
    public void showConnectPage() {
        // Here getActivity can be null once the fragment is detached.
        if (getActivity() != null) {
            getActivity().setTitle(AndroidApplication.getStringResource(R.string.ty_ez_connecting_device_title));
        }
        setViewVisible(mBindHelp);
        setViewVisible(mEcConnecting);
        setViewGone(mFailureView);
        setViewGone(mRetryButton);
    }

    @Override
    public void setConnectProgress(float progress, int duration) {
        // The presenter is attached before initView, so a call can arrive before the ring exists.
        if (mCircleView != null) {
            mCircleView.setValueAnimated(progress, duration);
        }
    }

    @Override
    public void setAddDeviceName(String deviceName) {
        // The device name is placed into the success text.
        mAddDeviceSuccess.setText(AndroidApplication.getStringResource(R.string.ty_ez_status_success, deviceName));
    }

    /**
     * These helpers accept null, so callbacks before initView or after teardown do nothing.
     */
    private static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
