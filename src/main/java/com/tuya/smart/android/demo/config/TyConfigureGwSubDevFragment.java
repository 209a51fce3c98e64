/*
 * Pairing screen for a sub-device behind a gateway, acting as the view for
 * TyConfigureGwSubDevPresenter. onCreate reads the device id from the arguments, looks up its
 * DeviceBean and builds the presenter. onViewCreated starts the presenter, binds and labels the
 * views in initView, and only then calls startConfigureSubDev, so the fields are set before
 * configuring begins. The presenter then drives the screen through the view interface: find,
 * register and initialize tips, a progress circle, and success, failure or Wi-Fi switch pages. The
 * Wi-Fi switch page registers a network receiver, and checkSSIDAndGoNext, run on connection or on
 * resume, unregisters it and restarts the search when BindDeviceUtils reports AP mode.
 */
package com.tuya.smart.android.demo.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ViewUtils;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.wnafee.vector.compat.VectorDrawable;

public class TyConfigureGwSubDevFragment extends ButterKnifeFragment implements TyConfigureGwSubDevView {

    private static final String TAG = "Lucy";

    private int mMode = 1;

    /**
     * The view fields below are assigned in initView from the inflated layout, so they stay null
     * until onViewCreated has run; view callbacks that arrive before then would dereference null.
     */
    CircleProgressView mCircleView;
    LinearLayout mEcConnecting;
    Button mTvFinishButton;
    Button mTvShareButton;
    Button mTvRetryButton;
    TextView mNetworkTip;
    Button mTvAddDevButton;
    TextView mTvAddDeviceSuccess;
    LinearLayout mLlFailureView;
    private TextView mPairingTipText;
    private View mRetryContactTip;
    private TextView mFailureTitleText;
    private TyConfigureGwSubDevPresenter mPresenter;
    private TextView mDeviceBindSussessTip;
    private TextView mDeviceFindTip;
    private TextView mDeviceInitTip;
    private TextView mHelp;
    private TextView mDeviceInitFailureTip;
    /**
     * Created in onCreate on the main thread, so it uses the main looper; it is only used in
     * onDestroy, to drop pending work.
     */
    private Handler mHandler;
    /**
     * Both are set in onCreate: the id comes from the CONFIG_DEV_ID argument, and the bean is
     * fetched from the SDK's data cache and handed to the presenter.
     */
    private String mDevId;
    private DeviceBean mDevBean;
    private RelativeLayout mSwitchWifiLayout;

    /**
     * One listener serves all buttons and dispatches by view id. Ids come from two R classes
     * (com.tuya.sdk.log.R and com.galtaza.demo2.R), so a view must be looked up with the same R
     * class that is compared here.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_retry_button) {
                onClickRetry();
            } else if (v.getId() == R.id.tv_share_button) {
                onClickConnect();
            } else if (v.getId() == R.id.tv_finish_button) {
                onClickFinish();
            } else if (v.getId() == R.id.tv_ec_find_search_help) {
                onClickFins();
            } else if (v.getId() == com.galtaza.demo2.R.id.tv_add_dev_button) {
                onClickAddDev();
            }
        }
    };

    /**
     * Listens for Wi-Fi state changes; once connected, checks the mode and continues with the search.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Fires on every network state change; only a state that is both available and
            // connected moves on, so intermediate states such as connecting are ignored.
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.isAvailable() && info.isConnected()) {
                    checkSSIDAndGoNext();
                }
            }
        }
    };

    /**
     * Continues pairing after the phone has joined the network. It does nothing unless
     * BindDeviceUtils reports AP mode. Otherwise it first unregisters the receiver so later
     * broadcasts no longer reach it, then swaps the Wi-Fi switch page for the step tips and starts
     * the presenter's search. onResume also calls it, so returning from the system Wi-Fi settings
     * takes the same path.
     */
    private void checkSSIDAndGoNext() {
        if (!BindDeviceUtils.isAPMode()) {
            return;
        }


        unRegisterWifiReceiver();
        hideSubPage();
        showMainPage();
        mPresenter.startSearch();
    }


    /**
     * Binds each view and sets its text. It must run after onCreateView, because every lookup goes
     * through getView(). The model, device and base station labels are lowercased before they are
     * substituted into the format strings: a model label of "Cam" appears as "cam" in the pairing
     * tips.
     */
    private void initView() {

        final String deviceLabel = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.device_label);
        final String modelName = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        final String baseStationLabel = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);

        mCircleView = getView().findViewById(R.id.circleView);
        mCircleView.setValueInterpolator(new LinearInterpolator());
        mEcConnecting = getView().findViewById(R.id.ec_connecting);
        // complete button
        mTvFinishButton = getView().findViewById(R.id.tv_finish_button);
        mTvFinishButton.setOnClickListener(mOnClickListener);

        mTvShareButton = getView().findViewById(R.id.tv_share_button);
        mTvShareButton.setOnClickListener(mOnClickListener);
        mTvRetryButton = getView().findViewById(R.id.tv_retry_button);
        mTvRetryButton.setOnClickListener(mOnClickListener);
        // Looked up through the app's R class, the same class the click listener compares this id
        // against, so the two must stay in step.
        mTvAddDevButton = getView().findViewById(com.galtaza.demo2.R.id.tv_add_dev_button);

        String addAnotherDevName = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.add_another_dev_label, modelName.toLowerCase());
        mTvAddDevButton.setText(addAnotherDevName);
        mTvAddDevButton.setOnClickListener(mOnClickListener);
        mTvAddDeviceSuccess = getView().findViewById(R.id.tv_add_device_success);
        mLlFailureView = getView().findViewById(R.id.ll_failure_view);
        mNetworkTip = getView().findViewById(R.id.network_tip);
        mRetryContactTip = getView().findViewById(com.galtaza.demo2.R.id.tv_add_device_contact_tip);

        // text for connecting page

        mPairingTipText = getView().findViewById(com.galtaza.demo2.R.id.text_pairing_tip);
        mPairingTipText.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.registering_device_tip, modelName.toLowerCase()));

        // text for failure page
        mFailureTitleText = getView().findViewById(com.galtaza.demo2.R.id.text_failure_title);
        // The timeout and retry messages are joined with a plain newline, which TextView shows as
        // a line break because this text does not pass through Html.fromHtml.
        String title = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_connection_timeout) + "\n" + AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_and_retry);
        mFailureTitleText.setText(title);

        // help tip
        mHelp = getView().findViewById(R.id.tv_ec_find_search_help);
        String htmlOne = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_online, baseStationLabel.toLowerCase());
        String htmlTwo = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_close_router, baseStationLabel.toLowerCase(), modelName.toLowerCase());
        String htmlThree = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_device_connected_to_network, deviceLabel.toLowerCase());

        // The three steps are joined with "\n", but Html.fromHtml treats plain newlines as
        // whitespace, so any visible line breaks must come from markup inside the step strings.
        String html = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_1, htmlOne) + "\n" +
                AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_2, htmlTwo) + "\n" +
                AndroidApplication.getStringResource(com.galtaza.demo2.R.string.setup_html_step_3, htmlThree);


        mHelp.setText(Html.fromHtml(html));
        // A click anywhere on the help text reaches onClickFins through the shared listener, which
        // calls the presenter's goForHelp.
        mHelp.setOnClickListener(mOnClickListener);

        // circle view
        int ilaiColor = ViewUtils.getColor(getActivity(), R.color.navbar_font_color);
        mCircleView.setBarColor(ilaiColor);
        mCircleView.setSpinBarColor(ilaiColor);
        mCircleView.setTextColor(ilaiColor);
        mCircleView.setUnitColor(ilaiColor);
        // The rim reuses the theme colour's RGB at alpha 51 of 255, about 20% opacity. For
        // example, 0xFF2196F3 becomes 0x332196F3.
        int rimColor = Color.argb(51, Color.red(ilaiColor), Color.green(ilaiColor), Color.blue(ilaiColor));
        mCircleView.setRimColor(rimColor);

        ImageView ivAddDeviceFailIcon = getView().findViewById(R.id.iv_add_device_fail);
        Drawable drawable = VectorDrawable.getDrawable(TuyaSdk.getApplication(), R.drawable.add_device_fail_icon);
        ivAddDeviceFailIcon.setImageDrawable(drawable);

        // device finding and registering
        mDeviceFindTip = getView().findViewById(R.id.tv_dev_find);

        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_finding, modelName.toLowerCase()));

        mDeviceBindSussessTip = getView().findViewById(R.id.tv_bind_success);

        mDeviceBindSussessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registering, modelName.toLowerCase()));

        mDeviceInitTip = getView().findViewById(R.id.tv_device_init);
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing, modelName.toLowerCase()));

        mDeviceInitFailureTip = getView().findViewById(R.id.tv_device_init_tip);
        mDeviceInitFailureTip.setText(AndroidApplication.getStringResource(R.string.ty_config_device_init_tip, modelName.toLowerCase()));

        mSwitchWifiLayout = getView().findViewById(R.id.switch_wifi_layout);
        TextView apSsid = getView().findViewById(R.id.tv_ap_ssid);
        String apSsidTip = "SmartLife".concat("_XXX");
        apSsid.setText(apSsidTip);
    }

    /**
     * Factory that stores the device id in the arguments under CONFIG_DEV_ID, where onCreate reads
     * it back. Always create the fragment this way, since onCreate calls getArguments() without a
     * null check.
     */
    public static TyConfigureGwSubDevFragment newInstance(String devId) {
        TyConfigureGwSubDevFragment fragment = new TyConfigureGwSubDevFragment();
        Bundle args = new Bundle();
        args.putString(CONFIG_DEV_ID, devId);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String CONFIG_DEV_ID = "config_dev_id";

    /**
     * Called from showSubPage. A registration failure is printed and swallowed, so the Wi-Fi page
     * can stay visible without a receiver listening.
     */
    private void registerWifiReceiver() {
        try {
            getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only the three step tips; the success, failure and button views are handled by the
     * callers.
     */
    private void setAddDeviceTipGone(){
        setViewGone(mDeviceBindSussessTip);
        setViewGone(mDeviceFindTip);
        setViewGone(mDeviceInitTip);
    }

    /**
     * Static helpers used throughout the class. The view must be non-null, because getVisibility
     * is called first.
     */
    public static void setViewGone(View view) {
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }


    public static void setViewVisible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, and a
     * detached fragment has a null activity. Both are caught and printed here, which lets
     * checkSSIDAndGoNext and onDestroy each call this without tracking whether a receiver is
     * registered.
     */
    private void unRegisterWifiReceiver() {
        try {
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideMainPage() {
        setViewGone(mEcConnecting);
        setViewGone(mTvFinishButton);
        setViewGone(mTvAddDevButton);
        setViewGone(mTvShareButton);
        setViewGone(mTvRetryButton);
        setViewGone(mRetryContactTip);
        setViewGone(mTvAddDeviceSuccess);
        setViewGone(mDeviceInitFailureTip);
        setViewGone(mLlFailureView);
        setViewGone(mDeviceFindTip);
        setViewGone(mDeviceBindSussessTip);
        setViewGone(mDeviceInitTip);
    }

    @Override
    public void hideSubPage() {
        setViewGone(mSwitchWifiLayout);
    }

    /**
     * Add-another and retry both restart through directToConfigureSubDevice, so they lead to the
     * same flow.
     */
    public void onClickAddDev() {
        mPresenter.directToConfigureSubDevice();
    }

    public void onClickConnect() {
        mPresenter.gotoShareActivity();
    }

    public void onClickFinish() {
        mPresenter.directToGwDashboard();
    }

    public void onClickFins() {
        mPresenter.goForHelp();
    }

    /**
     * Bound through TyConfigureGwSubDevFragment_ViewBinding. The extra keys are the ones
     * BrowserActivity reads, and the help page address is fixed here.
     */
    @OnClick(R.id.add_device_tip_help)
    public void onClickHelp() {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("Login", false);
        intent.putExtra("Refresh", true);
        intent.putExtra("Toolbar", true);
        intent.putExtra("Title", getString(R.string.ty_ez_help));
        intent.putExtra("Uri", "http://smart.tuya.com/reset");
        startActivity(intent);
    }

    public void onClickRetry() {
        Log.d(TAG, "On click retry pairing");
        mPresenter.directToConfigureSubDevice();
    }

    /**
     * Bound through the view binding. It opens the system Wi-Fi settings only when an activity
     * resolves the intent; if neither resolveActivity check succeeds, the click does nothing.
     */
    @OnClick(R.id.tv_bottom_button)
    public void onClickSettings() {
        Intent fallbackIntent;
        // Open Wi-Fi settings
        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (wifiIntent.resolveActivity(AppApplication.getAppContext().getPackageManager()) != null) {
            startActivity(wifiIntent);
        } else {
            // If it could not be resolved, try again with a new intent
            fallbackIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (fallbackIntent.resolveActivity(AppApplication.getAppContext().getPackageManager()) != null) {
                startActivity(fallbackIntent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");

        mHandler = new Handler();
        mDevId = getArguments().getString(CONFIG_DEV_ID);
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mPresenter = new TyConfigureGwSubDevPresenter(this.getActivity(), mDevBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_gw_configure_sub_device, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        // A null token removes every pending callback and message. The presenter is then released
        // and the receiver unregistered, in case the Wi-Fi page was still showing.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        unRegisterWifiReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter along with the view, so its callbacks do not update views that are
        // being torn down; onDestroy releases it later.
        mPresenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from system Wi-Fi settings, where a connect broadcast may have arrived
        // while the screen was paused.
        checkSSIDAndGoNext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CurrentScreenTracker.getInstance().setCurrentScreenName(TyConfigureGwSubDevFragment.class);

        // Order matters: the presenter gets this view, initView binds the fields, and only then
        // does configuring start and the presenter callbacks follow.
        mPresenter.start(this);
        initView();
        mPresenter.startConfigureSubDev();
    }

    @Override
    public void setAddDeviceName(String name) {
        mTvAddDeviceSuccess.setText(
                AndroidApplication.getStringResource(R.string.ty_ez_status_success, name)
        );
    }

    @Override
    public void setConnectProgress(float progress , int max) {
        // Animates the circle to the new value, with max as its upper bound.
        mCircleView.setValueAnimated(progress , max);
    }

    @Override
    public void showBindDeviceSuccessFinalTip() {
        // Same as the success page, plus the initialization tip, which stays visible beneath the
        // success text.
        showSuccessPage();
        TyConfigureGwSubDevFragment.setViewVisible(mDeviceInitFailureTip);
    }

    @Override
    public void showBindDeviceSuccessTip() {
        String modelName = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);

        mDeviceBindSussessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registered, modelName.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceBindSussessTip, R.drawable.ty_add_device_ok_tip);

        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing, modelName.toLowerCase()));

        TyConfigureGwSubDevFragment.setViewVisible(mDeviceInitTip);
    }

    @Override
    public void showConfigSuccessTip() {
        // Last step: the initialize tip gets its done text and ok icon, while the other tips keep
        // their state.
        String modelName = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initialized, modelName.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceInitTip, R.drawable.ty_add_device_ok_tip);
    }

    @Override
    public void showConnectPage() {
        // The title reads as step 2 of 3; the pairing_step format receives "2" and "3" as strings.
        if (getActivity() != null){
            getActivity().setTitle(
                    AndroidApplication.getStringResource(com.galtaza.demo2.R.string.pairing_step,
                            String.valueOf(2), String.valueOf(3)));
        }

        TyConfigureGwSubDevFragment.setViewVisible(mEcConnecting);
        TyConfigureGwSubDevFragment.setViewGone(mLlFailureView);
        TyConfigureGwSubDevFragment.setViewGone(mTvRetryButton);
        TyConfigureGwSubDevFragment.setViewGone(mRetryContactTip);
    }

    @Override
    public void showDeviceFindTip(String mDeviceName) {
        String modelName = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_found, modelName.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceFindTip, R.drawable.ty_add_device_ok_tip);

        mDeviceBindSussessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registering, modelName.toLowerCase()));
        TyConfigureGwSubDevFragment.setViewVisible(mDeviceBindSussessTip);
    }

    @Override
    public void showFailurePage() {
        // Clears the step tips and the add and contact views, then hands navigation to the
        // presenter's failure screen instead of showing mLlFailureView here.
        setAddDeviceTipGone();

        TyConfigureGwSubDevFragment.setViewGone(mTvAddDevButton);
        TyConfigureGwSubDevFragment.setViewGone(mRetryContactTip);

        mPresenter.directToConfigureFailure();
    }

    @Override
    public void showMainPage() {
        TyConfigureGwSubDevFragment.setViewVisible(mDeviceFindTip);
        TyConfigureGwSubDevFragment.setViewVisible(mDeviceBindSussessTip);
        TyConfigureGwSubDevFragment.setViewVisible(mDeviceInitTip);
    }

    @Override
    public void showNetWorkFailurePage() {
        showFailurePage();
        TyConfigureGwSubDevFragment.setViewGone(mRetryContactTip);
    }

    @Override
    public void showSubPage() {
        TyConfigureGwSubDevFragment.setViewVisible(mSwitchWifiLayout);
        registerWifiReceiver();
    }

    @Override
    public void showSuccessPage() {
        // The title reads as step 3 of 3. The pairing tip and connecting views are hidden so that
        // only the result text and the finish and add buttons remain.
        if (getActivity() != null){
            getActivity().setTitle(
                    AndroidApplication.getStringResource(com.galtaza.demo2.R.string.pairing_step,
                            String.valueOf(3), String.valueOf(3)));
        }
        setAddDeviceTipGone();

        setViewGone(mPairingTipText);
        setViewVisible(mTvAddDeviceSuccess);
        setViewVisible(mTvFinishButton);
        setViewVisible(mTvAddDevButton);
        setViewGone(mEcConnecting);
    }


}
