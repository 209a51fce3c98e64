/*
 * Drives Wi-Fi pairing of a device: it saves the SSID and password, shows the setup page, fetches
 * an activation token for the current home, then passes SSID, password and token to a
 * DeviceBindModel in EC (1) or AP (0) mode. The model reports progress by posting messages to a
 * main-looper SafeHandler whose callback is this presenter, so every result reaches handleMessage
 * on the main thread. In EC mode a one-second tick that reschedules itself drives the progress bar
 * for up to 120 ticks before failing. The mStop flag stops that tick and makes late find and bind
 * reports be ignored. On activation the device is renamed from its MAC, and the success page
 * follows one second later.
 */
package com.tuya.smart.android.demo.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.events.show.ShowTyConfigureFailureEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ProgressUtil;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.family.FamilyManager;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureDevicePresenter extends EventListeningPresenter<TyConfigureDeviceView> implements Handler.Callback {
    private static final String TAG = "ECBindPresenter";

    private Activity mActivity;
    /**
     * Shared with the model, so the model's status codes and this class's own tick and
     * success-page messages all pass through the same queue.
     */
    private SafeHandler mHandler;
    private DeviceBindModel mModel;
    /**
     * Set by stopSearch and cleared by startLoop; while true, checkLoop stops rescheduling and the
     * find and bind reports are dropped.
     */
    private boolean mStop;
    /**
     * Records that a bind report arrived, so a later activation error shows the bind-success final
     * tip instead of the failure page.
     */
    private boolean mBindDeviceSuccess;

    private static final int MESSAGE_CONFIG_WIFI_OUT_OF_TIME = 22;
    private static final int MESSAGE_SHOW_SUCCESS_PAGE = 1001;
    /**
     * Count of one-second EC ticks run so far, from 0 up to 120.
     */
    private int mTime;

    private int mConfigMode; //EC (1) or AP (0) mode
    private String mSSId;
    private String mPassWord;

    public TyConfigureDevicePresenter(Activity activity, String ssid, String password, int configMode) {
        mActivity = activity;
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        mModel = new DeviceBindModel(activity, mHandler);
        mConfigMode = configMode;
        mPassWord = password;
        mSSId = ssid;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Codes 2 to 8 come from the model; the type of each Result payload depends on the code: a
        // String for 7, a GwDevResp for 8 and a DeviceBean for 3 and 5.
        switch (msg.what) {
            case MESSAGE_CONFIG_WIFI_OUT_OF_TIME:
                checkLoop();
                break;
            case 7: // device found
                L.d(TAG, "device_find");
                deviceFind((String) ((Result) msg.obj).getObj());
                break;
            case 8: // device bound
                L.d(TAG, "bind_device_success");
                GwDevResp response = (GwDevResp) ((Result) msg.obj).getObj();
                bindDeviceSuccess(response.getName());
                break;
            case 3: // activation success
            case 5:
                L.d(TAG, "active_success");
                DeviceBean deviceBean = (DeviceBean) ((Result) msg.obj).getObj();
                // The search is stopped before the asynchronous rename, so the timeout tick cannot
                // report a failure while the rename is still pending.
                stopSearch();
                renameDev(deviceBean);
                break;
            case 2: // EC activation error
                L.d(TAG, "ec_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    view.showBindDeviceSuccessFinalTip();
                } else {
                    view.showFailurePage();
                }
                break;
            case 4: // AP activation error
                L.d(TAG, "ap_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    view.showBindDeviceSuccessFinalTip();
                } else {
                    view.showFailurePage();

                    // If BindDeviceUtils reports AP mode, the network the phone is joined to at
                    // the time of the failure is removed.
                    String currentSSID = WiFiUtil.getCurrentSSID(mActivity);

                    boolean mode = BindDeviceUtils.isAPMode();
                    if (mode) {
                        WiFiUtil.removeNetwork(mActivity, currentSSID);
                    }
                }
                break;

            case 6: // EC token error
                L.d(TAG, "ec_get_token_error");
                stopSearch();
                view.showNetWorkFailurePage();
                break;
            case MESSAGE_SHOW_SUCCESS_PAGE:
                view.showSuccessPage();
                break;
        }
        return true;
    }

    /**
     * Only the two codes this class schedules itself are removed here; the model's own teardown is
     * left to mModel.onDestroy.
     */
    public void onDestroy() {
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);
        mModel.onDestroy();
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    /**
     * Resets the counter and the stop flag, then sends the first tick at once; checkLoop schedules
     * every later tick.
     */
    private void startLoop() {
        mTime = 0;
        mStop = false;
        mHandler.sendEmptyMessage(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
    }

    private void checkLoop() {
        if (mStop)
            return;

        // The multiplication is done in int before the float division: tick 60 gives
        // round(6000/120f) = 50 percent, and tick 119 gives round(99.17) = 99.
        if (mTime < 120) {
            int prog = (int) Math.round(mTime * 100 / 120f);
            if (view != null) {
                view.setConnectProgress(prog, 1000);
            }
            mTime++;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CONFIG_WIFI_OUT_OF_TIME, 1000);
        } else {
            // After 120 ticks, about two minutes, the search is stopped and the model is told the
            // configuration failed.
            stopSearch();
            mModel.configFailure();
        }
    }

    /**
     * Case 8 passes the gateway response's getName() here, so the parameter holds that name.
     */
    private void bindDeviceSuccess(String deviceMac) {
        if (mStop) {
            return;
        }

        mBindDeviceSuccess = true;

        if (view != null) {
            view.showBindDeviceSuccessTip();
        }
    }

    private void deviceFind(String deviceMac) {
        if (mStop) {
            return;
        }

        if (view != null) {
            view.showDeviceFindTip(deviceMac);
        }
    }

    /**
     * The credentials are saved before the token request, so they persist even when getting the
     * token fails.
     */
    public void startConfigureDevice() {

        //save to preference for latter use
        SetupCameraPreferences setupCameraPrefer = new SetupCameraPreferences();
        setupCameraPrefer.putNetworkSsid(mSSId);
        setupCameraPrefer.putNetworkPass(mPassWord);

        //show config device page
        showConfigDevicePage();

        //get token for config dev mode
        getTokenForConfigDevice();
    }

    /**
     * Reached from renameDev on all three of its paths (rename skipped, failed or succeeded), so a
     * rename problem never blocks success. The bar animates to 100 over 800 ms, and the success
     * page is posted one second later.
     */
    private void configSuccess(DeviceBean devBean) {
        if (devBean != null) {
            Log.d(TAG, "Config dev success, id: " + devBean.getDevId() + ", name: " + devBean.getName());
        } else {
            Log.d(TAG, "Config dev success but devBean null");
        }

        //save setup info
        SetupCameraPreferences setupCameraPrefer = new SetupCameraPreferences();
        setupCameraPrefer.saveSetupWifiInfo();

        stopSearch();

        view.showConfigSuccessTip();
        view.setConnectProgress(100, 800);
        if (devBean != null) {
            String deviceModelName = TuyaDeviceUtils.getDeviceModelName(devBean);
            deviceModelName = StringUtils.capitalizeFirstLetter(deviceModelName);
            view.setAddDeviceName(deviceModelName);
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_SUCCESS_PAGE, 1000);
    }

    /**
     * The new name is the default prefix plus the upper-cased result of getLast6MacDigit on the
     * MAC with its colons stripped.
     */
    private void renameDev(DeviceBean devBean) {
        if (devBean == null || devBean.getMac() == null) {
            Log.d(TAG, "Rename dev on setup done, mac is null");
            configSuccess(devBean);
            return;
        }

        ITuyaDevice tyDev = TuyaHomeSdk.newDeviceInstance(devBean.getDevId());
        String defaultName = TuyaDeviceUtils.getDeviceDefaultNamePrefix(devBean);
        String macSuffix = StringUtils.getLast6MacDigit(NetworkUtils.strip_colon_from_mac(devBean.getMac()));
        if (macSuffix != null) {
            macSuffix = macSuffix.toUpperCase();
        }
        defaultName += macSuffix;

        Log.d(TAG, "Rename dev on setup done, default dev name: " + defaultName);

        tyDev.renameDevice(defaultName, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "On rename error, code: " + code + ", msg: " + error);
                // The device instance is released in both callbacks before the flow continues to
                // configSuccess.
                tyDev.onDestroy();
                configSuccess(devBean);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "On rename success");
                tyDev.onDestroy();
                configSuccess(devBean);
            }
        });
    }

    /**
     * The loading indicator covers the asynchronous token request, and both callbacks hide it.
     */
    private void getTokenForConfigDevice() {
        ProgressUtil.showLoading(mActivity, R.string.loading);
        long currentHomeId = FamilyManager.getInstance().getCurrentHomeId();

        Log.d(TAG, "Get token for config dev, homeId: " + currentHomeId);

        TuyaHomeSdk.getActivatorInstance()
                .getActivatorToken(currentHomeId, new ITuyaActivatorGetToken() {
                    @Override
                    public void onSuccess(String token) {
                        Log.d(TAG, "On get token for config dev success");
                        ProgressUtil.hideLoading();
                        initConfigDevice(token);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.d(TAG, "On get token for config dev failure, code: " + s + ", msg: " + s1);
                        ProgressUtil.hideLoading();

                        // EC and AP mode alike
                        view.showNetWorkFailurePage();
                    }
                });
    }

    /**
     * Only EC mode starts the search and the progress tick; AP mode waits for the model's
     * messages, and any other mode value does nothing.
     */
    private void initConfigDevice(String token) {
        // 1: EC mode, 0: AP mode
        if (mConfigMode == 1) {
            mModel.setEC(mSSId, mPassWord, token);

            //start loop
            startSearch();
        } else if (mConfigMode == 0) {
            mModel.setAP(mSSId, mPassWord, token);
        }
    }

    private void showConfigDevicePage() {
        if (view == null) {
            return;
        }

        // EC mode
        if (mConfigMode == 1) {
            // EC mode hides only the sub page; every other mode value, not only 0, hides the main
            // page and shows the sub page.
            view.hideSubPage();
        } else {
            view.hideMainPage();
            view.showSubPage();
        }
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    public void retrySetup() {
        directToSetupWelcome();
    }

    public void directToConfigureFailure() {
        Log.d(TAG, "Pairing ty dev failed, direct to failure screen");
        post(new ShowTyConfigureFailureEvent(null));
    }

    /**
     * The flag defaults to true, so the first call posts the upgrade-dialog event and stores
     * false; later calls only clear the back stack.
     */
    void directToHome() {
        post(new FragmentDoClearBackStackEvent());

        SharedPreferences settings = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean firstTimeSetupSuccess = settings.getBoolean("first_time_setup_success", true);
        if (firstTimeSetupSuccess) {
            post(new ShowSubscriptionUpgradeDialogEvent());
            // Update the flag
            settings.edit().putBoolean("first_time_setup_success", false).apply();
        }
    }

    public void gotoShareActivity() {
    }

    public void goForHelp() {
        // Opens the in-app browser without login, with a toolbar, a refresh option, the help title
        // and a fixed help URL as extras.
        Intent bindFailure = new Intent(mActivity, BrowserActivity.class);
        bindFailure.putExtra("Login", false);
        bindFailure.putExtra("Refresh", true);
        bindFailure.putExtra("Toolbar", true);
        bindFailure.putExtra("Title", mActivity.getString(R.string.ty_ez_help));
        bindFailure.putExtra("Uri", "http://smart.tuya.com/failure");
        mActivity.startActivity(bindFailure);
    }

    public void startSearch() {
        mModel.start();

        if (view != null) {
            view.showConnectPage();
        }
        // The flag is cleared so a bind report from an earlier attempt cannot change how this
        // attempt's errors are shown.
        mBindDeviceSuccess = false;
        startLoop();
    }

    private void stopSearch() {
        // mStop is set before the tick is removed and the model is cancelled, so a tick or report
        // already in the queue is ignored.
        mStop = true;
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mModel.cancel();
    }
}
