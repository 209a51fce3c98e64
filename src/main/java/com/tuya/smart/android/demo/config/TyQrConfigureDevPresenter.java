/*
 * Pairs a device by QR code over Wi-Fi and drives the pairing screen. It saves the SSID and
 * password, fetches an activator token for the current home, and hands SSID, password and token to
 * DeviceBindModel. The model reports back as messages on a main-looper handler, which
 * handleMessage routes. While searching, a self-reposting one-second tick advances a progress bar
 * for up to 120 ticks and then reports failure through the model. Result messages stop the search
 * and show a failure page, a network-failure page or a final bind tip; success paths rename the
 * device and show the success page a second later. mStop and mBindDeviceSuccess are shared between
 * the tick loop and these handlers.
 */
package com.tuya.smart.android.demo.config;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;
import com.galtaza.demo2.events.show.ShowTyConfigureFailureEvent;
import com.galtaza.demo2.events.show.ShowTyPairingInstructionEvent;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ActivityUtils;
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

public class TyQrConfigureDevPresenter extends EventListeningPresenter<TyQrConfigureDevView> implements Handler.Callback {
    private static final String TAG = "Lucy";
    /**
     * Each delivery runs checkLoop, which sends it again one second later until the search stops
     * or times out.
     */
    private static final int MESSAGE_CONFIG_WIFI_OUT_OF_TIME = 22;
    /**
     * Sent by configSuccess with a one-second delay; handling it shows the success page.
     */
    private static final int MESSAGE_SHOW_SUCCESS_PAGE = 1001;

    /**
     * Runs on the main looper and is also handed to the model, so model results and posted
     * callbacks reach view code on the main thread.
     */
    private SafeHandler mHandler;

    private String mSSId;
    private String mPassWord;
    private Activity mActivity;
    private DeviceBindModel mModel;

    /**
     * Set by stopSearch and cleared only by startLoop; while true, checkLoop stops rescheduling
     * and deviceFind and bindDeviceSuccess ignore late messages.
     */
    private boolean mStop;
    /**
     * Set by message 8 and cleared by startSearch; error messages 2 and 4 read it to choose the
     * final bind tip over the failure page.
     */
    private boolean mBindDeviceSuccess;

    /**
     * Ticks elapsed in the current search, from 0 up to CONFIG_WIFI_TIME_OUT.
     */
    private int mTime;
    /**
     * 0 makes reStartEZConfig open AddDeviceTipActivity; any other value opens ECActivity.
     */
    private int mConfigMode;

    public TyQrConfigureDevPresenter(Activity activity, String ssid, String password, int configMode) {
        mActivity = activity;
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        mModel = new DeviceBindModel(activity, mHandler);
        mConfigMode = configMode;
        mPassWord = password;
        mSSId = ssid;
    }

    /**
     * Only prepares the screen and requests a token; the search and its countdown begin when
     * startSearch is called.
     */
    public void startConfigureDevice() {
        SetupCameraPreferences setupPreferences = new SetupCameraPreferences();
        setupPreferences.putNetworkSsid(mSSId);
        setupPreferences.putNetworkPass(mPassWord);

        showConfigDevicePage();

        getTokenForConfigDevice();
    }

    public void gotoShareActivity(){

    }

    /**
     * The preference defaults to true when absent and is then stored as false, so the upgrade
     * dialog is posted only on the first call.
     */
    void directToHome() {
        post(new FragmentDoClearBackStackEvent());
        SharedPreferences pref = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", 0);

        if(pref.getBoolean("first_time_setup_success", true)){
            post(new ShowSubscriptionUpgradeDialogEvent());
            pref.edit().putBoolean("first_time_setup_success", false).apply();
        }
    }

    public void reStartEZConfig() {
        if (mConfigMode == 0) {
            ActivityUtils.startActivity(mActivity, new Intent(mActivity, AddDeviceTipActivity.class),
                    0, true);
        } else {
            goToEZActivity();
        }
    }

    private void goToEZActivity() {
        Intent intent = new Intent(mActivity, ECActivity.class);
        ActivityUtils.startActivity(mActivity, intent, 0, true);
    }



    public void directToConfigureFailure(){
        Log.d(TAG, "Pairing ty dev failed, direct to failure screen");
        post(new ShowTyConfigureFailureEvent(null));
    }

    public void directToConfigureTyDevice(int configMode){
        Log.d(TAG, "Pairing QR dev done, retry");
        post(new ShowTyPairingInstructionEvent(configMode));
    }

    /**
     * Removing both pending messages keeps the tick loop and the delayed success page from
     * touching the view after teardown.
     */
    public void onDestroy() {
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);

        mModel.onDestroy();
    }

    private void deviceFind(String deviceId) {
        if (!mStop) {
            if (view != null) {
                view.showDeviceFindTip(deviceId);
            }
        }
    }

    private void showConfigDevicePage() {
        if (view != null) {
            view.hideSubPage();
            view.hideMainPage();
        }
    }

    /**
     * With a MAC present, the default name is the model's prefix plus the upper-cased suffix from
     * getLast6MacDigit; a suffix of ddeeff gives the prefix followed by DDEEFF.
     */
    private void renameDev(final DeviceBean configDev) {
        if (configDev != null && configDev.getMac() != null) {
            final ITuyaDevice tyDev = TuyaHomeSdk.newDeviceInstance(configDev.getDevId());
            String defaultNamePrefix = TuyaDeviceUtils.getDeviceDefaultNamePrefix(configDev);
            String mac12 = NetworkUtils.strip_colon_from_mac(configDev.getMac());
            String last6MacDigit = StringUtils.getLast6MacDigit(mac12);
            // A null suffix stays null, and the concatenation below then appends the text null.
            last6MacDigit = (last6MacDigit != null) ? last6MacDigit.toUpperCase() : last6MacDigit;
            String tyDevDefaultName = defaultNamePrefix + last6MacDigit;

            Log.d(TAG, "Rename dev on setup done, default dev name: " + tyDevDefaultName);
            // Both callbacks release the device instance and continue to configSuccess, so a
            // failed rename still ends in the success flow.
            tyDev.renameDevice(tyDevDefaultName, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "On rename error, code: " + code + ", msg: " + error);
                    tyDev.onDestroy();
                    // the device is configured even if renaming failed
                    configSuccess(configDev);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "On rename success");
                    tyDev.onDestroy();
                    configSuccess(configDev);
                }
            });
        } else {
            // Without a bean or MAC, no rename is attempted and success is reported directly.
            Log.d(TAG, "Rename dev on setup done, mac is null");
            configSuccess(configDev);
        }
    }

    /**
     * Saves the Wi-Fi info, stops any running search, and fills in the success tips and device
     * title. It then animates progress to 100 over 800 ms and schedules the success page one
     * second later.
     */
    private void configSuccess(DeviceBean configDev) {
        if(configDev != null){
            Log.d(TAG, "Config dev success, id: " +configDev.getDevId()+ ", name: " +configDev.getName());
        }else{
            Log.d(TAG, "Config dev success but devBean null");
        }

        SetupCameraPreferences setupPreferences = new SetupCameraPreferences();
        setupPreferences.saveSetupWifiInfo();

        stopSearch();

        if (view != null) {
            if (configDev != null) {
                view.showDeviceFindTip(configDev.getDevId());
            }
            view.showBindDeviceSuccessTip();
            view.showConfigSuccessTip();
            if (configDev != null) {
                String deviceName = TuyaDeviceUtils.getDeviceModelName(configDev);
                view.setAddDeviceName(StringUtils.capitalizeFirstLetter(deviceName));
            }
            view.setConnectProgress(100, 800);
        }

        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_SUCCESS_PAGE, 1 * 1000);
    }

    @Subscribe
    public void onEvent(Object o){
    }

    /**
     * Ignored after the search stops; otherwise it records the bind so a later error message shows
     * the final bind tip instead of the failure page.
     */
    private void bindDeviceSuccess(String devName) {
        if (!mStop) {
            mBindDeviceSuccess = true;
            if (view != null) {
                view.showBindDeviceSuccessTip();
            }
        }
    }

    /**
     * Both callbacks are posted to the handler, so hiding the loader and updating the view happen
     * on the main thread. Success passes the token on to the model, and failure shows the
     * network-failure page.
     */
    public void getTokenForConfigDevice(){
        ProgressUtil.showLoading(mActivity, R.string.loading);

        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        Log.d(TAG, "Get token for QR config dev, homeId: " + homeId);
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onFailure(String s, String s1) {
                Log.d(TAG, "On get token for QR config dev failure, code: "+ s +", msg: "+ s1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.hideLoading();
                        if (view != null) {
                            view.showNetWorkFailurePage();
                        }
                    }
                });

            }

            @Override
            public void onSuccess(String token) {
                Log.d(TAG, "On get token for QR config dev success");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.hideLoading();
                        initConfigDevice(token);
                    }
                });
            }
        });
    }

    private void initConfigDevice(String token){
        mModel.setQr(mSSId, mPassWord, token);
    }


    /**
     * The bind flag is cleared before startLoop sends the first tick right away, so progress
     * starts at 0.
     */
    public void startSearch() {
        mModel.start();
        if (view != null) {
            view.showConnectPage();
        }
        mBindDeviceSuccess = false;
        startLoop();
    }

    /**
     * Setting mStop also makes any tick already queued return at once in checkLoop.
     */
    private void stopSearch() {
        mStop = true;
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mModel.cancel();
    }

    private void startLoop() {
        mTime = 0;
        mStop = false;
        mHandler.sendEmptyMessage(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
    }

    /**
     * At one tick per second this gives about two minutes.
     */
    private static final int CONFIG_WIFI_TIME_OUT = 120;

    /**
     * Each tick reports mTime as a percentage, for example 30 gives 30 * 100 / 120 = 25. At 120 it
     * stops the search and lets the model report the failure.
     */
    private void checkLoop() {
        if (mStop) {
            return;
        }
        if (mTime >= CONFIG_WIFI_TIME_OUT) {
            stopSearch();
            mModel.configFailure();
        } else {
            // mTime * 100 is integer arithmetic before the float division; with mTime at most 120
            // it stays small.
            float process = mTime * 100 / (float) CONFIG_WIFI_TIME_OUT;
            if (view != null) {
                view.setConnectProgress(Math.round(process), 1 * 1000);
            }
            mTime++;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CONFIG_WIFI_OUT_OF_TIME, 1 * 1000);
        }
    }

    /**
     * Opens the help page in BrowserActivity with a toolbar and the help title.
     */
    public void goForHelp(){
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("Login", false);
        intent.putExtra("Refresh", true);
        intent.putExtra("Toolbar", true);
        intent.putExtra("Title", mActivity.getString(R.string.ty_ez_help));
        intent.putExtra("Uri", "http://smart.tuya.com/failure");
        mActivity.startActivity(intent);
    }

    /**
     * Every code returns true; codes with no case are ignored. Codes 2 to 9 come from the model.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Result result = null;
        switch (msg.what) {
            case MESSAGE_CONFIG_WIFI_OUT_OF_TIME:
                checkLoop();
                break;

            case MESSAGE_SHOW_SUCCESS_PAGE:
                view.showSuccessPage();
                break;

            // Ends the search, then shows the final bind tip if message 8 arrived earlier, else
            // the failure page.
            case 2:
                L.d(TAG, "ec_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    view.showBindDeviceSuccessFinalTip();
                } else {
                    view.showFailurePage();
                }
                break;

            // Codes 3 and 5 both carry a Result wrapping the configured DeviceBean. The search is
            // stopped before the asynchronous rename, so the countdown cannot report a failure
            // meanwhile.
            case 3:
            case 5:
                L.d(TAG, "active_success");

                Result<DeviceBean> retDev = (Result<DeviceBean>) msg.obj;
                DeviceBean configDev = retDev.getObj();
                stopSearch();

                renameDev(configDev);
                break;

            case 4:
                L.d(TAG, "ap_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    view.showBindDeviceSuccessFinalTip();
                } else {
                    view.showFailurePage();

                    // In AP mode, the network the phone is currently joined to is removed after a
                    // failure.
                    String ssid = WiFiUtil.getCurrentSSID(mActivity);
                    if (BindDeviceUtils.isAPMode()) {
                        WiFiUtil.removeNetwork(mActivity, ssid);
                    }
                }
                break;

            // Ends the search and shows the network-failure page.
            case 6:
                stopSearch();

                view.showNetWorkFailurePage();
                break;


            // The result's object is the found device id, shown only while the search is running.
            case 7:
                L.d(TAG, "device_find");
                result = (Result) msg.obj;
                deviceFind((String) result.getObj());
                break;

            case 8:
                // bind device success
                L.d(TAG, "bind_device_success");
                // The result's object is a GwDevResp.
                result = (Result) msg.obj;
                GwDevResp devResp = (GwDevResp) result.getObj();
                bindDeviceSuccess(devResp.getName());
                break;

            // The result's object is the QR phrase, which is handed to the view.
            case 9:
                L.d(TAG, "create QR code success");
                result = (Result) msg.obj;

                String qrCodePhraseOfTySDK = (String) result.getObj();
                view.onQrCodeSuccess(qrCodePhraseOfTySDK);

                break;
        }

        return true;
    }
}
