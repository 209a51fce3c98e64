/*
 * Pairs a gateway device: fetches an activator token for the current home, gives it and the
 * gateway bean to the bind model, then runs a once-per-second progress loop while the model
 * reports back through the same main-looper handler. The model's result codes and this class's own
 * tick, progress and success-page messages all arrive in handleMessage. That method updates the
 * view, stops the search, renames a newly activated device and schedules the success page. The
 * navigation methods post events to other screens, and onDestroy clears pending tick and success
 * messages so a late token success starts nothing.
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
import com.galtaza.demo2.events.show.ShowTyGwPairingInstructionEvent;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ActivityUtils;
import com.tuya.smart.android.demo.base.utils.ProgressUtil;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.family.FamilyManager;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for ty pairing gw device.
 */
public class TyConfigureGwDevPresenter extends EventListeningPresenter<TyConfigureGwDevView> implements Handler.Callback {

    /**
     * Self-sent message ids; the model's result codes handled in handleMessage are 2 through 8, so
     * these three never collide with them. This one is the loop tick that drives checkLoop each
     * second, not only the final timeout.
     */
    private static final int MESSAGE_CONFIG_WIFI_OUT_OF_TIME = 22;
    private static final int MESSAGE_SHOW_SUCCESS_PAGE = 1001;
    private static final int MESSAGE_SHOW_PROGRESS = 1002;
    private static final String TAG = "Tessa";

    private Activity mActivity;
    private SafeHandler mHandler;
    private DeviceBindModel mModel;
    private int mConfigMode;
    private HgwBean mHgwBean;
    /**
     * Counts loop ticks from 0 to 120, one per second, so the search gives up after about 120
     * seconds.
     */
    private int mTime;
    /**
     * Set by stopSearch and cleared by startLoop; checkLoop, deviceFind and bindDeviceSuccess
     * check it so model messages arriving after a stop no longer update the view.
     */
    private boolean mStop;
    /**
     * Records that the bind message arrived during this attempt; an active error then shows the
     * final bind tip instead of the failure page. startSearch resets it.
     */
    private boolean mBindDeviceSuccess;
    private DeviceBean mGwDevBean;
    /**
     * Set only by onDestroy and read only by the token success callback.
     */
    private boolean mDestroyed;

    public TyConfigureGwDevPresenter(Activity activity, int configMode, HgwBean hgwBean) {
        super();
        mActivity = activity;
        // The handler runs on the main looper with this presenter as its callback, and the model
        // receives the same handler, so model results and posted runnables reach the view on the
        // UI thread.
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        mModel = new DeviceBindModel(activity, mHandler);
        mConfigMode = configMode;
        mHgwBean = hgwBean;
    }

    /**
     * Handles the bound message; once mStop is set it records nothing, so a stopped attempt cannot
     * later turn an error into the bind-success tip.
     */
    private void bindDeviceSuccess(String gwDevName) {
        if (!mStop) {
            mBindDeviceSuccess = true;
            if (null != view) {
                view.showBindDeviceSuccessTip();
            }
        }
    }

    /**
     * Each tick sends the current progress at once, then schedules the next tick one second later;
     * stopSearch removes pending ticks and sets mStop, so an already dequeued tick returns here.
     */
    private void checkLoop() {
        if (mStop) {
            return;
        }
        if (mTime < 120) {
            // Example: mTime 60 gives round(6000 / 120) = 50; the largest value sent is for mTime
            // 119, round(99.17) = 99, leaving 100 to the success page.
            int progress = Math.round(mTime * 100f / 120f);
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_SHOW_PROGRESS, progress, progress));

            mTime++;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CONFIG_WIFI_OUT_OF_TIME, 1000);
        } else {
            // On the 121st tick the search is stopped before the model's configFailure is called,
            // so no further ticks or late tips follow.
            stopSearch();
            mModel.configFailure();
        }
    }

    /**
     * Stores the bean so the failure and sub-device navigation methods can read its id, then shows
     * the success page one second later; removing any pending success message first keeps only one
     * queued. A null bean is accepted and logged.
     */
    private void configSuccess(DeviceBean gwDevBean) {
        mGwDevBean = gwDevBean;

        if (gwDevBean != null) {
            Log.d(TAG, "Config dev success, id: " + gwDevBean.getDevId() + ", name: " + gwDevBean.getName());

        } else {
            Log.d(TAG, "Config dev success but devBean null");
        }

        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);
        Message msgSuccessPage = Message.obtain(mHandler, MESSAGE_SHOW_SUCCESS_PAGE, gwDevBean);
        mHandler.sendMessageDelayed(msgSuccessPage, 1000);

    }

    private void deviceFind(String gwDevName) {
        if (!mStop) {
            if (null != view) {
                view.showDeviceFindTip(gwDevName);
            }
        }
    }

    /**
     * Both token callbacks post to the main-looper handler before hiding the loading indicator or
     * touching the view.
     */
    private void getTokenForConfigDevice() {
        ProgressUtil.showLoading(mActivity, R.string.loading);
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.d(TAG, "Get token for config device failed: " + errorCode + ", " + errorMsg);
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
                Log.d(TAG, "Get token for config device success");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.hideLoading();
                        // Only the success path checks mDestroyed, because it would start the
                        // model; the failure path only shows a page and relies on the view null
                        // check.
                        if (mDestroyed) {
                            return;
                        }
                        initConfigDevice(token);
                    }
                });
            }
        });
    }

    private void goToEZActivity() {
        Intent intent = new Intent(mActivity, ECActivity.class);
        ActivityUtils.startActivity(mActivity, intent, 0, true);
    }

    /**
     * The token must be handed to the model before startSearch calls mModel.start.
     */
    private void initConfigDevice(String token) {
        mModel.setHgw(mHgwBean, token);
        startSearch();
    }

    @Subscribe
    public void onEvent(Object event) {
        // Not implement yet.
    }

    /**
     * The default name is the device's name prefix followed by the uppercased result of
     * getLast6MacDigit on the colon-free MAC. Both rename callbacks release the device instance
     * and call configSuccess, so a failed rename never blocks the success page.
     */
    private void renameDev(final DeviceBean configDev) {
        if (configDev != null && configDev.getMac() != null) {
            final ITuyaDevice tyDev = TuyaHomeSdk.newDeviceInstance(configDev.getDevId());
            String deviceModelName = TuyaDeviceUtils.getDeviceDefaultNamePrefix(configDev);
            String devMacWithoutColon = NetworkUtils.strip_colon_from_mac(configDev.getMac());
            String lastSixMacDigit = StringUtils.getLast6MacDigit(devMacWithoutColon);
            if (lastSixMacDigit != null) {
                lastSixMacDigit = lastSixMacDigit.toUpperCase();
            }
            // If getLast6MacDigit returned null, Java string concatenation appends the text "null"
            // here.
            final String newName = deviceModelName + lastSixMacDigit;

            Log.d(TAG, "Rename gw dev on setup done, default dev name: " + newName);

            tyDev.renameDevice(newName, new IResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "On rename gw dev success, new name: " + newName);
                    tyDev.onDestroy();
                    configSuccess(configDev);
                }

                @Override
                public void onError(String s, String s1) {
                    Log.d(TAG, "On rename gw dev error, code: " + s + ", msg: " + s1);
                    tyDev.onDestroy();
                    configSuccess(configDev);
                }
            });

        } else {
            Log.d(TAG, "Rename dev on setup done, mac is null");
            // A device bean without a MAC, or a null bean, skips renaming and goes straight to
            // configSuccess.
            configSuccess(configDev);
        }
    }

    private void showConfigDevicePage() {
        if (null != view) {
            view.hideSubPage();
        }
    }

    /**
     * The first tick is sent without delay so progress 0 appears as soon as the search starts.
     */
    private void startLoop() {
        this.mTime = 0;
        this.mStop = false;
        mHandler.sendEmptyMessage(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
    }

    /**
     * Safe to call repeatedly: it sets the flag, removes pending ticks and cancels the model each
     * time.
     */
    private void stopSearch() {
        this.mStop = true;
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mModel.cancel();
    }

    /**
     * mGwDevBean is set only by configSuccess, so before a device activates the event carries a
     * null id.
     */
    public void directToConfigureFailure() {
        String gwDevId = null;
        if (mGwDevBean != null) {
            gwDevId = mGwDevBean.getDevId();
        }
        Log.d(TAG, "Pairing gw dev failed, direct to failure screen, gwDevId: " + gwDevId);
        post(new ShowTyConfigureFailureEvent(gwDevId));
    }

    public void directToConfigureSubDevice() {
        String gwDevId = null;
        if (mGwDevBean != null) {
            gwDevId = mGwDevBean.getDevId();
        }
        Log.d(TAG, "Pairing gw dev done, user continues pairing sub dev, gwDevId: " + gwDevId);
        post(new ShowTyGwSubDevPairingInstructionEvent(gwDevId));

    }

    /**
     * The upgrade dialog appears only on the first call: the flag reads true when absent and is
     * then written false with apply, which saves asynchronously.
     */
    void directToHome() {
        post(new FragmentDoClearBackStackEvent());
        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);
        if (prefs.getBoolean("first_time_setup_success", true)) {
            post(new ShowSubscriptionUpgradeDialogEvent());
            prefs.edit().putBoolean("first_time_setup_success", false).apply();
        }
    }

    /**
     * @param deviceType type of device which will be pairing setup
     */
    public void directToPairingInstruction(int deviceType) {
        post(new ShowTyGwPairingInstructionEvent(deviceType));
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    /**
     * Get Help if user not succeed on setup gw dev
     */
    public void goForHelp() {
        // The extras are keyed by string names, so the keys here must match those the browser
        // screen reads.
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("Login", false);
        intent.putExtra("Refresh", true);
        intent.putExtra("Toolbar", true);
        intent.putExtra("Title", mActivity.getString(R.string.ty_ez_help));
        intent.putExtra("Uri", "http://smart.tuya.com/failure");
        mActivity.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 2 through 8 come from the model with a Result in msg.obj; the remaining cases are
        // this class's own messages.
        switch (msg.what) {
            // active success
            case 3:
            // Cases 3 and 5 share handling; the search is stopped before renaming so the loop
            // cannot time out while the rename request is pending.
            case 5:
                Log.d(TAG, "active_success");
                Result resultActiveSuccess = (Result) msg.obj;
                DeviceBean gwBeanActiveSuccess = (DeviceBean) resultActiveSuccess.getObj();
                stopSearch();
                renameDev(gwBeanActiveSuccess);
                break;

            // ec active error
            case 2:
                Log.d(TAG, "ec_active_error");
                stopSearch();

                // A bind that succeeded before the activation error still ends on the final bind
                // tip rather than the failure page.
                if (mBindDeviceSuccess) {
                    if (null != view) {
                        view.showBindDeviceSuccessFinalTip();
                    }
                } else {
                    if (null != view) {
                        view.showFailurePage();
                    }
                }
                break;

            // ap active error
            case 4:
                Log.d(TAG, "ap_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    if (null != view) {
                        view.showBindDeviceSuccessFinalTip();
                    }
                } else {
                    if (null != view) {
                        view.showFailurePage();
                    }
                    // In AP mode the failed attempt also removes the currently connected Wi-Fi
                    // network, but only when binding never succeeded.
                    String currentSSID = WiFiUtil.getCurrentSSID(mActivity);
                    boolean isAp = BindDeviceUtils.isAPMode();
                    if (isAp) {
                        WiFiUtil.removeNetwork(mActivity, currentSSID);
                    }
                }
                break;

            // network failure
            case 6:
                stopSearch();
                if (null != view) {
                    view.showNetWorkFailurePage();
                }
                break;

            // device found
            case 7:
                Log.d(TAG, "device_find");
                Result result = (Result) msg.obj;
                String gwDevName = (String) result.getObj();
                deviceFind(gwDevName);
                break;

            // device bound
            case 8:
                Log.d(TAG, "bind_device_success");
                Result bindResult = (Result) msg.obj;
                GwDevResp bindRsp = (GwDevResp) bindResult.getObj();
                // bindRsp is dereferenced directly, so the model must send a non-null GwDevResp
                // with this code.
                bindDeviceSuccess(bindRsp.getName());
                break;

            case MESSAGE_CONFIG_WIFI_OUT_OF_TIME:
                checkLoop();
                break;

            case MESSAGE_SHOW_SUCCESS_PAGE:
                Log.d(TAG, "Show pair GW dev success page");
                DeviceBean gwDeviceBean = (DeviceBean) msg.obj;

                // Stops the search again because this message is queued a second after activation
                // and must leave the loop stopped.
                stopSearch();

                if (null != view) {
                    String productId = null;
                    if (gwDeviceBean != null) {
                        // productId holds the device's name, which the find tip displays.
                        productId = gwDeviceBean.getName();
                    }
                    view.showDeviceFindTip(productId);
                    view.showBindDeviceSuccessTip();
                    view.showConfigSuccessTip();
                    if (gwDeviceBean != null) {
                        String deviceModelName = TuyaDeviceUtils.getDeviceModelName(gwDeviceBean);

                        view.setAddDeviceName(StringUtils.capitalizeFirstLetter(deviceModelName));
                    }
                    // Forces the bar to 100 over 800 ms, since the loop never sends more than 99.
                    view.setConnectProgress(100f, 800);
                }

                if (null != view) {
                    view.showSuccessPage();
                }
                break;

            case MESSAGE_SHOW_PROGRESS:
                // arg1 carries the 0 to 99 value computed in checkLoop; arg2 holds the same number
                // and is not read.
                int bindProgress = msg.arg1;
                if (null != view) {
                    view.setConnectProgress(bindProgress, 1000);
                }
                break;

            default:
                break;
        }
        // Returning true marks every message, known or not, as handled by this callback.
        return true;
    }

    /**
     * Pending tick and success-page messages are removed and mDestroyed is set before the model is
     * torn down.
     */
    public void onDestroy() {
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);
        mDestroyed = true;
        mModel.onDestroy();
    }

    public void gotoShareActivity() {
        // Not implement yet
    }

    /**
     * restart EZ config, may occur when setup device failure
     */
    public void reStartEZConfig() {
        // Mode 0 reopens the add-device tip screen; any other mode opens the EC screen.
        if (mConfigMode == 0) {
            Intent intent = new Intent(mActivity, AddDeviceTipActivity.class);
            ActivityUtils.startActivity(mActivity, intent, 0, true);
        } else {
            goToEZActivity();
        }
    }

    /**
     * Only the sub page is hidden here; searching starts later, once the token callback reaches
     * initConfigDevice.
     */
    public void startConfigureDevice() {
        showConfigDevicePage();
        getTokenForConfigDevice();
    }

    /**
     * Also usable as a restart: the bind flag, tick counter and stop flag are all reset before the
     * first tick.
     */
    public void startSearch() {
        mModel.start();
        if (null != view) {
            view.showConnectPage();
        }
        mBindDeviceSuccess = false;
        startLoop();
    }
}
