/*
 * Runs the screen that pairs a camera with the network, either by showing a QR code for the device
 * to scan or by tracking a search-and-bind sequence. onCreate reads the SSID, password and mode
 * from the arguments and builds a TyQrConfigureDevPresenter. onViewCreated binds the views and
 * starts configuration, and the presenter then calls back through the TyQrConfigureDevView methods
 * to switch panels and advance the status tips. The tips advance in order: found, registering,
 * registered, initializing, initialized; each step marks the previous line with the ok-tip
 * drawable and reveals the next. Window brightness is raised to maximum while a QR code is shown,
 * and reset when the connect page appears or the fragment is destroyed.
 */
package com.tuya.smart.android.demo.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.google.zxing.WriterException;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.demo.base.utils.ViewUtils;
import com.tuya.smart.android.demo.base.widget.circleprogress.CircleProgressView;
import com.tuya.smart.android.demo.utils.QRCodeUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.wnafee.vector.compat.VectorDrawable;

/**
 * The view half of a view/presenter pair. The presenter owns pairing and navigation, while this
 * class only toggles visibility, sets text and forwards clicks.
 */
public class TyQrConfigureDevFragment extends ButterKnifeFragment implements TyQrConfigureDevView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String CONFIG_SSID = "config_ssid";
    public static final String CONFIG_PASSWORD = "config_password";
    public static final String CONFIG_MODE = "config_mode";
    private static final String TAG = "Lucy";

    /**
     * These view fields are bound in initView. The view callbacks below dereference them without
     * null checks, so no callback may run before initView.
     */
    CircleProgressView mCircleView;
    TextView mEcConnectTip;
    TextView mNetworkTip;
    Button mTvFinishButton;
    Button mTvShareButton;
    Button mTvRetryButton;
    TextView mTvAddDeviceSuccess;
    LinearLayout mLlFailureView;
    LinearLayout mEcConnecting;
    Button mHearPromptBtn;
    Button mNoPromptBtn;

    /**
     * Created in onCreate. Its pending callbacks and messages are removed in onDestroy.
     */
    private Handler mHandler;

    private TyQrConfigureDevPresenter mPresenter;
    private View mBindHelp;
    private TextView mHelp;
    private String mSsid;
    private String mPassword;
    /**
     * The default of 1 never survives: onCreate always overwrites it with the CONFIG_MODE
     * argument, which reads as 0 if the bundle lacks that key.
     */
    private int mMode = 1;
    private TextView mDeviceFindTip;
    private TextView mDeviceBindSussessTip;
    private TextView mDeviceInitTip;
    private TextView mDeviceInitFailureTip;
    private RelativeLayout mSwitchWifiLayout;
    private TextView mPairingTipText;
    private TextView mFailureTitleText;
    /**
     * Both values are loaded from SetupCameraPreferences in onCreate. mDeviceType is what a retry
     * hands back to the presenter.
     */
    private int mDeviceType;
    private int mDeviceSubType;

    private View mQrCodeContainerView;
    private ImageView mIvQr;

    /**
     * One listener serves every clickable view and dispatches on the view id, comparing ids from
     * both resource classes. A click on a view with none of these ids does nothing.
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
            } else if (v.getId() == com.galtaza.demo2.R.id.hear_prompt_option) {
                onHearPromptClick();
            } else if (v.getId() == com.galtaza.demo2.R.id.no_prompt_option) {
                onNoPromptClick();
            }
        }
    };

    /**
     * The values go into the arguments Bundle, which Android restores when it recreates the
     * fragment. onCreate reads them through getArguments, so a fragment built with the bare
     * constructor would fail there.
     */
    public static TyQrConfigureDevFragment newInstance(String ssid, String password, int model) {
        TyQrConfigureDevFragment fragment = new TyQrConfigureDevFragment();
        Bundle args = new Bundle();
        args.putString(CONFIG_SSID, ssid);
        args.putString(CONFIG_PASSWORD, password);
        args.putInt(CONFIG_MODE, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentScreenTracker.getInstance().setCurrentScreenName(TyQrConfigureDevFragment.class);
        // start(this) attaches the view before initView binds the widgets. startConfigureDevice
        // comes last, so every field the callbacks touch is assigned before the presenter can call
        // them.
        mPresenter.start(this);
        initView();
        mPresenter.startConfigureDevice();
    }

    private void initView() {
        // The camera model name is lowercased and substituted into several status strings below.
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mCircleView = getView().findViewById(R.id.circleView);
        mCircleView.setValueInterpolator(new LinearInterpolator());
        mEcConnectTip = getView().findViewById(R.id.ec_connect_tip);
        mEcConnecting = getView().findViewById(R.id.ec_connecting);
        mTvFinishButton = getView().findViewById(R.id.tv_finish_button);
        mTvFinishButton.setOnClickListener(mOnClickListener);
        mTvShareButton = getView().findViewById(R.id.tv_share_button);
        mTvShareButton.setOnClickListener(mOnClickListener);
        mTvRetryButton = getView().findViewById(R.id.tv_retry_button);
        mTvRetryButton.setOnClickListener(mOnClickListener);
        mTvAddDeviceSuccess = getView().findViewById(R.id.tv_add_device_success);
        mLlFailureView = getView().findViewById(R.id.ll_failure_view);
        mNetworkTip = getView().findViewById(R.id.network_tip);
        mPairingTipText = getView().findViewById(com.galtaza.demo2.R.id.text_pairing_tip);
        mPairingTipText.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.registering_device_tip,
                camera.toLowerCase()));
        mFailureTitleText = getView().findViewById(com.galtaza.demo2.R.id.text_failure_title);
        String failureTitleText = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_connection_timeout)
                + "\n"
                + AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_check_and_retry);
        mFailureTitleText.setText(failureTitleText);
        mHelp = getView().findViewById(R.id.tv_ec_find_search_help);
        String content = AndroidApplication.getStringResource(R.string.ty_ap_error_description);
        // Html.fromHtml turns any HTML markup in the resource string into styled text.
        mHelp.setText(Html.fromHtml(content));
        mHelp.setOnClickListener(mOnClickListener);
        mBindHelp = getView().findViewById(com.galtaza.demo2.R.id.layout_bind_status);
        int color = ViewUtils.getColor(getActivity(), R.color.navbar_font_color);
        mCircleView.setBarColor(new int[]{color});
        mCircleView.setSpinBarColor(color);
        mCircleView.setTextColor(color);
        mCircleView.setUnitColor(color);
        // The rim uses the bar colour at alpha 51 of 255, about 20 percent; for example,
        // 0xFF336699 becomes 0x33336699.
        mCircleView.setRimColor(Color.argb(51, Color.red(color), Color.green(color), Color.blue(color)));
        ImageView imageView = getView().findViewById(R.id.iv_add_device_fail);
        imageView.setImageDrawable(VectorDrawable.getDrawable(TuyaSdk.getApplication(), R.drawable.add_device_fail_icon));
        mDeviceFindTip = getView().findViewById(R.id.tv_dev_find);
        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_finding,
                camera.toLowerCase()));
        mDeviceBindSussessTip = getView().findViewById(R.id.tv_bind_success);
        mDeviceInitTip = getView().findViewById(R.id.tv_device_init);
        mDeviceInitFailureTip = getView().findViewById(R.id.tv_device_init_tip);
        mDeviceInitFailureTip.setText(AndroidApplication.getStringResource(R.string.ty_config_device_init_tip,
                camera.toLowerCase()));
        mSwitchWifiLayout = getView().findViewById(R.id.switch_wifi_layout);
        TextView apssid = getView().findViewById(R.id.tv_ap_ssid);
        apssid.setText("SmartLife".concat("_XXX"));

        mQrCodeContainerView = getView().findViewById(com.galtaza.demo2.R.id.layout_qr_code_container);
        mIvQr = getView().findViewById(R.id.iv_qrcode);
        mHearPromptBtn = getView().findViewById(com.galtaza.demo2.R.id.hear_prompt_option);
        mHearPromptBtn.setOnClickListener(mOnClickListener);
        mNoPromptBtn = getView().findViewById(com.galtaza.demo2.R.id.no_prompt_option);
        mNoPromptBtn.setOnClickListener(mOnClickListener);
    }

    @Override
    public void showConnectPage() {
        // The title is set only while the fragment is attached to an activity.
        if (getActivity() != null) {
            getActivity().setTitle(AndroidApplication.getStringResource(R.string.ty_ez_connecting_device_title));
        }
        // Shows the progress and bind status panels, hides the QR code and failure views, and
        // drops the brightness override that onQrCodeSuccess may have set.
        setViewVisible(mBindHelp);
        setViewGone(mQrCodeContainerView);
        setViewVisible(mEcConnecting);
        setViewGone(mLlFailureView);
        setViewGone(mTvRetryButton);

        adjustScreenBrightnessNormal();
    }

    @Override
    public void showDeviceFindTip(String devId) {
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mDeviceFindTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_found,
                camera.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceFindTip, R.drawable.ty_add_device_ok_tip);
        mDeviceBindSussessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registering,
                camera.toLowerCase()));
        setViewVisible(mDeviceBindSussessTip);
    }

    @Override
    public void showBindDeviceSuccessTip() {
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mDeviceBindSussessTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_registered,
                camera.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceBindSussessTip, R.drawable.ty_add_device_ok_tip);
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initializing,
                camera.toLowerCase()));
        setViewVisible(mDeviceInitTip);
    }

    @Override
    public void showBindDeviceSuccessFinalTip() {
        showSuccessPage();
        setViewVisible(mDeviceInitFailureTip);
    }

    @Override
    public void showSuccessPage() {
        // Hides the bind status, pairing tip, progress and QR panels, and shows the success text
        // and the finish button.
        setAddDeviceTipGone();
        setViewGone(mPairingTipText);
        setViewVisible(mTvAddDeviceSuccess);
        setViewVisible(mTvFinishButton);
        setViewGone(mEcConnecting);
        setViewGone(mQrCodeContainerView);
    }

    @Override
    public void showConfigSuccessTip() {
        String camera = AndroidApplication.getStringResource(com.galtaza.demo2.R.string.camera_model_name);
        mDeviceInitTip.setText(AndroidApplication.getStringResource(com.galtaza.demo2.R.string.ty_pairing_dev_initialized,
                camera.toLowerCase()));
        ViewUtils.setTextViewDrawableLeft(TuyaSdk.getApplication(), mDeviceInitTip, R.drawable.ty_add_device_ok_tip);
    }

    @Override
    public void showFailurePage() {
        // Clears the tips and the QR code, then leaves navigation to the presenter rather than
        // showing mLlFailureView here. showNetWorkFailurePage takes this same path.
        setAddDeviceTipGone();
        setViewGone(mQrCodeContainerView);
        mPresenter.directToConfigureFailure();
    }

    @Override
    public void showSubPage() {
        setViewVisible(mSwitchWifiLayout);
    }

    @Override
    public void showMainPage() {
        setViewVisible(mBindHelp);
    }

    @Override
    public void hideMainPage() {
        // Hides every main panel and button, so that when showQrCodePage calls this only the QR
        // container stays visible.
        setViewGone(mEcConnecting);
        setViewGone(mTvFinishButton);
        setViewGone(mTvShareButton);
        setViewGone(mTvRetryButton);
        setViewGone(mTvAddDeviceSuccess);
        setViewGone(mDeviceInitFailureTip);
        setViewGone(mLlFailureView);
        setViewGone(mBindHelp);
    }

    @Override
    public void hideSubPage() {
        setViewGone(mSwitchWifiLayout);
    }

    @Override
    public void showNetWorkFailurePage() {
        showFailurePage();
    }

    @Override
    public void setConnectProgress(float value, int time) {
        // Animates the circle from its current value to value over time; the units of both come
        // from the presenter.
        mCircleView.setValueAnimated(value, time);
    }

    @Override
    public void setAddDeviceName(String autoName) {
        // autoName is substituted into the success format string.
        final String template = AndroidApplication.getStringResource(R.string.ty_ez_status_success, autoName);
        mTvAddDeviceSuccess.setText(template);
    }

    @Override
    public void onQrCodeSuccess(String qrcodeStrinAuth) {
        // If encoding throws WriterException, only the stack trace is printed: no image is set,
        // the page does not switch and brightness is left unchanged.
        try {
            Bitmap qrCode = QRCodeUtil.createQRCode(qrcodeStrinAuth, 300);
            mIvQr.setImageBitmap(qrCode);
            showQrCodePage();
            adjustScreenBrightnessFull();
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void adjustScreenBrightnessFull() {
        // screenBrightness ranges from 0 to 1. Setting 1 forces maximum brightness for this window
        // only, not for the system setting.
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = 1;
        getActivity().getWindow().setAttributes(lp);
    }

    private void adjustScreenBrightnessNormal() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A value of -1 removes the window override, so brightness follows the user's preferred
        // level again.
        lp.screenBrightness = -1;
        getActivity().getWindow().setAttributes(lp);
    }

    private void registerWifiReceiver() {
        try {
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterWifiReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets both onDestroy and checkSSIDAndGoNext call this freely, even
        // more than once.
        try {
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The AP mode check runs on every resume, as well as on each connected Wi-Fi broadcast.
        checkSSIDAndGoNext();

    }

    private void setAddDeviceTipGone() {
        setViewGone(mBindHelp);
    }


    /**
     * Reacts only to Wi-Fi network state changes, and only a network that is both available and
     * connected triggers the AP mode check.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info.isAvailable() && info.isConnected()) {
                    checkSSIDAndGoNext();
                }
            }
        }
    };

    private void checkSSIDAndGoNext() {
        // Acts only when BindDeviceUtils reports AP mode: it stops listening for Wi-Fi changes,
        // swaps the switch-Wi-Fi panel for the bind status panel and starts the search. Otherwise
        // nothing changes and the current panels stay.
        if (BindDeviceUtils.isAPMode()) {
            unRegisterWifiReceiver();
            hideSubPage();
            showMainPage();
            mPresenter.startSearch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, getClass().getSimpleName() + " onDestroy");
        // Teardown clears queued handler work, releases the presenter, unregisters the receiver
        // and restores brightness, so that no forced brightness outlives the screen.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        unRegisterWifiReceiver();
        adjustScreenBrightnessNormal();
    }

    public void onClickRetry() {
        // Resets the progress ring to 0 before the presenter routes back to configuration for the
        // stored device type.
        mCircleView.setValue(0);
        mPresenter.directToConfigureTyDevice(mDeviceType);
    }

    public void onClickConnect() {
        mPresenter.gotoShareActivity();
    }

    public void onClickFins() {
        mPresenter.goForHelp();
    }

    public void onClickFinish() {
        mPresenter.directToHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.galtaza.demo2.R.layout.fragment_qr_configure_dev, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter together with the view. A recreated view reattaches through
        // onViewCreated calling start again, while final cleanup waits for onDestroy.
        mPresenter.stop();
    }

    private void showQrCodePage() {
        setViewVisible(mQrCodeContainerView);
        setViewGone(mEcConnecting);
        hideMainPage();
    }

    public static void setViewVisible(View view) {
        // Null-safe, so views missing from the inflated layout are skipped instead of crashing.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onViewCreated, so mPresenter already exists when start is called there.
        super.onCreate(savedInstanceState);
        Log.d(TAG, getClass().getSimpleName() + " onCreate");
        mHandler = new Handler();
        mSsid = getArguments().getString(CONFIG_SSID);
        mPassword = getArguments().getString(CONFIG_PASSWORD);
        mMode = getArguments().getInt(CONFIG_MODE);
        SetupCameraPreferences cameraPreferences = new SetupCameraPreferences();
        mDeviceType = cameraPreferences.getDeviceType();

        mDeviceSubType = cameraPreferences.getDeviceSubType();
        // The presenter receives the activity plus the SSID, password and mode exactly as read
        // from the arguments.
        mPresenter = new TyQrConfigureDevPresenter(getActivity(), mSsid, mPassword, mMode);
    }

    /**
     * User choose to hear a prompt before scanning QR code
     */
    public void onHearPromptClick() {
        // Forwards to startSearch, the same call checkSSIDAndGoNext makes once AP mode is
        // detected.
        mPresenter.startSearch();
    }

    /**
     * User just want to scan QR code without hearing any prompt
     */
    public void onNoPromptClick() {
        // Asks the presenter for a configuration token. The QR code itself is drawn only in
        // onQrCodeSuccess.
        mPresenter.getTokenForConfigDevice();
    }
}
