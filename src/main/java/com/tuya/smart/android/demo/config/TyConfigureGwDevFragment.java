/*
 * Runs the screen shown while the device in the HgwBean argument is configured. It builds the
 * views, then leaves the flow to TyConfigureGwDevPresenter, which calls back through the
 * TyConfigureGwDevView methods to switch between the connecting, success, Wi-Fi-switch and failure
 * states. The presenter is built in onCreate from the argument bundle and gets this view in
 * onViewCreated. A Wi-Fi state receiver, registered in onViewCreated, and onResume both run
 * checkSSIDAndGoNext. Once BindDeviceUtils reports AP mode, it drops the receiver, hides the Wi-Fi
 * prompt, shows the progress tips and starts the presenter's search. Button taps go through one
 * shared listener, or through the ButterKnife bindings, to presenter navigation calls.
 */
package com.tuya.smart.android.demo.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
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
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ViewUtils;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.wnafee.vector.compat.VectorDrawable;

public class TyConfigureGwDevFragment extends ButterKnifeFragment implements TyConfigureGwDevView {
    public static final String CONFIG_MODE = "config_mode";
    /**
     * Fixed at 1 and only passed to the presenter constructor; nothing in this class changes it.
     */
    private int mMode = 1;
    private TyConfigureGwDevPresenter mPresenter;
    CircleProgressView mCircleView;
    LinearLayout mEcConnecting;
    Button mTvFinishButton;
    Button mTvAddDevButton;
    Button mTvShareButton;
    Button mTvRetryButton;
    TextView mTvAddDeviceSuccess;
    LinearLayout mLlFailureView;
    TextView mNetworkTip;
    private TextView mPairingTipText;
    private TextView mFailureTitleText;
    private TextView mDeviceBindSussessTip;
    private TextView mDeviceInitTip;
    private TextView mDeviceInitFailureTip;
    private TextView mHelp;
    private View mRetryContactTip;

    private RelativeLayout mSwitchWifiLayout;

    /**
     * Acts only on the Wi-Fi STATE_CHANGE action, and only when the NetworkInfo extra reports a
     * network that is both available and connected, so disconnecting or still-connecting
     * broadcasts are ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                if (info.isAvailable() && info.isConnected()) {
                    checkSSIDAndGoNext();
                }
            }
        }
    };

    /**
     * Can be reached both from the receiver and from onResume; when AP mode is not reported it
     * does nothing, so the Wi-Fi switch prompt stays as it is.
     */
    private void checkSSIDAndGoNext() {
        if(BindDeviceUtils.isAPMode()) { // when back with AP mode
            unRegisterWifiReceiver(); // unregister Wifi receiver when having correct Wifi AP
            hideSubPage(); // hide SubPage
            showMainPage(); // show Main Page
            mPresenter.startSearch(); // start searching
        }
    }

    private int mDeviceType;

    private HgwBean mHgwBean;

    public static final String CONFIG_GW_DEVICE = "config_gw_device";

    /**
     * onCreate reads getArguments() without a check, so the fragment must be created through this
     * factory or otherwise be given a bundle holding CONFIG_GW_DEVICE.
     */
    public static TyConfigureGwDevFragment newInstance(HgwBean hgwBean) {
        TyConfigureGwDevFragment fragment = new TyConfigureGwDevFragment();
        Bundle data = new Bundle();
        data.putParcelable(CONFIG_GW_DEVICE, hgwBean);
        fragment.setArguments(data);
        return fragment;
    }

    private Handler mHandler;
    private static final String TAG = "Dana";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, this.getClass().getSimpleName() + " onCreate");

        mHandler = new Handler();

        // Read from stored setup preferences; used only when Retry sends the user back to the
        // pairing instructions.
        mDeviceType = new SetupCameraPreferences().getDeviceType();
        mHgwBean = getArguments().getParcelable(CONFIG_GW_DEVICE);
        // The presenter exists before any view does; it is handed this view only in onViewCreated
        // through start(this).
        mPresenter = new TyConfigureGwDevPresenter(getActivity(), mMode, mHgwBean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_ty_gw_configure_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyConfigureGwDevFragment.class);
        mPresenter.start(this);
        initView();
        registerWifiReceiver();
        // Configuration starts only after initView has looked up the fields that the view
        // callbacks touch and after the Wi-Fi receiver is registered.
        mPresenter.startConfigureDevice();
    }

    /**
     * Looks views up through getView(), so it must run after onCreateView has returned the
     * inflated layout. Most texts are format strings filled with the lowercased base-station
     * label.
     */
    private void initView() {
        String baseStation = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);
        mCircleView = getView().findViewById(R.id.circleView);
        mCircleView.setValueInterpolator(new LinearInterpolator());
        mEcConnecting = getView().findViewById(R.id.ec_connecting);
        mTvFinishButton = getView().findViewById(R.id.tv_finish_button);
        mTvFinishButton.setOnClickListener(mOnClickListener);

        mTvShareButton = getView().findViewById(R.id.tv_share_button);
        mTvShareButton.setOnClickListener(mOnClickListener);

        mTvRetryButton = getView().findViewById(R.id.tv_retry_button);
        mTvRetryButton.setOnClickListener(mOnClickListener);

        mTvAddDevButton = getView().findViewById(com.galtaza.demo2.R.id.tv_add_dev_button);
        // The pairing label is formatted with the lowercased camera label as its argument.
        String buttonText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.pairing_dev_label,
                AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_s_label).toLowerCase());
        mTvAddDevButton.setText(buttonText);

        mTvAddDevButton.setOnClickListener(mOnClickListener);

        mTvAddDeviceSuccess = getView().findViewById(R.id.tv_add_device_success);
        mLlFailureView = getView().findViewById(R.id.ll_failure_view);
        mNetworkTip = getView().findViewById(R.id.network_tip);
        mRetryContactTip = getView().findViewById(com.galtaza.demo2.R.id.tv_add_device_contact_tip);

        mPairingTipText = getView().findViewById(com.galtaza.demo2.R.id.text_pairing_tip);
        String pairingText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.registering_device_tip,
                baseStation.toLowerCase());
        mPairingTipText.setText(pairingText);

        mFailureTitleText = getView().findViewById(com.galtaza.demo2.R.id.text_failure_title);
        String failureText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_connection_timeout);
        mFailureTitleText.setText(failureText);

        mHelp = getView().findViewById(R.id.tv_ec_find_search_help);
        String findTip = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_ensure_device_online,
                baseStation.toLowerCase());
        // Html.fromHtml is used so that markup inside the resource string is rendered rather than
        // shown as text.
        mHelp.setText(Html.fromHtml(findTip));
        mHelp.setOnClickListener(mOnClickListener);

        int themeColor = ViewUtils.getColor(getActivity(), R.color.navbar_font_color);

        mCircleView.setBarColor(themeColor);
        mCircleView.setSpinBarColor(themeColor);
        mCircleView.setTextColor(themeColor);
        mCircleView.setUnitColor(themeColor);

        // Alpha 51 of 255 is about 20% opacity, so a theme colour of 0xFF2196F3 gives a rim of
        // 0x332196F3, a faint track behind the bar.
        int rimColor = Color.argb(51, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor));
        mCircleView.setRimColor(rimColor);

        ImageView failIcon = getView().findViewById(R.id.iv_add_device_fail);
        failIcon.setImageDrawable(VectorDrawable.getDrawable(TuyaSdk.getApplication(), R.drawable.add_device_fail_icon));

        mDeviceBindSussessTip = getView().findViewById(R.id.tv_bind_success);
        String bindText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registering,
                baseStation.toLowerCase());
        mDeviceBindSussessTip.setText(bindText);

        mDeviceInitTip = getView().findViewById(R.id.tv_device_init);
        String initText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing,
                baseStation.toLowerCase());
        mDeviceInitTip.setText(initText);

        mDeviceInitFailureTip = getView().findViewById(R.id.tv_device_init_tip);
        String failureTip = AndroidApplication.getStringResource(R.string.ty_config_device_init_tip, baseStation.toLowerCase());
        mDeviceInitFailureTip.setText(failureTip);

        mSwitchWifiLayout = getView().findViewById(R.id.switch_wifi_layout);

        TextView ssidText = getView().findViewById(R.id.tv_ap_ssid);
        ssidText.setText("SmartLife".concat("_XXX"));
    }

    /**
     * Bound through TyConfigureGwDevFragment_ViewBinding, not through mOnClickListener. It opens
     * the system Wi-Fi settings only when some activity resolves that intent; otherwise the tap
     * does nothing.
     */
    @OnClick(R.id.tv_bottom_button)
    public void onClickSettings() {
        Intent t_intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (t_intent.resolveActivity(AppApplication.getAppContext().getPackageManager()) != null) {
            startActivity(t_intent);
        } else {
            Intent n_intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (n_intent.resolveActivity(AppApplication.getAppContext().getPackageManager()) != null) {
                startActivity(n_intent);
            }
        }
    }

    /**
     * Shared by the five views registered in initView and dispatched by view id. The ids come from
     * two different R classes, so each comparison must use the same R class as its findViewById
     * call.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_retry_button) {
                onClickRetry();
            } else if (view.getId() == R.id.tv_share_button) {
                onClickConnect();
            } else if (view.getId() == R.id.tv_finish_button) {
                onClickFinish();
            } else if (view.getId() == R.id.tv_ec_find_search_help) {
                onClickFins();
            } else if (view.getId() == com.galtaza.demo2.R.id.tv_add_dev_button) {
                onClickAddDev();
            }
        }
    };

    /**
     * Opens the in-app browser with display options, a title and the help page address as
     * string-keyed extras.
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
        mPresenter.directToPairingInstruction(mDeviceType);
    }

    public void onClickConnect() {
        mPresenter.gotoShareActivity();
    }

    public void onClickFinish() {
        mPresenter.directToHome();
    }

    public void onClickAddDev() {
        mPresenter.directToConfigureSubDevice();
    }

    public void onClickFins() {
        mPresenter.goForHelp();
    }

    /**
     * Calls setVisibility only when the state actually differs, so repeated calls from the state
     * methods below have no effect.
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
     * Shows only the two progress tips; every other state view keeps its current visibility.
     */
    @Override
    public void showMainPage() {
        setViewVisible(mDeviceBindSussessTip);
        setViewVisible(mDeviceInitTip);
    }

    @Override
    public void showDeviceFindTip(String ssid) {
        String baseStation = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);
        String strDeviceSuccess = AndroidApplication.getStringResource(
                com.galtaza.demo2.R.string.ty_pairing_dev_registering, baseStation.toLowerCase());
        mDeviceBindSussessTip.setText(strDeviceSuccess);
        mDeviceBindSussessTip.setVisibility(View.VISIBLE);
    }

    /**
     * Hands value and time straight to the circle view's animated setter, so the circle animates
     * to the new value instead of jumping.
     */
    @Override
    public void setConnectProgress(float value, int time) {
        mCircleView.setValueAnimated(value, time);
    }

    /**
     * The title reads step 3 of 4 through the pairing_step format and is skipped when the fragment
     * is detached. Failure and retry views are hidden so that an earlier failed attempt does not
     * stay on screen.
     */
    @Override
    public void showConnectPage() {
        if (getActivity() != null) {
            getActivity().setTitle(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.pairing_step,
                    String.valueOf(3), String.valueOf(4)));
        }
        setViewVisible(mEcConnecting);
        setViewGone(mLlFailureView);
        setViewGone(mTvRetryButton);
        setViewGone(mRetryContactTip);
    }

    @Override
    public void setAddDeviceName(String deviceName) {
        String string = AndroidApplication.getStringResource(R.string.ty_ez_status_success, deviceName);
        mTvAddDeviceSuccess.setText(string);
    }

    /**
     * Step 4 of 4: the progress tips and pairing text disappear, and the success message appears
     * with the finish and add-device buttons.
     */
    @Override
    public void showSuccessPage() {
        if (getActivity() != null) {
            getActivity().setTitle(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.pairing_step,
                    String.valueOf(4), String.valueOf(4)));
        }
        setAddDeviceTipGone();
        setViewGone(mPairingTipText);
        setViewVisible(mTvAddDeviceSuccess);
        setViewVisible(mTvFinishButton);
        setViewVisible(mTvAddDevButton);
        setViewGone(mEcConnecting);
    }

    @Override
    public void showSubPage() {
        setViewVisible(mSwitchWifiLayout);
    }

    @Override
    public void hideSubPage() {
        setViewGone(mSwitchWifiLayout);
    }

    /**
     * Hides every state view except mSwitchWifiLayout, mPairingTipText and mNetworkTip. Paired
     * with showSubPage, this leaves the Wi-Fi switch prompt as the main content.
     */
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
        setViewGone(mDeviceBindSussessTip);
        setViewGone(mDeviceInitTip);
    }

    /**
     * Marks the first step done with the ok icon and text, and shows the second tip in its
     * initializing state.
     */
    @Override
    public void showBindDeviceSuccessTip() {
        String baseStation = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);
        String deviceSuccess = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registered,
                baseStation.toLowerCase());
        mDeviceBindSussessTip.setText(deviceSuccess);
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceBindSussessTip, R.drawable.ty_add_device_ok_tip);

        String deviceInitializing = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing,
                baseStation.toLowerCase());
        mDeviceInitTip.setText(deviceInitializing);
        mDeviceInitTip.setVisibility(View.VISIBLE);
    }

    private void setAddDeviceTipGone() {
        setViewGone(mDeviceBindSussessTip);
        setViewGone(mDeviceInitTip);
    }

    /**
     * Marks the second tip done with the same ok icon; it changes no visibility, so the tip must
     * already be shown.
     */
    @Override
    public void showConfigSuccessTip() {
        String baseStation = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.base_station_label);
        String strDeviceSuccess = AndroidApplication.getStringResource(
                com.galtaza.demo2.R.string.ty_pairing_dev_initialized, baseStation.toLowerCase());
        mDeviceInitTip.setText(strDeviceSuccess);
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceInitTip, R.drawable.ty_add_device_ok_tip);
    }

    /**
     * The full success layout plus the init tip held in mDeviceInitFailureTip, which no other
     * success path shows.
     */
    @Override
    public void showBindDeviceSuccessFinalTip() {
        showSuccessPage();
      setViewVisible(mDeviceInitFailureTip);
    }

    /**
     * Does not show mLlFailureView itself; it clears the progress tips and buttons, then leaves
     * navigation to the presenter's directToConfigureFailure.
     */
    @Override
    public void showFailurePage() {
        setAddDeviceTipGone();
        setViewGone(mTvAddDevButton);
        setViewGone(mRetryContactTip);
        mPresenter.directToConfigureFailure();
    }

    /**
     * A network failure takes the same path as any other failure.
     */
    @Override
    public void showNetWorkFailurePage() {
        showFailurePage();
        setViewGone(mRetryContactTip);
    }

    /**
     * The presenter is stopped when the view goes; its onDestroy is called later, in the
     * fragment's onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSSIDAndGoNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, this.getClass().getSimpleName() + " onDestroy");

        // Drops pending callbacks so that none run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();

        // The receiver may already have been removed by checkSSIDAndGoNext; the exception Android
        // raises for an unregistered receiver is then caught inside.
        unRegisterWifiReceiver();
    }

    /**
     * Any exception is caught and printed, so a second call only logs a stack trace.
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

    /**
     * Registered on the activity, so it must also be removed through the activity. It stays active
     * until checkSSIDAndGoNext sees AP mode or the fragment is destroyed.
     */
    private void registerWifiReceiver() {
        try {
            getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
